/*
 * Room's implementation of AppDatabase for schema version 3. createOpenHelper builds the SQLite
 * helper, whose delegate creates, drops and checks the single table. createInvalidationTracker
 * watches that table, and videoRecordDao lazily builds one VideoRecordLocalDao_Impl. Room calls
 * these methods itself when it builds the database, and checks the identity hash in
 * room_master_table each time the database is opened.
 */
package com.evrinix.module_video.db;

import androidx.annotation.NonNull;
import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.migration.AutoMigrationSpec;
import androidx.room.migration.Migration;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The database class Room looks up by name for AppDatabase: one table VIDEORECORDLOCAL, one row per
 * student, series and season (the key VideoRecordLocalDao_Impl deletes and replaces by).
 */
public final class AppDatabase_Impl extends AppDatabase {
  /**
   * Only episodeId and the text columns may be NULL; the three key columns, positionMs and
   * updateTime are all NOT NULL.
   */
  private static final String CREATE_TABLE = "CREATE TABLE IF NOT EXISTS `VIDEORECORDLOCAL` (`episodeId` INTEGER, `name` TEXT, `seasonId` INTEGER NOT NULL, `seasonName` TEXT, `seriesId` INTEGER NOT NULL, `seriesName` TEXT, `positionMs` INTEGER NOT NULL, `updateTime` INTEGER NOT NULL, `studentId` INTEGER NOT NULL, PRIMARY KEY(`studentId`, `seriesId`, `seasonId`))";
  /**
   * Written into room_master_table on create and given to RoomOpenHelper as both expected hashes;
   * a file that holds a different hash fails Room's identity check when it is opened.
   */
  private static final String IDENTITY_HASH = "video_record_local_v3";

  /**
   * volatile so that any thread that sees a non-null value also sees a fully built DAO.
   */
  private volatile VideoRecordLocalDao _videoRecordLocalDao;

  @Override
  @NonNull
  protected SupportSQLiteOpenHelper createOpenHelper(@NonNull DatabaseConfiguration configuration) {
    // 3 is the schema version that Room compares with the database file's version when opening it.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(3) {
      @Override
      public void createAllTables(@NonNull SupportSQLiteDatabase db) {
        db.execSQL(CREATE_TABLE);
        // room_master_table holds row 42 with the identity hash that later opens compare against.
        db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '" + IDENTITY_HASH + "')");
      }

      @Override
      public void dropAllTables(@NonNull SupportSQLiteDatabase db) {
        // Only the data table is dropped; room_master_table stays, and createAllTables overwrites
        // its row.
        db.execSQL("DROP TABLE IF EXISTS `VIDEORECORDLOCAL`");
      }

      @Override
      public void onCreate(@NonNull SupportSQLiteDatabase db) {
      }

      @Override
      public void onOpen(@NonNull SupportSQLiteDatabase db) {
        // Sets up change tracking on every open, so observers of VIDEORECORDLOCAL are told when it
        // changes.
        internalInitInvalidationTracker(db);
      }

      @Override
      @NonNull
      public RoomOpenHelper.ValidationResult onValidateSchema(@NonNull SupportSQLiteDatabase db) {
        final TableInfo existing = TableInfo.read(db, "VIDEORECORDLOCAL");
        // The table counts as valid when it has exactly 9 columns; column names and types are not
        // compared.
        final boolean valid = existing.columns.size() == 9;
        return new RoomOpenHelper.ValidationResult(valid, valid ? null : "VIDEORECORDLOCAL: " + existing);
      }
    }, IDENTITY_HASH, IDENTITY_HASH);
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name).callback(_openCallback).build();
    return configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
  }

  @Override
  @NonNull
  protected InvalidationTracker createInvalidationTracker() {
    // No shadow tables or views are declared; only VIDEORECORDLOCAL is tracked.
    return new InvalidationTracker(this, new HashMap<String, String>(0), new HashMap<String, Set<String>>(0), "VIDEORECORDLOCAL");
  }

  @Override
  public void clearAllTables() {
    // Deletes the rows but keeps the table. endTransaction in finally closes the transaction even
    // if DELETE throws, and without setTransactionSuccessful the delete is rolled back.
    final SupportSQLiteDatabase _db = getOpenHelper().getWritableDatabase();
    try {
      beginTransaction();
      _db.execSQL("DELETE FROM `VIDEORECORDLOCAL`");
      setTransactionSuccessful();
    } finally {
      endTransaction();
    }
  }

  @Override
  @NonNull
  protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
    final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<>();
    // Room checks that every type converter this DAO needs has been supplied.
    _typeConvertersMap.put(VideoRecordLocalDao.class, VideoRecordLocalDao_Impl.getRequiredConverters());
    return _typeConvertersMap;
  }

  @Override
  @NonNull
  public Set<Class<? extends AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
    // This schema declares no auto-migrations.
    return new HashSet<>();
  }

  @Override
  @NonNull
  public List<Migration> getAutoMigrations(@NonNull Map<Class<? extends AutoMigrationSpec>, AutoMigrationSpec> autoMigrationSpecs) {
    return new ArrayList<>();
  }

  @Override
  public VideoRecordLocalDao videoRecordDao() {
    // Double-checked creation: the first read avoids the lock once the DAO exists, and the second
    // read, under the lock, ensures that only one DAO is built.
    if (_videoRecordLocalDao != null) {
      return _videoRecordLocalDao;
    }
    synchronized (this) {
      if (_videoRecordLocalDao == null) {
        _videoRecordLocalDao = new VideoRecordLocalDao_Impl(this);
      }
      return _videoRecordLocalDao;
    }
  }
}
