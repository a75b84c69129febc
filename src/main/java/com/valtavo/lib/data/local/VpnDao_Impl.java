/*
 * Stores and reads VPN server rows in the servers table through Room. The constructor builds one
 * insertion adapter and a set of fixed SQL statements once, and each write method reuses its
 * statement. Each write calls assertNotSuspendingTransaction, acquires the statement and binds it,
 * then begins a transaction and executes. It calls setTransactionSuccessful only if execution
 * returned and endTransaction in a finally, then releases the statement. Reads build Server objects column by column, and StatusConvector
 * and SignalConverter turn the stored text back into objects, so those converters must read what
 * they wrote.
 */
package com.valtavo.lib.data.local;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.RxRoom;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.valtavo.lib.data.local.converter.SignalConverter;
import com.valtavo.lib.data.local.converter.StatusConvector;
import com.valtavo.lib.data.pojo.Server;
import com.valtavo.lib.data.pojo.Signal;

import io.reactivex.internal.operators.completable.CompletableFromCallable;
import io.reactivex.internal.operators.flowable.FlowableFlatMapMaybe;
import io.reactivex.internal.operators.single.SingleCreate;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

public final class VpnDao_Impl implements VpnDao {
  /**
   * Shared by every write and read; all the statements below are created against this same
   * database.
   */
  public final RoomDatabase database;

  /**
   * Used only by insertServers; the SQL from createQuery and the bind method below together fix
   * which Server getter lands in which column.
   */
  public final EntityInsertionAdapter<Server> insertionAdapter;

  /**
   * Each of these statement fields holds one fixed SQL text built once in the constructor. Every
   * write method binds the same slots on it each time, with the changed value at index 1 and the
   * ip at index 2.
   */
  public final SharedSQLiteStatement deleteByIpStatement;

  public final SharedSQLiteStatement updateSignalStatement;

  public final SharedSQLiteStatement updatePingStatement;

  public final SharedSQLiteStatement updatePositionStatement;

  public final SharedSQLiteStatement updateTypesStatement;

  public final SharedSQLiteStatement updatePositionSsStatement;

  public final SharedSQLiteStatement updatePositionWgStatement;

  /**
   * Shared by deleteAll and clearAllServers, the only two methods that empty the whole table.
   */
  public final SharedSQLiteStatement deleteAllStatement;

