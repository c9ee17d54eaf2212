package co.belsano.player.ui.main.legacy;

import android.app.KeyguardManager;
import android.app.admin.DevicePolicyManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.hardware.display.DisplayManager;
import android.hardware.display.VirtualDisplay;
import android.media.ImageReader;
import android.media.projection.MediaProjection;
import android.media.projection.MediaProjectionManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.os.PowerManager;
import android.os.RemoteException;
import android.os.StrictMode;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.ViewModelProvider;

import co.belsano.R;
import co.belsano.player.legacy.core.content.ContentManager;
import co.belsano.player.legacy.core.content.ContentManagerListener;
import co.belsano.player.legacy.core.content.DataSourceWatcherListener;
import co.belsano.player.legacy.core.media.MediaManager;
import co.belsano.player.legacy.core.media.MediaUIListener;
import co.belsano.player.legacy.core.network.NetworkManager;
import co.belsano.player.legacy.core.network.webSockets.Ticket;
import co.belsano.player.legacy.core.network.ws.NotificationOffParams;
import co.belsano.player.legacy.core.network.ws.NotificationOnParams;
import co.belsano.player.legacy.core.network.ws.PostNotificationRequest;
import co.belsano.player.legacy.core.utilities.BelsanoPreferences;
import co.belsano.player.legacy.core.utilities.AxTimer;
import co.belsano.player.legacy.core.utilities.Crypto;
import co.belsano.player.legacy.core.utilities.DateTimeTool;
import co.belsano.player.legacy.core.utilities.ImageAvailableListener;
import co.belsano.player.legacy.core.utilities.LoggerManager;
import co.belsano.player.legacy.core.utilities.PlatformUtilities;
import co.belsano.player.legacy.core.utilities.ShutdownReceiver;
import co.belsano.player.legacy.core.utilities.TakeScreenshot;
import co.belsano.player.legacy.core.utilities.json.Json;
import co.belsano.player.legacy.core.utilities.json.OutputType;
import co.belsano.player.legacy.services.WatcherService;
import co.belsano.player.model.legacy.content.AspectTransform;
import co.belsano.player.model.legacy.content.Channel;
import co.belsano.player.model.legacy.content.Item;
import co.belsano.player.model.legacy.xml.SerializableDataSource;
import co.belsano.player.ui.legacy.dialogs.AutoCalibrateDialogFragment;
import co.belsano.player.ui.legacy.dialogs.FindDeviceDialogFragment;
import co.belsano.player.ui.legacy.dialogs.UnlockDialogFragment;
import co.belsano.player.ui.legacy.main.IAxInteractiveItem;
import co.belsano.player.ui.legacy.main.ItemFragment;
import co.belsano.player.ui.legacy.main.RegistrationFragment;
import co.belsano.player.ui.legacy.utils.OnSettingsUnlocked;
import co.belsano.player.ui.legacy.utils.PermissionsUtilities;
import co.belsano.player.ui.main.ReconnectionActivity;
import co.belsano.player.ui.main.player.PlayerActivityViewModel;
import co.belsano.player.ui.main.wifi.AvailableWifiListActivity;
import co.belsano.player.ui.permissions.PermissionsDialogFragment;
import co.belsano.player.ui.screenlock.DeviceAdmin;
import co.belsano.player.ui.settings.SettingsActivity;
import co.belsano.player.ui.util.ColorUtilities;
import co.belsano.player.ui.util.ControlHardwareRotation;
import co.belsano.player.ui.util.SwipeDirection;
import co.belsano.player.ui.util.TouchGestureDetector;
import co.belsano.player.ui.util.UserGestureListener;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import dagger.android.support.DaggerAppCompatActivity;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;
import java.util.Observable;
import java.util.Observer;
import java.util.concurrent.TimeUnit;

import javax.inject.Inject;

import org.apache.log4j.Logger;
import org.w3c.dom.Document;

/**
 * Full-screen player activity. It hosts a parent template frame and a child item frame,
 * registration and dialog fragments, and screen capture. It also keeps a Messenger link to
 * WatcherService alive with periodic heartbeats.
 */
