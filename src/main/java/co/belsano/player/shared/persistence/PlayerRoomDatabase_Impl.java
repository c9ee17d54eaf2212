/*
 * Defines the on-disk schema of the player's Room database and hands out its DAOs. The open
 * delegate creates the tables on a fresh file and validates them after migrations. On every
 * connection it turns on foreign keys and starts the invalidation tracker. The tracker watches the
 * seven entity tables, which is what makes the DAOs' Flowables query again after writes. Each DAO
 * accessor builds its implementation with this database and caches it in a volatile field.
 */
package co.belsano.player.shared.persistence;

import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenDelegate;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.SQLite;
import androidx.sqlite.SQLiteConnection;

import co.belsano.player.shared.data.dao.AdminTaskDao;
import co.belsano.player.shared.data.dao.AdminTaskDao_Impl;
import co.belsano.player.shared.data.dao.InstalledAppDao;
import co.belsano.player.shared.data.dao.InstalledAppDao_Impl;
import co.belsano.player.shared.data.dao.AudioChannelContentDao;
import co.belsano.player.shared.data.dao.AudioChannelContentDao_Impl;
import co.belsano.player.shared.data.dao.AudioItemDao;
import co.belsano.player.shared.data.dao.AudioItemDao_Impl;
import co.belsano.player.shared.data.dao.DataSourceDao;
import co.belsano.player.shared.data.dao.DataSourceDao_Impl;
import co.belsano.player.shared.data.dao.UserSessionDao;
import co.belsano.player.shared.data.dao.UserSessionDao_Impl;
import co.belsano.player.shared.data.dao.ContentSessionDao;
import co.belsano.player.shared.data.dao.ContentSessionDao_Impl;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Room's implementation of PlayerRoomDatabase (schema version 4). A fresh database gets every table
 * at once; an older one is brought up by the migrations and then checked against the same
 * TableInfo below. The identity hash written into room_master_table is the one handed to
 * RoomOpenDelegate, so a database this class created or migrated opens again without complaint.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class PlayerRoomDatabase_Impl extends PlayerRoomDatabase {
  // Each DAO field starts null and is filled once by its accessor. volatile lets a reader that
  // skips the lock see a fully built DAO.
  private volatile AdminTaskDao _adminTaskDao;

  private volatile InstalledAppDao _installedAppDao;

  private volatile AudioChannelContentDao _audioChannelContentDao;

  private volatile AudioItemDao _audioItemDao;

  private volatile DataSourceDao _dataSourceDao;

  private volatile UserSessionDao _userSessionDao;

  private volatile ContentSessionDao _contentSessionDao;

  @Override
  protected RoomOpenDelegate createOpenDelegate() {
    // Room compares 4 with the file's stored version to choose migrations. The hash string here
    // must stay equal to the one written in createAllTables, or the identity check against
    // room_master_table stops the database from opening.
    final RoomOpenDelegate _openDelegate = new RoomOpenDelegate(4, "f658fa483edd0eab500679d43069cfeb", "f658fa483edd0eab500679d43069cfeb") {
      @Override
      public void createAllTables(final SQLiteConnection connection) {
        // With AUTOINCREMENT, SQLite never hands out an id again, even after its row has been
        // deleted.
        SQLite.execSQL(connection, "CREATE TABLE IF NOT EXISTS `task_params_table` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `taskId` TEXT NOT NULL, `operation` INTEGER NOT NULL)");
        // The primary key on packageName is what makes InstalledAppDao_Impl's INSERT OR ABORT fail
        // on a repeated package.
        SQLite.execSQL(connection, "CREATE TABLE IF NOT EXISTS `installed_app_table` (`packageName` TEXT NOT NULL, `appName` TEXT NOT NULL, `isLocked` INTEGER NOT NULL, PRIMARY KEY(`packageName`))");
        SQLite.execSQL(connection, "CREATE TABLE IF NOT EXISTS `audio_channel_table` (`audioChannelId` INTEGER NOT NULL, `volume` INTEGER NOT NULL, `name` TEXT NOT NULL, PRIMARY KEY(`audioChannelId`))");
        SQLite.execSQL(connection, "CREATE TABLE IF NOT EXISTS `audio_item_table` (`audioItemId` INTEGER NOT NULL, `audioChannelId` INTEGER NOT NULL, `audioId` TEXT NOT NULL, `audioDescription` TEXT NOT NULL, `duration` INTEGER NOT NULL, `volume` INTEGER NOT NULL, `filename` TEXT NOT NULL, `index` INTEGER NOT NULL, PRIMARY KEY(`audioItemId`), FOREIGN KEY(`audioChannelId`) REFERENCES `audio_channel_table`(`audioChannelId`) ON UPDATE NO ACTION ON DELETE CASCADE )");
        SQLite.execSQL(connection, "CREATE TABLE IF NOT EXISTS `dataSource_table` (`id` INTEGER NOT NULL, `name` TEXT NOT NULL, `url` TEXT NOT NULL, `format` TEXT NOT NULL, `encoding` TEXT NOT NULL, `period` INTEGER NOT NULL, `xmlData` TEXT NOT NULL, PRIMARY KEY(`id`))");
        SQLite.execSQL(connection, "CREATE TABLE IF NOT EXISTS `content_session_table` (`startTime` INTEGER NOT NULL, `channelId` INTEGER NOT NULL, `itemId` INTEGER NOT NULL, `playbackTime` INTEGER NOT NULL, `playbackCount` INTEGER NOT NULL, `status` INTEGER NOT NULL, `id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL)");
        // The AUTOINCREMENT id pairs with the nullif(?, 0) insert in UserSessionDao_Impl: an
        // entity with id 0 receives the next id from SQLite.
        SQLite.execSQL(connection, "CREATE TABLE IF NOT EXISTS `user_session_table` (`startTime` INTEGER NOT NULL, `sessionDuration` INTEGER NOT NULL, `motionDuration` INTEGER NOT NULL, `outInteractions` INTEGER NOT NULL, `inInteractions` INTEGER NOT NULL, `hardwareInteractions` INTEGER NOT NULL, `status` INTEGER NOT NULL, `id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL)");
        SQLite.execSQL(connection, "CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // INSERT OR REPLACE on a fixed id keeps a single row, so running this again overwrites the
        // hash instead of adding a row.
        SQLite.execSQL(connection, "INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'f658fa483edd0eab500679d43069cfeb')");
      }

      @Override
      public void dropAllTables(final SQLiteConnection connection) {
        // Only the seven entity tables are dropped, and room_master_table stays. If
        // createAllTables runs afterwards, its INSERT OR REPLACE rewrites the hash row.
        SQLite.execSQL(connection, "DROP TABLE IF EXISTS `task_params_table`");
        SQLite.execSQL(connection, "DROP TABLE IF EXISTS `installed_app_table`");
        SQLite.execSQL(connection, "DROP TABLE IF EXISTS `audio_channel_table`");
        SQLite.execSQL(connection, "DROP TABLE IF EXISTS `audio_item_table`");
        SQLite.execSQL(connection, "DROP TABLE IF EXISTS `dataSource_table`");
        SQLite.execSQL(connection, "DROP TABLE IF EXISTS `content_session_table`");
        SQLite.execSQL(connection, "DROP TABLE IF EXISTS `user_session_table`");
      }

      @Override
      public void onCreate(final SQLiteConnection connection) {
      }

      @Override
      public void onOpen(final SQLiteConnection connection) {
        // audio_item_table declares a foreign key, so SQLite must enforce them on every connection.
        SQLite.execSQL(connection, "PRAGMA foreign_keys = ON");
        // This attaches the invalidation tracker to the connection, so commits to the tracked
        // tables reach observers such as the RxRoom Flowables in the DAOs.
        internalInitInvalidationTracker(connection);
      }

      @Override
      public void onPreMigrate(final SQLiteConnection connection) {
        // Room's helper removes FTS sync triggers before migration statements run, so they cannot
        // fire while tables are being changed.
        DBUtil.dropFtsSyncTriggers(connection);
      }

      @Override
      public void onPostMigrate(final SQLiteConnection connection) {
      }

      @Override
      public RoomOpenDelegate.ValidationResult onValidateSchema(final SQLiteConnection connection) {
        // TableInfo.Column takes the name, SQL type, NOT NULL flag, position in the primary key (1
        // for the single key column, 0 otherwise), default value (none here) and the origin
        // marker. The map is sized to the three columns.
        final Map<String, TableInfo.Column> _columnsTaskParamsTable = new HashMap<String, TableInfo.Column>(3);
        _columnsTaskParamsTable.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTaskParamsTable.put("taskId", new TableInfo.Column("taskId", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTaskParamsTable.put("operation", new TableInfo.Column("operation", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final Set<TableInfo.ForeignKey> _foreignKeysTaskParamsTable = new HashSet<TableInfo.ForeignKey>(0);
        final Set<TableInfo.Index> _indicesTaskParamsTable = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoTaskParamsTable = new TableInfo("task_params_table", _columnsTaskParamsTable, _foreignKeysTaskParamsTable, _indicesTaskParamsTable);
        // TableInfo.read loads the file's actual columns, foreign keys and indexes for this table,
        // to be compared with the expected TableInfo just built.
        final TableInfo _existingTaskParamsTable = TableInfo.read(connection, "task_params_table");
        // The first table that differs ends validation with a message naming the entity class and
        // showing the expected and found shapes. Tables after it are not checked.
        if (!_infoTaskParamsTable.equals(_existingTaskParamsTable)) {
          return new RoomOpenDelegate.ValidationResult(false, "task_params_table(co.belsano.player.model.persistence.AdminTaskEntity).\n"
                  + " Expected:\n" + _infoTaskParamsTable + "\n"
                  + " Found:\n" + _existingTaskParamsTable);
        }
        final Map<String, TableInfo.Column> _columnsInstalledAppTable = new HashMap<String, TableInfo.Column>(3);
        // packageName carries primary-key position 1, matching PRIMARY KEY(`packageName`) in
        // createAllTables.
        _columnsInstalledAppTable.put("packageName", new TableInfo.Column("packageName", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsInstalledAppTable.put("appName", new TableInfo.Column("appName", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsInstalledAppTable.put("isLocked", new TableInfo.Column("isLocked", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final Set<TableInfo.ForeignKey> _foreignKeysInstalledAppTable = new HashSet<TableInfo.ForeignKey>(0);
        final Set<TableInfo.Index> _indicesInstalledAppTable = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoInstalledAppTable = new TableInfo("installed_app_table", _columnsInstalledAppTable, _foreignKeysInstalledAppTable, _indicesInstalledAppTable);
        final TableInfo _existingInstalledAppTable = TableInfo.read(connection, "installed_app_table");
        if (!_infoInstalledAppTable.equals(_existingInstalledAppTable)) {
          return new RoomOpenDelegate.ValidationResult(false, "installed_app_table(co.belsano.player.model.persistence.InstalledAppEntity).\n"
                  + " Expected:\n" + _infoInstalledAppTable + "\n"
                  + " Found:\n" + _existingInstalledAppTable);
        }
        final Map<String, TableInfo.Column> _columnsAudioChannelTable = new HashMap<String, TableInfo.Column>(3);
        _columnsAudioChannelTable.put("audioChannelId", new TableInfo.Column("audioChannelId", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAudioChannelTable.put("volume", new TableInfo.Column("volume", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAudioChannelTable.put("name", new TableInfo.Column("name", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final Set<TableInfo.ForeignKey> _foreignKeysAudioChannelTable = new HashSet<TableInfo.ForeignKey>(0);
        final Set<TableInfo.Index> _indicesAudioChannelTable = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoAudioChannelTable = new TableInfo("audio_channel_table", _columnsAudioChannelTable, _foreignKeysAudioChannelTable, _indicesAudioChannelTable);
        final TableInfo _existingAudioChannelTable = TableInfo.read(connection, "audio_channel_table");
        if (!_infoAudioChannelTable.equals(_existingAudioChannelTable)) {
          return new RoomOpenDelegate.ValidationResult(false, "audio_channel_table(co.belsano.player.model.persistence.AudioChannelContentEntity).\n"
                  + " Expected:\n" + _infoAudioChannelTable + "\n"
                  + " Found:\n" + _existingAudioChannelTable);
        }
        // Sized for the eight columns of audio_item_table, matching its CREATE statement.
        final Map<String, TableInfo.Column> _columnsAudioItemTable = new HashMap<String, TableInfo.Column>(8);
        _columnsAudioItemTable.put("audioItemId", new TableInfo.Column("audioItemId", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAudioItemTable.put("audioChannelId", new TableInfo.Column("audioChannelId", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAudioItemTable.put("audioId", new TableInfo.Column("audioId", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAudioItemTable.put("audioDescription", new TableInfo.Column("audioDescription", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAudioItemTable.put("duration", new TableInfo.Column("duration", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAudioItemTable.put("volume", new TableInfo.Column("volume", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAudioItemTable.put("filename", new TableInfo.Column("filename", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAudioItemTable.put("index", new TableInfo.Column("index", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final Set<TableInfo.ForeignKey> _foreignKeysAudioItemTable = new HashSet<TableInfo.ForeignKey>(1);
        // The ForeignKey arguments are the referenced table, the ON DELETE action, the ON UPDATE
        // action, the local columns and the referenced columns. They must mirror the clause in
        // createAllTables, or validation fails.
        _foreignKeysAudioItemTable.add(new TableInfo.ForeignKey("audio_channel_table", "CASCADE", "NO ACTION", Arrays.asList("audioChannelId"), Arrays.asList("audioChannelId")));
        final Set<TableInfo.Index> _indicesAudioItemTable = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoAudioItemTable = new TableInfo("audio_item_table", _columnsAudioItemTable, _foreignKeysAudioItemTable, _indicesAudioItemTable);
        final TableInfo _existingAudioItemTable = TableInfo.read(connection, "audio_item_table");
        if (!_infoAudioItemTable.equals(_existingAudioItemTable)) {
          return new RoomOpenDelegate.ValidationResult(false, "audio_item_table(co.belsano.player.model.persistence.AudioItemEntity).\n"
                  + " Expected:\n" + _infoAudioItemTable + "\n"
                  + " Found:\n" + _existingAudioItemTable);
        }
        final Map<String, TableInfo.Column> _columnsDataSourceTable = new HashMap<String, TableInfo.Column>(7);
        _columnsDataSourceTable.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDataSourceTable.put("name", new TableInfo.Column("name", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDataSourceTable.put("url", new TableInfo.Column("url", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDataSourceTable.put("format", new TableInfo.Column("format", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDataSourceTable.put("encoding", new TableInfo.Column("encoding", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDataSourceTable.put("period", new TableInfo.Column("period", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDataSourceTable.put("xmlData", new TableInfo.Column("xmlData", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final Set<TableInfo.ForeignKey> _foreignKeysDataSourceTable = new HashSet<TableInfo.ForeignKey>(0);
        final Set<TableInfo.Index> _indicesDataSourceTable = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoDataSourceTable = new TableInfo("dataSource_table", _columnsDataSourceTable, _foreignKeysDataSourceTable, _indicesDataSourceTable);
        final TableInfo _existingDataSourceTable = TableInfo.read(connection, "dataSource_table");
        if (!_infoDataSourceTable.equals(_existingDataSourceTable)) {
          return new RoomOpenDelegate.ValidationResult(false, "dataSource_table(co.belsano.player.model.persistence.DataSourceEntity).\n"
                  + " Expected:\n" + _infoDataSourceTable + "\n"
                  + " Found:\n" + _existingDataSourceTable);
        }
        final Map<String, TableInfo.Column> _columnsContentSessionTable = new HashMap<String, TableInfo.Column>(7);
        _columnsContentSessionTable.put("startTime", new TableInfo.Column("startTime", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsContentSessionTable.put("channelId", new TableInfo.Column("channelId", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsContentSessionTable.put("itemId", new TableInfo.Column("itemId", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsContentSessionTable.put("playbackTime", new TableInfo.Column("playbackTime", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsContentSessionTable.put("playbackCount", new TableInfo.Column("playbackCount", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsContentSessionTable.put("status", new TableInfo.Column("status", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // id comes last in the CREATE statement but holds primary-key position 1. The map is keyed
        // by name, so the order of insertion here does not matter.
        _columnsContentSessionTable.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        final Set<TableInfo.ForeignKey> _foreignKeysContentSessionTable = new HashSet<TableInfo.ForeignKey>(0);
        final Set<TableInfo.Index> _indicesContentSessionTable = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoContentSessionTable = new TableInfo("content_session_table", _columnsContentSessionTable, _foreignKeysContentSessionTable, _indicesContentSessionTable);
        final TableInfo _existingContentSessionTable = TableInfo.read(connection, "content_session_table");
        if (!_infoContentSessionTable.equals(_existingContentSessionTable)) {
          return new RoomOpenDelegate.ValidationResult(false, "content_session_table(co.belsano.player.model.persistence.ContentSessionEntity).\n"
                  + " Expected:\n" + _infoContentSessionTable + "\n"
                  + " Found:\n" + _existingContentSessionTable);
        }
        final Map<String, TableInfo.Column> _columnsUserSessionTable = new HashMap<String, TableInfo.Column>(8);
        _columnsUserSessionTable.put("startTime", new TableInfo.Column("startTime", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUserSessionTable.put("sessionDuration", new TableInfo.Column("sessionDuration", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUserSessionTable.put("motionDuration", new TableInfo.Column("motionDuration", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUserSessionTable.put("outInteractions", new TableInfo.Column("outInteractions", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUserSessionTable.put("inInteractions", new TableInfo.Column("inInteractions", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUserSessionTable.put("hardwareInteractions", new TableInfo.Column("hardwareInteractions", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUserSessionTable.put("status", new TableInfo.Column("status", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // Same key layout as content_session_table: an AUTOINCREMENT id at position 1 and seven
        // NOT NULL INTEGER columns in all.
        _columnsUserSessionTable.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        final Set<TableInfo.ForeignKey> _foreignKeysUserSessionTable = new HashSet<TableInfo.ForeignKey>(0);
        final Set<TableInfo.Index> _indicesUserSessionTable = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoUserSessionTable = new TableInfo("user_session_table", _columnsUserSessionTable, _foreignKeysUserSessionTable, _indicesUserSessionTable);
        final TableInfo _existingUserSessionTable = TableInfo.read(connection, "user_session_table");
        if (!_infoUserSessionTable.equals(_existingUserSessionTable)) {
          return new RoomOpenDelegate.ValidationResult(false, "user_session_table(co.belsano.player.model.persistence.UserSessionEntity).\n"
                  + " Expected:\n" + _infoUserSessionTable + "\n"
                  + " Found:\n" + _existingUserSessionTable);
        }
        // Reached only when all seven tables match, so the opened file has exactly the shape the
        // DAOs query.
        return new RoomOpenDelegate.ValidationResult(true, null);
      }
    };
    return _openDelegate;
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    // Both maps are empty because this schema declares no FTS tables and no views.
    final Map<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final Map<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    // Only the tables named here can notify observers. A DAO Flowable watching a name missing from
    // this list would never query again after writes.
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "task_params_table", "installed_app_table", "audio_channel_table", "audio_item_table", "dataSource_table", "content_session_table", "user_session_table");
  }

  @Override
  public void clearAllTables() {
    // true tells Room the schema has a foreign key (audio_item_table to audio_channel_table),
    // which it takes into account while it empties these seven tables.
    super.performClear(true, "task_params_table", "installed_app_table", "audio_channel_table", "audio_item_table", "dataSource_table", "content_session_table", "user_session_table");
  }

  @Override
  public AdminTaskDao adminTaskDao() {
    // Once the DAO exists, callers return here without taking the lock.
    if (_adminTaskDao != null) {
      return _adminTaskDao;
    } else {
      synchronized(this) {
        // The second check inside the lock makes two threads that both saw null share one DAO.
        if(_adminTaskDao == null) {
          // The DAO gets this database, so its statements and transactions run on it.
          _adminTaskDao = new AdminTaskDao_Impl(this);
        }
        return _adminTaskDao;
      }
    }
  }

  @Override
  public InstalledAppDao installedAppDao() {
    if (_installedAppDao != null) {
      return _installedAppDao;
    } else {
      synchronized(this) {
        if(_installedAppDao == null) {
          // The cached InstalledAppDao_Impl keeps its compiled statements, so every caller shares
          // one set for this database.
          _installedAppDao = new InstalledAppDao_Impl(this);
        }
        return _installedAppDao;
      }
    }
  }

  @Override
  public AudioChannelContentDao audioChannelContentDao() {
    if (_audioChannelContentDao != null) {
      return _audioChannelContentDao;
    } else {
      synchronized(this) {
        if(_audioChannelContentDao == null) {
          _audioChannelContentDao = new AudioChannelContentDao_Impl(this);
        }
        return _audioChannelContentDao;
      }
    }
  }

  @Override
  public AudioItemDao audioItemDao() {
    if (_audioItemDao != null) {
      return _audioItemDao;
    } else {
      synchronized(this) {
        if(_audioItemDao == null) {
          // Built once, like the other accessors, with this database.
          _audioItemDao = new AudioItemDao_Impl(this);
        }
        return _audioItemDao;
      }
    }
  }

  @Override
  public DataSourceDao dataSourceDao() {
    if (_dataSourceDao != null) {
      return _dataSourceDao;
    } else {
      synchronized(this) {
        if(_dataSourceDao == null) {
          _dataSourceDao = new DataSourceDao_Impl(this);
        }
        return _dataSourceDao;
      }
    }
  }

  @Override
  public UserSessionDao userSessionDao() {
    if (_userSessionDao != null) {
      return _userSessionDao;
    } else {
      synchronized(this) {
        if(_userSessionDao == null) {
          // UserSessionDao_Impl creates its own converter pair, so caching it here keeps one pair
          // per database.
          _userSessionDao = new UserSessionDao_Impl(this);
        }
        return _userSessionDao;
      }
    }
  }

  @Override
  public ContentSessionDao contentSessionDao() {
    if (_contentSessionDao != null) {
      return _contentSessionDao;
    } else {
      synchronized(this) {
        if(_contentSessionDao == null) {
          // This DAO works on content_session_table, one of the tables the invalidation tracker
          // watches.
          _contentSessionDao = new ContentSessionDao_Impl(this);
        }
        return _contentSessionDao;
      }
    }
  }
}
