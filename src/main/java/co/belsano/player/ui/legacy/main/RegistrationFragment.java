/*
 * Shows a registration code, with a spinner while the code is empty, and a QR code built from the
 * content manager's auto registration code, along with the app version, a network icon and a
 * settings button. onCreateView picks a layout from the exact display size and binds the views. It
 * then either restores the code and a PNG-encoded QR bitmap from the saved bundle or clears the
 * code and rebuilds the QR. The host activity must implement OnCheckAutoRegistrationCode:
 * startTimer attaches a timer observer that calls it, and close disposes the timer.
 * updateSimplifiedCode is how a new code is pushed in, updating the text, the spinner and the QR
 * together.
 */
package co.belsano.player.ui.legacy.main;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import co.belsano.R;
import co.belsano.player.legacy.core.content.ContentManager;
import co.belsano.player.legacy.core.utilities.BelsanoPreferences;
import co.belsano.player.legacy.core.utilities.AxTimer;
import co.belsano.player.legacy.core.utilities.PlatformUtilities;
import co.belsano.player.legacy.core.utilities.QRCodeEncoder;
import co.belsano.player.ui.legacy.dialogs.UnlockDialogFragment;
import co.belsano.player.ui.settings.SettingsActivity;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

import org.apache.log4j.Logger;

/**
 * Fragment that shows the registration code and its QR code.
 */
public class RegistrationFragment extends Fragment {

    private static Logger logger = Logger.getLogger(RegistrationFragment.class);
    /**
     * Bundle keys shared by onSaveInstanceState and the restore branch of onCreateView, so the two
     * must stay matched.
     */
    private final String codeKey = "simplifiedCode";
    private final String qrKey = "qrImageView";
    private ImageView qrImageView;
    /**
     * Last QR bitmap generated or restored; kept so that onSaveInstanceState can store it without
     * encoding it again.
     */
    private Bitmap qrCodeBitmap;
    private ImageView network;
    private TextView registrationCode;
    private ProgressBar progressCode;
    private OnCheckAutoRegistrationCode onCheckAutoRegistrationCode;
    /**
     * Created lazily by startTimer and only released by close.
     */
    private AxTimer qrValidator;

    public RegistrationFragment() {
        // Required empty public constructor
    }

