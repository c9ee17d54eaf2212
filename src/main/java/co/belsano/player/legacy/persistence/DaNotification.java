/*
 * Reads and writes Notification table rows through BelsanoDbHelper, converting each cursor row
 * into a BelsanoNotification with the same six column reads. Rows are marked stateSync in groups
 * by updateSameEventNotifications, and getUnSyncNotifications returns those still at stateNoSync.
 * findNotification and daysBetween return only the first matching row, or null. The four
 * synchronized methods, insertNotification, getUnSyncNotifications, findNotification and
 * daysBetween, also close the database when they finish. getAllNotifications and the delete and
 * update methods are neither synchronized nor close it.
 */
package co.belsano.player.legacy.persistence;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import co.belsano.player.legacy.core.network.ws.PostNotificationRequest;
import co.belsano.player.legacy.core.utilities.DateTimeTool;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;

public class DaNotification {

    /**
     * Used by BelsanoDbHelper when the database is created, upgraded or the table is restarted.
     */
    static final String SQL_DELETE_NOTIFICATIONS_TABLE = "DROP TABLE IF EXISTS "+BelsanoNotificationAttributes.notificationTableName+";";
    /**
     * The integer id is the real key. NotificationId has no unique constraint, so several rows may
     * share one, and a delete by NotificationId removes all of them.
     */
    static final String SQL_CREATE_NOTIFICATIONS_TABLE = "CREATE TABLE "+BelsanoNotificationAttributes.notificationTableName+
            "(id integer primary key autoincrement," +
            BelsanoNotificationAttributes.notificationId+" VARCHAR (100),"+
            BelsanoNotificationAttributes.eventParams+" VARCHAR (100)," +
            BelsanoNotificationAttributes.eventId+" VARCHAR (100)," +
            BelsanoNotificationAttributes.state+" INT," +
            BelsanoNotificationAttributes.eventDate+" BIGINT," +
            BelsanoNotificationAttributes.eventName+" VARCHAR(100)" +
            ")";

    /**
     * The int constant is concatenated into the SQL as a literal, so this query needs no bind
     * arguments.
     */
    private final String selectNoSync = "SELECT * FROM "+BelsanoNotificationAttributes.notificationTableName+" WHERE "+BelsanoNotificationAttributes.state+" = "+BelsanoNotificationAttributes.stateNoSync;

    private BelsanoDbHelper dbHelper;
    /**
     * Static, so every instance logs through the same logger.
     */
    private static Logger logger = Logger.getLogger(DaNotification.class);

    public DaNotification(BelsanoDbHelper dbHelper) {
        this.dbHelper = dbHelper;
    }

    /**
     * The autoincrement id is assigned by SQLite and is not taken from the object.
     */
    public synchronized void insertNotification(BelsanoNotification notification){
        SQLiteDatabase sqLiteDatabase = dbHelper.getWritableDatabase();

        try{

            ContentValues values = new ContentValues();
            values.put(BelsanoNotificationAttributes.notificationId, notification.getNotificationId());
            values.put(BelsanoNotificationAttributes.eventId, notification.getEventId());
            values.put(BelsanoNotificationAttributes.eventParams, notification.getEventParams());
            values.put(BelsanoNotificationAttributes.eventDate, notification.getEventDate());
            values.put(BelsanoNotificationAttributes.eventName, notification.getEventName());
            values.put(BelsanoNotificationAttributes.state, notification.getState());

            // The insert result is ignored and exceptions are only logged, so callers cannot tell
            // whether the row was written.
            sqLiteDatabase.insert(BelsanoNotificationAttributes.notificationTableName, null, values);
        }
        catch (SQLException e){
            logger.error("",e);
        }
        catch (Exception e){
            logger.error("",e);
        }
        finally {
            // Closing in finally runs on success and after a logged failure alike.
            sqLiteDatabase.close();
        }
    }

    public ArrayList<BelsanoNotification> getAllNotifications(){

        // No ORDER BY, so rows come back in whatever order SQLite returns them.
        String mySql = "select * from "+ BelsanoNotificationAttributes.notificationTableName;
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        ArrayList<BelsanoNotification> arrayList = new ArrayList<>();
        try{
            Cursor res =  db.rawQuery( mySql, null );
            if (res.moveToFirst()) {
                do {
                    String notificationId = res.getString(res.getColumnIndex(BelsanoNotificationAttributes.notificationId));
                    String eventId = res.getString(res.getColumnIndex(BelsanoNotificationAttributes.eventId));
                    String eventParams = res.getString(res.getColumnIndex(BelsanoNotificationAttributes.eventParams));
                    long eventDate = res.getLong(res.getColumnIndex(BelsanoNotificationAttributes.eventDate));
                    String eventName = res.getString(res.getColumnIndex(BelsanoNotificationAttributes.eventName));
                    int state = res.getInt(res.getColumnIndex(BelsanoNotificationAttributes.state));
                    BelsanoNotification ann = new BelsanoNotification(notificationId,eventId,eventParams,state,eventDate,eventName);
                    arrayList.add(ann);
                } while (res.moveToNext());
            }

            if(!res.isClosed())
                res.close();
        }catch (Exception e){
            // An exception partway through still returns the rows collected so far; the result is
            // never null, at worst empty.
            logger.error("",e);
        }

        return  arrayList;
    }



