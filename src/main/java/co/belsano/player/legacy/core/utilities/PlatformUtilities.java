/*
 * Static helpers that read device and app state for the player: the app version from the package
 * manager, the display size, metrics, shape and natural orientation, the lock and power state, and
 * the active network type, plus a clock setter that works only on rooted devices. The methods are
 * independent and share only the class logger. Several of them check the running API level and use
 * the newer platform call when it exists.
 */
package co.belsano.player.legacy.core.utilities;

import android.app.Activity;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Point;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.PowerManager;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Surface;
import android.view.WindowManager;

import java.io.DataOutputStream;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Locale;

import org.apache.log4j.Logger;

public class PlatformUtilities
{
    public static final int HUMAN_EYE_SYNCHRONIZATION_GAP = 150;
    private static Logger logger = Logger.getLogger(PlatformUtilities.class);

    /**
     * Joins the code and the name, so code 42 with name "1.3" gives "42 (1.3)". Each lookup has
     * its own fallback, so a package that can't be found gives "0 ()".
     */
    public static String getVersion(Context context)
    {
        return String.valueOf(getVersionCode(context)) + " (" + PlatformUtilities.getVersionName(context) + ")";
    }

    /**
     * Catches every exception, not just a missing package, logs it and returns 0.
     */
    public static int getVersionCode(Context context)
    {
        try
        {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        }
        catch (Exception e)
        {
            logger.error("", e);
        }

        return 0;
    }

    /**
     * Only a missing package is caught and turned into an empty string; any other exception goes
     * to the caller.
     */
    public static String getVersionName(Context context)
    {
        try
        {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        }
        catch (PackageManager.NameNotFoundException e)
        {
            logger.error("", e);
        }

        return "";
    }

    /**
     * A null context returns an unfilled DisplayMetrics instead of failing. A non-null context
     * must be an Activity, because it is cast to one to reach its window manager.
     */
    public static DisplayMetrics getDisplayMetrics(Context context)
    {
        DisplayMetrics displayMetrics = new DisplayMetrics();

        if(context != null)
        {
            Display display = ((Activity) context).getWindowManager().getDefaultDisplay();

            // From API 17 the real metrics give the full display; older levels only offer the
            // metrics of the area the app can use.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1)
                display.getRealMetrics(displayMetrics);
            else
                display.getMetrics(displayMetrics);
        }

        return displayMetrics;
    }

    /**
     * As with the metrics, a null context gives Point(0, 0) and a non-null context must be an
     * Activity.
     */
    public static Point getDisplayRealSize(Context context)
    {
        Point size = new Point();

        if(context != null)
        {
            Display display = ((Activity) context).getWindowManager().getDefaultDisplay();

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1)
                display.getRealSize(size);
            else
                display.getSize(size);
        }