    /**
     * Keeps the host activity as the listener for registration code checks.
     *
     * @param context the host context.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast throws ClassCastException unless the host implements the listener interface.
        onCheckAutoRegistrationCode = (OnCheckAutoRegistrationCode) context;
    }

    /**
     * Saves the registration code and the QRCode when the fragment is destroyed.
     *
     * @param outState outState to save data.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        String simplifiedCode = (String) registrationCode.getText();
        // An empty code is saved as the waiting text, so after a restore the text is non-empty and
        // setVisibilityProgressBarCode hides the spinner.
        if (null == simplifiedCode || simplifiedCode.equals("")) {
            simplifiedCode = getString(R.string.waiting_code);
        }
        outState.putString(codeKey, simplifiedCode);

        if (qrCodeBitmap != null) {
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            // The bitmap is stored as compressed PNG bytes; PNG is lossless, so the quality value
            // of 100 has no effect on the output.
            qrCodeBitmap.compress(Bitmap.CompressFormat.PNG, 100, bos);
            byte[] bArray = bos.toByteArray();
            outState.putByteArray(qrKey, bArray);
            try {
                bos.close();
            } catch (IOException e) {
                logger.error("", e);
            }
        }
        super.onSaveInstanceState(outState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootView;
        Point realSize = PlatformUtilities.getDisplayRealSize(getActivity());
        int screenWidth = realSize.x;
        int screenHeight = realSize.y;

        // Only an exact real size of 1366x200 or 1920x256 selects a landscape layout; every other
        // size, including the same sizes rotated, falls back to fragment_main.
        if (screenWidth == 1366 && screenHeight == 200) {
            rootView = inflater.inflate(R.layout.fragment_main_landscape_large, container, false);
        } else {
            if (screenWidth == 1920 && screenHeight == 256) {
                rootView = inflater.inflate(R.layout.fragment_main_landscape_extralarge, container, false);
            } else {
                rootView = inflater.inflate(R.layout.fragment_main, container, false);
            }
        }
        AppCompatButton settingsButton = rootView.findViewById(R.id.settings);
        qrImageView = rootView.findViewById(R.id.qrImageView);
        TextView textVersion = rootView.findViewById(R.id.versionText);
        network = rootView.findViewById(R.id.image_network);
        registrationCode = rootView.findViewById(R.id.registration_code);
        progressCode = rootView.findViewById(R.id.progress_code);
        textVersion.setText(PlatformUtilities.getVersion(getActivity()));
        String networkName = PlatformUtilities.getInternetInfo(getActivity());
        updateNetworkIcon(networkName);

        if (null == savedInstanceState) {
            setVisibilityProgressBarCode();
        } else {
            // Restore path: the saved code text is shown, and the spinner is hidden unless that
            // text is empty.
            String simplifiedCode = savedInstanceState.getString(codeKey);
            registrationCode.setText(simplifiedCode);
            setVisibilityProgressBarCode();
            byte[] bArray = savedInstanceState.getByteArray(qrKey);
            // With no saved bytes, or a decode that fails or runs out of memory, the QR view keeps
            // whatever the layout gave it and qrCodeBitmap stays null.
            if (bArray != null) {
                Bitmap bitmap = null;
                try {
                    bitmap = BitmapFactory.decodeByteArray(bArray, 0, bArray.length);
                } catch (OutOfMemoryError e) {
                    logger.error("", e);
                }
                if (bitmap != null) {
                    qrCodeBitmap = bitmap;
                    qrImageView.setImageBitmap(bitmap);
                }
            }
        }

        // Runs only on a fresh creation: the code text is emptied, the spinner shown,
        // and the QR rebuilt from the auto registration code.
        if (null == savedInstanceState) {
            updateSimplifiedCode("");
        }

        settingsButton.setOnClickListener(v -> {
            FragmentActivity parentActivity = getActivity();

            if(parentActivity != null){
                // The lock preference is read again on each click, so a change to it applies from
                // the next press.
                BelsanoPreferences belsanoPreferences = new BelsanoPreferences(parentActivity);

                if(belsanoPreferences.getLockSettings()){

                    //Launch the unlocking DialogFragment
                    UnlockDialogFragment unlockDialogFragment =
                            UnlockDialogFragment.newInstance((accessGranted, flag) -> {
                                // The second callback argument is ignored; only a granted access
                                // opens settings, and a denial leaves this screen as it is.
                                if(accessGranted){
                                    showSettingsFragment();
                                }
                            });

                    unlockDialogFragment.show(
                            getParentFragmentManager(),
                            "UNLOCK_DIALOG_TAG"
                    );

                }
                else{
                    showSettingsFragment();
                }
            }

        });
        return rootView;
    }

    private void showSettingsFragment(){
        if (getActivity() != null) {
            Intent settingsIntent = new Intent(getActivity(), SettingsActivity.class);
            startActivity(settingsIntent);
            // The host activity is finished after settings is launched, so going back does not
            // return to this screen.
            getActivity().finish();
        }
    }

    private void setVisibilityProgressBarCode() {
        int visibility = View.VISIBLE;
        // The spinner shows only while the code text is empty: "" gives VISIBLE and any other text
        // gives GONE.
        if (!registrationCode.getText().toString().isEmpty()) {
            visibility = View.GONE;
        }
        progressCode.setVisibility(visibility);
    }

    public void startTimer() {
        // The timer is built once with 5000. The observer is added only while the timer is not
        // started, so a repeated call on a running timer adds nothing.
        if (qrValidator == null) {
            qrValidator = new AxTimer(5000);
        }
        if (!qrValidator.isStarted()) {
            qrValidator.addObserver((observable, arg) -> {
                // The listener is null until onAttach runs, so ticks that fire before then are
                // dropped.
                if (onCheckAutoRegistrationCode != null) {
                    onCheckAutoRegistrationCode.onCheckAutoRegistrationCode();
                }
            });
            qrValidator.start();
        }
    }

    private void updateNetworkIcon(String networkName) {
        if (getActivity() != null) {
            // Only the exact strings WIFI, DATA and ETHERNET get their own icon; any other value
            // shows the not-connected icon.
            switch (networkName) {
                case "WIFI":
                    network.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.icon_connection_wifi));
                    break;
                case "DATA":
                    network.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.icon_connection_mobile_data));
                    break;
                case "ETHERNET":
                    network.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.icon_connection_ethernet));
                    break;
                default:
                    network.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.icon_connection_not_connected));
                    break;
            }
        }
    }

    public void close() {
        // If startTimer was never called there is nothing to dispose.
        if (qrValidator != null) {
            qrValidator.dispose();
        }
    }

    public void updateSimplifiedCode(String code) {
        registrationCode.setText(code);
        setVisibilityProgressBarCode();
        // The QR is always rebuilt from the content manager's auto registration code, not from the
        // code argument, so it does not depend on the text shown.
        updateQrCode();
    }

    public void updateQrCode() {
        Point realSize = PlatformUtilities.getDisplayRealSize(getActivity());
        int screenWidth = realSize.x;
        int screenHeight = realSize.y;

        // The QR edge is half the shorter screen side; for example, 1920x1080 gives min 1080 and a
        // size of 540.
        int smallestDimension = screenWidth < screenHeight ? screenWidth : screenHeight;
        int qrcodeSize = smallestDimension / 2;

        try {
            QRCodeEncoder qrCodeEncoder = new QRCodeEncoder(
                    ContentManager.getInstance(getActivity()).getAutoRegistrationCode(),
                    BarcodeFormat.QR_CODE,
                    qrcodeSize
            );

            qrCodeBitmap = qrCodeEncoder.encodeAsBitmap();
            if (qrCodeBitmap != null) {
                qrImageView.setImageBitmap(qrCodeBitmap);
            }
        } catch (WriterException e) {
            logger.error("", e);
        }


    }

    // Type of listener used so as to communicate with the main activity
    public interface OnCheckAutoRegistrationCode {
        /**
         * Called on each tick of the timer set up in startTimer, while the fragment is attached.
         */
        void onCheckAutoRegistrationCode();
    }
}
