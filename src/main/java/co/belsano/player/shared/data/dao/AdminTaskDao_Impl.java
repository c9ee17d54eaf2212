/*
 * Room data access for task_params_table, whose rows hold an id, a task id string and an operation
 * stored in numeric form through AdminTaskOperationConverter. Insert and deleteAll return
 * Completables that run their transaction only when subscribed. remove runs at once on the calling
 * thread. The lookup returns a Flowable that runs its query again after writes to the table. The
 * adapters and the shared delete statement are built once in the constructor and reused by every
 * call.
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

import co.belsano.player.model.persistence.AdminTaskEntity;
import co.belsano.player.model.persistence.AdminTaskOperationConverter;

import io.reactivex.Completable;
import io.reactivex.Flowable;

import java.util.concurrent.Callable;

public final class AdminTaskDao_Impl implements AdminTaskDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<AdminTaskEntity> __insertionAdapterOfAdminTaskEntity;

  private final AdminTaskOperationConverter __adminTaskOperationConverter = new AdminTaskOperationConverter();

  private final EntityDeletionOrUpdateAdapter<AdminTaskEntity> __deletionAdapterOfAdminTaskEntity;

  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  public AdminTaskDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfAdminTaskEntity = new EntityInsertionAdapter<AdminTaskEntity>(__db) {
      @Override
      public String createQuery() {
        // nullif(?, 0) stores NULL instead of an id of 0. INSERT OR REPLACE overwrites a row whose
        // id already exists.
        return "INSERT OR REPLACE INTO `task_params_table` (`id`,`taskId`,`operation`) VALUES (nullif(?, 0),?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, AdminTaskEntity value) {
        // Parameter 1 feeds the nullif, so an entity whose id is still 0 is written with a NULL
        // id. Parameters 2 and 3 follow the column order.
        stmt.bindLong(1, value.getId());
        if (value.getTaskId() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getTaskId());
        }
        // The operation is stored in the converter's numeric form, which the lookup reads back
        // through toOperation.
        stmt.bindLong(3, __adminTaskOperationConverter.fromOperation(value.getOperation()));
      }
    };
    this.__deletionAdapterOfAdminTaskEntity = new EntityDeletionOrUpdateAdapter<AdminTaskEntity>(__db) {
      @Override
      public String createQuery() {
        // Matches on id alone, so only the entity's id matters, and an id with no matching row
        // deletes nothing.
        return "DELETE FROM `task_params_table` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, AdminTaskEntity value) {
        stmt.bindLong(1, value.getId());
      }
    };
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM  task_params_table";
        return _query;
      }
    };
  }

  @Override
  public Completable insert(final AdminTaskEntity adminTaskEntity) {
    return Completable.fromCallable(new Callable<Void>() {
      @Override
      public Void call() throws Exception {
        // Marking success before endTransaction commits the write. If insert throws,
        // endTransaction rolls it back and the error reaches the subscriber.
        __db.beginTransaction();
        try {
          __insertionAdapterOfAdminTaskEntity.insert(adminTaskEntity);
          __db.setTransactionSuccessful();
          return null;
        } finally {
          __db.endTransaction();
        }
      }
    });
  }

  @Override
  public void remove(final AdminTaskEntity entity) {
    // Room check that throws if a suspending transaction is active on this database.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __deletionAdapterOfAdminTaskEntity.handle(entity);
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
        // The shared statement is borrowed here and handed back in the finally block after the
        // transaction ends, so it is returned even when the delete throws.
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
  public Flowable<AdminTaskEntity> getNextAdminTaskByOperation(final AdminTaskEntity.Operation operation) {
    // Sorting by id ascending with LIMIT 1 picks the matching row with the smallest id. For
    // example, if rows with ids 4 and 9 both match, the query returns id 4.
    final String _sql = "SELECT * FROM task_params_table WHERE operation = ? ORDER BY id ASC LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // The argument is bound once, when the Flowable is built, so every re-run of the query uses
    // this same operation.
    _statement.bindLong(_argIndex, __adminTaskOperationConverter.fromOperation(operation));
    // Listing task_params_table makes Room run the callable again after writes to that table. The
    // false argument means the query is not run inside a transaction.
    return RxRoom.createFlowable(__db, false, new String[]{"task_params_table"}, new Callable<AdminTaskEntity>() {
      @Override
      public AdminTaskEntity call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfTaskId = CursorUtil.getColumnIndexOrThrow(_cursor, "taskId");
          final int _cursorIndexOfOperation = CursorUtil.getColumnIndexOrThrow(_cursor, "operation");
          final AdminTaskEntity _result;
          if(_cursor.moveToFirst()) {
            final String _tmpTaskId;
            if (_cursor.isNull(_cursorIndexOfTaskId)) {
              _tmpTaskId = null;
            } else {
              _tmpTaskId = _cursor.getString(_cursorIndexOfTaskId);
            }
            final AdminTaskEntity.Operation _tmpOperation;
            final int _tmp;
            // The stored number is read as a short and then cast to byte, which keeps only the low
            // 8 bits. A stored 5 reads back as 5, while 300 would become 44.
            _tmp = _cursor.getShort(_cursorIndexOfOperation);
            _tmpOperation = __adminTaskOperationConverter.toOperation((byte)_tmp);
            _result = new AdminTaskEntity(_tmpTaskId,_tmpOperation);
            _result.setId(_cursor.getLong(_cursorIndexOfId));
          } else {
            // When no row matches, the result is null rather than an exception.
            _result = null;
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        // Returns the pooled query statement once this callable is garbage collected, because
        // until then the Flowable may run the query again.
        _statement.release();
      }
    });
  }
}
