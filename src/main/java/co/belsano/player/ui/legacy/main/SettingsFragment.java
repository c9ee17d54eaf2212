/*
 * Builds the player's settings screen from R.xml.pref_general and ties each entry to
 * BelsanoPreferences, which every summary and enabled state is read back from. onAttach has to run
 * first: it takes three callback interfaces from the host and creates belsanoPreferences.
 * onCreatePreferences then uses it to set summaries, enabled states and click or change listeners,
 * including confirmation dialogs for restoring settings, clearing the license and hiding the
 * launcher icon. While the fragment is resumed, it listens for shared-preference changes and
 * reacts to each key: it refreshes the matching summary, rebuilds the storage folders, or forwards
 * rotation changes to the host. A SettingsViewModel built from the injected factory supplies the
 * storage list and is told whenever a dialog opened from here is showing.
 */
package co.belsano.player.ui.legacy.main;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Point;
import android.os.Build;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.ViewModelProvider;
import androidx.preference.CheckBoxPreference;
import androidx.preference.ListPreference;
import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.PreferenceScreen;

import co.belsano.R;
import co.belsano.player.appslock.UsageStatsUtil;
import co.belsano.player.di.DaggerPreferenceFragmentCompat;
import co.belsano.player.legacy.core.content.ContentManager;
import co.belsano.player.legacy.core.network.NetworkManager;
import co.belsano.player.legacy.core.utilities.BelsanoPreferences;
import co.belsano.player.legacy.core.utilities.Crypto;
import co.belsano.player.legacy.core.utilities.FileManager;
import co.belsano.player.legacy.core.utilities.LoggerManager;
import co.belsano.player.legacy.core.utilities.PlatformUtilities;
import co.belsano.player.legacy.core.utilities.RootOptions;
import co.belsano.player.ui.about.AboutDialogFragment;
import co.belsano.player.ui.legacy.dialogs.CalibrationDialogFragment;
import co.belsano.player.ui.main.wifi.AvailableWifiListActivity;
import co.belsano.player.ui.permissions.PermissionsDialogFragment;
import co.belsano.player.ui.settings.StorageInfoViewModelItem;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

import org.apache.log4j.Logger;

public class SettingsFragment extends DaggerPreferenceFragmentCompat implements SharedPreferences.OnSharedPreferenceChangeListener, PreferenceFragmentCompat.OnPreferenceStartScreenCallback {

    private static Logger logger = Logger.getLogger(SettingsFragment.class);
    /**
     * The enabled state of this activity component decides whether the launcher icon shows;
     * isLauncherIconVisible reads it and the hide/unhide helpers write it.
     */
    private static final ComponentName LAUNCHER_COMPONENT_NAME = new ComponentName("co.belsano", "co.belsano.player.ui.main.legacy.PlayerActivity");

    public static SettingsFragment newInstance() {
        return new SettingsFragment();
    }

    /**
     * Host callbacks set in onAttach. onSharedPreferenceChanged calls the two rotation callbacks
     * without a null check, so they must be set before the fragment is resumed.
     */
    private OnHardwareRotationPreference rotationPreference;
    private OnSoftwareRotationPreference softwarePreference;
    private OnClickSettingsListener onClickSettingsListener;

    /**
     * Key passed to the host's onClickOption when the locked app list entry is clicked.
     */
    public static String SHOW_LOCK_APP_LIST = "SHOW_LOCK_APP_LIST";

    /**
     * Created in onAttach and shared by the setup code and every listener below; after a write,
     * summaries are read back from it.
     */
    private BelsanoPreferences belsanoPreferences;

    /**
     * Runs when the storage root changes. Folders are created before LoggerManager.configure, and
     * both content version markers are reset before ContentManager rebuilds the channel. The
     * method is static and takes the context as a parameter, so it builds its own
     * BelsanoPreferences instead of using the fragment's field.
     */
    private static void updateStorageDirectory(Context context) {
        FileManager.createFolderStructure(context);
        LoggerManager.configure(context);
        BelsanoPreferences belsanoPreferences = new BelsanoPreferences(context);
        belsanoPreferences.resetContentVersion();
        belsanoPreferences.resetAudioContentVersion();
        ContentManager.getInstance(context).buildAndSaveChannel();
    }

