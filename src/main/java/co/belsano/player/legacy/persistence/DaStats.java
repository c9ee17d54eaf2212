/*
 * Keeps two kinds of usage statistics in SQLite: per-session interaction counters and per-content
 * duration and hit records, each in its own table. The schema strings are package-visible so that
 * code in this package can create and drop the tables. Each public method gets a database from the
 * helper, runs one insert, query, update or delete, and closes the database in a finally block, so
 * no handle outlives a call. Reads return the oldest rows first, up to a caller-given count, with
 * each row's `_ID` as a string. Those strings are the form the delete methods take and the form
 * `updateContentStat` puts into its WHERE clause.
 */
package co.belsano.player.legacy.persistence;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.provider.BaseColumns;
import android.text.TextUtils;

import co.belsano.player.legacy.core.utilities.stats.ContentStat;
import co.belsano.player.legacy.core.utilities.stats.SessionStat;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;

public class DaStats extends DaBase {

    /**
     * Only the two delete methods use this, to log failures instead of throwing them.
     */
    private static Logger logger = Logger.getLogger(DaStats.class);

    /**
     * Supplies every database handle. Each method closes the handle it gets before returning.
     */
    private BelsanoDbHelper dbHelper;

    public DaStats(BelsanoDbHelper dbHelper) {
        this.dbHelper = dbHelper;
    }

    /**
     * AUTOINCREMENT makes SQLite give each new row a larger `_id` and never reuse one, so ordering
     * by `_id` ascending in `readSessions` yields rows in insert order. The date column is TEXT
     * and every counter column is INTEGER.
     */
    static final String SQL_CREATE_SESSIONS_TABLE =
        "CREATE TABLE " + SessionStatEntry.TABLE + " (" +
            SessionStatEntry._ID + " INTEGER PRIMARY KEY AUTOINCREMENT, " +
            SessionStatEntry.COLUMN_DATE + " TEXT, " +
            SessionStatEntry.COLUMN_DURATION + " INTEGER, " +
            SessionStatEntry.COLUMN_MOVEMENT_DURATION + " INTEGER, " +
            SessionStatEntry.COLUMN_MOVEMENT_INTERACTIONS + " INTEGER, " +
            SessionStatEntry.COLUMN_BELSANO_INTERACTIONS + " INTEGER, " +
            SessionStatEntry.COLUMN_STANDARD_INTERACTIONS + " INTEGER, " +
            SessionStatEntry.COLUMN_HARDWARE_INTERACTIONS + " INTEGER );";

    /**
     * IF EXISTS lets this statement run whether or not the table was ever created.
     */
    static final String SQL_DELETE_SESSIONS_TABLE =
        "DROP TABLE IF EXISTS " + SessionStatEntry.TABLE + ";";

    /**
     * Nothing here makes a channel and item pair unique, so several rows can share one;
     * `getContentStat` then returns the one with the highest `_id`.
     */
    static final String SQL_CREATE_CONTENT_STATS_TABLE =
        "CREATE TABLE " + ContentStatEntry.TABLE + " (" +
            ContentStatEntry._ID + " INTEGER PRIMARY KEY AUTOINCREMENT, " +
            ContentStatEntry.COLUMN_DATE + " TEXT, " +
            ContentStatEntry.COLUMN_CHANNEL_ID + " INTEGER, " +
            ContentStatEntry.COLUMN_ITEM_ID + " INTEGER, " +
            ContentStatEntry.COLUMN_DURATION + " INTEGER, " +
            ContentStatEntry.COLUMN_HITS + " INTEGER );";

    static final String SQL_DELETE_CONTENT_STATS_TABLE =
        "DROP TABLE IF EXISTS " + ContentStatEntry.TABLE + ";";

    /**
     * No `_ID` is put into the values, so SQLite assigns it and `sessionStat.Id` plays no part.
     * The result is the new row id from `insert`, or -1 if the insert fails.
     */
    public long createSession(SessionStat sessionStat) {
        SQLiteDatabase session = dbHelper.getWritableDatabase();
        try {
            ContentValues values = new ContentValues();
            values.put(SessionStatEntry.COLUMN_DATE, sessionStat.Date);
            values.put(SessionStatEntry.COLUMN_DURATION, sessionStat.Duration);
            values.put(SessionStatEntry.COLUMN_MOVEMENT_DURATION, sessionStat.MovementDuration);
            values.put(SessionStatEntry.COLUMN_MOVEMENT_INTERACTIONS, sessionStat.MovementInteractions);
            values.put(SessionStatEntry.COLUMN_BELSANO_INTERACTIONS, sessionStat.BelsanoInteractions);
            values.put(SessionStatEntry.COLUMN_STANDARD_INTERACTIONS, sessionStat.StandardInteractions);
            values.put(SessionStatEntry.COLUMN_HARDWARE_INTERACTIONS, sessionStat.HardwareInteractions);

            return session.insert(SessionStatEntry.TABLE, null, values);
        } finally {
            session.close();
        }
    }

