/*
 * Shows a full-screen dialog with the device name from preferences and the id of the channel the
 * content manager reports as validated. onCreateView finds the two text views, and onViewCreated,
 * which runs after it, fills them. setDuration can schedule an automatic dismiss.
 */
package co.belsano.player.ui.legacy.dialogs;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import co.belsano.R;
import co.belsano.player.legacy.core.content.ContentManager;
import co.belsano.player.legacy.core.utilities.BelsanoPreferences;

public class FindDeviceDialogFragment extends DialogFragment {
  private TextView playerName;
  private TextView currentChannel;

  @Override
  public void onAttach(Context context) {
    // setStyle has to run before the dialog is created, so attaching is the point where the
    // full-screen light theme is chosen.
    int style = DialogFragment.STYLE_NORMAL, theme = android.R.style.Theme_DeviceDefault_Light_NoActionBar_Fullscreen;

    setStyle(style, theme);

    super.onAttach(context);
  }

  public void setDuration(int seconds) {
    // The delay counts from this call, not from when the dialog appears; 10 seconds posts the
    // dismiss 10000 ms later on the main thread. dismissAllowingStateLoss still works if the
    // activity has already saved its state.
    new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
      @Override
      public void run() {
        dismissAllowingStateLoss();
      }
    }, seconds * 1000);
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);

    BelsanoPreferences belsanoPreferences = new BelsanoPreferences(getContext());
    String deviceName = belsanoPreferences.getDeviceName();
    String channelId = String.valueOf(ContentManager.getInstance(getContext()).getValidatedChannel().ChannelId);

    playerName.setText(deviceName);
    currentChannel.setText(channelId);
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View view = inflater.inflate(R.layout.fragment_dialog_find_device, container, false);

    playerName = view.findViewById(R.id.playerName);
    currentChannel = view.findViewById(R.id.currentChannel);

    return view;
  }
}
