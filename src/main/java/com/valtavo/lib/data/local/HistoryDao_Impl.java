/*
 * Stores and reads History rows in the history table through Room, written by hand in the form
 * of VpnDao_Impl. Reads give the newest connection first.
 */
package com.valtavo.lib.data.local;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.RxRoom;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.valtavo.lib.data.pojo.History;

import io.reactivex.internal.operators.flowable.FlowableFlatMapMaybe;
import io.reactivex.internal.operators.single.SingleCreate;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * HistoryDao backed by the database passed in. All inserts share one adapter, and both reads turn
 * rows into History objects through readRows.
 */
public final class HistoryDao_Impl implements HistoryDao {
  /**
   * Both loadHistory and observeHistory use this one query, so changing its filter or order
   * changes both reads.
   */
  private static final String SELECT_ALL = "SELECT * FROM history ORDER BY time DESC";

  public final RoomDatabase database;

  /**
   * Built once in the constructor and reused for every insert, each of which binds one History at
   * a time through bind().
   */
  public final EntityInsertionAdapter<History> insertionAdapter;

  public HistoryDao_Impl(VpnDB __db) {
    this.database = __db;
    this.insertionAdapter = new EntityInsertionAdapter<History>(__db) {
      @Override
      public String createQuery() {
        // id 0 is bound as NULL, so the table gives the row its id.
        return "INSERT OR ABORT INTO `history` (`id`,`name`,`country`,`ip`,`type`,`time`) VALUES (nullif(?, 0),?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, History value) {
        // Bind indexes must follow the column order in createQuery: 1 id, 2 name, 3 country, 4 ip,
        // 5 type, 6 time. A non-zero id is stored as given. If that id already exists, OR ABORT
        // makes the insert throw.
        stmt.bindLong(1, value.getId());
        // bindString is never given null. Each nullable text column is bound as NULL instead, and
        // readRows turns NULL back into null.
        if (value.getName() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getName());
        }
        if (value.getCountry() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getCountry());
        }
        if (value.getIp() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getIp());
        }
        if (value.getType() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getType());
        }
        // time is a primitive long and the column is NOT NULL, so it needs no null branch.
        stmt.bindLong(6, value.getTime());
      }
    };
  }

  @Override
  public void insertAll(final List<History> list) {
    database.assertNotSuspendingTransaction();
    // The whole list goes in one transaction. If any row fails, for example on a duplicate id, the
    // exception leaves before setTransactionSuccessful, so none of the list is kept.
    database.beginTransaction();
    try {
      insertionAdapter.insert(list);
      database.setTransactionSuccessful();
    } finally {
      // If setTransactionSuccessful was never reached, ending the transaction rolls back every row
      // of this call.
      database.endTransaction();
    }
  }

  @Override
  public SingleCreate loadHistory() {
    // The query has no arguments. This one acquired statement is reused each time the returned
    // Single is subscribed.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(SELECT_ALL, 0);
    // The callable runs on subscribe and emits the current rows. An empty table gives an empty
    // list.
    return (SingleCreate) RxRoom.createSingle(new Callable<List<History>>() {
      @Override
      public List<History> call() throws Exception {
        return readRows(_statement);
      }

      // The pooled statement goes back to Room only when the callable is collected, not after each
      // run, because repeated subscriptions still need it.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  @Override
  public FlowableFlatMapMaybe observeHistory() {
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(SELECT_ALL, 0);
    // Room runs the callable again whenever the history table changes. It learns of changes
    // through the invalidation tracker, which VpnDB_Impl builds with "history" among its tables.
    return (FlowableFlatMapMaybe) RxRoom.createFlowable(database, new String[]{"history"}, new Callable<List<History>>() {
      @Override
      public List<History> call() throws Exception {
        return readRows(_statement);
      }

      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  private List<History> readRows(RoomSQLiteQuery statement) {
    final Cursor _cursor = DBUtil.query(database, statement, false);
    try {
      // Looking columns up by name and throwing when one is missing makes a schema mismatch fail
      // loudly instead of reading the wrong column.
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfCountry = CursorUtil.getColumnIndexOrThrow(_cursor, "country");
      final int _cursorIndexOfIp = CursorUtil.getColumnIndexOrThrow(_cursor, "ip");
      final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
      final int _cursorIndexOfTime = CursorUtil.getColumnIndexOrThrow(_cursor, "time");
      // Sized from the row count, so the list is filled without growing. An empty result gives an
      // empty list, never null.
      final List<History> _result = new ArrayList<History>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final History _item = new History(
            _cursor.isNull(_cursorIndexOfName) ? null : _cursor.getString(_cursorIndexOfName),
            _cursor.isNull(_cursorIndexOfCountry) ? null : _cursor.getString(_cursorIndexOfCountry),
            _cursor.isNull(_cursorIndexOfIp) ? null : _cursor.getString(_cursorIndexOfIp),
            _cursor.isNull(_cursorIndexOfType) ? null : _cursor.getString(_cursorIndexOfType),
            _cursor.getLong(_cursorIndexOfTime));
        // History takes no id in its constructor, so the table's id is set afterwards.
        _item.setId(_cursor.getLong(_cursorIndexOfId));
        _result.add(_item);
      }
      return _result;
    } finally {
      // Closed in finally, so the cursor is released even when a column lookup throws.
      _cursor.close();
    }
  }
}