    /**
     * Set by SettingsFragment_MembersInjector; it must be in place before onCreatePreferences
     * builds the view model.
     */
    @Inject
    ViewModelProvider.Factory viewModelFactory;

    private SettingsViewModel settingsViewModel;

    /**
     * Each cast throws ClassCastException if the host lacks that interface. belsanoPreferences is
     * created before super.onAttach, so it already exists when onCreatePreferences reads it.
     */
    @Override
    public void onAttach(Context context) {
        rotationPreference = (OnHardwareRotationPreference) context;
        softwarePreference = (OnSoftwareRotationPreference) context;
        onClickSettingsListener = (OnClickSettingsListener) context;
        belsanoPreferences = new BelsanoPreferences(context);
        super.onAttach(context);
    }

    /**
     * Only COMPONENT_ENABLED_STATE_DISABLED counts as hidden, so the manifest default state reads
     * as visible; with no context the result is false.
     */
    private boolean isLauncherIconVisible() {
        return getContext() != null && getContext().getPackageManager().getComponentEnabledSetting(LAUNCHER_COMPONENT_NAME) != PackageManager.COMPONENT_ENABLED_STATE_DISABLED;
    }

    /**
     * DONT_KILL_APP keeps the running process alive while the component state changes; with no
     * context nothing happens.
     */
    private void hideAppIcon() {
        if (getContext() != null) {
            getContext().getPackageManager().setComponentEnabledSetting(LAUNCHER_COMPONENT_NAME, PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
        }
    }

    /**
     * Sets the component explicitly enabled rather than back to its default state.
     */
    private void unHideAppIcon() {
        if (getContext() != null) {
            getContext().getPackageManager().setComponentEnabledSetting(LAUNCHER_COMPONENT_NAME, PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);
        }
    }

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {

        // The view model is scoped to this fragment, so later lookups for the same fragment
        // instance get the same SettingsViewModel.
        settingsViewModel = new ViewModelProvider(this, viewModelFactory).get(SettingsViewModel.class);

        // The screen starts with no dialog interaction reported; the About and calibration dialogs
        // switch this to true while they are shown.
        settingsViewModel.reportSettingsInteraction(false);

        // Every findPreference below looks up a key from this resource, and each result is
        // null-checked, so a key missing from the XML only skips its own block.
        addPreferencesFromResource(R.xml.pref_general);
        // One exception aborts the rest of the setup: it is only logged, and the preferences after
        // it stay as the XML declares them.
        try {

            // Software Rotation Angle enabled state
            final Preference softwareAnglePreference = findPreference("pref_belsano_software_angle_rotation");
            if (softwareAnglePreference != null) {
                // The angle option is usable only while software rotation is stored as on.
                softwareAnglePreference.setEnabled(belsanoPreferences.getSoftwareRotation());
            }
            // Software Rotation
            final Preference softwarePreference = findPreference("pref_belsano_software_rotation");
            if (softwarePreference != null) {
                // Re-reads the stored flag after each click so the angle option follows it;
                // returning false leaves the click unconsumed.
                softwarePreference.setOnPreferenceClickListener(preference -> {
                    if (softwareAnglePreference != null) {
                        softwareAnglePreference.setEnabled(belsanoPreferences.getSoftwareRotation());
                    }
                    return false;
                });
            }
            // Hardware Rotation Angle enabled state
            final Preference hardwareAnglePreference = findPreference("pref_belsano_hardware_angle_rotation");
            if (hardwareAnglePreference != null) {
                // Same pairing as software rotation: the hardware angle option follows the stored
                // hardware rotation flag, at setup and after each click.
                hardwareAnglePreference.setEnabled(belsanoPreferences.getHardwareRotation());
            }
            // Hardware Rotation
            final Preference hardwarePreference = findPreference("pref_belsano_hardware_rotation");
            if (hardwarePreference != null) {
                hardwarePreference.setOnPreferenceClickListener(preference -> {
                    if (hardwareAnglePreference != null) {
                        hardwareAnglePreference.setEnabled(belsanoPreferences.getHardwareRotation());
                    }
                    return false;
                });
            }
            // Manage permissions
            Preference prefManagePermission = findPreference("pref_belsano_manage_permission");
            if (prefManagePermission != null) {
                // Made visible only on API 21 and above; on older versions it keeps whatever
                // visibility the XML gives it.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    prefManagePermission.setVisible(true);
                }
                prefManagePermission.setOnPreferenceClickListener(preference -> {
                    showPermissionDialogFragment();
                    return false;
                });
            }

            // Lock password
            final Preference prefLockPassword = findPreference("pref_lock_password");
            if (prefLockPassword != null) {
                prefLockPassword.setSummary(belsanoPreferences.getLockPassword());
                // Returning false stops the preference from storing newValue itself. The value
                // goes through belsanoPreferences instead, and the summary is read back from there.
                prefLockPassword.setOnPreferenceChangeListener((preference, newValue) -> {
                    belsanoPreferences.storageLockPassword((String) newValue);
                    prefLockPassword.setSummary(belsanoPreferences.getLockPassword());
                    return false;
                });
                // The password entry can be edited only while the settings lock is on.
                prefLockPassword.setEnabled(belsanoPreferences.getLockSettings());
            }
            // Lock settings
            final Preference prefLockSettings = findPreference("pref_lock_settings");
            if (prefLockSettings != null) {
                prefLockSettings.setOnPreferenceClickListener(preference -> {
                    belsanoPreferences.storageLockSettings(belsanoPreferences.getLockSettings());
                    if (prefLockPassword != null) {
                        // After each click the password entry's enabled state is re-read from the
                        // stored lock flag.
                        prefLockPassword.setEnabled(belsanoPreferences.getLockSettings());
                    }
                    return false;
                });
            }
            // App list lock
            final Preference prefLockAppList = findPreference("pref_lock_app_list");
            if (prefLockAppList != null) {
                // The app list entry follows the stored lock-app flag, both here and in the
                // lock-app change listener below.
                prefLockAppList.setEnabled(belsanoPreferences.getLockApp());
                prefLockAppList.setOnPreferenceClickListener(preference -> {
                    if (onClickSettingsListener != null) {
                        onClickSettingsListener.onClickOption(SHOW_LOCK_APP_LIST);
                    }
                    return false;
                });
            }
            // Lock app
            final CheckBoxPreference prefLockApp = findPreference("pref_lock_app");
            if (prefLockApp != null) {
                // The checkbox state comes from BelsanoPreferences, not from the preference's own
                // stored value.
                prefLockApp.setChecked(belsanoPreferences.getLockApp());
                prefLockApp.setOnPreferenceChangeListener((preference, newValue) -> {
                    Boolean value = (Boolean) newValue;
                    // Turning the lock on needs usage-stats access. Without it the user is sent to
                    // the permission flow and the value is forced to false. Example: checking the
                    // box with no grant stores false, leaves the box unchecked and disables the
                    // app list entry.
                    if (getActivity() != null && value && !UsageStatsUtil.isGrantedUsageStats(getActivity())) {
                        showRequestUsagePermission(getActivity());
                        value = false;
                    }
                    belsanoPreferences.storageLockApp(value);
                    prefLockApp.setChecked(value);
                    // enable applist lock
                    if (prefLockAppList != null) {
                        prefLockAppList.setEnabled(value);
                    }
                    // Returning false blocks the framework's own update, so the checkbox shows
                    // only what setChecked set above.
                    return false;
                });
                // Both lock-app entries are shown only on API 21 and above. The app list's
                // visibility is set only inside this block, so it is left alone when pref_lock_app
                // is missing.
                prefLockApp.setVisible(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP);
                if (prefLockAppList != null) {
                    prefLockAppList.setVisible(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP);
                }
            }
            // Server
            final Preference prefScreenNetwork = findPreference("pref_screen_network");
            // getRestUrl can throw NullPointerException; it is caught here so the rest of the
            // setup still runs.
            try {
                String restURL = belsanoPreferences.getRestUrl();
                if (prefScreenNetwork != null) {
                    prefScreenNetwork.setSummary(restURL);
                }
            } catch (NullPointerException npe) {
                logger.error("getResUrl", npe);
            }
            // Autoupdate sdcard
            if (!RootOptions.isInstalledOnRootFolder()) {
                Preference autoUpdatePref = findPreference("pref_belsano_auto_update");
                if (autoUpdatePref != null) {
                    // The entry is disabled in the UI, and the stored flag is reset below each
                    // time the screen is built.
                    autoUpdatePref.setEnabled(false);
                }
                //si no cuenta con privilegios root debemos forzar a falso el autoupdate para el resto de las cuestiones de la aplicacion
                belsanoPreferences.storageAutoUpdate(false);
            }
            // Device AutoRestart
            if (!RootOptions.isRooted()) {
                Preference prefDeviceAutorestart = findPreference("pref_device_autorestart");
                Preference prefDeviceAutorestartTime = findPreference("pref_belsano_device_autorestart_time");
                // The two auto-restart entries are disabled only when both are found, but the
                // stored flag is forced to false either way.
                if((prefDeviceAutorestart != null) && (prefDeviceAutorestartTime != null)) {
                    prefDeviceAutorestart.setEnabled(false);
                    prefDeviceAutorestartTime.setEnabled(false);
                }
                //si no cuenta con privilegios root debemos forzar a falso la opcion de autoreinicio del dispositivo
                belsanoPreferences.storageDeviceAutoRestart(false);
            }
            // Device Name
            Preference prefDeviceName = findPreference("pref_belsano_device_name");
            if (prefDeviceName != null) {
                // These summaries show the stored values at build time; onSharedPreferenceChanged
                // refreshes the same keys while the fragment is resumed.
                prefDeviceName.setSummary(belsanoPreferences.getDeviceName());
            }
            // Protocol
            Preference prefProtocol = findPreference("pref_belsano_protocol");
            if (prefProtocol != null) {
                prefProtocol.setSummary(belsanoPreferences.getProtocol());
            }
            // Server
            Preference prefServer = findPreference("pref_belsano_server");
            if (prefServer != null) {
                prefServer.setSummary(belsanoPreferences.getServer());
            }
            //Server Web Port
            Preference prefWebPort = findPreference("pref_belsano_webport");
            if (prefWebPort != null) {
                prefWebPort.setSummary(String.valueOf(belsanoPreferences.getWebPort()));
            }
            //BEAT seconds
            Preference prefBeat = findPreference("pref_belsano_beat");
            if (prefBeat != null) {
                prefBeat.setSummary(String.valueOf(belsanoPreferences.getBeat()));
            }
            //sync port
            Preference prefSyncPort = findPreference("pref_belsano_syncport");
            if (prefSyncPort != null) {
                prefSyncPort.setSummary(String.valueOf(belsanoPreferences.getSyncPort()));
            }
            // Open Wifi list
            Preference openWifi = findPreference("pref_open_wifi_list");
            if (openWifi != null) {
                openWifi.setOnPreferenceClickListener(preference -> {
                    // Opens the Wi-Fi list activity with this fragment's context.
                    Intent i = new Intent(getContext(), AvailableWifiListActivity.class);
                    startActivity(i);
                    onDetach();
                    return false;
                });
            }
            //download progress period
            Preference prefDownloadProgressPeriod = findPreference("pref_belsano_download_progress_period");
            if (prefDownloadProgressPeriod != null) {
                prefDownloadProgressPeriod.setSummary(String.valueOf(belsanoPreferences.getDownloadProgressPeriod()));
            }
            // Restore
            Preference prefRestore = findPreference("pref_restore");
            if (prefRestore != null) {
                prefRestore.setOnPreferenceClickListener(preference -> {
                    try {
                        // Runs only after the user confirms. The device key and password are read
                        // before clear() and written back straight after, so they are the only
                        // values kept.
                        DialogInterface.OnClickListener dialogClickListener = (dialog, which) -> {
                            switch (which) {
                                case DialogInterface.BUTTON_POSITIVE:// Yes
                                    //Clear all preferences but keep the device key and password
                                    String key = belsanoPreferences.getDeviceKey();
                                    String pass = belsanoPreferences.getDevicePass();
                                    belsanoPreferences.clear();
                                    belsanoPreferences.storageDeviceKey(key);
                                    belsanoPreferences.storageDevicePass(pass);

                                    //Getting the display size
                                    Point resolution = PlatformUtilities.getDisplayRealSize(getContext());

                                    //Leaving the preferences with the official size
                                    belsanoPreferences.storageOverwriteResolution("false");
                                    belsanoPreferences.storageWidthResolution(String.valueOf(resolution.x));
                                    belsanoPreferences.storageHeightResolution(String.valueOf(resolution.y));
                                    belsanoPreferences.storagePivotXResolution(String.valueOf(0));
                                    belsanoPreferences.storagePivotYResolution(String.valueOf(0));
                                    belsanoPreferences.storageGrantPermissionsPrompt(true);
                                    break;
                                case DialogInterface.BUTTON_NEGATIVE:// No
                                    // No just closes the dialog; no preference is touched.
                                    dialog.cancel();
                                    break;
                            }
                        };
                        // Any exception while building or showing the dialog is caught and logged,
                        // and no dialog appears.
                        AlertDialog.Builder builder1 = new AlertDialog.Builder(getActivity());
                        builder1.setTitle(R.string.pref_settings_clean);
                        builder1.setMessage(R.string.pref_settings_clean_description)
                                .setPositiveButton(R.string.yes, dialogClickListener)
                                .setNegativeButton(R.string.no, dialogClickListener)
                                .show();
                    } catch (Exception e) {
                        logger.error("clearPref", e);
                    }
                    // Returning true marks the click as handled.
                    return true;
                });
            }
            // Clear
            Preference prefClear = findPreference("pref_clear");
            if (prefClear != null) {
                prefClear.setOnPreferenceClickListener(preference -> {
                    try {
                        DialogInterface.OnClickListener dialogClickListener = (dialog, which) -> {
                            switch (which) {
                                case DialogInterface.BUTTON_POSITIVE:// Yes
                                    try {
                                        // Logs out through NetworkManager first. It then blanks
                                        // the stored device key and password, sets the settings
                                        // version to "0" and both content versions to "0.0",
                                        // re-enables the permissions prompt and resets both
                                        // channels. An exception at any step is logged and skips
                                        // the steps after it.
                                        NetworkManager.getInstance(getContext()).onLogout();
                                        belsanoPreferences.storageDeviceKey("");
                                        belsanoPreferences.storageDevicePass("");
                                        belsanoPreferences.storageSettingsVersion("0");
                                        belsanoPreferences.storageContentVersion("0.0");
                                        belsanoPreferences.storageAudioContentVersion("0.0");
                                        belsanoPreferences.storageGrantPermissionsPrompt(true);

                                        ContentManager.getInstance(getContext()).resetChannel();
                                        ContentManager.getInstance(getContext()).resetAudioChannel();
                                    } catch (Exception e) {
                                        logger.error("", e);
                                    }
                                    break;
                                case DialogInterface.BUTTON_NEGATIVE:// No
                                    dialog.cancel();
                                    break;
                            }
                        };
                        AlertDialog.Builder builder1 = new AlertDialog.Builder(getActivity());
                        builder1.setTitle(R.string.pref_device_clean_license);
                        builder1.setMessage(R.string.pref_device_clean_license_description)
                                .setPositiveButton(R.string.yes, dialogClickListener)
                                .setNegativeButton(R.string.no, dialogClickListener)
                                .show();
                    } catch (Exception e) {
                        logger.error("clearPref", e);
                    }
                    return true;
                });
            }
            // About
            Preference prefAbout = findPreference("pref_about");
            if (prefAbout != null) {
                prefAbout.setOnPreferenceClickListener(preference -> {
                    // The interaction is reported as true while the About dialog is shown. The
                    // dismiss listener reports false again and hands the dismissal on to the
                    // fragment, whose own listener it replaces.
                    FragmentManager fm = getParentFragmentManager();
                    AboutDialogFragment aboutDialogFragment = new AboutDialogFragment();
                    aboutDialogFragment.show(fm, "aboutDialog");
                    settingsViewModel.reportSettingsInteraction(true);
                    // Forces the show transaction to run now so getDialog can return the dialog.
                    // If it is still null, no dismiss listener is set and the interaction stays
                    // reported as true.
                    fm.executePendingTransactions();
                    Dialog dialog = aboutDialogFragment.getDialog();
                    if (dialog != null) {
                        dialog.setOnDismissListener(dialog1 -> {
                            settingsViewModel.reportSettingsInteraction(false);
                            aboutDialogFragment.onDismiss(dialog1);
                        });
                    }
                    return false;
                });
            }

            // Hide app icon
            // visibility
            Preference prefHideApp = findPreference("pref_belsano_hide_app");
            // common
            final boolean isLauncherIconVisible = isLauncherIconVisible();
            // The icon state is read once here only to pick the title. The entry is offered only
            // on devices with the telephony feature, and with no context it keeps its XML
            // visibility.
            if (getContext() != null) {
                if (getContext().getPackageManager().hasSystemFeature(PackageManager.FEATURE_TELEPHONY)) {
                    if (prefHideApp != null) {
                        prefHideApp.setVisible(true);
                        if (isLauncherIconVisible) {
                            prefHideApp.setTitle(getResources().getString(R.string.pref_hide_app));
                        } else {
                            prefHideApp.setTitle(getResources().getString(R.string.pref_unhide_app));
                        }
                    }
                } else {
                    if (prefHideApp != null) {
                        prefHideApp.setVisible(false);
                    }
                }
            }
            //action
            if (prefHideApp != null) {
                // The listener is attached whenever the entry exists, even when it was hidden
                // above.
                prefHideApp.setOnPreferenceClickListener(preference -> {
                    try {
                        // current state, since earlier clicks may have changed it
                        final boolean iconVisible = isLauncherIconVisible();
                        DialogInterface.OnClickListener dialogClickListener = (dialog, which) -> {
                            switch (which) {
                                case DialogInterface.BUTTON_POSITIVE:// Yes
                                    try {
                                        if (iconVisible) {
                                            // Before hiding, a SHA-256 of the lock password
                                            // wrapped in "**" is stored through
                                            // setLauncherPasswordNumber; e.g. lock password 1234
                                            // hashes "**1234**". After either action the title
                                            // flips to the opposite action.
                                            String launcherPass = Crypto.sha256("**" + belsanoPreferences.getLockPassword() + "**");
                                            belsanoPreferences.setLauncherPasswordNumber(launcherPass);
                                            hideAppIcon();
                                            prefHideApp.setTitle(getResources().getString(R.string.pref_unhide_app));
                                        } else {
                                            unHideAppIcon();
                                            prefHideApp.setTitle(getResources().getString(R.string.pref_hide_app));
                                        }
                                    } catch (Exception e) {
                                        logger.error("", e);
                                    }
                                    break;
                                case DialogInterface.BUTTON_NEGATIVE:// No
                                    dialog.cancel();
                                    break;
                            }
                        };
                        AlertDialog.Builder builder1 = new AlertDialog.Builder(getActivity());
                        // Title and message describe the action Yes will perform, chosen from the
                        // state read at click time.
                        builder1.setTitle(iconVisible ? R.string.pref_device_hide_app : R.string.pref_device_unhide_app);
                        builder1.setMessage(iconVisible ? R.string.pref_device_hide_app_description : R.string.pref_device_unhide_app_description)
                                .setPositiveButton(R.string.yes, dialogClickListener)
                                .setNegativeButton(R.string.no, dialogClickListener)
                                .show();
                    } catch (Exception e) {
                        logger.error("", e);
                    }
                    return false;
                });
            }

            Preference prefMotionDetection = findPreference("pref_motion_detection");
            if (prefMotionDetection != null) {
                prefMotionDetection.setOnPreferenceClickListener(preference -> {
                    FragmentManager fm = getParentFragmentManager();
                    CalibrationDialogFragment calibrationDialogFragment = new CalibrationDialogFragment();
                    calibrationDialogFragment.show(fm, "calibrationDialog");
                    settingsViewModel.reportSettingsInteraction(true);
                    // Same pattern as About: the transaction runs at once so the dialog can get
                    // the dismiss listener that reports the interaction as over.
                    fm.executePendingTransactions();
                    Dialog dialog = calibrationDialogFragment.getDialog();
                    if (dialog != null) {
                        // The fragment's own listener is replaced, so the dismissal is handed on to it.
                        dialog.setOnDismissListener(dialog1 -> {
                            settingsViewModel.reportSettingsInteraction(false);
                            calibrationDialogFragment.onDismiss(dialog1);
                        });
                    }
                    return false;
                });
            }

            ListPreference storageRootPreference = findPreference("pref_belsano_storage_root");
            if (storageRootPreference != null) {
                List<CharSequence> entries = new ArrayList<>();
                List<CharSequence> entryValues = new ArrayList<>();

                // Entries and values are filled in the same loop, so entry i labels value i; an
                // empty storage list leaves nothing to choose.
                List<StorageInfoViewModelItem> storageInfoList = settingsViewModel.getStorageInfoList();
                for (StorageInfoViewModelItem infoViewModelItem : storageInfoList) {
                    entryValues.add(infoViewModelItem.getIndex());
                    // The label is settings_storage_title formatted with the name, available
                    // capacity and total capacity, in that order.
                    entries.add(String.format(getString(R.string.settings_storage_title),
                            infoViewModelItem.getName(), infoViewModelItem.getAvailableCapacity(),
                            infoViewModelItem.getTotalCapacity())
                    );
                }
                storageRootPreference.setEntryValues(entryValues.toArray(new CharSequence[]{}));
                storageRootPreference.setEntries(entries.toArray(new CharSequence[]{}));
            }
        } catch (Exception e) {
            logger.error("", e);
        }
    }


