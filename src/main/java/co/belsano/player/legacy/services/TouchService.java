/*
 * Keeps a 1×1 pixel overlay window whose touch listener sends WatcherService a TOUCH message for
 * each touch event. onCreate binds WatcherService, onStartCommand adds the overlay, and onDestroy
 * removes it and unbinds. Because FLAG_WATCH_OUTSIDE_TOUCH is set, touches elsewhere on the screen
 * reach onTouch as ACTION_OUTSIDE.
 */
package co.belsano.player.legacy.services;

import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;

import org.apache.log4j.Logger;

public class TouchService extends Service implements View.OnTouchListener {

    /**
     * Static, so it is shared by every instance in the process; it is cleared only in onDestroy
     * after the view has been removed.
     */
    private static boolean viewIsAdded;
    private Logger logger = Logger.getLogger(TouchService.class);
    private LinearLayout touchLayout = null;
    private Messenger watcherServiceMessenger = null;
    private WindowManager windowManager;
    private boolean watcherServiceBound;
    private boolean watcherServiceBindRequested;

    @Override
    public void onCreate() {
        bindWatcherService();
    }


    private void createTouchWindow() {
        touchLayout = new LinearLayout(this);
        WindowManager.LayoutParams mParams;
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        touchLayout.setLayoutParams(lp);
        touchLayout.setOnTouchListener(this);
        windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        int LAYOUT_FLAG;
        mParams = new WindowManager.LayoutParams();
        mParams.format = PixelFormat.TRANSLUCENT;
        mParams.gravity = Gravity.TOP | Gravity.START;
        // A single-pixel window covers almost nothing, and the outside-touch flag still reports
        // touches on the rest of the screen.
        mParams.width = 1;
        mParams.height = 1;
        mParams.packageName = getPackageName();

        // Overlay windows need TYPE_APPLICATION_OVERLAY from Android O and TYPE_PHONE before it;
        // both need the overlay permission.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            LAYOUT_FLAG = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        } else {
            LAYOUT_FLAG = WindowManager.LayoutParams.TYPE_PHONE;
        }

        mParams.type = LAYOUT_FLAG;
        mParams.flags = WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;

        try {
            // If addView throws, for example without the overlay permission, viewIsAdded stays
            // false and the next onStartCommand tries again.
            windowManager.addView(touchLayout, mParams);
            viewIsAdded = true;
        } catch (Exception e) {
            logger.error("Error creating TouchService", e);
        }
    }

    private void bindWatcherService() {
        try {
            Intent intent = new Intent(this, WatcherService.class);
            if (!watcherServiceBound) {
                if (bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE)) {
                    watcherServiceBindRequested = true;
                }
            }
        } catch (Exception e) {
            logger.error("", e);
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returns null, so clients cannot bind to this service.
        return null;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        boolean processed = false;
        final int action = event.getAction();
        // When the service is not bound, this touch's message is not sent and a bind is started
        // instead.
        if (watcherServiceBound) {
            Message msg = Message.obtain(null, WatcherService.TOUCH, 0, 0);
            try {
                watcherServiceMessenger.send(msg);
            } catch (RemoteException e) {
                logger.error("", e);
            }
        } else {
            bindWatcherService();
        }
        switch (action) {
            case MotionEvent.ACTION_OUTSIDE:
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_MOVE:
            case MotionEvent.ACTION_CANCEL:
                // Returning true consumes these actions; any other action returns false.
                processed = true;
                break;
        }
        return processed;
    }

    @Override
    public void onDestroy() {
        Log.i("TouchService", "destroy WatcherService");
        // Removes the view only if it was added, because removeView on a view that is not attached
        // would throw.
        if (viewIsAdded && windowManager != null && touchLayout != null) {
            windowManager.removeView(touchLayout);
            viewIsAdded = false;
        }

        // Unbinds a connection that was made or is still pending.
        if ((watcherServiceBound || watcherServiceBindRequested) && serviceConnection != null) {
            unbindService(serviceConnection);
            watcherServiceBound = false;
            watcherServiceBindRequested = false;
        }

        super.onDestroy();
    }

    private final ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName className, IBinder service) {
            watcherServiceMessenger = new Messenger(service);
            watcherServiceBound = true;
        }

        @Override
        public void onServiceDisconnected(ComponentName componentName) {
            watcherServiceMessenger = null;
            watcherServiceBound = false;
        }
    };

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Checking the static flag stops repeated start commands from stacking overlay windows.
        if (!viewIsAdded) {
            createTouchWindow();
        }
        return START_STICKY;
    }
}
