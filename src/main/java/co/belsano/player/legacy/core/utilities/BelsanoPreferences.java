/*
 * Stores the app's device settings in two Android SharedPreferences stores and converts between
 * stored text and the typed values and settings objects the rest of the app uses. User-facing
 * settings live in the default preferences, with defaults from R.xml.pref_general and string
 * resources; identity, version, channel, CDN and calibration data live in a separate file named by
 * PREF_PRIVATE. The storage* setters normalise raw text from a settings payload and the get*
 * readers parse it back, while setSettings/setAllSettings fan a whole payload out to those setters
 * and getSettings/getAllSettings gather it again. Lists of devices, CDN servers and download
 * schedules are kept as JSON array text. Unless built by WatcherService, an instance also listens
 * to the default store and copies a few keys into DeviceSettingsRepository.
 */
package co.belsano.player.legacy.core.utilities;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import co.belsano.R;
import co.belsano.player.legacy.core.network.ws.CdnServer;
import co.belsano.player.legacy.core.network.ws.CustomSettings;
import co.belsano.player.legacy.core.network.ws.DeviceTarget;
import co.belsano.player.legacy.core.network.ws.DownloadSchedule;
import co.belsano.player.legacy.core.network.ws.Settings;
import co.belsano.player.legacy.services.WatcherService;
import co.belsano.player.shared.data.preferences.DeviceSettingsPreferenceRepository;
import co.belsano.player.shared.data.preferences.DeviceSettingsRepository;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Nothing is cached: every getter reads the backing SharedPreferences on each call, so a value
 * written with apply is visible to the next read in this process at once. A few getters also write
 * (getServer, getBeat, getDownloadProgressPeriod), so a read can change the store and fire the
 * change listener.
 */
@SuppressWarnings("WeakerAccess")
public class BelsanoPreferences implements SharedPreferences.OnSharedPreferenceChangeListener {

    /**
     * Keys of the default preferences store; changing one of these strings leaves any value
     * already saved under the old string unread.
     */
    public static final String PREF_HIDE_APP = "pref_belsano_hide_app";
    public static final String PREF_BEAT = "pref_belsano_beat";
    public static final String PREF_SHOW_NOTIFICATIONS = "pref_show_notifications";
    public static final String PREF_WEB_PORT = "pref_belsano_webport";
    public static final String PREF_SYNC_PORT = "pref_belsano_syncport";
    public static final String PREF_PROTOCOL = "pref_belsano_protocol";
    public static final String PREF_SOFTWARE_ROTATION = "pref_belsano_software_rotation";
    public static final String PREF_SOFTWARE_ANGLE_ROTATION = "pref_belsano_software_angle_rotation";
    public static final String PREF_HARDWARE_ANGLE_ROTATION = "pref_belsano_hardware_angle_rotation";
    public static final String PREF_KEEP_SCREEN_AWAKE = "pref_belsano_keep_screen_awake";
    public static final String PREF_HARDWARE_ROTATION = "pref_belsano_hardware_rotation";

    public static final String PREF_SERVER = "pref_belsano_server";
    public static final String PREF_DEVICE_NAME = "pref_belsano_device_name";
    public static final String PREF_DEVICE_AUTORESTART = "pref_device_autorestart";
    public static final String PREF_DEVICE_AUTO_LAUNCH = "pref_belsano_auto_launch";
    public static final String PREF_DEVICE_AUTORESTART_TIME = "pref_belsano_device_autorestart_time";
    public static final String PREF_DEVICE_IDLE_TIME = "pref_belsano_idle_time";
    public static final String PREF_MEDIA_PLAYER_SIZE = "pref_belsano_media_player_size";
    public static final String PREF_LANDSCAPE_BACKGROUND_MEDIA = "pref_belsano_landscape_background_media";
    public static final String PREF_PORTRAIT_BACKGROUND_MEDIA = "pref_belsano_portrait_background_media";
    public static final String PREF_AUTO_UPDATE = "pref_belsano_auto_update";
    public static final String PREF_LOCK_SETTINGS = "pref_lock_settings";
    public static final String PREF_LOCK_APP = "pref_lock_app";
    public static final String PREF_LOCK_PASSWORD = "pref_lock_password";
    public static final String PREF_LOCK_APP_LIST = "pref_lock_app_list";
    private static final String PREF_ALLOW_FORCED_DOWNLOADS = "pref_allow_forced_downloads";
    /**
     * These two keys hold JSON array text in the default store; an empty string means no list, and
     * the matching getter then returns an empty list.
     */
    private static final String PREF_CDN_SERVERS = "pref_cdn_servers";
    private static final String PREF_DOWNLOAD_SCHEDULE = "pref_download_schedule";
    public static final String PREF_CLEAR = "pref_clear";
    public static final String PREF_OVERWRITE_RESOLUTION = "pref_belsano_overwrite";
    public static final String PREF_WIDTH_RESOLUTION = "pref_belsano_height";
    public static final String PREF_HEIGHT_RESOLUTION = "pref_belsano_width";
    public static final String PREF_PIVOT_X_RESOLUTION = "pref_belsano_pivotX";
    public static final String PREF_PIVOT_Y_RESOLUTION = "pref_belsano_pivotY";
    public static final String PREF_RESTORE = "pref_restore";
    public static final String PREF_ABOUT = "pref_about";
    public static final String PREF_DOWNLOAD_PROGRESS_PERIOD = "pref_belsano_download_progress_period";
    public static final String PREF_CONTENT_EVENTS_LOGGING = "pref_logging_content_events";
    public static final String PREF_USER_EVENTS_LOGGING = "pref_logging_user_events";
    public static final String PREF_MANAGE_PERMISSION = "pref_belsano_manage_permission";

    /**
     * File name of the second SharedPreferences store, opened with MODE_PRIVATE by every
     * getPrivate* and setPrivate* helper; clear() wipes it along with the default store.
     */
    private static final String PREF_PRIVATE = "pref_private";
    public static final String PREF_CHANGE_BACKGROUND_MEDIA = "pref_belsano_change_background_media";
    public static final String PREF_IS_MASTER = "pref_is_master";
    public static final String PREF_MASTER_DEVICE = "pref_master_device";
    public static final String PREF_SLAVE_DEVICES = "pref_slave_devices";
    public static final String PREF_STORAGE_DEVICE = "pref_belsano_storage_root";
    /**
     * This key and those through PREF_CALIBRATION_STATE are stored only in the PREF_PRIVATE file,
     * so the change listener, which is registered on the default store, never sees writes to them.
     */
    private static final String PREF_CDN_AUTHENTICATION_KEY = "pref_cdn_authentication_key";
    private static final String PREF_CDN_SERVER_URL = "pref_cdn_server_url";
    private static final String PREF_LAST_CHANNEL = "pref_last_channel";
    private static final String PREF_LAST_CHANNEL_NAME = "pref_last_channel_name";
    private static final String PREF_LAST_AUDIO_CHANNEL = "pref_last_audio_channel";
    private static final String PREF_DEVICE_KEY = "pref_device_key";
    private static final String PREF_DEVICE_PASS = "pref_device_pass";
    private static final String PREF_SETTINGS_VERSION = "pref_device_settings";
    private static final String PREF_CONTENT_VERSION = "pref_device_content";
    private static final String PREF_AUDIO_CONTENT_VERSION = "pref_device_audio_content";
    private static final String PREF_AMAZON_MEDIA_RELATIVE_PATH = "pref_amazon_media_relative_path";
    private static final String PREF_AMAZON_MEDIA_BUCKET = "pref_amazon_media_bucket";
    private static final String PREF_AMAZON_USER = "pref_amazon_user";
    private static final String PREF_AMAZON_PASSWORD = "pref_amazon_password";
    private static final String PREF_AMAZON_QUEUE = "pref_amazon_queue";
    private static final String PREF_SEND_RESTART_COMPLETE_MESSAGE = "pref_send_restart_complete_message";
    private static final String PREF_SEND_RESTART_APP_COMPLETE_MESSAGE = "pref_send_restart_app_complete_message";
    private static final String PREF_LAST_DEVICE_ACTIVITY = "pref_last_device_activity";
    private static final String PREF_ACC_X = "pref_acc_x";
    private static final String PREF_ACC_Y = "pref_acc_y";
    private static final String PREF_ACC_Z = "pref_acc_z";
    private static final String PREF_CALIBRATION_STATE = "pref_calibration_state";
    /**
     * From here on the keys belong to the default store again.
     */
    private static final String PREF_GRANT_PERMISSIONS_PROMPT = "pref_grant_permissions_prompt";
    public static final String PREF_NETWORK_IP = "pref_network_ip";
    private static final String PREF_LAST_NETWORK_ACTIVITY = "pref_last_network_activity";
    public static final String PREF_OPEN_WIFI_LIST = "pref_open_wifi_list";
    private static final String PREF_MAXIMUM_DAYS_OF_INACTIVITY = "pref_maximum_days_of_inactivity";
    private static final String PREF_REAPPEARANCE_TIME_AFTER_SKIPPING_RECONNECTION = "pref_reappearance_time_after_skipping_reconnection";
    private static final String PREF_AVAILABLE_TIME_FOR_RECONNECTION_BEFORE_REMOVING_LICENSE = "pref_available_time_for_reconnection_before_removing_license";
    private static final String PREF_CURRENT_SCREEN_POSITION = "pref_current_screen_position";
    private static final String LAUNCHER_NUMBER = "";

    /**
     * Shared by all instances; JSON errors in the list serialisers are logged here and the method
     * carries on.
     */
    private static Logger logger = Logger.getLogger(BelsanoPreferences.class);

