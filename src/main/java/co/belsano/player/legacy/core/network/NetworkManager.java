/*
 * Connects the player to its back end. It authenticates the device, keeps the session token, and
 * runs periodic work from AxTimer observers started in the constructor: a 10 s connectivity check,
 * a 3 s master/slave sync check, a 180 s Wi-Fi recovery check, a beat at the configured period and
 * an Amazon SQS poll at half that period. Beat replies and SQS messages carry settings, content
 * versions and admin tasks. These are written to preferences, handed to the NetworkListener or run
 * through verifyAdminTasks, and each task's outcome goes back with updateTask. Every reply that
 * carries a token replaces sessionToken and copies it into AppStateRepository, so isAuthenticated
 * only tests that field. Events such as internet up or down, app start, audio errors and upgrade
 * progress become PostNotificationRequest objects that NotificationManager delivers.
 */
package co.belsano.player.legacy.core.network;

import android.Manifest;
import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.DhcpInfo;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.telephony.TelephonyManager;
import android.util.Log;

import androidx.core.app.ActivityCompat;

import co.belsano.R;
import co.belsano.player.legacy.core.content.DataSourceWebListener;
import co.belsano.player.legacy.core.media.MediaManager;
import co.belsano.player.legacy.core.network.webSockets.ClientSyncWebSocket;
import co.belsano.player.legacy.core.network.webSockets.ClientSyncWebSocketListener;
import co.belsano.player.legacy.core.network.webSockets.ServerSyncWebSocket;
import co.belsano.player.legacy.core.network.webSockets.SyncMessage;
import co.belsano.player.legacy.core.network.webSockets.Ticket;
import co.belsano.player.legacy.core.network.webSockets.TicketWebSocket;
import co.belsano.player.legacy.core.network.webSockets.TicketWebSocketListener;
import co.belsano.player.legacy.core.network.ws.BelsanoWebService;
import co.belsano.player.legacy.core.network.ws.RegistrationStates;
import co.belsano.player.legacy.core.network.ws.AudioErrorParams;
import co.belsano.player.legacy.core.network.ws.AuthenticateResponse;
import co.belsano.player.legacy.core.network.ws.AutoRegistrationResponse;
import co.belsano.player.legacy.core.network.ws.AxDateTime;
import co.belsano.player.legacy.core.network.ws.Beat;
import co.belsano.player.legacy.core.network.ws.BeatResponse;
import co.belsano.player.legacy.core.network.ws.CdnServer;
import co.belsano.player.legacy.core.network.ws.CleanMediaParams;
import co.belsano.player.legacy.core.network.ws.CleanUnusedParams;
import co.belsano.player.legacy.core.network.ws.DownloadSchedule;
import co.belsano.player.legacy.core.network.ws.FindDeviceParams;
import co.belsano.player.legacy.core.network.ws.ForceDownloadParams;
import co.belsano.player.legacy.core.network.ws.GetFirmwareRequest;
import co.belsano.player.legacy.core.network.ws.GetFirmwareResponse;
import co.belsano.player.legacy.core.network.ws.GoToParams;
import co.belsano.player.legacy.core.network.ws.NotificationOffParams;
import co.belsano.player.legacy.core.network.ws.NotificationOnParams;
import co.belsano.player.legacy.core.network.ws.NotificationsIdsResponse;
import co.belsano.player.legacy.core.network.ws.PostNotificationRequest;
import co.belsano.player.legacy.core.network.ws.PostNotificationResponse;
import co.belsano.player.legacy.core.network.ws.RegistrationResponse;
import co.belsano.player.legacy.core.network.ws.ScreenshotParams;
import co.belsano.player.legacy.core.network.ws.SqsMessage;
import co.belsano.player.legacy.core.network.ws.TaskParams;
import co.belsano.player.legacy.core.network.ws.UpdateAudioContentParams;
import co.belsano.player.legacy.core.network.ws.UpdateContentParams;
import co.belsano.player.legacy.core.network.ws.UpdateSettingsParams;
import co.belsano.player.legacy.core.network.ws.UpdateTaskRequest;
import co.belsano.player.legacy.core.network.ws.UpdateTaskResponse;
import co.belsano.player.legacy.core.network.ws.UpgradeDownloadingParams;
import co.belsano.player.legacy.core.network.ws.UpgradeErrorParams;
import co.belsano.player.legacy.core.network.ws.UpgradeInstallingParams;
import co.belsano.player.legacy.core.network.ws.WebServiceListener;
import co.belsano.player.legacy.core.utilities.AllSettings;
import co.belsano.player.legacy.core.utilities.BelsanoPreferences;
import co.belsano.player.legacy.core.utilities.AxTimer;
import co.belsano.player.legacy.core.utilities.Crypto;
import co.belsano.player.legacy.core.utilities.DateTimeTool;
import co.belsano.player.legacy.core.utilities.FileManager;
import co.belsano.player.legacy.core.utilities.LoggerManager;
import co.belsano.player.legacy.core.utilities.PlatformUtilities;
import co.belsano.player.legacy.core.utilities.RestartUtilities;
import co.belsano.player.legacy.core.utilities.RootOptions;
import co.belsano.player.legacy.core.utilities.ServicesUtilities;
import co.belsano.player.legacy.core.utilities.TakeScreenshot;
import co.belsano.player.legacy.core.utilities.json.Json;
import co.belsano.player.legacy.core.utilities.json.OutputType;
import co.belsano.player.legacy.persistence.BelsanoDbHelper;
import co.belsano.player.legacy.services.WatcherService;
import co.belsano.player.model.legacy.media.MediaResource;
import co.belsano.player.model.legacy.xml.SerializableDataSource;
import co.belsano.player.model.legacy.xml.SerializableQueueViewer;
import co.belsano.player.model.persistence.AdminTaskEntity;
import co.belsano.player.model.storage.FolderName;
import co.belsano.player.model.storage.StorageInfo;
import co.belsano.player.services.BelsanoForegroundService;
import co.belsano.player.services.AudioForegroundService;
import co.belsano.player.services.MotionBackgroundService;
import co.belsano.player.services.TouchBackgroundService;
import co.belsano.player.shared.data.dao.AdminTaskDao;
import co.belsano.player.shared.data.preferences.AppStatePreferenceRepository;
import co.belsano.player.shared.data.preferences.AppStateRepository;
import co.belsano.player.shared.data.preferences.DeviceSettingsPreferenceRepository;
import co.belsano.player.shared.data.preferences.DeviceSettingsRepository;
import co.belsano.player.shared.data.storage.DefaultFileRepository;
import co.belsano.player.shared.data.storage.DefaultStorageStatusRepository;
import co.belsano.player.shared.data.storage.FileRepository;
import co.belsano.player.shared.data.storage.StorageStatusRepository;
import co.belsano.player.shared.domain.AudioChannelPlayingStatusService;
import co.belsano.player.shared.domain.DefaultAudioChannelPlayingStatusService;
import co.belsano.player.shared.persistence.PlayerRoomDatabase;
import co.belsano.player.shared.util.ContentVersion;

import com.amazonaws.auth.BasicAWSCredentials;
import com.amazonaws.handlers.AsyncHandler;
import com.amazonaws.services.sqs.AmazonSQSAsyncClient;
import com.amazonaws.services.sqs.model.DeleteMessageRequest;
import com.amazonaws.services.sqs.model.Message;
import com.amazonaws.services.sqs.model.ReceiveMessageRequest;
import com.amazonaws.services.sqs.model.ReceiveMessageResult;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import io.reactivex.Completable;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InterfaceAddress;
import java.net.NetworkInterface;
import java.text.FieldPosition;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.Enumeration;
import java.util.GregorianCalendar;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Observable;
import java.util.Observer;
import java.util.Set;
import java.util.TimeZone;

import org.apache.log4j.Logger;

public class NetworkManager implements WebServiceListener, TicketWebSocketListener, ClientSyncWebSocketListener {
    /**
     * Multiplies the intervals below, in seconds, into the milliseconds that AxTimer and Handler
     * take. For example, TEN_SECONDS * 1000 = 10,000 ms for the connection check.
     */
    private static final int CONVERSION_FACTOR_TO_SECONDS = 1000;
    /**
     * The intervals below are in seconds and are multiplied by CONVERSION_FACTOR_TO_SECONDS
     * wherever a timer needs milliseconds. maxIdleTimeReached instead multiplies the beat period
     * by TEN_SECONDS, which gives an idle limit of ten beats measured in seconds.
     */
    private static final int THREE_SECONDS = 3;
    private static final int TEN_SECONDS = 10;
    private static final int ONE_HUNDRED_AND_EIGHTY_SECONDS = 180;
    private static final int FIVE_SECONDS = 5;
    private static final int THIRTY_SECONDS = 30;
    private static Logger logger = Logger.getLogger(NetworkManager.class);
    /**
     * The singleton sits in a static field that nothing here clears, so once getInstance has run
     * the instance stays reachable for the rest of the process.
     */
    private static NetworkManager networkManager = null;
    private BelsanoWebService webService;
    /**
     * Assigned only in onAuthenticated, and only when the response carries both a media user and a
     * media password. verifySqsTasks and both delete helpers use this client with the queue URL
     * stored in preferences.
     */
    private AmazonSQSAsyncClient awsSqsAsyncClient;
    /**
     * True from the moment an APK download is enqueued until its completion broadcast has been
     * handled. UpdateBelsano and the root branch of checkFirmware both test it, so only one
     * upgrade runs at a time.
     */
    private boolean updatingBelsano = false;
    /**
     * Starts false and is set by the first onAuthenticated. The AppStart notification is therefore
     * queued once per instance, even though authentication runs again whenever the token is
     * dropped.
     */
    private boolean alreadyOn;
    private NetworkListener networkListener;
    /**
     * Id returned by DownloadManager.enqueue for the upgrade APK. The completion receiver compares
     * each broadcast's EXTRA_DOWNLOAD_ID with it, so other downloads that finish are ignored.
     */
    private long awsDownloadId;
    /**
     * Records which connectivity event was queued last. Because it starts true, a device that is
     * online at startup posts no InternetUp. A device that is offline at startup posts
     * InternetDown on the first check, then InternetUp once the network returns.
     */
    private Boolean internetNotificationSent = true;
    /**
     * Set only by enableSynchronization. Until then syncCheckerTimer keeps ticking but never calls
     * validateSyncState.
     */
    private boolean syncEnable;
    private boolean queueManagamentSystem;
    /**
     * Becomes true the first time validateSyncState finds a non-master device with a configured
     * master. Nothing in this class sets it back to false.
     */
    private boolean isSlave = false;
    /**
     * Null means not authenticated. onAuthenticated sets it, and beat, settings, task and
     * notification replies that carry a token replace it. cleanToken clears it.
     */
    private String sessionToken = null;
    //Sync
    private ServerSyncWebSocket serverSyncWebSocket;
    /**
     * Both sync sockets are created lazily by validateSyncState: the server socket only on the
     * master, the client socket only on a device that has a master configured.
     */
    private ClientSyncWebSocket clientSyncWebSocket;
    //Tickets WebSockets
    private TicketWebSocket ticketWebSocket;
    //Managers
    private BelsanoPreferences belsanoPreferences;
    /**
     * Created at the end of the constructor, after the timers have already started.
     * processNotification checks it for null, so a notification raised by a timer tick that runs
     * before this assignment is dropped.
     */
    private NotificationManager notificationManager;
    /**
     * Replaced on every getInstance call through setContext. System services, resources and
     * registered receivers therefore use the context of the most recent caller.
     */
    private Context context;
    private String lastBelsanoBoot;
    /**
     * One formatter is shared by timer threads, web-service callbacks and the download receiver.
     * The anonymous subclass makes format synchronized because SimpleDateFormat keeps mutable
     * state and is not thread-safe.
     */
    private SimpleDateFormat format;
    /**
     * The five AxTimer fields are created and started in the constructor and never stopped in this
     * class; each observer runs whenever its timer ticks.
     */
    private final AxTimer internetConnectionCheckerTimer;
    private final AxTimer syncCheckerTimer;
    private final AxTimer beatTimer;
    private final AxTimer sqsCheckerTimer;
    /**
     * Gate for SQS polling. verifySqsTasks clears it on entry and sets it again in finally. The
     * async delete callbacks and onAuthenticated also set it. The beat path stores
     * verifyAdminTasks' result in it, so a false result pauses polling until one of those setters
     * runs.
     */
    private boolean verifySqs;
    //Offline Mode
    private Date lastNetworkActivity;
    private final AxTimer offlineModeTimer;
    private AppStateRepository appStateRepository;
    private DeviceSettingsRepository deviceSettingsRepository;
    private FileRepository fileRepository;
    private StorageStatusRepository storageStatusRepository;
    private AudioChannelPlayingStatusService audioChannelPlayingStatusService;
    private AdminTaskDao adminTaskDao;
    /**
     * Holds the audio-failure subscription and each Room insert made by persistAdminTask. finalize
     * clears it.
     */
    private CompositeDisposable disposable = new CompositeDisposable();

