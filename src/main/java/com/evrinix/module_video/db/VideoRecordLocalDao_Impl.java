/*
 * Stores local video progress with Room, one row per student, series and season, holding episode,
 * names, position and update time. Inserts use INSERT OR REPLACE inside a transaction wrapped in a
 * Completable. Deletes run at once on the calling thread, for one student, series and season or
 * for all of a student's rows. The two lookups return a Single that maps the first row and errors
 * when nothing matches. The six-argument insert goes to the interface's default body.
 */
package com.evrinix.module_video.db;

import android.database.Cursor;

import androidx.room.EmptyResultSetException;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.RxRoom;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import io.reactivex.Completable;
import io.reactivex.Single;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

@SuppressWarnings({"unchecked", "deprecation"})
public final class VideoRecordLocalDao_Impl implements VideoRecordLocalDao {
  // Every statement runs against this database, which also provides the transaction calls used
  // below.
  private final RoomDatabase __db;

  // Reusable insert statement whose nine bound values follow the column order written in its
  // query.
  private final EntityInsertionAdapter<VideoRecordLocal> __insertionAdapterOfVideoRecordLocal;

  // Matches only studentId, seriesId and seasonId, which Room treats as the entity key for
  // deletes, so other fields of the passed record are ignored.
  private final EntityDeletionOrUpdateAdapter<VideoRecordLocal> __deletionAdapterOfVideoRecordLocal;

  // Compiled once and shared, so each acquire must be paired with a release before the statement
  // can be reused.
  private final SharedSQLiteStatement __preparedStmtOfDeleteRecordsByStudent;