    /**
     * Returns at most `amount` sessions, oldest first. The limit goes to `query` as a string, so
     * 50 becomes "50" and ends up as LIMIT 50.
     */
    public List<SessionStat> readSessions(int amount) {
        SQLiteDatabase session = dbHelper.getReadableDatabase();
        Cursor c = null;
        try {
            c = session.query(SessionStatEntry.TABLE, null, null, null, null, null,
                SessionStatEntry._ID + " ASC",
                "" + amount);

            List<SessionStat> sessionStats = new ArrayList<>();

            // An empty table makes `moveToFirst` return false, so the caller gets an empty list
            // rather than null.
            if (c.moveToFirst()) {
                do {
                    SessionStat ss = new SessionStat();
                    // The numeric `_id` is stored as a string, for example 12 becomes "12".
                    ss.Id = String.valueOf(c.getLong(c.getColumnIndex(SessionStatEntry._ID)));
                    ss.Date = c.getString(c.getColumnIndex(SessionStatEntry.COLUMN_DATE));
                    ss.Duration = c.getInt(c.getColumnIndex(SessionStatEntry.COLUMN_DURATION));
                    ss.MovementDuration = c.getInt(c.getColumnIndex(SessionStatEntry.COLUMN_MOVEMENT_DURATION));
                    ss.MovementInteractions = c.getInt(c.getColumnIndex(SessionStatEntry.COLUMN_MOVEMENT_INTERACTIONS));
                    ss.BelsanoInteractions = c.getInt(c.getColumnIndex(SessionStatEntry.COLUMN_BELSANO_INTERACTIONS));
                    ss.StandardInteractions = c.getInt(c.getColumnIndex(SessionStatEntry.COLUMN_STANDARD_INTERACTIONS));
                    ss.HardwareInteractions = c.getInt(c.getColumnIndex(SessionStatEntry.COLUMN_HARDWARE_INTERACTIONS));
                    sessionStats.add(ss);
                } while (c.moveToNext());
            }

            return sessionStats;
        } finally {
            // The cursor is null here if `query` threw, hence the check. It is closed before the
            // database that produced it.
            if (c != null) c.close();
            session.close();
        }
    }

    /**
     * Joins the ids with commas into an IN list, so ["3","7"] gives "DELETE FROM sessions_stats
     * WHERE _id IN (3,7);". Any exception is logged and not rethrown, so the caller is not told
     * whether rows were removed.
     */
    public void deleteSessions(List<String> ids) {
        SQLiteDatabase session = dbHelper.getWritableDatabase();
        try {
            String query = String.format(
                "DELETE FROM %s WHERE _id IN (%s);",
                SessionStatEntry.TABLE,
                TextUtils.join(",", ids)
            );

            session.execSQL(query);
        } catch (Exception e) {
            logger.error("", e);
        } finally {
            session.close();
        }
    }

    /**
     * Works like `createSession`: `_ID` is left to SQLite, and the result is the new row id or -1
     * on failure.
     */
    public long createContentStat(ContentStat contentStat) {
        SQLiteDatabase session = dbHelper.getWritableDatabase();
        try {
            ContentValues values = new ContentValues();
            values.put(ContentStatEntry.COLUMN_DATE, contentStat.Date);
            values.put(ContentStatEntry.COLUMN_CHANNEL_ID, contentStat.ChannelId);
            values.put(ContentStatEntry.COLUMN_ITEM_ID, contentStat.ItemId);
            values.put(ContentStatEntry.COLUMN_DURATION, contentStat.Duration);
            values.put(ContentStatEntry.COLUMN_HITS, contentStat.Hits);

            return session.insert(ContentStatEntry.TABLE, null, values);
        } finally {
            session.close();
        }
    }

    /**
     * Overwrites all five data columns of the row whose `_ID` equals `contentStat.Id`. The id is
     * written straight into the WHERE clause, so for Id "12" the clause is "_id=12". The result is
     * the number of rows changed, 0 when no row has that id.
     */
    public long updateContentStat(ContentStat contentStat) {
        SQLiteDatabase session = dbHelper.getWritableDatabase();
        try {
            ContentValues values = new ContentValues();
            values.put(ContentStatEntry.COLUMN_DATE, contentStat.Date);
            values.put(ContentStatEntry.COLUMN_CHANNEL_ID, contentStat.ChannelId);
            values.put(ContentStatEntry.COLUMN_ITEM_ID, contentStat.ItemId);
            values.put(ContentStatEntry.COLUMN_DURATION, contentStat.Duration);
            values.put(ContentStatEntry.COLUMN_HITS, contentStat.Hits);

            return session.update(ContentStatEntry.TABLE,
                values,
                ContentStatEntry._ID + "=" + contentStat.Id,
                null);
        } finally {
            session.close();
        }
    }

