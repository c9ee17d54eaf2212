/*
 * Keeps the content channel and audio channel received from the network, and filters each into a
 * "validated" copy that holds only the items whose templates built and whose media files are fully
 * downloaded. A background thread ticks every 10 ms to rotate items and, on channels with sync
 * items, to send sync messages; sync messages received from elsewhere move the index and counters.
 * NetworkManager callbacks deliver new content, registration results and commands, and
 * MediaManager download callbacks trigger re-validation, so the playable list grows as files
 * arrive. Validation saves the channel to a file and the audio channel to database tables,
 * rebuilds data source watchers and notifies the single ContentManagerListener. The index,
 * counters and validated channel are touched by the rotation thread, network callbacks, worker
 * threads and the main looper, and are guarded in part by the static lock objects and synchronized
 * methods.
 */
package co.belsano.player.legacy.core.content;

import android.content.Context;
import android.os.Build;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import co.belsano.R;
import co.belsano.player.legacy.core.media.MediaManager;
import co.belsano.player.legacy.core.media.MediaManagerListener;
import co.belsano.player.legacy.core.network.NetworkListener;
import co.belsano.player.legacy.core.network.NetworkManager;
import co.belsano.player.legacy.core.network.webSockets.SyncMessage;
import co.belsano.player.legacy.core.network.webSockets.Ticket;
import co.belsano.player.legacy.core.network.ws.InvalidMediaParams;
import co.belsano.player.legacy.core.network.ws.InvalidTemplateParams;
import co.belsano.player.legacy.core.network.ws.NotContentParams;
import co.belsano.player.legacy.core.network.ws.NotificationOffParams;
import co.belsano.player.legacy.core.network.ws.PostNotificationRequest;
import co.belsano.player.legacy.core.utilities.AllSettings;
import co.belsano.player.legacy.core.utilities.BelsanoPreferences;
import co.belsano.player.legacy.core.utilities.Crypto;
import co.belsano.player.legacy.core.utilities.FileManager;
import co.belsano.player.legacy.core.utilities.PlatformUtilities;
import co.belsano.player.legacy.core.utilities.RootOptions;
import co.belsano.player.legacy.core.utilities.json.Json;
import co.belsano.player.legacy.core.utilities.json.OutputType;
import co.belsano.player.model.legacy.content.AudioChannel;
import co.belsano.player.model.legacy.content.AudioItem;
import co.belsano.player.model.legacy.content.Channel;
import co.belsano.player.model.legacy.content.ControlInteraction;
import co.belsano.player.model.legacy.content.Item;
import co.belsano.player.model.legacy.content.ItemTemplate;
import co.belsano.player.model.legacy.media.MediaResource;
import co.belsano.player.model.legacy.xml.SerializableAudio;
import co.belsano.player.model.legacy.xml.SerializableDataSource;
import co.belsano.player.model.legacy.xml.SerializableImage;
import co.belsano.player.model.legacy.xml.SerializableImageSlider;
import co.belsano.player.model.legacy.xml.SerializableMedia;
import co.belsano.player.model.legacy.xml.SerializableMediaSlider;
import co.belsano.player.model.legacy.xml.SerializableQueueViewer;
import co.belsano.player.model.legacy.xml.SerializableTemplate;
import co.belsano.player.model.legacy.xml.SerializableVideo;
import co.belsano.player.model.legacy.xml.SerializableVideoSlider;
import co.belsano.player.model.persistence.AudioChannelContentEntity;
import co.belsano.player.model.persistence.AudioItemEntity;
import co.belsano.player.model.storage.FileName;
import co.belsano.player.model.storage.FolderName;
import co.belsano.player.model.storage.StorageInfo;
import co.belsano.player.shared.data.dao.AdminTaskDao;
import co.belsano.player.shared.data.dao.AudioChannelContentDao;
import co.belsano.player.shared.data.dao.AudioItemDao;
import co.belsano.player.shared.data.dao.DataSourceDao;
import co.belsano.player.shared.data.dao.InstalledAppDao;
import co.belsano.player.shared.data.preferences.AppStatePreferenceRepository;
import co.belsano.player.shared.data.preferences.AppStateRepository;
import co.belsano.player.shared.data.preferences.DeviceSettingsPreferenceRepository;
import co.belsano.player.shared.data.preferences.DeviceSettingsRepository;
import co.belsano.player.shared.data.storage.DefaultFileRepository;
import co.belsano.player.shared.data.storage.DefaultStorageStatusRepository;
import co.belsano.player.shared.data.storage.FileRepository;
import co.belsano.player.shared.data.storage.StorageStatusRepository;
import co.belsano.player.shared.persistence.PlayerRoomDatabase;
import co.belsano.player.shared.util.ContentVersion;
import co.belsano.player.ui.util.AudioUtil;

import com.amazonaws.services.sqs.model.Message;

import io.reactivex.Completable;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectStreamClass;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Deque;
import java.util.GregorianCalendar;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;

import org.apache.log4j.Logger;

/**
 * Receives network events through NetworkListener and download events through
 * MediaManagerListener, and turns both into re-validation, rotation changes or calls forwarded to
 * contentManagerListener.
 */
public class ContentManager implements NetworkListener, MediaManagerListener {

    /**
     * Sync control counters
     */
    private static final int COUNTS_PER_SECOND = 100;
    /**
     * The rotation thread sleeps ROTATION_TIMER_PERIOD ms per tick, so COUNTS_PER_SECOND ticks
     * make about one second: 100 × 10 ms = 1000 ms. A counter value times ROTATION_TIMER_PERIOD
     * gives milliseconds, for example 250 ticks × 10 = 2500 ms.
     */
    private static final int ROTATION_TIMER_PERIOD = 10;

    /**
     * Multiplies durations kept in seconds to get milliseconds for sync messages: a 15 s item is
     * sent as 15000.
     */
    private static final int CONVERSION_FACTOR_TO_SECONDS = 1000;

    /**
     * The single instance, created lazily by getInstance and kept for the life of the process.
     */
    private static ContentManager contentManagerInstance = null;

    /**
     * Guards validatedChannel and the reads of actualIndex against it, so getActualItem never
     * indexes into a channel that is being swapped. syncValidatedAudioChannel does the same for
     * the audio channel.
     */
    private static final Object syncValidatedChannel = new Object();
    private static final Object syncValidatedAudioChannel = new Object();
    /**
     * Serialises the slave-side automatic rotation with the onItemRequested callbacks issued by
     * goToItem, so that a sync-driven jump and a timer rotation do not run at the same moment.
     */
    private static final Object syncSynchronizing = new Object();

    private static Logger logger = Logger.getLogger(ContentManager.class);
    private Context context;

    /**
     * Position in the validated channel's played item list, or in its complete item list while an
     * interactive channel is being navigated.
     */
    private int actualIndex;
    /**
     * What is actually played: built from actualChannel by validateChannel, and replaced as a
     * whole under syncValidatedChannel.
     */
    private Channel validatedChannel = null;
    /**
     * The channel as last received or loaded, before any filtering; its media list is what
     * MediaManager is asked to download.
     */
    private Channel actualChannel = null;

    /**
     * Audio counterparts of the two channel fields above; validateAudioChannel fills the validated
     * one from the actual one.
     */
    private AudioChannel validatedAudioChannel = null;
    private AudioChannel actualAudioChannel = null;

    private String lastTemplateXml = "";
    /**
     * The parent and menu template XML seen on the previous build, compared with the new XML to
     * set parentTemplateChanged and menuTemplateChanged.
     */
    private String lastParentTemplateXml = "";
    private String lastMenuTemplateXml = "";
    /**
     * Gates all work in checkRotationTimer. It is cleared while content is replaced or
     * registration is missing, and interactive navigation treats it as cleared while the user is
     * inside a menu.
     */
    private boolean rotationEnabled = true;
    /**
     * Ticks spent on the current item; when it reaches Duration × 100 the item rotates. goToItem
     * sets it to a time offset, and onViewClick resets it to 0.
     */
    private int itemRotationCounter = 0;

    /**
     * Ticks elapsed into the whole channel loop; it wraps to 0 at totalChannelDuration × 100 and
     * is compared with peer devices in onSyncMessage.
     */
    private int channelRotationCounter = 0;
    /**
     * Sum of the validated items' durations in seconds, set by validateChannel.
     */
    private int totalChannelDuration = 0;

    /**
     * Counts ticks up to COUNTS_PER_SECOND, so a sync message goes out about once per second.
     */
    private int synchronizationCounter = 0;
    /**
     * Time in ms of the last received sync message; a slave skips its own rotation for 150 ms
     * after one.
     */
    private long lastSyncTime = 0;
    /**
     * Starts true and is only ever set to false, so the NotContent notification is sent at most
     * once by this object.
     */
    private boolean sendNotContent = true;

    /**
     * Milliseconds added to received sync times; kept as a multiple of 10, or 0, by
     * onNetworkDelay.
     */
    private int synchronizationNetworkDelay = 0;
    private boolean parentTemplateChanged = false;
    private boolean menuTemplateChanged = false;
    /**
     * Played-list index to return to when the user leaves interactive navigation through "back" or
     * the idle timer.
     */
    private int lastNonInteractiveItemIndex = 0;

    private RotationTimerTask rotationTimerTask;
    private CountDownTimer interactiveModeIdleTimer;

    private final MediaManager mediaManager;
    private final NetworkManager networkManager;
    private BelsanoPreferences belsanoPreferences;
    private AppStateRepository appStateRepository;
    private FileRepository fileRepository;

    /**
     * Watchers for the data sources of the current channel's items; disposed and rebuilt on every
     * validation.
     */
    private List<DataSourceWatcher> dataWatchers = new ArrayList<>();
    private ContentManagerListener contentManagerListener;
    private DataSourceWatcherListener dataSourceWatcherListener;
    private SimpleDateFormat format;
    /**
     * Code sent for auto registration; created lazily and replaced when auto registration fails
     * with code 2 or 3.
     */
    private String autoRegistrationCode = "";
    /**
     * MediaId of the last media found missing or incomplete, written by the completeness checks
     * and read when the InvalidMedia notification is built.
     */
    private String invalidMediaId = "";

    /**
     * Handle the deque used to make the Go to Control action in
     * interactive channel.
     */
    private Deque interactiveItemsDeque = new LinkedList();
    /**
     * True while a "back" action is being handled, so goToInteractiveItem does not push the item
     * being left onto interactiveItemsDeque.
     */
    private boolean goToFromBack = false;
    /**
     * Set by onPendingDownload; when true, onDownloadScheduleEnabled rebuilds the channel.
     */
    private boolean pendingDownload = false;

    /**
     * Holds the database subscriptions from the audio and clear operations; it is cleared in
     * finalize.
     */
    private CompositeDisposable disposable = new CompositeDisposable();
    private final String TYPE_AUDIO;

    private DataSourceDao dataSourceDao;
    private InstalledAppDao installedAppDao;
    private AudioItemDao audioItemDao;
    private AudioChannelContentDao audioChannelContentDao;
    private AdminTaskDao adminTaskDao;