  /**
   * Takes the VpnDB so that each adapter and statement is tied to it; only the SQL text differs
   * between them.
   */
  public VpnDao_Impl(VpnDB __db) {
    this.database = __db;
    this.insertionAdapter = new EntityInsertionAdapter<Server>(__db) {
      @Override
      public String createQuery() {
        // INSERT OR REPLACE makes a row that clashes with an existing row on a unique or primary
        // key replace that row rather than fail, so inserting a refreshed server list overwrites
        // matching rows in place. The fifteen placeholders follow the column list left to right,
        // and bind must use the same index for each column. Adding a column means extending this
        // list and bind together.
        return "INSERT OR REPLACE INTO `servers` (`name`,`status`,`signal`,`flag_url`,`ip`,`map_url`,`ping`,`country`,`type`,`types`,`local`,`position`,`position_ss`,`position_wg`,`services`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Server value) {
        if (value.getName() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getName());
        }
        // Status is stored as the text that StatusConvector.fromObject returns, and a null result
        // becomes NULL. findServerByIp and the type queries decode it with
        // StatusConvector.fromString.
        final String _tmp = StatusConvector.fromObject(value.getStatus());
        if (_tmp == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, _tmp);
        }
        // Signal uses the same scheme through SignalConverter, which updateSignal also calls, so a
        // signal written by either path decodes the same way.
        final String _tmp_1 = SignalConverter.fromObject(value.getSignal());
        if (_tmp_1 == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, _tmp_1);
        }
        if (value.getFlagUrl() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getFlagUrl());
        }
        if (value.getIp() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getIp());
        }
        if (value.getMapUrl() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getMapUrl());
        }
        // The float ping is widened to double for binding and narrowed back with getFloat on read.
        stmt.bindDouble(7, value.getPing());
        if (value.getCountry() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getCountry());
        }
        // Index 9 holds the integer type. Index 10 holds the types text that getServersByType
        // matches with LIKE, so a server saved with null types is never returned by those queries.
        stmt.bindLong(9, value.getType());
        if (value.getTypes() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.getTypes());
        }
        stmt.bindLong(11, value.getLocal());
        stmt.bindLong(12, value.getPosition());
        // The three position columns are separate sort keys: position for openvpn, position_ss for
        // ss and position_wg for wg in getServersByType.
        stmt.bindLong(13, value.getPositionSS());
        stmt.bindLong(14, value.getPositionWG());
        if (value.getServices() == null) {
          stmt.bindNull(15);
        } else {
          stmt.bindString(15, value.getServices());
        }
      }
    };
    this.deleteByIpStatement = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM servers WHERE ip = ?";
        return _query;
      }
    };
    // Placeholder 1 takes the converted signal and placeholder 2 takes the ip, matching the bind
    // order in updateSignal.
    this.updateSignalStatement = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "UPDATE servers SET signal=? WHERE ip = ?";
        return _query;
      }
    };
    // Only the ping column changes; the rest of the row stays as it was inserted.
    this.updatePingStatement = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "UPDATE servers SET ping=? WHERE ip = ?";
        return _query;
      }
    };
    // No method of this DAO uses this statement
    new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "UPDATE servers SET status=? WHERE ip = ?";
        return _query;
      }
    };
    // Updates position, the openvpn sort key; the ss and wg keys have their own statements below.
    this.updatePositionStatement = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "UPDATE servers SET position=? WHERE ip = ?";
        return _query;
      }
    };
    // Rewriting types changes which type filters a server passes in getServersByType, since that
    // query matches on this column.
    this.updateTypesStatement = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "UPDATE servers SET types=? WHERE ip = ?";
        return _query;
      }
    };
    this.updatePositionSsStatement = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "UPDATE servers SET position_ss=? WHERE ip = ?";
        return _query;
      }
    };
    this.updatePositionWgStatement = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "UPDATE servers SET position_wg=? WHERE ip = ?";
        return _query;
      }
    };
    // No WHERE clause: every row of servers is removed.
    this.deleteAllStatement = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM servers";
        return _query;
      }
    };
  }

  @Override
  public void insertServers(final List<Server> servers) {
    database.assertNotSuspendingTransaction();
    // The whole list goes through the adapter inside one transaction, so it is marked successful
    // only when every insert returned; endTransaction runs in the finally even after a throw.
    database.beginTransaction();
    try {
      insertionAdapter.insert(servers);
      database.setTransactionSuccessful();
    } finally {
      database.endTransaction();
    }
  }

  @Override
  public void deleteByIp(final String ip) {
    database.assertNotSuspendingTransaction();
    // The statement is acquired before binding and released in the outer finally, so it returns
    // even if beginTransaction or the delete throws.
    final SupportSQLiteStatement _stmt = deleteByIpStatement.acquire();
    // A null ip is bound as NULL, and since ip = NULL is never true in SQL, such a call deletes no
    // rows.
    if (ip == null) {
      _stmt.bindNull(1);
    } else {
      _stmt.bindString(1, ip);
    }
    try {
      database.beginTransaction();
      try {
        // The affected-row count from executeUpdateDelete is dropped, so deleting an ip that is
        // not stored passes silently.
        _stmt.executeUpdateDelete();
        database.setTransactionSuccessful();
      } finally {
        database.endTransaction();
      }
    } finally {
      deleteByIpStatement.release(_stmt);
    }
  }

  @Override
  public void updateSignal(final Signal signal, final String ip) {
    database.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = updateSignalStatement.acquire();
    // The same converter as the insertion adapter turns the signal into text, so findServerByIp
    // reads it back just as it reads an inserted signal. A null result writes NULL.
    final String _tmp = SignalConverter.fromObject(signal);
    if (_tmp == null) {
      _stmt.bindNull(1);
    } else {
      _stmt.bindString(1, _tmp);
    }
    if (ip == null) {
      _stmt.bindNull(2);
    } else {
      _stmt.bindString(2, ip);
    }
    try {
      database.beginTransaction();
      try {
        _stmt.executeUpdateDelete();
        database.setTransactionSuccessful();
      } finally {
        database.endTransaction();
      }
    } finally {
      updateSignalStatement.release(_stmt);
    }
  }

  @Override
  public void updatePing(final String ip, final float ping) {
    database.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = updatePingStatement.acquire();
    // ping goes to index 1 and ip to index 2 even though the parameters arrive in the opposite
    // order, because the placeholder order in the SQL decides.
    _stmt.bindDouble(1, ping);
    if (ip == null) {
      _stmt.bindNull(2);
    } else {
      _stmt.bindString(2, ip);
    }
    try {
      database.beginTransaction();
      try {
        _stmt.executeUpdateDelete();
        database.setTransactionSuccessful();
      } finally {
        database.endTransaction();
      }
    } finally {
      updatePingStatement.release(_stmt);
    }
  }

  @Override
  public void updatePosition(final int position, final String ip) {
    database.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = updatePositionStatement.acquire();
    // The position is bound as a long; with no row for the ip the update affects nothing and
    // raises no error.
    _stmt.bindLong(1, position);
    if (ip == null) {
      _stmt.bindNull(2);
    } else {
      _stmt.bindString(2, ip);
    }
    try {
      database.beginTransaction();
      try {
        _stmt.executeUpdateDelete();
        database.setTransactionSuccessful();
      } finally {
        database.endTransaction();
      }
    } finally {
      updatePositionStatement.release(_stmt);
    }
  }

  @Override
  public void updateTypes(final String types, final String ip) {
    database.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = updateTypesStatement.acquire();
    // A null types is written as NULL, which keeps that server out of every getServersByType and
    // observeServersByType result, because NULL LIKE anything is never true.
    if (types == null) {
      _stmt.bindNull(1);
    } else {
      _stmt.bindString(1, types);
    }
    if (ip == null) {
      _stmt.bindNull(2);
    } else {
      _stmt.bindString(2, ip);
    }
    try {
      database.beginTransaction();
      try {
        _stmt.executeUpdateDelete();
        database.setTransactionSuccessful();
      } finally {
        database.endTransaction();
      }
    } finally {
      updateTypesStatement.release(_stmt);
    }
  }

  @Override
  public void updatePositionSs(final int position, final String ip) {
    database.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = updatePositionSsStatement.acquire();
    // Sets the key that orders results when getServersByType is called with 'ss'; for example,
    // rows with positions 1 and 3 come back with the 1 first.
    _stmt.bindLong(1, position);
    if (ip == null) {
      _stmt.bindNull(2);
    } else {
      _stmt.bindString(2, ip);
    }
    try {
      database.beginTransaction();
      try {
        _stmt.executeUpdateDelete();
        database.setTransactionSuccessful();
      } finally {
        database.endTransaction();
      }
    } finally {
      updatePositionSsStatement.release(_stmt);
    }
  }

  @Override
  public void updatePositionWg(final int position, final String ip) {
    database.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = updatePositionWgStatement.acquire();
    // Sets the key for 'wg' ordering. Every row has a value here, since the insert always binds it
    // and the migration added the column with default 0.
    _stmt.bindLong(1, position);
    if (ip == null) {
      _stmt.bindNull(2);
    } else {
      _stmt.bindString(2, ip);
    }
    try {
      database.beginTransaction();
      try {
        _stmt.executeUpdateDelete();
        database.setTransactionSuccessful();
      } finally {
        database.endTransaction();
      }
    } finally {
      updatePositionWgStatement.release(_stmt);
    }
  }

  @Override
  public void deleteAll() {
    // Follows the same order of calls as the single-row writes, with nothing to bind;
    // clearAllServers runs this same statement inside a Completable.
    database.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = deleteAllStatement.acquire();
    try {
      database.beginTransaction();
      try {
        _stmt.executeUpdateDelete();
        database.setTransactionSuccessful();
      } finally {
        database.endTransaction();
      }
    } finally {
      deleteAllStatement.release(_stmt);
    }
  }

  @Override
  public Server findServerByIp(final String ip) {
    // LIMIT 1 returns at most one row; if several rows share an ip, this SQL does not fix which
    // one comes back.
    final String _sql = "SELECT * FROM servers WHERE ip = ? LIMIT 1";
    // The 1 here equals the number of placeholders in the SQL; the type queries pass 4 for their
    // four.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null ip binds NULL, which matches no row, so the method then returns null.
    if (ip == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, ip);
    }
    database.assertNotSuspendingTransaction();
    // The cursor is closed and the query released in the finally, on both the found and the
    // not-found paths.
    final Cursor _cursor = DBUtil.query(database, _statement, false);
    try {
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
      final int _cursorIndexOfSignal = CursorUtil.getColumnIndexOrThrow(_cursor, "signal");
      final int _cursorIndexOfFlagUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "flag_url");
      final int _cursorIndexOfIp = CursorUtil.getColumnIndexOrThrow(_cursor, "ip");
      final int _cursorIndexOfMapUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "map_url");
      final int _cursorIndexOfPing = CursorUtil.getColumnIndexOrThrow(_cursor, "ping");
      final int _cursorIndexOfCountry = CursorUtil.getColumnIndexOrThrow(_cursor, "country");
      final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
      final int _cursorIndexOfTypes = CursorUtil.getColumnIndexOrThrow(_cursor, "types");
      final int _cursorIndexOfLocal = CursorUtil.getColumnIndexOrThrow(_cursor, "local");
      final int _cursorIndexOfPosition = CursorUtil.getColumnIndexOrThrow(_cursor, "position");
      final int _cursorIndexOfPositionSS = CursorUtil.getColumnIndexOrThrow(_cursor, "position_ss");
      final int _cursorIndexOfPositionWG = CursorUtil.getColumnIndexOrThrow(_cursor, "position_wg");
      final int _cursorIndexOfServices = CursorUtil.getColumnIndexOrThrow(_cursor, "services");
      final Server _result;
      // With no matching row, moveToFirst is false and the result is null, so callers must check
      // before using it.
      if (_cursor.moveToFirst()) {
        _result = new Server();
        final String _tmpName;
        if (_cursor.isNull(_cursorIndexOfName)) {
          _tmpName = null;
        } else {
          _tmpName = _cursor.getString(_cursorIndexOfName);
        }
        _result.setName(_tmpName);
        final String _tmp;
        if (_cursor.isNull(_cursorIndexOfStatus)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getString(_cursorIndexOfStatus);
        }
        // Status text is decoded by StatusConvector.fromString, and a NULL column reaches it as
        // null.
        _result.setStatus(StatusConvector.fromString(_tmp));
        final String _tmp_1;
        if (_cursor.isNull(_cursorIndexOfSignal)) {
          _tmp_1 = null;
        } else {
          _tmp_1 = _cursor.getString(_cursorIndexOfSignal);
        }
        _result.setSignal(SignalConverter.fromString(_tmp_1));
        final String _tmpFlagUrl;
        if (_cursor.isNull(_cursorIndexOfFlagUrl)) {
          _tmpFlagUrl = null;
        } else {
          _tmpFlagUrl = _cursor.getString(_cursorIndexOfFlagUrl);
        }
        _result.setFlagUrl(_tmpFlagUrl);
        final String _tmpIp;
        if (_cursor.isNull(_cursorIndexOfIp)) {
          _tmpIp = null;
        } else {
          _tmpIp = _cursor.getString(_cursorIndexOfIp);
        }
        _result.setIp(_tmpIp);
        final String _tmpMapUrl;
        if (_cursor.isNull(_cursorIndexOfMapUrl)) {
          _tmpMapUrl = null;
        } else {
          _tmpMapUrl = _cursor.getString(_cursorIndexOfMapUrl);
        }
        _result.setMapUrl(_tmpMapUrl);
        final float _tmpPing;
        // Numeric columns are read without a null check because the insert always binds a number
        // for them.
        _tmpPing = _cursor.getFloat(_cursorIndexOfPing);
        _result.setPing(_tmpPing);
        final String _tmpCountry;
        if (_cursor.isNull(_cursorIndexOfCountry)) {
          _tmpCountry = null;
        } else {
          _tmpCountry = _cursor.getString(_cursorIndexOfCountry);
        }
        _result.setCountry(_tmpCountry);
        final int _tmpType;
        // type is the integer column, separate from the types text read just below.
        _tmpType = _cursor.getInt(_cursorIndexOfType);
        _result.setType(_tmpType);
        final String _tmpTypes;
        if (_cursor.isNull(_cursorIndexOfTypes)) {
          _tmpTypes = null;
        } else {
          _tmpTypes = _cursor.getString(_cursorIndexOfTypes);
        }
        _result.setTypes(_tmpTypes);
        final int _tmpLocal;
        _tmpLocal = _cursor.getInt(_cursorIndexOfLocal);
        _result.setLocal(_tmpLocal);
        final int _tmpPosition;
        _tmpPosition = _cursor.getInt(_cursorIndexOfPosition);
        _result.setPosition(_tmpPosition);
        final int _tmpPositionSS;
        _tmpPositionSS = _cursor.getInt(_cursorIndexOfPositionSS);
        _result.setPositionSS(_tmpPositionSS);
        final int _tmpPositionWG;
        _tmpPositionWG = _cursor.getInt(_cursorIndexOfPositionWG);
        _result.setPositionWG(_tmpPositionWG);
        final String _tmpServices;
        if (_cursor.isNull(_cursorIndexOfServices)) {
          _tmpServices = null;
        } else {
          _tmpServices = _cursor.getString(_cursorIndexOfServices);
        }
        _result.setServices(_tmpServices);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public SingleCreate<List<Server>> getServersByType(final String type) {
    // types LIKE '%' || ? || '%' keeps rows whose types text contains the given type anywhere.
    // Each CASE yields NULL for every row unless its test matches, so only one sort key varies.
    // Example: type 'ss' with rows A (types 'openvpn,ss', position_ss 3), B (types 'ss',
    // position_ss 1) and C (types 'wg') returns B then A, and C is dropped. For any other type
    // every CASE is NULL, and this SQL sets no row order.
    final String _sql = "SELECT * FROM servers WHERE types LIKE '%' || ? || '%' ORDER BY "
        + "CASE WHEN ? = 'openvpn' THEN position END ASC, CASE WHEN ? = 'ss' THEN position_ss END ASC, CASE WHEN ? = 'wg' THEN position_wg END ASC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 4);
    int _argIndex = 1;
    // Each ? is a separate positional slot, so the same type is bound four times: once for LIKE
    // and once for each CASE test.
    _statement.bindString(_argIndex, type);
    _argIndex = 2;
    _statement.bindString(_argIndex, type);
    _argIndex = 3;
    _statement.bindString(_argIndex, type);
    _argIndex = 4;
    _statement.bindString(_argIndex, type);
    // The query runs only when the Callable's call runs, not when this method returns; the bound
    // statement is captured and kept for it.
    return (SingleCreate<List<Server>>) RxRoom.createSingle(new Callable<List<Server>>() {
      @Override
      public List<Server> call() throws Exception {
        final Cursor _cursor = DBUtil.query(database, _statement, false);
        try {
          final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
          final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
          final int _cursorIndexOfSignal = CursorUtil.getColumnIndexOrThrow(_cursor, "signal");
          final int _cursorIndexOfFlagUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "flag_url");
          final int _cursorIndexOfIp = CursorUtil.getColumnIndexOrThrow(_cursor, "ip");
          final int _cursorIndexOfMapUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "map_url");
          final int _cursorIndexOfPing = CursorUtil.getColumnIndexOrThrow(_cursor, "ping");
          final int _cursorIndexOfCountry = CursorUtil.getColumnIndexOrThrow(_cursor, "country");
          final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
          final int _cursorIndexOfTypes = CursorUtil.getColumnIndexOrThrow(_cursor, "types");
          final int _cursorIndexOfLocal = CursorUtil.getColumnIndexOrThrow(_cursor, "local");
          final int _cursorIndexOfPosition = CursorUtil.getColumnIndexOrThrow(_cursor, "position");
          final int _cursorIndexOfPositionSS = CursorUtil.getColumnIndexOrThrow(_cursor, "position_ss");
          final int _cursorIndexOfPositionWG = CursorUtil.getColumnIndexOrThrow(_cursor, "position_wg");
          final int _cursorIndexOfServices = CursorUtil.getColumnIndexOrThrow(_cursor, "services");
          // The list is sized to the row count; no matching rows gives an empty list, never null.
          final List<Server> _result = new ArrayList<Server>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final Server _item;
            _item = new Server();
            final String _tmpName;
            if (_cursor.isNull(_cursorIndexOfName)) {
              _tmpName = null;
            } else {
              _tmpName = _cursor.getString(_cursorIndexOfName);
            }
            _item.setName(_tmpName);
            final String _tmp;
            if (_cursor.isNull(_cursorIndexOfStatus)) {
              _tmp = null;
            } else {
              _tmp = _cursor.getString(_cursorIndexOfStatus);
            }
            _item.setStatus(StatusConvector.fromString(_tmp));
            final String _tmp_1;
            if (_cursor.isNull(_cursorIndexOfSignal)) {
              _tmp_1 = null;
            } else {
              _tmp_1 = _cursor.getString(_cursorIndexOfSignal);
            }
            _item.setSignal(SignalConverter.fromString(_tmp_1));
            final String _tmpFlagUrl;
            if (_cursor.isNull(_cursorIndexOfFlagUrl)) {
              _tmpFlagUrl = null;
            } else {
              _tmpFlagUrl = _cursor.getString(_cursorIndexOfFlagUrl);
            }
            _item.setFlagUrl(_tmpFlagUrl);
            final String _tmpIp;
            if (_cursor.isNull(_cursorIndexOfIp)) {
              _tmpIp = null;
            } else {
              _tmpIp = _cursor.getString(_cursorIndexOfIp);
            }
            _item.setIp(_tmpIp);
            final String _tmpMapUrl;
            if (_cursor.isNull(_cursorIndexOfMapUrl)) {
              _tmpMapUrl = null;
            } else {
              _tmpMapUrl = _cursor.getString(_cursorIndexOfMapUrl);
            }
            _item.setMapUrl(_tmpMapUrl);
            final float _tmpPing;
            _tmpPing = _cursor.getFloat(_cursorIndexOfPing);
            _item.setPing(_tmpPing);
            final String _tmpCountry;
            if (_cursor.isNull(_cursorIndexOfCountry)) {
              _tmpCountry = null;
            } else {
              _tmpCountry = _cursor.getString(_cursorIndexOfCountry);
            }
            _item.setCountry(_tmpCountry);
            final int _tmpType;
            _tmpType = _cursor.getInt(_cursorIndexOfType);
            _item.setType(_tmpType);
            final String _tmpTypes;
            if (_cursor.isNull(_cursorIndexOfTypes)) {
              _tmpTypes = null;
            } else {
              _tmpTypes = _cursor.getString(_cursorIndexOfTypes);
            }
            _item.setTypes(_tmpTypes);
            final int _tmpLocal;
            _tmpLocal = _cursor.getInt(_cursorIndexOfLocal);
            _item.setLocal(_tmpLocal);
            final int _tmpPosition;
            _tmpPosition = _cursor.getInt(_cursorIndexOfPosition);
            _item.setPosition(_tmpPosition);
            final int _tmpPositionSS;
            _tmpPositionSS = _cursor.getInt(_cursorIndexOfPositionSS);
            _item.setPositionSS(_tmpPositionSS);
            final int _tmpPositionWG;
            _tmpPositionWG = _cursor.getInt(_cursorIndexOfPositionWG);
            _item.setPositionWG(_tmpPositionWG);
            final String _tmpServices;
            if (_cursor.isNull(_cursorIndexOfServices)) {
              _tmpServices = null;
            } else {
              _tmpServices = _cursor.getString(_cursorIndexOfServices);
            }
            _item.setServices(_tmpServices);
            // Rows are added in cursor order, so the list keeps the ORDER BY sequence.
            _result.add(_item);
          }
          return _result;
        } finally {
          // Only the cursor is closed here, which leaves the statement bound for any later call.
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        // The captured query is released when this Callable is finalized, since call itself never
        // releases it.
        _statement.release();
      }
    });
  }

  @Override
  public FlowableFlatMapMaybe observeServersByType(final String type) {
    // Uses the same SQL and four bindings as getServersByType, so the filter and ordering are
    // identical.
    final String _sql = "SELECT * FROM servers WHERE types LIKE '%' || ? || '%' ORDER BY "
        + "CASE WHEN ? = 'openvpn' THEN position END ASC, CASE WHEN ? = 'ss' THEN position_ss END ASC, CASE WHEN ? = 'wg' THEN position_wg END ASC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 4);
    int _argIndex = 1;
    _statement.bindString(_argIndex, type);
    _argIndex = 2;
    _statement.bindString(_argIndex, type);
    _argIndex = 3;
    _statement.bindString(_argIndex, type);
    _argIndex = 4;
    _statement.bindString(_argIndex, type);
    // Unlike in getServersByType, the Callable is passed along with the database and the servers
    // table name; the row mapping inside is the same.
    return (FlowableFlatMapMaybe) RxRoom.createFlowable(database, new String[]{"servers"}, new Callable<List<Server>>() {
      @Override
      public List<Server> call() throws Exception {
        final Cursor _cursor = DBUtil.query(database, _statement, false);
        try {
          final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
          final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
          final int _cursorIndexOfSignal = CursorUtil.getColumnIndexOrThrow(_cursor, "signal");
          final int _cursorIndexOfFlagUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "flag_url");
          final int _cursorIndexOfIp = CursorUtil.getColumnIndexOrThrow(_cursor, "ip");
          final int _cursorIndexOfMapUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "map_url");
          final int _cursorIndexOfPing = CursorUtil.getColumnIndexOrThrow(_cursor, "ping");
          final int _cursorIndexOfCountry = CursorUtil.getColumnIndexOrThrow(_cursor, "country");
          final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
          final int _cursorIndexOfTypes = CursorUtil.getColumnIndexOrThrow(_cursor, "types");
          final int _cursorIndexOfLocal = CursorUtil.getColumnIndexOrThrow(_cursor, "local");
          final int _cursorIndexOfPosition = CursorUtil.getColumnIndexOrThrow(_cursor, "position");
          final int _cursorIndexOfPositionSS = CursorUtil.getColumnIndexOrThrow(_cursor, "position_ss");
          final int _cursorIndexOfPositionWG = CursorUtil.getColumnIndexOrThrow(_cursor, "position_wg");
          final int _cursorIndexOfServices = CursorUtil.getColumnIndexOrThrow(_cursor, "services");
          final List<Server> _result = new ArrayList<Server>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final Server _item;
            _item = new Server();
            final String _tmpName;
            if (_cursor.isNull(_cursorIndexOfName)) {
              _tmpName = null;
            } else {
              _tmpName = _cursor.getString(_cursorIndexOfName);
            }
            _item.setName(_tmpName);
            final String _tmp;
            if (_cursor.isNull(_cursorIndexOfStatus)) {
              _tmp = null;
            } else {
              _tmp = _cursor.getString(_cursorIndexOfStatus);
            }
            _item.setStatus(StatusConvector.fromString(_tmp));
            final String _tmp_1;
            if (_cursor.isNull(_cursorIndexOfSignal)) {
              _tmp_1 = null;
            } else {
              _tmp_1 = _cursor.getString(_cursorIndexOfSignal);
            }
            _item.setSignal(SignalConverter.fromString(_tmp_1));
            final String _tmpFlagUrl;
            if (_cursor.isNull(_cursorIndexOfFlagUrl)) {
              _tmpFlagUrl = null;
            } else {
              _tmpFlagUrl = _cursor.getString(_cursorIndexOfFlagUrl);
            }
            _item.setFlagUrl(_tmpFlagUrl);
            final String _tmpIp;
            if (_cursor.isNull(_cursorIndexOfIp)) {
              _tmpIp = null;
            } else {
              _tmpIp = _cursor.getString(_cursorIndexOfIp);
            }
            _item.setIp(_tmpIp);
            final String _tmpMapUrl;
            if (_cursor.isNull(_cursorIndexOfMapUrl)) {
              _tmpMapUrl = null;
            } else {
              _tmpMapUrl = _cursor.getString(_cursorIndexOfMapUrl);
            }
            _item.setMapUrl(_tmpMapUrl);
            final float _tmpPing;
            _tmpPing = _cursor.getFloat(_cursorIndexOfPing);
            _item.setPing(_tmpPing);
            final String _tmpCountry;
            if (_cursor.isNull(_cursorIndexOfCountry)) {
              _tmpCountry = null;
            } else {
              _tmpCountry = _cursor.getString(_cursorIndexOfCountry);
            }
            _item.setCountry(_tmpCountry);
            final int _tmpType;
            _tmpType = _cursor.getInt(_cursorIndexOfType);
            _item.setType(_tmpType);
            final String _tmpTypes;
            if (_cursor.isNull(_cursorIndexOfTypes)) {
              _tmpTypes = null;
            } else {
              _tmpTypes = _cursor.getString(_cursorIndexOfTypes);
            }
            _item.setTypes(_tmpTypes);
            final int _tmpLocal;
            _tmpLocal = _cursor.getInt(_cursorIndexOfLocal);
            _item.setLocal(_tmpLocal);
            final int _tmpPosition;
            _tmpPosition = _cursor.getInt(_cursorIndexOfPosition);
            _item.setPosition(_tmpPosition);
            final int _tmpPositionSS;
            _tmpPositionSS = _cursor.getInt(_cursorIndexOfPositionSS);
            _item.setPositionSS(_tmpPositionSS);
            final int _tmpPositionWG;
            _tmpPositionWG = _cursor.getInt(_cursorIndexOfPositionWG);
            _item.setPositionWG(_tmpPositionWG);
            final String _tmpServices;
            if (_cursor.isNull(_cursorIndexOfServices)) {
              _tmpServices = null;
            } else {
              _tmpServices = _cursor.getString(_cursorIndexOfServices);
            }
            _item.setServices(_tmpServices);
            _result.add(_item);
          }
          return _result;
        } finally {
          // As in getServersByType, each call closes only the cursor; the statement is released in
          // finalize below.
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
  public CompletableFromCallable clearAllServers() {
    // Builds the Completable without touching the database. The delete runs when its Callable is
    // called, using the same statement and the same transaction calls as deleteAll.
    return new CompletableFromCallable(new Callable<Void>() {
      @Override
      public Void call() throws Exception {
        final SupportSQLiteStatement _stmt = deleteAllStatement.acquire();
        try {
          database.beginTransaction();
          try {
            _stmt.executeUpdateDelete();
            database.setTransactionSuccessful();
            // The Void Callable has no value to give, so it returns null once the delete and
            // setTransactionSuccessful have run.
            return null;
          } finally {
            database.endTransaction();
          }
        } finally {
          // The statement is released even when the delete throws, as in deleteAll.
          deleteAllStatement.release(_stmt);
        }
      }
    });
  }
}
