/*
 * On each broadcast it receives, formats the current local time with the app's default date-format
 * string resource under Locale.US and saves it through BelsanoPreferences as the last device
 * activity.
 */
package co.belsano.player.legacy.core.utilities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import co.belsano.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Locale;

public class ShutdownReceiver extends BroadcastReceiver
{
    @Override
    public void onReceive(Context context, Intent intent)
    {
        BelsanoPreferences belsanoPreferences = new BelsanoPreferences(context);
        Calendar calendar = new GregorianCalendar();

        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(context.getString(R.string.pref_default_date_format), Locale.US);

        String lastDeviceActivity = simpleDateFormat.format(calendar.getTime());

        belsanoPreferences.storageLastDeviceActivity(lastDeviceActivity);
    }
}