public class PlayerActivity extends DaggerAppCompatActivity
        implements View.OnKeyListener, UserGestureListener, ContentManagerListener, MediaUIListener,
        OnSettingsUnlocked, RegistrationFragment.OnCheckAutoRegistrationCode, IAxInteractiveItem, DataSourceWatcherListener {

    private static final Logger logger = Logger.getLogger(PlayerActivity.class);
    FrameLayout backgroundMediaLinearLayout;
    ScaleGestureDetector scaleGestureDetector;
    View view;
    private static final String PARENT_FRAGMENT_ITEM = "parent_fragment_item";
    private static final String CHILD_FRAGMENT_ITEM = "child_fragment_item";
    private static final String FIND_DEVICE_DIALOG_TAG = "dialog_find_device";
    private static final String UNLOCK_DIALOG_TAG= "dialog_unlock";
    private static final String REGISTRATION_FRAGMENT_TAG = "fragment_registration";
    private static final String AUTO_CALIBRATE_DIALOG_FRAGMENT_TAG = "AutoCalibrateDialogFragment";

    private AutoCalibrateDialogFragment autoCalibrateDialogFragment;
    private FindDeviceDialogFragment findDeviceDialogFragment;

    private final static String PERMISSIONS_DIALOG_TAG = "dialog_permissions";
    private final static String WAKE_LOCK = "belsano:wakelock";
    private boolean pendingRegistration;
    private ProgressBar pgSpinner;
    private TextView downloadProgressTextView;
    private ImageView imageInternetView;
    private Handler projectionHandler;
    private VirtualDisplay virtualDisplay;
    private MediaProjectionManager mediaProjectionManager;
    private MediaProjection mediaProjection;
    private int REQUEST_CODE_MEDIA_PROJECTION = 500;

    private int projectionResultCode;
    private Intent projectionData;

    private ContentManager contentManager;
    private BroadcastReceiver broadcastReceiver;

    private TouchGestureDetector touchGestureDetector;
    private BelsanoPreferences belsanoPreferences;
    private boolean theReconnectionActivityHasBeenLaunched = false;
    private boolean skipReconnectionActioned = false;
    private long skipReconnectionTime = 0;
    private SimpleDateFormat format;

    private CompositeDisposable disposable = new CompositeDisposable();
    private PlayerActivityViewModel playerActivityViewModel;

    private AxTimer keepAliveForWatcherTimer = new AxTimer(5000);
    private boolean keepAliveObserverAdded = false;
    private Messenger watcherServiceMessenger = null;
    private boolean watcherServiceBound = false;
    private PermissionsDialogFragment permissionsDialogFragment;

    @Inject
    ViewModelProvider.Factory viewModelFactory;
    private boolean transitionDirection = false;

    /**
     * A parent template exists only when the validated channel has a channel container. This
     * choice decides which frames buildItems and showNewFragment fill.
     */
    private boolean hasParentTemplate() {
        return contentManager.getValidatedChannel().getChannelContainer() != null;
    }


    @Override
    public void onSettingsUnlocked(boolean unlocked, boolean retailMode) {
        if (unlocked) {
            showSettingsFragment();
        }
    }

    private ServiceConnection watcherServiceConnection = new ServiceConnection() {
        public void onServiceConnected(ComponentName className, IBinder service) {
            // Talk to the watcher service through a Messenger wrapping its binder.
            watcherServiceMessenger = new Messenger(service);
            watcherServiceBound = true;
            // Send a beat as soon as the link exists, instead of waiting for the next timer tick.
            sendBeatToWatcher();
        }

        // The messenger is cleared so that the heartbeat and statistics senders that check it stop
        // sending.
        public void onServiceDisconnected(ComponentName className) {
            watcherServiceMessenger = null;
            watcherServiceBound = false;
        }
    };

    /**
     * The null checks cover calls that arrive before addProgressViews has created these views.
     */
    public void hideProgressDialog() {
        try {
            if (pgSpinner != null && downloadProgressTextView != null) {
                pgSpinner.setVisibility(View.GONE);
                downloadProgressTextView.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            logger.error("", e);
        }
    }

    /**
     * The text is always updated, but the spinner and label become visible only when notifications
     * are enabled in preferences.
     */
    public void showProgressViews(String message) {
        downloadProgressTextView.setText(message);
        try {
            if (belsanoPreferences == null) {
                belsanoPreferences = new BelsanoPreferences(this);
            }
            if (belsanoPreferences.getShowNotifications()) {
                pgSpinner.setVisibility(View.VISIBLE);
                pgSpinner.bringToFront();

                downloadProgressTextView.setVisibility(View.VISIBLE);
                downloadProgressTextView.bringToFront();

            }
        } catch (Exception e) {
            logger.error("", e);
        }
    }

    private boolean recreateParentTemplate = false;
    private boolean recreateTemplate = false;

    /**
     * Order matters here. The listeners are set on the ContentManager before offline data is
     * loaded, so callbacks fired during loading reach this activity.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.player_activity);

        // viewModelFactory is injected by the Dagger base class during super.onCreate, so it must
        // not be used before that call.
        playerActivityViewModel = new ViewModelProvider(this, viewModelFactory).get(PlayerActivityViewModel.class);

        overridePendingTransition(R.anim.from_middle, R.anim.to_middle);

        backgroundMediaLinearLayout = findViewById(R.id.fragment_container);

        touchGestureDetector = new TouchGestureDetector(this, getLifecycle(), this);

        belsanoPreferences = new BelsanoPreferences(this);
        addProgressViews();
        addInternetFailedView();
        // This runs after the progress and internet views are added. It may start the projection
        // looper thread.
        initProjectionManager();

        scaleGestureDetector = new ScaleGestureDetector(this, new MyOnScaleGestureListener());
        contentManager = ContentManager.getInstance(this);
        contentManager.setListener(this);
        contentManager.setDataSourceWatcherListener(this);
        contentManager.loadOfflineChannelData();
        contentManager.verifyDeviceKeyAndPass();

        // Only on a fresh start, not on a restore from saved state. The shutdown receiver,
        // logging, media listener and hardware rotation are set up once here.
        if (null == savedInstanceState) {
            logger.info(" ******************* BELSANO STARTED *******************");
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
            StrictMode.setThreadPolicy(policy);
            // onDestroy unregisters this receiver only if it was registered, which is why the
            // field can stay null after a restore.
            IntentFilter filter = new IntentFilter("android.intent.action.ACTION_SHUTDOWN");
            broadcastReceiver = new ShutdownReceiver();
            registerReceiver(broadcastReceiver, filter);
            LoggerManager.configure(this);
            MediaManager manager = MediaManager.getInstance(this);
            manager.setMediaUIListener(this);
            if (belsanoPreferences == null) {
                belsanoPreferences = new BelsanoPreferences(this);
            }
            rotationHardware(belsanoPreferences.getHardwareRotation());

        }

        // These calls run on every creation, including restores, so immersive mode, data and
        // permissions are always re-applied.
        setVisibilityFlags();
        contentManager.requestInitDataSourceData();
        bindViewModel();
        requestPermissions();
        startFromSettingsFragment();
        // ReconnectionActivity hands the skip over on the intent that starts this player.
        if (getIntent().hasExtra("skipReconnection")) onActivityResult(1, RESULT_OK, getIntent());
    }

    /**
     * Each subscription is added to the CompositeDisposable, which onDestroy clears. All three hop
     * to the main thread because they touch the window or start activities.
     */
    private void bindViewModel() {
        disposable.add(playerActivityViewModel.getLockScreenOutput()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe((unit) -> {
                    this.lockScreen();
                }));

        disposable.add(playerActivityViewModel.getUnlockScreenOutput()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe((unit) -> {
                    this.unlockScreen();
                }));

        disposable.add(playerActivityViewModel.getCaptureScreenOutput()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe((unit) -> {
                    this.getPermissionProjection();
                }));

    }

    /**
     * Statistics are stopped (message 9) before locking. lockNow works only while DeviceAdmin is
     * an active device administrator; otherwise the screen stays on and the case is only logged.
     */
    private void lockScreen() {
        stopAndStartSendStatistics(true);
        DevicePolicyManager policyManager = (DevicePolicyManager) getSystemService(Context.DEVICE_POLICY_SERVICE);
        ComponentName adminDevice = new ComponentName(this, DeviceAdmin.class);
        boolean isAdmin = policyManager != null && policyManager.isAdminActive(adminDevice);
        if (isAdmin) {
            policyManager.lockNow();
        } else {
            logger.info("You need to enable Admin Device Features");
        }
    }

    /**
     * Statistics restart (message 10) before the keyguard is dismissed. FLAG_KEEP_SCREEN_ON keeps
     * the display on after unlocking.
     */
    private void unlockScreen() {
        stopAndStartSendStatistics(false);
        KeyguardManager keyguardManager = (KeyguardManager) getSystemService(Context.KEYGUARD_SERVICE);
        Window window = getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // From API 27 the activity-level show-when-locked and turn-screen-on calls are used. Older
        // releases fall back to KeyguardLock plus a wake lock.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1) {
            setShowWhenLocked(true);
            setTurnScreenOn(true);
            keyguardManager.requestDismissKeyguard(this, null);
        } else {
            KeyguardManager.KeyguardLock keyguardLock = keyguardManager.newKeyguardLock("keyguard");
            keyguardLock.disableKeyguard();
            PowerManager powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
            // ACQUIRE_CAUSES_WAKEUP turns the screen on when the lock is taken. The 10-minute
            // timeout (600000 ms) releases the lock on its own, since no release call is made.
            PowerManager.WakeLock wakeLock = powerManager.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP | PowerManager.ON_AFTER_RELEASE, WAKE_LOCK);
            wakeLock.acquire (TimeUnit.MINUTES.toMillis(10));
        }
    }

    /**
     * true sends message 9 (stop statistics) and false sends message 10 (start statistics). This
     * needs a connected watcherServiceMessenger.
     */
    public void stopAndStartSendStatistics(boolean execution) {
        try {
            Message msg;
            if (watcherServiceMessenger == null) return;
            if (execution){
                msg = Message.obtain(null, WatcherService.STOP_SEND_STATISTICS, 0, 0);
                watcherServiceMessenger.send(msg);
            }else {
                msg = Message.obtain(null, WatcherService.START_SEND_STATISTICS, 0, 0);
                watcherServiceMessenger.send(msg);
            }
        }  catch (RemoteException e) {
            logger.error("Error send message to watcher Service: " + Build.VERSION.SDK_INT, e);
        }
    }

    /**
     * The permissions dialog is shown only if the user has not already gone through the grant
     * prompt and at least one permission is still pending.
     */
    private void requestPermissions() {
        if(belsanoPreferences == null){
            belsanoPreferences = new BelsanoPreferences(PlayerActivity.this);
        }
        if(contentManager != null){
            if(!belsanoPreferences.getGrantPermissionsPrompt()){
                if(PermissionsUtilities.isPendingPermission(this))
                    showPermissionsDialog();
            }
        }
    }

    /**
     * The projection manager exists only on API 21 and above when screen projection is allowed.
     * Otherwise it stays null, and getPermissionProjection does nothing.
     */
    private void initProjectionManager() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            if(PermissionsUtilities.canStartScreenProjection(this)) {
                mediaProjectionManager = (MediaProjectionManager) this.getSystemService(Context.MEDIA_PROJECTION_SERVICE);
                // This starts a dedicated looper thread. Virtual display callbacks, image
                // callbacks and teardown all run on it. projectionHandler is assigned from that
                // thread, so it can still be null just after this call returns.
                new Thread() {
                    @Override
                    public void run() {
                        Looper.prepare();
                        projectionHandler = new Handler();
                        Looper.loop();
                    }
                }.start();
            }
        }
    }

    /**
     * This asks the user for capture consent. The answer comes back through onActivityResult with
     * request code 500.
     */
    private void getPermissionProjection() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            if(mediaProjectionManager != null) {
                Intent captureIntent = mediaProjectionManager.createScreenCaptureIntent();
                startActivityForResult(captureIntent, REQUEST_CODE_MEDIA_PROJECTION);
            }
        }
    }

    /**
     * Only a granted, non-null result is kept. The result code and data are stored so that
     * createVirtualProjection can rebuild the projection after stopProjection has set it to null.
     */
    private void mediaProjectionResult(int requestCode, int resultCode, Intent data){
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            if (requestCode == REQUEST_CODE_MEDIA_PROJECTION && resultCode == RESULT_OK && data != null) {
                mediaProjection = mediaProjectionManager.getMediaProjection(resultCode, data);
                projectionResultCode = resultCode;
                projectionData = data;
            }
        }
    }

    /**
     * Captures one frame through a virtual display mirroring the real screen. The projection is
     * rebuilt from the stored consent if it was stopped earlier.
     */
    private void createVirtualProjection(String taskId, com.amazonaws.services.sqs.model.Message res, int scale, int quality) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            if (projectionResultCode == RESULT_OK) {
                if (mediaProjection == null) {
                    mediaProjection = mediaProjectionManager.getMediaProjection(projectionResultCode, projectionData);
                }

                WindowManager window = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
                Display display = window.getDefaultDisplay();
                DisplayMetrics metrics = new DisplayMetrics();
                Point displaySize = new Point();
                // getRealSize includes system bars, so the captured frame covers the whole panel
                // and not only the app area.
                display.getRealSize(displaySize);
                display.getMetrics(metrics);
                int screenWidth = displaySize.x;
                int screenHeight = displaySize.y;
                int densityDpi = metrics.densityDpi;

                // maxImages is 1 because only a single frame is needed per request.
                ImageReader imageReader = ImageReader.newInstance(screenWidth, screenHeight, PixelFormat.RGBA_8888, 1);
                virtualDisplay = mediaProjection.createVirtualDisplay("screen_mirror", screenWidth, screenHeight, densityDpi, DisplayManager.VIRTUAL_DISPLAY_FLAG_OWN_CONTENT_ONLY, imageReader.getSurface(), null, projectionHandler);

                // After the first delivered image the result is reported and the projection is
                // torn down. Each screenshot request therefore produces exactly one notification.
                imageReader.setOnImageAvailableListener(new ImageAvailableListener(metrics.widthPixels, screenHeight, scale, quality, success -> {
                    notifyScreen(taskId, res, success);
                    stopProjection();
                }), projectionHandler);
            }
        }
    }

    /**
     * Teardown is posted to the projection thread so it runs in order after any pending image
     * callback on that same thread.
     */
    private void stopProjection() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            if(projectionHandler != null) {
                projectionHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (mediaProjection != null) {
                            mediaProjection.stop();
                            mediaProjection = null;
                        }
                        if (virtualDisplay != null) {
                            virtualDisplay.release();
                            virtualDisplay = null;
                        }
                    }
                });
            }
        }
    }

    public void showWifiAvailableListActivity(){
        startActivity(new Intent(this, AvailableWifiListActivity.class));
    }

    /**
     * Every result is first offered to the projection handler, which ignores all but code 500.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        mediaProjectionResult(requestCode, resultCode, data);
        if (requestCode == 1) {
            if (resultCode == RESULT_OK) {
                // A missing extra gives false here, because Boolean.valueOf(null) is false. The
                // skip time is recorded in epoch milliseconds for the hour check in
                // timePassedBetweenTimes.
                theReconnectionActivityHasBeenLaunched = Boolean.valueOf(data.getStringExtra("skipReconnection"));
                skipReconnectionActioned = true;
                skipReconnectionTime = Calendar.getInstance().getTime().getTime();
            }
        }
    }

    /**
     * Hides the status and navigation bars and keeps the screen on and visible over the lock
     * screen. IMMERSIVE_STICKY exists only from KitKat, so older releases get the non-sticky
     * flags.
     */
    private void setVisibilityFlags() {
        try {
            //HIDE statusbar
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
                getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                                | View.SYSTEM_UI_FLAG_FULLSCREEN
                                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                );
            } else {
                getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                                | View.SYSTEM_UI_FLAG_FULLSCREEN
                                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                );
            }

            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
            window.addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            // From Pie the content is also drawn into the display cutout on the short edges.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P){
                window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                window.getAttributes().layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            }
        } catch (Exception e) {
            logger.error("HideStatusBar", e);
        }
    }

    /**
     * The date format is created here with Locale.US so that formatted dates do not follow the
     * device locale. onBackPressed relies on it being set.
     */
    @Override
    protected void onResume() {
        super.onResume();
        format = new SimpleDateFormat(getString(R.string.pref_default_date_format), Locale.US);
        if (belsanoPreferences == null) {
            belsanoPreferences = new BelsanoPreferences(this);
        }
        try {
            Bundle extras = getIntent().getExtras();
            if(extras != null && extras.getString("date") != null) {
                Calendar calendar = new GregorianCalendar();
                PostNotificationRequest postNotificationRequest = new PostNotificationRequest();
                NotificationOnParams notificationOnParams = new NotificationOnParams();
                notificationOnParams.setDate(format.format(calendar.getTime()));
                Json json  = new Json();
                json.setOutputType(OutputType.json);
                postNotificationRequest.setEventParams(json.toJson(notificationOnParams));
                postNotificationRequest.setEventDate(extras.getString("date"));
                postNotificationRequest.setNotificationId(Crypto.getUUID());
                postNotificationRequest.setEventId("On");
            }
        } catch (Exception e){
            logger.error("", e);
        }
        // On each timer tick the service is bound if it is not yet bound; otherwise a heartbeat is
        // sent.
        if (!keepAliveObserverAdded) {
            keepAliveObserverAdded = true;
            keepAliveForWatcherTimer.addObserver(new Observer() {
                @Override public void update(Observable observable, Object object) {
                    if (!watcherServiceBound) {
                        bindWatcherService();
                    } else {
                        sendBeatToWatcher();
                    }
                }
            });
        }

        contentManager.runDataWatchers();
        logger.warn("PlayerActivity recreated");
    }

    /**
     * Without an overridden resolution, the real display size is used. With software rotation of
     * 90 or 270 degrees the width and height are swapped, so 1920x1080 becomes 1080x1920 before
     * fitting the channel.
     */
    private AspectTransform calculateChannelTransform() {
        if (belsanoPreferences == null) {
            belsanoPreferences = new BelsanoPreferences(this);
        }
        Channel channel = contentManager.getActualChannel();
        Point positionPoint = PlatformUtilities.getDisplayRealSize(this);
        int currentDisplayWidth = positionPoint.x;
        int currentDisplayHeight = positionPoint.y;

        if (!belsanoPreferences.getOverwriteResolution()) {
            try{
                if (belsanoPreferences.getSoftwareRotation() && (belsanoPreferences.getSoftwareAngleRotation() == 90
                        || belsanoPreferences.getSoftwareAngleRotation() == 270)) {
                    currentDisplayWidth = positionPoint.y;
                    currentDisplayHeight = positionPoint.x;
                }
            } catch (Exception e){
                logger.error("", e);
            }

            return AspectTransform.getTransform( // Use calculated
                    currentDisplayWidth,
                    currentDisplayHeight,
                    channel.Width,
                    channel.Height,
                    channel.Stretch
            );

        } else {
            // With an overridden resolution, the pivot and size stored in preferences replace the
            // measured display.
            return AspectTransform.getTransform(
                    belsanoPreferences.getPivotX(),
                    belsanoPreferences.getPivotY(),
                    belsanoPreferences.getWidth(),
                    belsanoPreferences.getHeight(),
                    channel.Width,
                    channel.Height,
                    channel.Stretch
            );
        }
    }

    /**
     * A child item reuses its parent's transform when one is given, so it lines up with the parent
     * template; otherwise it gets the channel transform.
     */
    private AspectTransform calculateChildChannelTransform(ItemFragment itemFragment) {
        if(itemFragment.getParentItemTransform() != null)
            return itemFragment.getParentItemTransform();
        else
            return calculateChannelTransform();
    }

    /**
     * Synchronized because it is reached from focus changes, registration and ContentManager
     * callbacks. The parent fragment is rebuilt only when missing or flagged, while the child is
     * always replaced when a parent template exists.
     */
    public synchronized void buildItems() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        if(hasParentTemplate()) {
            Fragment itemFragment = fragmentManager.findFragmentByTag(PARENT_FRAGMENT_ITEM);
            // The flag is cleared before the rebuild, so one request causes exactly one rebuild.
            if(itemFragment == null || recreateParentTemplate){
                recreateParentTemplate = false;
                Bundle arguments = new Bundle();
                arguments.putBoolean("isParentTemplate", true);
                ItemFragment fragment = ItemFragment.newInstance(contentManager.getParentItem(), arguments, this);
                fragment.setAspectTransform(calculateChannelTransform());
                replaceItemFragment(R.id.parentFrame, contentManager.getParentItem(), fragment, PARENT_FRAGMENT_ITEM);
            }
            Bundle arguments = new Bundle();
            arguments.putBoolean("isChildTemplate", true);
            arguments.putSerializable("serializableChannelContainer", contentManager.getValidatedChannel().getChannelContainer());
            ItemFragment fragment = ItemFragment.newInstance(contentManager.getActualItem(), arguments, this);
            fragment.setAspectTransform(calculateChildChannelTransform(fragment));
            replaceItemFragment(R.id.childFrame, contentManager.getActualItem(), fragment, CHILD_FRAGMENT_ITEM);

        } else {
            // Without a parent template, any parent fragment left from a previous channel is
            // removed first.
            deleteParentTemplate();
            Fragment itemFragment = fragmentManager.findFragmentByTag(CHILD_FRAGMENT_ITEM);
            if(itemFragment == null || recreateTemplate) {
                try {
                    recreateTemplate = false;
                    ItemFragment fragment = ItemFragment.newInstance(contentManager.getActualItem(), null, this);
                    fragment.setAspectTransform(calculateChannelTransform());
                    replaceItemFragment(R.id.childFrame, contentManager.getActualItem(), fragment, CHILD_FRAGMENT_ITEM);
                } catch (Exception e) {
                    logger.error("", e);
                }
            }
        }
    }

    /**
     * The animation must be set before commit. commitAllowingStateLoss lets item changes go
     * through after state has been saved, at the cost of possibly losing that transaction on
     * restore.
     */
    private void replaceItemFragment(int frameId, Item item, ItemFragment itemFragment, String itemFragmentTag) {
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        getAnimation(fragmentTransaction, item);
        fragmentTransaction.replace(frameId, itemFragment, itemFragmentTag);
        fragmentTransaction.commitAllowingStateLoss();
    }

    private void deleteParentTemplate() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        Fragment itemFragment = fragmentManager.findFragmentByTag(PARENT_FRAGMENT_ITEM);
        if (itemFragment != null) {
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTransaction.remove(itemFragment);
            fragmentTransaction.commitAllowingStateLoss();
        }
    }

    /**
     * Works only on interactive channels. The fragment is looked up on the UI thread, because this
     * can be called from non-UI callbacks.
     */
    public void buildMenuTemplate(boolean buildMenuTemplate) {
        try {
            if(isInteractiveChannel()) {
                runOnUiThread(() -> {
                    FragmentManager fragmentManager = getSupportFragmentManager();
                    ItemFragment itemFragment = (ItemFragment) fragmentManager.findFragmentByTag(CHILD_FRAGMENT_ITEM);
                    if (itemFragment != null) {
                        itemFragment.buildMenuTemplate(buildMenuTemplate);
                    }
                });
            }
        } catch(Exception e) {
            logger.error("Error build menu template", e);
        }
    }

    /**
     * The spinner and label are added over the whole content view at the bottom left. Sizes are
     * raw pixels; the 32 px left margin places the label just right of the 32x32 spinner.
     */
    private void addProgressViews() {
        FrameLayout frameLayout = findViewById(android.R.id.content);

        pgSpinner = new ProgressBar(this, null, android.R.attr.progressBarStyleSmall);
        FrameLayout.LayoutParams layoutParamsSpinner = new FrameLayout.LayoutParams(32, 32);
        layoutParamsSpinner.gravity = Gravity.BOTTOM | Gravity.LEFT;
        pgSpinner.setLayoutParams(layoutParamsSpinner);
        pgSpinner.setIndeterminate(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            pgSpinner.setIndeterminateDrawable(getResources().getDrawable(R.drawable.animation, getTheme()));
        } else {
            pgSpinner.setIndeterminateDrawable(ContextCompat.getDrawable(this, R.drawable.animation));
        }
        pgSpinner.setVisibility(View.GONE);

        downloadProgressTextView = new TextView(this);
        downloadProgressTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, 16);
        downloadProgressTextView.setTextColor(0xff0b0b61);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, 25);
        layoutParams.leftMargin = 32;
        layoutParams.gravity = Gravity.BOTTOM | Gravity.LEFT;
        downloadProgressTextView.setLayoutParams(layoutParams);
        downloadProgressTextView.setPadding(5, 2, 5, 2);
        // ARGB with alpha 0x80 (128 of 255), so the label sits on roughly half-transparent white.
        downloadProgressTextView.setBackgroundColor(ColorUtilities.parseColor("#80FFFFFF"));
        downloadProgressTextView.setVisibility(View.GONE);

        frameLayout.addView(pgSpinner);
        frameLayout.addView(downloadProgressTextView);
    }

    private void addInternetFailedView() {
        FrameLayout frameLayout = findViewById(android.R.id.content);
        imageInternetView= new ImageView(this);
        imageInternetView.setLayoutParams(new FrameLayout.LayoutParams(32, 32));
        imageInternetView.setY(40);
        imageInternetView.setX(20);
        imageInternetView.setImageResource(R.drawable.icon_connection_not_connected);
        imageInternetView.setVisibility(View.GONE);
        frameLayout.addView(imageInternetView);
    }

    /**
     * An ItemFragment is stopped before removal so its playback ends even though the fade-out
     * still shows it.
     */
    private void removeFragment(String tag) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        Fragment fragment = fragmentManager.findFragmentByTag(tag);
        if(fragment != null) {
            if(fragment instanceof ItemFragment){
                ((ItemFragment) fragment).stop();
            }
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTransaction.setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out, android.R.anim.fade_in, android.R.anim.fade_out);
            fragmentTransaction.remove(fragment);
            fragmentTransaction.commitAllowingStateLoss();
        }
    }

    /**
     * Transition 0, or any value outside 1 to 14, leaves the default fragment animation in place.
     */
    private void getAnimation(FragmentTransaction transactionFragment, Item item) {
        if(item != null){
            if (item.Transition != 0) {
                switch (item.Transition) {
                    case 1:
                        transactionFragment.setCustomAnimations(R.animator.fade_in, R.animator.fade_out);
                        break;
                    case 2:
                        transactionFragment.setCustomAnimations(R.animator.flip, R.animator.slide_out_right);
                        break;
                    case 3:
                        transactionFragment.setCustomAnimations(R.anim.stay_still, R.anim.fade_out);
                        break;
                    case 4:
                        transactionFragment.setCustomAnimations(R.anim.sequential, R.anim.fade_out);
                        break;
                    case 5:
                        transactionFragment.setCustomAnimations(R.anim.to_middle, R.anim.fade_out);
                        break;
                    case 6:
                        transactionFragment.setCustomAnimations(R.anim.slide_down, R.anim.fade_out);
                        break;
                    case 7:
                        transactionFragment.setCustomAnimations(R.anim.zoom_in, R.anim.fade_out);
                        break;
                    case 8:
                        transactionFragment.setCustomAnimations(R.anim.zoom_out, R.anim.fade_out);
                        break;
                    case 9:
                        transactionFragment.setCustomAnimations(R.anim.rotate, R.anim.fade_out);
                        break;
                    case 10:
                        transactionFragment.setCustomAnimations(R.anim.myanimation, R.anim.fade_out);
                        break;
                    case 11:
                        transactionFragment.setCustomAnimations(R.anim.blink, R.anim.fade_out);
                        break;
                    case 12:
                        transactionFragment.setCustomAnimations(R.anim.from_middle, R.anim.fade_out);
                        break;
                    case 13:
                        // Transitions 13 and 14 depend on the direction stored by onItemChanged;
                        // true selects the enter-from-left pair.
                        if(!transitionDirection){
                            transactionFragment.setCustomAnimations(R.anim.transactionimage, R.anim.fade_out);
                        } else {
                            transactionFragment.setCustomAnimations(R.anim.enter_from_left, R.anim.exit_on_left);
                        }
                        break;
                    case 14:
                        if(!transitionDirection){
                            transactionFragment.setCustomAnimations(R.anim.enter_from_right, R.anim.exit_on_left);
                        } else {
                            transactionFragment.setCustomAnimations(R.anim.enter_from_left, R.anim.exit_on_left);
                        }
                        break;
                }
            }
        }

    }

    /**
     * Detach and attach in a single transaction recreate the fragment's view without replacing the
     * fragment. Resources are released between the two steps.
     */
    private void recreateWithoutContentFragment(String tagFragment) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        ItemFragment fragment = (ItemFragment) fragmentManager.findFragmentByTag(tagFragment);
        if (fragment != null) {
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTransaction.detach(fragment);
            fragment.releaseResources();
            fragmentTransaction.attach(fragment);
            fragmentTransaction.commitAllowingStateLoss();
        }
    }


    /**
     * startService comes before bindService so that the service keeps running after onStop
     * unbinds. The bound flag is set here, before onServiceConnected confirms the link.
     */
    private void bindWatcherService() {
        try {
            Intent intent = new Intent(this, WatcherService.class);
            startService(intent);
            bindService(intent, watcherServiceConnection, Context.BIND_AUTO_CREATE);
            watcherServiceBound = true;
        } catch (Exception e) {
            logger.error("", e);
        }
    }

    /**
     * Nothing is sent until the service has connected. The beat carries the device key.
     */
    private void sendBeatToWatcher() {
        if (watcherServiceMessenger != null) {
            if (belsanoPreferences == null) {
                belsanoPreferences = new BelsanoPreferences(this);
            }
            Bundle b = new Bundle();
            b.putString("DeviceKey", belsanoPreferences.getDeviceKey());

            Message msg = Message.obtain(null, WatcherService.BELSANO_WATCHER_BEAT, 0, 0);
            msg.setData(b);

            try {
                // The next tick is set to a third of the idle time. For example, an idle time of
                // 30 s gives a 10000 ms period, so three beats fall inside each idle window.
                // Integer division means 10 s gives 3333 ms.
                keepAliveForWatcherTimer.setPeriod(belsanoPreferences.getDeviceIdleTime() * 1000 / 3);
                watcherServiceMessenger.send(msg);
            } catch (RemoteException e) {
                logger.error("", e);
            }
        }
    }

    /**
     * Reports the item now playing (message 7) only when content event logging is on and the
     * service is connected.
     */
    private void registerContentStat() {
        if(contentManager == null){
            return;
        }
        if (watcherServiceMessenger != null) {
            if (belsanoPreferences == null) {
                belsanoPreferences = new BelsanoPreferences(this);
            }
            if (belsanoPreferences.getContentEventsLogging()) {
                Item map = contentManager.getActualItem();

                Bundle b = new Bundle();
                b.putString("DeviceKey", belsanoPreferences.getDeviceKey());
                b.putInt("ChannelId", map.ChannelId);
                b.putInt("ItemId", map.ItemId);
                b.putInt("Duration", map.Duration);

                Message msg = Message.obtain(null, WatcherService.REGISTER_CONTENT_STAT, 0, 0);
                msg.setData(b);

                try {
                    watcherServiceMessenger.send(msg);
                } catch (RemoteException e) {
                    logger.error("", e);
                }
            }
        }
    }

    @Override
    public void onProgress(String message) {
        showProgressViews(message);
    }

    @Override
    public void onComplete() {
        hideProgressDialog();
    }

    /**
     * A pending registration is shown again after the change, or the Wi-Fi list opens when no
     * network is available. An actual item with ItemId -1 gets its child fragment recreated
     * instead.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        boolean shouldRecreateItemTemplate = contentManager.getActualItem().ItemId == -1;

        if(pendingRegistration) {
            if (NetworkManager.isNetworkAvailable(this) || NetworkManager.isWifiConnected(this) || NetworkManager.isEthernetConnected(this)) {
                showRegistrationFragment();
            } else {
                showWifiAvailableListActivity();
            }
        } else if(shouldRecreateItemTemplate) {
            recreateWithoutContentFragment(CHILD_FRAGMENT_ITEM);
        }

        if(belsanoPreferences != null) {
            // With hardware rotation off, the new orientation is stored so that later hardware
            // rotation starts from it.
            if (!belsanoPreferences.getHardwareRotation()) {
                belsanoPreferences.storageCurrentScreenPosition(String.valueOf(getResources().getConfiguration().orientation));
            }
        }
        recreateItems(false);
    }

    /**
     * Unbinding here pairs with the bind in onStart. The service itself keeps running because it
     * was also started.
     */
    @Override
    protected void onStop() {
        super.onStop();
        if (watcherServiceBound && watcherServiceConnection != null) {
            unbindService(watcherServiceConnection);
            watcherServiceBound = false;
        }
    }

    /**
     * Subscriptions are cleared first so view-model signals cannot reach a destroyed activity
     * during teardown.
     */
    @Override protected void onDestroy() {
        disposable.clear();
        super.onDestroy();
        stopProjection();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && projectionHandler != null) {
            projectionHandler.getLooper().quitSafely();
        }
        if(contentManager != null) {
            contentManager.clearContentManagerListener();
        }
        keepAliveForWatcherTimer.dispose();
        if (broadcastReceiver != null)
            unregisterReceiver(broadcastReceiver);

        if (watcherServiceBound && watcherServiceConnection != null) {
            unbindService(watcherServiceConnection);
            watcherServiceBound = false;
        }
    }

    /**
     * Focus changes can reset the system UI flags, so immersive mode is re-applied every time.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                            | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                            | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                            | View.SYSTEM_UI_FLAG_FULLSCREEN
                            | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                            | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
            );
        } else {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                            | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                            | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                            | View.SYSTEM_UI_FLAG_FULLSCREEN
                            | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
            );
        }
        // Heartbeats run only while the window has focus.
        if (hasFocus) {
            keepAliveForWatcherTimer.start();
        } else {
            keepAliveForWatcherTimer.stop();
        }

        FragmentManager supportFragmentManager = getSupportFragmentManager();
        Fragment fragment = supportFragmentManager.findFragmentByTag(REGISTRATION_FRAGMENT_TAG);
        // On regaining focus the item frames are rebuilt, except while the registration fragment
        // is shown, so content is not placed over it.
        if(fragment == null){
            if (hasFocus){
                recreateView();
            }
        }

    }

    /**
     * Sets the rebuild flag that matches the current layout, so buildItems replaces the fragment
     * instead of keeping the existing one.
     */
    private void recreateView(){
        if(hasParentTemplate()) {
            recreateParentTemplate = true;
        } else {
            recreateTemplate = true;
        }
        buildItems();
    }

    /**
     * Registration needs a network. Without a network the Wi-Fi list opens, and the pending flag
     * brings registration back on the next configuration change.
     */
    @Override
    public void onShowDialogRegistration() {
        pendingRegistration = true;
        if (NetworkManager.isNetworkAvailable(this) || NetworkManager.isWifiConnected(this) || NetworkManager.isEthernetConnected(this)) {
            showRegistrationFragment();
        } else {
            showWifiAvailableListActivity();
        }
    }

    /**
     * Order matters here: close the registration fragment, re-apply rotation, remove the fragment,
     * then build content into the freed frame.
     */
    @Override
    public void onRegistration() {
        pendingRegistration = false;
        FragmentManager fragmentManager = getSupportFragmentManager();
        Fragment fragment = fragmentManager.findFragmentByTag(REGISTRATION_FRAGMENT_TAG);
        if(fragment != null && fragment instanceof RegistrationFragment) {
            ((RegistrationFragment) fragment).close();
        }
        if(belsanoPreferences != null) {
            rotationHardware(belsanoPreferences.getHardwareRotation());
        }
        removeFragment(REGISTRATION_FRAGMENT_TAG);
        buildItems();

        if(isRetailMode()){
            showAutoCalibrateDialogFragment();
        }

        Toast toast = Toast.makeText(this, R.string.registration_success, Toast.LENGTH_LONG);
        toast.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, 0);
        toast.show();

    }

    /**
     * First asks the watcher for calibration (message 13), then shows a non-cancelable dialog. The
     * dialog instance is kept and reused across calls.
     */
    public void showAutoCalibrateDialogFragment() {
        Bundle b = new Bundle();
        b.putString("requestCalibration", String.valueOf(true));
        Message msg = Message.obtain(null, WatcherService.BELSANO_AUTO_CALIBRATION_REQUEST, 0, 0);
        msg.setData(b);
        try {
            watcherServiceMessenger.send(msg);
        } catch (Exception e) {
            logger.error("", e);
        }

        if(autoCalibrateDialogFragment == null){
            autoCalibrateDialogFragment = new AutoCalibrateDialogFragment();
            autoCalibrateDialogFragment.setCancelable(false);
        }

        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        Fragment frg = fm.findFragmentByTag(AUTO_CALIBRATE_DIALOG_FRAGMENT_TAG);
        // Any dialog left under the tag is removed before showing, so two copies never stack.
        if (frg != null) {
            transaction.remove(frg);
            transaction.commitAllowingStateLoss();
        }

        autoCalibrateDialogFragment.show(getSupportFragmentManager(), AUTO_CALIBRATE_DIALOG_FRAGMENT_TAG);
    }

    /**
     * Content fragments are cleared only when registration is not already on screen. A repeated
     * failure therefore just shows the toast, and an empty message shows no toast.
     */
    @Override
    public void onRegistrationFailed(String message) {
        pendingRegistration = true;
        FragmentManager fragmentManager = getSupportFragmentManager();
        Fragment fragment = fragmentManager.findFragmentByTag(REGISTRATION_FRAGMENT_TAG);
        if(fragment == null){
            removeFragment(CHILD_FRAGMENT_ITEM);
            removeFragment(PARENT_FRAGMENT_ITEM);

            if (NetworkManager.isNetworkAvailable(this) || NetworkManager.isWifiConnected(this) || NetworkManager.isEthernetConnected(this)) {
                showRegistrationFragment();
            } else {
                showWifiAvailableListActivity();
            }
        }

        if (belsanoPreferences == null) {
            belsanoPreferences = new BelsanoPreferences(PlayerActivity.this);
        }
        if(belsanoPreferences.getShowNotifications()) {
            if(!message.equals("")) {
                Toast toast = Toast.makeText(this, message, Toast.LENGTH_LONG);
                toast.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, 0);
                toast.show();
            }
        }
    }

    /**
     * Both updates are ignored when the registration fragment is not shown.
     */
    @Override
    public void onAutoRegistrationPending(String code) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        Fragment fragment = fragmentManager.findFragmentByTag(REGISTRATION_FRAGMENT_TAG);
        if(fragment != null) {
            ((RegistrationFragment) fragment).updateSimplifiedCode(code);
        }
    }

    @Override
    public void onAutoRegistrationCodeUpdated() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        Fragment fragment = fragmentManager.findFragmentByTag(REGISTRATION_FRAGMENT_TAG);
        if(fragment != null) {
            ((RegistrationFragment) fragment).updateQrCode();
        }
    }

    /**
     * Posted to the UI thread because this callback can come from background work.
     */
    @Override
    public void showMessageRequest(String message) {
        PlayerActivity context = PlayerActivity.this;
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast toast = Toast.makeText(context, message, Toast.LENGTH_LONG);
                toast.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, 0);
                toast.show();
            }
        });

    }

    /**
     * Projection capture is used when consent was granted on API 21 and above. Otherwise the
     * window's own view is drawn on the UI thread. Either path reports exactly one response or
     * problem.
     */
    @Override
    public void onRequestScreenshot(String taskId, com.amazonaws.services.sqs.model.Message res, int scale, int quality) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && projectionResultCode == RESULT_OK) {
            createVirtualProjection(taskId, res, scale, quality);
        }else {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        if(TakeScreenshot.getBitmapFromView(getWindow().getDecorView().getRootView(), scale, quality)){
                            contentManager.notifyScreenshotResponse(taskId, res);
                        }else{
                            contentManager.notifyScreenshotProblem(taskId, res);
                        }
                    }catch (Exception e){
                        logger.error("onRequestScreenshot", e);
                        contentManager.notifyScreenshotProblem(taskId, res);
                    }
                }
            });
        }

    }

    public void notifyScreen(String taskId, com.amazonaws.services.sqs.model.Message message, boolean takeScreenshot){
        if(takeScreenshot) {
            contentManager.notifyScreenshotResponse(taskId, message);
        }else{
            contentManager.notifyScreenshotProblem(taskId, message);
        }
    }

    /**
     * Always posted to the UI thread. The flag chooses between the interactive item and the
     * regular actual item.
     */
    public void recreateItems(boolean isInteractive) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if(isInteractive) {
                    showNewFragment(contentManager.getActualInteractiveItem());
                } else {
                    showNewFragment(contentManager.getActualItem());
                }
            }
        });
    }

    @Override
    public void onInternetFailed() {
        showInternetFailed();
    }

    @Override
    public void onStarted() {
        buildItems();
    }

    /**
     * The icon is visible for 3000 ms, then hidden by the timer. The ticks do nothing.
     */
    private void showInternetFailed() {
        try {
            if (belsanoPreferences == null) {
                belsanoPreferences = new BelsanoPreferences(this);
            }
            if(belsanoPreferences.getShowNotifications()) {
                final ImageView failedIconView = imageInternetView;
                imageInternetView.setVisibility(View.VISIBLE);
                imageInternetView.bringToFront();

                final CountDownTimer t = new CountDownTimer(3000, 1000) {
                    @Override
                    public void onTick(long millisUntilFinished) {}

                    @Override
                    public void onFinish() {
                        failedIconView.setVisibility(View.GONE);
                    }
                };
                t.start();
            }
        } catch (Exception e) {
            logger.error("", e);
        }
    }

    /**
     * Settings are sent only when the extra is present and true.
     */
    private void startFromSettingsFragment(){
       Bundle extras = getIntent().getExtras();
       if (extras != null){
           if (extras.containsKey("extra_start_from_settings_activity")) {
               if (extras.getBoolean("extra_start_from_settings_activity", false)) {
                   NetworkManager.getInstance(this).SendSettings();
               }
           }
       }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // The gesture detector sees every touch before normal dispatch, so swipes and long presses
        // are caught above the fragments.
        touchGestureDetector.setupDispatchTouchEvent(event);
        return super.dispatchTouchEvent(event);
    }

    /**
     * Before leaving, an "AppFinish" notification is posted with the current time. If anything
     * throws, the process exits with status 2 instead of returning.
     */
    @Override
    public void onBackPressed() {
        if (isPhysicalNavigationBarAvailable()) {
            playerActivityViewModel.onBackPressedSignal();
        }

        try {
            PostNotificationRequest postNotificationRequest = new PostNotificationRequest();
            Calendar calendar = new GregorianCalendar();
            postNotificationRequest.setEventDate(format.format(calendar.getTime()));
            postNotificationRequest.setNotificationId(Crypto.getUUID());

            NotificationOffParams notificationOffParams = new NotificationOffParams();
            notificationOffParams.setDate(format.format(calendar.getTime()));
            Json json = new Json();
            json.setOutputType(OutputType.json);
            postNotificationRequest.setEventParams(json.toJson(notificationOffParams));
            postNotificationRequest.setEventId("AppFinish");
            contentManager.processNotification(postNotificationRequest, null);

            super.onBackPressed();
        } catch (Exception e) {
            logger.error("", e);
            System.exit(2);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                return true;
        }

        return false;
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        // Only the S key on key-down finishes the activity. Returning false lets the event keep
        // propagating.
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            if (keyCode == KeyEvent.KEYCODE_S) {
                finish();
            }
        }

        return false;
    }

    /**
     * Pushes the new data to both item frames on the UI thread. Whichever frames are absent are
     * skipped.
     */
    @Override
    public void onDataSourceUpdated(SerializableDataSource dataSource, Document xml) {
        runOnUiThread(() -> {
            FragmentManager fragmentManager = getSupportFragmentManager();
            ItemFragment childItemFragment = (ItemFragment) fragmentManager.findFragmentByTag(CHILD_FRAGMENT_ITEM);
            ItemFragment parentItemFragment = (ItemFragment) fragmentManager.findFragmentByTag(PARENT_FRAGMENT_ITEM);
            if(childItemFragment != null) {
                childItemFragment.updateData(dataSource, xml);
            }
            if(parentItemFragment != null) {
                parentItemFragment.updateData(dataSource, xml);
            }
        });
    }

    @Override
    public void onDataTicketsUpdatedList(ArrayList<Ticket> ticket) {
            FragmentManager fragmentManager = getSupportFragmentManager();
            ItemFragment childItemFragment = (ItemFragment) fragmentManager.findFragmentByTag(CHILD_FRAGMENT_ITEM);
            ItemFragment parentItemFragment = (ItemFragment) fragmentManager.findFragmentByTag(PARENT_FRAGMENT_ITEM);
            if(childItemFragment != null) {
                childItemFragment.updateDataTicketsList(ticket);
            }
            if(parentItemFragment != null) {
                parentItemFragment.updateDataTicketsList(ticket);
            }

    }

    @Override
    public void onDataTicketUpdated(Ticket ticket) {
            FragmentManager fragmentManager = getSupportFragmentManager();
            ItemFragment childItemFragment = (ItemFragment) fragmentManager.findFragmentByTag(CHILD_FRAGMENT_ITEM);
            ItemFragment parentItemFragment = (ItemFragment) fragmentManager.findFragmentByTag(PARENT_FRAGMENT_ITEM);
            if(childItemFragment != null) {
                childItemFragment.updateDataTickets(ticket);
            }
            if(parentItemFragment != null) {
                parentItemFragment.updateDataTickets(ticket);
            }
    }

    /**
     * The direction is stored before the fragment is replaced, so getAnimation picks the matching
     * transition.
     */
    @Override
    public void onItemChanged(boolean direction) {
        transitionDirection = direction;
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                setVisibilityFlags();
            }
        });
        showNewFragment(contentManager.getActualItem());
        contentManager.requestInitDataSourceData();
        registerContentStat();
    }

    /**
     * Runs on the UI thread. When a parent template exists, the child gets the template flag and
     * channel container so it lays out inside the parent.
     */
    public void showNewFragment(Item item) {
        runOnUiThread(() -> {
            Bundle arguments = null;
            if(hasParentTemplate()) {
                arguments = new Bundle();
                arguments.putBoolean("isChildTemplate", true);
                arguments.putSerializable("serializableChannelContainer", contentManager.getValidatedChannel().getChannelContainer());
            }
            ItemFragment theItem = ItemFragment.newInstance(item, arguments, this);
            theItem.setAspectTransform(calculateChildChannelTransform(theItem));
            replaceItemFragment(R.id.childFrame, item, theItem, CHILD_FRAGMENT_ITEM);

            // The ticket table is requested only when the item's template defines QueueViewers.
            if(item.Template != null) {
                if (item.Template.template != null) {
                    if(item.Template.template.QueueViewers != null){
                        contentManager.onRequestTicketTable();
                    }
                }
            }
            // Playback starts once the queued replacement has run and the item's view exists.
            new Handler().post(theItem::play);
        });
    }


    /**
     * The dialog instance is reused. The duration is set only when the dialog is newly shown, so a
     * call while it is visible changes nothing.
     */
    @Override
    public void onFindDevice(int duration) {
        if (findDeviceDialogFragment == null) {
            findDeviceDialogFragment = new FindDeviceDialogFragment();
        }

        if (!findDeviceDialogFragment.isVisible()) {
            findDeviceDialogFragment.show(getSupportFragmentManager(), FIND_DEVICE_DIALOG_TAG);
            findDeviceDialogFragment.setDuration(duration);
        }
    }

    @Override
    public void onItemRequested(boolean isInteractive) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                setVisibilityFlags();
            }
        });
        recreateItems(isInteractive);
        contentManager.requestInitDataSourceData();
        registerContentStat();
    }

    /**
     * The child view is rebuilt first, then the actual item is shown in a new fragment.
     */
    @Override
    public void onWithoutContent() {
        recreateWithoutContentFragment(CHILD_FRAGMENT_ITEM);
        recreateItems(false);
    }

    @Override
    public void onWithContent() {
        recreateItems(false);
    }

    /**
     * Only flags are set here; the rebuild happens on the next buildItems call.
     */
    @Override
    public void onParentTemplateChange() {
        deleteParentTemplate();
        if(hasParentTemplate()) {
            recreateParentTemplate = true;
        } else {
            recreateTemplate = true;
        }
    }

    @Override
    public void onMenuTemplate(boolean buildMenu) {
        buildMenuTemplate(buildMenu);
    }

    @Override
    public void onActionLaunchApp(String packageName) {
        try {
            // A package without a launch intent gets a toast instead. NEW_TASK starts the other
            // app in its own task.
            Intent mIntent = getPackageManager().getLaunchIntentForPackage(packageName);
            if (mIntent != null) {
                mIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(mIntent);
            } else {
                Toast.makeText(this, "el nombre de paquete especificado no existe", Toast.LENGTH_LONG).show();
            }
        } catch (Exception e) {
            logger.error("", e);
        }
    }

    @Override
    public void onActionOpenUrl(String url) {
        try {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        } catch (Exception e) {
            logger.error("URL: " + url, e);
        }
    }

    /**
     * Resets the pivot of the view given by the item to its top-left corner.
     */
    @Override
    public void onItemRotate() {
        if(view != null) {
            view.setPivotX(0.0f);
            view.setPivotY(0.0f);
        }
    }

    /**
     * Portrait or landscape media is chosen from the real display size. A missing file or an empty
     * name falls back to bundled drawables.
     */
    @Override
    public void onBackgroundMediaChange() {
        try {
            runOnUiThread(() -> {
                Point positionPoint = PlatformUtilities.getDisplayRealSize(this);
                File mediaFile;
                String imageMediaBackground;

                if (positionPoint.x < positionPoint.y) {
                    imageMediaBackground = belsanoPreferences.getPortraitBackgroundMedia();
                } else {
                    imageMediaBackground = belsanoPreferences.getLandscapeBackgroundMedia();
                }
                MediaManager mediaManager = MediaManager.getInstance(PlayerActivity.this);
                String getCompletePath = mediaManager.getCompletePath(imageMediaBackground);
                mediaFile = new File(getCompletePath);

                // Old background views are removed before the new background is applied.
                backgroundMediaLinearLayout.removeAllViews();
                int screenWidth = positionPoint.x;
                int screenHeight = positionPoint.y;
                if (mediaFile.exists() && !imageMediaBackground.equals("")) {
                    Glide.with(this).asBitmap().load(mediaFile).apply(new RequestOptions()).into(new BackgroundBitmapTarget(this, screenWidth, screenHeight));
                } else {
                    // Very wide screens, more than five times wider than tall, get the large
                    // drawable. For example, 3840x600 qualifies because 600*5 = 3000 is less than
                    // 3840.
                    if (screenWidth > (screenHeight * 5)) {
                        backgroundMediaLinearLayout.setBackground(ContextCompat.getDrawable(PlayerActivity.this, R.drawable.belsano_temporal_large));
                    } else {
                        backgroundMediaLinearLayout.setBackground(ContextCompat.getDrawable(PlayerActivity.this, R.drawable.belsano_temporal));
                    }
                }
            });
        } catch (Exception e) {
            logger.error("onBackgroundMediaChange", e);
        }
    }

    @Override
    public void onGoto() {
        showNetworkIcon();
    }

    @Override
    public void onHardwareRotationCheck(Boolean rotate) {
        rotationHardware(rotate);
    }

    @Override
    public void onLastNetworkActivityValue(Date date) {
        timePassedBetweenTimes(date);
    }

    /**
     * The warning applies from maxDaysInactivity through daysToRemoveLicense inclusive. With 7 and
     * 30, days 7 to 30 since the last network activity open the reconnection screen, and day 31
     * clears the token.
     */
    private void timePassedBetweenTimes(Date date) {
        long diffDates = DateTimeTool.daysBetweenDates(date.getTime());
        long maxDaysInactivity = belsanoPreferences.getMaximumDaysOfInactivity();
        long daysToRemoveLicense = belsanoPreferences.getAvailableTimeForReconnectionBeforeRemovingLicense();

        long diffHoursTime = DateTimeTool.hoursBetweenDates(skipReconnectionTime);
        long hoursToreapperAfterSkipReconnection = belsanoPreferences.getReappearanceTimeAfterSkippingReconnection();

        if (diffDates >= maxDaysInactivity && diffDates <= daysToRemoveLicense) {

            // After a skip, the screen returns only once the configured number of hours has passed
            // since skipReconnectionTime.
            if (!skipReconnectionActioned) {
                reconnectionActivityLaunch();
            } else if (diffHoursTime >=  hoursToreapperAfterSkipReconnection) {
                reconnectionActivityLaunch();
            }
        } else if (diffDates > daysToRemoveLicense) {
            NetworkManager.getInstance(this).cleanToken();
        }

    }

    /**
     * The screen is launched at most once until a result resets the flag. The watcher is switched
     * to warning mode (message 12) first.
     */
    private void reconnectionActivityLaunch() {
        if (!theReconnectionActivityHasBeenLaunched) {
            Bundle b = new Bundle();
            b.putString("reconnection", String.valueOf(true));

            Message msg = Message.obtain(null, WatcherService.FLAG_RECONNECTION_ACTIVITY, 0, 0);
            msg.setData(b);

            try {
                watcherServiceMessenger.send(msg);
            } catch (Exception e) {
                logger.error("", e);
            }

            startActivity(new Intent(this, ReconnectionActivity.class));
            theReconnectionActivityHasBeenLaunched = true;
        }
    }

    /**
     * true applies the rotation computed from the stored screen position and the configured angle,
     * and always counts as a change. false resets to unspecified only when needed and stores the
     * resulting orientation.
     */
    private void rotationHardware(Boolean rotate) {
        if (belsanoPreferences == null) {
            belsanoPreferences = new BelsanoPreferences(this);
        }
        int degrees = belsanoPreferences.getHardwareAngleRotation();
        boolean rotationChanged = false;
        if (rotate) {
            rotationChanged = true;
            try {
                setRequestedOrientation(ControlHardwareRotation.getRotation(getRequestedOrientation(), belsanoPreferences.getCurrentScreenPosition(), degrees));
            } catch (Exception e) {
                logger.error("Error al rotar hardware", e);
            }
        } else {
            if (getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
                rotationChanged = true;
            }
            belsanoPreferences.storageCurrentScreenPosition(String.valueOf(getResources().getConfiguration().orientation));
        }
        // ContentManager hears about rotation only when the orientation request actually changed.
        if (rotationChanged) {
            if (contentManager != null) contentManager.onAngleChanged();
        }
    }

    /**
     * Pinch zoom on the view given by the item. onScaleBegin returns true so the detector keeps
     * delivering scale events.
     */
    public class MyOnScaleGestureListener extends ScaleGestureDetector.SimpleOnScaleGestureListener{

        private float mScaleFactor = 1.f;

        @Override
        public boolean onScaleBegin(ScaleGestureDetector detector) {
            return true;
        }

        @Override
        public boolean onScale(ScaleGestureDetector detector) {
            if(view != null) {
                mScaleFactor *= scaleGestureDetector.getScaleFactor();
                // The accumulated factor is clamped to the range 1 to 100. A pinch-in from 1.0
                // stays at 1.0, so content never shrinks below its size.
                mScaleFactor = Math.max(1.0f, Math.min(mScaleFactor, 100.0f));

                view.setPivotX(scaleGestureDetector.getFocusX());
                view.setPivotY(scaleGestureDetector.getFocusY());
                view.setScaleX(mScaleFactor);
                view.setScaleY(mScaleFactor);
            }
            return true;
        }
    }


    /**
     * Cancelable except on stripe screens. Any copy left under the tag is removed before the
     * reused instance is shown.
     */
    public void showPermissionsDialog() {
        if (permissionsDialogFragment == null) {
            permissionsDialogFragment = new PermissionsDialogFragment();
            permissionsDialogFragment.setCancelable(!PlatformUtilities.isStripeScreen(this));
        }

        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        Fragment fragment = fm.findFragmentByTag(PERMISSIONS_DIALOG_TAG);
        if (fragment != null) {
            transaction.remove(fragment);
            transaction.commitAllowingStateLoss();
        }

        permissionsDialogFragment.show(getSupportFragmentManager(), PERMISSIONS_DIALOG_TAG);
    }

    /**
     * The keep-alive timer restarts and the service is rebound each time the activity becomes
     * visible, pairing with the unbind in onStop.
     */
    @Override
    protected void onStart() {
        super.onStart();
        keepAliveForWatcherTimer.start();
        if (!watcherServiceBound) {
            bindWatcherService();
        }
    }

    @Override
    public void onCheckAutoRegistrationCode() {
        contentManager.verifyAutoRegistrationCode();
    }

    /**
     * When settings are locked, the unlock dialog reports back through onSettingsUnlocked.
     */
    public void settingsOnclick() {
        if(belsanoPreferences == null) {
            belsanoPreferences = new BelsanoPreferences(getBaseContext());
        }
        if(belsanoPreferences.getLockSettings()) {
            UnlockDialogFragment.newInstance(this).show(getSupportFragmentManager(), UNLOCK_DIALOG_TAG);
        } else {
            showSettingsFragment();
        }
    }

    /**
     * A new fragment is created each time. Replacing childFrame removes whatever item was playing
     * in it.
     */
    public void showRegistrationFragment() {
        RegistrationFragment registrationFragment = new RegistrationFragment();
        registrationFragment.startTimer();
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out, android.R.anim.fade_in, android.R.anim.fade_out);
        transaction.replace(R.id.childFrame, registrationFragment, REGISTRATION_FRAGMENT_TAG);
        transaction.commitAllowingStateLoss();
    }

    /**
     * This activity finishes as settings open.
     */
    private void showSettingsFragment() {
        Intent intent = new Intent(this, SettingsActivity.class);
        startActivity(intent);
        finish();
    }

    @Override
    public void onControlActionClick(String controlId, int itemId, String action) {
        contentManager.triggerActionFromInteractiveControl(controlId, itemId, action);
    }

    @Override
    public Item getMenuItem() {
        if(contentManager.getMenuItem() != null) {
            return contentManager.getMenuItem();
        }
        return null;
    }

    @Override
    public void getView(View view) {
        this.view = view;
    }

    @Override
    public void onViewClick() {
        contentManager.onViewClick();
    }

    @Override
    public boolean isInteractiveChannel() {
        return contentManager.isInteractiveChannel();
    }

    /**
     * Each call creates and adds a new icon view and points the field at it. The view is hidden
     * after the device idle time in seconds, and the large Z keeps it above content.
     */
    public void showNetworkIcon(){
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                String key = PlatformUtilities.getInternetInfo(PlayerActivity.this);
                FrameLayout frameLayout = findViewById(android.R.id.content);
                imageInternetView = new ImageView(PlayerActivity.this);
                final ImageView networkIconView = imageInternetView;
                imageInternetView.setLayoutParams(new FrameLayout.LayoutParams(32, 32));
                imageInternetView.setY(40);
                imageInternetView.setX(20);
                switch (key) {
                    case "WIFI":
                        imageInternetView.setImageResource(R.drawable.icon_connection_wifi);
                        break;
                    case "DATA":
                        imageInternetView.setImageResource(R.drawable.icon_connection_mobile_data);
                        break;
                    case "ETHERNET":
                        imageInternetView.setImageResource(R.drawable.icon_connection_ethernet);
                        break;
                    default:
                        imageInternetView.setImageResource(R.drawable.icon_connection_not_connected);
                        break;
                }
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
                    imageInternetView.setZ(999999);
                frameLayout.addView(imageInternetView);
                final CountDownTimer t = new CountDownTimer(belsanoPreferences.getDeviceIdleTime() * 1000, 1000) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                    }

                    @Override
                    public void onFinish() {
                        try {
                            networkIconView.setVisibility(View.GONE);
                        } catch (Exception e) {
                            logger.error("", e);
                        }
                    }
                };
                t.start();
            }
        });
    }
    /**
     * Swipes are ignored while registration is pending. After each rotation the menu template is
     * rebuilt.
     */
    @Override
    public void onSwipe(SwipeDirection swipeDirection) {
        if(!pendingRegistration) {
            try {
                if (swipeDirection == SwipeDirection.FORWARD) {
                    contentManager.rotateItemForward();
                } else if (swipeDirection == SwipeDirection.BACKWARD) {
                    contentManager.rotateItemBackward();
                }
                buildMenuTemplate(true);
            } catch (Exception e) {
                logger.error("onSwipe", e);
            }
        }
    }

    @Override
    public void onLongPress() {
        try {
            settingsOnclick();
        } catch (Exception e) {
            logger.error("onLongPress", e);
        }
    }

    @Override
    public void onSingleTap() {
        buildMenuTemplate(true);
    }

    /**
     * True when the device reports either a physical back key or a physical home key.
     */
    public boolean isPhysicalNavigationBarAvailable() {
        boolean checkBack = KeyCharacterMap.deviceHasKey(KeyEvent.KEYCODE_BACK);
        boolean checkHome = KeyCharacterMap.deviceHasKey(KeyEvent.KEYCODE_HOME);

        return checkBack || checkHome;
    }

    // Retail mode is always off.
    public boolean isRetailMode() {
        return false;
    }
}
