/*
 * Stores and reads AudioItemEntity rows in audio_item_table through Room. insertMany writes a
 * whole list and deleteAll clears the table; both return Completables that do their work only on
 * subscription. getAudioItem and getAllAudioItem return Flowables that run their query again
 * whenever Room reports a change to audio_item_table. Both turn each row into an entity through
 * the shared __entityAudioItemEntity mapper, so a change to the column layout is made there once
 * for both reads.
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

import co.belsano.player.model.persistence.AudioItemEntity;

import io.reactivex.Completable;
import io.reactivex.Flowable;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Room access to audio_item_table. Items reference their channel, so a channel must be stored
 * before its items.
 */
public final class AudioItemDao_Impl implements AudioItemDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<AudioItemEntity> __insertionAdapterOfAudioItemEntity;

  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  public AudioItemDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfAudioItemEntity = new EntityInsertionAdapter<AudioItemEntity>(__db) {
      @Override
      public String createQuery() {
        // With OR REPLACE, an incoming item that clashes with a stored row on a primary or unique
        // key deletes that row and takes its place. Writing the same items twice therefore does
        // not fail.
        return "INSERT OR REPLACE INTO `audio_item_table` (`audioItemId`,`audioChannelId`,`audioId`,`audioDescription`,`duration`,`volume`,`filename`,`index`) VALUES (?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, AudioItemEntity value) {
        // Positions follow the column list: 1 item id, 2 channel id, 3 audio id, 4 description, 5
        // duration, 6 volume, 7 filename, 8 index. The three text fields are bound as NULL when
        // null.
        stmt.bindLong(1, value.getAudioItemId());
        stmt.bindLong(2, value.getAudioChannelId());
        if (value.getAudioId() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getAudioId());
        }
        if (value.getAudioDescription() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getAudioDescription());
        }
        stmt.bindLong(5, value.getDuration());
        stmt.bindLong(6, value.getVolume());
        if (value.getFilename() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getFilename());
        }
        stmt.bindLong(8, value.getIndex());
      }
    };
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM audio_item_table";
        return _query;
      }
    };
  }

  @Override
  public Completable insertMany(final List<AudioItemEntity> audioItems) {
    return Completable.fromCallable(new Callable<Void>() {
      @Override
      public Void call() throws Exception {
        // One transaction covers the whole list. If any row fails, endTransaction rolls back every
        // row already written, so the table never keeps part of a list. An empty list writes
        // nothing and still completes.
        __db.beginTransaction();
        try {
          __insertionAdapterOfAudioItemEntity.insert(audioItems);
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
        // Acquired before and released after the transaction, in finally, so the shared statement
        // is returned even if the delete throws.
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
  public Flowable<AudioItemEntity> getAudioItem(final int audioItemId) {
    final String _sql = "SELECT * FROM audio_item_table WHERE `index` = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    // The argument is bound once here, and every re-run of the Flowable reuses this bound query
    // object until finalize releases it.
    int _argIndex = 1;
    _statement.bindLong(_argIndex, audioItemId);
    // A write to any row of audio_item_table re-runs the query, so subscribers may see an equal
    // entity again. When no row matches, the null result produces no emission.
    return RxRoom.createFlowable(__db, false, new String[]{"audio_item_table"}, new Callable<AudioItemEntity>() {
      @Override
      public AudioItemEntity call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final AudioItemEntity _result;
          // Only the first matching row is mapped; further matches are ignored.
          if(_cursor.moveToFirst()) {
            _result = __entityAudioItemEntity(_cursor);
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
        _statement.release();
      }
    });
  }

  @Override
  public Flowable<List<AudioItemEntity>> getAllAudioItem() {
    // Sorting on index gives the list in ascending index order. Rows that share an index have no
    // guaranteed order among themselves.
    final String _sql = "SELECT * FROM audio_item_table ORDER BY `index` ASC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return RxRoom.createFlowable(__db, false, new String[]{"audio_item_table"}, new Callable<List<AudioItemEntity>>() {
      @Override
      public List<AudioItemEntity> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // Presizing with getCount avoids growing the list while copying. An empty table yields
          // an empty list, which, unlike null, is emitted.
          final List<AudioItemEntity> _result = new ArrayList<AudioItemEntity>(_cursor.getCount());
          // The cursor starts before the first row, so this loop visits each row exactly once and
          // stops after the last.
          while(_cursor.moveToNext()) {
            _result.add(__entityAudioItemEntity(_cursor));
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        // Gives the query back to Room's pool only when the callable is collected, after the
        // Flowable is done with it.
        _statement.release();
      }
    });
  }

  /**
   * Reads the row the cursor currently points at and never moves the cursor, so callers position
   * it first. Column indices are looked up by name on every call, so a result without any of the
   * eight columns throws instead of reading a wrong one.
   */
  private AudioItemEntity __entityAudioItemEntity(final Cursor _cursor) {
    final int _cursorIndexOfAudioItemId = CursorUtil.getColumnIndexOrThrow(_cursor, "audioItemId");
    final int _cursorIndexOfAudioChannelId = CursorUtil.getColumnIndexOrThrow(_cursor, "audioChannelId");
    final int _cursorIndexOfAudioId = CursorUtil.getColumnIndexOrThrow(_cursor, "audioId");
    final int _cursorIndexOfAudioDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "audioDescription");
    final int _cursorIndexOfDuration = CursorUtil.getColumnIndexOrThrow(_cursor, "duration");
    final int _cursorIndexOfVolume = CursorUtil.getColumnIndexOrThrow(_cursor, "volume");
    final int _cursorIndexOfFilename = CursorUtil.getColumnIndexOrThrow(_cursor, "filename");
    final int _cursorIndexOfIndex = CursorUtil.getColumnIndexOrThrow(_cursor, "index");
    final String _tmpAudioId;
    // Only the three text columns get NULL checks; the integer columns are read directly with
    // getInt.
    if (_cursor.isNull(_cursorIndexOfAudioId)) {
      _tmpAudioId = null;
    } else {
      _tmpAudioId = _cursor.getString(_cursorIndexOfAudioId);
    }
    final String _tmpAudioDescription;
    if (_cursor.isNull(_cursorIndexOfAudioDescription)) {
      _tmpAudioDescription = null;
    } else {
      _tmpAudioDescription = _cursor.getString(_cursorIndexOfAudioDescription);
    }
    final String _tmpFilename;
    if (_cursor.isNull(_cursorIndexOfFilename)) {
      _tmpFilename = null;
    } else {
      _tmpFilename = _cursor.getString(_cursorIndexOfFilename);
    }
    // Constructor arguments are given in column order, the same order bind uses when inserting.
    return new AudioItemEntity(_cursor.getInt(_cursorIndexOfAudioItemId),_cursor.getInt(_cursorIndexOfAudioChannelId),_tmpAudioId,_tmpAudioDescription,_cursor.getInt(_cursorIndexOfDuration),_cursor.getInt(_cursorIndexOfVolume),_tmpFilename,_cursor.getInt(_cursorIndexOfIndex));
  }
}