    /**
     * The order matters: checkUpgrade may restore preferences from a backup file, and
     * checkOfflineData may reset content versions, before invalidDeviceKeyOrDevicePass reads the
     * device key and pass from those preferences. The rotation thread starts last, after every
     * field it uses has been assigned.
     */
    private ContentManager(Context context) {
        this.TYPE_AUDIO = "audio";
        this.context = context;
        this.mediaManager = MediaManager.getInstance(context);
        this.belsanoPreferences = new BelsanoPreferences(context);
        this.appStateRepository = AppStatePreferenceRepository.getInstance(context);
        this.fileRepository = DefaultFileRepository.getInstance(context);
        checkUpgrade();
        checkOfflineData();
        this.networkManager = NetworkManager.getInstance(context);
        // Registers this object for network callbacks; from here on, events such as
        // onAuthenticated can arrive while the constructor is still running.
        this.networkManager.setListener(this);
        this.format = new SimpleDateFormat(context.getString(R.string.pref_default_date_format), Locale.US);

        // Without stored credentials, rotation stays disabled until onRegistration calls
        // enableRotation. Otherwise authentication is started when it is not already done.
        if (invalidDeviceKeyOrDevicePass()) {
            disableRotation();
        } else if (!networkManager.isAuthenticated()) {
            networkManager.authenticate();
        }

        dataSourceDao = PlayerRoomDatabase.getInstance(context).dataSourceDao();
        installedAppDao = PlayerRoomDatabase.getInstance(context).installedAppDao();
        audioItemDao = PlayerRoomDatabase.getInstance(context).audioItemDao();
        audioChannelContentDao = PlayerRoomDatabase.getInstance(context).audioChannelContentDao();
        adminTaskDao = PlayerRoomDatabase.getInstance(context).adminTaskDao();

        startRotationTimer();
    }

    @Override
    protected void finalize() throws Throwable {
        // Clearing the composite disposes any database operation still pending in it.
        disposable.clear();
        super.finalize();
    }

    /**
     * True when either credential is null or empty, which blocks rotation in the constructor and
     * triggers the registration dialog in verifyDeviceKeyAndPass.
     */
    private boolean invalidDeviceKeyOrDevicePass() {
        return belsanoPreferences.getDeviceKey() == null
                || belsanoPreferences.getDeviceKey().equals("")
                || belsanoPreferences.getDevicePass() == null
                || belsanoPreferences.getDevicePass().equals("");
    }

    /**
     * Reads the channel file saved by saveChannelData, named "CH" + id + ".axc" (id 42 gives
     * CH42.axc) in the channel folder. The result may be null when the file is absent or
     * unreadable, and both callers handle that.
     */
    private Channel loadChannelData(int channelId) {
        final String channelDataFileName = "CH" + channelId + ".axc";
        File channelDataFile = fileRepository.getFileBySource(appStateRepository.getStorageRootPath(),
                FolderName.CHANNEL, channelDataFileName);
        return FileManager.loadObject(Channel.class, channelDataFile);
    }

    /**
     * Both checks run inside the same class lock, so only one instance is ever built. On later
     * calls a non-null context replaces the stored one, and a null context keeps it.
     */
    public static ContentManager getInstance(Context context) {
        synchronized (ContentManager.class) {
            if (contentManagerInstance == null) {
                synchronized (ContentManager.class) {
                    if (contentManagerInstance == null) {
                        contentManagerInstance = new ContentManager(context);
                    }
                }
            } else {
                if (context != null) {
                    contentManagerInstance.setContext(context);
                }
            }

            return contentManagerInstance;
        }
    }

    /**
     * Restores the last played channel from disk without the network: its media list is registered
     * with setActualChannel, and validateChannel then keeps the items whose files are already
     * complete. A stored id of 0 means there is no saved channel, and any failure is only logged.
     */
    public void loadOfflineChannelData() {
        try {
            int lastChannelId = belsanoPreferences.getLastChannelId();
            if (lastChannelId != 0) {
                Channel channel = loadChannelData(lastChannelId);

                if (channel != null) {
                    logger.info("\uD83C\uDF9E Loading last channel ID: " + channel.ChannelId + " form local data.");

                    setActualChannel(channel);
                    validateChannel();
                }
            }
        } catch (Exception e) {
            logger.error("\uD83C\uDF9E Error loading channel data offline", e);
        }
    }

    /**
     * Runs once per 10 ms tick on the rotation thread. It advances the item counter and rotates
     * when the item's Duration has elapsed (Duration 15 gives 15 × 100 = 1500 ticks), advances the
     * channel loop counter, and about every 100 ticks sends this device's position to peers when
     * the channel has sync items.
     */
    private void checkRotationTimer() {
        if (rotationEnabled) {
            Item actualItem = getActualItem();
            // An ItemId of -1 is treated as no content, so the index and both counters are reset
            // instead of rotating.
            if (actualItem.ItemId == -1) {
                actualIndex = 0;
                itemRotationCounter = 0;
                channelRotationCounter = 0;
            } else {
                // Update the control variables for the fragments
                try {
                    itemRotationCounter++;
                    if (itemRotationCounter >= actualItem.Duration * COUNTS_PER_SECOND) {
                        // On a slave, a rotation is skipped when a sync message arrived less than
                        // 150 ms ago, because that message has just set the position. The counter
                        // keeps growing, so the check repeats on the next tick.
                        if (networkManager.isSlave()) {
                            synchronized (syncSynchronizing) {
                                // Prevent item rotation several times
                                long now = System.currentTimeMillis();
                                if (now - lastSyncTime >= 150) {
                                    rotateItemForward();
                                }
                            }
                        } else {
                            rotateItemForward();
                        }
                    }

                    // Rotate AutoSync time
                    channelRotationCounter++;
                    // Wraps the loop position: with a total of 60 s the counter returns to 0 at
                    // 6000 ticks.
                    if (channelRotationCounter >= totalChannelDuration * COUNTS_PER_SECOND) {
                        channelRotationCounter = 0;
                    }
                } catch (Exception e) {
                    logger.error("", e);
                }

                // Feed automatic synchronization information in the Master devices
                if (getValidatedChannel().hasSyncItems()) {
                    // The message carries times in ms: the index, the item duration (Duration ×
                    // 1000), the time spent on the item (ticks × 10), the channel total (total ×
                    // 1000) and the channel position (ticks × 10). For example, 250 item ticks are
                    // sent as 2500.
                    synchronizationCounter++;
                    if (synchronizationCounter >= COUNTS_PER_SECOND) {
                        synchronizationCounter = 0;

                        SyncMessage syncMessage = new SyncMessage();
                        syncMessage.setActualIndex(actualIndex);
                        syncMessage.setDuration(actualItem.Duration * CONVERSION_FACTOR_TO_SECONDS);
                        syncMessage.setTime(itemRotationCounter * ROTATION_TIMER_PERIOD);
                        syncMessage.setTotalChannelDuration(totalChannelDuration * CONVERSION_FACTOR_TO_SECONDS);
                        syncMessage.setActualChannelDuration(channelRotationCounter * ROTATION_TIMER_PERIOD);

                        networkManager.syncMessage(syncMessage);
                    }
                }
            }
        }
    }

    public void clearContentManagerListener() {
        this.contentManagerListener = null;
    }

    /**
     * The rotation loop: one checkRotationTimer call, then a 10 ms sleep, until the thread is
     * interrupted.
     */
    private class RotationTimerTask extends Thread {
        @Override
        public void run() {

            while (!interrupted()) {
                checkRotationTimer();
                try {
                    sleep(ROTATION_TIMER_PERIOD);
                } catch (InterruptedException e) {
                    logger.fatal("Interrupcion RotationTimerTask", e);
                    // InterruptedException clears the interrupt flag; setting it again makes the
                    // interrupted() check at the top of the loop end the thread.
                    interrupt();
                }
            }
        }
    }

    /**
     * Updates the volume depending on whether the player is active
     * (playing or not) or if it is necessary to change the stream
     * volume from the channel or to unmute.
     *
     * @param isPlayingAudio boolean value, true if the player is
     *                       playing otherwise false.
     */
    private void updateVolumePlayer(boolean isPlayingAudio) {
        // Applies the channel volume only when no audio is playing, so it does not override the
        // volume that audio playback is using.
        if (!isPlayingAudio) {
            AudioUtil.setStreamVolume(context, getActualChannel().Volume);
        }
    }

    public void setListener(ContentManagerListener listener) {
        contentManagerListener = listener;
    }

    public void setDataSourceWatcherListener(DataSourceWatcherListener listener) {
        dataSourceWatcherListener = listener;
    }

    /**
     * Replaced by getInstance so that later Toasts, timers and resource lookups use the most
     * recent context.
     */
    private void setContext(Context context) {
        this.context = context;
    }

    /**
     * Verifies if the Belsano is started for first time and performs
     * the necessary changes from the previous installed version.
     */
    private void checkUpgrade() {
        String storageRootPath = appStateRepository.getStorageRootPath();
        File restartFile = fileRepository.getFileBySource(storageRootPath, FolderName.ROOT, FileName.RESTART.getFileName());

        // The restart file marks the first start after an update. It is deleted first, so the
        // steps below run once even if one of them fails.
        if (restartFile.exists()) {
            logger.info("⚒ Restart file found, finishing Belsano update...");

            fileRepository.deleteFile(restartFile);

            File oldPreferencesFile = fileRepository.getFileBySource(storageRootPath, FolderName.ROOT,
                    FileName.OLD_PREFERENCES.getFileName());
            if (oldPreferencesFile.exists()) {
                try (FileInputStream fileInputStream = new FileInputStream(oldPreferencesFile)) {
                    // Deserialisation is limited by resolveClass: any class rejected by
                    // isSettingsClass aborts the read with InvalidClassException, which the catch
                    // below logs.
                    ObjectInputStream objectInputStream = new ObjectInputStream(fileInputStream) {
                        @Override
                        protected Class<?> resolveClass(ObjectStreamClass desc)
                                throws IOException, ClassNotFoundException {
                            if (!isSettingsClass(desc.getName())) {
                                throw new InvalidClassException(desc.getName(),
                                        "Unexpected class in preferences file");
                            }
                            return super.resolveClass(desc);
                        }
                    };

                    // Settings read from the old file are applied first; the newer preferences
                    // file loaded below, if present, overwrites them.
                    AllSettings settings = (AllSettings) objectInputStream.readObject();

                    logger.info("⚒ Retrieving preferences from old preferences file.");
                    belsanoPreferences.setAllSettings(settings);

                    objectInputStream.close();
                } catch (Exception e) {
                    logger.error("Updating preferences after App Upgrade", e);
                }
                // The old file is deleted whether or not reading it succeeded, so a bad file is
                // not read again on the next start.
                fileRepository.deleteFile(oldPreferencesFile);
            }

            // Retrieve the preferences file
            File preferencesFile = fileRepository.getFileBySource(storageRootPath, FolderName.ROOT, FileName.PREFERENCES.getFileName());
            // getSavedPreferences returns null when the file cannot be loaded, and that case is
            // only logged.
            AllSettings allSettings = getSavedPreferences(preferencesFile);

            if (allSettings != null) {
                belsanoPreferences.setAllSettings(allSettings);

                // Restoring settings also stores the storage permission prompt flag as true.
                belsanoPreferences.storageGrantPermissionsPrompt(true);

                logger.info("⚒ Retrieving preferences from preferences file.");
                fileRepository.deleteFile(preferencesFile);
            } else {
                logger.info("⚒ Not found preferences from file " + preferencesFile.getAbsolutePath() + " during Belsano update");
            }

            // Clean the channel storage
            String folderPathByName = fileRepository.getFolderPathByName(storageRootPath, FolderName.CHANNEL);
            // Saved channel files are removed, and the content versions below are reset, so no
            // channel file from before the update is loaded again.
            if (fileRepository.cleanFolder(folderPathByName)) {
                logger.info("⚒ Channel information was correctly cleaned during the belsano update. Directory: " + folderPathByName);
            } else {
                logger.error("⚒ There was an error trying to delete channel data after upgrade");
            }

            belsanoPreferences.resetContentVersion();
            belsanoPreferences.resetAudioContentVersion();

            logger.info("⚒ Belsano upgraded to VERSION: " +
                    PlatformUtilities.getVersion(context));
        }
    }

