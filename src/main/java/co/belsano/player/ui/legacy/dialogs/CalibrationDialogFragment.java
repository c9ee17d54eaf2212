package co.belsano.player.ui.legacy.dialogs;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.DialogFragment;

import co.belsano.R;
import co.belsano.player.legacy.core.utilities.BelsanoPreferences;
import co.belsano.player.legacy.services.AccelerometerService;

import org.apache.log4j.Logger;

/**
 * Non-cancelable full-screen dialog that shows the accelerometer calibration state. It binds to
 * AccelerometerService while resumed, sends calibration requests through a Messenger, and closes
 * itself after the device idle time.
 */
public class CalibrationDialogFragment extends DialogFragment {
	private static Logger logger = Logger.getLogger(CalibrationDialogFragment.class);
	/**
	 * Static, so it is shared by every instance. Restarting it cancels a timer started by any
	 * earlier dialog.
	 */
	private static CountDownTimer countDownTimer;
	private Button btnClose, btnCalibrate;                    // Close dialog button and calibrate accelerometer button
	/**
	 * While true, restartCountDownTimer does nothing.
	 */
	private boolean isCalibrating = false;            // Just used to know whether the user requested calibration or not
	private TextView tvState, tvCalibrationState;            // State of the accelerometer text views
	private BelsanoPreferences belsanoPreferences;                // Used to get the updated instance of the calibration status and other preferences
	private boolean accelerometerServiceBound;                // Whether the accelerometer service has been bound or not.
	private Messenger accelerometerServiceMessenger;        // Messenger object in order to send calibration requests.

	// We connect ourself to the service here...
	private ServiceConnection accelerometerServiceConnection = new ServiceConnection() {
		@Override
		public void onServiceConnected(ComponentName className,
									   IBinder service) {
			try {
				accelerometerServiceMessenger = new Messenger(service);
				accelerometerServiceBound = true;
			} catch (Exception e) {
				logger.error("", e);
			}
		}

		@Override
		public void onServiceDisconnected(ComponentName className) {
			accelerometerServiceMessenger = null;
			accelerometerServiceBound = false;
		}
	};
	/**
	 * Every broadcast clears the calibrating flag. Any broadcast that is not a movement update then,
	 * if the dialog still exists, shows the stored calibration state as a toast and dismisses.
	 */
	private BroadcastReceiver accelerometerReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			isCalibrating = false;

			// Broadcasts carrying AccelerometerState are movement updates. Any other broadcast is
			// taken as the end of calibration and re-enables the button.
			if (intent.hasExtra("AccelerometerState")) {
				final boolean accelerometerState = intent.getBooleanExtra("AccelerometerState", false);
				tvCalibrationState.setText(accelerometerState ? R.string.accelerometer_movement : R.string.accelerometer_standby);
				tvState.setText(belsanoPreferences.getCalibrationState() ? R.string.calibrated : R.string.not_calibrated);
			} else if (!btnCalibrate.isEnabled()) {
				btnCalibrate.setEnabled(true);
				btnCalibrate.setText(R.string.calibrate);
			}

