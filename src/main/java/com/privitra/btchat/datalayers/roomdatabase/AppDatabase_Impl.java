/*
 * Concrete AppDatabase whose open helper creates the schema at version 1, with a message table and
 * a conversation table keyed by address. The helper also checks on each open that both tables
 * match the expected columns. createInvalidationTracker watches the same two tables, so observers
 * of either are notified of changes. appDatabaseDao builds one AppDatabaseDao_Impl lazily,
 * clearAllTables empties both tables, and getRequiredTypeConverters reports the converters the DAO
 * needs.
 */
package com.privitra.btchat.datalayers.roomdatabase;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;

import com.privitra.btchat.datalayers.roomdatabase.daos.AppDatabaseDao;
import com.privitra.btchat.datalayers.roomdatabase.daos.AppDatabaseDao_Impl;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;

import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

@SuppressWarnings({"unchecked", "deprecation"})
public final class AppDatabase_Impl extends AppDatabase {
  // Volatile so that the unlocked read in appDatabaseDao sees a DAO fully published by another
  // thread.
  private volatile AppDatabaseDao _appDatabaseDao;

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration config) {
    // Delegate(1) sets schema version 1; a file at another version goes through Room's migration
    // handling instead of createAllTables.
    final RoomOpenHelper _openCallback = new RoomOpenHelper(config, new RoomOpenHelper.Delegate(1) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // uid is an autoincrementing key. deviceAddress, date, own, text and the four flag columns
        // cannot be null, while messageType, filePath and fileInfo may be.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `message` (`uid` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `deviceAddress` TEXT NOT NULL, `date` INTEGER NOT NULL, `own` INTEGER NOT NULL, `text` TEXT NOT NULL, `seenHere` INTEGER NOT NULL, `seenThere` INTEGER NOT NULL, `delivered` INTEGER NOT NULL, `edited` INTEGER NOT NULL, `messageType` TEXT, `filePath` TEXT, `fileInfo` TEXT)");
        // The primary key is the address text, so a second row for the same address conflicts.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `conversation` (`address` TEXT NOT NULL, `deviceName` TEXT NOT NULL, `displayName` TEXT NOT NULL, `color` INTEGER NOT NULL, PRIMARY KEY(`address`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // Stores the identity hash under the fixed id 42. RoomOpenHelper compares this stored
        // value with the first string passed after the delegate, so the two must match.
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '9f93090702ce10530d5d3646c422de40')");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        // Drops both tables, then tells each registered callback that a destructive migration
        // happened.
        _db.execSQL("DROP TABLE IF EXISTS `message`");
        _db.execSQL("DROP TABLE IF EXISTS `conversation`");
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onDestructiveMigration(_db);
          }
        }
      }

      @Override
      public void onCreate(SupportSQLiteDatabase _db) {
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // mDatabase is set and the invalidation tracker initialised before user callbacks run, so
        // those callbacks already see a tracked database.
        mDatabase = _db;
        internalInitInvalidationTracker(_db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      @Override
      public void onPreMigrate(SupportSQLiteDatabase _db) {
        // Runs before any migration step.
        DBUtil.dropFtsSyncTriggers(_db);
      }

      @Override
      public void onPostMigrate(SupportSQLiteDatabase _db) {
      }

      @Override
      public RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
        // Each column gives name, type, not-null flag, primary-key position (1 for uid, 0
        // otherwise) and no default value.
        final HashMap<String, TableInfo.Column> _columnsMessage = new HashMap<String, TableInfo.Column>(12);
        _columnsMessage.put("uid", new TableInfo.Column("uid", "INTEGER", true, 1, null, 1));
        _columnsMessage.put("deviceAddress", new TableInfo.Column("deviceAddress", "TEXT", true, 0, null, 1));
        _columnsMessage.put("date", new TableInfo.Column("date", "INTEGER", true, 0, null, 1));
        _columnsMessage.put("own", new TableInfo.Column("own", "INTEGER", true, 0, null, 1));
        _columnsMessage.put("text", new TableInfo.Column("text", "TEXT", true, 0, null, 1));
        _columnsMessage.put("seenHere", new TableInfo.Column("seenHere", "INTEGER", true, 0, null, 1));
        _columnsMessage.put("seenThere", new TableInfo.Column("seenThere", "INTEGER", true, 0, null, 1));
        _columnsMessage.put("delivered", new TableInfo.Column("delivered", "INTEGER", true, 0, null, 1));
        _columnsMessage.put("edited", new TableInfo.Column("edited", "INTEGER", true, 0, null, 1));
        _columnsMessage.put("messageType", new TableInfo.Column("messageType", "TEXT", false, 0, null, 1));
        _columnsMessage.put("filePath", new TableInfo.Column("filePath", "TEXT", false, 0, null, 1));
        _columnsMessage.put("fileInfo", new TableInfo.Column("fileInfo", "TEXT", false, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysMessage = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesMessage = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoMessage = new TableInfo("message", _columnsMessage, _foreignKeysMessage, _indicesMessage);
        // Reads the live table. Any difference in columns, foreign keys or indices gives an
        // invalid result whose message lists both layouts, and Room then refuses to open the
        // database.
        final TableInfo _existingMessage = TableInfo.read(_db, "message");
        if (! _infoMessage.equals(_existingMessage)) {
          return new RoomOpenHelper.ValidationResult(false, "message(com.privitra.btchat.datalayers.roomdatabase.tables.ChatMessage).\n"
                  + " Expected:\n" + _infoMessage + "\n"
                  + " Found:\n" + _existingMessage);
        }
        // Same check for conversation, with address at primary-key position 1.
        final HashMap<String, TableInfo.Column> _columnsConversation = new HashMap<String, TableInfo.Column>(4);
        _columnsConversation.put("address", new TableInfo.Column("address", "TEXT", true, 1, null, 1));
        _columnsConversation.put("deviceName", new TableInfo.Column("deviceName", "TEXT", true, 0, null, 1));
        _columnsConversation.put("displayName", new TableInfo.Column("displayName", "TEXT", true, 0, null, 1));
        _columnsConversation.put("color", new TableInfo.Column("color", "INTEGER", true, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysConversation = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesConversation = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoConversation = new TableInfo("conversation", _columnsConversation, _foreignKeysConversation, _indicesConversation);
        final TableInfo _existingConversation = TableInfo.read(_db, "conversation");
        if (! _infoConversation.equals(_existingConversation)) {
          return new RoomOpenHelper.ValidationResult(false, "conversation(com.privitra.btchat.datalayers.roomdatabase.tables.Conversation).\n"
                  + " Expected:\n" + _infoConversation + "\n"
                  + " Found:\n" + _existingConversation);
        }
        // Reached only when both tables matched.
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "9f93090702ce10530d5d3646c422de40", "8898f0fe91a67393c4a24dd0360da274");
    // The helper takes the configured file name and this callback, and the configured factory
    // creates it.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(config.context)
        .name(config.name)
        .callback(_openCallback)
        .build();
    final SupportSQLiteOpenHelper _helper = config.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    // There are no shadow tables or views, so both maps stay empty.
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "message","conversation");
  }

  @Override
  public void clearAllTables() {
    // Throws on the main thread, because the deletes, checkpoint and VACUUM below block.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      // Both deletes share one transaction, so either both tables are emptied or neither is.
      super.beginTransaction();
      _db.execSQL("DELETE FROM `message`");
      _db.execSQL("DELETE FROM `conversation`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      // After the transaction ends, a full WAL checkpoint writes the log back into the main file.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      // SQLite cannot VACUUM inside a transaction, so this step is skipped while a caller's outer
      // transaction is still open.
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  public AppDatabaseDao appDatabaseDao() {
    // Once built, the DAO is returned without locking. The recheck inside synchronized keeps two
    // threads from both creating one.
    if (_appDatabaseDao != null) {
      return _appDatabaseDao;
    } else {
      synchronized(this) {
        if(_appDatabaseDao == null) {
          _appDatabaseDao = new AppDatabaseDao_Impl(this);
        }
        return _appDatabaseDao;
      }
    }
  }

  @Override
  protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
    final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    // The DAO's required converter list is registered under its class, so Room can check that
    // those converters were supplied.
    _typeConvertersMap.put(AppDatabaseDao.class, AppDatabaseDao_Impl.getRequiredConverters());
    return _typeConvertersMap;
  }
}