        return size;
    }

    /**
     * Divides the shorter side by the longer one, so rotation does not matter. For 1920x400 the
     * ratio is about 0.21, below 0.25, so the screen counts as a stripe; 1920x1080 gives 0.56. A
     * 0x0 size gives 0/0 = NaN, and the comparison is then false.
     */
    public static boolean isStripeScreen(Context context)
    {
        boolean isStripe;
        Point screenSize = getDisplayRealSize(context);

        float width = screenSize.x;
        float height = screenSize.y;

        if(height > width)
        {
            isStripe = (width / height) < 0.25;
        }
        else
        {
            isStripe = (height / width) < 0.25;
        }

        return isStripe;
    }

    /**
     * Width over height, so landscape gives more than 1 (1920x1080 is about 1.78) and portrait
     * less than 1. A 0x0 size from a null context gives NaN.
     */
    public static double getScreenAspectRatio(Context context)
    {
        Point screenSize = getDisplayRealSize(context);
        double screenWidth=screenSize.x;
        double screenHeight=screenSize.y;

        return (screenWidth / screenHeight);
    }

    /**
     * True while the keyguard restricts input.
     */
    public static boolean isLocked(Context context)
    {
        KeyguardManager keyguardManager = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);

        return keyguardManager.inKeyguardRestrictedInputMode();
    }

    public static boolean isScreenAwake(Context context)
    {
        boolean isAwake;
        PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);

        // isInteractive starts at API 20, so older levels fall back to isScreenOn.
        if(Build.VERSION.SDK_INT < 20)
        {
            isAwake = powerManager.isScreenOn();
        }
        else {
            isAwake = powerManager.isInteractive();
        }

        return isAwake;
    }

    /**
     * Changes the system clock only when it is more than five days away from the given time, in
     * either direction, and the device is rooted; smaller drift is left alone.
     */
    public static void setDateTime(Calendar time)
    {
        Calendar now = new GregorianCalendar();

        // The gap is counted in whole days and truncated, so 5 days and 23 hours counts as 5 and
        // does not trigger an update.
        long differenceInDays = (Math.abs(now.getTimeInMillis() - time.getTimeInMillis()) / 1000 / 86400);

        if((differenceInDays > 5) && RootOptions.isRooted())
        {
            // Locale.US keeps the digits of the date argument fixed whatever the device language.
            SimpleDateFormat timeFormat = new SimpleDateFormat("yyyyMMdd.HHmmss", Locale.US);

            String strTime = timeFormat.format(time.getTime());

            logger.info("Updating time with Examplecorp server: " + strTime);

            try
            {
                // The command goes to the su shell's stdin, and the stream is closed so the shell
                // reaches end of input and exits, which lets waitFor return. Any failure is only
                // logged.
                Process process = Runtime.getRuntime().exec("su");
                DataOutputStream stdin = new DataOutputStream(process.getOutputStream());

                stdin.writeBytes("date -s " + strTime + "; \n");
                stdin.flush();
                stdin.close();
                process.waitFor();

                logger.info("Time synchronized with Examplecorp server. " + strTime);
            }
            catch (Exception ex)
            {
                logger.error("", ex);
            }
        }
    }

    /**
     * If the screen is landscape while unrotated (0 or 180) or portrait while turned a quarter (90
     * or 270), the device's natural orientation is landscape; every other combination reports
     * portrait.
     */
    public static int getDeviceDefaultOrientation(Context context)
    {
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);

        Configuration config = context.getResources().getConfiguration();

        int rotation = windowManager.getDefaultDisplay().getRotation();

        if (((rotation == Surface.ROTATION_0 || rotation == Surface.ROTATION_180) &&
                config.orientation == Configuration.ORIENTATION_LANDSCAPE) ||
                ((rotation == Surface.ROTATION_90 || rotation == Surface.ROTATION_270) &&
                        config.orientation == Configuration.ORIENTATION_PORTRAIT))
        {
            return Configuration.ORIENTATION_LANDSCAPE;
        }
        else
        {
            return Configuration.ORIENTATION_PORTRAIT;
        }
    }

    public static float getDensity(Context context)
    {
        return context.getResources().getDisplayMetrics().density;
    }

    /**
     * Checks Wi-Fi, then mobile, then Ethernet, and returns the label of the first one that is
     * connected or connecting. With Wi-Fi and Ethernet both up it reports WIFI. A type the device
     * lacks comes back null and is skipped.
     */
    public static String getInternetInfo(Context context)
    {
        ConnectivityManager conn = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo wifi = conn.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        NetworkInfo mobile = conn.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        NetworkInfo ethernet = conn.getNetworkInfo(ConnectivityManager.TYPE_ETHERNET);

        if (wifi != null && wifi.isConnectedOrConnecting())
        {
            return "WIFI";
        }

        if (mobile != null && mobile.isConnectedOrConnecting())
        {
            return "DATA";
        }

        if (ethernet != null && ethernet.isConnectedOrConnecting())
        {
            return "ETHERNET";
        }

        return "NONETWORK";
    }
}
