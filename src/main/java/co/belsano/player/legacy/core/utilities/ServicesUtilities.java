/*
 * Helpers that start, check and restart Android services. startService first looks for the class
 * name in the running-service list, so a service that is already running is not started again.
 * resetService stops a service before starting it.
 */
package co.belsano.player.legacy.core.utilities;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;

import java.util.List;

public class ServicesUtilities
{
    /**
     * Any failure, including a refused start, is printed and swallowed, so the caller cannot tell
     * whether the service started.
     */
    public static void startService(Context context, Class<?> serviceClass)
    {
        try
        {
            if (!isServiceRunning(context, serviceClass.getName()))
            {
                Intent intent = new Intent(context, serviceClass);
                context.startService(intent);
            }
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
    }

    public static boolean isServiceRunning(Context context, String serviceClassName)
    {
        final ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);

        if (activityManager != null)
        {
            // Integer.MAX_VALUE asks for the whole list, and entries are matched by their fully
            // qualified class name alone.
            final List<ActivityManager.RunningServiceInfo> services = activityManager.getRunningServices(Integer.MAX_VALUE);

            for (ActivityManager.RunningServiceInfo runningServiceInfo : services)
            {
                if (runningServiceInfo.service.getClassName().equals(serviceClassName))
                {
                    return true;
                }
            }
        }

        return false;
    }
    
    public static void resetService(Context context, Intent serviceIntent)
    {
        // Stopping first means the start that follows is sent to a stopped service rather than to
        // one already running.
        context.stopService(serviceIntent);
        context.startService(serviceIntent);
    }
}
