/*
 * Saves and reads DataSourceEntity rows in dataSource_table through Room. insert and deleteAll
 * return Completables that open a transaction only when subscribed. getDataSource returns a
 * Flowable for a single id, and it queries again whenever Room reports a change to the table. The
 * seven columns are bound in insert and read back in getDataSource in the same order, so adding a
 * column means editing the insert query, its bind and the read mapping together.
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

import co.belsano.player.model.persistence.DataSourceEntity;

import io.reactivex.Completable;
import io.reactivex.Flowable;

import java.util.concurrent.Callable;

/**
 * Room access to dataSource_table. Inserts replace a data source with the same id.
 */
public final class DataSourceDao_Impl implements DataSourceDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<DataSourceEntity> __insertionAdapterOfDataSourceEntity;

  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  public DataSourceDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfDataSourceEntity = new EntityInsertionAdapter<DataSourceEntity>(__db) {
      @Override
      public String createQuery() {
        // Column order here fixes the bind positions below: id 1, name 2, url 3, format 4,
        // encoding 5, period 6, xmlData 7.
        return "INSERT OR REPLACE INTO `dataSource_table` (`id`,`name`,`url`,`format`,`encoding`,`period`,`xmlData`) VALUES (?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, DataSourceEntity value) {
        // id and period are ints widened to long by bindLong. The five text fields are bound with
        // bindNull whenever they are null.
        stmt.bindLong(1, value.getId());
        if (value.getName() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getName());
        }
        if (value.getUrl() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getUrl());
        }
        if (value.getFormat() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getFormat());
        }
        if (value.getEncoding() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getEncoding());
        }
        stmt.bindLong(6, value.getPeriod());
        if (value.getXmlData() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getXmlData());
        }
      }
    };
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM dataSource_table";
        return _query;
      }
    };
  }

  @Override
  public Completable insert(final DataSourceEntity dataSource) {
    return Completable.fromCallable(new Callable<Void>() {
      @Override
      public Void call() throws Exception {
        // Commits only when insert returns normally. If it throws, setTransactionSuccessful is
        // skipped, endTransaction rolls the row back, and the error goes to the subscriber.
        __db.beginTransaction();
        try {
          __insertionAdapterOfDataSourceEntity.insert(dataSource);
          __db.setTransactionSuccessful();
          return null;
        } finally {
          __db.endTransaction();
        }
      }
    });
  }

  @Override
  public Completable deleteAll() {
    return Completable.fromCallable(new Callable<Void>() {
      @Override
      public Void call() throws Exception {
        // Acquired before the transaction and returned in finally after it ends, so the shared
        // statement is free for the next deleteAll even after a failure.
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll.acquire();
        __db.beginTransaction();
        try {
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
  public Flowable<DataSourceEntity> getDataSource(final int id) {
    final String _sql = "SELECT * FROM dataSource_table WHERE `id` = ?";
    // The id is bound once into this query object, and every re-run of the Flowable reuses it
    // until finalize releases it.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, id);
    // Any write to dataSource_table, even to another id, re-runs the query, so an equal entity may
    // be emitted again. When no row has the id, the null result is not emitted.
    return RxRoom.createFlowable(__db, false, new String[]{"dataSource_table"}, new Callable<DataSourceEntity>() {
      @Override
      public DataSourceEntity call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // Indices are looked up by name, so a missing column throws rather than reading the
          // wrong one.
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
          final int _cursorIndexOfUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "url");
          final int _cursorIndexOfFormat = CursorUtil.getColumnIndexOrThrow(_cursor, "format");
          final int _cursorIndexOfEncoding = CursorUtil.getColumnIndexOrThrow(_cursor, "encoding");
          final int _cursorIndexOfPeriod = CursorUtil.getColumnIndexOrThrow(_cursor, "period");
          final int _cursorIndexOfXmlData = CursorUtil.getColumnIndexOrThrow(_cursor, "xmlData");
          final DataSourceEntity _result;
          // Only the first row is mapped; any further rows with the same id would be ignored.
          if(_cursor.moveToFirst()) {
            final int _tmpId;
            _tmpId = _cursor.getInt(_cursorIndexOfId);
            final String _tmpName;
            if (_cursor.isNull(_cursorIndexOfName)) {
              _tmpName = null;
            } else {
              _tmpName = _cursor.getString(_cursorIndexOfName);
            }
            final String _tmpUrl;
            if (_cursor.isNull(_cursorIndexOfUrl)) {
              _tmpUrl = null;
            } else {
              _tmpUrl = _cursor.getString(_cursorIndexOfUrl);
            }
            final String _tmpFormat;
            if (_cursor.isNull(_cursorIndexOfFormat)) {
              _tmpFormat = null;
            } else {
              _tmpFormat = _cursor.getString(_cursorIndexOfFormat);
            }
            final String _tmpEncoding;
            if (_cursor.isNull(_cursorIndexOfEncoding)) {
              _tmpEncoding = null;
            } else {
              _tmpEncoding = _cursor.getString(_cursorIndexOfEncoding);
            }
            final int _tmpPeriod;
            _tmpPeriod = _cursor.getInt(_cursorIndexOfPeriod);
            final String _tmpXmlData;
            if (_cursor.isNull(_cursorIndexOfXmlData)) {
              _tmpXmlData = null;
            } else {
              _tmpXmlData = _cursor.getString(_cursorIndexOfXmlData);
            }
            // Arguments follow column order, the same order bind used on insert.
            _result = new DataSourceEntity(_tmpId,_tmpName,_tmpUrl,_tmpFormat,_tmpEncoding,_tmpPeriod,_tmpXmlData);
          } else {
            _result = null;
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        // Releasing the query here, only once the callable is collected, keeps it alive for every
        // re-run of the Flowable.
        _statement.release();
      }
    });
  }
}