    /**
     * Only explains the need. Continue opens the permissions dialog; there is no negative button.
     */
    private void showRequestUsagePermission(Context context) {
        new AlertDialog.Builder(context)
                .setMessage(R.string.usage_stats_message_permission)
                .setPositiveButton(R.string.btn_continue, (dialog, which) -> showPermissionDialogFragment())
                .show();
    }

    /**
     * An earlier copy under the same tag is removed first, committed with state loss allowed; that
     * transaction is committed only when such a copy exists. show then adds the new dialog in its
     * own transaction.
     */
    private void showPermissionDialogFragment() {
        FragmentManager fragmentManager = getParentFragmentManager();
        PermissionsDialogFragment permissionsDialogFragment = new PermissionsDialogFragment();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        Fragment prev = fragmentManager.findFragmentByTag("SETTINGS_PERMISSIONS_DIALOG_TAG");
        if (prev != null) {
            fragmentTransaction.remove(prev);
            fragmentTransaction.commitAllowingStateLoss();
        }
        permissionsDialogFragment.show(fragmentManager, "SETTINGS_PERMISSIONS_DIALOG_TAG");
    }

    @Override
    public void onResume() {
        super.onResume();
        // The listener is registered only from onResume to onPause, so a change made while paused
        // does not update its summary here.
        getPreferenceManager().getSharedPreferences().registerOnSharedPreferenceChangeListener(this);
    }

