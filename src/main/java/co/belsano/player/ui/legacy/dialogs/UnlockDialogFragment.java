/*
 * Asks for the settings lock password and reports the outcome through an OnSettingsUnlocked
 * callback as two flags: valid and paused. The unlock button and the Enter key compare the trimmed
 * input with the stored lock password, and cancel reports failure. An idle countdown restarts on
 * every text change and reports a pause when it runs out. Every outcome goes through
 * sendEventDismiss, which also stops the countdown and closes the dialog.
 */
package co.belsano.player.ui.legacy.dialogs;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import co.belsano.R;
import co.belsano.player.legacy.core.utilities.BelsanoPreferences;
import co.belsano.player.ui.legacy.utils.OnSettingsUnlocked;

import org.apache.log4j.Logger;

public class UnlockDialogFragment extends DialogFragment {
    public static String UNLOCK_DIALOG_TAG = "dialog_unlock";
    private static Logger logger = Logger.getLogger(UnlockDialogFragment.class);
    private TextView passwordTextView;
    private OnSettingsUnlocked onSettingsUnlocked;
    private CountDownTimer countDownTimer;
    private BelsanoPreferences axPreferences;

    /**
     * The callback is set on the new instance directly rather than passed through fragment
     * arguments.
     */
    public static UnlockDialogFragment newInstance(OnSettingsUnlocked onSettingsUnlocked) {
        UnlockDialogFragment unlockDialogFragment = new UnlockDialogFragment();

        unlockDialogFragment.setOnSettingsUnlocked(onSettingsUnlocked);

        return unlockDialogFragment;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Get belsano preferences
        axPreferences = new BelsanoPreferences(getActivity());

        // Use the Builder class for convenient dialog construction
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        // Get the layout inflater
        LayoutInflater inflater = getActivity().getLayoutInflater();

        // Inflate and set the layout for the dialog
        View view = inflater.inflate(R.layout.fragment_dialog_password, null);
        passwordTextView = view.findViewById(R.id.dialog_edittext_password);

        builder.setView(view)
                .setTitle(R.string.pref_locked)
                .setCancelable(false)
                .setPositiveButton(R.string.unlock, new DialogInterface.OnClickListener() {
                    // The match is exact and case sensitive after trimming, so " 1234 " unlocks a
                    // stored password of 1234 but "12 34" does not.
                    public void onClick(DialogInterface dialog, int id) {
                        // Send event dismiss with validation value
                        sendEventDismiss((passwordTextView.getText().toString().trim().equals(axPreferences.getLockPassword())), false);
                    }
                })
                .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        sendEventDismiss(false, false);
                    }
                });

        passwordTextView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View view, int keyCode, KeyEvent event) {
                // Only the key-down half of Enter is handled, so one press reports once; returning
                // false lets the text view still process the key as usual.
                if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_ENTER) {
                    // Send event dismiss with validation value
                    sendEventDismiss((passwordTextView.getText().toString().trim().equals(axPreferences.getLockPassword())), false);
                }

                return false;
            }
        });

        passwordTextView.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Each edit restarts the idle countdown, so the dialog times out only after a full
                // idle period without typing.
                validatePausedTime(true);
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // Init paused time
        validatePausedTime(false);

        // Create the AlertDialog object and return it
        return builder.create();
    }

    private void validatePausedTime(Boolean isTextChanged) {
        // The first call passes false because no timer exists yet to cancel.
        if (isTextChanged)
            countDownTimer.cancel();

        // The idle time is read in seconds, so a value of 30 gives 30000 ms; the one-second ticks
        // are ignored.
        countDownTimer = new CountDownTimer((axPreferences.getDeviceIdleTime() * 1000), 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
            }

            @Override
            public void onFinish() {
                // On expiry the callback gets not valid and paused, and the paused flag sets a
                // timeout apart from a wrong password or a cancel.
                try {
                    // Send event dismiss with fake validation value but with paused value
                    sendEventDismiss(false, true);
                } catch (Exception ex) {
                    logger.error("onFinish Exception", ex);
                }
            }
        };

        countDownTimer.start();
    }

    private void sendEventDismiss(boolean isValid, boolean isPaused) {
        if (onSettingsUnlocked != null)
            onSettingsUnlocked.onSettingsUnlocked(isValid, isPaused);

        // Cancelling here stops a later onFinish from reporting a second outcome.
        countDownTimer.cancel();

        // dismiss runs only while the fragment is shown, so a call after it has been hidden or
        // removed does nothing more.
        if (isVisible())
            dismiss();
    }

    public void setOnSettingsUnlocked(OnSettingsUnlocked onSettingsUnlocked) {
        this.onSettingsUnlocked = onSettingsUnlocked;
    }

    @Override
    public void onDestroy() {
        // Cancelling here stops a timer that is still running from firing onFinish and calling the
        // callback after the fragment is gone.
        if (countDownTimer != null)
            countDownTimer.cancel();

        super.onDestroy();
    }
}