    /**
     * Returns the newest record for the given channel and item, or null when none exists. Sorting
     * by `_ID` descending with limit "1" picks the last one inserted. For example, rows 4 and 9
     * both matching gives row 9.
     */
    public ContentStat getContentStat(int channelId, int itemId) {
        SQLiteDatabase session = dbHelper.getReadableDatabase();
        Cursor c = null;

        try {
            c = session.query(
                ContentStatEntry.TABLE,
                null,
                ContentStatEntry.COLUMN_CHANNEL_ID + " = " + channelId + " AND " + ContentStatEntry.COLUMN_ITEM_ID + " = " + itemId,
                null,
                null,
                null,
                ContentStatEntry._ID + " DESC",
                "1"
            );

            // Returning from inside the try still runs the finally block, so the cursor and
            // database are closed on the not-found path too.
            if (!c.moveToFirst()) return null;

            ContentStat contentStat = new ContentStat();
            contentStat.Id = String.valueOf(c.getLong(c.getColumnIndex(ContentStatEntry._ID)));
            contentStat.Date = c.getString(c.getColumnIndex(ContentStatEntry.COLUMN_DATE));
            contentStat.ChannelId = c.getInt(c.getColumnIndex(ContentStatEntry.COLUMN_CHANNEL_ID));
            contentStat.ItemId = c.getInt(c.getColumnIndex(ContentStatEntry.COLUMN_ITEM_ID));
            contentStat.Duration = c.getInt(c.getColumnIndex(ContentStatEntry.COLUMN_DURATION));
            contentStat.Hits = c.getInt(c.getColumnIndex(ContentStatEntry.COLUMN_HITS));
            return contentStat;
        } finally {
            if (c != null) c.close();
            session.close();
        }
    }

    /**
     * Same paging as `readSessions`: at most `amount` content records, oldest first.
     */
    public List<ContentStat> readContentStats(int amount) {
        SQLiteDatabase session = dbHelper.getReadableDatabase();
        Cursor c = null;
        try {
            c = session.query(ContentStatEntry.TABLE, null, null, null, null, null,
                ContentStatEntry._ID + " ASC",
                "" + amount);

            List<ContentStat> contentStats = new ArrayList<>();

            if (c.moveToFirst()) {
                do {
                    ContentStat cs = new ContentStat();
                    cs.Id = String.valueOf(c.getLong(c.getColumnIndex(ContentStatEntry._ID)));
                    cs.Date = c.getString(c.getColumnIndex(ContentStatEntry.COLUMN_DATE));
                    cs.ChannelId = c.getInt(c.getColumnIndex(ContentStatEntry.COLUMN_CHANNEL_ID));
                    cs.ItemId = c.getInt(c.getColumnIndex(ContentStatEntry.COLUMN_ITEM_ID));
                    cs.Duration = c.getInt(c.getColumnIndex(ContentStatEntry.COLUMN_DURATION));
                    cs.Hits = c.getInt(c.getColumnIndex(ContentStatEntry.COLUMN_HITS));
                    contentStats.add(cs);
                } while (c.moveToNext());
            }

            return contentStats;
        } finally {
            if (c != null) c.close();
            session.close();
        }
    }

    /**
     * Same pattern as `deleteSessions`, against the content table. Failures are logged and
     * swallowed.
     */
    public void deleteContentStats(List<String> ids) {
        SQLiteDatabase session = dbHelper.getWritableDatabase();
        try {
            String query = String.format(
                "DELETE FROM %s WHERE _id IN (%s);",
                ContentStatEntry.TABLE,
                TextUtils.join(",", ids)
            );

            session.execSQL(query);
        } catch (Exception e) {
            logger.error("", e);
        } finally {
            session.close();
        }
    }

    /**
     * `BaseColumns` supplies `_ID`, whose value is the "_id" that both delete statements write out
     * literally.
     */
    private static class SessionStatEntry implements BaseColumns {

        static final String TABLE = "sessions_stats";

        static final String COLUMN_DATE = "date";
        static final String COLUMN_DURATION = "duration";
        static final String COLUMN_MOVEMENT_DURATION = "movement_duration";
        static final String COLUMN_MOVEMENT_INTERACTIONS = "movement_interactions";

        static final String COLUMN_BELSANO_INTERACTIONS = "belsano_interactions";
        static final String COLUMN_STANDARD_INTERACTIONS = "standard_interactions";
        static final String COLUMN_HARDWARE_INTERACTIONS = "hardware_interactions";
    }

    /**
     * Shares the "date" and "duration" column names with `SessionStatEntry`, which is harmless
     * because the two live in different tables.
     */
    private static class ContentStatEntry implements BaseColumns {

        static final String TABLE = "content_stats";

        static final String COLUMN_DATE = "date";
        static final String COLUMN_CHANNEL_ID = "channel_id";
        static final String COLUMN_ITEM_ID = "item_id";
        static final String COLUMN_DURATION = "duration";
        static final String COLUMN_HITS = "hits";
    }
}