  public VideoRecordLocalDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfVideoRecordLocal = new EntityInsertionAdapter<VideoRecordLocal>(__db) {
      @Override
      public String createQuery() {
        // OR REPLACE makes saving progress for an existing student, series and season overwrite
        // the older row instead of failing.
        return "INSERT OR REPLACE INTO `VIDEORECORDLOCAL` (`episodeId`,`name`,`seasonId`,`seasonName`,`seriesId`,`seriesName`,`positionMs`,`updateTime`,`studentId`) VALUES (?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, VideoRecordLocal value) {
        // Nullable fields bind an explicit NULL, while primitive fields always bind a number.
        // Indexes are 1-based and follow the column list.
        if (value.getEpisodeId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindLong(1, value.getEpisodeId());
        }
        if (value.getName() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getName());
        }
        stmt.bindLong(3, value.getSeasonId());
        if (value.getSeasonName() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getSeasonName());
        }
        stmt.bindLong(5, value.getSeriesId());
        if (value.getSeriesName() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getSeriesName());
        }
        // Position and update time bind as longs; for example, a position of 90500 ms is stored as
        // 90500.
        stmt.bindLong(7, value.getPositionMs());
        stmt.bindLong(8, value.getUpdateTime());
        stmt.bindLong(9, value.getStudentId());
      }
    };
    this.__deletionAdapterOfVideoRecordLocal = new EntityDeletionOrUpdateAdapter<VideoRecordLocal>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `VIDEORECORDLOCAL` WHERE `studentId` = ? AND `seriesId` = ? AND `seasonId` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, VideoRecordLocal value) {
        // The bind order must match the WHERE clause: studentId first, then seriesId, then
        // seasonId.
        stmt.bindLong(1, value.getStudentId());
        stmt.bindLong(2, value.getSeriesId());
        stmt.bindLong(3, value.getSeasonId());
      }
    };
    this.__preparedStmtOfDeleteRecordsByStudent = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM VIDEORECORDLOCAL WHERE studentId = ?";
        return _query;
      }
    };
  }

  @Override
  public Completable insertVideoRecord(final VideoRecordLocal videoRecordLocal) {
    // Nothing is written until the Completable is subscribed, and the work runs on the subscribing
    // thread.
    return Completable.fromCallable(new Callable<Void>() {
      @Override
      public Void call() throws Exception {
        // The transaction commits only if setTransactionSuccessful is reached. If insert throws,
        // that call is skipped and endTransaction rolls the transaction back.
        __db.beginTransaction();
        try {
          __insertionAdapterOfVideoRecordLocal.insert(videoRecordLocal);
          __db.setTransactionSuccessful();
          return null;
        } finally {
          __db.endTransaction();
        }
      }
    });
  }

  @Override
  public void delete(final VideoRecordLocal videoRecordLocal) {
    __db.assertNotSuspendingTransaction();
    // Runs synchronously, so the caller decides the thread. A record with no matching row simply
    // deletes nothing.
    __db.beginTransaction();
    try {
      __deletionAdapterOfVideoRecordLocal.handle(videoRecordLocal);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteRecordsByStudent(final String studentId) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteRecordsByStudent.acquire();
    // A null id binds NULL, and because "= NULL" never matches in SQL, no rows are deleted.
    if (studentId == null) {
      _stmt.bindNull(1);
    } else {
      _stmt.bindString(1, studentId);
    }
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      // Releasing in finally returns the shared statement even when the delete throws, so later
      // calls can acquire it again.
      __preparedStmtOfDeleteRecordsByStudent.release(_stmt);
    }
  }

  @Override
  public Single<VideoRecordLocal> findRecordBySeries(final int studentId, final int videoSeriesId) {
    // Returns only the newest row for the series; for example, with rows whose updateTime is 100
    // and 250, the 250 row comes back.
    final String _sql = "SELECT * FROM VIDEORECORDLOCAL WHERE studentId = ? AND seriesId = ? ORDER BY updateTime DESC LIMIT 1";
    // Arguments are bound now, but the query only runs when the Single is subscribed.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, studentId);
    _argIndex = 2;
    _statement.bindLong(_argIndex, videoSeriesId);
    // The callable runs on each subscription. An empty result is thrown as
    // EmptyResultSetException, which reaches the subscriber as onError, because a Single cannot
    // emit null.
    return RxRoom.createSingle(new Callable<VideoRecordLocal>() {
      @Override
      public VideoRecordLocal call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // Columns are looked up by name, so their order in the table does not matter; a missing
          // column throws.
          final int _cursorIndexOfEpisodeId = CursorUtil.getColumnIndexOrThrow(_cursor, "episodeId");
          final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
          final int _cursorIndexOfSeasonId = CursorUtil.getColumnIndexOrThrow(_cursor, "seasonId");
          final int _cursorIndexOfSeasonName = CursorUtil.getColumnIndexOrThrow(_cursor, "seasonName");
          final int _cursorIndexOfSeriesId = CursorUtil.getColumnIndexOrThrow(_cursor, "seriesId");
          final int _cursorIndexOfSeriesName = CursorUtil.getColumnIndexOrThrow(_cursor, "seriesName");
          final int _cursorIndexOfPositionMs = CursorUtil.getColumnIndexOrThrow(_cursor, "positionMs");
          final int _cursorIndexOfUpdateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "updateTime");
          final int _cursorIndexOfStudentId = CursorUtil.getColumnIndexOrThrow(_cursor, "studentId");
          final VideoRecordLocal _result;
          // Only the first row of the cursor is read; with LIMIT 1 there is at most one.
          if(_cursor.moveToFirst()) {
            final Integer _tmpEpisodeId;
            if (_cursor.isNull(_cursorIndexOfEpisodeId)) {
              _tmpEpisodeId = null;
            } else {
              _tmpEpisodeId = _cursor.getInt(_cursorIndexOfEpisodeId);
            }
            final String _tmpName;
            if (_cursor.isNull(_cursorIndexOfName)) {
              _tmpName = null;
            } else {
              _tmpName = _cursor.getString(_cursorIndexOfName);
            }
            final int _tmpSeasonId;
            _tmpSeasonId = _cursor.getInt(_cursorIndexOfSeasonId);
            final String _tmpSeasonName;
            if (_cursor.isNull(_cursorIndexOfSeasonName)) {
              _tmpSeasonName = null;
            } else {
              _tmpSeasonName = _cursor.getString(_cursorIndexOfSeasonName);
            }
            final int _tmpSeriesId;
            _tmpSeriesId = _cursor.getInt(_cursorIndexOfSeriesId);
            final String _tmpSeriesName;
            if (_cursor.isNull(_cursorIndexOfSeriesName)) {
              _tmpSeriesName = null;
            } else {
              _tmpSeriesName = _cursor.getString(_cursorIndexOfSeriesName);
            }
            final long _tmpPositionMs;
            _tmpPositionMs = _cursor.getLong(_cursorIndexOfPositionMs);
            final long _tmpUpdateTime;
            _tmpUpdateTime = _cursor.getLong(_cursorIndexOfUpdateTime);
            final int _tmpStudentId;
            _tmpStudentId = _cursor.getInt(_cursorIndexOfStudentId);
            _result = new VideoRecordLocal(_tmpEpisodeId,_tmpName,_tmpSeasonId,_tmpSeasonName,_tmpSeriesId,_tmpSeriesName,_tmpPositionMs,_tmpUpdateTime,_tmpStudentId);
          } else {
            _result = null;
          }
          // A missing row becomes an exception whose message includes the SQL text, which makes an
          // empty lookup easy to identify in logs.
          if (_result == null) {
            throw new EmptyResultSetException("Query returned empty result set: " + _statement.getSql());
          }
          return _result;
        } finally {
          // The cursor closes whether mapping succeeds or throws.
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        // The pooled query is returned only at finalization, because the Single may run it again
        // on each new subscription.
        _statement.release();
      }
    });
  }

  @Override
  public Single<VideoRecordLocal> findRecordBySeason(final int studentId, final int videoSeriesId,
      final int videoSeasonId) {
    // There is no ORDER BY or LIMIT here; all three key columns are matched and the first returned
    // row is used, mapped the same way as in findRecordBySeries.
    final String _sql = "SELECT * FROM VIDEORECORDLOCAL WHERE studentId = ? AND seriesId = ? AND seasonId = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 3);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, studentId);
    _argIndex = 2;
    _statement.bindLong(_argIndex, videoSeriesId);
    _argIndex = 3;
    _statement.bindLong(_argIndex, videoSeasonId);
    return RxRoom.createSingle(new Callable<VideoRecordLocal>() {
      @Override
      public VideoRecordLocal call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfEpisodeId = CursorUtil.getColumnIndexOrThrow(_cursor, "episodeId");
          final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
          final int _cursorIndexOfSeasonId = CursorUtil.getColumnIndexOrThrow(_cursor, "seasonId");
          final int _cursorIndexOfSeasonName = CursorUtil.getColumnIndexOrThrow(_cursor, "seasonName");
          final int _cursorIndexOfSeriesId = CursorUtil.getColumnIndexOrThrow(_cursor, "seriesId");
          final int _cursorIndexOfSeriesName = CursorUtil.getColumnIndexOrThrow(_cursor, "seriesName");
          final int _cursorIndexOfPositionMs = CursorUtil.getColumnIndexOrThrow(_cursor, "positionMs");
          final int _cursorIndexOfUpdateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "updateTime");
          final int _cursorIndexOfStudentId = CursorUtil.getColumnIndexOrThrow(_cursor, "studentId");
          final VideoRecordLocal _result;
          if(_cursor.moveToFirst()) {
            final Integer _tmpEpisodeId;
            if (_cursor.isNull(_cursorIndexOfEpisodeId)) {
              _tmpEpisodeId = null;
            } else {
              _tmpEpisodeId = _cursor.getInt(_cursorIndexOfEpisodeId);
            }
            final String _tmpName;
            if (_cursor.isNull(_cursorIndexOfName)) {
              _tmpName = null;
            } else {
              _tmpName = _cursor.getString(_cursorIndexOfName);
            }
            final int _tmpSeasonId;
            _tmpSeasonId = _cursor.getInt(_cursorIndexOfSeasonId);
            final String _tmpSeasonName;
            if (_cursor.isNull(_cursorIndexOfSeasonName)) {
              _tmpSeasonName = null;
            } else {
              _tmpSeasonName = _cursor.getString(_cursorIndexOfSeasonName);
            }
            final int _tmpSeriesId;
            _tmpSeriesId = _cursor.getInt(_cursorIndexOfSeriesId);
            final String _tmpSeriesName;
            if (_cursor.isNull(_cursorIndexOfSeriesName)) {
              _tmpSeriesName = null;
            } else {
              _tmpSeriesName = _cursor.getString(_cursorIndexOfSeriesName);
            }
            final long _tmpPositionMs;
            _tmpPositionMs = _cursor.getLong(_cursorIndexOfPositionMs);
            final long _tmpUpdateTime;
            _tmpUpdateTime = _cursor.getLong(_cursorIndexOfUpdateTime);
            final int _tmpStudentId;
            _tmpStudentId = _cursor.getInt(_cursorIndexOfStudentId);
            _result = new VideoRecordLocal(_tmpEpisodeId,_tmpName,_tmpSeasonId,_tmpSeasonName,_tmpSeriesId,_tmpSeriesName,_tmpPositionMs,_tmpUpdateTime,_tmpStudentId);
          } else {
            _result = null;
          }
          if (_result == null) {
            throw new EmptyResultSetException("Query returned empty result set: " + _statement.getSql());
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
  public Completable insert(final int studentId, final int videoSeriesId, final int videoSeasonId,
      final int videoEpisodeId, final long videoPosition, final long timestampMs) {
    // Kotlin interfaces expose default method bodies to Java through DefaultImpls. This call sends
    // the six-argument insert to that body, with this DAO as the receiver.
    return VideoRecordLocalDao.DefaultImpls.insert(this, studentId, videoSeriesId, videoSeasonId, videoEpisodeId,
        videoPosition, timestampMs);
  }

  // Returns an empty list because every column maps to a primitive, a boxed Integer or a String,
  // so no type converters are needed.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