    /**
     * Used to open both stores and to read the string resources that supply the fallback defaults.
     */
    private Context context;
    /**
     * Stays null when the context is a WatcherService; only onSharedPreferenceChanged uses it, and
     * that callback is registered only when this field is assigned.
     */
    private DeviceSettingsRepository preferenceRepository;

    public BelsanoPreferences(Context context) {
        this.context = context;
        // No repository or change listener when instantiated by the WatcherService
        if (!(this.context instanceof WatcherService)) {
            // The repository is fetched before the listener is registered, so the first callback
            // already has a target.
            this.preferenceRepository = DeviceSettingsPreferenceRepository.getInstance(context);
            // After this the default store calls onSharedPreferenceChanged whenever a write
            // changes a value, including writes from this class's own setters. Android holds the
            // listener only weakly, so callbacks stop once this instance is no longer reachable.
            PreferenceManager.getDefaultSharedPreferences(context).registerOnSharedPreferenceChangeListener(this);
        }
    }

    /**
     * Resets everything to the XML defaults: both stores are emptied first, then the pref_general
     * defaults are written back.
     */
    public void clear() {
        PreferenceManager.getDefaultSharedPreferences(context).edit().clear().apply();
        context.getSharedPreferences(PREF_PRIVATE, Context.MODE_PRIVATE).edit().clear().apply();
        // Passing true makes setDefaultValues run even if it ran before; since the default store
        // was just cleared, every key declared in pref_general gets its default, while the private
        // file stays empty.
        PreferenceManager.setDefaultValues(context, R.xml.pref_general, true);
    }

    /**
     * The fallback is returned only when the key is absent; a stored empty string is returned as
     * is. A key holding a non-string value makes getString throw ClassCastException, so each key
     * must keep one type across all setters.
     */
    private String getString(String key, String defaultValue) {

        return PreferenceManager.getDefaultSharedPreferences(context).getString(key, defaultValue);
    }

    /**
     * Same lookup against the PREF_PRIVATE file.
     */
    private String getPrivateString(String key, String defaultValue) {

        return context.getSharedPreferences(PREF_PRIVATE, Context.MODE_PRIVATE).getString(key, defaultValue);
    }

    /**
     * Treats null, empty and the literal "false" as unset and stores the resource default; any
     * other text, numeric or not, is stored unchanged.
     */
    private void storageSyncPort(String value) {
        if (value == null || value.equals("") || value.equals("false")) {

            set(PREF_SYNC_PORT, context.getString(R.string.pref_default_syncport));
        } else {

            set(PREF_SYNC_PORT, value);
        }
    }

    /**
     * The stored port text must be a decimal int, otherwise Integer.valueOf throws
     * NumberFormatException to the caller.
     */
    public int getSyncPort() {

        return Integer.valueOf(getString(PREF_SYNC_PORT, context.getString(R.string.pref_default_syncport)));
    }

    /**
     * getBoolean throws ClassCastException if the key holds a non-boolean, so boolean keys must
     * always be written through the Boolean overloads of set.
     */
    private Boolean getBoolean(String key, Boolean defaultValue) {

        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(key, defaultValue);
    }

    private Integer getInteger(String key, Integer defaultValue) {

        return PreferenceManager.getDefaultSharedPreferences(context).getInt(key, defaultValue);
    }

    private Integer getPrivateInt(String key, Integer defaultValue) {

        return context.getSharedPreferences(PREF_PRIVATE, Context.MODE_PRIVATE).getInt(key, defaultValue);
    }

    private float getPrivateFloat(String key, float defaultValue) {

        return context.getSharedPreferences(PREF_PRIVATE, Context.MODE_PRIVATE).getFloat(key, defaultValue);
    }

    private Boolean getPrivateBoolean(String key, Boolean defaultValue) {

        return context.getSharedPreferences(PREF_PRIVATE, Context.MODE_PRIVATE).getBoolean(key, defaultValue);
    }

    /**
     * apply updates the in-memory map at once and writes the file in the background, so this
     * returns before the value reaches disk.
     */
    private void set(String key, String value) {

        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(key, value);
        editor.apply();
    }

    /**
     * commit writes to disk before returning, unlike set.
     */
    private void setSync(String key, String value) {

        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(key, value);
        editor.commit();
    }

