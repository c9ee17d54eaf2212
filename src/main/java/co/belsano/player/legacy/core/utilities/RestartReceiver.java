/*
 * Restarts the device through RestartUtilities on any broadcast it receives, without checking the
 * intent's action.
 */
package co.belsano.player.legacy.core.utilities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class RestartReceiver extends BroadcastReceiver
{
    @Override
    public void onReceive(Context context, Intent intent)
    {
        RestartUtilities.RestartDevice();
    }
}
