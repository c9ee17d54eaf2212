/*
 * Shows a translucent dialog while it asks the accelerometer service to calibrate. On resume it
 * binds the service. Once connected, it wraps the binder in a Messenger and, after a 5-second
 * delay on the main thread, sends a calibration request. Any broadcast carrying an
 * AccelerometerState extra closes the dialog. onPause cancels a pending request and unbinds, so
 * each resume starts a new bind and a new delay.
 */
package co.belsano.player.ui.legacy.dialogs

import android.content.BroadcastReceiver
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.ServiceConnection
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.os.IBinder
import android.os.Message
import android.os.Messenger
import android.os.RemoteException
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast

import androidx.fragment.app.DialogFragment

import co.belsano.R
import co.belsano.player.legacy.core.utilities.BelsanoPreferences
import co.belsano.player.legacy.services.AccelerometerService

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class AutoCalibrateDialogFragment : DialogFragment() {
    /**
     * True only between onServiceConnected and a disconnect or pause; requestCalibration sends the
     * request only while it holds.
     */
    private var accelerometerServiceBound = false
    /**
     * Records the result of bindService so that onPause unbinds only after a successful bind,
     * because unbindService throws for an unregistered connection.
     */
    private var accelerometerServiceBindRequested = false
    private var calibrationJob: Job? = null
    private lateinit var accelerometerServiceMessenger: Messenger
    private lateinit var belsanoPreferences: BelsanoPreferences

    private val accelerometerServiceConnection = object: ServiceConnection {
        override fun onServiceConnected(className: ComponentName, service: IBinder) {
            accelerometerServiceMessenger = Messenger(service)
            accelerometerServiceBound = true

            // onPause cancels this job, so a pause during the wait skips sending.
            calibrationJob = GlobalScope.launch(Dispatchers.Main) {
                // delay is cancellable, so cancelling the job during the wait skips
                // requestCalibration.
                delay(Companion.CALIBRATION_TIMEOUT)
                requestCalibration()
            }
        }

        override fun onServiceDisconnected(className: ComponentName) {
            // After this, a pending requestCalibration takes the not-available branch.
            accelerometerServiceBound = false
        }
    }

    private val accelerometerReceiver = object: BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            // Only the presence of the extra matters; its value is ignored.
            if (intent.hasExtra("AccelerometerState"))
                dismiss()
        }
    }

    override fun onCreateView(
            inflater: LayoutInflater, container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        dialog?.window?.setBackgroundDrawable(ColorDrawable(android.graphics.Color.TRANSPARENT))

        // Close the dialog once the accelerometer reports its state
        val intentFilter = IntentFilter("co.belsano.accelerometer.ON_EVENT")
        // This registration is paired with the unregister call in onDestroyView.
        activity?.registerReceiver(accelerometerReceiver, intentFilter)

        return inflater.inflate(R.layout.fragment_auto_calibrate_dialog, container, false)
    }

    override fun onStart() {
        super.onStart()
        dialog?.window?.let { window ->
            window.attributes?.let { layoutParams ->
                layoutParams.dimAmount = 0.3f
                window.attributes = layoutParams
            }
        }
    }

    override fun onResume() {
        bindAccelerometerService()
        super.onResume()
    }

    override fun onPause() {
        calibrationJob?.cancel()
        calibrationJob = null
        if (accelerometerServiceBindRequested) {
            activity?.unbindService(accelerometerServiceConnection)
            accelerometerServiceBindRequested = false
        }
        // unbindService does not trigger onServiceDisconnected, so the flag is cleared here.
        accelerometerServiceBound = false
        super.onPause()
    }

    override fun onDestroyView() {
        activity?.unregisterReceiver(accelerometerReceiver)
        super.onDestroyView()
    }

    private fun requestCalibration() {
        if (accelerometerServiceBound) {
            // There is no target handler; the service handles the request.
            val message = Message.obtain(null, AccelerometerService.BELSANO_REQUEST_CALIBRATION, 0, 0)
            try {
                accelerometerServiceMessenger.send(message)
            } catch (e: RemoteException) {
                // The service is gone, so no calibration result will come.
                dismiss()
            }
        }
        else {
            // Preferences are read only when the service is unavailable.
            belsanoPreferences = BelsanoPreferences(context)
            // With notifications off, the dialog stays open until the broadcast arrives or the
            // user closes it.
            if (belsanoPreferences.showNotifications) {
                Toast.makeText(activity, R.string.accelerometer_not_available, Toast.LENGTH_LONG).show()
                dismiss()
            }
        }
    }

    private fun bindAccelerometerService() {
        activity?.let { activity ->
            val connectIntent = Intent(activity, AccelerometerService::class.java)
            // If bindService returns false, no connection callback comes and no calibration job is
            // started.
            accelerometerServiceBindRequested = activity.bindService(connectIntent, accelerometerServiceConnection,
                    Context.BIND_AUTO_CREATE)
        }
    }

    companion object {
        /**
         * The wait in milliseconds between connecting and sending the calibration request.
         */
        const val CALIBRATION_TIMEOUT: Long = 5000L // 5 seconds
    }
}