    /**
     * With no catch block, query errors reach the caller, but finally still closes the database.
     */
    public synchronized List<BelsanoNotification> getUnSyncNotifications() {

        SQLiteDatabase db = dbHelper.getReadableDatabase();

        try{
            Cursor res =  db.rawQuery( selectNoSync, null );
            List<BelsanoNotification> list = new ArrayList<>();

            // isLast is true while the cursor sits on a row; an empty result skips the loop and
            // returns an empty list.
            boolean isLast = res.moveToFirst();
            while (isLast) {
                String notificationId = res.getString(res.getColumnIndex(BelsanoNotificationAttributes.notificationId));
                String eventId = res.getString(res.getColumnIndex(BelsanoNotificationAttributes.eventId));
                String eventParams = res.getString(res.getColumnIndex(BelsanoNotificationAttributes.eventParams));
                long eventDate = res.getLong(res.getColumnIndex(BelsanoNotificationAttributes.eventDate));
                String eventName = res.getString(res.getColumnIndex(BelsanoNotificationAttributes.eventName));
                int state = res.getInt(res.getColumnIndex(BelsanoNotificationAttributes.state));
                BelsanoNotification ann = new BelsanoNotification(notificationId,eventId,eventParams,state,eventDate,eventName);

                list.add(ann);
                isLast = res.moveToNext();
            }
            res.close();
            return list;

        }finally{
            db.close();
        }
    }

    public int deleteNotification(String notificationId){

        SQLiteDatabase db = dbHelper.getReadableDatabase();
        // A null id matches no row
        if (notificationId == null) {
            return 0;
        }
        // Returns the number of rows removed, which can be more than one for a shared
        // NotificationId.
        return db.delete(BelsanoNotificationAttributes.notificationTableName,BelsanoNotificationAttributes.notificationId+ "=?",new String[]{notificationId});
    }

    /**
     * Each entry is matched against the NotificationId column, one delete per entry. A null array
     * throws inside the try and is logged.
     */
    public void deleteBatchNotification(String[] eventIds){

        try{
            SQLiteDatabase sqLiteDatabase = dbHelper.getReadableDatabase();
            if(eventIds.length == 0){
                // An empty array returns before any delete runs.
                return;
            }

            for (String eventId:eventIds) {
                // String.valueOf turns a null entry into the text "null". The deletes run one by
                // one, so if one throws, earlier deletions stay.
                sqLiteDatabase.delete(BelsanoNotificationAttributes.notificationTableName,BelsanoNotificationAttributes.notificationId+ "=?",new String[]{String.valueOf(eventId)});
            }
        }
        catch (Exception e){
            logger.error("",e);
        }
    }

    /**
     * Only the argument's event id and name are read. Every row sharing both moves to stateSync,
     * whatever its NotificationId or params. Returns the count of rows changed.
     */
    public int updateSameEventNotifications(BelsanoNotification notification){
        SQLiteDatabase sqLiteDatabase = dbHelper.getReadableDatabase();
        ContentValues cv = new ContentValues();
        cv.put(BelsanoNotificationAttributes.state,BelsanoNotificationAttributes.stateSync);
        return sqLiteDatabase.update(BelsanoNotificationAttributes.notificationTableName,
                cv,BelsanoNotificationAttributes.eventId+"=? AND " +BelsanoNotificationAttributes.eventName+"=?",
                new String[]{notification.getEventId(), notification.getEventName()});
    }