    private void setPrivate(String key, String value) {

        SharedPreferences sharedPreferences = context.getSharedPreferences(PREF_PRIVATE, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(key, value);
        editor.apply();
    }

    /**
     * Returns commit's result, true when the value reached disk.
     */
    private boolean setPrivateSync(String key, String value) {

        SharedPreferences sharedPreferences = context.getSharedPreferences(PREF_PRIVATE, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(key, value);
        return editor.commit();
    }

    /**
     * The Boolean, Integer and Float overloads follow the same pattern; a null boxed argument
     * throws NullPointerException when unboxed for putBoolean, putInt or putFloat.
     */
    private void set(String key, Boolean value) {

        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean(key, value);
        editor.apply();
    }

    private void setPrivate(String key, Boolean value) {

        SharedPreferences sharedPreferences = context.getSharedPreferences(PREF_PRIVATE, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean(key, value);
        editor.apply();
    }

    private void set(String key, Integer value) {

        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putInt(key, value);
        editor.apply();
    }

    private void setPrivate(String key, Integer value) {

        SharedPreferences sharedPreferences = context.getSharedPreferences(PREF_PRIVATE, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putInt(key, value);
        editor.apply();
    }

    /**
     * Synchronous int write used for the channel ids, so they are on disk when the call returns.
     */
    private void setPrivateSync(String key, Integer value) {

        SharedPreferences sharedPreferences = context.getSharedPreferences(PREF_PRIVATE, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putInt(key, value);
        editor.commit();
    }

    private void setPrivate(String key, Float value) {

        SharedPreferences sharedPreferences = context.getSharedPreferences(PREF_PRIVATE, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putFloat(key, value);
        editor.apply();
    }

    /**
     * Converts to "true" or "false" and goes through the string overload so both entry points
     * share one normalisation rule.
     */
    public void storageAutoUpdate(boolean value) {
        this.storageAutoUpdate(String.valueOf(value));
    }

    /**
     * Null or empty stores the resource default; otherwise only "true" in any letter case stores
     * true, so "TRUE" gives true while "yes" or "1" give false.
     */
    public void storageAutoUpdate(String value) {
        if (value == null || value.equals("")) {

            // The resource text is parsed with Boolean.valueOf, which follows the same
            // case-insensitive "true" rule.
            this.set(PREF_AUTO_UPDATE, Boolean.valueOf(this.context.getString(R.string.pref_default_auto_update)));
        } else {

            this.set(PREF_AUTO_UPDATE, Boolean.valueOf(value.toLowerCase().equals("true")));
        }
    }

    /**
     * Same boolean rule as storageAutoUpdate, with the show-notifications resource as fallback.
     */
    private void storageShowNotifications(String value) {
        if (value == null || value.equals("")) {

            this.set(PREF_SHOW_NOTIFICATIONS, Boolean.valueOf(this.context.getString(R.string.pref_default_show_notifications)));
        } else {

            this.set(PREF_SHOW_NOTIFICATIONS, Boolean.valueOf(value.toLowerCase().equals("true")));
        }
    }

    /**
     * Same boolean rule, with the hide-app resource as fallback.
     */
    public void storageHideApp(String value) {
        if (value == null || value.equals("")) {
            this.set(PREF_HIDE_APP, Boolean.valueOf(this.context.getString(R.string.pref_default_hide_app)));
        } else {
            this.set(PREF_HIDE_APP, Boolean.valueOf(value.toLowerCase().equals("true")));
        }
    }

    public void storageSoftwareRotation(boolean value) {
        this.storageSoftwareRotation(String.valueOf(value));
    }

    public void storageHardwareRotation(boolean value) {
        this.storageHardwareRotation(String.valueOf(value));
    }

    /**
     * Same boolean rule, with the software-rotation resource as fallback.
     */
    private void storageSoftwareRotation(String value) {
        if (value == null || value.equals("")) {

            this.set(PREF_SOFTWARE_ROTATION, Boolean.valueOf(this.context.getString(R.string.pref_default_software_rotation)));
        } else {

            this.set(PREF_SOFTWARE_ROTATION, Boolean.valueOf(value.toLowerCase().equals("true")));
        }
    }

    /**
     * Same boolean rule, with the auto-restart resource as fallback.
     */
    private void storageDeviceAutoRestart(String value) {
        if (value == null || value.equals("")) {
            this.set(PREF_DEVICE_AUTORESTART, Boolean.valueOf(this.context.getString(R.string.pref_default_device_autorestart)));
        } else {
            this.set(PREF_DEVICE_AUTORESTART, Boolean.valueOf(value.toLowerCase().equals("true")));
        }
    }

    public void storageDeviceAutoRestart(boolean value) {
        this.storageDeviceAutoRestart(String.valueOf(value));
    }

    /**
     * Stores the angle text unchecked; getSoftwareAngleRotation parses it later, so a non-numeric
     * value only fails there, with NumberFormatException.
     */
    private void storageSoftwareAngleRotation(String value) {
        if (value == null || value.equals("")) {

            this.set(PREF_SOFTWARE_ANGLE_ROTATION, context.getString(R.string.pref_default_software_angle_rotation));
        } else {

            this.set(PREF_SOFTWARE_ANGLE_ROTATION, value);
        }
    }

    /**
     * Same boolean rule, with the hardware-rotation resource as fallback.
     */
    private void storageHardwareRotation(String value) {
        if (value == null || value.equals("")) {

            this.set(PREF_HARDWARE_ROTATION, Boolean.valueOf(this.context.getString(R.string.pref_default_hardware_rotation)));
        } else {

            this.set(PREF_HARDWARE_ROTATION, Boolean.valueOf(value.toLowerCase().equals("true")));
        }
    }

    /**
     * The fallback here is a literal true rather than a resource, and Boolean.parseBoolean also
     * ignores case: "True" stores true, "on" stores false.
     */
    public void storageKeepScreenAwake(String value) {
        if (value == null || value.equals("")) {

            this.set(PREF_KEEP_SCREEN_AWAKE, Boolean.valueOf(Boolean.parseBoolean("true")));
        } else {

            this.set(PREF_KEEP_SCREEN_AWAKE, Boolean.valueOf(Boolean.parseBoolean(value)));
        }
    }

    /**
     * Same boolean rule, with the content-events-logging resource as fallback.
     */
    private void storageContentEventsLogging(String value) {
        if (value == null || value.equals("")) {

            this.set(PREF_CONTENT_EVENTS_LOGGING, Boolean.valueOf(this.context.getString(R.string.pref_default_logging_content_events)));
        } else {

            this.set(PREF_CONTENT_EVENTS_LOGGING, Boolean.valueOf(value.toLowerCase().equals("true")));
        }
    }

    /**
     * Same boolean rule, with the is-master resource as fallback.
     */
    private void storageIsMaster(String value) {
        if (value == null || value.equals("")) {

            this.set(PREF_IS_MASTER, Boolean.valueOf(this.context.getString(R.string.pref_default_is_master)));
        } else {

            this.set(PREF_IS_MASTER, Boolean.valueOf(value.toLowerCase().equals("true")));
        }
    }

    /**
     * A null target takes the sentinel branch, after which getMasterDevice returns null.
     */
    public void resetMasterDevice() {
        this.storageMasterDevice(null);
    }

    /**
     * A null list stores the sentinel, after which getSlaveDevices returns an empty list.
     */
    public void resetSlaves() {
        this.storageSlaves(null);
    }

    /**
     * A null list stores an empty string, after which getCdnServers returns an empty list.
     */
    public void resetCdns() {
        this.storageCdnServers(null);
    }

    /**
     * Serialises the target as an object with "synchronizationKey" and "url"; a null target stores
     * the resource sentinel that getMasterDevice checks for.
     */
    private void storageMasterDevice(DeviceTarget deviceTarget) {
        if (deviceTarget != null) {

            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("synchronizationKey", deviceTarget.getSynchronizationKey());
                jsonObject.put("url", deviceTarget.getUrl());
            } catch (JSONException e) {

                // The error is only logged; whatever was put so far is still stored below.
                logger.error("", e);
            }
            this.set(PREF_MASTER_DEVICE, jsonObject.toString());
        } else {

            this.set(PREF_MASTER_DEVICE, this.context.getString(R.string.pref_default_master_device));
        }
    }

    /**
     * Each slave becomes one JSON object and the List's toString joins them as "[{…}, {…}]", which
     * is valid JSON array text; an empty list stores "[]" and a null list stores the sentinel.
     */
    private void storageSlaves(List<DeviceTarget> slaveList) {
        if (slaveList != null) {

            List<JSONObject> slaves = new ArrayList<>();
            for (DeviceTarget slave : slaveList) {

                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("synchronizationKey", slave.getSynchronizationKey());
                    jsonObject.put("url", slave.getUrl());
                } catch (JSONException e) {

                    logger.error("", e);
                }
                slaves.add(jsonObject);
            }
            // Read back by getSlaveDevices, which wraps this text in an object before parsing it.
            this.set(PREF_SLAVE_DEVICES, slaves.toString());
        } else {

            this.set(PREF_SLAVE_DEVICES, this.context.getString(R.string.pref_default_slave_devices));
        }
    }

    /**
     * Same boolean rule, with the user-events-logging resource as fallback.
     */
    private void storageUserEventsLogging(String value) {
        if (value == null || value.equals("")) {

            this.set(PREF_USER_EVENTS_LOGGING, Boolean.valueOf(this.context.getString(R.string.pref_default_logging_user_events)));
        } else {

            this.set(PREF_USER_EVENTS_LOGGING, Boolean.valueOf(value.toLowerCase().equals("true")));
        }
    }

    /**
     * Boolean.parseBoolean gives false for null or any text other than "true" ignoring case, so a
     * missing value unlocks settings instead of using a resource default.
     */
    private void storageLockSettings(String value) {
        storageLockSettings(Boolean.parseBoolean(value));
    }

    /**
     * Same parse as storageLockSettings: missing or unrecognised text stores false.
     */
    private void storageLockApp(String value) {
        storageLockApp(Boolean.parseBoolean(value));
    }

    public void storageLockSettings(boolean value) {
        this.set(PREF_LOCK_SETTINGS, value);
    }

    public void storageLockApp(boolean value) {
        this.set(PREF_LOCK_APP, value);
    }

    /**
     * Blank input (null or whitespace only) restores the resource default; other text is stored
     * untrimmed.
     */
    public void storageLockPassword(String value) {
        if (value == null || value.trim().isEmpty()) {

            this.set(PREF_LOCK_PASSWORD, this.context.getString(R.string.pref_default_lock_password));
        } else {

            this.set(PREF_LOCK_PASSWORD, value);
        }
    }

    /**
     * Blank input stores the resource default; the text is parsed as an int only later, by
     * getHardwareAngleRotation.
     */
    private void storageHardwareAngleRotation(String value) {
        if (value == null || value.trim().isEmpty()) {

            this.set(PREF_HARDWARE_ANGLE_ROTATION, context.getString(R.string.pref_default_hardware_angle_rotation));
        } else {

            this.set(PREF_HARDWARE_ANGLE_ROTATION, value);
        }
    }

    public void storageGrantPermissionsPrompt(boolean value) {
        this.set(PREF_GRANT_PERMISSIONS_PROMPT, value);
    }

    /**
     * Blank input stores "0"; getCurrentScreenPosition parses this text as an int.
     */
    public void storageCurrentScreenPosition(String value) {
        if (value == null || value.trim().isEmpty()) {

            this.set(PREF_CURRENT_SCREEN_POSITION, "0");
        } else {

            this.set(PREF_CURRENT_SCREEN_POSITION, value);
        }
    }

    /**
     * Blank input stores the resource default; both getStorageDevice and the change listener parse
     * this value as an int.
     */
    public void storageStorageDevice(String value) {
        if (value == null || value.trim().isEmpty()) {

            this.set(PREF_STORAGE_DEVICE, this.context.getString(R.string.pref_default_storage_device));
        } else {

            this.set(PREF_STORAGE_DEVICE, value);
        }
    }

    /**
     * Same boolean rule, but whitespace-only input also counts as missing because of trim().
     */
    public void storageOverwriteResolution(String value) {
        if (value == null || value.trim().isEmpty()) {

            this.set(PREF_OVERWRITE_RESOLUTION, Boolean.valueOf(this.context.getString(R.string.pref_overwrite_resolution)));
        } else {

            this.set(PREF_OVERWRITE_RESOLUTION, Boolean.valueOf(value.toLowerCase().equals("true")));
        }
    }

    /**
     * Width has no resource default on write: missing input stores an empty string.
     */
    public void storageWidthResolution(String value) {

        if (value == null || value.equals("")) {

            this.set(PREF_WIDTH_RESOLUTION, "");
        } else {

            this.set(PREF_WIDTH_RESOLUTION, value);
        }
    }

    /**
     * Same as storageWidthResolution, for the height key.
     */
    public void storageHeightResolution(String value) {

        if (value == null || value.equals("")) {

            this.set(PREF_HEIGHT_RESOLUTION, "");
        } else {

            this.set(PREF_HEIGHT_RESOLUTION, value);
        }
    }

    /**
     * Missing pivot input stores "0".
     */
    public void storagePivotXResolution(String value) {

        if (value == null || value.equals("")) {

            this.set(PREF_PIVOT_X_RESOLUTION, "0");
        } else {

            this.set(PREF_PIVOT_X_RESOLUTION, value);
        }
    }

    /**
     * Missing pivot input stores "0".
     */
    public void storagePivotYResolution(String value) {

        if (value == null || value.equals("")) {

            this.set(PREF_PIVOT_Y_RESOLUTION, "0");
        } else {

            this.set(PREF_PIVOT_Y_RESOLUTION, value);
        }
    }

    /**
     * Missing name stores the resource default name.
     */
    private void storageDeviceName(String value) {
        if (value == null || value.equals("")) {

            this.set(PREF_DEVICE_NAME, this.context.getString(R.string.pref_default_device_name));
        } else {

            this.set(PREF_DEVICE_NAME, value);
        }
    }

    /**
     * Missing size stores the resource default; called only through storageCustomSettingsList.
     */
    private void storageMediaPayerSize(String value) {
        if (value == null || value.equals("")) {

            this.set(PREF_MEDIA_PLAYER_SIZE, this.context.getString(R.string.pref_default_media_player_size));
        } else {

            this.set(PREF_MEDIA_PLAYER_SIZE, value);
        }
    }

    /**
     * The restart time is kept as text and returned as text by getDeviceAutoRestartTime, with no
     * parsing.
     */
    public void storageDeviceAutorestartTime(String value) {
        if (value == null || value.equals("")) {

            this.set(PREF_DEVICE_AUTORESTART_TIME, this.context.getString(R.string.pref_default_device_autorestart_time));
        } else {

            this.set(PREF_DEVICE_AUTORESTART_TIME, value);
        }
    }

    /**
     * Same boolean rule, with the auto-launch resource as fallback.
     */
    public void storageDeviceAutoLaunch(String value) {
        if (value == null || value.equals("")) {

            this.set(PREF_DEVICE_AUTO_LAUNCH, Boolean.valueOf(this.context.getString(R.string.pref_default_device_auto_launch)));
        } else {

            this.set(PREF_DEVICE_AUTO_LAUNCH, Boolean.valueOf(value.toLowerCase().equals("true")));
        }
    }

    /**
     * Stored as text; getDeviceIdleTime and the change listener parse it as an int.
     */
    private void storageDeviceIdleTime(String value) {
        if (value == null || value.equals("")) {

            this.set(PREF_DEVICE_IDLE_TIME, this.context.getString(R.string.pref_default_device_idle_time));
        } else {

            this.set(PREF_DEVICE_IDLE_TIME, value);
        }
    }

    /**
     * The stored host may still carry a scheme; getServer strips it the first time it reads the
     * value.
     */
    private void storageServer(String value) {
        if (value == null || value.equals("")) {

            this.set(PREF_SERVER, this.context.getString(R.string.pref_default_server));
        } else {

            this.set(PREF_SERVER, value);
        }
    }

    public void storageNetworkIp(String value) {
        if (value == null || value.equals("")) {

            this.set(PREF_NETWORK_IP, this.context.getString(R.string.pref_default_network_ip));
        } else {

            this.set(PREF_NETWORK_IP, value);
        }
    }

    private void storageWebPort(String value) {
        if (value == null || value.equals("")) {

            this.set(PREF_WEB_PORT, this.context.getString(R.string.pref_default_webport));
        } else {

            this.set(PREF_WEB_PORT, value);
        }
    }

    private void storageProtocol(String value) {
        if (value == null || value.equals("")) {

            this.set(PREF_PROTOCOL, this.context.getString(R.string.pref_default_protocol));
        } else {

            this.set(PREF_PROTOCOL, value);
        }
    }

    /**
     * int overload used by getBeat to write the clamped minimum.
     */
    private void storageBeat(int beat) {
        this.storageBeat(String.valueOf(beat));
    }

    private void storageBeat(String value) {
        if (value == null || value.equals("")) {

            this.set(PREF_BEAT, this.context.getString(R.string.pref_default_beat));
        } else {

            this.set(PREF_BEAT, value);
        }
    }

    private void storageDownloadProgressPeriod(int value) {
        this.storageDownloadProgressPeriod(String.valueOf(value));
    }

    /**
     * Missing input stores the resource default; otherwise only digit strings pass, so "30" is
     * kept while "-1", "2.5" or "abc" store "5".
     */
    private void storageDownloadProgressPeriod(String value) {
        if (value == null || value.equals("")) {

            this.set(PREF_DOWNLOAD_PROGRESS_PERIOD, this.context.getString(R.string.pref_default_download_progress_period));
        } else {

            if (value.trim().matches("^[0-9]*$")) {

                this.set(PREF_DOWNLOAD_PROGRESS_PERIOD, value);
            } else {

                this.set(PREF_DOWNLOAD_PROGRESS_PERIOD, "5");
            }
        }
    }

    /**
     * An empty string means no landscape media; validateBackgroundMedia compares incoming values
     * with this stored one.
     */
    private void storageLandscapeBackgroundMedia(String value) {
        if (value == null || value.equals("")) {

            this.set(PREF_LANDSCAPE_BACKGROUND_MEDIA, "");
        } else {

            this.set(PREF_LANDSCAPE_BACKGROUND_MEDIA, value);
        }
    }

    private void storagePortraitBackgroundMedia(String value) {
        if (value == null || value.equals("")) {

            this.set(PREF_PORTRAIT_BACKGROUND_MEDIA, "");
        } else {

            this.set(PREF_PORTRAIT_BACKGROUND_MEDIA, value);
        }
    }

    /**
     * Written by validateBackgroundMedia with whether either background media value changed during
     * the last setSettings call.
     */
    public void storageChangeBackgroundMedia(boolean value) {
        this.set(PREF_CHANGE_BACKGROUND_MEDIA, value);
    }

    public void storageLastNetworkActivity(String value) {

        if (value == null || value.trim().isEmpty()) {

            this.set(PREF_LAST_NETWORK_ACTIVITY, "");
        } else {

            this.set(PREF_LAST_NETWORK_ACTIVITY, value);
        }
    }

    /**
     * Blank input stores "7", while getMaximumDaysOfInactivity falls back to a resource string
     * only when the key is absent; the two defaults apply in different cases.
     */
    private void storageMaximumDaysOfInactivity(String value) {

        if (value == null || value.trim().isEmpty()) {

            this.set(PREF_MAXIMUM_DAYS_OF_INACTIVITY, "7");
        } else {

            this.set(PREF_MAXIMUM_DAYS_OF_INACTIVITY, value);
        }
    }

    /**
     * Blank input stores "1"; the getter's resource fallback applies only when the key is absent.
     */
    private void storageReappearanceTimeAfterSkippingReconnection(String value) {

        if (value == null || value.trim().isEmpty()) {

            this.set(PREF_REAPPEARANCE_TIME_AFTER_SKIPPING_RECONNECTION, "1");
        } else {

            this.set(PREF_REAPPEARANCE_TIME_AFTER_SKIPPING_RECONNECTION, value);
        }
    }

    /**
     * Blank input stores "10"; the getter's resource fallback applies only when the key is absent.
     */
    private void storageAvailableTimeForReconnectionBeforeRemovingLicense(String value) {

        if (value == null || value.trim().isEmpty()) {

            this.set(PREF_AVAILABLE_TIME_FOR_RECONNECTION_BEFORE_REMOVING_LICENSE, "10");
        } else {

            this.set(PREF_AVAILABLE_TIME_FOR_RECONNECTION_BEFORE_REMOVING_LICENSE, value);
        }
    }

    /**
     * Returns an empty string when nothing was recorded.
     */
    public String getLastNetworkActivity() {

        return this.getString(PREF_LAST_NETWORK_ACTIVITY, "");
    }

    /**
     * This and the next two getters parse stored text as an int; a non-numeric value throws
     * NumberFormatException to the caller.
     */
    public int getMaximumDaysOfInactivity() {

        return Integer.valueOf(this.getString(PREF_MAXIMUM_DAYS_OF_INACTIVITY, this.context.getString(R.string.pref_maximum_days_of_inactivity)));
    }

    public int getReappearanceTimeAfterSkippingReconnection() {

        return Integer.valueOf(this.getString(PREF_REAPPEARANCE_TIME_AFTER_SKIPPING_RECONNECTION, this.context.getString(R.string.pref_reappearance_time_after_skipping_reconnection)));
    }

    public int getAvailableTimeForReconnectionBeforeRemovingLicense() {

        return Integer.valueOf(this.getString(PREF_AVAILABLE_TIME_FOR_RECONNECTION_BEFORE_REMOVING_LICENSE, this.context.getString(R.string.pref_available_time_for_reconnection_before_removing_license)));
    }

    /**
     * false until a setSettings run has recorded a background media change.
     */
    public boolean getChangeBackgroundMedia() {
        return this.getBoolean(PREF_CHANGE_BACKGROUND_MEDIA, false);
    }

    public String getLandscapeBackgroundMedia() {

        return this.getString(PREF_LANDSCAPE_BACKGROUND_MEDIA, "");
    }

    public String getPortraitBackgroundMedia() {

        return this.getString(PREF_PORTRAIT_BACKGROUND_MEDIA, "");
    }

    /**
     * Each boolean getter below falls back to its string resource parsed with Boolean.valueOf; the
     * fallback expression is evaluated on every call, even when the key exists.
     */
    public boolean getShowNotifications() {

        return this.getBoolean(PREF_SHOW_NOTIFICATIONS, Boolean.valueOf(this.context.getString(R.string.pref_default_show_notifications)));
    }

    public boolean getHideApp() {

        return this.getBoolean(PREF_HIDE_APP, Boolean.valueOf(this.context.getString(R.string.pref_default_hide_app)));
    }

    public boolean getContentEventsLogging() {

        return this.getBoolean(PREF_CONTENT_EVENTS_LOGGING, Boolean.valueOf(this.context.getString(R.string.pref_default_logging_content_events)));
    }

    public boolean getUserEventsLogging() {

        return this.getBoolean(PREF_USER_EVENTS_LOGGING, Boolean.valueOf(this.context.getString(R.string.pref_default_logging_user_events)));
    }

    public boolean getKeepScreenAwake() {

        return this.getBoolean(PREF_KEEP_SCREEN_AWAKE, Boolean.valueOf(this.context.getString(R.string.pref_default_keep_screen_awake)));
    }

    public boolean getLockSettings() {

        return this.getBoolean(PREF_LOCK_SETTINGS, Boolean.valueOf(this.context.getString(R.string.pref_default_lock_settings)));
    }

    public boolean getLockApp() {

        return this.getBoolean(PREF_LOCK_APP, Boolean.valueOf(this.context.getString(R.string.pref_default_lock_app)));
    }

    /**
     * Returns the stored password text, or the resource default when the key is absent.
     */
    public String getLockPassword() {

        return this.getString(PREF_LOCK_PASSWORD, this.context.getString(R.string.pref_default_lock_password));
    }

    /**
     * false until storageGrantPermissionsPrompt has written the key.
     */
    public boolean getGrantPermissionsPrompt() {

        return this.getBoolean(PREF_GRANT_PERMISSIONS_PROMPT, false);
    }

    public boolean getSoftwareRotation() {

        return this.getBoolean(PREF_SOFTWARE_ROTATION, Boolean.valueOf(this.context.getString(R.string.pref_default_software_rotation)));
    }

    public boolean getDeviceAutoRestart() {

        return this.getBoolean(PREF_DEVICE_AUTORESTART, Boolean.valueOf(this.context.getString(R.string.pref_default_device_autorestart)));
    }

    /**
     * Stored as text by storageSoftwareAngleRotation and parsed here on every call.
     */
    public int getSoftwareAngleRotation() {

        return Integer.valueOf(this.getString(PREF_SOFTWARE_ANGLE_ROTATION, this.context.getString(R.string.pref_default_software_angle_rotation)));
    }

    public boolean getHardwareRotation() {

        return this.getBoolean(PREF_HARDWARE_ROTATION, Boolean.valueOf(this.context.getString(R.string.pref_default_hardware_rotation)));
    }

    public int getHardwareAngleRotation() {

        return Integer.valueOf(this.getString(PREF_HARDWARE_ANGLE_ROTATION, this.context.getString(R.string.pref_default_hardware_angle_rotation)));
    }

    /**
     * The stored storage index is text; it must parse as an int.
     */
    public int getStorageDevice() {

        return Integer.valueOf(this.getString(PREF_STORAGE_DEVICE, context.getString(R.string.pref_default_storage_device)));
    }

    public Boolean getAutoUpdate() {

        return this.getBoolean(PREF_AUTO_UPDATE, Boolean.valueOf(context.getString(R.string.pref_default_auto_update)));
    }

    public Boolean getOverwriteResolution() {

        return this.getBoolean(PREF_OVERWRITE_RESOLUTION, Boolean.valueOf(context.getString(R.string.pref_overwrite_resolution)));
    }

    /**
     * Parses the stored width text, with its resource as fallback only when the key is absent;
     * text that is not a decimal int throws NumberFormatException.
     */
    public int getWidth() {

        return Integer.valueOf(this.getString(PREF_WIDTH_RESOLUTION, context.getString(R.string.pref_belsano_width)));
    }

    public int getHeight() {

        return Integer.valueOf(this.getString(PREF_HEIGHT_RESOLUTION, context.getString(R.string.pref_belsano_height)));
    }

    /**
     * Pivot values default to "0" on write, so they normally parse to 0 when unset.
     */
    public int getPivotX() {

        return Integer.valueOf(this.getString(PREF_PIVOT_X_RESOLUTION, context.getString(R.string.pref_belsano_pivotX)));
    }

    public int getPivotY() {

        return Integer.valueOf(this.getString(PREF_PIVOT_Y_RESOLUTION, context.getString(R.string.pref_belsano_pivotY)));
    }

    public String getDeviceName() {

        return this.getString(PREF_DEVICE_NAME, context.getString(R.string.pref_default_device_name));
    }

    public String getMediaPlayerSize() {

        return this.getString(PREF_MEDIA_PLAYER_SIZE, context.getString(R.string.pref_default_media_player_size));
    }

    public String getNetworkIp() {

        return this.getString(PREF_NETWORK_IP, context.getString(R.string.pref_default_network_ip));
    }

    public boolean getIsMaster() {
        return this.getBoolean(PREF_IS_MASTER, Boolean.valueOf(this.context.getString(R.string.pref_default_is_master)));
    }

    /**
     * Returns null when the stored text equals the resource sentinel written by resetMasterDevice,
     * and otherwise builds a DeviceTarget from the JSON written by storageMasterDevice.
     */
    public DeviceTarget getMasterDevice() {

        String masterDevice = getString(PREF_MASTER_DEVICE, context.getString(R.string.pref_default_master_device));
        DeviceTarget dt = null;
        // Comparing with the sentinel is what separates "no master" from a stored target.
        if (!masterDevice.equals(context.getString(R.string.pref_default_master_device))) {

            dt = new DeviceTarget();
            JSONObject jsonObject = null;
            try {
                jsonObject = new JSONObject(masterDevice);
            } catch (JSONException e) {
                logger.error("", e);
            }
            try {
                // If "synchronizationKey" is missing getString throws before either field is set;
                // if only "url" is missing the key is set and the url stays unset. Either way the
                // error is logged and the target is still returned.
                dt.setSynchronizationKey(jsonObject.getString("synchronizationKey"));
                dt.setUrl(jsonObject.getString("url"));
            } catch (JSONException e) {
                logger.error("", e);
            }
        }
        return dt;
    }

    /**
     * Returns an empty list for the sentinel, and otherwise one DeviceTarget per element of the
     * stored array.
     */
    public ArrayList<DeviceTarget> getSlaveDevices() {
        ArrayList<DeviceTarget> result = new ArrayList<>();
        String slaveDevices = getString(PREF_SLAVE_DEVICES, context.getString(R.string.pref_default_slave_devices));
        if (!slaveDevices.equals(context.getString(R.string.pref_default_slave_devices))) {

            // Wrapping lets the array be parsed with JSONObject:
            // "[{"url":"u","synchronizationKey":"k"}]" becomes "{"Values":
            // [{"url":"u","synchronizationKey":"k"}]}".
            slaveDevices = "{\"Values\": " + slaveDevices + "}";
            try {
                JSONArray jsonArray = new JSONObject(slaveDevices).getJSONArray("Values");
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    DeviceTarget deviceTarget = new DeviceTarget();
                    deviceTarget.setUrl(jsonObject.getString("url"));
                    deviceTarget.setSynchronizationKey(jsonObject.getString("synchronizationKey"));
                    result.add(deviceTarget);
                }
            } catch (JSONException e) {
                // A JSONException ends the loop, so the targets parsed before the bad element are
                // still returned.
                logger.error("", e);
            }
        }
        return result;
    }

    public String getDeviceAutoRestartTime() {

        return this.getString(PREF_DEVICE_AUTORESTART_TIME, context.getString(R.string.pref_default_device_autorestart_time));
    }

    public Boolean getAutoLaunch() {

        return this.getBoolean(PREF_DEVICE_AUTO_LAUNCH, Boolean.valueOf(context.getString(R.string.pref_default_device_auto_launch)));
    }

    /**
     * Parses the stored idle time text; non-numeric text throws NumberFormatException.
     */
    public int getDeviceIdleTime() {
        return Integer.valueOf(this.getString(PREF_DEVICE_IDLE_TIME, context.getString(R.string.pref_default_device_idle_time)));
    }

    /**
     * Returns the host (and optional port) with any scheme prefix removed.
     */
    public String getServer() {

        String hostAndPort = this.getString(PREF_SERVER, this.context.getString(R.string.pref_default_server));

        if (hostAndPort.contains("http")) {
            // Strip the scheme from the stored value
            hostAndPort = hostAndPort.replace("http://", "").replace("https://", "");
            // This write changes PREF_SERVER, so the change listener runs for that key.
            this.storageServer(hostAndPort);
        }

        return hostAndPort;
    }

    public int getWebPort() {

        return Integer.valueOf(this.getString(PREF_WEB_PORT, this.context.getString(R.string.pref_default_webport)));
    }

    public String getProtocol() {

        return this.getString(PREF_PROTOCOL, this.context.getString(R.string.pref_default_protocol));
    }

    /**
     * Builds the REST base URL from protocol, host and port, leaving out the port when it is the
     * standard one for the scheme.
     */
    public String getRestUrl() {

        String result = "";

        try {
            if (this.getProtocol().equals("http")) {

                // getServer and getWebPort are each called more than once, and getServer may
                // rewrite the stored host on its first call.
                result = this.getProtocol() + "://" + this.getServer() + (this.getWebPort() != 80 ? ":" + this.getWebPort() : "");
            } else {

                result = this.getProtocol() + "://" + this.getServer() + (this.getWebPort() != 443 ? ":" + this.getWebPort() : "");
            }
        } catch (NullPointerException e) {
        }

        // An empty string when a NullPointerException was raised while building the URL.
        return result;
    }

    /**
     * Reads the stored beat; if it is below the pref_default_min_beat resource, the minimum is
     * stored and read back, so the result is never below it.
     */
    public int getBeat() {

        // Raise a stored value below the minimum to the minimum.
        if (Integer.valueOf(this.getString(PREF_BEAT, this.context.getString(R.string.pref_default_beat))) < Integer.parseInt(this.context.getString(R.string.pref_default_min_beat))) {

            // set uses apply, which updates memory at once, so the read below already sees the
            // clamped value. With a minimum of 10, stored "3" is replaced by "10" and 10 is
            // returned; stored "15" is returned unchanged.
            this.storageBeat(Integer.parseInt(this.context.getString(R.string.pref_default_min_beat)));
        }

        return Integer.valueOf(this.getString(PREF_BEAT, this.context.getString(R.string.pref_default_beat)));
    }

    /**
     * Same clamp as getBeat, against the minimum download progress period resource.
     */
    public int getDownloadProgressPeriod() {

        // Raise a stored value below the minimum to the minimum.
        if (Integer.valueOf(this.getString(PREF_DOWNLOAD_PROGRESS_PERIOD, this.context.getString(R.string.pref_default_download_progress_period))) < Integer.parseInt(this.context.getString(R.string.pref_default_min_download_progress_period))) {

            // Goes through the int overload, which stores the number as text after the
            // digit-pattern check.
            this.storageDownloadProgressPeriod(Integer.parseInt(this.context.getString(R.string.pref_default_min_download_progress_period)));
        }

        return Integer.valueOf(this.getString(PREF_DOWNLOAD_PROGRESS_PERIOD, this.context.getString(R.string.pref_default_download_progress_period)));
    }

    /**
     * The channel ids and name are written with commit, so they are on disk when the call returns;
     * most other private string setters below use apply.
     */
    public void storageLastChannelId(int value) {

        this.setPrivateSync(PREF_LAST_CHANNEL, value);
    }

    public void storageLastChannelName(String value) {

        this.setPrivateSync(PREF_LAST_CHANNEL_NAME, value);
    }

    public void storageLastAudioChannelId(int value) {

        this.setPrivateSync(PREF_LAST_AUDIO_CHANNEL, value);
    }

    /**
     * Device key and password are private strings; their getters return "" when absent.
     */
    public void storageDeviceKey(String value) {

        this.setPrivate(PREF_DEVICE_KEY, value);
    }

    public void storageDevicePass(String value) {

        this.setPrivate(PREF_DEVICE_PASS, value);
    }

    public void storageSettingsVersion(String value) {

        this.setPrivate(PREF_SETTINGS_VERSION, value);
    }

    public void storageContentVersion(String value) {

        this.setPrivate(PREF_CONTENT_VERSION, value);
    }

    public void storageAudioContentVersion(String value) {

        this.setPrivate(PREF_AUDIO_CONTENT_VERSION, value);
    }

    /**
     * Overwrites the content version with "0.0" using commit, replacing whatever
     * storageContentVersion last stored.
     */
    public void resetContentVersion() {

        this.setPrivateSync(PREF_CONTENT_VERSION, "0.0");
    }

    /**
     * Same reset, for the audio content version.
     */
    public void resetAudioContentVersion() {

        this.setPrivateSync(PREF_AUDIO_CONTENT_VERSION, "0.0");
    }

    public void storageAmazonMediaRelativePath(String value) {
        setPrivate(PREF_AMAZON_MEDIA_RELATIVE_PATH, value);
    }

    public void storageAmazonBucket(String value) {
        setPrivate(PREF_AMAZON_MEDIA_BUCKET, value);
    }

    public void storageAmazonUser(String value) {

        this.setPrivate(PREF_AMAZON_USER, value);
    }

    public void storageAmazonPassword(String value) {

        this.setPrivate(PREF_AMAZON_PASSWORD, value);
    }

    public void storageAmazonQueue(String value) {

        this.setPrivate(PREF_AMAZON_QUEUE, value);
    }

    /**
     * The restart message uses apply, while the app-restart message below uses commit.
     */
    public void storageSendRestartMessage(String value) {

        this.setPrivate(PREF_SEND_RESTART_COMPLETE_MESSAGE, value);
    }

    public void storageSendRestartAppMessage(String value) {

        this.setPrivateSync(PREF_SEND_RESTART_APP_COMPLETE_MESSAGE, value);
    }

    public void storageLastDeviceActivity(String value) {

        this.setPrivate(PREF_LAST_DEVICE_ACTIVITY, value);
    }

    /**
     * Each schedule becomes one JSON object with 13 fields named after its getters, joined into
     * array text by the List's toString; null input stores an empty string, which
     * getDownloadSchedule reads as no schedules.
     */
    private void storageDownloadSchedules(List<DownloadSchedule> schedules) {
        if (schedules != null) {

            List<JSONObject> schedulesJsonArray = new ArrayList<>();
            for (DownloadSchedule schedule : schedules) {

                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("id", schedule.getId());
                    jsonObject.put("name", schedule.getName());
                    jsonObject.put("startDayOffset", schedule.getStartDayOffset());
                    jsonObject.put("startTime", schedule.getStartTime());
                    jsonObject.put("stopDayOffset", schedule.getStopDayOffset());
                    jsonObject.put("stopTime", schedule.getStopTime());
                    jsonObject.put("monday", schedule.getMonday());
                    jsonObject.put("tuesday", schedule.getTuesday());
                    jsonObject.put("wednesday", schedule.getWednesday());
                    jsonObject.put("thursday", schedule.getThursday());
                    jsonObject.put("friday", schedule.getFriday());
                    jsonObject.put("saturday", schedule.getSaturday());
                    jsonObject.put("sunday", schedule.getSunday());
                } catch (JSONException e) {
                    // The error is only logged and the possibly partial object is still added to
                    // the list.
                    logger.error("", e);
                }
                schedulesJsonArray.add(jsonObject);
            }

            this.set(PREF_DOWNLOAD_SCHEDULE, schedulesJsonArray.toString());
        } else {

            this.set(PREF_DOWNLOAD_SCHEDULE, "");
        }
    }

    /**
     * Returns an empty list when the key holds an empty string or is absent.
     */
    public ArrayList<DownloadSchedule> getDownloadSchedule() {
        ArrayList<DownloadSchedule> result = new ArrayList<>();
        String downloadSchedulesJson = this.getString(PREF_DOWNLOAD_SCHEDULE, "");
        if (!downloadSchedulesJson.equals("")) {

            // Same "Values" wrapping as getSlaveDevices, so stored array text can be parsed as an
            // object.
            downloadSchedulesJson = "{\"Values\": " + downloadSchedulesJson + "}";
            try {
                JSONArray jsonArray = new JSONObject(downloadSchedulesJson).getJSONArray("Values");
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject = jsonArray.getJSONObject(i);

                    DownloadSchedule schedule = new DownloadSchedule();
                    // getString turns a stored number or boolean into its text, so every
                    // DownloadSchedule field is set from a string whatever type was put.
                    schedule.setId(jsonObject.getString("id"));
                    schedule.setName(jsonObject.getString("name"));
                    schedule.setStartDayOffset(jsonObject.getString("startDayOffset"));
                    schedule.setStartTime(jsonObject.getString("startTime"));
                    schedule.setStopDayOffset(jsonObject.getString("stopDayOffset"));
                    schedule.setStopTime(jsonObject.getString("stopTime"));
                    schedule.setMonday(jsonObject.getString("monday"));
                    schedule.setTuesday(jsonObject.getString("tuesday"));
                    schedule.setWednesday(jsonObject.getString("wednesday"));
                    schedule.setThursday(jsonObject.getString("thursday"));
                    schedule.setFriday(jsonObject.getString("friday"));
                    schedule.setSaturday(jsonObject.getString("saturday"));
                    schedule.setSunday(jsonObject.getString("sunday"));
                    result.add(schedule);
                }
            } catch (JSONException e) {
                // A JSONException ends parsing; schedules already added stay in the result.
                e.printStackTrace();
            }
        }
        return result;
    }

    /**
     * Missing input stores the resource default; other text is stored as is and returned as text
     * by getAllowForcedDownloads.
     */
    private void storageAllowForcedDownloads(String value) {
        if (value == null || value.equals("")) {

            this.set(PREF_ALLOW_FORCED_DOWNLOADS, this.context.getString(R.string.pref_allow_forced_downloads));
        } else {

            this.set(PREF_ALLOW_FORCED_DOWNLOADS, value);
        }
    }

    public String getAllowForcedDownloads() {

        return this.getString(PREF_ALLOW_FORCED_DOWNLOADS, this.context.getString(R.string.pref_allow_forced_downloads));
    }

    /**
     * Stores each server as an object with "authenticationKey" and "serverUrl" in a JSON array;
     * null stores an empty string, as resetCdns does.
     */
    private void storageCdnServers(List<CdnServer> cdnServers) {
        if (cdnServers != null) {

            List<JSONObject> cdnServersJsonArray = new ArrayList<>();
            for (CdnServer cdnServer : cdnServers) {

                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("authenticationKey", cdnServer.getAuthenticationKey());
                    jsonObject.put("serverUrl", cdnServer.getServerUrl());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                cdnServersJsonArray.add(jsonObject);
            }
            this.set(PREF_CDN_SERVERS, cdnServersJsonArray.toString());
        } else {

            this.set(PREF_CDN_SERVERS, "");
        }
    }

    /**
     * Parsed the same way as getDownloadSchedule; an empty stored string gives an empty list and a
     * JSONException keeps the servers parsed before it.
     */
    public ArrayList<CdnServer> getCdnServers() {
        ArrayList<CdnServer> result = new ArrayList<>();
        String cdnServersJson = this.getString(PREF_CDN_SERVERS, "");
        if (!cdnServersJson.equals("")) {

            cdnServersJson = "{\"Values\": " + cdnServersJson + "}";
            try {
                JSONArray jsonArray = new JSONObject(cdnServersJson).getJSONArray("Values");
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject = jsonArray.getJSONObject(i);

                    CdnServer cdnServer = new CdnServer();
                    cdnServer.setServerUrl(jsonObject.getString("serverUrl"));
                    cdnServer.setAuthenticationKey(jsonObject.getString("authenticationKey"));
                    result.add(cdnServer);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    /**
     * The single CDN key is written with commit, the URL below with apply.
     */
    public void storageAuthenticationKey(String value) {

        this.setPrivateSync(PREF_CDN_AUTHENTICATION_KEY, value);
    }

    public void storageServerUrl(String value) {

        this.setPrivate(PREF_CDN_SERVER_URL, value);
    }

    /**
     * Both CDN values return "" when absent.
     */
    public String getAuthenticationKey() {

        return this.getPrivateString(PREF_CDN_AUTHENTICATION_KEY, "");
    }

    public String getServerUrl() {

        return this.getPrivateString(PREF_CDN_SERVER_URL, "");
    }

    /**
     * 0 when no channel id has been stored.
     */
    public int getLastChannelId() {

        return this.getPrivateInt(PREF_LAST_CHANNEL, 0);
    }

    public String getLastChannelName() {

        return this.getPrivateString(PREF_LAST_CHANNEL_NAME, "");
    }

    public int getLastAudioChannelId() {

        return this.getPrivateInt(PREF_LAST_AUDIO_CHANNEL, 0);
    }

    public String getDeviceKey() {

        return this.getPrivateString(PREF_DEVICE_KEY, "");
    }

    public String getDevicePass() {

        return this.getPrivateString(PREF_DEVICE_PASS, "");
    }

    public String getSettingsVersion() {

        return this.getPrivateString(PREF_SETTINGS_VERSION, "");
    }

    public String getContentVersion() {

        return this.getPrivateString(PREF_CONTENT_VERSION, "");
    }

    public String getAudioContentVersion() {

        return this.getPrivateString(PREF_AUDIO_CONTENT_VERSION, "");
    }

    public String getAmazonUser() {

        return this.getPrivateString(PREF_AMAZON_USER, "");
    }

    public String getAmazonMediaRelativePath() {
        return this.getPrivateString(PREF_AMAZON_MEDIA_RELATIVE_PATH, "");
    }

    public String getAmazonMediaBucket() {
        return this.getPrivateString(PREF_AMAZON_MEDIA_BUCKET, "");
    }

    public String getAmazonPassword() {

        return this.getPrivateString(PREF_AMAZON_PASSWORD, "");
    }

    public String getAmazonQueue() {

        return this.getPrivateString(PREF_AMAZON_QUEUE, "");
    }

    public String getSendRestartCompleteMessage() {

        return this.getPrivateString(PREF_SEND_RESTART_COMPLETE_MESSAGE, "");
    }

    public String getSendRestartAppCompleteMessage() {

        return this.getPrivateString(PREF_SEND_RESTART_APP_COMPLETE_MESSAGE, "");
    }

    public String getLastDeviceActivity() {

        return this.getPrivateString(PREF_LAST_DEVICE_ACTIVITY, "");
    }

    /**
     * Returns x, y and z in that order, each 0.0f when never stored.
     */
    public float[] getCalibrationValues() {

        float[] mGravity = new float[3];
        mGravity[0] = getPrivateFloat(PREF_ACC_X, 0.0f);
        mGravity[1] = getPrivateFloat(PREF_ACC_Y, 0.0f);
        mGravity[2] = getPrivateFloat(PREF_ACC_Z, 0.0f);
        return mGravity;
    }

    /**
     * Falls back to "0" when absent; stored text must parse as an int.
     */
    public int getCurrentScreenPosition() {

        return Integer.valueOf(this.getString(PREF_CURRENT_SCREEN_POSITION, "0"));
    }

    /**
     * Expects at least three elements; with a shorter array the earlier elements are already
     * written when ArrayIndexOutOfBoundsException is thrown.
     */
    public void setCalibrationValues(float[] gravity) {

        this.setPrivate(PREF_ACC_X, gravity[0]);
        this.setPrivate(PREF_ACC_Y, gravity[1]);
        this.setPrivate(PREF_ACC_Z, gravity[2]);
    }

    /**
     * Stored as an int rather than a boolean; any value other than 1 reads as false.
     */
    public Boolean getCalibrationState() {

        return this.getPrivateInt(PREF_CALIBRATION_STATE, 0) == 1;
    }

    public void setCalibrationState(Boolean calibrating) {

        // A null argument throws NullPointerException when unboxed for the condition.
        this.setPrivate(PREF_CALIBRATION_STATE, calibrating? 1 : 0);
    }

    /**
     * Copies settings into the string fields of AllSettings, writing booleans as "true" or
     * "false". The reads go through the normal getters, so getBeat, getDownloadProgressPeriod and
     * getServer may rewrite stored values. Any exception, for example a non-numeric stored int, is
     * logged and the object is returned with only the fields assigned before it.
     */
    public AllSettings getAllSettings() {

        AllSettings as = new AllSettings();
        try {

            as.BelsanoAutoUpdate = this.getAutoUpdate() ? "true" : "false";
            as.BeatTime = String.valueOf(this.getBeat());
            as.WebServerProtocol = this.getProtocol();
            as.WebServerUrl = this.getServer();
            as.WebServerPort = String.valueOf(this.getWebPort());
            as.Name = this.getDeviceName();
            as.SoftwareAngleRotation = String.valueOf(this.getSoftwareAngleRotation());
            as.HardwareAngleRotation = String.valueOf(this.getHardwareAngleRotation());
            as.SoftwareRotation = this.getSoftwareRotation() ? "true" : "false";
            as.HardwareRotation = this.getHardwareRotation() ? "true" : "false";
            as.DownloadProgressNotificationPeriod = String.valueOf(this.getDownloadProgressPeriod());
            as.StorageDevice = String.valueOf(this.getStorageDevice());
            as.ShowNotifications = this.getShowNotifications() ? "true" : "false";
            as.HideApp = this.getHideApp() ? "true" : "false";
            as.UserEventsLogging = this.getUserEventsLogging() ? "true" : "false";
            as.ContentEventsLogging = this.getContentEventsLogging() ? "true" : "false";
            as.DeviceAutoRestart = this.getDeviceAutoRestart() ? "true" : "false";
            as.DeviceAutoRestartTime = this.getDeviceAutoRestartTime();
            as.DeviceIdleTime = String.valueOf(this.getDeviceIdleTime());
            as.DeviceAutoLaunch = this.getAutoLaunch() ? "true" : "false";
            as.LockSettings = this.getLockSettings() ? "true" : "false";
            as.LockPassword = this.getLockPassword();
            as.LockApp = this.getLockApp() ? "true" : "false";
            as.AwsPassword = this.getAmazonPassword();
            as.AwsQueue = this.getAmazonQueue();
            as.AwsUser = this.getAmazonUser();
            as.ContentVersion = this.getContentVersion();
            as.AudioContentVersion = this.getAudioContentVersion();
            as.DeviceKey = this.getDeviceKey();
            as.LastChannel = this.getLastChannelId();
            as.LastAudioChannel = this.getLastAudioChannelId();
            as.SendRestartCompleteMessage = this.getSendRestartCompleteMessage();
            as.DevicePass = this.getDevicePass();
            as.SettingsVersion = this.getSettingsVersion();
        } catch (Exception e) {

            logger.error("", e);
        }

        return as;
    }

    /**
     * Writes each AllSettings field through the matching normalising setter, in order. A null
     * argument is replaced by a new AllSettings so the setters still run on its values. An
     * exception is only logged and skips the remaining setters, leaving earlier writes in place.
     */
    public void setAllSettings(AllSettings allSettings) {

        try {
            if (allSettings == null) {

                allSettings = new AllSettings();
            }

            this.storageDeviceName(allSettings.Name);
            this.storageAutoUpdate(allSettings.BelsanoAutoUpdate);
            this.storageSoftwareRotation(allSettings.SoftwareRotation);
            this.storageSoftwareAngleRotation(allSettings.SoftwareAngleRotation);
            this.storageHardwareRotation(allSettings.HardwareRotation);
            this.storageHardwareAngleRotation(allSettings.HardwareAngleRotation);
            this.storageProtocol(allSettings.WebServerProtocol);
            this.storageServer(allSettings.WebServerUrl);
            this.storageWebPort(allSettings.WebServerPort);
            this.storageBeat(allSettings.BeatTime);
            this.storageDownloadProgressPeriod(allSettings.DownloadProgressNotificationPeriod);
            this.storageAmazonPassword(allSettings.AwsPassword);
            this.storageAmazonQueue(allSettings.AwsQueue);
            this.storageAmazonUser(allSettings.AwsUser);
            this.storageContentVersion(allSettings.ContentVersion);
            this.storageDeviceKey(allSettings.DeviceKey);
            // Channel ids go through the commit-based setters, unlike the apply-based string
            // setters around them.
            this.storageLastChannelId(allSettings.LastChannel);
            this.storageLastAudioChannelId(allSettings.LastAudioChannel);
            this.storageSendRestartMessage(allSettings.SendRestartCompleteMessage);
            this.storageDevicePass(allSettings.DevicePass);
            this.storageSettingsVersion(allSettings.SettingsVersion);
            this.storageShowNotifications(allSettings.ShowNotifications);
            this.storageHideApp(allSettings.HideApp);
            this.storageStorageDevice(allSettings.StorageDevice);
            this.storageDeviceAutoRestart(allSettings.DeviceAutoRestart);
            this.storageDeviceAutorestartTime(allSettings.DeviceAutoRestartTime);
            // These take the String overloads, so a missing value stores false rather than a
            // resource default.
            this.storageLockSettings(allSettings.LockSettings);
            this.storageLockApp(allSettings.LockApp);
            this.storageLockPassword(allSettings.LockPassword);
        } catch (Exception e) {

            logger.error("", e);
        }
    }

    /**
     * Builds the Settings object sent out for this device, writing booleans with String.valueOf.
     * Master is null when none is stored, and the slave, CDN and schedule lists are empty rather
     * than null when unset. An exception is logged and the partly filled object is returned.
     */
    public Settings getSettings() {

        Settings settings = new Settings();
        try {

            settings.AutoUpdate = this.getAutoUpdate() ? "true" : "false";
            settings.BeatTime = String.valueOf(this.getBeat());
            settings.WebServerProtocol = this.getProtocol();
            settings.WebServerUrl = this.getServer();
            settings.WebServerPort = String.valueOf(this.getWebPort());
            settings.SynchronizationPort = String.valueOf(this.getSyncPort());
            settings.Name = this.getDeviceName();
            settings.SoftwareAngleRotation = String.valueOf(this.getSoftwareAngleRotation());
            settings.HardwareAngleRotation = String.valueOf(this.getHardwareAngleRotation());
            settings.SoftwareRotation = String.valueOf(this.getSoftwareRotation());
            settings.HardwareRotation = String.valueOf(this.getHardwareRotation());
            settings.DownloadProgressNotificationPeriod = String.valueOf(this.getDownloadProgressPeriod());
            settings.ShowNotifications = String.valueOf(this.getShowNotifications());
            settings.HideApp = String.valueOf(this.getHideApp());
            settings.StorageLocation = String.valueOf(this.getStorageDevice());
            settings.ContentEventsLogging = String.valueOf(this.getContentEventsLogging());
            settings.UserEventsLogging = String.valueOf(this.getUserEventsLogging());
            settings.AutoRestart = String.valueOf(this.getDeviceAutoRestart());
            settings.AutoRestartTime = this.getDeviceAutoRestartTime();
            settings.AutoLaunch = String.valueOf(this.getAutoLaunch());
            settings.IdleTime = String.valueOf(this.getDeviceIdleTime());
            settings.LockSettings = String.valueOf(this.getLockSettings());
            settings.LockApp = String.valueOf(this.getLockApp());
            settings.MasterDevice = this.getMasterDevice();
            settings.SlaveDevices = this.getSlaveDevices();
            settings.IsMaster = String.valueOf(this.getIsMaster());
            settings.LockPassword = this.getLockPassword();
            settings.KeepScreenAwake = String.valueOf(this.getKeepScreenAwake());
            settings.LandscapeBackgroundMedia = String.valueOf(this.getLandscapeBackgroundMedia());
            settings.PortraitBackgroundMedia = String.valueOf(this.getPortraitBackgroundMedia());
            settings.CdnServers = this.getCdnServers();
            settings.AllowForcedDownloads = this.getAllowForcedDownloads();
            settings.DownloadSchedules = this.getDownloadSchedule();
        } catch (Exception e) {

            logger.error("", e);
        }

        return settings;
    }

    /**
     * Applies a full settings payload key by key; a null payload is replaced by a new Settings so
     * every setter still runs.
     */
    public void setSettings(Settings s) {

        try {
            if (s == null) {

                s = new Settings();
            }

            // Runs first with its own try, so a missing CustomSettings object cannot stop the
            // setters after it.
            this.storageCustomSettingsList(s.CustomSettings);
            this.storageDeviceName(s.Name);
            this.storageAutoUpdate(s.AutoUpdate);
            this.storageLockSettings(s.LockSettings);
            this.storageLockApp(s.LockApp);
            this.storageLockPassword(s.LockPassword);
            this.storageSoftwareRotation(s.SoftwareRotation);
            this.storageSoftwareAngleRotation(s.SoftwareAngleRotation);
            this.storageKeepScreenAwake(s.KeepScreenAwake);
            this.storageHardwareRotation(s.HardwareRotation);
            this.storageHardwareAngleRotation(s.HardwareAngleRotation);
            this.storageProtocol(s.WebServerProtocol);
            this.storageServer(s.WebServerUrl);
            this.storageWebPort(s.WebServerPort);
            this.storageSyncPort(s.SynchronizationPort);
            this.storageShowNotifications(s.ShowNotifications);
            this.storageHideApp(s.HideApp);
            this.storageDeviceAutoRestart(s.AutoRestart);
            this.storageDeviceAutoLaunch(s.AutoLaunch);
            this.storageDeviceIdleTime(s.IdleTime);
            this.storageDeviceAutorestartTime(s.AutoRestartTime);
            this.storageStorageDevice(s.StorageLocation);
            this.storageContentEventsLogging(s.ContentEventsLogging);
            this.storageUserEventsLogging(s.UserEventsLogging);
            this.storageIsMaster(s.IsMaster);
            // A null master or slave list stores the sentinel, clearing any earlier targets.
            this.storageMasterDevice(s.MasterDevice);
            this.storageSlaves(s.SlaveDevices);
            this.storageBeat(s.BeatTime);
            this.storageDownloadProgressPeriod(s.DownloadProgressNotificationPeriod);
            // A null CDN or schedule list stores an empty string, clearing the stored list.
            this.storageCdnServers(s.CdnServers);
            this.storageAllowForcedDownloads(s.AllowForcedDownloads);
            this.storageDownloadSchedules(s.DownloadSchedules);
            this.storageOverwriteResolution(s.OverwriteResolution);
            this.storageWidthResolution(s.Width);
            this.storageHeightResolution(s.Height);
            this.storagePivotXResolution(s.PivotX);
            this.storagePivotYResolution(s.PivotY);
            // Runs last; it compares incoming background media with the stored values before
            // overwriting them. An exception in any earlier setter is logged and skips every
            // setter after it, this one included.
            this.validateBackgroundMedia(s);
        } catch (Exception e) {

            logger.error("", e);
        }
    }

    /**
     * A null customSettings throws NullPointerException on the field access; it is caught and
     * printed, leaving the media player size unchanged.
     */
    private void storageCustomSettingsList(CustomSettings customSettings) {

        try {

            this.storageMediaPayerSize(customSettings.mediaPlayerSize);
        } catch (Exception e) {

            e.printStackTrace();
        }
    }

    /**
     * Normalises null media to "" in the passed Settings object itself, stores each orientation,
     * and records whether either one changed.
     */
    private void validateBackgroundMedia(Settings settings) {
        settings.LandscapeBackgroundMedia = settings.LandscapeBackgroundMedia == null ?
                "" : settings.LandscapeBackgroundMedia;
        // The comparison must come before the store; compared afterwards, the two values would
        // always match. Example: stored landscape "a.mp4" and incoming null become "" and differ,
        // so the flag is true even if portrait matched.
        boolean landscapeDiffers = !getLandscapeBackgroundMedia().equals(settings.LandscapeBackgroundMedia);
        this.storageLandscapeBackgroundMedia(settings.LandscapeBackgroundMedia);
        settings.PortraitBackgroundMedia = settings.PortraitBackgroundMedia != null ?
                settings.PortraitBackgroundMedia : "";
        boolean portraitDiffers = !getPortraitBackgroundMedia().equals(settings.PortraitBackgroundMedia);
        this.storagePortraitBackgroundMedia(settings.PortraitBackgroundMedia);
        // One flag covers both orientations; it is false only when neither value changed.
        storageChangeBackgroundMedia(landscapeDiffers || portraitDiffers);
    }

    public String getLauncherPasswordNumber() {
        return getPrivateString(LAUNCHER_NUMBER, "");
    }

    public void setLauncherPasswordNumber(String value) {
        setPrivate(LAUNCHER_NUMBER, value);
    }

    /**
     * Copies selected default-store keys into DeviceSettingsRepository each time one of them
     * changes. The fallback arguments are evaluated before getString runs, so every matching
     * branch also calls its getter.
     */
    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        // A null key, which newer Android versions pass after a clear, matches none of the
        // constants because equals is called on the constant.
        if (PREF_LOCK_APP.equals(key)) {
            boolean isActive = sharedPreferences.getBoolean(key, getLockApp());
            preferenceRepository.setLockApplicationActivated(isActive);
        }
        if (PREF_DEVICE_AUTO_LAUNCH.equals(key)) {
            boolean isActive = sharedPreferences.getBoolean(key, getAutoLaunch());
            preferenceRepository.setAutoLaunchActivated(isActive);
        }
        if (PREF_KEEP_SCREEN_AWAKE.equals(key)) {
            boolean isActive = sharedPreferences.getBoolean(key, getKeepScreenAwake());
            preferenceRepository.setKeepScreenAwake(isActive);
        }
        if (PREF_DEVICE_IDLE_TIME.equals(key)) {
            // The idle time is stored as text but the repository takes an int, so non-numeric text
            // makes Integer.valueOf throw inside this callback.
            String idleTime = sharedPreferences.getString(key, String.valueOf(getDeviceIdleTime()));
            if (idleTime != null) {
                preferenceRepository.setIdleTime(Integer.valueOf(idleTime));
            }
        }
        if (PREF_STORAGE_DEVICE.equals(key)) {
            // Same text-to-int conversion as the idle time branch.
            String storageLocation = sharedPreferences.getString(key, String.valueOf(getStorageDevice()));
            if (storageLocation != null) {
                preferenceRepository.setStorageLocation(Integer.valueOf(storageLocation));
            }
        }
        if (PREF_PROTOCOL.equals(key)) {
            String scheme = sharedPreferences.getString(key, getProtocol());
            if (scheme != null) {
                preferenceRepository.setScheme(scheme);
            }
        }

        if (PREF_SERVER.equals(key)) {
            // getServer runs here as the fallback; if it strips a scheme it writes PREF_SERVER
            // again and this callback repeats once, and the repeat finds no scheme and writes
            // nothing.
            String host = sharedPreferences.getString(key, getServer());
            if (host != null) {
                preferenceRepository.setHost(host);
            }
        }

        if (PREF_WEB_PORT.equals(key)) {
            // The port is stored as text and parsed to an int for the repository.
            String port = sharedPreferences.getString(key, String.valueOf(getWebPort()));
            preferenceRepository.setPort(Integer.valueOf(port));
        }
    }
}
