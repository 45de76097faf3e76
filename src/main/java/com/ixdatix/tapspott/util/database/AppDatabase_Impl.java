/*
 * Builds the Room database for a single Video table. createOpenHelper wires a RoomOpenHelper whose
 * delegate creates, drops and validates that table and runs registered callbacks.
 * createInvalidationTracker watches the same table, clearAllTables empties it, and dataBaseAction
 * lazily builds one OnDataBaseAction_Impl that is shared through a volatile field.
 */
package com.ixdatix.tapspott.util.database;

import android.arch.persistence.db.SupportSQLiteDatabase;
import android.arch.persistence.db.SupportSQLiteOpenHelper;
import android.arch.persistence.room.DatabaseConfiguration;
import android.arch.persistence.room.InvalidationTracker;
import android.arch.persistence.room.RoomOpenHelper;
import android.arch.persistence.room.util.TableInfo;

import java.util.HashMap;
import java.util.HashSet;

@SuppressWarnings({"unchecked", "deprecation"})
public class AppDatabase_Impl extends AppDatabase {
  // Set once by dataBaseAction; volatile so a thread that reads a non-null value also sees the
  // fully built object, which the double-checked lock there relies on.
  private volatile OnDataBaseAction _onDataBaseAction;

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // The delegate gets schema version 5, and the first hash passed after it must equal the
    // identity hash written into room_master_table below; Room compares the two on open and treats
    // a difference as a schema change.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(5) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // Columns declared NOT NULL here are exactly those flagged notNull true in
        // validateMigration, and _ID is the autoincrement primary key.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `Video` (`_ID` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `wishListStatus` INTEGER NOT NULL, `ppvAmountFormatted` TEXT, `shouldDisplayPpv` INTEGER NOT NULL, `isMyChannel` INTEGER NOT NULL, `shareUrl` TEXT, `currency` TEXT, `updated` TEXT, `created` TEXT, `publishStatus` TEXT, `videoPublishType` TEXT, `publishTime` TEXT, `videoStatus` INTEGER NOT NULL, `isAdminApproved` INTEGER NOT NULL, `ppvAmount` INTEGER NOT NULL, `isPayPerView` INTEGER NOT NULL, `typeOfSubscription` INTEGER NOT NULL, `typeOfUser` INTEGER NOT NULL, `ageLimit` TEXT, `channelImage` TEXT, `channelStatus` INTEGER NOT NULL, `channelName` TEXT, `channelId` INTEGER NOT NULL, `duration` TEXT, `watchCount` TEXT, `videoImage` TEXT, `description` TEXT, `title` TEXT, `videoTapeId` INTEGER NOT NULL, `categoryName` TEXT, `androidVideoUrl` TEXT, `videoType` INTEGER NOT NULL, `categoryId` INTEGER NOT NULL, `userRated` INTEGER NOT NULL, `isUserSubscribedChannel` INTEGER NOT NULL, `liked` INTEGER NOT NULL)");
        // room_master_table holds one row, id 42, whose hash Room reads on later opens; INSERT OR
        // REPLACE keeps it to that single row when tables are rebuilt.
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, \"67fcd406dbf31c0eb4708ae9aac4106e\")");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        // Only Video is dropped; room_master_table stays, and createAllTables overwrites its row
        // on rebuild.
        _db.execSQL("DROP TABLE IF EXISTS `Video`");
      }

      @Override
      protected void onCreate(SupportSQLiteDatabase _db) {
        // mCallbacks may be null when no callbacks were registered, so each loop is guarded.
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // mDatabase is set and the invalidation tracker started before user callbacks run, so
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
      protected void validateMigration(SupportSQLiteDatabase _db) {
        // Runs after a migration: builds the expected shape of Video, reads the real one from the
        // file and throws if they differ. Each Column takes name, type, not-null flag and
        // primary-key position; _ID has position 1 and every other column 0, meaning not in the
        // key. The map is sized for the 36 columns.
        final HashMap<String, TableInfo.Column> _columnsVideo = new HashMap<String, TableInfo.Column>(36);
        _columnsVideo.put("_ID", new TableInfo.Column("_ID", "INTEGER", true, 1));
        _columnsVideo.put("wishListStatus", new TableInfo.Column("wishListStatus", "INTEGER", true, 0));
        _columnsVideo.put("ppvAmountFormatted", new TableInfo.Column("ppvAmountFormatted", "TEXT", false, 0));
        _columnsVideo.put("shouldDisplayPpv", new TableInfo.Column("shouldDisplayPpv", "INTEGER", true, 0));
        _columnsVideo.put("isMyChannel", new TableInfo.Column("isMyChannel", "INTEGER", true, 0));
        _columnsVideo.put("shareUrl", new TableInfo.Column("shareUrl", "TEXT", false, 0));
        _columnsVideo.put("currency", new TableInfo.Column("currency", "TEXT", false, 0));
        _columnsVideo.put("updated", new TableInfo.Column("updated", "TEXT", false, 0));
        _columnsVideo.put("created", new TableInfo.Column("created", "TEXT", false, 0));
        _columnsVideo.put("publishStatus", new TableInfo.Column("publishStatus", "TEXT", false, 0));
        _columnsVideo.put("videoPublishType", new TableInfo.Column("videoPublishType", "TEXT", false, 0));
        _columnsVideo.put("publishTime", new TableInfo.Column("publishTime", "TEXT", false, 0));
        _columnsVideo.put("videoStatus", new TableInfo.Column("videoStatus", "INTEGER", true, 0));
        _columnsVideo.put("isAdminApproved", new TableInfo.Column("isAdminApproved", "INTEGER", true, 0));
        _columnsVideo.put("ppvAmount", new TableInfo.Column("ppvAmount", "INTEGER", true, 0));
        _columnsVideo.put("isPayPerView", new TableInfo.Column("isPayPerView", "INTEGER", true, 0));
        _columnsVideo.put("typeOfSubscription", new TableInfo.Column("typeOfSubscription", "INTEGER", true, 0));
        _columnsVideo.put("typeOfUser", new TableInfo.Column("typeOfUser", "INTEGER", true, 0));
        _columnsVideo.put("ageLimit", new TableInfo.Column("ageLimit", "TEXT", false, 0));
        _columnsVideo.put("channelImage", new TableInfo.Column("channelImage", "TEXT", false, 0));
        _columnsVideo.put("channelStatus", new TableInfo.Column("channelStatus", "INTEGER", true, 0));
        _columnsVideo.put("channelName", new TableInfo.Column("channelName", "TEXT", false, 0));
        _columnsVideo.put("channelId", new TableInfo.Column("channelId", "INTEGER", true, 0));
        _columnsVideo.put("duration", new TableInfo.Column("duration", "TEXT", false, 0));
        _columnsVideo.put("watchCount", new TableInfo.Column("watchCount", "TEXT", false, 0));
        _columnsVideo.put("videoImage", new TableInfo.Column("videoImage", "TEXT", false, 0));
        _columnsVideo.put("description", new TableInfo.Column("description", "TEXT", false, 0));
        _columnsVideo.put("title", new TableInfo.Column("title", "TEXT", false, 0));
        _columnsVideo.put("videoTapeId", new TableInfo.Column("videoTapeId", "INTEGER", true, 0));
        _columnsVideo.put("categoryName", new TableInfo.Column("categoryName", "TEXT", false, 0));
        _columnsVideo.put("androidVideoUrl", new TableInfo.Column("androidVideoUrl", "TEXT", false, 0));
        _columnsVideo.put("videoType", new TableInfo.Column("videoType", "INTEGER", true, 0));
        _columnsVideo.put("categoryId", new TableInfo.Column("categoryId", "INTEGER", true, 0));
        _columnsVideo.put("userRated", new TableInfo.Column("userRated", "INTEGER", true, 0));
        _columnsVideo.put("isUserSubscribedChannel", new TableInfo.Column("isUserSubscribedChannel", "INTEGER", true, 0));
        _columnsVideo.put("liked", new TableInfo.Column("liked", "INTEGER", true, 0));
        // Video has no foreign keys or indices, so both sets stay empty and an index found on disk
        // would fail the comparison.
        final HashSet<TableInfo.ForeignKey> _foreignKeysVideo = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesVideo = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoVideo = new TableInfo("Video", _columnsVideo, _foreignKeysVideo, _indicesVideo);
        final TableInfo _existingVideo = TableInfo.read(_db, "Video");
        // TableInfo equality covers columns, foreign keys and indices, so a missing column,
        // changed type or flipped not-null flag all trip this, and the message prints both shapes.
        if (! _infoVideo.equals(_existingVideo)) {
          throw new IllegalStateException("Migration didn't properly handle Video(com.ixdatix.tapspott.model.Video).\n"
                  + " Expected:\n" + _infoVideo + "\n"
                  + " Found:\n" + _existingVideo);
        }
      }
    }, "67fcd406dbf31c0eb4708ae9aac4106e", "d14ab1930ca64682f8e446bc2b394f49");
    // The callback above is attached to a config carrying the app context and file name; the
    // factory from the configuration then creates the actual helper.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    // Only Video is tracked, matching the one table this database creates.
    return new InvalidationTracker(this, "Video");
  }

  @Override
  public void clearAllTables() {
    // Room throws here on the main thread, since the delete and VACUUM below block on disk I/O.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      // endTransaction in finally rolls the delete back if execSQL throws before
      // setTransactionSuccessful.
      super.beginTransaction();
      _db.execSQL("DELETE FROM `Video`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  public OnDataBaseAction dataBaseAction() {
    // Lock-free fast path once the accessor exists; the second null check under the lock stops two
    // threads that both saw null from each creating an instance.
    if (_onDataBaseAction != null) {
      return _onDataBaseAction;
    } else {
      synchronized(this) {
        if(_onDataBaseAction == null) {
          _onDataBaseAction = new OnDataBaseAction_Impl(this);
        }
        return _onDataBaseAction;
      }
    }
  }
}
