package co.belsano.player.legacy.core.utilities;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import org.apache.log4j.Logger;

import java.io.DataOutputStream;

/**
 * Restarts the device (root only) or the application.
 */
public class RestartUtilities {

    private static Logger logger = Logger.getLogger(RestartUtilities.class);

    private static final int APP_RESTART_DELAY = 1000;

    /**
     * Reboots through a su shell. False when the device is not rooted or the shell cannot be run.
     */
    public static boolean RestartDevice() {
        if (!RootOptions.isRooted()) {
            return false;
        }
        try {
            Process process = Runtime.getRuntime().exec("su");
            DataOutputStream writeTo = new DataOutputStream(process.getOutputStream());
            logger.info("Restarting device...");
            writeTo.writeBytes("reboot; \n");
            writeTo.flush();
            writeTo.close();
            return process.waitFor() == 0;
        } catch (Exception e) {
            logger.error("Restarting device", e);
            return false;
        }
    }

    /**
     * Schedules the launcher activity one second ahead, then ends this process. False when the
     * launch intent or the alarm cannot be set up.
     */
    public static boolean RestartApp(Context context) {
        try {
            Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
            if (intent == null) {
                return false;
            }
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent,
                    PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);
            AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            alarmManager.set(AlarmManager.RTC, System.currentTimeMillis() + APP_RESTART_DELAY, pendingIntent);
            logger.info("Restarting Belsano...");
            android.os.Process.killProcess(android.os.Process.myPid());
            return true;
        } catch (Exception e) {
            logger.error("Restarting app", e);
            return false;
        }
    }
}
