/*
 * Builds the body of a device registration. The constructor fills a public string map with device,
 * app, server and optional position values, then appends restriction maps to a private list.
 * getLatLong runs first and may add the two position keys. validateRestrictions then adds the
 * root-dependent entries, and validateStorageLocations adds the storage entry. All of these pass
 * through restrictions, which turns each RestrictionsDto into a plain map. Nothing is sent here;
 * the object only holds the collected values.
 */
package co.belsano.player.legacy.core.network.ws;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Build;
import android.os.Environment;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import co.belsano.player.legacy.core.network.RestrictionsDto;
import co.belsano.player.legacy.core.utilities.BelsanoPreferences;
import co.belsano.player.legacy.core.utilities.PlatformUtilities;
import co.belsano.player.legacy.core.utilities.RootOptions;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class RegistrationRequest {

    /**
     * Keyed by the constants below. Every value is a string, so numbers such as width or port are
     * converted with String.valueOf before being stored.
     */
    public Map<String, String> Settings = new HashMap<>();
    /**
     * Holds one map per restriction, in the order added: the two unsupported entries (non-rooted
     * devices only) first, then the storage entry last.
     */
    private ArrayList<Map<String, Object>> Restrictions = new ArrayList<Map<String, Object>>();
    private String RegistrationCode;
    //Settings map
    private static final String PLATFORM = "Platform";
    private static final String DISPLAY_WIDTH = "DisplayWidth";
    private static final String DISPLAY_HEIGHT = "DisplayHeight";
    private static final String BRAND = "Brand";
    private static final String MANUFACTURER = "Manufacturer";
    private static final String MARKETING_NAME = "MarketingName";
    private static final String DEVICE_NAME = "DeviceName";
    private static final String MODEL = "Model";
    private static final String SERIAL = "Serial";
    private static final String VERSION_CODE = "VersionCode";
    private static final String VERSION_NAME = "VersionName";
    private static final String WEB_PROTOCOL = "WebProtocol";
    private static final String WEB_SERVER = "WebServer";
    private static final String WEB_PORT = "WebPort";
    private static final String LATITUDE = "PosLatitude";
    private static final String LONGITUDE = "PosLongitude";

    //Restrictions map
    private static final String TYPE = "Type";
    private static final String NAME = "Name";
    private static final String SUPPORTED = "Supported";
    private static final String VALUES = "Values";


    /**
     * Package-private, so only classes in this package build it. When the device reports the
     * location feature, context must be an Activity, or the cast throws ClassCastException.
     */
    RegistrationRequest(Context context, String registrationCode) {
        //Getting the actual coordinates of the system and add them into the post request
        if (context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_LOCATION)) {
            getLatLong((Activity) context);
        }
        BelsanoPreferences backupPrefs = new BelsanoPreferences(context);

        this.RegistrationCode = registrationCode;
        Settings.put(PLATFORM, "android");
        // Width and height come from the real display size; for example, a 1920x1080 panel stores
        // "1920" and "1080".
        Settings.put(DISPLAY_WIDTH, String.valueOf(PlatformUtilities.getDisplayRealSize(context).x));
        Settings.put(DISPLAY_HEIGHT, String.valueOf(PlatformUtilities.getDisplayRealSize(context).y));
        Settings.put(BRAND, Build.BRAND);
        Settings.put(MANUFACTURER, Build.MANUFACTURER);
        Settings.put(MARKETING_NAME, Build.PRODUCT);
        Settings.put(DEVICE_NAME, Build.DEVICE);
        Settings.put(MODEL, Build.MODEL);
        Settings.put(SERIAL, Build.SERIAL);
        Settings.put(VERSION_CODE, String.valueOf(PlatformUtilities.getVersionCode(context)));
        Settings.put(VERSION_NAME, PlatformUtilities.getVersionName(context));
        // Server values are read from stored preferences, so the request reports the server the
        // player is currently configured for. The port is stringified, so 8080 becomes "8080".
        Settings.put(WEB_PROTOCOL, backupPrefs.getProtocol());
        Settings.put(WEB_SERVER, backupPrefs.getServer());
        Settings.put(WEB_PORT, String.valueOf(backupPrefs.getWebPort()));
        // The Restrictions list starts empty for each instance, so every construction yields a
        // fresh set of entries after the settings are filled.
        validateRestrictions(context);
    }

    private void getLatLong(Activity context) {
        // Either fine or coarse permission is enough. Without either, nothing is added and the
        // position keys are simply absent from Settings.
        if (ActivityCompat.checkSelfPermission(context.getApplicationContext(), Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED ||
                ActivityCompat.checkSelfPermission(context.getApplicationContext(), Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {

            LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
            if (locationManager != null) {
                // Only the cached network-provider fix is read, so no new location request is
                // started. When nothing is cached, no keys are written.
                Location location = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
                if (location != null) {
                    double latitude = location.getLatitude();
                    double longitude = location.getLongitude();
                    //add the values into the Settings array
                    Settings.put(LATITUDE, String.valueOf(latitude));
                    // Both values are stored as decimal strings; for example, 40.4168 and -3.7038
                    // become "40.4168" and "-3.7038".
                    Settings.put(LONGITUDE, String.valueOf(longitude));
                }
            }
        }
    }

    /**
     * Validate the restrictions before create the request object
     */
    private void validateRestrictions(Context context) {
        //Check if the device is not super user and make the corresponding changes
        if (!RootOptions.isRooted()) {
            // Only non-rooted devices mark RestartPlayer and updateFirmware as unsupported. A
            // rooted device adds no entry for either.
            restrictions(new RestrictionsDto("task", "RestartPlayer", false));
            restrictions(new RestrictionsDto("property", "updateFirmware", false));
        }
        // The storage entry is added whatever the root result.
        validateStorageLocations(context);
    }

    private void validateStorageLocations(Context context) {
        // An SD card counts only if both conditions hold: primary external storage is mounted, and
        // getExternalFilesDirs returns at least two directories.
        boolean isSDPresent = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
        File[] storages = ContextCompat.getExternalFilesDirs(context, null);
        boolean isSDSupportedDevice = (storages.length >= 2);
        boolean sdCardExists = (isSDPresent && isSDSupportedDevice);

        ArrayList<RestrictionsDto.ValuesRestriction> storageLocationsList = new ArrayList<>();
        // Index 0 is always listed, so the values list is never empty.
        storageLocationsList.add(new RestrictionsDto.ValuesRestriction("Internal storage", 0));
        if (sdCardExists) {
            // Each extra directory gets its array index. For example, three directories with
            // storage mounted give Internal storage 0, External storage 1 and External storage 2.
            // If storage is not mounted, only index 0 is listed.
            for (int i = 1; i < storages.length; i++) {
                storageLocationsList.add(new RestrictionsDto.ValuesRestriction("External storage", i));
            }
        }
        // Marked supported and given the option list, unlike the two root entries.
        RestrictionsDto storageLocations = new RestrictionsDto("property", "storageLocations", true, storageLocationsList);
        restrictions(storageLocations);
    }

    /**
     * Flattens a DTO into a map keyed by Type, Name, Supported and, when present, Values, then
     * appends it to Restrictions.
     */
    private void restrictions(RestrictionsDto data) {
        Map<String, Object> map = new HashMap<>();
        map.put(TYPE, data.getType());
        map.put(NAME, data.getName());
        map.put(SUPPORTED, data.isSupported());
        // Values is left out of the map, not stored as null, when the DTO has no list.
        if (data.getValues() != null) map.put(VALUES, data.getValues());
        Restrictions.add(map);
    }
}
