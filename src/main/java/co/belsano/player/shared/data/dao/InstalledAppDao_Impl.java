/*
 * Stores the installed-app list and each app's lock flag in installed_app_table. Every write
 * returns a Completable that runs nothing until subscribed, and each subscription runs its
 * statement in its own transaction. Inserts go through one insertion adapter. Updates and deletes
 * use shared compiled statements that are acquired and released around each call. The two reads
 * are Flowables that query again whenever installed_app_table changes, and each time they emit the
 * full result.
 */
package co.belsano.player.shared.data.dao;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.RxRoom;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import co.belsano.player.model.persistence.InstalledAppEntity;

import io.reactivex.Completable;
import io.reactivex.Flowable;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Room access to installed_app_table. Inserts abort on a duplicate package name, so the Completable
 * fails instead of replacing the row.
 */
public final class InstalledAppDao_Impl implements InstalledAppDao {
  /**
   * The database that runs every statement and transaction here; its invalidation tracker is what
   * wakes the Flowables built in selectAll and selectLocked.
   */
  private final RoomDatabase __db;

  /**
   * Binds one entity to the three placeholders in column order: packageName as ?1, appName as ?2,
   * isLocked as ?3.
   */
  private final EntityInsertionAdapter<InstalledAppEntity> __insertionAdapterOfInstalledAppEntity;

  /**
   * Each SharedSQLiteStatement compiles its SQL once and lends it out through acquire. Every call
   * below hands it back with release in a finally block, so the statement returns even when the
   * write throws.
   */
  private final SharedSQLiteStatement __preparedStmtOfDelete;

  private final SharedSQLiteStatement __preparedStmtOfUpdate;