    /**
     * Builds all collaborators, starts the five timers, points the web service at the stored REST
     * and CDN URLs, requests server time and schedules the daily restart. The timers start before
     * webService and notificationManager are assigned. Early ticks are covered by the null check
     * on webService in authenticate and the one on notificationManager in processNotification, and
     * the beat and SQS observers do nothing without a token.
     */
    public NetworkManager(Context context) {
        this.context = context;
        belsanoPreferences = new BelsanoPreferences(context);
        fileRepository = DefaultFileRepository.getInstance(context);
        appStateRepository = AppStatePreferenceRepository.getInstance(context);
        deviceSettingsRepository = DeviceSettingsPreferenceRepository.getInstance(context);
        storageStatusRepository = DefaultStorageStatusRepository.getInstance(context);
        audioChannelPlayingStatusService = DefaultAudioChannelPlayingStatusService.getInstance();
        // Each channel id emitted by the audio failure stream becomes an AudioError notification
        // through onAudioError. The subscription runs on a new thread. A stream error is only
        // logged, and under RxJava rules it also ends the subscription.
        disposable.add(audioChannelPlayingStatusService.getAudioFailureOutput()
                .subscribeOn(Schedulers.newThread())
                .subscribe(this::onAudioError,
                        error -> logger.error("Error notifying active audio that isn't playing", error)));
        // Room DAO used only by persistAdminTask, to record ScreenOn and ScreenOff tasks.
        adminTaskDao = PlayerRoomDatabase.getInstance(context).adminTaskDao();
        //Inicializamos el formato que se utilizara para las fechas
        Calendar currentDate = Calendar.getInstance();
        //Obtenemos la fecha de inicio del belsano
        format = new SimpleDateFormat(context.getString(R.string.pref_default_date_format), Locale.US) {
            @Override
            public synchronized StringBuffer format(Date date, StringBuffer toAppendTo, FieldPosition pos) {
                return super.format(date, toAppendTo, pos);
            }
        };
        // Captured once per instance. It is reported as the AppStart date and as BelsanoLastStart
        // in the device summary.
        lastBelsanoBoot = format.format(currentDate.getTime());
        // Seeding with the startup time makes the idle clock of maxIdleTimeReached run from
        // construction until the first beat reply arrives.
        this.lastNetworkActivity = currentDate.getTime();

        //Esta tarea verifica si hay conexion a la red
        internetConnectionCheckerTimer = new AxTimer(TEN_SECONDS * CONVERSION_FACTOR_TO_SECONDS);
        // Runs every 10 000 ms. While online it queues InternetUp only on the change from offline,
        // and it authenticates whenever no token is held, so a dropped token is recovered within
        // one tick. While offline it queues InternetDown once per outage.
        internetConnectionCheckerTimer.addObserver((o, arg) -> {
            if (isNetworkAvailable()) {
                if (!internetNotificationSent) {
                    internetNotificationSent = true;
                    // networkListener is called here without a null check, so setListener must
                    // have run before a reconnection is detected.
                    networkListener.onInternetConnected();
                    // The event date is the current time from the shared formatter, and a fresh
                    // UUID gives each notification its own id. No params class name is passed
                    // because no event params are set.
                    PostNotificationRequest notificationRequest = new PostNotificationRequest();
                    GregorianCalendar calendar = new GregorianCalendar();
                    notificationRequest.setEventDate(format.format(calendar.getTime()));
                    notificationRequest.setNotificationId(Crypto.getUUID());
                    notificationRequest.setEventId("InternetUp");
                    processNotification(notificationRequest, null);
                }
                if (!isAuthenticated()) {
                    authenticate();
                }
            } else {
                if (!isNetworkAvailable() && internetNotificationSent) {
                    internetNotificationSent = false;
                    PostNotificationRequest notificationRequest = new PostNotificationRequest();
                    GregorianCalendar calendar = new GregorianCalendar();
                    notificationRequest.setEventDate(format.format(calendar.getTime()));
                    notificationRequest.setNotificationId(Crypto.getUUID());
                    notificationRequest.setEventId("InternetDown");
                    processNotification(notificationRequest, null);
                }
            }
        });
        internetConnectionCheckerTimer.start();

        //Esta tarea verifica el estado de la sincronizacion de los dispositivos master/slave
        syncCheckerTimer = new AxTimer(THREE_SECONDS * CONVERSION_FACTOR_TO_SECONDS);
        // Runs every 3000 ms. While online and after enableSynchronization, it creates or
        // reconnects the master/slave sync socket.
        syncCheckerTimer.addObserver(new Observer() {
            @Override
            public void update(Observable o, Object arg) {
                if (isNetworkAvailable() && syncEnable) {
                    validateSyncState();
                }
            }
        });
        syncCheckerTimer.start();

        //Offline Mode: RESTART WIFI
        final Handler enableWifiHandler = new Handler();
        // Runs every 180 000 ms. It records the last network activity, then cycles Wi-Fi to force
        // a reconnect when the device is offline or has gone more than ten beats without a beat
        // reply.
        offlineModeTimer = new AxTimer(ONE_HUNDRED_AND_EIGHTY_SECONDS * CONVERSION_FACTOR_TO_SECONDS);
        offlineModeTimer.addObserver(new Observer() {
            @Override
            public void update(Observable o, Object arg) {
                // Stored as Date.toString text and also pushed to the listener on each tick. This
                // step is skipped while the listener is not yet set.
                if (belsanoPreferences != null && networkListener != null && lastNetworkActivity != null) {
                    belsanoPreferences.storageLastNetworkActivity(lastNetworkActivity.toString());
                    networkListener.onLastNetworkActivityValue(lastNetworkActivity);
                }
                // Example with a 60 s beat: the idle limit is 600 s, so ten minutes without a beat
                // reply cycles Wi-Fi even when the connection still reports as up.
                if (!isNetworkAvailable() || maxIdleTimeReached()) {
                    try {
                        final WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
                        if (wifiManager != null) {
                            // When Wi-Fi is on, it is switched off and turned on again 5 s later.
                            // When it is off, it is switched on unless Ethernet is the active
                            // connection, so a wired player is left as it is.
                            if (wifiManager.isWifiEnabled()) {
                                wifiManager.setWifiEnabled(false);
                            try {
                                // The Handler was created on the constructor's thread, so the
                                // delayed re-enable runs on that thread's Looper rather than on
                                // the timer's thread.
                                enableWifiHandler.postDelayed(new Runnable() {
                                    public void run() {
                                        wifiManager.setWifiEnabled(true);
                                    }
                                }, FIVE_SECONDS * CONVERSION_FACTOR_TO_SECONDS);
                            } catch (Exception e) {
                                logger.error("offlineModeTimer > enableWifiHandler", e);
                            }
                            } else {
                                if(!isEthernetConnected()) {
                                    wifiManager.setWifiEnabled(true);
                                }
                            }
                        }
                    } catch (Exception e) {
                        // Any failure from the Wi-Fi service is caught and logged here rather than
                        // thrown out of the observer.
                        logger.error("offlineModeTimer > update", e);
                    }
                }
            }
        });

        offlineModeTimer.start();

        //Esta tarea se encarga de enviar el beat
        beatTimer = new AxTimer((belsanoPreferences.getBeat()) * CONVERSION_FACTOR_TO_SECONDS);
        // Sends a beat only when authenticated, then compares the configured beat period with the
        // timer's. A changed preference takes effect from the next period: moving from 60 s to 30
        // s sets the period to 30 000 ms after the tick that used 60 000.
        beatTimer.addObserver(new Observer() {
            @Override
            public void update(Observable o, Object arg) {
                if (isAuthenticated()) {
                    Beat();
                }
                if ((belsanoPreferences.getBeat()) * CONVERSION_FACTOR_TO_SECONDS != beatTimer.getPeriod()) {
                    beatTimer.setPeriod((belsanoPreferences.getBeat()) * CONVERSION_FACTOR_TO_SECONDS);
                }
            }
        });
        beatTimer.start();

        //Esta tarea revisa si hay mensajes en la cola de Amazon
        int taskSchedule = ((belsanoPreferences.getBeat()) * CONVERSION_FACTOR_TO_SECONDS) / 2;
        // Runs at half the beat period, so a 60 s beat polls SQS every 30 000 ms. This period is
        // fixed here and does not follow later beat changes.
        sqsCheckerTimer = new AxTimer(taskSchedule);
        sqsCheckerTimer.addObserver(new Observer() {
            @Override
            public void update(Observable o, Object arg) {
                if (isAuthenticated()) {
                    // The long poll in verifySqsTasks can block for up to 12 s, so it runs on its
                    // own thread. verifySqs is checked inside that thread, so a tick that arrives
                    // while a poll is still running does nothing.
                    Runnable r = new Runnable() {
                        public void run() {
                            if (verifySqs) {
                                verifySqsTasks();
                            }
                        }
                    };
                    new Thread(r).start();//Mandamos a llamar a Sqs en otro thread
                }
            }
        });
        // Set before the first tick, so the first authenticated tick starts a poll.
        verifySqs = true;
        sqsCheckerTimer.start();

        // The web service reports every result back through this object's WebServiceListener
        // methods. Its base URL comes from preferences, and its CDN URL from the first configured
        // CDN server when there is one.
        webService = new BelsanoWebService(context, this);
        webService.setUrl(belsanoPreferences.getRestUrl());
        if (belsanoPreferences.getSettings().CdnServers != null && belsanoPreferences.getSettings().CdnServers.size() > 0) {
            webService.setCdnUrl(belsanoPreferences.getSettings().CdnServers.get(0).getServerUrl());
        }

        // The reply arrives in onServerTimeUpdated, which sets the device clock, so dates
        // formatted afterwards follow server time.
        webService.RequestServerTime();

        notificationManager = new NotificationManager(this, context);
        FileManager.deleteBelsano();

        scheduleRestart();
    }

    /**
     * Builds an AudioError notification whose JSON params hold the failing channel id and the
     * current audio content version, and passes AudioErrorParams' class name along with it.
     */
    private void onAudioError(String channelId) {
        logger.error("On audio error for " + channelId);
        PostNotificationRequest notificationRequest = new PostNotificationRequest();
        AudioErrorParams errorParams = new AudioErrorParams(channelId, belsanoPreferences.getAudioContentVersion());
        Json json = new Json();
        json.setOutputType(OutputType.json);
        notificationRequest.setEventParams(json.toJson(errorParams));
        GregorianCalendar calendar = new GregorianCalendar();
        notificationRequest.setEventDate(format.format(calendar.getTime()));
        notificationRequest.setNotificationId(Crypto.getUUID());
        notificationRequest.setEventId("AudioError");
        processNotification(notificationRequest, AudioErrorParams.class.getName());
    }

    /**
     * The whole body is synchronized on the class, so at most one instance is built, from the
     * first caller's context. Each later call still replaces that context through setContext
     * before returning the shared instance.
     */
    public static NetworkManager getInstance(Context c) {
        synchronized (NetworkManager.class) {
            if (networkManager == null) {
                synchronized (NetworkManager.class) {
                    if (networkManager == null) {
                        networkManager = new NetworkManager(c);
                    }
                }
            }
            networkManager.setContext(c);
            return networkManager;
        }
    }