    /**
     * Matches on EventId and EventParams together.
     */
    public synchronized BelsanoNotification findNotification(PostNotificationRequest notificationRequest){

        BelsanoNotification ann;
        SQLiteDatabase sqLiteDatabase = dbHelper.getReadableDatabase();

        try {
            String selectByEventIdSql = "SELECT * FROM "+BelsanoNotificationAttributes.notificationTableName+" WHERE "+
                    BelsanoNotificationAttributes.eventId+"=? AND "+BelsanoNotificationAttributes.eventParams+"=?";

            Cursor res;
            String notificationId;
            String eventId;
            String eventParams;
            long eventDate;
            int state;
            String eventName;

            if(notificationRequest.getEventParams() != null) {
               // Non-null params are bound as given, and only the first matching row is built.
               res = sqLiteDatabase.rawQuery(selectByEventIdSql, new String[]{notificationRequest.getEventId(), notificationRequest.getEventParams()});
                if (res.moveToFirst()) {
                    notificationId = res.getString(res.getColumnIndex(BelsanoNotificationAttributes.notificationId));
                    eventId = res.getString(res.getColumnIndex(BelsanoNotificationAttributes.eventId));
                    eventParams = res.getString(res.getColumnIndex(BelsanoNotificationAttributes.eventParams));
                    eventDate = res.getLong(res.getColumnIndex(BelsanoNotificationAttributes.eventDate));
                    eventName = res.getString(res.getColumnIndex(BelsanoNotificationAttributes.eventName));
                    state = res.getInt(res.getColumnIndex(BelsanoNotificationAttributes.state));
                    ann = new BelsanoNotification(notificationId,eventId,eventParams,state,eventDate,eventName);
                }
                else {
                    res.close();
                    return null;
                }
            }else{
                // Without params the query compares EventParams to the text "null". Under SQL's =
                // rule, a row whose column is SQL NULL never matches.
                res = sqLiteDatabase.rawQuery(selectByEventIdSql, new String[]{notificationRequest.getEventId(), "null"});
                if (res.moveToFirst()){
                    notificationId = res.getString(res.getColumnIndex(BelsanoNotificationAttributes.notificationId));
                    eventId = res.getString(res.getColumnIndex(BelsanoNotificationAttributes.eventId));
                    eventParams = res.getString(res.getColumnIndex(BelsanoNotificationAttributes.eventParams));
                    eventDate = res.getLong(res.getColumnIndex(BelsanoNotificationAttributes.eventDate));
                    eventName = res.getString(res.getColumnIndex(BelsanoNotificationAttributes.eventName));
                    state = res.getInt(res.getColumnIndex(BelsanoNotificationAttributes.state));
                    ann = new BelsanoNotification(notificationId,eventId,eventParams,state,eventDate,eventName);
                }
                else {
                    res.close();
                    return null;
                }
            }
            res.close();
            return ann;
        }
        catch (SQLException e){
            // A SQLException gives the same null as no match. Other exceptions propagate after
            // finally closes the database.
            logger.error("",e);
            return null;
        }
        finally{
            sqLiteDatabase.close();
        }

    }

    /**
     * Returns the first row whose NotificationId equals the request's and whose EventDate is below
     * the request's event date, as converted by DateTimeTool.timeInMilliseconds, plus 86400000 (24
     * hours in milliseconds). Returns null if there is none.
     */
    public synchronized BelsanoNotification daysBetween(PostNotificationRequest notificationRequest){
        // try-with-resources closes the database on every exit, including both early returns.
        try (SQLiteDatabase sqLiteDatabase = dbHelper.getReadableDatabase()) {
            Cursor res;
            String notificationId;
            String eventId;
            String eventParams;
            long eventDate;
            int state;
            String eventName;
            BelsanoNotification ann;

            // For example, a converted date of 1,700,000,000,000 gives a cutoff of
            // 1,700,086,400,000. A row at 1,700,050,000,000 matches and one at 1,700,090,000,000
            // does not.
            res = sqLiteDatabase.rawQuery("SELECT * FROM " + BelsanoNotificationAttributes.notificationTableName + " WHERE " +
                    BelsanoNotificationAttributes.notificationId + "=? AND " + BelsanoNotificationAttributes.eventDate + "<?", new String[]{notificationRequest.getNotificationId(), String.valueOf(DateTimeTool.timeInMilliseconds(notificationRequest.getEventDate()) + 86400000L)});

            if (res.moveToFirst()) {
                notificationId = res.getString(res.getColumnIndex(BelsanoNotificationAttributes.notificationId));
                eventId = res.getString(res.getColumnIndex(BelsanoNotificationAttributes.eventId));
                eventParams = res.getString(res.getColumnIndex(BelsanoNotificationAttributes.eventParams));
                eventDate = res.getLong(res.getColumnIndex(BelsanoNotificationAttributes.eventDate));
                eventName = res.getString(res.getColumnIndex(BelsanoNotificationAttributes.eventName));
                state = res.getInt(res.getColumnIndex(BelsanoNotificationAttributes.state));
                ann = new BelsanoNotification(notificationId, eventId, eventParams, state, eventDate, eventName);
            } else {
                res.close();
                return null;
            }

            res.close();
            return ann;
        }catch (SQLException e){
            // A logged SQLException falls through to the final return null.
            logger.error("",e);
        }

        return null;
    }
}