			// Show the calibration result and close dialog
			if (!intent.hasExtra("AccelerometerState") && getDialog() != null) {
				Toast.makeText(context, !belsanoPreferences.getCalibrationState() ? R.string.not_calibrated : R.string.calibrated, Toast.LENGTH_LONG).show();

				getDialog().dismiss();
			}
		}
	};

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		belsanoPreferences = new BelsanoPreferences(getActivity());

		// Inflate the layout for this fragment
		final Dialog dialog = new Dialog(getActivity());
		// Full screen, so the dialog covers the player.
		dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		dialog.setContentView(R.layout.fragment_dialog_calibration_);
		dialog.setTitle(getResources().getString(R.string.calibration_title));
		// Not cancelable, so only the Close button, a broadcast or the idle timer can dismiss it.
		dialog.setCancelable(false);
		dialog.setCanceledOnTouchOutside(false);

		// Buttons
		btnClose = dialog.findViewById(R.id.btnClose);
		btnClose.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				dialog.dismiss();
			}
		});
		btnCalibrate = dialog.findViewById(R.id.btnCalibrate);
		btnCalibrate.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				requestCalibration();
			}
		});

		// Text views
		tvState = dialog.findViewById(R.id.tvState);
		tvState.setText(belsanoPreferences.getCalibrationState() ? R.string.calibrated : R.string.not_calibrated);
		tvCalibrationState = dialog.findViewById(R.id.tvCalibrationState);

		// Start receiver and start analyzing idle time
		dialog.show();
		// This action must match what the accelerometer service broadcasts.
		final IntentFilter accelerometerIntentFilter = new IntentFilter("co.belsano.accelerometer.ON_EVENT");
		// Registered on the activity, and unregistered in onDestroyView.
		getActivity().registerReceiver(accelerometerReceiver, accelerometerIntentFilter);
		// The idle timer starts as soon as the dialog is shown.
		restartCountDownTimer();

		return dialog;
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		// The bound flag guards the unbind, so onPause followed by onDismiss never unbinds twice.
		if (accelerometerServiceBound && accelerometerServiceConnection != null && getActivity() != null) {
			getActivity().unbindService(accelerometerServiceConnection);
			accelerometerServiceBound = false;
		}

		// Forwards the dismiss to a parent fragment that listens for it.
		if (getParentFragment() instanceof DialogInterface.OnDismissListener)
			((DialogInterface.OnDismissListener) getParentFragment()).onDismiss(dialog);

		super.onDismiss(dialog);
	}

	/**
	 * Binds the accelerometer service to this activity in order to send calibration requests later on
	 */
	private void bindAccelerometerService() {
		try {
			if (getActivity() != null) {
				Intent intent = new Intent(getActivity(), AccelerometerService.class);
				getActivity().bindService(intent, accelerometerServiceConnection, Context.BIND_AUTO_CREATE);
				// The flag is set as soon as the bind is requested. The messenger stays null until
				// onServiceConnected, which is why requestCalibration checks both.
				accelerometerServiceBound = true;
			}
		} catch (Exception ex) {
			logger.error("", ex);
		}
	}

	@Override
	public void onResume() {
		// Binds on every resume and unbinds on every pause.
		bindAccelerometerService();

		super.onResume();
	}

	@Override
	public void onPause() {
		if (accelerometerServiceBound && accelerometerServiceConnection != null && getActivity() != null) {
			getActivity().unbindService(accelerometerServiceConnection);
			accelerometerServiceBound = false;
		}

		super.onPause();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();

		if (getActivity() != null)
			getActivity().unregisterReceiver(accelerometerReceiver);
		if (countDownTimer != null)
			countDownTimer.cancel();
	}

	/**
	 * Requests for calibration to the accelerometer service
	 */
	private void requestCalibration() {
		// Sends only when the service is both bound and connected. Otherwise it shows a toast, and
		// only if notifications are enabled.
		if (accelerometerServiceBound && accelerometerServiceMessenger != null) {
			isCalibrating = true;

			// Stops the idle countdown so it cannot close the dialog during calibration.
			if (countDownTimer != null)
				countDownTimer.cancel();

			// The message has no target handler. The service gives it meaning.
			Message msg = Message.obtain(null, AccelerometerService.BELSANO_REQUEST_CALIBRATION, 0, 0);

			try {
				accelerometerServiceMessenger.send(msg);
				btnCalibrate.setText(R.string.calibrating);
				btnCalibrate.setEnabled(false);
			} catch (RemoteException e) {
				logger.error("", e);
				isCalibrating = false;
				restartCountDownTimer();
			}
		}
		else {
			isCalibrating = false;

			// The preferences may still be null if this runs before onCreateDialog.
			if (belsanoPreferences == null)
				belsanoPreferences = new BelsanoPreferences(getContext());

			if (belsanoPreferences.getShowNotifications())
				Toast.makeText(getActivity(), R.string.accelerometer_not_available, Toast.LENGTH_LONG).show();
		}
	}
        
	/**
	 * Restarts the idle countdown that dismisses the dialog, unless a calibration is in progress.
	 */
	private synchronized void restartCountDownTimer() {
                
		if (!isCalibrating) {
			if (countDownTimer != null)
				countDownTimer.cancel();
			
			// The idle time is in seconds. For example, 30 gives 30000 ms, ticking each second
			// with nothing done per tick.
			countDownTimer = new CountDownTimer((belsanoPreferences.getDeviceIdleTime() * 1000), 1000) {
                @Override
                public void onTick(long millisUntilFinished) {

                }

				@Override
				public void onFinish() {
					// getDialog is null once the dialog is gone.
					if (getDialog() != null)
						getDialog().dismiss();
				}
			};

			countDownTimer.start();
		}
	}
}