    @Override
    public void onPause() {
        // Unregistered before super.onPause so no callback reaches the fragment after this point.
        getPreferenceManager().getSharedPreferences().unregisterOnSharedPreferenceChangeListener(this);
        super.onPause();
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        // Each case reads the new value back through belsanoPreferences rather than from the
        // sharedPreferences argument.
        switch (key) {
            case "pref_belsano_device_name":
                Preference deviceName = findPreference("pref_belsano_device_name");
                if (deviceName != null) {
                    deviceName.setSummary(belsanoPreferences.getDeviceName());
                }
                break;
            case "pref_belsano_protocol":
                Preference protocol = findPreference("pref_belsano_protocol");
                if (protocol != null) {
                    protocol.setSummary(belsanoPreferences.getProtocol());
                }
                // Protocol, server and web port changes also refresh the network screen summary
                // through updateRestUrl.
                updateRestUrl();
                break;
            case "pref_belsano_server":
                Preference server = findPreference("pref_belsano_server");
                if (server != null) {
                    server.setSummary(belsanoPreferences.getServer());
                }
                updateRestUrl();
                break;
            case "pref_belsano_webport":
                Preference port = findPreference("pref_belsano_webport");
                if (port != null) {
                    port.setSummary(String.valueOf(belsanoPreferences.getWebPort()));
                }
                updateRestUrl();
                break;
            case "pref_belsano_syncport":
                Preference syncport = findPreference("pref_belsano_syncport");
                if (syncport != null) {
                    syncport.setSummary(String.valueOf(belsanoPreferences.getSyncPort()));
                }
                break;
            case "pref_belsano_beat":
                //Update the value to the beat each time the option change
                Preference beat = findPreference("pref_belsano_beat");
                if (beat != null) {
                    beat.setSummary(String.valueOf(belsanoPreferences.getBeat()));
                }
                break;
            case "pref_belsano_download_progress_period":
                //Update the value to download progress period each time the option change
                Preference downloadProgressPeriod = findPreference("pref_belsano_download_progress_period");
                if (downloadProgressPeriod != null) {
                    downloadProgressPeriod.setSummary(String.valueOf(belsanoPreferences.getDownloadProgressPeriod()));
                }
                break;
            case "pref_belsano_storage_root":
                // getActivity() supplies the context for rebuilding the storage folders and the
                // channel.
                SettingsFragment.updateStorageDirectory(getActivity());
                break;
            case "pref_belsano_hardware_rotation":
            case "pref_belsano_hardware_angle_rotation":
                // A change to either rotation flag or its angle notifies the host through the
                // interface onAttach cast it to.
                rotationPreference.onHardwareRotationPreference();
                break;
            case "pref_belsano_software_rotation":
            case "pref_belsano_software_angle_rotation":
                softwarePreference.onSoftwareRotationPreference();
                break;
            default:
                break;
        }
    }