    /**
     * Resets the content versions when the channel folder holds no
     * channel files.
     */
    private void checkOfflineData() {
        String storageRootPath = appStateRepository.getStorageRootPath();
        File channels = new File(fileRepository.getFolderPathByName(storageRootPath,
                FolderName.CHANNEL));
        // When the channel folder exists but is empty, both content versions are reset. A null
        // listing, which means an I/O error, leaves them unchanged.
        if (channels.isDirectory()) {
            File[] files = channels.listFiles();

            if (files != null && files.length == 0) {
                belsanoPreferences.resetContentVersion();
                belsanoPreferences.resetAudioContentVersion();
            }
        }
    }

    /**
     * Get the current Item.
     *
     * @return Current Item. If no validated Channel exists it will
     * create the default Item to avoid null reference problems.
     */
    public synchronized Item getActualItem() {
        // Locks this object and then syncValidatedChannel, and returns a fresh default Item when
        // the index is past the end (for example index 3 in a 3-item channel), so callers never
        // receive null.
        final Channel channel = getValidatedChannel();
        synchronized (syncValidatedChannel) {
            if (actualIndex >= channel.getItemsSize()) {
                return new Item();
            }
            return channel.getItem(actualIndex);
        }
    }

    public synchronized Item getActualInteractiveItem() {
        final Channel channel = getValidatedChannel();

        synchronized (syncValidatedChannel) {
            // Bounded by the complete item list rather than the played list, because interactive
            // navigation indexes into the complete items.
            if (actualIndex >= channel.getCompleteItems().size()) {
                return new Item();
            }
            return channel.getInteractiveItem(actualIndex);
        }
    }

    /**
     * @return the parent item that is used to overlap the main channel,
     * for example, the clock, logo, channel number, etc.
     */
    public synchronized Item getParentItem() {
        return getValidatedChannel().getParentItem();
    }

    /**
     * @return the menu item or menu template item used to display
     * the Interactive channel menu.
     */
    public synchronized Item getMenuItem() {
        return getValidatedChannel().getMenuItem();
    }

    /**
     * Restarts the current item's time on any view click, so an item stays on screen while it is
     * being used.
     */
    public void onViewClick() {
        itemRotationCounter = 0;
    }

    /**
     * Wraps around the played list: with 3 items, index 2 gives 0 and index 0 gives 1. An empty
     * list gives -1.
     */
    private int getNextIndex() {

        final Channel channel = getValidatedChannel();
        final int itemsSize = channel.getItemsSize();
        if (itemsSize == 0) {
            return -1;
        } else {
            return (actualIndex + 1 < itemsSize) ? actualIndex + 1 : 0;
        }
    }

    private int getPreviousIndex() {

        final Channel channel = getValidatedChannel();
        final int itemsSize = channel.getItemsSize();
        if (itemsSize == 0) {
            return -1;
        } else {
            // With 3 items, index 0 gives 2 and index 2 gives 1; an empty list gives -1.
            return (actualIndex - 1 < 0) ? (itemsSize - 1) : actualIndex - 1;
        }
    }

    /**
     * Gets the actual Channel, if it does not exist it will create a
     * new channel.
     *
     * @return the actual Channel.
     */
    public synchronized Channel getActualChannel() {
        // Never returns null: a missing channel is replaced by an empty Channel, which also
        // re-registers the media list.
        if (actualChannel == null) {
            setActualChannel(new Channel());
        }
        return actualChannel;
    }

    /**
     * Set the new Channel as the actual Channel
     *
     * @param channel is the new content channel that is set.
     */
    private synchronized void setActualChannel(Channel channel) {
        // Each assignment re-registers the combined download list with MediaManager, so a new
        // channel's files are queued without a separate step.
        actualChannel = channel;
        updateMediaResources();
    }

    /**
     * Gets the actual AudioChannel, if it does not exist it will create
     * a new channel.
     *
     * @return the actual AudioChannel.
     */
    private synchronized AudioChannel getActualAudioChannel() {
        if (actualAudioChannel == null) {
            // Unlike getActualChannel, this does not call updateMediaResources, so no recursion
            // happens when setActualChannel calls back into it.
            actualAudioChannel = new AudioChannel();
        }
        return actualAudioChannel;
    }

    private synchronized void setActualAudioChannel(AudioChannel actualAudioChannel) {
        this.actualAudioChannel = actualAudioChannel;
        updateMediaResources();
    }

    /**
     * Register all media resources associated to the video and audio
     * channels so that they can be downloaded, and register the
     * background images
     */
    private void updateMediaResources() {
        // Combines the content channel media, the audio channel media and, when background change
        // is enabled, a resource for each background image not yet on disk, and hands the whole
        // list to MediaManager.
        final List<MediaResource> list = new ArrayList<>();

        final Channel channel = getActualChannel();
        if (channel != null && channel.getMediaList().size() > 0) {
            list.addAll(channel.getMediaList());
        }

        final AudioChannel audioChannel = getActualAudioChannel();
        if (audioChannel != null && audioChannel.getMediaList().size() > 0) {
            list.addAll(audioChannel.getMediaList());
        }

        if (belsanoPreferences.getChangeBackgroundMedia()) {
            final String landscapeMedia = belsanoPreferences.getLandscapeBackgroundMedia();
            final String landscapeMediaFullPath = mediaManager.getCompletePath(landscapeMedia);
            // An empty path means the file is not stored yet. The name is split as id.extension:
            // "bg.png" gives MultimediaId "bg", Extension ".png" and Type "image/png".
            if (landscapeMediaFullPath.equals("")) {
                final String[] landscapeMediaParts = landscapeMedia.split("\\.");
                final String landscapeMediaId = landscapeMediaParts[0];
                final String landscapeMediaExtension = landscapeMediaParts[1];

                MediaResource landscapeMediaResource = new MediaResource();
                landscapeMediaResource.Extension = "." + landscapeMediaExtension;
                landscapeMediaResource.Length = 0;
                landscapeMediaResource.MultimediaId = landscapeMediaId;
                landscapeMediaResource.Name = landscapeMediaId;
                landscapeMediaResource.Properties = "";
                landscapeMediaResource.Type = "image/" +
                        landscapeMediaExtension;
                landscapeMediaResource.FullName = landscapeMedia.trim();
                landscapeMediaResource.Md5 = null;
                landscapeMediaResource.Shared = false;

                // Length 0 and a null Md5 are stored for background images, since no size or
                // checksum is known for them here.
                list.add(landscapeMediaResource);
            }

            final String portraitMedia = belsanoPreferences.getPortraitBackgroundMedia();
            final String portraitMediaFullPath = mediaManager.getCompletePath(portraitMedia);
            if (portraitMediaFullPath.equals("")) {
                final String[] portraitMediaParts = portraitMedia.split("\\.");
                final String portraitMediaId = portraitMediaParts[0];
                final String portraitMediaExtension = portraitMediaParts[1];

                MediaResource portraitMediaResource = new MediaResource();
                portraitMediaResource.Extension = "." + portraitMediaExtension;
                portraitMediaResource.Length = 0;
                portraitMediaResource.MultimediaId = portraitMediaId;
                portraitMediaResource.Name = portraitMediaId;
                portraitMediaResource.Properties = "";
                portraitMediaResource.Type = "image/" +
                        portraitMediaExtension;
                portraitMediaResource.FullName = portraitMedia.trim();
                portraitMediaResource.Md5 = null;
                portraitMediaResource.Shared = false;

                list.add(portraitMediaResource);
            }
        }
        // Replaces the list MediaManager holds, so resources left out here are no longer part of
        // its set.
        mediaManager.setMediaResources(list);
    }

    /**
     * Gets the validated Channel, if it does not exist it creates a new
     * one
     *
     * @return the Channel that is used to play the content.
     */
    public Channel getValidatedChannel() {
        // Lazily creates an empty Channel so rotation, navigation and getters work before any
        // content is validated.
        synchronized (syncValidatedChannel) {
            if (validatedChannel == null) {
                validatedChannel = new Channel();
            }
            return validatedChannel;
        }
    }

    /**
     * Gets the validated AudioChannel
     *
     * @return the AudioChannel that is used to play the audio
     * channel.
     */
    private AudioChannel getValidatedAudioChannel() {
        synchronized (syncValidatedAudioChannel) {
            if (validatedAudioChannel == null) {
                validatedAudioChannel = new AudioChannel();
            }
            return validatedAudioChannel;
        }
    }

    /**
     * Reset the channel so that it disappears from the player.
     */
    public void resetChannel() {
        // setActualChannel(null) leads updateMediaResources to call getActualChannel, which
        // installs an empty Channel. The channel is therefore left empty rather than null, and the
        // download list is cut down to the remaining audio and background media.
        setActualChannel(null);
        synchronized (syncValidatedChannel) {
            validatedChannel = null;
        }
    }

    /**
     * Reset the audio channel so that it disappears from the player.
     */
    public void resetAudioChannel() {
        setActualAudioChannel(null);
        synchronized (syncValidatedAudioChannel) {
            validatedAudioChannel = null;
        }
    }

    /**
     * Starts the thread once from the constructor.
     */
    private void startRotationTimer() {
        if (rotationTimerTask == null) {
            rotationTimerTask = new RotationTimerTask();
        }
        rotationTimerTask.start();
    }

    /**
     * Rotate item forward
     */
    public void rotateItemForward() {
        try {
            // While the user is inside an interactive menu (interactive channel with rotation
            // disabled), stepping goes back to the last played item. Otherwise the next index is
            // chosen and the loop counter is moved to that item's start in the channel.
            if (isInteractiveChannel() && !rotationEnabled) {
                rotateLastItem();
            } else {
                itemRotationCounter = 0;
                final int nextIndex = getNextIndex();
                if (nextIndex >= 0) {
                    actualIndex = nextIndex;

                    final Channel channel = getValidatedChannel();

                    // The partial duration in seconds becomes ticks: 30 s becomes 3000, so the
                    // loop position matches the new item's start in the channel.
                    channelRotationCounter = channel.getPartialChannelDuration(actualIndex) * COUNTS_PER_SECOND;
                    notifyRotation(false);
                } else {
                    // No item to play: a NotContent notification is sent at most once, and never
                    // while media is downloading.
                    sendNotContentNotification();
                }

                // Remembered so that leaving interactive navigation returns to this item.
                lastNonInteractiveItemIndex = actualIndex;
            }
        } catch (Exception e) {
            logger.error("\uD83C\uDF9E Actual Index: " + actualIndex, e);
        }
    }

