/*
 * Maps AudioChannelContentEntity objects to and from rows of audio_channel_table through Room. The
 * constructor compiles three write statements once. insert, update and deleteAll wrap those
 * statements in Completables, and each Completable does its work in a transaction only when
 * subscribed. getAudioChannel returns a Flowable that reads the table again whenever Room reports
 * it changed. Every member uses the one RoomDatabase passed in, so writes made here reach the
 * Flowable's subscribers.
 */
package co.belsano.player.shared.data.dao;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.RxRoom;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import co.belsano.player.model.persistence.AudioChannelContentEntity;

import io.reactivex.Completable;
import io.reactivex.Flowable;

import java.util.concurrent.Callable;

/**
 * Room access to audio_channel_table. Inserts replace a channel with the same id.
 */
public final class AudioChannelContentDao_Impl implements AudioChannelContentDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<AudioChannelContentEntity> __insertionAdapterOfAudioChannelContentEntity;

  private final EntityDeletionOrUpdateAdapter<AudioChannelContentEntity> __updateAdapterOfAudioChannelContentEntity;

  /**
   * Compiled once and shared: acquire hands out the statement and release must give it back, which
   * deleteAll does in its finally block.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  public AudioChannelContentDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfAudioChannelContentEntity = new EntityInsertionAdapter<AudioChannelContentEntity>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `audio_channel_table` (`audioChannelId`,`volume`,`name`) VALUES (?,?,?)";
      }

      // Positions follow the column list in createQuery: 1 id, 2 volume, 3 name. A null name is
      // bound with bindNull instead of bindString, so it is stored as SQL NULL.
      @Override
      public void bind(SupportSQLiteStatement stmt, AudioChannelContentEntity value) {
        stmt.bindLong(1, value.getAudioChannelId());
        stmt.bindLong(2, value.getVolume());
        if (value.getName() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getName());
        }
      }
    };
    this.__updateAdapterOfAudioChannelContentEntity = new EntityDeletionOrUpdateAdapter<AudioChannelContentEntity>(__db) {
      @Override
      public String createQuery() {
        // Only the row whose audioChannelId equals the entity's id is changed. If no row matches,
        // nothing changes and no row is added, unlike insert.
        return "UPDATE OR ABORT `audio_channel_table` SET `audioChannelId` = ?,`volume` = ?,`name` = ? WHERE `audioChannelId` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, AudioChannelContentEntity value) {
        stmt.bindLong(1, value.getAudioChannelId());
        stmt.bindLong(2, value.getVolume());
        if (value.getName() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getName());
        }
        // This fourth parameter feeds the WHERE clause with the same id written by parameter 1, so
        // the key stays put. For example, an entity with id 3 rewrites only row 3.
        stmt.bindLong(4, value.getAudioChannelId());
      }
    };
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM audio_channel_table";
        return _query;
      }
    };
  }

  @Override
  public Completable insert(final AudioChannelContentEntity audioChannelContentEntity) {
    // Nothing runs until a subscriber arrives, and each subscription runs the insert again. An
    // exception inside the transaction reaches the subscriber as an error.
    return Completable.fromCallable(new Callable<Void>() {
      @Override
      public Void call() throws Exception {
        __db.beginTransaction();
        try {
          __insertionAdapterOfAudioChannelContentEntity.insert(audioChannelContentEntity);
          // Marking success before endTransaction is what commits. If insert throws, this line is
          // skipped and endTransaction rolls the insert back.
          __db.setTransactionSuccessful();
          return null;
        } finally {
          __db.endTransaction();
        }
      }
    });
  }

  @Override
  public Completable update(final AudioChannelContentEntity audioChannelContentEntity) {
    return Completable.fromCallable(new Callable<Void>() {
      @Override
      public Void call() throws Exception {
        __db.beginTransaction();
        try {
          // handle binds the entity and runs the UPDATE. When no row matches, the Completable
          // still completes normally.
          __updateAdapterOfAudioChannelContentEntity.handle(audioChannelContentEntity);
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
        // Acquired before the transaction and released after it ends, in finally, so the shared
        // statement is returned even when the delete fails.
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
  public Flowable<AudioChannelContentEntity> getAudioChannel() {
    final String _sql = "SELECT * FROM audio_channel_table";
    // This query object is released only in the callable's finalize, because the Flowable runs it
    // again on each change to the table.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // Only the first row is read; an empty table emits nothing.
    return RxRoom.createFlowable(__db, false, new String[]{"audio_channel_table"}, new Callable<AudioChannelContentEntity>() {
      @Override
      public AudioChannelContentEntity call() throws Exception {
        // Each reported change to audio_channel_table re-runs this callable and reads the table
        // afresh, so subscribers may receive an equal entity more than once.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // Columns are found by name, so a result missing one of them throws here instead of
          // reading the wrong column.
          final int _cursorIndexOfAudioChannelId = CursorUtil.getColumnIndexOrThrow(_cursor, "audioChannelId");
          final int _cursorIndexOfVolume = CursorUtil.getColumnIndexOrThrow(_cursor, "volume");
          final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
          final AudioChannelContentEntity _result;
          if(_cursor.moveToFirst()) {
            final int _tmpAudioChannelId;
            _tmpAudioChannelId = _cursor.getInt(_cursorIndexOfAudioChannelId);
            final int _tmpVolume;
            _tmpVolume = _cursor.getInt(_cursorIndexOfVolume);
            final String _tmpName;
            // A NULL name comes back as null, mirroring how bind stores a null name.
            if (_cursor.isNull(_cursorIndexOfName)) {
              _tmpName = null;
            } else {
              _tmpName = _cursor.getString(_cursorIndexOfName);
            }
            _result = new AudioChannelContentEntity(_tmpAudioChannelId,_tmpVolume,_tmpName);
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
        // Returns the query object to Room's pool once the callable is collected, which happens
        // only after the Flowable stops holding it.
        _statement.release();
      }
    });
  }
}
