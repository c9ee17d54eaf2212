/*
 * Persists ContentSessionEntity rows in content_session_table and looks one up by channel, item
 * and status. Dates and statuses pass through the two converter instances held as fields, on the
 * write path in bind and on the read path in getContentSession. insert, update, delete and
 * deleteAll return Completables that each run one transaction on subscription. getContentSession
 * instead queries synchronously and returns the entity or null. The update and delete methods run
 * on three shared statements compiled once in the constructor.
 */
package co.belsano.player.shared.data.dao;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import co.belsano.player.model.persistence.ContentSessionEntity;
import co.belsano.player.model.persistence.SessionStatus;
import co.belsano.player.model.persistence.SessionStatusConverter;
import co.belsano.player.shared.persistence.DateConverter;

import io.reactivex.Completable;

import java.util.Date;
import java.util.concurrent.Callable;

/**
 * Room access to content_session_table. startTime goes through DateConverter and status through
 * SessionStatusConverter.
 */
public final class ContentSessionDao_Impl implements ContentSessionDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<ContentSessionEntity> __insertionAdapterOfContentSessionEntity;

  /**
   * Converts startTime between Date and the Long stored in the column. A null Long from this
   * converter is written as NULL by bind.
   */
  private final DateConverter __dateConverter = new DateConverter();

  /**
   * Turns SessionStatus into the number stored in the status column and back again. The one
   * instance serves bind, the lookup argument and the read.
   */
  private final SessionStatusConverter __sessionStatusConverter = new SessionStatusConverter();

  private final SharedSQLiteStatement __preparedStmtOfUpdate;

  private final SharedSQLiteStatement __preparedStmtOfDelete;

  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  public ContentSessionDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfContentSessionEntity = new EntityInsertionAdapter<ContentSessionEntity>(__db) {
      @Override
      public String createQuery() {
        // nullif(?, 0) lets SQLite generate the id of a new session.
        return "INSERT OR REPLACE INTO `content_session_table` (`startTime`,`channelId`,`itemId`,`playbackTime`,`playbackCount`,`status`,`id`) VALUES (?,?,?,?,?,?,nullif(?, 0))";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, ContentSessionEntity value) {
        final Long _tmp;
        _tmp = __dateConverter.fromDate(value.getStartTime());
        if (_tmp == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindLong(1, _tmp);
        }
        stmt.bindLong(2, value.getChannelId());
        stmt.bindLong(3, value.getItemId());
        stmt.bindLong(4, value.getPlaybackTime());
        stmt.bindLong(5, value.getPlaybackCount());
        // The status column holds the converter's numeric code, the same code getContentSession
        // binds when filtering.
        stmt.bindLong(6, __sessionStatusConverter.fromSessionStatus(value.getStatus()));
        // This value goes through nullif in the query. An id of 0 becomes NULL so SQLite assigns a
        // fresh id, while an id of 5 is written as 5 and replaces any row already holding it.
        stmt.bindLong(7, value.getId());
      }
    };
    this.__preparedStmtOfUpdate = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Changes only playbackTime and playbackCount, and only on rows for the given channel and
        // item whose status column holds 2. Rows with the same channel and item but another status
        // are left alone.
        final String _query = "UPDATE content_session_table SET playbackTime = ?, playbackCount = ? WHERE channelId = ? AND itemId = ? AND status = 2";
        return _query;
      }
    };
    this.__preparedStmtOfDelete = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM content_session_table WHERE id = ?";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM content_session_table";
        return _query;
      }
    };
  }

  @Override
  public Completable insert(final ContentSessionEntity contentSessionEntity) {
    return Completable.fromCallable(new Callable<Void>() {
      @Override
      public Void call() throws Exception {
        __db.beginTransaction();
        try {
          __insertionAdapterOfContentSessionEntity.insert(contentSessionEntity);
          __db.setTransactionSuccessful();
          return null;
        } finally {
          __db.endTransaction();
        }
      }
    });
  }

  @Override
  public Completable update(final long duration, final int count, final int channelId,
      final int itemId) {
    return Completable.fromCallable(new Callable<Void>() {
      @Override
      public Void call() throws Exception {
        final SupportSQLiteStatement _stmt = __preparedStmtOfUpdate.acquire();
        // All four arguments are bound before the transaction opens: duration goes to playbackTime
        // and count to playbackCount. If no row matches, nothing changes and the Completable still
        // completes.
        int _argIndex = 1;
        _stmt.bindLong(_argIndex, duration);
        _argIndex = 2;
        _stmt.bindLong(_argIndex, count);
        _argIndex = 3;
        _stmt.bindLong(_argIndex, channelId);
        _argIndex = 4;
        _stmt.bindLong(_argIndex, itemId);
        __db.beginTransaction();
        try {
          _stmt.executeUpdateDelete();
          __db.setTransactionSuccessful();
          return null;
        } finally {
          __db.endTransaction();
          // Released after endTransaction, in finally, so the shared statement is returned whether
          // the update succeeds or throws.
          __preparedStmtOfUpdate.release(_stmt);
        }
      }
    });
  }

  @Override
  public Completable delete(final String id) {
    return Completable.fromCallable(new Callable<Void>() {
      @Override
      public Void call() throws Exception {
        final SupportSQLiteStatement _stmt = __preparedStmtOfDelete.acquire();
        int _argIndex = 1;
        // A null id is bound as NULL, and because id = NULL is never true in SQL, such a call
        // deletes nothing.
        if (id == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindString(_argIndex, id);
        }
        __db.beginTransaction();
        try {
          _stmt.executeUpdateDelete();
          __db.setTransactionSuccessful();
          return null;
        } finally {
          __db.endTransaction();
          __preparedStmtOfDelete.release(_stmt);
        }
      }
    });
  }

  @Override
  public Completable deleteAll() {
    return Completable.fromCallable(new Callable<Void>() {
      @Override
      public Void call() throws Exception {
        // Removes every session regardless of status, using the same order as the other writes:
        // acquire, transaction, then release in finally.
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
  public ContentSessionEntity getContentSession(final int channelId, final int itemId,
      final SessionStatus status) {
    // Runs at once on the calling thread.
    final String _sql = "SELECT * FROM content_session_table WHERE channelId = ? AND itemId = ? AND status = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 3);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, channelId);
    _argIndex = 2;
    _statement.bindLong(_argIndex, itemId);
    _argIndex = 3;
    _statement.bindLong(_argIndex, __sessionStatusConverter.fromSessionStatus(status));
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfStartTime = CursorUtil.getColumnIndexOrThrow(_cursor, "startTime");
      final int _cursorIndexOfChannelId = CursorUtil.getColumnIndexOrThrow(_cursor, "channelId");
      final int _cursorIndexOfItemId = CursorUtil.getColumnIndexOrThrow(_cursor, "itemId");
      final int _cursorIndexOfPlaybackTime = CursorUtil.getColumnIndexOrThrow(_cursor, "playbackTime");
      final int _cursorIndexOfPlaybackCount = CursorUtil.getColumnIndexOrThrow(_cursor, "playbackCount");
      final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final ContentSessionEntity _result;
      // Several sessions may share a channel, item and status. Only the first row returned is
      // mapped, and no match hands null straight back to the caller.
      if(_cursor.moveToFirst()) {
        final Date _tmpStartTime;
        final Long _tmp;
        if (_cursor.isNull(_cursorIndexOfStartTime)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getLong(_cursorIndexOfStartTime);
        }
        // A NULL startTime reaches the converter as null, rather than being read by getLong as 0.
        _tmpStartTime = __dateConverter.fromTimestamp(_tmp);
        final int _tmpChannelId;
        _tmpChannelId = _cursor.getInt(_cursorIndexOfChannelId);
        final int _tmpItemId;
        _tmpItemId = _cursor.getInt(_cursorIndexOfItemId);
        final long _tmpPlaybackTime;
        _tmpPlaybackTime = _cursor.getLong(_cursorIndexOfPlaybackTime);
        final int _tmpPlaybackCount;
        _tmpPlaybackCount = _cursor.getInt(_cursorIndexOfPlaybackCount);
        final SessionStatus _tmpStatus;
        final int _tmp_1;
        // Status is read as a short and narrowed to a byte, the type the converter takes to
        // rebuild the SessionStatus.
        _tmp_1 = _cursor.getShort(_cursorIndexOfStatus);
        _tmpStatus = __sessionStatusConverter.toSessionStatus((byte)_tmp_1);
        _result = new ContentSessionEntity(_tmpStartTime,_tmpChannelId,_tmpItemId,_tmpPlaybackTime,_tmpPlaybackCount,_tmpStatus);
        // The constructor has no id parameter, so the id read from the row is applied afterwards
        // with setId.
        _result.setId(_cursor.getLong(_cursorIndexOfId));
      } else {
        _result = null;
      }
      return _result;
    } finally {
      // The cursor and the query are both released here, because this query runs once and nothing
      // reuses the statement, unlike the Flowable queries.
      _cursor.close();
      _statement.release();
    }
  }
}