    /**
     * Rotate item backward
     */
    public void rotateItemBackward() {
        try {
            // Same structure as rotateItemForward, but moves to the previous index and reports
            // backCall as true to the listener.
            if (isInteractiveChannel() && !rotationEnabled) {
                rotateLastItem();
            } else {
                itemRotationCounter = 0;
                final int previousIndex = getPreviousIndex();
                if (previousIndex >= 0) {
                    actualIndex = previousIndex;

                    final Channel channel = getValidatedChannel();

                    channelRotationCounter = channel.getPartialChannelDuration(actualIndex) * COUNTS_PER_SECOND;
                    notifyRotation(true);
                } else {
                    sendNotContentNotification();
                }

                lastNonInteractiveItemIndex = actualIndex;
            }
        } catch (Exception e) {
            logger.error("\uD83C\uDF9E Actual Index: " + actualIndex, e);
        }
    }

    /**
     * This method go the specified item from the channel, without offset
     *
     * @param indexOrIdToGo is the index or ID of item to move to.
     * @param isChannelIndex is a value to determine that type of
     *                       indexOrIdToGo is channel index or interactive ID.
     */
    private void goToItem(int indexOrIdToGo, boolean isChannelIndex) {
        // Jumps with a time offset of 0, so the item starts from its beginning.
        goToItem(indexOrIdToGo, 0, isChannelIndex);
    }