    /**
     * Returns false when there is no ConnectivityManager or no active network. Returns true only
     * when the active network reports isConnected.
     */
    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager == null) {
            return false;
        }
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    /**
     * Checked after isNetworkAvailable, so the active network info exists at that moment. Returns
     * true only when its type is TYPE_WIFI; isEthernetConnected below applies the same test with
     * TYPE_ETHERNET.
     */
    public static Boolean isWifiConnected(Context context) {
        if (isNetworkAvailable(context)) {
            ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            return connectivityManager != null && (connectivityManager.getActiveNetworkInfo().getType() == ConnectivityManager.TYPE_WIFI);
        }
        return false;
    }

    public static Boolean isEthernetConnected(Context context) {
        if (isNetworkAvailable(context)) {
            ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            return connectivityManager != null && (connectivityManager.getActiveNetworkInfo().getType() == ConnectivityManager.TYPE_ETHERNET);
        }
        return false;
    }

    /**
     * Removes the APK file at the root of external storage if it is present, ignoring the delete
     * result. It runs before each new download and after any upgrade attempt that did not hand
     * over to the root shell.
     */
    private static void deleteBelsanoApk() {
        File file = new File(Environment.getExternalStorageDirectory() + File.separator + "Belsano.apk");
        if (file.exists()) file.delete();
    }

    /**
     * Replaces the Belsano apk in the system folder with the downloaded one (needs root permission in the device)
     * Don't call this function from UI thread to avoid blocking the UI
     */
    private static boolean updateFromSystem(String appPath, String newAppPath) {
        // Returns true when every command was written and the su shell exited with status 0. The
        // exit status of each command is not read. The last command written is reboot.
        Process p = null;
        try {
            // The parent folder is opened up before the APK inside it is removed and rewritten.
            String appFolder = new File(appPath).getParent();
            // A single su process receives every command on stdin, so they run in order in one
            // root shell. If su cannot start, exec throws and the method returns false.
            p = Runtime.getRuntime().exec("su");
            DataOutputStream writeTo = new DataOutputStream(p.getOutputStream());
            //Remove old apk
            logger.info("Removing old APK: " + appPath);
            // The first group remounts /system writable, opens permissions on the folder and the
            // file, removes the old APK and remounts read-only.
            writeTo.writeBytes("mount -o rw,remount /system; \n");
            writeTo.writeBytes("chmod 777 " + appFolder + "; \n");
            writeTo.writeBytes("chmod 777 " + appPath + "; \n");
            writeTo.writeBytes("rm -r " + appPath + "; \n");
            writeTo.writeBytes("mount -o ro,remount /system; \n");
            // /system is remounted writable again, this time naming the block device and
            // filesystem type, before the copy.
            writeTo.writeBytes("mount -o remount,rw -t yaffs2 /dev/block/mtdblock3 /system; \n");
            //Copy new apk
            logger.info("Installing new APK: " + newAppPath);
            writeTo.writeBytes("chmod -R 777 " + appFolder + "; \n");
            // Copying with cat keeps the new APK at exactly the path of the old one, which is
            // /system/app/Belsano.apk as passed by the caller.
            writeTo.writeBytes("cat " + newAppPath + "> " + appPath + "; \n");
            writeTo.writeBytes("chmod 644 " + appPath + "; \n");
            writeTo.writeBytes("chmod -R 777 " + appPath + "; \n");
            writeTo.writeBytes("chmod -R 777 " + appFolder + "; \n");
            writeTo.writeBytes("mount -o remount,ro -t yaffs2 /dev/block/mtdblock3 /system; \n");
            logger.info("Restarting...");
            writeTo.writeBytes("reboot; \n");
            // Closing stdin after the flush lets the shell reach end of input and exit, which is
            // what allows waitFor to return.
            writeTo.flush();
            writeTo.close();
            return p.waitFor() == 0;
        } catch (Throwable e) {
            // Throwable is caught, so even errors raised by exec or the stream become a false
            // return.
            logger.error("Removing apk from root", e);
        }
        return false;
    }

    /**
     * The int is read low byte first, so its lowest byte is printed first: 0x0101A8C0 gives
     * 192.168.1.1. Locale.US keeps the digits ASCII whatever the device locale.
     */
    public static String ipAddressToString(int ipAddress) {
        return String.format(Locale.US, "%d.%d.%d.%d", (ipAddress & 0xff),
                (ipAddress >> 8 & 0xff), (ipAddress >> 16 & 0xff),
                (ipAddress >> 24 & 0xff));
    }

    /**
     * Called by getInstance on every access; later timer ticks and callbacks use the new context.
     */
    public void setContext(Context context) {
        this.context = context;
    }

    /**
     * A non-null token is the only sign of authentication. Once cleanToken drops it, the next
     * connectivity tick that finds the network up authenticates again.
     */
    public boolean isAuthenticated() {
        return sessionToken != null;
    }

    public boolean isNetworkAvailable() {
        return isNetworkAvailable(context);
    }

    public Boolean isWifiConnected() {
        return isWifiConnected(context);
    }

    public Boolean isEthernetConnected() {
        return isEthernetConnected(context);
    }

    /**
     * The idle limit is ten beat periods, in seconds. With a 30 s beat the limit is 300 s, so an
     * idle time of 301 s returns true.
     */
    private boolean maxIdleTimeReached() {
        return getIdleTime() > (belsanoPreferences.getBeat()) * TEN_SECONDS;
    }

    /**
     * Whole seconds since lastNetworkActivity. Integer division truncates, so 59 999 ms counts as
     * 59 s.
     */
    private long getIdleTime() {
        GregorianCalendar gcal = new GregorianCalendar();
        Date currentTime = gcal.getTime();
        return (currentTime.getTime() - this.lastNetworkActivity.getTime()) / CONVERSION_FACTOR_TO_SECONDS;
    }

    /**
     * A 30 000 ms timer is started only when auto restart is enabled and the device is rooted at
     * construction time. The timer is a local, so later preference changes neither start nor stop
     * it.
     */
    private void scheduleRestart() {
        if (belsanoPreferences.getDeviceAutoRestart()) {
            if (RootOptions.isRooted()) {
                AxTimer restartTimer = new AxTimer((THIRTY_SECONDS * CONVERSION_FACTOR_TO_SECONDS));
                restartTimer.addObserver(new Observer() {
                    @Override
                    public void update(Observable o, Object arg) {
                        GregorianCalendar autoRestartDate = new GregorianCalendar();
                        autoRestartDate.set(Calendar.DAY_OF_MONTH, autoRestartDate.get(Calendar.DAY_OF_MONTH));
                        autoRestartDate.set(Calendar.YEAR, autoRestartDate.get(Calendar.YEAR));
                        autoRestartDate.set(Calendar.MONTH, autoRestartDate.get(Calendar.MONTH));

                        // The configured HH:mm is read again on every tick, so a new restart time
                        // takes effect within 30 s.
                        int[] autoRestartTime = getValidTime(belsanoPreferences.getDeviceAutoRestartTime());
                        int hour = autoRestartTime[0];
                        int minute = autoRestartTime[1];

                        autoRestartDate.set(Calendar.HOUR_OF_DAY, hour);
                        autoRestartDate.set(Calendar.MINUTE, minute);

                        //Si la hora y el minuto actuales coinciden con el autoRestartTime
                        GregorianCalendar currentTime = new GregorianCalendar();
                        // Only hour and minute are compared. With a 30 s period the matching
                        // minute normally gets two ticks, and the first one requests the restart.
                        if (currentTime.get(Calendar.HOUR_OF_DAY) == autoRestartDate.get(Calendar.HOUR_OF_DAY)
                                && currentTime.get(Calendar.MINUTE) == autoRestartDate.get(Calendar.MINUTE)) {
                            logger.info("Restarting player by schedule...");
                            RestartUtilities.RestartDevice();
                        }
                    }
                });
                restartTimer.start();
            }
        }
    }

    /**
     * Accepts only a five-character value that splits into two numeric parts: "03:30" gives [3,
     * 30]. Anything else, such as "3:30" or "ab:cd", falls through to the resource default, which
     * is written back to preferences so the next read passes.
     */
    private int[] getValidTime(String restartTime) {
        int[] time = new int[2];
        if (restartTime.length() == 5) {
            String[] times = restartTime.split("\\:");
            if (times.length == 2) {
                try {
                    time[0] = Integer.parseInt(times[0]);
                    time[1] = Integer.parseInt(times[1]);
                    return time;
                } catch (NumberFormatException e) {
                }
            }
        }
        restartTime = context.getString(R.string.pref_default_device_autorestart_time);
        belsanoPreferences.storageDeviceAutorestartTime(restartTime);
        String[] times = restartTime.split("\\:");
        time[0] = Integer.parseInt(times[0]);
        time[1] = Integer.parseInt(times[1]);
        return time;
    }

    /**
     * Does nothing while an authentication is in flight or before webService is assigned. A blank
     * key or password goes straight to onInvalidCredentials. Otherwise the call is asynchronous
     * and the token arrives in onAuthenticated.
     */
    public void authenticate() {
        if (webService != null && !webService.isAuthenticating()) {
            String password = belsanoPreferences.getDevicePass();
            String key = belsanoPreferences.getDeviceKey();
            if (password == null || password.trim().isEmpty() || key == null || key.trim().isEmpty()) {
                onInvalidCredentials();
                return;
            }

            webService.Authenticate(key, password);
        }
    }

    /**
     * Asynchronous delete used after a screenshot problem. Success and failure both set verifySqs
     * back to true, which resumes polling that a false task result had paused.
     */
    public void deletePendingSqsMessage(final Message msg) {
        if (msg != null) {
            try {
                DeleteMessageRequest deleteMessageRequest = new DeleteMessageRequest(belsanoPreferences.getAmazonQueue(), msg.getReceiptHandle());
                awsSqsAsyncClient.deleteMessageAsync(deleteMessageRequest, new AsyncHandler<DeleteMessageRequest, Void>() {
                    public void onSuccess(DeleteMessageRequest request, Void voidResult) {
                        verifySqs = true;
                    }

                    public void onError(Exception e) {
                        logger.error("The sqs message" + msg.getMessageId() + " could not be deleted. Body: " + msg.getBody(), e);
                        verifySqs = true;
                    }
                });
            } catch (Exception e) {
                logger.error("The sqs message" + msg.getMessageId() + " could not be deleted. Body: " + msg.getBody(), e);
            }
        }

    }

    /**
     * Blocking delete of a handled message. A null message, as passed for tasks that came from a
     * beat, does nothing. A failure is logged and the message stays in the queue.
     */
    private void deleteSqsMessage(Message msg) {
        if (msg != null) {
            try {
                DeleteMessageRequest deleteMessageRequest = new DeleteMessageRequest(belsanoPreferences.getAmazonQueue(), msg.getReceiptHandle());
                awsSqsAsyncClient.deleteMessage(deleteMessageRequest);
            } catch (Exception e) {
                logger.error("The sqs message" + msg.getMessageId() + " could not be deleted. Body: " + msg.getBody(), e);
            }
        }
    }

    public void updateTask(String taskId, int taskState, OnUpdateTaskCompleted taskCompleted) {
        updateTask(taskId, taskState, "", taskCompleted);
    }

    /**
     * Sends the task state with the current sessionToken. The optional callback is told whether
     * the update failed.
     */
    public void updateTask(String taskId, int taskState, String resultMsg, OnUpdateTaskCompleted taskCompleted) {
        UpdateTaskRequest updateTaskRequest = new UpdateTaskRequest();
        updateTaskRequest.setTaskId(taskId);
        updateTaskRequest.setTaskState(taskState);
        updateTaskRequest.setResultMessage(resultMsg);
        webService.UpdateTask(sessionToken, updateTaskRequest, taskCompleted);
    }

    /**
     * The outcome comes back through onAutoRegistration or onAutoRegistrationFailed.
     */
    public void AutoRegistration(String pairingCode) {
        webService.AutoRegistration(pairingCode);
    }

    /**
     * The base URL is refreshed first because new settings may carry a new REST URL. Nothing is
     * sent without a token; when authenticated, beatTimer.start is called and the full current
     * settings are uploaded.
     */
    public void SendSettings() {
        webService.setUrl(belsanoPreferences.getRestUrl());
        if (isAuthenticated()) {
            beatTimer.start();
            webService.UpdateSettings(sessionToken, belsanoPreferences.getSettings());
        }
    }

    /**
     * Skipped while a previous beat is still in flight. Empty stored versions are sent as "0", and
     * FirmwareVersion has the form android|<versionCode>, for example android|57.
     */
    private void Beat() {
        if (!webService.isBeating()) {
            try {
                Beat beat = new Beat();
                beat.ContentVersion = belsanoPreferences.getContentVersion().equals("") ? "0" : belsanoPreferences.getContentVersion();
                beat.AudioContentVersion = belsanoPreferences.getAudioContentVersion().equals("") ? "0" : belsanoPreferences.getAudioContentVersion();
                beat.SettingsVersion = belsanoPreferences.getSettingsVersion().equals("") ? "0" : belsanoPreferences.getSettingsVersion();
                beat.FirmwareVersion = "android|" + PlatformUtilities.getVersionCode(context);
                // The device summary is built anew for every beat and sent as JSON text.
                DeviceSummary deviceSummary = buildSummary();

                Json json = new Json();
                json.setOutputType(OutputType.json);
                beat.DeviceSummary = json.toJson(deviceSummary);

                //Si el NetworkIp del summary es diferente al NetworkIp configurado entonces hacemos un
                //nuevo SetSettings para actualizar el networkIp en el backend
                String currentNetworkIp = deviceSummary.getNetworkIp();
                // When the measured IP differs from the stored one, the new IP is stored and the
                // settings are uploaded in place of a beat, so no beat goes out on that tick. A
                // non-numeric settings version makes parseInt throw; the catch below logs it, and
                // neither call is made.
                if (currentNetworkIp != null && !currentNetworkIp.equals(belsanoPreferences.getNetworkIp())) {
                    belsanoPreferences.storageNetworkIp(deviceSummary.getNetworkIp());
                    beat.SettingsVersion = String.valueOf(Integer.parseInt(beat.SettingsVersion) + 1);
                    webService.UpdateSettings(sessionToken, belsanoPreferences.getSettings());
                } else {
                    // A null IP, for example when no interface supplied one, is replaced by the
                    // stored IP, so the summary still carries the last known address.
                    if (currentNetworkIp == null) {
                        deviceSummary.setNetworkIp(belsanoPreferences.getNetworkIp());
                        beat.DeviceSummary = json.toJson(deviceSummary);
                    }
                    webService.Beat(sessionToken, beat);
                }
            } catch (Exception e) {
                logger.error("", e);
            }
        }
    }

    /**
     * Forwards to NotificationManager when it exists. The second argument is the params class
     * name, or null when no params are attached.
     */
    public void processNotification(PostNotificationRequest notificationRequest, String paramterz) {
        if (notificationManager != null) {
            notificationManager.processNotification(notificationRequest, paramterz);
        }
    }

    /**
     * Package-private. Posts one notification with the current token, and the callback is told
     * when the post completes.
     */
    void postNotification(PostNotificationRequest notificationRequest, OnNotificationCompleted notificationCompleted) {
        webService.postNotification(sessionToken, notificationRequest, notificationCompleted);
    }

    /**
     * Batch form of postNotification, with the same token and callback.
     */
    void postNotifications(PostNotificationRequest[] notificationsRequest, OnNotificationCompleted notificationCompleted) {
        webService.postNotifications(sessionToken, notificationsRequest, notificationCompleted);
    }

    /**
     * Data-source requests go straight to the web service and answer the given listener, not this
     * class.
     */
    public void requestDataSourceData(SerializableDataSource dataSource, DataSourceWebListener listener) {
        webService.dataSourceRequest(dataSource, listener);
    }

    /**
     * The message includes the REST URL in use. Like every showMessageRequest message, it appears
     * only when notifications are enabled in preferences and a listener is set.
     */
    @Override
    public void onServerNotFound() {
        showMessageRequest(context.getString(R.string.server_not_available) + ". URL: " + belsanoPreferences.getRestUrl());
    }

    /**
     * The token is dropped only when both credentials are stored, so the next connectivity tick
     * that finds the network up authenticates again. The listener is then told of the failure if
     * it is set.
     */
    @Override
    public void onInternetFailed() {
        if (!belsanoPreferences.getDeviceKey().equals("") && !belsanoPreferences.getDevicePass().equals("")) {
            cleanToken();
        }
        if (networkListener != null) {
            networkListener.onInternetFailed();
        }
    }

    /**
     * An HTTP failure is only shown as a user message naming the status code and the calling
     * method; the token is kept.
     */
    @Override
    public void onHttpError(int code, String methodName) {
        showMessageRequest(context.getString(R.string.server_not_available_wrong_settings) + ". (Http Code Status: " + code + ") from: " + methodName);
    }

    /**
     * An unauthorized reply drops the token, so the next connectivity tick authenticates again
     * with the stored credentials.
     */
    @Override
    public void onUnauthorized() {
        cleanToken();
    }

    /**
     * Drops the token, has the listener clear the database, then clears app state and device
     * settings in that order. networkListener is used here without a null check.
     */
    @Override
    public void onLogout() {
        cleanToken();
        clearDatabase();
        clearStatePreferences();
        clearDevicePreferences();
    }

    /**
     * Clears both the in-memory token and the persisted copy so the two stay in step.
     */
    public void cleanToken() {
        sessionToken = null;
        appStateRepository.setToken(null);
    }

    public String getSessionToken() {
        return sessionToken;
    }

    private void clearDatabase() {
        networkListener.clearDatabase();
    }

    /**
     * The overlay and screen-capture flags are read before clear and written back afterwards, so
     * they survive a logout while every other app state value is reset.
     */
    private void clearStatePreferences() {
        final boolean drawOverlaysGranted = this.appStateRepository.isDrawOverlaysGranted();
        final boolean captureScreenActivated = this.appStateRepository.isCaptureScreenActivated();
        this.appStateRepository.clear();
        this.appStateRepository.setCaptureScreenActivated(captureScreenActivated);
        this.appStateRepository.setDrawOverlaysGranted(drawOverlaysGranted);
    }

    private void clearDevicePreferences() {
        this.deviceSettingsRepository.clear();
    }

    @Override
    public void onAutoRegistration(AutoRegistrationResponse autoRegistrationResponse) {
        if (autoRegistrationResponse != null) {
            // Pending passes the pairing code on, Ok applies the registration, and states 2 and 3
            // are reported as failures. Any other value is ignored.
            switch (autoRegistrationResponse.getRegistrationState()) {
                case RegistrationStates.Pending:
                    networkListener.onAutoRegistrationPending(autoRegistrationResponse.getSimplifiedCode());
                    break;
                case RegistrationStates.Ok:
                    successfulRegistration(autoRegistrationResponse); //TODO: verificar mejor logica de seteo de configuraciones
                    break;
                case 2: //Failure
                case 3: // No existing code
                    networkListener.onAutoRegistrationFailed(autoRegistrationResponse.getRegistrationState());
                    break;
            }
        }
    }

    /**
     * Codes 408, 503 and 504 are passed over silently. Any other code reports a bad-request
     * message to the listener.
     */
    @Override
    public void onAutoRegistrationFailed(int e) {
        if (e != 408
                && e != 503
                && e != 504) {
            networkListener.onRegistrationFailed(context.getString(R.string.bad_request));
        }
    }

    /**
     * Applies server settings only when the version differs and settings are present. It then
     * stores the version, key, password and queue unconditionally, authenticates when no token is
     * held, and notifies the listener. An exception part way through is logged and leaves the
     * earlier steps applied.
     */
    private void successfulRegistration(RegistrationResponse registrationResponse) {
        try {
            if (registrationResponse.SettingsVersion != null
                    && !registrationResponse.SettingsVersion.equals(belsanoPreferences.getSettingsVersion())) {
                if (registrationResponse.Settings != null) {

                    String requestedStorage = registrationResponse.Settings.StorageLocation;
                    // The requested storage index is replaced by the repository's recommendation.
                    // If "1" is requested and 0 is recommended, "0" is stored and SendSettings
                    // reports the change to the server.
                    String recommendedStorage = Integer.toString(storageStatusRepository.nextAvailableStorageLocation(requestedStorage));
                    registrationResponse.Settings.StorageLocation = recommendedStorage;

                    belsanoPreferences.setSettings(registrationResponse.Settings);

                    if (!recommendedStorage.equals(requestedStorage)) {
                        //La recommendedStorage no es igual a la requestedStorage entonces le
                        //avisamos al servidor el cambio
                        SendSettings();
                    }

                    if (belsanoPreferences.getChangeBackgroundMedia()) {
                        networkListener.onBackgroundMediaChange();
                    }

                    // Settings may change the REST and CDN URLs, so the web service is pointed at
                    // them again after they are stored.
                    webService.setUrl(belsanoPreferences.getRestUrl());

                    if (belsanoPreferences.getCdnServers() != null && belsanoPreferences.getCdnServers().size() > 0) {
                        webService.setCdnUrl(belsanoPreferences.getCdnServers().get(0).getServerUrl());
                    }

                }
            }

            belsanoPreferences.storageSettingsVersion(registrationResponse.SettingsVersion);
            belsanoPreferences.storageDeviceKey(registrationResponse.DeviceKey);
            belsanoPreferences.storageDevicePass(registrationResponse.DevicePassword);//TODO:Que pasa los tentantes que tienen password compartida
            // The queue stored here may be replaced later by a non-empty message queue returned in
            // onAuthenticated.
            belsanoPreferences.storageAmazonQueue(registrationResponse.DeviceQueue);

            /*Dado que el registro, genera al usuario y la password, necesitamos autenticarnos
            nuevamente antes de mandar llamar a otro servicio
            */
            if (!isAuthenticated()) {
                authenticate();
            }
            networkListener.onRegistration();
        } catch (Exception e) {
            logger.error("", e);
        }
    }


    /**
     * Stores the token first so the task updates and notifications below are sent with it. It then
     * sets up SQS, sends pending notifications, queues the Off and AppStart events, tells the
     * listener, sends an immediate beat and re-enables SQS polling. An exception is logged and
     * skips the remaining steps.
     */
    @Override
    public void onAuthenticated(AuthenticateResponse authenticateResponse) {
        try {
            sessionToken = authenticateResponse.getToken();
            appStateRepository.setToken(sessionToken);

            // A RestartPlayer task id saved before rebooting is reported done now and cleared at
            // once. A RestartApp task id is cleared only when its update did not fail, so a failed
            // report is tried again at the next authentication.
            if (belsanoPreferences.getSendRestartCompleteMessage() != null && !belsanoPreferences.getSendRestartCompleteMessage().equals("")) {
                updateTask(belsanoPreferences.getSendRestartCompleteMessage(), TaskStates.TASK_DONE, null);
                belsanoPreferences.storageSendRestartMessage("");
            }
            if (belsanoPreferences.getSendRestartAppCompleteMessage() != null && !belsanoPreferences.getSendRestartAppCompleteMessage().equals("")) {
                updateTask(belsanoPreferences.getSendRestartAppCompleteMessage(), TaskStates.TASK_DONE, new OnUpdateTaskCompleted() {
                    @Override
                    public void onUpdateTaskCompleted(boolean failed) {
                        if (!failed) {
                            belsanoPreferences.storageSendRestartAppMessage("");
                        }
                    }
                });
            }

            // A new SQS client is built from the media credentials on each authentication that
            // returns them, and the credentials are also kept in preferences.
            if (authenticateResponse.getMediaPassword() != null && authenticateResponse.getMediaUser() != null) {
                belsanoPreferences.storageAmazonPassword(authenticateResponse.getMediaPassword());
                belsanoPreferences.storageAmazonUser(authenticateResponse.getMediaUser());
                BasicAWSCredentials basicAWSCredentials = new BasicAWSCredentials(authenticateResponse.getMediaUser(), authenticateResponse.getMediaPassword());
                awsSqsAsyncClient = new AmazonSQSAsyncClient(basicAWSCredentials);
            }

            // The bucket, relative path and queue overwrite the stored values only when the
            // response supplies a non-empty one.
            if (authenticateResponse.getMediaBucket() != null && !authenticateResponse.getMediaBucket().equals("")) {
                belsanoPreferences.storageAmazonBucket(authenticateResponse.getMediaBucket());
            }

            if (authenticateResponse.getMediaRelativePath() != null && !authenticateResponse.getMediaRelativePath().equals("")) {
                belsanoPreferences.storageAmazonMediaRelativePath(authenticateResponse.getMediaRelativePath());
            }

            if (authenticateResponse.getMessageQueue() != null && !authenticateResponse.getMessageQueue().equals("")) {
                belsanoPreferences.storageAmazonQueue(authenticateResponse.getMessageQueue());
            }

            // Notifications queued while unauthenticated are sent now that a token exists, and
            // expired ones are removed.
            notificationManager.sendPendingNotifications();
            notificationManager.deleteExpiredNotifications();

            // A stored last-activity time means an earlier run ended. An Off event dated with that
            // time is queued, with the current time in its params, and the stored value is cleared
            // so the event is reported once.
            if (!belsanoPreferences.getLastDeviceActivity().equals("")) {
                PostNotificationRequest notificationRequest = new PostNotificationRequest();
                GregorianCalendar calendar = new GregorianCalendar();
                NotificationOffParams offParams = new NotificationOffParams();
                offParams.setDate(format.format(calendar.getTime()));
                Json json = new Json();
                json.setOutputType(OutputType.json);
                notificationRequest.setEventParams(json.toJson(offParams));
                notificationRequest.setEventDate(belsanoPreferences.getLastDeviceActivity());
                notificationRequest.setNotificationId(Crypto.getUUID());
                notificationRequest.setEventId("Off");
                processNotification(notificationRequest, null);
                belsanoPreferences.storageLastDeviceActivity("");
            }

            // AppStart is dated now and carries this instance's boot time in its params.
            if (!alreadyOn) {
                PostNotificationRequest notificationRequest = new PostNotificationRequest();
                GregorianCalendar calendar = new GregorianCalendar();
                alreadyOn = true;
                NotificationOnParams onParams = new NotificationOnParams();
                onParams.setDate(lastBelsanoBoot);
                Json json = new Json();
                json.setOutputType(OutputType.json);
                notificationRequest.setEventParams(json.toJson(onParams));
                notificationRequest.setEventDate(format.format(calendar.getTime()));
                notificationRequest.setNotificationId(Crypto.getUUID());
                notificationRequest.setEventId("AppStart");
                processNotification(notificationRequest, null);
            }
            networkListener.onAuthenticated();
            // An immediate beat brings settings, content and tasks without waiting for the first
            // beat tick.
            Beat();
            verifySqs = true;
        } catch (Exception e) {
            logger.error("", e);
        }

    }

    /**
     * Handles each beat reply. It resets the idle clock and replaces the token, then applies
     * settings, firmware, content, audio content, pending tasks and the download schedule in that
     * order. An exception anywhere is logged and skips the remaining steps for this reply.
     */
    @Override
    public void onBeat(BeatResponse beatResponse) {
        if (beatResponse != null) {
            try {
                GregorianCalendar gcal = new GregorianCalendar();
                // lastNetworkActivity is reset only by a beat reply, which stops offlineModeTimer
                // from cycling Wi-Fi.
                lastNetworkActivity = gcal.getTime();

                sessionToken = beatResponse.getToken();
                appStateRepository.setToken(sessionToken);

                // Settings are applied only when a non-empty version differs from the stored one.
                // The storage location is first replaced by the repository's recommendation, and a
                // change is reported back through SendSettings.
                if (beatResponse.SettingsVersion != null && !beatResponse.SettingsVersion.equals("")) {
                    if (!belsanoPreferences.getSettingsVersion().equals(beatResponse.SettingsVersion)) {
                        belsanoPreferences.storageSettingsVersion(beatResponse.SettingsVersion);

                        if (beatResponse.Settings.StorageLocation != null) {
                            String requestedStorage = beatResponse.Settings.StorageLocation;
                            String recommendedStorage = Integer.toString(storageStatusRepository.nextAvailableStorageLocation(requestedStorage));
                            beatResponse.Settings.StorageLocation = recommendedStorage;

                            belsanoPreferences.setSettings(beatResponse.Settings);

                            if (!recommendedStorage.equals(requestedStorage)) {
                                //La recommendedStorage no es igual a la requestedStorage entonces le
                                //avisamos al servidor el cambio
                                SendSettings();
                            }
                        }

                        belsanoPreferences.setSettings(beatResponse.Settings);

                        if (belsanoPreferences.getChangeBackgroundMedia()) {
                            networkListener.onBackgroundMediaChange();
                        }

                        webService.setUrl(belsanoPreferences.getRestUrl());
                        if (belsanoPreferences.getSettings().CdnServers != null && belsanoPreferences.getSettings().CdnServers.size() > 0) {
                            webService.setCdnUrl(belsanoPreferences.getSettings().CdnServers.get(0).getServerUrl());
                        }
                    }
                }

                // Checked on every beat, so an upgrade is requested as soon as the server reports
                // a different firmware code.
                checkFirmware(beatResponse.FirmwareVersion);

                if (beatResponse.ContentVersion != null) {
                    if (beatResponse.Content != null) {
                        try {
                            ContentVersion newContentVersion = new ContentVersion(beatResponse.ContentVersion);
                            ContentVersion currentContentVersion = new ContentVersion(belsanoPreferences.getContentVersion());
                            // The listener is told of a channel change when the channel id differs
                            // or the new version is "0.0". A comparison that throws is logged, and
                            // the new version is still stored.
                            if (newContentVersion.getChannelId() != currentContentVersion.getChannelId() || newContentVersion.toString().equals("0.0")) {
                                networkListener.onChannelChanged();
                            }
                        } catch (Exception e) {
                            logger.error("Comparing Content Version", e);
                        }
                        belsanoPreferences.storageContentVersion(beatResponse.ContentVersion);
                        if (beatResponse.Content.ActualChannel != null && beatResponse.Content.ActualChannel.Name != null) {
                            belsanoPreferences.storageLastChannelName(beatResponse.Content.ActualChannel.Name);
                        }
                    }
                }

                /*
                Extraccion del AudioContentVersion
                 */
                if (beatResponse.AudioContentVersion != null) {
                    try {
                        ContentVersion newContentVersion = new ContentVersion(beatResponse.AudioContentVersion);
                        ContentVersion currentContentVersion = new ContentVersion(belsanoPreferences.getAudioContentVersion());
                        // Audio content signals a change only when the channel id differs; the new
                        // version object is passed along, and the version is stored either way.
                        if (newContentVersion.getChannelId() != currentContentVersion.getChannelId()) {
                            networkListener.onAudioChannelChanged(newContentVersion);
                        }
                    } catch (Exception e) {
                        logger.error("Comparing Audio Content Version", e);
                    }

                    belsanoPreferences.storageAudioContentVersion(beatResponse.AudioContentVersion);
                }

                /**
                 * Se valida si tiene tareas pendientes y se ejecutan
                 */
                if (beatResponse.PendingTasks != null) {
                    if (beatResponse.PendingTasks.size() > 0) {
                        // Each pending task goes through the beat form of verifyAdminTasks, which
                        // has no SQS message to delete and stores its result in verifySqs.
                        for (TaskParams task : beatResponse.PendingTasks) {
                            verifyAdminTasks(task);
                        }
                    }
                }

                // The audio channel id is saved before the listener receives the channel content.
                if (beatResponse.AudioContent != null) {
                    if (beatResponse.AudioContent.ActualAudioChannel != null) {
                        belsanoPreferences.storageLastAudioChannelId(beatResponse.AudioContent.ActualAudioChannel.AudioChannelId);
                        networkListener.onAudioChannelContentUpdated(beatResponse.AudioContent.ActualAudioChannel);
                    }
                }

                // When the reply carries current channel content, it goes to the listener.
                // Otherwise the stored download schedule is scanned, and the listener is told
                // once, at the first window that contains the current time.
                if (beatResponse.Content != null && beatResponse.Content.ActualChannel != null) {
                    networkListener.onChannelContentUpdated(beatResponse.Content.ActualChannel);
                } else if (belsanoPreferences.getDownloadSchedule() != null && !belsanoPreferences.getDownloadSchedule().isEmpty()) {
                    for (DownloadSchedule downloadTime : belsanoPreferences.getDownloadSchedule()) {
                        if (inRangeToDownload(downloadTime)) {
                            networkListener.onDownloadScheduleEnabled();
                            //TODO: Actualmente estamos atendiendo solo el primer elemento de la lista
                            break;
                        }
                    }
                }
            } catch (Exception e) {
                logger.error("Error en el Beat", e);
            }
        }
    }

    /**
     * Returns true only when all three DateTimeTool checks pass; each later check runs only after
     * the earlier ones succeed.
     */
    private boolean inRangeToDownload(DownloadSchedule downloadTime) {
        boolean inRange = false;
        final boolean isSameDay = DateTimeTool.timeInTheRange(downloadTime);
        if (isSameDay) {
            inRange = DateTimeTool.initialTimeInRange(downloadTime);
            if (inRange) {
                inRange = DateTimeTool.finalTimeInRange(downloadTime);
            }
        }
        return inRange;
    }

    /**
     * On the master, a server socket on the configured sync port is created once. On any other
     * device with a master configured, a client socket to the master URL is created once, then
     * reconnected on later ticks whenever it is not connected.
     */
    private void validateSyncState() {
        if (belsanoPreferences.getIsMaster()) {
            if (serverSyncWebSocket == null) {
                serverSyncWebSocket = new ServerSyncWebSocket(belsanoPreferences.getSyncPort());
            }

        } else {
            if (!belsanoPreferences.getIsMaster() && belsanoPreferences.getMasterDevice() != null) {
                isSlave = true;
                if (clientSyncWebSocket == null) {
                    clientSyncWebSocket = new ClientSyncWebSocket(belsanoPreferences.getMasterDevice().getUrl());
                    clientSyncWebSocket.setListener(this);
                } else {
                    if (!clientSyncWebSocket.isConnected()) {
                        clientSyncWebSocket.connect(belsanoPreferences.getMasterDevice().getUrl());
                    }
                }
            }
        }
    }

    public boolean isSlave() {
        return isSlave;
    }

    /**
     * Sync checks start from the next syncCheckerTimer tick; nothing in this class turns them off.
     */
    public void enableSynchronization() {
        syncEnable = true;
    }

    public void enableQMS() {
        queueManagamentSystem = true;
    }

    /**
     * Only a master has a server socket, so on a slave, or before the first sync check, this does
     * nothing.
     */
    public void syncMessage(SyncMessage syncMessage) {
        if (serverSyncWebSocket != null) {
            serverSyncWebSocket.sendSyncMessage(syncMessage);
        }
    }

    /**
     * Firmware strings have the form platform|code. With a root-folder install, any different
     * android code, higher or lower, requests that firmware: server android|57 against installed
     * 56 requests code "57". Nothing is requested while an upgrade is running or auto update is
     * off.
     */
    private void checkFirmware(String fwVersion) {
        if (RootOptions.isInstalledOnRootFolder()){
            // updatingBelsano blocks a second firmware request while a download or install is
            // running.
            if (!updatingBelsano) {
                try {
                    if (belsanoPreferences.getAutoUpdate()) {
                        if (fwVersion != null) {
                            if (fwVersion.split("\\|")[0].equals("android")) {
                                // parseInt throws on a non-numeric code, and the catch below logs
                                // it.
                                if (Integer.parseInt(fwVersion.split("\\|")[1]) != PlatformUtilities.getVersionCode(context)) {
                                    GetFirmwareRequest getFirmwareRequest = new GetFirmwareRequest();
                                    getFirmwareRequest.setCode(fwVersion.split("\\|")[1]);
                                    getFirmwareRequest.setPlatform("android");
                                    webService.GetFirmware(sessionToken, getFirmwareRequest);
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                    logger.error("", e);
                }
            }
        }else {
            // Without a root-folder install a mismatch is only logged, and auto update is switched
            // off on every beat.
            if (belsanoPreferences.getAutoUpdate()) {
                if (fwVersion != null) {
                    if (fwVersion.split("\\|")[0].equals("android")) {
                        if (Integer.parseInt(fwVersion.split("\\|")[1]) != PlatformUtilities.getVersionCode(context)) {
                            logger.error("Cant upgrade, no installed On root folder");
                        }
                    }
                }
            }
            belsanoPreferences.storageAutoUpdate(false);
        }
    }

    /**
     * Drops the token and reports the status code as an HTTP error.
     */
    @Override
    public void onAuthenticationProblem(int statusCode) {
        cleanToken();
        onHttpError(statusCode, "onAuthenticationProblem");
    }

    /**
     * Stores the new settings version, and the refreshed token when one is present.
     */
    @Override
    public void onSettingsUpdated(UpdateSettingsResponse settingsUpdatedResponse) {
        if (settingsUpdatedResponse != null) {
            if (settingsUpdatedResponse.SettingsVersion != null) {
                belsanoPreferences.storageSettingsVersion(settingsUpdatedResponse.SettingsVersion);
            }
            if (settingsUpdatedResponse.getToken() != null) {
                sessionToken = settingsUpdatedResponse.getToken();
                appStateRepository.setToken(sessionToken);
            }
        }
    }

    /**
     * Keeps the token returned with a task update, if there is one.
     */
    @Override
    public void onUpdateTaskResponse(UpdateTaskResponse updateTaskResponse) {
        if (updateTaskResponse != null) {
            if (updateTaskResponse.getToken() != null) {
                sessionToken = updateTaskResponse.getToken();
                appStateRepository.setToken(sessionToken);
            }
        }
    }


    /**
     * Same token refresh for a single notification post.
     */
    @Override
    public void onPostNotificationResponse(PostNotificationResponse postNotificationResponse) {
        if (postNotificationResponse != null) {
            if (postNotificationResponse.getToken() != null) {
                sessionToken = postNotificationResponse.getToken();
                appStateRepository.setToken(sessionToken);
            }
        }
    }

    /**
     * Same token refresh for a batch notification post.
     */
    @Override
    public void onPostNotificationsResponse(NotificationsIdsResponse notificationsIdsResponse) {
        if (notificationsIdsResponse != null) {
            if (notificationsIdsResponse.getToken() != null) {
                sessionToken = notificationsIdsResponse.getToken();
                appStateRepository.setToken(sessionToken);
            }
        }
    }

    /**
     * A reply with a download URL starts the APK download, passing the expected MD5 and using the
     * firmware code as the version.
     */
    @Override
    public void onGetFirmwareResponse(GetFirmwareResponse getFirmwareResponse) {
        if (getFirmwareResponse != null) {
            if (getFirmwareResponse.getDownloadUrl() != null) {
                UpdateBelsano(getFirmwareResponse.getDownloadUrl(), getFirmwareResponse.getMd5(), String.valueOf(getFirmwareResponse.getCode()));
            }
        }
    }

    @Override
    public void onGetLatestFirmwareResponse(GetFirmwareResponse getFirmwareResponse) {
    }

    /**
     * Also reached from authenticate when the key or password is blank. The listener is told with
     * an empty message, and while the credentials stay blank every connectivity tick repeats this
     * path without a network call.
     */
    @Override
    public void onInvalidCredentials() {
        // Reset the stored credentials
        belsanoPreferences.storageDevicePass("");
        belsanoPreferences.storageDeviceKey("");
        cleanToken();
        networkListener.onRegistrationFailed("");
    }

    /**
     * Sets the system clock from the server's calendar through PlatformUtilities.
     */
    @Override
    public void onServerTimeUpdated(AxDateTime serverTime) {
        PlatformUtilities.setDateTime(serverTime.getCalendar());
    }

    /**
     * Keeps each missing media resource whose MultimediaId appears in the returned ids, then
     * requests a forced download of those resources with their total size. Nothing happens when no
     * media is missing or none match.
     */
    @Override
    public void onMediaIdsResponse(final ArrayList<String> mediaIds) {
        ArrayList<MediaResource> mediaResourceToDownload = new ArrayList<>();
        List<MediaResource> mediaResources = MediaManager.getInstance(context).getMissingMedia();
        // TODO: this processing below (matching ids with resources) should be done in the MediaManager with a thread to not block the main one.
        if (mediaResources.size() > 0) {
            for (int i = 0; i < mediaIds.size(); i++) {
                for (int j = 0; j < mediaResources.size(); j++) {
                    if (mediaIds.get(i).equals(mediaResources.get(j).MultimediaId)) {
                        mediaResourceToDownload.add(mediaResources.get(j));
                    }
                }
            }
            if (mediaResourceToDownload.size() > 0) {
                MediaManager.getInstance(context).forcedDownloadRequest(
                        mediaResourceToDownload,
                        MediaManager.getInstance(context).getTotalMissingMediaSize(mediaResourceToDownload));
            }
        }
    }

    private void showMessageRequest(String logMessage) {
        if (belsanoPreferences.getShowNotifications()) {
            if (networkListener != null) {
                networkListener.showMessageRequest(logMessage);
            }
        }
    }

    /**
     * Long-polls the queue for up to 12 s and at most 5 messages, handles each by action and
     * deletes it. A Task whose handler keeps its message ends the whole batch early, and messages
     * not yet handled stay in the queue to be received again once their SQS visibility timeout
     * passes. synchronized stops two polls from overlapping.
     */
    private synchronized void verifySqsTasks() {
        // Cleared first so a timer tick during this poll does not start another; finally sets it
        // back.
        verifySqs = false;
        try {
            ReceiveMessageRequest receiveMessageRequest = new ReceiveMessageRequest(belsanoPreferences.getAmazonQueue());
            receiveMessageRequest.setWaitTimeSeconds(12);
            receiveMessageRequest.setMaxNumberOfMessages(5);
            ReceiveMessageResult receiveMessageResult = awsSqsAsyncClient.receiveMessage(receiveMessageRequest);

            if (receiveMessageResult.getMessages().size() > 0) {
                for (Message message : receiveMessageResult.getMessages()) {
                    try {
                        // Each message body holds an action name and a params string that is
                        // parsed again for that action.
                        Gson gson = new GsonBuilder().create();
                        SqsMessage sqsMessage = gson.fromJson(message.getBody(), SqsMessage.class);
                        if (sqsMessage != null) {
                            if (sqsMessage.getAction() != null && !sqsMessage.getAction().equals("")) {
                                switch (sqsMessage.getAction()) {
                                    // UpdateContent asks for a beat only when the new version
                                    // differs in channel id or channel version. The stored content
                                    // version is reset first so the beat treats all content as
                                    // new.
                                    case "UpdateContent":
                                        try {
                                            UpdateContentParams updateContent = gson.fromJson(sqsMessage.getParams(), UpdateContentParams.class);
                                            if (updateContent != null)
                                            {
                                                if (updateContent.getContentVersion() != null
                                                    && !updateContent.getContentVersion().equals(""))
                                                    {
                                                        if (!updateContent.getContentVersion()
                                                            .equals(belsanoPreferences.getContentVersion())) {
                                                            ContentVersion newVersion = new ContentVersion(updateContent.getContentVersion());
                                                            ContentVersion currentVersion = new ContentVersion(belsanoPreferences.getContentVersion());
                                                            if (newVersion.getChannelId() != currentVersion.getChannelId()
                                                                || newVersion.getChannelVersion() != currentVersion.getChannelVersion())
                                                            {
                                                                belsanoPreferences.resetContentVersion();//Se resetea log versionContent para volver a validar contextos
                                                                Beat();
                                                            }
                                                        }
                                                    }
                                            }
                                        } catch (Exception e) {
                                            logger.error("Message UpdateContent with wrong params", e);
                                        }
                                        break;
                                    // UpdateAudioContent applies the same test but triggers the
                                    // beat without resetting the stored audio version.
                                    case "UpdateAudioContent":
                                        try {
                                            UpdateAudioContentParams updateContent = gson.fromJson(sqsMessage.getParams(), UpdateAudioContentParams.class);
                                            if (updateContent != null)
                                            {
                                                if (updateContent.getAudioContentVersion() != null
                                                    && !updateContent.getAudioContentVersion().equals(""))
                                                    {
                                                        if ( ! updateContent.getAudioContentVersion()
                                                            .equals(belsanoPreferences.getAudioContentVersion()))
                                                            {
                                                                ContentVersion newVersion = new ContentVersion(updateContent.getAudioContentVersion());
                                                                ContentVersion currentVersion = new ContentVersion(belsanoPreferences.getAudioContentVersion());
                                                                if (newVersion.getChannelId() != currentVersion.getChannelId() || newVersion.getChannelVersion() != currentVersion.getChannelVersion()) {
                                                                    //TODO: En este punto se requiere un beat para pedir el nuevo audioContent??
                                                                    Beat();
                                                                }
                                                            }
                                                    }
                                            }
                                        } catch (Exception e) {
                                            logger.error("Message UpdateAudioContent with wrong params", e);
                                        }
                                        break;
                                    // UpdateSettings applies the settings as a beat reply would,
                                    // then reports HardwareRotation. Boolean.parseBoolean counts
                                    // only "true", in any letter case, as true.
                                    case "UpdateSettings":
                                        try {
                                            UpdateSettingsParams updateSettings = gson.fromJson(sqsMessage.getParams(), UpdateSettingsParams.class);
                                            if (updateSettings != null) {
                                                if (updateSettings.getSettingsVersion() != null && !updateSettings.getSettingsVersion().equals("")) {
                                                    if (!updateSettings.getSettingsVersion().equals(belsanoPreferences.getSettingsVersion())) {
                                                        belsanoPreferences.storageSettingsVersion(updateSettings.getSettingsVersion());
                                                        String requestedStorage = updateSettings.Settings.StorageLocation;
                                                        String recommendedStorage = Integer.toString(storageStatusRepository.nextAvailableStorageLocation(requestedStorage));
                                                        updateSettings.Settings.StorageLocation = recommendedStorage;
                                                        belsanoPreferences.setSettings(updateSettings.Settings);
                                                        if (!recommendedStorage.equals(requestedStorage)) {
                                                            //La recommendedStorage no es igual a la requestedStorage entonces le
                                                            //avisamos al servidor el cambio
                                                            SendSettings();
                                                        }
                                                        if (belsanoPreferences.getChangeBackgroundMedia()) {
                                                            networkListener.onBackgroundMediaChange();
                                                        }

                                                        webService.setUrl(belsanoPreferences.getRestUrl());
                                                        if (belsanoPreferences.getSettings().CdnServers != null && belsanoPreferences.getSettings().CdnServers.size() > 0) {
                                                            webService.setCdnUrl(belsanoPreferences.getSettings().CdnServers.get(0).getServerUrl());
                                                        }
                                                        networkListener.onHardwareRotationCheck(Boolean.parseBoolean(updateSettings.Settings.HardwareRotation));
                                                    }
                                                }
                                            }
                                        } catch (Exception e) {
                                            logger.error("Message UpdateSettings with wrong params", e);
                                        }
                                        break;
                                    case "Task":
                                        try {
                                            TaskParams taskParams = gson.fromJson(sqsMessage.getParams(), TaskParams.class);
                                            // A false result means the task took over the message
                                            // (restart, log upload or screenshot). The method
                                            // returns so this message is not deleted, and the rest
                                            // of the batch is left for a later poll.
                                            if (!verifyAdminTasks(taskParams, message)) {
                                                return; // El mensaje Sqs ya no es borrado hasta que se hace el updateTask en verifyAdminTasks()
                                            }
                                        } catch (Exception e) {
                                            logger.error("Message Task with wrong params", e);
                                        }
                                        break;
                                    default:
                                        //cmd not recognized
                                        break;
                                }
                            } else {
                                //cmd not provided
                            }
                        } else {
                            //current message not valid by providing empty object SqsMessage.
                        }
                        // Unknown actions, messages without an action and params that fail to
                        // parse are still deleted, so they are not delivered again.
                        deleteSqsMessage(message); // Borramos mensajes que no necesitan update Task
                    } catch (Exception e) {
                        logger.error("Reading message " + message.getBody(), e);
                    }
                }
            }
        } catch (Exception e) {
            // String.valueOf turns a null message into "null", so the checks cannot throw. The
            // listed HTTP failures are not logged.
            String errorMessage = String.valueOf(e.getMessage());
            if (!(errorMessage.contains("Unable to execute HTTP request: Read timed out")
                    || errorMessage.contains("Unable to execute HTTP request: Unable to resolve host")
                    || errorMessage.contains("Unable to execute HTTP request: failed to connect")
                    || errorMessage.contains("Unable to execute HTTP request: Unable to create application data")
                    || errorMessage.contains("Unable to execute HTTP request: SSL handshake timed out")
                    || errorMessage.contains("Unable to execute HTTP request: timeout"))) {
                logger.error("", e);
            }
        } finally {
            verifySqs = true;
        }
    }

    /**
     * Beat form. With no SQS message the deletes do nothing, and the result is written to
     * verifySqs, so a task that returns false, such as RestartApp, pauses SQS polling until
     * something sets the flag again.
     */
    private void verifyAdminTasks(TaskParams task) {
        verifySqs = verifyAdminTasks(task, null);
    }

    /**
     * Runs one admin task and reports its state with updateTask. The result tells the caller
     * whether it may delete the SQS message: true means the task is finished here, false means the
     * message was already deleted or was handed to another component. A null task, a blank
     * operation or an exception returns true.
     */
    private boolean verifyAdminTasks(TaskParams task, Message msg) {
        try {
            Json json = new Json();
            // Unknown fields in task params are ignored, so extra server fields do not break
            // parsing.
            json.setIgnoreUnknownFields(true);
            json.setOutputType(OutputType.minimal);

            if (task != null) {
                if (task.getOperation() != null && !task.getOperation().equals("")) {
                    logger.info("Operation " + task.getOperation() + " requested. Task ID: " + task.getTaskId());
                    switch (task.getOperation()) {
                        case "RestartPlayer":
                        {
                            //Cuando nos mandan el RestartPlayer, matamos el proceso para que se reinicie el celular,
                            //Entonces cambiamos el estatus del mensaje para que se atienda cuando reinicie nuevamente
                            deleteSqsMessage(msg);
                            // The task id is stored before restarting so onAuthenticated reports
                            // it done after the reboot. The message was deleted just above because
                            // a successful restart returns false, and nothing would delete it
                            // later.
                            belsanoPreferences.storageSendRestartMessage(task.getTaskId());
                            if (RestartUtilities.RestartDevice()) {
                                return false;
                            }

                            // When the restart is refused, the stored id is cleared and the task
                            // is reported incomplete with the reason.
                            belsanoPreferences.storageSendRestartMessage("");
                            logger.info("El dispositivo no se encuentra rooteado");
                            String taskComplete = "El dispositivo no se encuentra rooteado";
                            updateTask(task.getTaskId(), TaskStates.TASK_INCOMPLETE, taskComplete, null);
                            return true;
                        }
                        // A restart happens only when the stored RestartApp id is empty, so a
                        // repeated RestartApp task does not restart again while one is pending; a
                        // null stored value also skips it. False is returned in every case.
                        case "RestartApp":
                            //Cuando nos mandan el RestartApp, matamos el proceso para que se reinicie la app,
                            //Entonces cambiamos el estatus del mensaje para que se atienda cuando reinicie nuevamente
                            if (belsanoPreferences.getSendRestartAppCompleteMessage() != null &&
                                    belsanoPreferences.getSendRestartAppCompleteMessage().equals("")) {

                                deleteSqsMessage(msg);
                                belsanoPreferences.storageSendRestartAppMessage(task.getTaskId());
                                RestartApp(task.getTaskId());
                            }
                            return false;
                        case "CleanLog":
                            //TODO: add methods to the FileRepository to add specifc logic to each file extension, based on this recreatedMethods
                            try {
                                // The log folder is cleaned before the temporary folder, and &&
                                // skips the temporary folder when the log folder fails. The logger
                                // is configured again after success because its files were
                                // removed.
                                final String filesPath = this.fileRepository.getFolderPathByName(this.appStateRepository.getStorageRootPath(), FolderName.LOG);
                                final String tempPath = this.fileRepository.getFolderPathByName(this.appStateRepository.getStorageRootPath(), FolderName.TEMPORAL);
                                final boolean cleaned = this.fileRepository.cleanFolder(filesPath) && this.fileRepository.cleanFolder(tempPath);
                                if (cleaned) {
                                    LoggerManager.configure(this.context);
                                    updateTask(task.getTaskId(), TaskStates.TASK_DONE, null);
                                } else {
                                    logger.info("Ocurrió un error intentando eliminar el archivos");
                                    String taskComplete = "Ocurrió un error intentando eliminar el archivos";
                                    updateTask(task.getTaskId(), TaskStates.TASK_INCOMPLETE, taskComplete, null);
                                }
                            } catch (Exception e) {
                                logger.error("CleanLog", e);
                                String taskComplete = "Ocurrió un error intentando eliminar el archivos";
                                updateTask(task.getTaskId(), TaskStates.TASK_INCOMPLETE, taskComplete, null);
                            }
                            return true;
                        case "Log":
                            // The upload takes over the message and the task report; false keeps
                            // this class from deleting the message.
                            MediaManager.getInstance(this.context).uploadLog(task.getTaskId(), msg);
                            return false;
                        case "ScreenShot":
                        {
                            //Get scale and quality screenshot params
                            int scale = 50;
                            // Both default to 50, and a zero in the params keeps the default:
                            // scale 0 with quality 80 uses 50 and 80.
                            int quality = 50;
                            try {
                                if (task.getParams() != null) {
                                    ScreenshotParams screenshotParams = json.fromJson(ScreenshotParams.class, task.getParams());
                                    if (screenshotParams != null) {
                                        if (screenshotParams.getScale() != 0) {
                                            scale = screenshotParams.getScale();
                                        }
                                        if (screenshotParams.getQuality() != 0) {
                                            quality = screenshotParams.getQuality();
                                        }
                                    }
                                }

                                // A rooted device captures the screen itself. Otherwise the
                                // listener captures it and later calls notifyScreenshotResponse or
                                // notifyScreenshotProblem with the same message.
                                if (RootOptions.isRooted()) {
                                    android.graphics.Bitmap screenShotPath = TakeScreenshot.SystemCapture(scale, quality);
                                    if (screenShotPath != null) {
                                        MediaManager.getInstance(this.context).uploadScreenshot(task.getTaskId(), msg);
                                    } else {
                                        logger.info("Error creando el screenshot");
                                        String taskComplete = "Error creando el screenshot";
                                        updateTask(task.getTaskId(), TaskStates.TASK_INCOMPLETE, taskComplete, null);
                                        deleteSqsMessage(msg);
                                        // After a failed system capture, the task is reported
                                        // incomplete and the message deleted. The listener is also
                                        // asked to capture, and true is returned.
                                        networkListener.onScreenshotRequest(task.getTaskId(), msg, scale, quality);
                                        return true;
                                    }
                                } else {
                                    networkListener.onScreenshotRequest(task.getTaskId(), msg, scale, quality);
                                }
                                // False leaves the message for the upload or the listener's
                                // callback to finish.
                                return false;
                            } catch (Exception e) {
                                logger.error("ScreenShot", e);
                                String taskComplete = "Error creando el screenshot";
                                updateTask(task.getTaskId(), TaskStates.TASK_INCOMPLETE, taskComplete, null);
                                deleteSqsMessage(msg);
                            }
                            return true;
                        }
                        case "CleanAllMedia":
                        {
                            final String path = this.fileRepository.getFolderPathByName(this.appStateRepository.getStorageRootPath(), FolderName.MEDIA);
                            final boolean cleaned = this.fileRepository.cleanFolder(path);
                            if (cleaned) {
                                // Both content versions are reset so the beat that follows treats
                                // all content as new and requests it again.
                                belsanoPreferences.resetContentVersion();
                                belsanoPreferences.resetAudioContentVersion();
                                updateTask(task.getTaskId(), TaskStates.TASK_DONE, null);
                                //Se manda llamar un Beat para traer los mandatos de la versionAudio y version Content
                                Beat();
                            } else {
                                logger.info("Ocurrió un error intentando eliminar las multimedias");
                                String taskComplete = "Ocurrió un error intentando eliminar las multimedias";
                                updateTask(task.getTaskId(), TaskStates.TASK_INCOMPLETE, taskComplete, null);
                            }
                            return true;
                        }
                        case "CleanUnusedMedia":
                            try {
                                CleanUnusedParams cleanUnusedParams = json.fromJson(CleanUnusedParams.class, task.getParams());
                                if (cleanUnusedParams != null) {
                                    if (cleanUnusedParams.getMultimediaIds() != null && !cleanUnusedParams.getMultimediaIds().equals("")) {
                                        // The first id is dropped and the rest are trimmed: "5,10,
                                        // 11" gives [10, 11]. Empty or missing ids report nothing,
                                        // but true is still returned.
                                        String[] ids = cleanUnusedParams.getMultimediaIds().split(",");
                                        List<String> fullmediaIdList = new ArrayList<>(ids.length);
                                        int i = 0;
                                        for (String id : ids) {
                                            if (i == 0) { // se omite el primer id
                                                i++;
                                            } else {
                                                fullmediaIdList.add(id.trim());
                                            }
                                        }
                                        this.fileRepository.deleteUnusedFilesFolder(this.appStateRepository.getStorageRootPath(), FolderName.MEDIA, fullmediaIdList);
                                        updateTask(task.getTaskId(), TaskStates.TASK_DONE, null);
                                    }
                                }
                            } catch (Exception e) {
                                logger.error("CleanUnusedMedia", e);
                                String taskComplete = "Ocurrió un error intentando eliminar los datos del canal";
                                updateTask(task.getTaskId(), TaskStates.TASK_INCOMPLETE, taskComplete, null);
                            }
                            return true;
                        case "CleanAll": //DeleteMedia + CleanData (channel folder)
                        {
                            final String storageRoot = this.appStateRepository.getStorageRootPath();
                            // The directory tree under the storage root is checked before
                            // cleaning. The channel folder is cleaned first, and the media folder
                            // only if that succeeded.
                            this.fileRepository.checkDirectoryTree(storageRoot);
                            final String channelFolder = this.fileRepository.getFolderPathByName(storageRoot, FolderName.CHANNEL);
                            final String mediaFolder = this.fileRepository.getFolderPathByName(storageRoot, FolderName.MEDIA);
                            final boolean cleaned = this.fileRepository.cleanFolder(channelFolder) && this.fileRepository.cleanFolder(mediaFolder);
                            if (cleaned) {
                                belsanoPreferences.resetContentVersion();
                                belsanoPreferences.resetAudioContentVersion();
                                updateTask(task.getTaskId(), TaskStates.TASK_DONE, null);
                                //Se manda llamar un Beat para traer los mandatos de la versionAudio y version Content
                                Beat();
                            } else {
                                logger.info("Ocurrió un error intentando eliminar las multimedias y los datos del canal");
                                String taskComplete = "Ocurrió un error intentando eliminar las multimedias y los datos del canal";
                                updateTask(task.getTaskId(), TaskStates.TASK_INCOMPLETE, taskComplete, null);
                            }
                            return true;
                        }
                        case "CleanData": //CleanData (channel folder)
                        {
                            final String storageRoot = this.appStateRepository.getStorageRootPath();
                            this.fileRepository.checkDirectoryTree(storageRoot);
                            final String channelFolder = this.fileRepository.getFolderPathByName(storageRoot, FolderName.CHANNEL);
                            // Only the channel folder is cleaned, but both content versions are
                            // still reset before the beat.
                            final boolean cleaned = this.fileRepository.cleanFolder(channelFolder);
                            if (cleaned) {
                                belsanoPreferences.resetContentVersion();
                                belsanoPreferences.resetAudioContentVersion();
                                updateTask(task.getTaskId(), TaskStates.TASK_DONE, null);
                                //Se manda llamar un Beat para traer los mandatos de la versionAudio y version Content
                                Beat();
                            } else {
                                logger.info("Ocurrió un error intentando eliminar los datos del canal");
                                String taskComplete = "Ocurrió un error intentando eliminar los datos del canal";
                                updateTask(task.getTaskId(), TaskStates.TASK_INCOMPLETE, taskComplete, null);
                            }
                            return true;
                        }
                        case "CleanMedia": //DeleteMedia
                            try {
                                CleanMediaParams cleanMediaParams = json.fromJson(CleanMediaParams.class, task.getParams());
                                if (cleanMediaParams != null) {
                                    if (cleanMediaParams.getMultimediaIds() != null && !cleanMediaParams.getMultimediaIds().equals("")) {
                                        // As with CleanUnusedMedia, the first id is skipped. The
                                        // listed files are deleted and both versions reset, but no
                                        // beat is sent here.
                                        String[] ids = cleanMediaParams.getMultimediaIds().split(",");
                                        List<String> fullmediaIdList = new ArrayList<>(ids.length);
                                        int i = 0;
                                        for (String id : ids) {
                                            if (i == 0) {// se omite el primer id
                                                i++;
                                            } else {
                                                fullmediaIdList.add(id);
                                            }
                                        }
                                        this.fileRepository.deleteFilesFolder(this.appStateRepository.getStorageRootPath(), FolderName.MEDIA, fullmediaIdList);
                                        belsanoPreferences.resetContentVersion();
                                        belsanoPreferences.resetAudioContentVersion();
                                        updateTask(task.getTaskId(), TaskStates.TASK_DONE, null);
                                    }
                                }
                            } catch (Exception e) {
                                logger.error("CleanMedias", e);
                                updateTask(task.getTaskId(), TaskStates.TASK_INCOMPLETE, e.getMessage(), null);
                            }
                            return true;
                        case "RequestMedia":
                            try{
                                List<File> mediaFiles = this.fileRepository.getFileListByFolder(this.appStateRepository.getStorageRootPath(), FolderName.MEDIA);
                                StringBuilder listOfMediaFiles = new StringBuilder();
                                String separator = "";
                                for(File mediaFile : mediaFiles){
                                    // The comma is left off the last file: files a.mp4 and b.png
                                    // give "a.mp4,b.png", and an empty folder gives an empty
                                    // result.
                                    separator = mediaFile.equals(mediaFiles.get(mediaFiles.size()-1)) ? "" : ",";
                                    listOfMediaFiles.append(mediaFile.getName()).append(separator);
                                }
                                updateTask(task.getTaskId(), TaskStates.TASK_DONE, listOfMediaFiles.toString(), null);
                                this.Beat();
                            }catch (Exception e) {
                            logger.error("RequestMedia", e);
                            final String taskComplete = "Ocurrió un error intentando listar las medias existentes en el dispositivo";
                            updateTask(task.getTaskId(), TaskStates.TASK_INCOMPLETE, taskComplete, null);
                        }
                            return true;
                        case "ForceDownload":
                            try {
                                ForceDownloadParams forceDownloadParams = json.fromJson(ForceDownloadParams.class, task.getParams());
                                if (forceDownloadParams != null) {
                                    if (!forceDownloadParams.getItemId().equals("")) {
                                        if (!forceDownloadParams.getChannelId().equals("")) {
                                            String deviceKey = belsanoPreferences.getDeviceKey();
                                            String devicePass = belsanoPreferences.getDevicePass();
                                            // Asks the server for the item's media ids using the
                                            // stored credentials; the reply is handled in
                                            // onMediaIdsResponse. The task is marked done as soon
                                            // as the request is issued.
                                            webService.getMediaList(deviceKey, devicePass, forceDownloadParams.getChannelId(), forceDownloadParams.getItemId());
                                            updateTask(task.getTaskId(), TaskStates.TASK_DONE, null);
                                        }
                                    }
                                }
                            } catch (Exception e) {
                                logger.error("ForceDownload", e);
                                updateTask(task.getTaskId(), TaskStates.TASK_INCOMPLETE, e.getMessage(), null);
                            }
                            return true;
                        case "GoTo":
                            try {
                                GoToParams goToParams = json.fromJson(GoToParams.class, task.getParams());
                                if (goToParams != null) {
                                    // A zero item id does nothing and reports nothing, and true
                                    // still releases the message.
                                    if (goToParams.getItemId() != 0) {
                                        networkListener.onGoTo(goToParams.getItemId());
                                        updateTask(task.getTaskId(), TaskStates.TASK_DONE, null);
                                    }
                                }
                            } catch (Exception e) {
                                logger.error("GoTo", e);
                                updateTask(task.getTaskId(), TaskStates.TASK_INCOMPLETE, e.getMessage(), null);
                            }
                            return true;
                        case "FindDevice":
                            try {
                                FindDeviceParams findDeviceParams = json.fromJson(FindDeviceParams.class, task.getParams());
                                if (findDeviceParams != null) {
                                    // A zero duration is ignored the same way.
                                    if (findDeviceParams.getDuration() != 0) {
                                        networkListener.onFindDevice(findDeviceParams.getDuration());
                                        updateTask(task.getTaskId(), TaskStates.TASK_DONE, null);
                                    }
                                }
                            } catch (Exception e) {
                                logger.error("FindDevice", e);
                                String taskComplete = e.getMessage();
                                updateTask(task.getTaskId(), TaskStates.TASK_INCOMPLETE, taskComplete, null);
                            }
                            return true;
                        case "ScreenOff":
                            // ScreenOff also sets a flag in app state. Both screen tasks are saved
                            // through Room on a background thread and reported done right away,
                            // before the insert finishes.
                            this.appStateRepository.setScreenOffFromAdminTask(true);
                            persistAdminTask(task.getTaskId(), AdminTaskEntity.Operation.SCREEN_OFF);
                            updateTask(task.getTaskId(), TaskStates.TASK_DONE, null);
                            return true;
                        case "ScreenOn":
                            persistAdminTask(task.getTaskId(), AdminTaskEntity.Operation.SCREEN_ON);
                            updateTask(task.getTaskId(), TaskStates.TASK_DONE, null);
                            return true;
                        case "RestartNotifications":
                        {
                            // The helper is closed in finally even if resetting the notifications
                            // table throws.
                            BelsanoDbHelper dbHelper = new BelsanoDbHelper(this.context);
                            try {
                                dbHelper.restartNotificationsTable(dbHelper.getReadableDatabase());
                            } finally {
                                dbHelper.close();
                            }
                            updateTask(task.getTaskId(), TaskStates.TASK_DONE, null);
                            return true;
                        }
                        // Unknown operations are reported as unsupported, and the message is
                        // released.
                        default:
                            updateTask(task.getTaskId(), TaskStates.TASK_UNSUPPORTED, null);
                            return true;
                    }
                }
            }
        } catch (Exception e) {
            logger.error("", e);
        }
        return true;
    }

    /**
     * The insert runs on a new thread; success needs no action and failures are only logged.
     */
    private void persistAdminTask(String taskId, AdminTaskEntity.Operation operation) {
        Completable completable = this.adminTaskDao.insert(new AdminTaskEntity(taskId, operation))
                .subscribeOn(Schedulers.newThread());
        disposable.add(completable.subscribe(() -> { }, throwable -> logger.error("Room error", throwable)));
    }

    /**
     * Only a failed restart is reported here. After a successful one, onAuthenticated reports
     * completion using the task id stored earlier.
     */
    private void RestartApp(String taskId) {
        if (!RestartUtilities.RestartApp(context)) {
            logger.info("Error reiniciando Belsano");
            String taskComplete = "Error reiniciando Belsano";
            updateTask(taskId, TaskStates.TASK_INCOMPLETE, taskComplete, null);
        }
    }

    /**
     * Reads the eth0 MAC from sysfs and upper-cases it. An IOException gives null, which leaves
     * the Wi-Fi MAC in the summary, if one was set.
     */
    private String getEthernetMacAddress() {
        try {
            String rawMac = FileManager.loadFileAsString("/sys/class/net/eth0/address").toUpperCase();
            // Keep only the 17 characters of the MAC address
            return rawMac.substring(0, 17);
        } catch (IOException e) {
        }
        return null;
    }

    /**
     * Must be set before callbacks that use the listener without a null check, such as the
     * connectivity timer, logout and registration results.
     */
    public void setListener(NetworkListener listener) {
        this.networkListener = listener;
    }

    /**
     * Downloads the APK as "Belsano.apk" at the root of external storage, posts
     * "UpgradeDownloading", and installs when the completion broadcast arrives. updatingBelsano
     * stays true until that broadcast has been handled, which blocks any further firmware request.
     */
    private void UpdateBelsano(String downloadUrl, final String MD5, final String version) {
        if (!updatingBelsano) {

            Uri uri = Uri.parse(downloadUrl);
            DownloadManager.Request request = new DownloadManager.Request(uri);

            // Any earlier APK at the target path is removed, so the file checked after the
            // download is this one.
            deleteBelsanoApk();

            // Saved as Belsano.apk at the root of public external storage, the same path the
            // receiver and deleteBelsanoApk use.
            request.setDestinationInExternalPublicDir("/", "Belsano.apk");
            request.setDescription("Downloading Belsano... Version: " + version);
            request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);

            final DownloadManager dm = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
            awsDownloadId = dm.enqueue(request);
            // Set right after enqueue so a beat during the download cannot start a second upgrade.
            updatingBelsano = true;

            logger.info("Downloading Belsano... Version: " + version);
            try {
                PostNotificationRequest notificationRequest = new PostNotificationRequest();
                GregorianCalendar calendar = new GregorianCalendar();
                UpgradeDownloadingParams downloadingParams = new UpgradeDownloadingParams();
                downloadingParams.setDate(format.format(calendar.getTime()));
                downloadingParams.setFirmwareVersion("android" + "|" + version);
                Json json = new Json();
                json.setOutputType(OutputType.json);
                notificationRequest.setEventParams(json.toJson(downloadingParams));
                notificationRequest.setEventDate(format.format(calendar.getTime()));
                notificationRequest.setNotificationId(Crypto.getUUID());
                notificationRequest.setEventId("UpgradeDownloading");
                // UpgradeDownloading carries the target version and the date. A failure while
                // building it is logged and does not stop the download.
                processNotification(notificationRequest, "UpgradeDownloadingParams");
            } catch (Exception e) {
                logger.error("Sending UPGRADE_DOWNLOADING Notification", e);
            }

            // The context is captured now so the receiver unregisters from the same context it was
            // registered on, even if setContext replaces context in the meantime.
            final Context receiverContext = context;
            BroadcastReceiver onComplete = new BroadcastReceiver() {
                public void onReceive(Context context, Intent intent) {
                    String action = intent.getAction();
                    if (DownloadManager.ACTION_DOWNLOAD_COMPLETE.equals(action)
                            && intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1) == awsDownloadId) {
                        receiverContext.unregisterReceiver(this);
                        logger.info("Belsano downloaded... Installing apk " + version);
                        InputStream is = null;
                        try {
                            String apkPath = Environment.getExternalStorageDirectory() + File.separator + "Belsano.apk";
                            is = new FileInputStream(apkPath);
                            String md5;
                            try {
                                // The MD5 of the downloaded file is computed while the stream is
                                // open, and the stream is closed in finally.
                                md5 = Crypto.md5(is);
                            } finally {
                                is.close();
                            }
                            // Installation needs all three: a non-empty MD5, an exact string match
                            // with the server's MD5, and the same signing certificates as the
                            // installed app.
                            if (!md5.equals("") && md5.equals(MD5) && hasSameSignature(apkPath)) {

                                // The DownloadManager record for this id must still exist; the
                                // cursor is closed before the result is used.
                                DownloadManager.Query query = new DownloadManager.Query();
                                query.setFilterById(awsDownloadId);
                                Cursor cursor = dm.query(query);
                                boolean found = cursor.moveToFirst();
                                cursor.close();
                                if (found) {
                                    try {
                                        PostNotificationRequest notificationRequest = new PostNotificationRequest();
                                        GregorianCalendar calendar = new GregorianCalendar();
                                        UpgradeInstallingParams upgradeInstallingParams = new UpgradeInstallingParams();
                                        upgradeInstallingParams.setDate(format.format(calendar.getTime()));
                                        upgradeInstallingParams.setToFirmwareVersion("android" + "|" + version);
                                        upgradeInstallingParams.setFromFirmwareVersion("android" + "|" + PlatformUtilities.getVersionCode(context));
                                        Json json = new Json();
                                        json.setOutputType(OutputType.json);
                                        notificationRequest.setEventParams(json.toJson(upgradeInstallingParams));
                                        notificationRequest.setEventId("UpgradeInstalling");
                                        notificationRequest.setEventDate(format.format(calendar.getTime()));//TODO: Capturar la fecha cuando te manda a llamar al webservice
                                        notificationRequest.setNotificationId(Crypto.getUUID());
                                        processNotification(notificationRequest, "UpgradeInstallingParams");
                                    } catch (Exception e) {
                                        logger.error("Sending UPGRADE_INSTALLING Notification", e);
                                    }

                                    // Before handing over to the root shell, both content versions
                                    // are reset, all settings are saved to the preferences file
                                    // and a restart marker file is created.
                                    belsanoPreferences.resetContentVersion();
                                    belsanoPreferences.resetAudioContentVersion();
                                    savePreferences(belsanoPreferences.getAllSettings());
                                    FileManager.createRestartFile();

                                    if (updateFromSystem("/system/app/Belsano.apk", Environment.getExternalStorageDirectory() + File.separator + "Belsano.apk")) {
                                        logger.info("Apk " + version + " successfully installed");
                                        // The shell has been told to reboot. updatingBelsano is
                                        // left set and the APK is not deleted on this path.
                                        return;
                                    } else //If it fails to update apk
                                    {
                                        // When the root install fails, the restart marker and the
                                        // preferences file are removed, auto update is turned off
                                        // and reported to the server, and an UpgradeError is
                                        // queued.
                                        File restartFile = FileManager.getRestartFile();
                                        if (restartFile.exists()) {
                                            restartFile.delete();
                                        }
                                        FileManager.deletePreferencesFile();
                                        logger.warn("Excecuting upgrade process");
                                        belsanoPreferences.storageAutoUpdate(false);
                                        SendSettings();
                                        createUpdateBelsanoNotificationError(version, context.getString(R.string.upgrade_error_executing_root_commands));
                                    }
                                } else {
                                    logger.warn("The downloaded file for upgrading was not found");
                                    belsanoPreferences.storageAutoUpdate(false);
                                    SendSettings();
                                    createUpdateBelsanoNotificationError(version, context.getString(R.string.upgrade_error_file_not_found));
                                }
                            } else {
                                logger.warn("The MD5 of the downloaded file isn't matched. The file is corrupt");
                                belsanoPreferences.storageAutoUpdate(false);
                                SendSettings();
                                createUpdateBelsanoNotificationError(version, context.getString(R.string.upgrade_error_corrupt_file));
                            }
                        } catch (Exception e) {
                            logger.warn("It was not possible to get the MD5 of the downloaded file", e);
                            belsanoPreferences.storageAutoUpdate(false);
                            SendSettings();
                            createUpdateBelsanoNotificationError(version, context.getString(R.string.upgrade_error_checking_md5));
                        }
                        // Reached after every failed check or failed install: the APK is removed
                        // and updatingBelsano is cleared, with auto update already switched off on
                        // each of these paths.
                        deleteBelsanoApk();
                        updatingBelsano = false;
                    }
                }
            };
            // This receiver handles only this download's complete broadcast, and then unregisters.
            receiverContext.registerReceiver(onComplete, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
        }
    }

    /**
     * Accepts the archive only when it parses, has at least one signature, has this app's package
     * name and carries the same set of signatures as the installed app. Any exception gives false.
     */
    private boolean hasSameSignature(String apkPath) {
        try {
            PackageManager packageManager = context.getPackageManager();
            PackageInfo archiveInfo = packageManager.getPackageArchiveInfo(apkPath, PackageManager.GET_SIGNATURES);
            if (archiveInfo == null || archiveInfo.signatures == null || archiveInfo.signatures.length == 0
                    || !context.getPackageName().equals(archiveInfo.packageName)) {
                return false;
            }
            PackageInfo installedInfo = packageManager.getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
            if (installedInfo.signatures == null || installedInfo.signatures.length == 0) {
                return false;
            }
            Set<Signature> installed = new HashSet<>(Arrays.asList(installedInfo.signatures));
            Set<Signature> downloaded = new HashSet<>(Arrays.asList(archiveInfo.signatures));
            return installed.equals(downloaded);
        } catch (Exception e) {
            logger.error("Checking apk signature", e);
            return false;
        }
    }

    /**
     * Creates and sends a notification of an error while processing the Belsano upgrade
     *
     * @param version      Firmware version
     * @param errorMessage description of the error
     */
    private void createUpdateBelsanoNotificationError(String version, String errorMessage) {
        try {
            logger.warn(errorMessage);
            PostNotificationRequest notificationRequest = new PostNotificationRequest();
            GregorianCalendar calendar = new GregorianCalendar();
            UpgradeErrorParams upgradeErrorParams = new UpgradeErrorParams();
            upgradeErrorParams.setDate(format.format(calendar.getTime()));
            upgradeErrorParams.setFirmwareVersion("android" + "|" + version);
            upgradeErrorParams.setMessage(errorMessage);
            Json json = new Json();
            json.setOutputType(OutputType.json);
            notificationRequest.setEventParams(json.toJson(upgradeErrorParams));
            notificationRequest.setEventId("UpgradeError");
            notificationRequest.setEventDate(format.format(calendar.getTime()));// Capturar la fecha cuando te manda a llamar al webservice
            notificationRequest.setNotificationId(Crypto.getUUID());//TODO: hay que agregar un status e incrementar 1 intento
            processNotification(notificationRequest, "UpgradeErrorParams");
        } catch (Exception e) {
            logger.error("", e);
        }
    }

    /**
     * Collects time zone, memory, storage, versions, install dates, network, battery, IMEI and
     * screen state into a DeviceSummary for the beat. Each risky section has its own try block, so
     * one failing query affects only its own fields, which stay empty or read NOT SUPPORTED.
     */
    private DeviceSummary buildSummary() {
        DeviceSummary deviceSummary = new DeviceSummary();
        WifiInfo connectionInfo;
        final String blank = "";

        TimeZone timeZone = TimeZone.getDefault();
        // A short name of PST with the ID America/Los_Angeles gives (PST)America/Los_Angeles.
        deviceSummary.TimeZone = "(" + timeZone.getDisplayName(false, TimeZone.SHORT) + ")" + TimeZone.getDefault().getID();

        //Player Info
        deviceSummary.RamMemoryTotal = String.valueOf(this.storageStatusRepository.getTotalRamMemory());
        deviceSummary.RamMemoryAvailable = String.valueOf(this.storageStatusRepository.getAvailableRamMemory());

        final List<StorageInfo> storageLocations = this.storageStatusRepository.getStorageLocations();
        // The first location is reported as internal storage only when its type is INTERNAL.
        if (!storageLocations.isEmpty()) {
            final StorageInfo infoInternal = storageLocations.get(0);
            if (infoInternal.getType() == StorageInfo.Type.INTERNAL){
                deviceSummary.InternalStorageTotal = String.valueOf(infoInternal.getTotalCapacity());
                deviceSummary.InternalStorageAvailable = String.valueOf(infoInternal.getAvailableCapacity());
            }
            int locationIndex = this.deviceSettingsRepository.getStorageLocation();
            // External storage uses the configured index. When that index points at internal
            // storage, the repository's recommendation for the last index is used instead, which
            // is "2" when there are three locations.
            StorageInfo infoExternal = storageLocations.get(locationIndex);
            if (infoExternal.getType() == StorageInfo.Type.INTERNAL) {//BelsaNo was configured previous to the external storage use
                infoExternal = storageLocations.get(this.storageStatusRepository.nextAvailableStorageLocation(String.valueOf(storageLocations.size() - 1)));
            }
            if (infoExternal.getType() == StorageInfo.Type.EXTERNAL){
                deviceSummary.ExternalStorageTotal = String.valueOf(infoExternal.getTotalCapacity());
                deviceSummary.ExternalStorageAvailable = String.valueOf(infoExternal.getAvailableCapacity());
            }
        }

        deviceSummary.BelsanoFirmwareVersion = PlatformUtilities.getVersion(context);
        String versionName =Build.VERSION.CODENAME;
        // The OS text joins release, codename and incremental build, followed by ROOTED or
        // UNROOTED.
        deviceSummary.OsVersion = "Android " + Build.VERSION.RELEASE + " " + versionName + " " + Build.VERSION.INCREMENTAL + " " + (RootOptions.isRooted() ? "ROOTED" : "UNROOTED") ;
        deviceSummary.PlayerModel = Build.MODEL;

        try {
            final PackageManager packageManager = context.getPackageManager();
            // First install time of the package named in the call. A missing package is logged and
            // the field stays unset.
            deviceSummary.BelsanoInstallation = format.format(new Date(packageManager.getPackageInfo("co.belsano", 0).firstInstallTime));
        } catch (PackageManager.NameNotFoundException e) {
            logger.error("Belsano installation", e);
        }

        try {
            final PackageManager packageManager = context.getPackageManager();
            ApplicationInfo appInfo = packageManager.getApplicationInfo("co.belsano", 0);
            String appFile = appInfo.sourceDir;
            // The last update time is the modification time of the installed APK file at
            // sourceDir.
            long installTime = new File(appFile).lastModified();
            deviceSummary.BelsanoLastUpdate = format.format(new Date(installTime));
        } catch (PackageManager.NameNotFoundException e) {
            logger.error("Last update", e);
        }

        deviceSummary.BelsanoLastStart = lastBelsanoBoot;//TODO: incluir la funcionalidad de hacer llamar el xml de preferencias del usuario cuando se reinicie el Belsano

        //Network Info
        try {
            // Blank defaults. The Wi-Fi block fills these first, and the Ethernet block below
            // overwrites interface, IP and mask when Ethernet is active.
            String networkIdentifier = blank;
            String networkIp = blank;
            String networkMask = blank;
            if (isWifiConnected()) {
                WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
                if (wifiManager != null) {
                    // The Wi-Fi IP, DNS servers, gateway and netmask come back as ints and are
                    // printed with ipAddressToString.
                    networkIp = ipAddressToString(wifiManager.getConnectionInfo().getIpAddress());

                    DhcpInfo dhcpInfo = wifiManager.getDhcpInfo();
                    String networkDns1 = ipAddressToString(dhcpInfo.dns1);
                    String networkDns2 = ipAddressToString(dhcpInfo.dns2);
                    String networkDefaultGateway = ipAddressToString(dhcpInfo.gateway);
                    networkMask = ipAddressToString(dhcpInfo.netmask);
                    networkIdentifier = "WIFI";
                    deviceSummary.NetworkDns1 = networkDns1;
                    deviceSummary.NetworkDns2 = networkDns2;
                    deviceSummary.NetworkDefaultGateway = networkDefaultGateway;

                    connectionInfo = wifiManager.getConnectionInfo();
                    deviceSummary.NetworkSignalStrength = connectionInfo.getRssi() + blank;
                    deviceSummary.NetworkSSID = connectionInfo.getSSID() + blank;

                    deviceSummary.NetworkInterface = networkIdentifier;
                    deviceSummary.NetworkIp = networkIp;
                    deviceSummary.NetworkMask = networkMask;

                    String wifiMacAddress = wifiManager.getConnectionInfo().getMacAddress();
                    if(wifiMacAddress != null) {
                        deviceSummary.NetworkMac = wifiMacAddress;
                    }
                }
            }

            if (isEthernetConnected()) {
                try {
                    for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces(); en.hasMoreElements(); ) {
                        NetworkInterface networkInterface = en.nextElement();
                        for (InterfaceAddress interfaceAddress : networkInterface.getInterfaceAddresses()) {
                            if (!String.valueOf(interfaceAddress.getAddress()).contains("127.0.0.1")) {//IPV4
                                if (!String.valueOf(interfaceAddress.getAddress()).contains("::")) {//ipv6
                                    networkIp = String.valueOf(interfaceAddress.getAddress());
                                }
                            }
                            networkMask = String.valueOf(interfaceAddress.getNetworkPrefixLength());
                            networkIdentifier = "Ethernet";
                        }
                    }
                    deviceSummary.NetworkInterface = networkIdentifier;
                    deviceSummary.NetworkIp = networkIp;
                    deviceSummary.NetworkMask = networkMask;
                } catch (Exception e) {
                    logger.error("", e);
                }
                String ethernetMacAddress = getEthernetMacAddress();
                if(ethernetMacAddress != null) {
                    deviceSummary.NetworkMac = ethernetMacAddress;
                }
            }
        } catch (Exception e) {
            logger.error("Network info", e);
        }

        /*Battery Info*/
        try {
            IntentFilter ifilter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
            // Registering a null receiver for the sticky battery broadcast just returns the latest
            // battery intent, and leaves no receiver registered.
            Intent batteryStatus = context.registerReceiver(null, ifilter);
            if (batteryStatus != null) {
                int status = batteryStatus.getIntExtra(BatteryManager.EXTRA_STATUS, -1);
                int chargePlug = batteryStatus.getIntExtra(BatteryManager.EXTRA_PLUGGED, -1);

                boolean usbCharge = chargePlug == BatteryManager.BATTERY_PLUGGED_USB;
                boolean acCharge = chargePlug == BatteryManager.BATTERY_PLUGGED_AC;
                boolean wirelessCharge = chargePlug == BatteryManager.BATTERY_PLUGGED_WIRELESS;
                // A full battery counts as charging, and the plug type then picks the AC, USB,
                // wireless or unknown text from resources.
                boolean charging = status == BatteryManager.BATTERY_STATUS_CHARGING
                        || status == BatteryManager.BATTERY_STATUS_FULL;
                String chargingState;

                if (charging) {
                    if (acCharge) {
                        chargingState = context.getString(R.string.charging_ac);
                    } else if (usbCharge) {
                        chargingState = context.getString(R.string.charging_usb);
                    } else if (wirelessCharge) {
                        chargingState = context.getString(R.string.charging_wireless);
                    } else {
                        chargingState = context.getString(R.string.charging_unknown);
                    }
                } else {
                    chargingState = context.getString(R.string.charging_not);
                }

                deviceSummary.StateCharging = "" + chargingState;
            }
        } catch (Exception e) {
            logger.error("State Charging", e);
            deviceSummary.StateCharging = "NOT SUPPORTED";
        }

        /**
         *  IMEI Info
         */
        try{
            // The IMEI is read only when READ_PHONE_STATE is granted. A null id or any exception
            // gives NOT SUPPORTED, and a missing permission gives PERMISSION DENIED.
            if (ActivityCompat.checkSelfPermission(this.context, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
            TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            if(telephonyManager != null && telephonyManager.getDeviceId() != null){
                deviceSummary.NetworkImei = telephonyManager.getDeviceId().trim() + "";
            }else{
                deviceSummary.NetworkImei = "NOT SUPPORTED";
            }
            }else{
                deviceSummary.NetworkImei = "PERMISSION DENIED";
            }
        }catch(Exception e){
            logger.error("Network IMEI ", e);
            deviceSummary.NetworkImei = "NOT SUPPORTED";
        }

        /**
         * ScreenIsAwake
         */
        try{
         // Each screen state field falls back to NOT SUPPORTED when PlatformUtilities throws.
         deviceSummary.ScreenIsAwake = String.valueOf(PlatformUtilities.isScreenAwake(this.context));
        }catch(Exception e){
            logger.error("ScreenIsAwake ", e);
            deviceSummary.ScreenIsAwake = "NOT SUPPORTED";
        }
        /**
         * ScreenIsLocked
         */
        try{
            deviceSummary.ScreenIsLocked = String.valueOf(PlatformUtilities.isLocked(this.context));
        }catch(Exception e){
            logger.error("ScreenIsLocked ", e);
            deviceSummary.ScreenIsLocked = "NOT SUPPORTED";
        }

        /*SUPPORT AUTOUPDATE*/
        deviceSummary.SupportAutoUpdate = String.valueOf(RootOptions.isInstalledOnRootFolder());
        return deviceSummary;
    }

    /**
     * Called after the listener has captured a screenshot; the upload takes over the task report
     * and the SQS message.
     */
    public void notifyScreenshotResponse(String taskId, Message msg) {
        MediaManager.getInstance(this.context).uploadScreenshot(taskId, msg);
    }

    /**
     * Reports the screenshot task incomplete and deletes the message asynchronously, which also
     * lets SQS polling resume.
     */
    public void notifyScreenshotProblem(String taskId, Message msg) {
        String taskComplete = "Error creando el screenshot";
        updateTask(taskId, TaskStates.TASK_INCOMPLETE, taskComplete, null);
        deletePendingSqsMessage(msg);
    }

    /**
     * Clears the Rx subscriptions when the instance is collected.
     */
    @Override
    protected void finalize() throws Throwable {
        disposable.clear();
        super.finalize();
    }

    //TICKETS START
    public synchronized void registerWebSocketTicket(SerializableQueueViewer serializableQueueViewer) {
        // The first call creates the ticket socket from the viewer and listens for ticket data.
        // Later calls reconnect to the viewer's Url when it differs from the socket's first URL;
        // the method is synchronized, so two calls cannot create two sockets.
        if (ticketWebSocket == null) {
            ticketWebSocket = new TicketWebSocket(serializableQueueViewer);
            ticketWebSocket.setListener(this);
        } else { // In case that the WebSocket was already created
            if ((!serializableQueueViewer.Url.equals(ticketWebSocket.getFirstUrl())
                    || !serializableQueueViewer.Url2.equals(ticketWebSocket.getSecondUrl()))
                    && !serializableQueueViewer.Url.equals(ticketWebSocket.getFirstUrl())) {
                if (!serializableQueueViewer.Url.equals(ticketWebSocket.getFirstUrl())) {
                    ticketWebSocket.connect(serializableQueueViewer.Url);
                    Log.i("TicketWebSocket", "onOpen TicketWebSocket  firstUrl PARENTTEMPLATECHANGE");
                } else {
                    if (!serializableQueueViewer.Url2.equals(ticketWebSocket.getSecondUrl())) {
                        ticketWebSocket.connect(serializableQueueViewer.Url2);
                        Log.i("TicketWebSocket", "onOpen TicketWebSocket  secondUrl PARENTTEMPLATECHANGE");
                    }
                }
            }
        }
    }

    /**
     * Non-null ticket lists and single tickets are forwarded only when a listener is set.
     */
    @Override
    public void updateDataList(ArrayList<Ticket> dataList) {
        if (dataList != null) {
            if (networkListener != null) {
                networkListener.onDataTicketUpdateList(dataList);
            }
        }
    }

    @Override
    public void updateData(Ticket data) {
        if (data != null) {
            if (networkListener != null) {
                networkListener.onDataTicketUpdate(data);
            }
        }
    }

    /**
     * ticketWebSocket is assigned only by registerWebSocketTicket, which must have run first.
     */
    public void requestTicketTable() {
        ticketWebSocket.getTicket();
    }

    //TICKETS END

    @Override
    public void onSyncMessage(SyncMessage syncMessage) {
        // Incoming sync messages go to the listener; null messages are dropped.
        if (syncMessage != null) {
            networkListener.onSyncMessage(syncMessage);
        }
    }

    /**
     * The reported time difference is passed to the listener unchanged.
     */
    @Override
    public void onNetworkDelay(long timeDiff) {
        networkListener.onNetworkDelay(timeDiff);
    }

    //DEBUG DATA START
    public void onGetGlobalVariables() {
        // Writes debug state to the log in a fixed order: network manager, content manager through
        // the listener, running services, then storage.
        onGetGlobalVariablesNetworkManager();
        networkListener.onGetGlobalVariablesContentManager();
        onGetGlobalServiceRunning();
        onGetGlobalVariablesStorage();
    }

    private void onGetGlobalVariablesNetworkManager() {
        try {
            // Each dump is a single log entry framed by dashed lines.
            String textDataPattern = "\n" +
                    "------------------------------------------------------------------------------------------------\n\n" +
                    "\uD83D\uDCE1 NETWORK MANAGER\n\n - Is sync enable: " + syncEnable + " \n" +
                    " - Is slave in sync: " + isSlave + " \n" +
                    " - Is network available? " + isNetworkAvailable() + " \n" +
                    " - Connected via: " + PlatformUtilities.getInternetInfo(context)  + " \n" +
                    " - Is authenticated? " + isAuthenticated() + " \n" +
                    " - Is internetConnectionCheckerTimer started? " + internetConnectionCheckerTimer.isStarted() + " \n" +
                    " - Is offlineModeTimer started? " + offlineModeTimer.isStarted() + " \n" +
                    " - Is syncCheckerTimer started? " + syncCheckerTimer.isStarted() + " \n" +
                    " - Is sqsCheckerTimer started? " + sqsCheckerTimer.isStarted() + " \n" +
                    " - Last network activity beat: " + lastNetworkActivity + " \n" +
                    "\n------------------------------------------------------------------------------------------------";

            logger.info(textDataPattern);
        } catch (Exception e) {
            logger.error("", e);
        }
    }

    private void onGetGlobalServiceRunning() {
        try {
            // Each service's class name is checked with ServicesUtilities to report whether it is
            // running.
            final String BelsanoForegroundService = BelsanoForegroundService.class.getName();
            final String AudioForegroundService = AudioForegroundService.class.getName();
            final String MotionBackgroundService = MotionBackgroundService.class.getName();
            final String TouchBackgroundService = TouchBackgroundService.class.getName();
            final String WatcherService = WatcherService.class.getName();

            String textDataPattern = "\n" +
                    "------------------------------------------------------------------------------------------------\n\n" +
                    "\uD83E\uDD16\uFE0F STATE SERVICES\n\n" +
                    " - Foreground services: \n" +
                    "   - \uD83E\uDD16 BelsanoForegroundService is running: " + ServicesUtilities.isServiceRunning(context, BelsanoForegroundService) + " \n" +
                    "   - \uD83D\uDD08 AudioForegroundService  is running: " + ServicesUtilities.isServiceRunning(context, AudioForegroundService) + " \n" +
                    " - Background services: \n" +
                    "   - \uD83C\uDF43 MotionBackgroundService is running: " + ServicesUtilities.isServiceRunning(context, MotionBackgroundService) + " \n" +
                    "   - \uD83D\uDC47 TouchBackgroundService is running: " + ServicesUtilities.isServiceRunning(context, TouchBackgroundService) + " \n" +
                    "   - WatcherService is running: " + ServicesUtilities.isServiceRunning(context, WatcherService) + " \n" +
                    "\n------------------------------------------------------------------------------------------------";

            logger.info(textDataPattern);
        } catch (Exception e) {
            logger.error("", e);
        }
    }

    private void onGetGlobalVariablesStorage() {
        // Lists every storage location with its type, path, and available and total bytes,
        // followed by the directory tree under the current storage root.
        final String storageRootPath = this.appStateRepository.getStorageRootPath();
        StringBuilder avaliableStorageDeviceOnSystem = new StringBuilder();
        final List<StorageInfo> storageInfoList = this.storageStatusRepository.getStorageLocations();
        for(StorageInfo storageInfo: storageInfoList){
            avaliableStorageDeviceOnSystem.append("\t- ")
                            .append(storageInfo.getType().name())
                            .append(" path: ")
                            .append(storageInfo.getPath())
                            .append("\n")
                            .append("\t\t-- Capacity -> AVAILABLE: ")
                            .append(storageInfo.getAvailableCapacity())
                            .append(" Bytes. ----- TOTAL: ")
                            .append(storageInfo.getTotalCapacity())
                            .append(" Bytes.\n");
        }
        final String directoryTree = this.fileRepository.getDirectoryTree(storageRootPath);

        try {
            String textDataPattern = "\n" +
                    "------------------------------------------------------------------------------------------------\n\n" +
                    "\uD83D\uDCBE PLAYER STORAGE \n\n" +
                    " Information:\n" +
                    " - Current location storage: " + belsanoPreferences.getStorageDevice() + " \n" +
                    " - Current path storage: " + storageRootPath + " \n\n" +
                    " Device storage available :\n" + avaliableStorageDeviceOnSystem + "\n" +
                    " Tree directory:\n" + directoryTree +
                    "\n------------------------------------------------------------------------------------------------" +
                    "\n||||||||||||||||||||||||||||||||||||||||||||||||||||||||||||||||||||||||||||||||||||||||||||||||" +
                    "\n------------------------------------------------------------------------------------------------\n";

            logger.info(textDataPattern);
        } catch (Exception e) {
            logger.error("", e);
        }
    }

    //DEBUG DATA END

    private static boolean savePreferences(AllSettings settings) {
        // Writes all settings to the preferences file. Errors are logged, and true is returned
        // either way.
        try {
            FileManager.saveObject(settings, FileManager.getPreferencesFile());
        } catch (Exception e) {
            logger.error("Error savePreferences ", e);
        }
        return true;
    }
}
