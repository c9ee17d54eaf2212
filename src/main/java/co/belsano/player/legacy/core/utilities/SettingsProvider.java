/*
 * A content provider that exposes stored settings under the co.belsano authority. A static
 * UriMatcher routes two paths. The preferences path is read-only and returns chosen preference
 * values as Key/Value rows. The calibrationValues path returns three rows (AccX, AccY, AccZ) and
 * also accepts an insert, which saves them and sets the calibration state to true. All data lives
 * in BelsanoPreferences; delete and update do nothing and return 0.
 */
package co.belsano.player.legacy.core.utilities;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

public class SettingsProvider extends ContentProvider
{
    /**
     * Created in onCreate and replaced on every query.
     */
    private BelsanoPreferences belsanoPreferences;

    //Content Provider Path
    public static final String PREFERENCES_PATH = "preferences";
    public static final String CALIBRATION_VALUES_PATH = "calibrationValues";

    //Define Variables/Constants
    private static final String PROVIDER_NAME = "co.belsano";

    //Define Route
    private static final int PREFERENCES = 1;
    private static final int CALIBRATION_VALUES = 2;

    /**
     * Built once when the class loads, so getType, insert and query all use the same routing.
     */
    private static final UriMatcher uriMatcher = getUriMatcher();

    private static UriMatcher getUriMatcher()
    {
        UriMatcher uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);

        uriMatcher.addURI(PROVIDER_NAME, PREFERENCES_PATH, PREFERENCES);
        uriMatcher.addURI(PROVIDER_NAME, CALIBRATION_VALUES_PATH, CALIBRATION_VALUES);
        return uriMatcher;
    }

    public static Uri getUriForPath(String path)
    {
        return Uri.parse("content://" + PROVIDER_NAME + "/" + path);
    }

    public SettingsProvider()
    {
    }

    /**
     * Both paths report a directory MIME type; any other URI throws.
     */
    @Override
    public String getType(Uri uri)
    {
        switch (uriMatcher.match(uri))
        {
            case PREFERENCES:
                return "vnd.android.cursor.dir/vnd.belsano.preferences";
            case CALIBRATION_VALUES:
                return "vnd.android.cursor.dir/vnd.belsano.calibration_value";
            default:
                throw new IllegalArgumentException("Unsupported URI: " + uri);
        }
    }

    @Override
    public boolean onCreate()
    {
        belsanoPreferences = new BelsanoPreferences(getContext());

        return true;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs)
    {
        return 0;
    }

    /**
     * Only calibrationValues is handled; any other URI is ignored, and the given URI is returned
     * in every case. All three keys must be present, because getAsFloat returns null for a missing
     * key and unboxing that null into the array throws.
     */
    @Override
    public Uri insert(Uri uri, ContentValues values)
    {
        switch (uriMatcher.match(uri))
        {
            case CALIBRATION_VALUES:
                float[] calibrationValues = new float[3];
                calibrationValues[0] = values.getAsFloat("AccX");
                calibrationValues[1] = values.getAsFloat("AccY");
                calibrationValues[2] = values.getAsFloat("AccZ");

                belsanoPreferences.setCalibrationValues(calibrationValues);
                belsanoPreferences.setCalibrationState(true);
                break;
        }

        return uri;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder)
    {
        // Every route fills the same two columns, Key and Value, with one row per setting.
        MatrixCursor cursor = new MatrixCursor(new String[]
                {
                        "Key",
                        "Value"
                });

        belsanoPreferences = new BelsanoPreferences(getContext());

        switch (uriMatcher.match(uri))
        {
            case PREFERENCES:
                cursor.addRow(new Object[] { "DeviceKey", belsanoPreferences.getDeviceKey() });
                cursor.addRow(new Object[] { "DevicePass", belsanoPreferences.getDevicePass() });
                cursor.addRow(new Object[] { "RestUrl", belsanoPreferences.getRestUrl() });
                cursor.addRow(new Object[] { "LockSettings", belsanoPreferences.getLockSettings() });
                cursor.addRow(new Object[] { "LockPassword", belsanoPreferences.getLockPassword() });
                cursor.addRow(new Object[] { "LockApp", belsanoPreferences.getLockApp() });
                cursor.addRow(new Object[] { "ContentEventsLogging", belsanoPreferences.getContentEventsLogging() });
                cursor.addRow(new Object[] { "UserEventsLogging", belsanoPreferences.getUserEventsLogging() });
                cursor.addRow(new Object[] { "AutoLaunch", belsanoPreferences.getAutoLaunch() });
                cursor.addRow(new Object[] { "IdleTime", belsanoPreferences.getDeviceIdleTime() });
                cursor.addRow(new Object[] { "KeepScreenAwake", belsanoPreferences.getKeepScreenAwake() });
                break;
            case CALIBRATION_VALUES:
                // Reads indexes 0 to 2, so the stored array must hold at least three values.
                float[] calibrationValues = belsanoPreferences.getCalibrationValues();

                cursor.addRow(new Object[] {"AccX", calibrationValues[0]});
                cursor.addRow(new Object[] {"AccY", calibrationValues[1]});
                cursor.addRow(new Object[] {"AccZ", calibrationValues[2]});
                break;
            default:
                // An unknown URI throws here, while insert silently ignores it.
                throw new IllegalArgumentException("Unknown URI " + uri);
        }

        return cursor;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs)
    {
        return 0;
    }
}
