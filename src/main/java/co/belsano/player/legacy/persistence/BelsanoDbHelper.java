/*
 * Opens the app's SQLite database and defines the three tables: Notification, with SQL from
 * DaNotification, sessions_stats and content_stats. Their column names match the SessionStat and
 * ContentStat fields.
 */
package co.belsano.player.legacy.persistence;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class BelsanoDbHelper extends SQLiteOpenHelper {
    /**
     * Raising this number makes onUpgrade run on devices that hold a lower stored version.
     */
    private static final int DATABASE_VERSION = 12;
    private static final String DATABASE_NAME = "Belsano.db";

    public BelsanoDbHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(DaNotification.SQL_CREATE_NOTIFICATIONS_TABLE);
        db.execSQL("CREATE TABLE sessions_stats (_id INTEGER PRIMARY KEY AUTOINCREMENT, date TEXT, duration INTEGER, movement_duration INTEGER, movement_interactions INTEGER, belsano_interactions INTEGER, standard_interactions INTEGER, hardware_interactions INTEGER );");
        db.execSQL("CREATE TABLE content_stats (_id INTEGER PRIMARY KEY AUTOINCREMENT, date TEXT, channel_id INTEGER, item_id INTEGER, duration INTEGER, hits INTEGER );");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Every upgrade drops all three tables and recreates them, so stored notifications and
        // unsent stats are lost.
        db.execSQL(DaNotification.SQL_DELETE_NOTIFICATIONS_TABLE);
        db.execSQL("DROP TABLE IF EXISTS sessions_stats;");
        db.execSQL("DROP TABLE IF EXISTS content_stats;");
        onCreate(db);
    }

    /**
     * Resets only the Notification table and leaves both stats tables intact.
     */
    public void restartNotificationsTable(SQLiteDatabase db)
    {
        db.execSQL(DaNotification.SQL_DELETE_NOTIFICATIONS_TABLE);
        db.execSQL(DaNotification.SQL_CREATE_NOTIFICATIONS_TABLE);
    }
}
