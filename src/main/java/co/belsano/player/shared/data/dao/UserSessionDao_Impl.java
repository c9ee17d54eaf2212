/*
 * Writes user session rows through Room. Insert and deleteAll return Completables that do nothing
 * until subscribed, while delete runs at once on the calling thread. Before binding, an insert
 * turns the start time and status into numbers through the two converters. A delete matches rows
 * by id alone.
 */
package co.belsano.player.shared.data.dao;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;
import androidx.sqlite.db.SupportSQLiteStatement;

import co.belsano.player.model.persistence.SessionStatusConverter;
import co.belsano.player.model.persistence.UserSessionEntity;
import co.belsano.player.shared.persistence.DateConverter;

import io.reactivex.Completable;

import java.util.concurrent.Callable;

/**
 * Room access to user_session_table. startTime goes through DateConverter and status through
 * SessionStatusConverter.
 */
public final class UserSessionDao_Impl implements UserSessionDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<UserSessionEntity> __insertionAdapterOfUserSessionEntity;

  /**
   * Both converters belong to this DAO and are used only by the insertion adapter's bind.
   */
  private final DateConverter __dateConverter = new DateConverter();

  private final SessionStatusConverter __sessionStatusConverter = new SessionStatusConverter();

  private final EntityDeletionOrUpdateAdapter<UserSessionEntity> __deletionAdapterOfUserSessionEntity;

  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  public UserSessionDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfUserSessionEntity = new EntityInsertionAdapter<UserSessionEntity>(__db) {
      @Override
      public String createQuery() {
        // nullif(?, 0) lets SQLite generate the id of a new session.
        return "INSERT OR ABORT INTO `user_session_table` (`startTime`,`sessionDuration`,`motionDuration`,`outInteractions`,`inInteractions`,`hardwareInteractions`,`status`,`id`) VALUES (?,?,?,?,?,?,?,nullif(?, 0))";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, UserSessionEntity value) {
        final Long _tmp;
        _tmp = __dateConverter.fromDate(value.getStartTime());
        // If the converter yields null, NULL is bound, but startTime is NOT NULL in
        // user_session_table, so SQLite rejects the insert.
        if (_tmp == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindLong(1, _tmp);
        }
        stmt.bindLong(2, value.getSessionDuration());
        stmt.bindLong(3, value.getMotionDuration());
        stmt.bindLong(4, value.getOutInteractions());
        stmt.bindLong(5, value.getInInteractions());
        stmt.bindLong(6, value.getHardwareInteractions());
        // The status is stored as the number the converter returns, and the table keeps it as
        // INTEGER NOT NULL.
        stmt.bindLong(7, __sessionStatusConverter.fromSessionStatus(value.getStatus()));
        // The id is bound last as ?8 to match the column list. With id 0, nullif(0, 0) gives NULL
        // and SQLite assigns the next AUTOINCREMENT id. With id 12, the row is stored as 12, and
        // the insert aborts if row 12 already exists.
        stmt.bindLong(8, value.getId());
      }
    };
    // Only the id is bound, so the entity's other fields play no part in which row is removed.
    this.__deletionAdapterOfUserSessionEntity = new EntityDeletionOrUpdateAdapter<UserSessionEntity>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `user_session_table` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, UserSessionEntity value) {
        stmt.bindLong(1, value.getId());
      }
    };
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM user_session_table";
        return _query;
      }
    };
  }

  @Override
  public Completable insert(final UserSessionEntity userSessionEntity) {
    return Completable.fromCallable(new Callable<Void>() {
      @Override
      public Void call() throws Exception {
        __db.beginTransaction();
        try {
          __insertionAdapterOfUserSessionEntity.insert(userSessionEntity);
          __db.setTransactionSuccessful();
          return null;
        } finally {
          __db.endTransaction();
        }
      }
    });
  }

  @Override
  public void delete(final UserSessionEntity userSessionEntity) {
    // Runs at once on the calling thread.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // The number of deleted rows is ignored, so an entity whose id matches no row is a silent
      // no-op.
      __deletionAdapterOfUserSessionEntity.handle(userSessionEntity);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public Completable deleteAll() {
    return Completable.fromCallable(new Callable<Void>() {
      @Override
      public Void call() throws Exception {
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll.acquire();
        __db.beginTransaction();
        try {
          // Clearing the table leaves the AUTOINCREMENT counter in sqlite_sequence as it was, so
          // ids of later inserts continue above the highest id ever used.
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
}