    private void goToItem(int indexOrIdToGo, int timeToGo,
            boolean isChannelIndex) {
        try {
            final Channel channel = getValidatedChannel();

            // In an interactive channel the index is set without a bounds check and the UI is told
            // whether it is an interactive item (when isChannelIndex is false) or a played one.
            // The idle timer is restarted with the new item's Duration.
            if (isInteractiveChannel()) {
                actualIndex = indexOrIdToGo;

                // CountDownTimer is built on a Handler, so resetIdleTimer is posted to the main
                // looper instead of running on the caller's thread, which may be a worker or
                // network thread.
                new Handler(Looper.getMainLooper()).post(
                        () -> resetIdleTimer(getActualInteractiveItem().Duration));

                if (contentManagerListener != null) {
                    synchronized (syncSynchronizing) {
                        contentManagerListener.onItemRequested(!isChannelIndex);
                    }
                }
            } else {
                // An index past the played list is ignored, leaving the current item unchanged.
                if (indexOrIdToGo >= channel.getItemsSize()) {
                    return;
                }

                // The offset becomes item ticks: a timeToGo of 2500 ms gives 250, so the item
                // rotates 2.5 s earlier than from its start.
                itemRotationCounter = timeToGo / ROTATION_TIMER_PERIOD;

                if (actualIndex != indexOrIdToGo) {
                    // The next item goes through rotateItemForward, which restarts the item
                    // counter at 0 and fires onItemChanged. Any other item is selected directly
                    // and the UI is asked to load it.
                    if (indexOrIdToGo == getNextIndex()) {
                        rotateItemForward();
                    } else {
                        actualIndex = indexOrIdToGo;

                        // Seconds become ms, the offset is added and the result is divided by the
                        // 10 ms tick: a 20 s partial duration with 3000 ms to go gives (20000 +
                        // 3000) / 10 = 2300 ticks.
                        channelRotationCounter = (channel.getPartialChannelDuration(actualIndex)
                                * CONVERSION_FACTOR_TO_SECONDS + timeToGo) / 10;

                        if (contentManagerListener != null) {
                            synchronized (syncSynchronizing) {
                                contentManagerListener.onItemRequested(false);
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            logger.error("\uD83C\uDF9E Actual Index: " + actualIndex, e);
        }
    }

    /**
     * Goes the desired interactive item, this method must be called by
     * the Interactive Menu.
     */
    private void goToInteractiveItem(int itemId) {
        try {
            final Channel channel = getValidatedChannel();

            // Only items present in the complete items list
            int indexOrIdToGo =
                    channel.getCompletedItemIndex(itemId);
            // Only items in the complete list can be reached. A playable item is addressed by its
            // played-list index, with rotation left as it is; any other item disables rotation and
            // is addressed by its complete-list index.
            if (indexOrIdToGo != -1) {
                boolean isChannelIndex;

                if (channel.itemIsPlayable(itemId)) {
                    isChannelIndex = true;
                    indexOrIdToGo = channel.getItemIndex(itemId);
                } else {
                    disableRotation();
                    isChannelIndex = false;
                }

                // Pushes the ItemId being left so that "back" can return to it; during a back
                // action nothing is pushed.
                if (!goToFromBack) {
                    interactiveItemsDeque.push(getActualInteractiveItem().ItemId);
                }

                // getItemIndex can still return -1 for a playable item missing from the played
                // list, in which case no jump happens.
                if (indexOrIdToGo != -1) {
                    goToItem(indexOrIdToGo, isChannelIndex);
                }
            }
        } catch (Exception e) {
            logger.error("\uD83C\uDF9E Actual Index: " + actualIndex, e);
        }
    }

    private void resetIdleTimer(int durationSeconds) {
        // Cancelling the previous timer also resets the item counter, so the idle period starts
        // again for the new item.
        if (interactiveModeIdleTimer != null) {
            interactiveModeIdleTimer.cancel();
            itemRotationCounter = 0;
        }

        // Counts durationSeconds × 1000 ms with a one-second tick: 30 s gives about 30
        // onMenuTemplate(true) calls. At the end, the last played item is resumed only if rotation
        // is still disabled.
        interactiveModeIdleTimer = new CountDownTimer(durationSeconds * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (contentManagerListener != null) {
                    contentManagerListener.onMenuTemplate(true);
                }
            }

            @Override
            public void onFinish() {
                try {
                    if (!rotationEnabled) {
                        rotateLastItem();
                    }
                    this.cancel();
                } catch (Exception e) {
                    logger.error("", e);
                }
            }
        };
        interactiveModeIdleTimer.start();
    }

    /**
     * When the idle state finishes, the last item from non interactive
     * channel will be started.
     */
    private void rotateLastItem() {
        // Hides the menu, forgets the navigation history and both counters, returns to the last
        // played item and re-enables rotation. A negative stored index is clamped to 0.
        if (contentManagerListener != null) {
            contentManagerListener.onMenuTemplate(false);
        }
        interactiveItemsDeque.clear();
        itemRotationCounter = 0;
        channelRotationCounter = 0;
        lastNonInteractiveItemIndex = lastNonInteractiveItemIndex < 0
                ? 0 : lastNonInteractiveItemIndex;
        goToItem(lastNonInteractiveItemIndex, true);
        // Rotation is enabled after the jump. When the idle timer posted by goToItem finishes,
        // rotationEnabled is true unless something has disabled it again, so onFinish does not
        // return here again.
        enableRotation();
    }

    /**
     * Check if the item template is valid and all its media is complete
     *
     * @param item Current item selected.
     * @return true if the template has elements and all the resources
     * (images, video, audio) are downloaded properly.
     */
    private synchronized boolean isTemplateValid(Item item) {
        // The InvalidTemplate notification is filled in first but is sent only when the template
        // has no element lists at all. For missing media, the same request is reused for
        // InvalidMedia or NotEnoughSpaceInMemory. Any false result keeps the item out of the
        // validated channel.
        SerializableTemplate st = item.Template.template;

        PostNotificationRequest pnr = new PostNotificationRequest();
        InvalidTemplateParams itp = new InvalidTemplateParams();
        itp.setContentVersion(belsanoPreferences.getContentVersion());
        itp.setItemId(item.ItemId);
        itp.setTemplateId(item.Template.TemplateId);

        Json json = new Json();
        json.setOutputType(OutputType.json);
        pnr.setEventParams(json.toJson(itp));
        Calendar cal = new GregorianCalendar();
        pnr.setEventDate(format.format(cal.getTime()));

        pnr.setNotificationId(Crypto.getUUID());
        pnr.setEventId("InvalidTemplate");

        // A template whose element lists are all null has nothing to show, so it is reported and
        // rejected.
        if (st.Images == null
                && st.VideoSliders == null
                && st.Videos == null
                && st.ImageSliders == null
                && st.Background == null
                && st.FlashObjects == null
                && st.Labels == null
                && st.Rss == null
                && st.Twitter == null
                && st.WbView == null
                && st.Stream == null
                && st.AudioTracks == null
                && st.QueueViewers == null
                && st.MediaSliders == null) {
            networkManager.processNotification(pnr, InvalidTemplateParams.class.getName());
            logger.error("\uD83C\uDF9E Invalid template. Template ID: " + item.Template.TemplateId);

            return false;
        }

        // Verify if all the media elements are completed.
        if (!isMediaTemplateComplete(st)) {
            // invalidMediaId was set by isMediaTemplateComplete; its size is compared with the
            // free space at the configured storage location to choose between downloading it and
            // reporting low space.
            StorageStatusRepository storageStatusRepository = DefaultStorageStatusRepository
                    .getInstance(context);
            DeviceSettingsRepository deviceSettingsRepository =
                    DeviceSettingsPreferenceRepository.getInstance(context);

            StorageInfo storageInfo = storageStatusRepository.getStorageLocations()
                    .get(deviceSettingsRepository.getStorageLocation());
            long sizeOfInvalidMediaId = mediaManager.getMediaSize(invalidMediaId);
            long availableCapacity = storageInfo.getAvailableCapacity();

            // Reported and downloaded only when no download is running and the device is
            // authenticated; otherwise the item stays invalid until a later validation.
            if (sizeOfInvalidMediaId < availableCapacity) {
                if (!mediaManager.isDownloadingMedia()) {
                    if (networkManager.isAuthenticated()) {
                        InvalidMediaParams invalidMediaParams = new InvalidMediaParams();
                        invalidMediaParams.setContentVersion(belsanoPreferences.getContentVersion());
                        invalidMediaParams.setMediaId(invalidMediaId);

                        // Reuses the request built above, so the event date and notification id
                        // are the ones created for InvalidTemplate.
                        pnr.setEventParams(json.toJson(invalidMediaParams));
                        pnr.setEventId("InvalidMedia");

                        networkManager.processNotification(pnr, "InvalidMediaParams");
                        getMultimediaResources();
                    }
                }
            } else {

                // The Toast is posted to the main looper because this method runs on worker,
                // network and rotation threads.
                logger.error(context.getString(R.string.no_memory_space_available_for_download));
                new Handler(Looper.getMainLooper()).post(() -> Toast.makeText(context,
                        R.string.no_memory_space_available_for_download,
                        Toast.LENGTH_SHORT).show());

                cal = new GregorianCalendar();
                pnr.setEventDate(format.format(cal.getTime()));
                pnr.setNotificationId(Crypto.getUUID());
                NotificationOffParams notificationOffParams = new NotificationOffParams();
                notificationOffParams.setDate(format.format(cal.getTime()));

                json = new Json();
                json.setOutputType(OutputType.json);
                pnr.setEventParams(json.toJson(notificationOffParams));

                pnr.setEventId("NotEnoughSpaceInMemory");

                // A new date and id are set for this notification, and its params carry the same
                // formatted time.
                networkManager.processNotification(pnr, null);

            }
            logger.warn("\uD83C\uDF9E Template (ID " + item.Template.TemplateId + ") with invalid media. Media ID: " + invalidMediaId);

            // Both outcomes return false, so the item is rejected until a later validation finds
            // its media complete.
            return false;
        }

        return true;
    }

    /**
     * Check if all the media of the template is complete
     *
     * @param st Current SerializableTemplate.
     * @return true if all the resources (images, video, audio) are
     * downloaded properly.
     */
    private synchronized boolean isMediaTemplateComplete(SerializableTemplate st) {
        // Checks, in this order, images, image sliders, videos, video sliders, background, queue
        // viewer sounds and media sliders. It stops at the first missing or incomplete file and
        // records its MediaId in invalidMediaId. An empty MediaId means there is no media and is
        // skipped.
        if (st.Images != null) {
            for (SerializableImage serializableImage : st.Images) {

                if (!serializableImage.MediaId.equals("")) {
                    String filePath = mediaManager.getPath(serializableImage.MediaId);

                    // A file counts as missing when MediaManager has no path for it or reports it
                    // as not fully downloaded.
                    if (filePath.equals("")
                            || !mediaManager.isResourceComplete(serializableImage.MediaId)) {
                        invalidMediaId = serializableImage.MediaId;

                        logger.warn("\uD83D\uDCC1 Images > Media not found "
                                + serializableImage.MediaId + " path " + filePath + ".");

                        return false;
                    }
                }
            }
        }

        if (st.ImageSliders != null) {
            for (SerializableImageSlider serializableImageSlider : st.ImageSliders) {
                for (SerializableImage si : serializableImageSlider.Images) {
                    if (!si.MediaId.equals("")) {
                        String filePath = mediaManager.getPath(si.MediaId);

                        if (filePath.equals("")
                                || !mediaManager.isResourceComplete(si.MediaId)) {
                            invalidMediaId = si.MediaId;

                            logger.warn("\uD83D\uDCC1 ImageSliders > Media not found "
                                    + si.MediaId + " path " + filePath);

                            return false;
                        }
                    }
                }
            }
        }

        if (st.Videos != null) {
            for (SerializableVideo serializableVideo : st.Videos) {

                if (!serializableVideo.MediaId.equals("")) {
                    String filePath = mediaManager.getPath(serializableVideo.MediaId);

                    if (filePath.equals("") || !mediaManager.isResourceComplete(serializableVideo.MediaId)) {
                        invalidMediaId = serializableVideo.MediaId;

                        logger.warn("\uD83D\uDCC1 Videos > Media not found " + serializableVideo.MediaId + " path " + filePath);

                        return false;
                    }
                }
            }
        }

        if (st.VideoSliders != null) {
            for (SerializableVideoSlider serializableVideoSlider : st.VideoSliders) {
                for (SerializableVideo si : serializableVideoSlider.Videos) {

                    if (!si.MediaId.equals("")) {
                        String filePath = mediaManager.getPath(si.MediaId);
                        if (filePath.equals("") || !mediaManager.isResourceComplete(si.MediaId)) {
                            invalidMediaId = si.MediaId;

                            logger.warn("\uD83D\uDCC1 VideoSliders > Media not found " + si.MediaId + " path " + filePath);

                            return false;
                        }
                    }
                }
            }
        }

        // Only the background MediaId is also checked for null; the other element types are
        // checked only for an empty id.
        if (st.Background != null) {
            // Verify background file
            if (st.Background.MediaId != null && !st.Background.MediaId.equals("")) {
                String bgMediaPath = mediaManager.getPath(st.Background.MediaId);
                if (bgMediaPath.equals("")
                        || !mediaManager.isResourceComplete(st.Background.MediaId)) {
                    invalidMediaId = st.Background.MediaId;

                    logger.warn("\uD83D\uDCC1 Background > Media not found " + st.Background.MediaId + " path " + bgMediaPath);

                    return false;
                }
            }
        }

        if (st.QueueViewers != null) {
            for (SerializableQueueViewer serializableQueueViewer : st.QueueViewers) {

                if (!serializableQueueViewer.soundMediaId.equals("")) {
                    String filePath = mediaManager.getPath(serializableQueueViewer.soundMediaId);

                    if (filePath.equals("") || !mediaManager.isResourceComplete(
                            serializableQueueViewer.soundMediaId)) {
                        invalidMediaId = serializableQueueViewer.soundMediaId;

                        logger.warn("\uD83D\uDCC1 Tickets > MediaId not found " + serializableQueueViewer.soundMediaId + " path " + filePath);

                        return false;
                    }
                }
            }
        }

        if (st.MediaSliders != null) {
            for (SerializableMediaSlider serializableMediaSlider : st.MediaSliders) {
                for (SerializableMedia sm : serializableMediaSlider.Media) {
                    if (!sm.MediaId.equals("")) {
                        String mediaFilePath = mediaManager.getPath(sm.MediaId);

                        if (mediaFilePath.equals("")
                                || !mediaManager.isResourceComplete(sm.MediaId)) {
                            invalidMediaId = sm.MediaId;

                            logger.warn("\uD83D\uDCC1 MediaSlider > Media not found " + sm.MediaId + " path " + mediaFilePath);
                            return false;
                        }
                    }
                }
            }
        }

        // Reached only when every referenced file exists and is complete.
        return true;
    }


    /**
     * Check if the background media is complete, otherwise requests
     * the download again.
     *
     * @return true if the background resources are downloaded properly.
     */
    private synchronized boolean isBackgroundValid() {
        // On missing background media, an InvalidMedia notification is sent when nothing is
        // downloading and the device is authenticated. A download is then requested, and the
        // change flag is kept true so that validateChannel checks the background again.
        if (!isBackgroundMediaComplete()) {
            if (!mediaManager.isDownloadingMedia()) {
                if (networkManager.isAuthenticated()) {

                    PostNotificationRequest pnr = new PostNotificationRequest();
                    Json json = new Json();
                    json.setOutputType(OutputType.json);

                    InvalidMediaParams invalidMediaParams = new InvalidMediaParams();
                    invalidMediaParams.setContentVersion(belsanoPreferences.getContentVersion());
                    invalidMediaParams.setMediaId(invalidMediaId);

                    pnr.setEventParams(json.toJson(invalidMediaParams));
                    pnr.setEventId("InvalidMedia");

                    networkManager.processNotification(pnr,
                            "InvalidMediaParams");

                }
            }

            // getMultimediaResources does nothing unless the device is authenticated.
            getMultimediaResources();
            belsanoPreferences.storageChangeBackgroundMedia(true);

            logger.warn("\uD83D\uDCC1 InvalidMedia Background Media" + invalidMediaId);
            return false;
        }

        return true;
    }

    private boolean isBackgroundMediaComplete() {
        // Checks landscape first, then portrait, recording the missing file's id (the part before
        // the first dot) in invalidMediaId. An exception is logged and the method returns true.
        try {
            String landscapeBackgroundName =
                    belsanoPreferences.getLandscapeBackgroundMedia();
            String porTraitBackgroundName =
                    belsanoPreferences.getPortraitBackgroundMedia();

            String landscapeMediaId = landscapeBackgroundName.split("\\.")[0];
            String portraitMediaId = porTraitBackgroundName.split("\\.")[0];

            String landscapeFileNamePath = mediaManager.getCompletePath(landscapeBackgroundName);
            if (landscapeFileNamePath.equals("")
                    || !mediaManager.isBackgroundResourceComplete(landscapeBackgroundName)) {

                logger.warn("\uD83D\uDCC1 LandscapeBackgroundMedia > Media not found " + landscapeMediaId + " path " + landscapeFileNamePath);

                invalidMediaId = landscapeMediaId;
                return false;
            }

            String portraitFileNamePath = mediaManager.getCompletePath(porTraitBackgroundName);
            if (mediaManager.getCompletePath(porTraitBackgroundName).equals("")
                    || !mediaManager.isBackgroundResourceComplete(porTraitBackgroundName)) {

                logger.warn("\uD83D\uDCC1 PortraitBackgroundMedia > Media not found " + portraitMediaId + " path " + portraitFileNamePath);

                invalidMediaId = portraitMediaId;
                return false;
            }
        } catch (Exception e) {
            logger.error("", e);
        }

        return true;
    }
    private void getMultimediaResources() {
        // The listener is registered before the download starts, so the completion and error
        // callbacks come back to this object for re-validation.
        if (networkManager.isAuthenticated()) {
            mediaManager.setNetworkManager(networkManager);
            mediaManager.setMediaManagerListener(this);
            mediaManager.downloadAllMedia();
        }
    }

    private synchronized void saveTemplateXml(Item item) {
        if (item.ItemId != -1 && item.Template.TemplateXml != null) {
            lastTemplateXml = item.Template.TemplateXml;
        } else {
            lastTemplateXml = "";
        }
    }

    private synchronized void saveMenuTemplateXml(ItemTemplate menuItemTemplate) {
        if (menuItemTemplate.TemplateXml != null) {
            // Marks a change when the XML differs from the last one, or when a template with null
            // XML follows one that had XML; a second null after a null is not a change.
            menuTemplateChanged = !(lastMenuTemplateXml.equals(menuItemTemplate.TemplateXml));
            lastMenuTemplateXml = menuItemTemplate.TemplateXml;
        } else {
            menuTemplateChanged = !lastMenuTemplateXml.equals("");
            lastMenuTemplateXml = "";
        }
    }

    private void saveChannelData(Channel channel) {
        // Uses the same "CH" + id + ".axc" name that loadChannelData reads. On a failed save the
        // folder tree is checked and the content version reset; exceptions are only logged.
        String channelDataFileName = "CH" + channel.ChannelId + ".axc";

        String storageRootPath = appStateRepository.getStorageRootPath();
        File channelDataFile = fileRepository.getFileBySource(storageRootPath,
                FolderName.CHANNEL, channelDataFileName);

        try {
            if (!FileManager.saveObject(channel, channelDataFile)) {
                logger.error("\uD83D\uDCBE Error can't save Channel data" +
                        ", checking Belsano directory and creating missing folder");
                fileRepository.checkDirectoryTree(storageRootPath);
                belsanoPreferences.resetContentVersion();
            }
        } catch (Exception ex) {
            logger.error("\uD83D\uDCBE Error trying save " +
                    "ChannelData in " + channelDataFile, ex);
        }
    }

    /**
     * Disposes and forgets every watcher. buildDataSourceWatchers below creates and starts new ones.
     */
    private void disposeDataSourceWatchers() {
        // Disposes every watcher before clearing the list, so none is left running untracked.
        for (DataSourceWatcher dsw : dataWatchers) {
            dsw.dispose();
        }
        dataWatchers.clear();
    }

    /**
     * Create the DataSourceWatchers associated to the channel
     */
    private void buildDataSourceWatchers(Item item) {
        try {
            // Items with ItemId -1 get no watchers. Each data source of the item's built template
            // gets a watcher that is started at once and tracked in dataWatchers.
            if (item.ItemId != -1) {
                // If its a template
                if (item.Template.template.DataSources != null) {
                    for (final SerializableDataSource ds : item.Template.template.DataSources) {
                        DataSourceWatcher dsw = new DataSourceWatcher(context,
                                dataSourceWatcherListener, ds);
                        dsw.start();
                        dataWatchers.add(dsw);
                    }
                }
            }

        } catch (Exception e) {
            logger.error("Error buildDataSourceWatchers", e);
        }

    }

    /**
     * Starts Data Sources manually
     */
    public void requestInitDataSourceData() {
        try {
            if (dataWatchers != null) {
                // Asks every current watcher for its initial data.
                for (DataSourceWatcher dsw : dataWatchers) {
                    dsw.requestInitData();
                }
            }
        } catch (Exception e) {
            logger.error("", e);
        }
    }


    // -------- LISTENERS HANDLING ------------
    @Override
    public void onRegistrationFailed(String message) {
        // Stops rotation and sets the stored channel ids and content versions to 0, then clears
        // the master, slave and CDN records before telling the UI.
        disableRotation();
        belsanoPreferences.storageLastChannelId(0);
        belsanoPreferences.storageContentVersion("0");
        belsanoPreferences.storageLastAudioChannelId(0);
        belsanoPreferences.storageAudioContentVersion("0");
        belsanoPreferences.resetMasterDevice();
        belsanoPreferences.resetSlaves();
        belsanoPreferences.resetCdns();
        if (contentManagerListener != null) {
            contentManagerListener.onRegistrationFailed(message);
        }
    }

    @Override
    public void onAutoRegistrationPending(String code) {
        if (contentManagerListener != null) {
            contentManagerListener.onAutoRegistrationPending(code);
        }
    }

    private void disableRotation() {
        rotationEnabled = false;
    }

    private void enableRotation() {
        // Only a null device key blocks enabling, unlike invalidDeviceKeyOrDevicePass, which also
        // rejects empty values and a missing pass.
        if (belsanoPreferences.getDeviceKey() != null) {
            rotationEnabled = true;
            if (contentManagerListener != null) {
                contentManagerListener.onStarted();
            }
        }
    }

    @Override
    public void onAutoRegistrationFailed(int errorCode) {
        // Only error codes 2 and 3 lead to a new code, which is sent again through
        // verifyAutoRegistrationCode, and the UI is told about it.
        if (errorCode == 3 || errorCode == 2) {
            this.autoRegistrationCode = Crypto.getUUID();

            verifyAutoRegistrationCode();

            if (contentManagerListener != null) {
                contentManagerListener.onAutoRegistrationCodeUpdated();
            }

        }
    }

    @Override
    public void onRegistration() {
        enableRotation();
        if (contentManagerListener != null) {
            contentManagerListener.onRegistration();
        }
    }

    @Override
    public void onAuthenticated() {
        try {
            // After authentication, the current content is validated first and then any missing
            // files are requested.
            validateChannel();
            getMultimediaResources();
        } catch (Exception e) {
            logger.error("", e);
        }
    }

    @Override
    public void onInternetConnected() {
        getMultimediaResources();
    }

    @Override
    public void onChannelContentUpdated(Channel oChannel) {
        // Rotation stops while the new channel is built; validateChannel, run at the end of
        // buildAndSaveChannel, enables it again. The id is stored first so that
        // loadOfflineChannelData finds this channel after a restart.
        disableRotation();
        try {
            belsanoPreferences.storageLastChannelId(oChannel.ChannelId);
            setActualChannel(oChannel);
            buildAndSaveChannel();
        } catch (Exception e) {
            logger.error("\uD83C\uDF9E Error onChannelContentUpdated", e);
        }
    }

    @Override
    public void onAudioChannelContentUpdated(AudioChannel audioChannel) {
        try {
            // A null audio channel keeps the previous one but still re-validates it and requests
            // downloads.
            if (audioChannel != null) {
                setActualAudioChannel(audioChannel);
            }
            validateAudioChannel();
            getMultimediaResources();
        } catch (Exception e) {
            logger.error("\uD83D\uDD08 Error onAudioChannelContentUpdated", e);
        }
    }

    @Override
    public void onChannelChanged() {
        // Stops rotation and any download in progress until the new channel's content arrives.
        disableRotation();
        mediaManager.cancelDownload();
    }

    @Override
    public void onAudioChannelChanged(ContentVersion contentVersion) {
        // Only when an audio channel was stored are its tables cleared, items first and then the
        // channel, on background threads.
        if (belsanoPreferences.getLastAudioChannelId() != 0) {
            Completable deleteAudioItems = audioItemDao.deleteAll().subscribeOn(Schedulers
                    .newThread());
            Completable deleteAudioChannel = audioChannelContentDao.deleteAll()
                    .subscribeOn(Schedulers.newThread());

            disposable.add(deleteAudioItems.andThen(deleteAudioChannel)
                    .observeOn(Schedulers.newThread()).subscribe(() -> { }, throwable -> logger.error("Room error", throwable)));

            // A content version of "0.0" brings back the content channel's volume, forgets the
            // audio channel id and cancels downloads.
            if (contentVersion.toString().equals("0.0")) {
                AudioUtil.setStreamVolume(context, getValidatedChannel().Volume);
                belsanoPreferences.storageLastAudioChannelId(0);
                mediaManager.cancelDownload();
            }
        }
    }

    @Override
    public void onFindDevice(int duration) {
        if (contentManagerListener != null) {
            contentManagerListener.onFindDevice(duration);
        }
    }

    /**
     * Rounds the Network Delay value to the closest multiple of 10 to
     * adapt it to the Rotation counters. Any network delay below 10ms
     * or from 1000ms up disables the network delay automation
     */
    @Override
    public void onNetworkDelay(long networkDelay) {
        // Values below 10 ms or at 1000 ms and above set the delay to 0. Long division truncates
        // before Math.round, so 157 ms gives 157 / 10 = 15, then 150.
        if (networkDelay < 10 || networkDelay >= 1000) {
            synchronizationNetworkDelay = 0;
        } else {
            synchronizationNetworkDelay = Math.round(networkDelay / 10) * 10;
        }
    }

    @Override
    public void onBackgroundMediaChange() {
        // Setting the same channel again rebuilds the download list, adding the new background
        // images, before the channel is rebuilt.
        setActualChannel(getActualChannel());
        buildAndSaveChannel();
    }

    @Override
    public void onDownloadScheduleEnabled() {
        // Rebuilds only when a download was previously reported as pending.
        if (pendingDownload) {
            buildAndSaveChannel();
        }
    }

    @Override
    public void onLastNetworkActivityValue(Date date) {
        if (contentManagerListener != null && date != null) {
            contentManagerListener.onLastNetworkActivityValue(date);
        }
    }

    @Override
    public void onHardwareRotationCheck(Boolean hardwareRotation) {
        if (contentManagerListener != null) {
            contentManagerListener.onHardwareRotationCheck(hardwareRotation);
        }
    }

    /**
     * Saves the validation of the Pending Download flag
     */
    @Override
    public void onPendingDownload(boolean pendingDownload) {
        this.pendingDownload = pendingDownload;
    }

    // -------- VALIDATION METHODS ------------
    public void buildAndSaveChannel() {
        try {
            // Watchers are disposed on the caller's thread; building the templates, validating and
            // requesting downloads then happen on a new thread, so this returns at once.
            disposeDataSourceWatchers();
            Runnable doSaveAsync = new Runnable() {
                @Override
                public void run() {
                    Channel channel = getActualChannel();

                    // Build all templates
                    for (Item item : channel.getItems()) {
                        // Builds each item's template from its XML; a template that is still null
                        // after building is reported as invalid.
                        item.Template.buildTemplate();
                        if (item.Template.template == null) {
                            notifyInvalidTemplateNotification(item);
                        }
                    }

                    // Build parent template
                    if (channel.ParentTemplate != null) {
                        channel.ParentTemplate.buildTemplate();
                        // A changed parent XML, or a missing parent template, sets
                        // parentTemplateChanged, which validateChannel reports once through
                        // onParentTemplateChange.
                        parentTemplateChanged =
                                !lastParentTemplateXml.equals(channel.ParentTemplate.TemplateXml);
                        lastParentTemplateXml = channel.ParentTemplate.TemplateXml;
                    } else {
                        parentTemplateChanged = true;
                        lastParentTemplateXml = "";
                    }

                    if (channel.MenuTemplate != null) {
                        channel.MenuTemplate.buildTemplate();
                        saveMenuTemplateXml(channel.MenuTemplate);
                    }

                    // Get actual playing item
                    Item actualItem = getActualItem();
                    // getActualItem reads the validated channel from before this rebuild.
                    saveTemplateXml(actualItem);

                    // Call Channel propagation
                    validateChannel();
                    getMultimediaResources();
                }
            };
            // Each call starts its own thread, so two quick calls can build and validate at the
            // same time.
            new Thread(doSaveAsync).start();
        } catch (Exception e) {
            logger.info("Error buildAndSaveChannel", e);
        }
    }

    /**
     * Builds the validated channel from the items of the actual channel
     * whose templates and media are complete, and saves the channel data.
     */
    private void validateChannel() {

        // Copies the channel settings, then keeps each item whose template is built and valid.
        // Active, playable items go into the played list and register their ticket queues; every
        // valid item goes into the complete list used by interactive navigation.
        final Channel validated = new Channel();
        final Channel actual = getActualChannel();

        validated.ChannelId = actual.ChannelId;
        validated.Height = actual.Height;
        validated.Width = actual.Width;
        validated.Stretch = actual.Stretch;
        validated.BackgroundColor = actual.BackgroundColor;
        validated.Interactive = actual.Interactive;
        validated.Volume = actual.Volume;

        // Watchers are rebuilt during the loop below for every item, including items that fail
        // validation.
        disposeDataSourceWatchers();
        for (Item item : actual.getItems()) {

            if (item.Template.template != null) {
                if (isTemplateValid(item)) {
                    // Invalid templates are reported inside isTemplateValid, which can also start
                    // downloads, so validation has side effects even for items that are dropped.
                    if (item.Active && item.Play) {
                        validated.addItem(item);
                        // Register tickets
                        if (item.Template.template != null
                                && item.Template.template.QueueViewers != null) {
                            for (SerializableQueueViewer sv : item.Template.template.QueueViewers) {
                                networkManager.registerWebSocketTicket(sv);
                            }
                        }
                    }

                    // Valid items that are inactive or not playable are still added here, so
                    // interactive navigation can reach them.
                    validated.addCompleteItem(item);
                }
            }
            // Extract the audio path for the audio
            // tracks; audio only playlists are also
            // included.
            if (item.Template.template != null
                    && item.Template.template.AudioTracks != null) {
                // Fills in the local path of every audio track of each built template, so
                // audio-only playlists have paths even when the item is not played.
                for (SerializableAudio serializableAudio : item.Template.template.AudioTracks) {
                    serializableAudio.MediaPath =
                            mediaManager.getPath(serializableAudio.MediaId);
                }
            }

            // Built items with data sources get their watchers here; items without a built
            // template are skipped.
            buildDataSourceWatchers(item);
        }

        // Parent Template
        if (actual.ParentTemplate != null) {
            Item parentItem = new Item();
            parentItem.Stretch = actual.Stretch;
            parentItem.BackgroundColor = actual.BackgroundColor;
            parentItem.Template = actual.ParentTemplate;
            // The parent item is given ItemId -2 and the channel's stretch and background color.
            // Its tickets are registered only for queue viewers with a non-empty Url or Url2.
            parentItem.ItemId = -2;
            if (parentItem.Template.template != null) {
                if (isTemplateValid(parentItem)) {
                    validated.setParentItem(parentItem);
                    // Register tickets
                    if (parentItem.Template.template.QueueViewers != null) {
                        for (SerializableQueueViewer q : parentItem.Template.template.QueueViewers) {
                            if ((q.Url != null && !q.Url.equals(""))
                                    || ((q.Url2 != null && !q.Url2.equals("")))) {
                                networkManager.registerWebSocketTicket(q);
                            }
                        }
                    }
                }
            }
        }

        // Notifies the UI once per change and clears the flag set in buildAndSaveChannel.
        if (contentManagerListener != null && parentTemplateChanged) {
            contentManagerListener.onParentTemplateChange();
            parentTemplateChanged = false;
        }

        // Menu Template
        if (actual.MenuTemplate != null) {
            Item menuItem = new Item();
            menuItem.Stretch = actual.Stretch;
            menuItem.BackgroundColor = actual.BackgroundColor;
            menuItem.Template = actual.MenuTemplate;
            menuItem.ItemId = -3;

            if (menuItem.Template.template != null) {
                if (isTemplateValid(menuItem)) {
                    validated.setMenuItem(menuItem);

                    if (menuTemplateChanged) {
                        menuTemplateChanged = false;
                    }
                }
            }
        }

        // When a background change is pending, the UI is notified and the flag cleared only once
        // both images are complete; isBackgroundValid otherwise requests downloads and keeps the
        // flag set.
        if (belsanoPreferences.getChangeBackgroundMedia()) {
            if (isBackgroundValid()) {
                if (contentManagerListener != null) {
                    contentManagerListener.onBackgroundMediaChange();
                }
                belsanoPreferences.storageChangeBackgroundMedia(false);
            }
        }

        // Validate the muted mode.
        updateVolumePlayer(appStateRepository.isAudioPlaying());

        // Total duration in seconds, used for wrapping the loop counter and for sync message
        // times.
        totalChannelDuration = validated.getTotalChannelDuration();

        // Get the new current index
        synchronized (syncValidatedChannel) {
            // If the channel shrank below the current index, playback restarts at item 0 with both
            // counters at 0. The new channel is published under the same lock, so getActualItem
            // never sees the old index with the new list.
            if (actualIndex >= validated.getItemsSize()) {
                actualIndex = 0;
                itemRotationCounter = 0;
                channelRotationCounter = 0;
            }
            validatedChannel = validated;
        }

        // The unfiltered channel is saved, so an offline start re-validates it against the files
        // present at that time.
        saveChannelData(actual);

        enableRotation();

        if (validated.hasSyncItems()) {
            networkManager.enableSynchronization();
        }

        // Notify the listener to refresh the UI
        if (contentManagerListener != null) {
            // Listeners are told there is no content when the validated channel has no active
            // items, even if items exist but are incomplete.
            if (validated.getActiveItems().size() == 0) {
                contentManagerListener.onWithoutContent();
            } else {
                contentManagerListener.onWithContent();
            }
        }
    }

    /**
     * Builds the validated audio channel and persists its items in the
     * database.
     */

    private synchronized void validateAudioChannel() {
        try {
            // Active items are kept for playback only when their file path is not blank and the
            // download is complete, and they are given their stored file name. Every complete
            // item, active or not, goes into the complete list.
            final AudioChannel actualChannel = new AudioChannel();
            final AudioChannel currentAudioChannel = getActualAudioChannel();

            actualChannel.AudioChannelId = currentAudioChannel.AudioChannelId;
            actualChannel.Volume = currentAudioChannel.Volume;
            actualChannel.Name = currentAudioChannel.Name != null ? currentAudioChannel.Name : "";

            for (AudioItem audioItem : currentAudioChannel.getActiveItems()) {
                String filePath = mediaManager.getPath(audioItem.AudioId);

                if (!filePath.trim().isEmpty() && mediaManager.isResourceComplete(audioItem.AudioId)) {
                    audioItem.mediaFileName = mediaManager.getFullName(audioItem.AudioId);
                    actualChannel.addItem(audioItem);
                }
            }

            for (AudioItem audio : currentAudioChannel.getAudioItems()) {
                if (mediaManager.isResourceComplete(audio.AudioId)) {
                    actualChannel.addCompleteItem(audio);
                }
            }

            validatedAudioChannel = actualChannel;

            // An audio channel id of 0 leaves the stream volume unchanged.
            if (validatedAudioChannel.AudioChannelId != 0) {
                AudioUtil.setStreamVolume(context, validatedAudioChannel.Volume);
            }

            persistAudioChannel();

        } catch (Exception e) {
            logger.error(e);
        }
    }

    private void persistAudioChannel() {
        // The four steps run in sequence: delete the items, delete the channel, insert the
        // channel, insert the items. An error stops the remaining steps and is logged.
        Completable deleteAllAudioItems = audioItemDao.deleteAll()
                .subscribeOn(Schedulers.newThread());
        Completable deleteAllAudioChannel = audioChannelContentDao.deleteAll()
                .subscribeOn(Schedulers.newThread());
        Completable insertAudioChannel = audioChannelContentDao.insert(new AudioChannelContentEntity(
                validatedAudioChannel.AudioChannelId, validatedAudioChannel.Volume,
                validatedAudioChannel.Name))
                .subscribeOn(Schedulers.newThread());

        List<AudioItemEntity> items = new ArrayList<>();
        int itemPosition = 0;
        // Items keep their list order through itemPosition: three items are stored with positions
        // 0, 1 and 2. The list is built now, before the chain runs.
        for (final AudioItem audioItem : getValidatedAudioChannel().getAudioItems()) {
            AudioItemEntity item = new AudioItemEntity(
                    audioItem.AudioItemId,
                    audioItem.AudioChannelId,
                    audioItem.AudioId,
                    audioItem.Description,
                    audioItem.Duration,
                    audioItem.Volume,
                    audioItem.mediaFileName,
                    itemPosition
            );
            items.add(item);
            itemPosition++;
        }
        Completable insertAllAudioItems = audioItemDao.insertMany(items)
                .subscribeOn(Schedulers.newThread());

        disposable.add(deleteAllAudioItems.andThen(deleteAllAudioChannel)
                .andThen(insertAudioChannel)
                .andThen(insertAllAudioItems)
                .observeOn(Schedulers.newThread())
                .subscribe(() -> { }, throwable -> logger.error("Room error", throwable)));
    }

    @Override
    public void clearDatabase() {
        // Clears the data source, installed app, audio item, audio channel and admin task tables
        // in this order. The first error stops the rest of the chain and is logged.
        Completable deleteDataSources = dataSourceDao.deleteAll()
                .subscribeOn(Schedulers.newThread());
        Completable deleteInstalledApps = installedAppDao.deleteAll()
                .subscribeOn(Schedulers.newThread());
        Completable deleteAudioItems = audioItemDao.deleteAll()
                .subscribeOn(Schedulers.newThread());
        Completable deleteAudioChannel = audioChannelContentDao.deleteAll()
                .subscribeOn(Schedulers.newThread());
        Completable deleteAdminTask = adminTaskDao.deleteAll()
                .subscribeOn(Schedulers.newThread());

        disposable.add(deleteDataSources.andThen(deleteInstalledApps).andThen(deleteAudioItems)
                .andThen(deleteAudioChannel).andThen(deleteAdminTask)
                .observeOn(Schedulers.newThread())
                .subscribe(() -> { }, throwable -> logger.error("Room error", throwable)));
    }

    @Override
    public void onDataTicketUpdateList(ArrayList<Ticket> tickets) {
        if (contentManagerListener != null) {
            contentManagerListener.onDataTicketsUpdatedList(tickets);
        }
    }

    @Override
    public void onDataTicketUpdate(Ticket ticket) {
        if (contentManagerListener != null) {
            contentManagerListener.onDataTicketUpdated(ticket);
        }
    }

    /**
     * ----------------- AUTOSYNC METHODS -----------
     */
    @Override
    public void onSyncMessage(SyncMessage syncMessage) {
        // Recording the time first makes checkRotationTimer skip slave rotations for the next 150
        // ms. Differences of up to 150 ms are ignored. For example, received 12000 ms plus 50 ms
        // delay gives 12050; an internal counter of 1190 gives 11900, a difference of 150, and
        // nothing changes.
        lastSyncTime = System.currentTimeMillis();
        int receivedTime = syncMessage.getActualChannelDuration();
        int internalTime = channelRotationCounter * ROTATION_TIMER_PERIOD;
        int totalDuration = syncMessage.getTotalChannelDuration();
        int correctedTime = receivedTime;

        // Add the network delay only while it stays within the channel duration
        if (receivedTime + synchronizationNetworkDelay <= totalChannelDuration * CONVERSION_FACTOR_TO_SECONDS) {
            // The delay is added only while the result stays within the channel total in ms, so a
            // position near the end does not pass the loop length.
            correctedTime += synchronizationNetworkDelay;
        }

        int diff = Math.abs(correctedTime - internalTime);

        if (diff <= 150) {
            return;
        }

        // With a 60000 ms total and a 1050 ms difference, 58950 remains, which is above 150, so
        // the device jumps to the sender's index at its item time.
        totalDuration -= diff;
        if (totalDuration <= 150) {
            return;
        }

        int requestedIndex = syncMessage.getActualIndex();
        int timeToGo = syncMessage.getTime();
        goToItem(requestedIndex, timeToGo, true);

    }

    // -------- CONTENT MANAGER LISTENERS ------------
    @Override
    public void onGoTo(int itemId) {
        if (contentManagerListener != null) {
            contentManagerListener.onGoto();
        }
        // Check if the ID is active
        Channel v = getValidatedChannel();
        // Converts the item id to a played-list index. Items that are not in the played list
        // (index below 0) are ignored after the UI has been told.
        int indexId = v.getItemIndex(itemId);
        if (indexId >= 0) {
            goToItem(indexId, true);
        }
    }

    @Override
    public void onAngleChanged() {
        if (contentManagerListener != null) {
            contentManagerListener.onItemChanged(false);
        }
    }

    @Override
    public void showMessageRequest(String message) {
        if (contentManagerListener != null) {
            contentManagerListener.showMessageRequest(message);
        }
    }

    @Override
    public void onScreenshotRequest(String taskId, Message message,
            int scale,
            int quality) {
        if (contentManagerListener != null) {
            contentManagerListener.onRequestScreenshot(taskId,
                    message,
                    scale,
                    quality);
        }
    }

    @Override
    public void onInternetFailed() {
        if (contentManagerListener != null) {
            contentManagerListener.onInternetFailed();
        }

    }

    public void onRequestTicketTable() {
        networkManager.requestTicketTable();
    }

    @Override
    public void onMediaDownloadComplete(final MediaResource r) {
        validateChannel();
        // Each finished file re-validates the content channel; the audio channel is re-validated
        // only for resources whose type contains "audio".
        if (r.Type.contains("audio")) {
            validateAudioChannel();
        }
    }

    @Override
    public void onAllMediaDownloadComplete() {
        // Re-validates both channels once all downloads have finished.
        validateChannel();
        validateAudioChannel();
    }

    @Override
    public void onMediaDownloadError() {
        // Retries the whole download; getMultimediaResources does nothing when not authenticated.
        getMultimediaResources();
    }

    /**
     * Gets the UUID to verify the auto registration code
     *
     * @return string containing the UUID or the code
     */
    public String getAutoRegistrationCode() {
        // Creates a UUID when the code is null or empty; otherwise the same code is returned until
        // onAutoRegistrationFailed replaces it.
        if (autoRegistrationCode == null || autoRegistrationCode.equals("")) {
            this.autoRegistrationCode = Crypto.getUUID();
        }
        return autoRegistrationCode;
    }

    // -------- Interactive Channels methods  ------------
    public boolean isInteractiveChannel() {
        // Reads the validated channel, so before any validation the new empty Channel's
        // Interactive value is used.
        final Channel channel = getValidatedChannel();

        return channel.Interactive;
    }

    /**
     * Runs the action of the interactive control with the given id
     */
    public void triggerActionFromInteractiveControl(String controlId, int itemId, String action) {
        // The item is looked up in the validated channel and is used only by goto, launchapp and
        // openurl. Any exception, such as a failed id parse, is logged and the action is dropped.
        Item item = getValidatedChannel().getItemById(itemId);

        try {
            switch (action) {
                case "home":
                    // Back directly to Home Item
                    int homeItemId = getValidatedChannel().getHomeItemId();
                    // Only home item ids above 0 are followed; the current item is pushed, so
                    // "back" can return to it.
                    if (homeItemId > 0) {
                        goToFromBack = false;
                        goToInteractiveItem(homeItemId);
                    }
                    break;
                case "back":
                    // Call to Interactive Item from pile.
                    goToFromBack = true;

                    // Navigates to the top id without pushing (goToFromBack is true), then pops
                    // it. An empty history returns to the last played item.
                    if (interactiveItemsDeque.size() > 0) {
                        goToInteractiveItem(Integer.parseInt(String.valueOf(interactiveItemsDeque.peek())));
                        interactiveItemsDeque.pop();
                    } else {
                        goToItem(lastNonInteractiveItemIndex, true);
                    }

                    break;
                case "goto":
                    // Param1 of each interaction whose id matches controlId is parsed as the
                    // target item id.
                    if (item.Interactions.size() > 0) {

                        for (ControlInteraction controlInteraction : item.Interactions) {
                            if (controlInteraction.getId().equals(controlId)) {
                                // Get Item Id
                                int nextItemId = Integer.parseInt(controlInteraction.getParam1());
                                // Call the item
                                goToFromBack = false;
                                goToInteractiveItem(nextItemId);
                            }
                        }
                    }
                    break;
                case "launchapp":
                    // Passes the matching interaction's param1 to the listener as a package name;
                    // openurl below does the same with a URL.
                    if (item.Interactions.size() > 0) {

                        for (ControlInteraction controlInteraction : item.Interactions) {
                            if (controlInteraction.getId().equals(controlId)) {
                                String packageName = controlInteraction.getParam1();
                                if (contentManagerListener != null) {
                                    contentManagerListener.onActionLaunchApp(packageName);
                                }
                            }
                        }
                    }
                    break;
                case "openurl":
                    if (item.Interactions.size() > 0) {

                        for (ControlInteraction controlInteraction : item.Interactions) {
                            if (controlInteraction.getId().equals(controlId)) {
                                String url = controlInteraction.getParam1();
                                if (contentManagerListener != null) {
                                    contentManagerListener.onActionOpenUrl(url);
                                }
                            }
                        }
                    }
                    break;
                default:
                    break;
            }
        } catch (Exception e) {
            logger.error(e);
        }
    }

    public void verifyAutoRegistrationCode() {
        // Sends the current code, creating one first if none exists.
        networkManager.AutoRegistration(getAutoRegistrationCode());
    }

    /**
     * Notify if there the channel is using an invalid template.
     */
    private void notifyInvalidTemplateNotification(Item item) {
        try {
            // Same InvalidTemplate notification as in isTemplateValid, but always sent; used when
            // building a template leaves it null.
            PostNotificationRequest pnr = new PostNotificationRequest();
            InvalidTemplateParams itp = new InvalidTemplateParams();
            itp.setContentVersion(belsanoPreferences.getContentVersion());
            itp.setItemId(item.ItemId);
            itp.setTemplateId(item.Template.TemplateId);

            Json json = new Json();
            json.setOutputType(OutputType.json);
            pnr.setEventParams(json.toJson(itp));
            Calendar cal = new GregorianCalendar();
            pnr.setEventDate(format.format(cal.getTime()));
            pnr.setNotificationId(Crypto.getUUID());

            pnr.setEventId("InvalidTemplate");
            networkManager.processNotification(pnr,
                    "InvalidTemplateParams");
        } catch (Exception e) {
            logger.error("Error notifyInvalidTemplateNotification", e);
        }
    }

    public void notifyScreenshotProblem(String screenshotId, Message m) {
        networkManager.notifyScreenshotProblem(screenshotId, m);
    }

    public void notifyScreenshotResponse(String notificationId,
            Message m) {
        networkManager.notifyScreenshotResponse(notificationId, m);
    }

    /**
     * Creates the Post Notification request anc call to processNotification from
     * networkManager to trigger the notification
     *
     * @param postNotificationRequest the PostNotificationRequest object to be processed
     * @param eventArgName            the event name
     */
    public void processNotification(PostNotificationRequest postNotificationRequest,
            String eventArgName) {
        networkManager.processNotification(postNotificationRequest, eventArgName);
    }

    /**
     * Send the NotContent flag notification.
     */
    private void sendNotContentNotification() {
        try {
            // Nothing is sent while downloads are running, and the flag stays true so a later call
            // can still send.
            if (mediaManager.isDownloadingMedia()) {
                return;
            }
            if (sendNotContent) {
                sendNotContent = false;
                PostNotificationRequest pnr = new PostNotificationRequest();

                NotContentParams notContentParams = new NotContentParams();
                notContentParams.setContentVersion(belsanoPreferences.getContentVersion());

                Json json = new Json();
                json.setOutputType(OutputType.json);
                pnr.setEventParams(json.toJson(notContentParams));

                Calendar cal = new GregorianCalendar();
                pnr.setEventDate(format.format(cal.getTime()));
                pnr.setNotificationId(Crypto.getUUID());

                pnr.setEventId("NotContent");
                networkManager.processNotification(pnr, "NotContentParams");
            }

        } catch (Exception e) {
            logger.error("sendNotContentNotification ", e);
        }

    }

    /**
     * Notify to the UI when the child fragment have finished overlay
     * view and the actual item can rotate.
     */
    private void notifyRotation(boolean backCall) {
        // backCall is true only for backward rotation.
        if (contentManagerListener != null) {
            contentManagerListener.onItemChanged(backCall);
        }
    }

    /**
     * Run all DataSourceWatchers that are not started yet.
     */
    public void runDataWatchers() {
        // Starts only watchers that are not running yet, so it can be called repeatedly.
        if (!dataWatchers.isEmpty()) {
            for (DataSourceWatcher dataSource : dataWatchers) {
                if (!dataSource.isStarted()) {
                    dataSource.start();
                }
            }
        }
    }

    /**
     * Verify if the variables Device Key and Device Pass exist.
     */
    public void verifyDeviceKeyAndPass() {
        // Asks the UI for the registration dialog when either credential is missing or empty.
        if (invalidDeviceKeyOrDevicePass()) {
            if (contentManagerListener != null) {
                contentManagerListener.onShowDialogRegistration();
            }
        }
    }

    /**
     * Retrieves the preferences from a stored File.
     *
     * @param preferencesFile preferences file to retrieve preferences from.
     * @return AllSettings object containing all the preferences in the
     *         backup file.
     */
    private AllSettings getSavedPreferences(File preferencesFile) {
        // Loads the settings object through FileManager; checkUpgrade treats a null result as a
        // missing file.
        return FileManager.loadObject(AllSettings.class, preferencesFile);
    }

    /**
     * Tells whether a class may appear in a stored preferences file.
     */
    private static boolean isSettingsClass(String className) {
        // Leading array brackets with an optional L, and a trailing semicolon, are stripped first:
        // "[Ljava.lang.String;" becomes "java.lang.String" and "[I" becomes "I".
        String name = className.replaceFirst("^\\[+L?", "").replace(";", "");
        // Names of length 0 or 1 (primitive array codes such as "I") are accepted, as are the
        // settings class and classes under the listed package prefixes.
        return name.length() <= 1
                || name.equals(AllSettings.class.getName())
                || name.startsWith("co.belsano.")
                || name.startsWith("java.lang.")
                || name.startsWith("java.util.");
    }

    /**
     * Retrieves the global variables from the ContentManager Class
     */
    @Override
    public void onGetGlobalVariablesContentManager() {
        try {

            // Builds a report for the log from the actual and validated channels and the device.
            // The corrupt flag reloads the saved channel file and is true when loading returns
            // null. The build number and version are literals inside the string.
            String globalVariables = "\n------------------------------------------------------------" +
                    "------------------------------------\n\n" +
                    "\uD83C\uDF9E CONTENT CHANNEL\n\n Information: \n" +
                    " - Content channel id: " + getActualChannel().ChannelId + "\n" +
                    " - Content channel name: " + getActualChannel().Name + "\n" +
                    " - Content channel volume: " + getActualChannel().Volume + "\n" +
                    " - Content channel total duration: " + totalChannelDuration + "seconds. \n" +
                    " - Current display index: " + actualIndex + "\n" +
                    " - Content rotation state: " + rotationEnabled + "\n" +
                    " - Current multimedia quantity: " + getActualChannel().getMediaList().size() + " files. \n" +
                    " - Is the Channel_" + getActualChannel().ChannelId + ".axc file corrupt?: "
                    + (loadChannelData(getActualChannel().ChannelId) == null) + " \n" +
                    " - Invalid Media Id: " + invalidMediaId + " \n" +
                    " - Interactive Channel: " + isInteractiveChannel() + " \n" +
                    " - Background Media Complete: " + isBackgroundMediaComplete() + " \n\n" +
                    " Content: \n" +
                    " - Total content items: " + getActualChannel().getTotalItems() + "\n" +
                    " - Complete content items: " + getValidatedChannel().getTotalCompleteItems() + "\n" +
                    " - Active content items: " + getActualChannel().getTotalActiveItems() + "\n" +

                    "\n------------------------------------------------------------" +
                    "------------------------------------\n\n" +
                    "\uD83D\uDD08 AUDIO CHANNEL\n\n Information:\n" +
                    " - Audio channel Id: " + getActualAudioChannel().AudioChannelId + "\n" +
                    " - Audio channel Name: " + getActualAudioChannel().Name + "\n" +
                    " - Audio channel Volume: " + getActualAudioChannel().Volume + "\n\n Content:\n" +
                    " - Number of Audio items with identifiers: " + getActualAudioChannel().getTotalItems() + "\n" +
                    " - Complete audio items: " + getValidatedAudioChannel().getTotalCompleteItems() + "\n" +
                    " - Active audio items: " + getActualAudioChannel().getTotalActiveItems() + "\n\n" +

                    "------------------------------------------------------------------------------" +
                    "------------------\n\n" +
                    "\uD83D\uDCF1 PLAYER DETAIL\n\n" +
                    " Information:\n" +
                    " - Device brand: " + Build.MANUFACTURER + "\n" +
                    " - Device model: " + Build.MODEL + "\n" +
                    " - Device rooted: " + RootOptions.isRooted() + "\n" +
                    " - Device android: " + Build.VERSION.RELEASE + ", sdk : " + Build.VERSION.SDK_INT + "\n" +
                    " - Device volume: " + AudioUtil.getCurrentVolumeFromStream(context) + "\n" +
                    " - Belsano version: " + 89 + " - (" + "2.4.3.0" + ")" +
                    "\n\n------------------------------------------------------------" +
                    "------------------------------------";

            logger.info(globalVariables);
        } catch (Exception e) {
            logger.error("Error onGetGlobalVariablesContentManager", e);
        }
    }
}