  private final SharedSQLiteStatement __preparedStmtOfUpdateMany;

  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  public InstalledAppDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfInstalledAppEntity = new EntityInsertionAdapter<InstalledAppEntity>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR ABORT INTO `installed_app_table` (`packageName`,`appName`,`isLocked`) VALUES (?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, InstalledAppEntity value) {
        // A null name binds SQL NULL. installed_app_table declares both text columns NOT NULL, so
        // SQLite rejects that row and the Completable ends in error.
        if (value.getPackageName() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getPackageName());
        }
        if (value.getAppName() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getAppName());
        }
        final int _tmp;
        // SQLite has no boolean type, so the flag is stored as 1 or 0; selectLocked matches on
        // exactly 1.
        _tmp = value.isLocked() ? 1 : 0;
        stmt.bindLong(3, _tmp);
      }
    };
    this.__preparedStmtOfDelete = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM installed_app_table WHERE packageName = ?";
        return _query;
      }
    };
    this.__preparedStmtOfUpdate = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "UPDATE installed_app_table SET isLocked = ? WHERE packageName = ?";
        return _query;
      }
    };
    this.__preparedStmtOfUpdateMany = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // There is no WHERE clause, so this sets the flag on every row: updateMany(false) unlocks
        // every stored app at once.
        final String _query = "UPDATE installed_app_table SET isLocked = ?";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM installed_app_table";
        return _query;
      }
    };
  }

  @Override
  public Completable insert(final InstalledAppEntity installedApp) {
    // Completable.fromCallable defers the work: nothing is written until subscription, the insert
    // runs on the subscribing thread, and subscribing twice inserts twice, so the second run hits
    // the duplicate key.
    return Completable.fromCallable(new Callable<Void>() {
      @Override
      public Void call() throws Exception {
        __db.beginTransaction();
        try {
          __insertionAdapterOfInstalledAppEntity.insert(installedApp);
          // This is reached only if the insert returned normally. If it threw, endTransaction
          // rolls back and the exception becomes the Completable's error.
          __db.setTransactionSuccessful();
          return null;
        } finally {
          __db.endTransaction();
        }
      }
    });
  }

  @Override
  public Completable insertMany(final List<InstalledAppEntity> installedAppList) {
    // One transaction for the whole list: a duplicate anywhere rolls every row back.
    return Completable.fromCallable(new Callable<Void>() {
      @Override
      public Void call() throws Exception {
        __db.beginTransaction();
        try {
          __insertionAdapterOfInstalledAppEntity.insert(installedAppList);
          __db.setTransactionSuccessful();
          return null;
        } finally {
          __db.endTransaction();
        }
      }
    });
  }

  @Override
  public Completable delete(final String packageName) {
    return Completable.fromCallable(new Callable<Void>() {
      @Override
      public Void call() throws Exception {
        // The same compiled statement is rebound on every call, so the value bound here is set
        // before executeUpdateDelete runs.
        final SupportSQLiteStatement _stmt = __preparedStmtOfDelete.acquire();
        int _argIndex = 1;
        if (packageName == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindString(_argIndex, packageName);
        }
        __db.beginTransaction();
        try {
          // The affected-row count is dropped, so deleting a package that isn't stored completes
          // normally with zero rows changed.
          _stmt.executeUpdateDelete();
          __db.setTransactionSuccessful();
          return null;
        } finally {
          __db.endTransaction();
          // Release comes after endTransaction and sits in the same finally block, so a failed
          // delete still returns the statement for the next call.
          __preparedStmtOfDelete.release(_stmt);
        }
      }
    });
  }

  @Override
  public Completable update(final String packageName, final boolean isLocked) {
    return Completable.fromCallable(new Callable<Void>() {
      @Override
      public Void call() throws Exception {
        final SupportSQLiteStatement _stmt = __preparedStmtOfUpdate.acquire();
        int _argIndex = 1;
        final int _tmp;
        // Placeholder order follows the SQL text: the flag fills ?1 in SET and packageName fills
        // ?2 in WHERE.
        _tmp = isLocked ? 1 : 0;
        _stmt.bindLong(_argIndex, _tmp);
        _argIndex = 2;
        if (packageName == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindString(_argIndex, packageName);
        }
        __db.beginTransaction();
        try {
          // An unknown package name updates no row and still completes. It does not insert a row.
          _stmt.executeUpdateDelete();
          __db.setTransactionSuccessful();
          return null;
        } finally {
          __db.endTransaction();
          __preparedStmtOfUpdate.release(_stmt);
        }
      }
    });
  }

  @Override
  public Completable updateMany(final boolean isLocked) {
    return Completable.fromCallable(new Callable<Void>() {
      @Override
      public Void call() throws Exception {
        final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateMany.acquire();
        int _argIndex = 1;
        final int _tmp;
        _tmp = isLocked ? 1 : 0;
        _stmt.bindLong(_argIndex, _tmp);
        __db.beginTransaction();
        try {
          _stmt.executeUpdateDelete();
          __db.setTransactionSuccessful();
          return null;
        } finally {
          __db.endTransaction();
          __preparedStmtOfUpdateMany.release(_stmt);
        }
      }
    });
  }

  @Override
  public Completable deleteAll() {
    return Completable.fromCallable(new Callable<Void>() {
      @Override
      public Void call() throws Exception {
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll.acquire();
        __db.beginTransaction();
        try {
          // After this commits, the tracker wakes selectAll and selectLocked, and both emit an
          // empty list.
          _stmt.executeUpdateDelete();
          __db.setTransactionSuccessful();
          return null;
        } finally {
          __db.endTransaction();
          __preparedStmtOfDeleteAll.release(_stmt);
        }
      }
    });
  }

  @Override
  public Flowable<List<InstalledAppEntity>> selectAll() {
    final String _sql = "SELECT * FROM installed_app_table";
    // The query, with no bind arguments, is acquired once per selectAll call and reused by every
    // re-query of that Flowable. It is released only when the callable is finalized.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // false means the query does not run inside a transaction. The table array names
    // installed_app_table, so any write committed above triggers another query and another
    // emission.
    return RxRoom.createFlowable(__db, false, new String[]{"installed_app_table"}, new Callable<List<InstalledAppEntity>>() {
      @Override
      public List<InstalledAppEntity> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // Column indexes are looked up by name, so the column order of SELECT * does not matter.
          // A missing column throws instead of reading the wrong field.
          final int _cursorIndexOfPackageName = CursorUtil.getColumnIndexOrThrow(_cursor, "packageName");
          final int _cursorIndexOfAppName = CursorUtil.getColumnIndexOrThrow(_cursor, "appName");
          final int _cursorIndexOfIsLocked = CursorUtil.getColumnIndexOrThrow(_cursor, "isLocked");
          // The list is sized to the row count, so building it never grows the array.
          final List<InstalledAppEntity> _result = new ArrayList<InstalledAppEntity>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final InstalledAppEntity _item;
            final String _tmpPackageName;
            if (_cursor.isNull(_cursorIndexOfPackageName)) {
              _tmpPackageName = null;
            } else {
              _tmpPackageName = _cursor.getString(_cursorIndexOfPackageName);
            }
            final String _tmpAppName;
            if (_cursor.isNull(_cursorIndexOfAppName)) {
              _tmpAppName = null;
            } else {
              _tmpAppName = _cursor.getString(_cursorIndexOfAppName);
            }
            final boolean _tmpIsLocked;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfIsLocked);
            // Any nonzero stored value reads as locked. A row holding 2 would read true here but
            // would not match selectLocked's isLocked = 1.
            _tmpIsLocked = _tmp != 0;
            _item = new InstalledAppEntity(_tmpPackageName,_tmpAppName,_tmpIsLocked);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  @Override
  public Flowable<List<String>> selectLocked() {
    // Only rows stored with exactly 1 match. Because this DAO writes true as 1, that covers every
    // row it marked locked.
    final String _sql = "SELECT packageName FROM installed_app_table WHERE isLocked = 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return RxRoom.createFlowable(__db, false, new String[]{"installed_app_table"}, new Callable<List<String>>() {
      @Override
      public List<String> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final List<String> _result = new ArrayList<String>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final String _item;
            // The query selects a single column, so the name is read at index 0 without a lookup.
            if (_cursor.isNull(0)) {
              _item = null;
            } else {
              _item = _cursor.getString(0);
            }
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }
}