    /**
     * Same NullPointerException guard as at setup; on failure the summary keeps its previous text.
     */
    private void updateRestUrl() {
        Preference prefScreenNetwork = findPreference("pref_screen_network");
        String resturl;
        try {
            resturl = belsanoPreferences.getRestUrl();
            if (prefScreenNetwork != null) {
                prefScreenNetwork.setSummary(resturl);
            }
        } catch (NullPointerException npe) {
            logger.error("", npe);
        }
    }

    @Override
    public boolean onPreferenceStartScreen(PreferenceFragmentCompat caller, PreferenceScreen preferenceScreen) {
        // A nested screen opens inside this fragment by replacing its root screen; returning true
        // tells the framework no other handling is needed.
        caller.setPreferenceScreen(preferenceScreen);
        return true;
    }

    @Override
    public Fragment getCallbackFragment() {
        // Returning this fragment makes the preference framework deliver onPreferenceStartScreen
        // here.
        return SettingsFragment.this;
    }

    /**
     * The host must implement all three interfaces. This one is called when either hardware
     * rotation key changes.
     */
    public interface OnHardwareRotationPreference {
        void onHardwareRotationPreference();
    }

    /**
     * Called when either software rotation key changes.
     */
    public interface OnSoftwareRotationPreference {
        void onSoftwareRotationPreference();
    }

    public interface OnClickSettingsListener {
        /**
         * Receives SHOW_LOCK_APP_LIST when the locked app list entry is clicked.
         */
        void onClickOption(String key);
    }
}
