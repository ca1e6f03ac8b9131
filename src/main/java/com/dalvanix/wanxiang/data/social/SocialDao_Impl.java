/*
 * Stores and reads conversations, messages, friends, moments and key-value pairs in a Room SQLite
 * database. Each write goes through CoroutinesRoom.execute on the transaction path and wraps one
 * statement in begin, mark-successful and end, so an exception rolls that write back. The three
 * replace methods instead run an interface default body inside RoomDatabaseKt.withTransaction.
 * Reads come in two forms: Flow methods re-run their query whenever Room reports a change to the
 * table they watch, and suspend methods run once and return a list, one row or null. Rows are
 * mapped from cursor columns by hand, with booleans stored as 0 or 1.
 */
package com.dalvanix.wanxiang.data.social;

import android.database.Cursor;
import android.os.CancellationSignal;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.CoroutinesRoom;
import androidx.room.RoomDatabaseKt;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlinx.coroutines.flow.Flow;

/**
 * Every field is final and set once in the constructor. The per-call state lives in acquired
 * statements, cursors and pooled queries, and each method returns these in a finally block.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class SocialDao_Impl implements SocialDao {
  // Every method goes through this database: it opens and ends transactions, runs cursor queries,
  // and tracks table changes so the Flow methods know when to re-query.
  private final RoomDatabase __db;

  // Each insertion adapter holds one INSERT OR REPLACE statement. Its insert overloads bind one
  // entity or walk a list and bind each element into that same statement.
  private final EntityInsertionAdapter<ConvEntity> __insertionAdapterOfConvEntity;

  private final EntityInsertionAdapter<MsgEntity> __insertionAdapterOfMsgEntity;

  private final EntityInsertionAdapter<FriendEntity> __insertionAdapterOfFriendEntity;

  private final EntityInsertionAdapter<MomentEntity> __insertionAdapterOfMomentEntity;

  private final EntityInsertionAdapter<KvEntity> __insertionAdapterOfKvEntity;

  // Each shared statement keeps one compiled statement for reuse. A caller must acquire it, bind
  // arguments, execute, and release it, so the next call does not have to compile a fresh copy.
  private final SharedSQLiteStatement __preparedStmtOfClearConvs;

  private final SharedSQLiteStatement __preparedStmtOfDeleteByClientId;

  private final SharedSQLiteStatement __preparedStmtOfDeleteMsgById;

  // This statement is keyed by clientId rather than id, so it can reach a row even when the row's
  // id is not known to the caller.
  private final SharedSQLiteStatement __preparedStmtOfSetState;

  // markRevoked and markRevokedFull both use this one statement, so the two methods write exactly
  // the same columns.
  private final SharedSQLiteStatement __preparedStmtOfMarkRevoked;

  private final SharedSQLiteStatement __preparedStmtOfClearFriends;

  private final SharedSQLiteStatement __preparedStmtOfClearMoments;

  private final SharedSQLiteStatement __preparedStmtOfClearMessages;

  private final SharedSQLiteStatement __preparedStmtOfClearAllMessages;

  private final SharedSQLiteStatement __preparedStmtOfClearKv;

  private final SharedSQLiteStatement __preparedStmtOfDeleteConv;

  // createQuery only supplies SQL text. Room compiles each statement when it is first acquired, so
  // building this object does no database work.
  public SocialDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfConvEntity = new EntityInsertionAdapter<ConvEntity>(__db) {
      @Override
      public String createQuery() {
        // The fourteen placeholders are filled by index in bind below. The column list here and
        // the bind indices 1 to 14 must stay in the same order, or values land in the wrong
        // columns.
        return "INSERT OR REPLACE INTO `conv` (`id`,`type`,`name`,`avatar`,`lastAt`,`lastMsg`,`unread`,`muted`,`pinned`,`peerId`,`peerName`,`peerAvatar`,`memberJson`,`pinnedMsg`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement statement, ConvEntity entity) {
        // Every string field is bound with bindString and there is no null branch, so the entity's
        // string getters are expected to return non-null values.
        statement.bindString(1, entity.getId());
        statement.bindString(2, entity.getType());
        statement.bindString(3, entity.getName());
        statement.bindString(4, entity.getAvatar());
        statement.bindLong(5, entity.getLastAt());
        statement.bindString(6, entity.getLastMsg());
        statement.bindLong(7, entity.getUnread());
        // muted and pinned are stored as 1 for true and 0 for false. The read paths turn them back
        // with != 0, so a stored 2 would also read as true.
        final int _tmp = entity.getMuted() ? 1 : 0;
        statement.bindLong(8, _tmp);
        final int _tmp_1 = entity.getPinned() ? 1 : 0;
        statement.bindLong(9, _tmp_1);
        statement.bindString(10, entity.getPeerId());
        statement.bindString(11, entity.getPeerName());
        statement.bindString(12, entity.getPeerAvatar());
        statement.bindString(13, entity.getMemberJson());
        statement.bindString(14, entity.getPinnedMsg());
      }
    };
    this.__insertionAdapterOfMsgEntity = new EntityInsertionAdapter<MsgEntity>(__db) {
      @Override
      public String createQuery() {
        // Eleven columns are bound by index in the same order as they are listed. A message whose
        // key matches an existing row replaces that whole row, including its state and revoked
        // values.
        return "INSERT OR REPLACE INTO `msg` (`id`,`convId`,`sender`,`type`,`body`,`extra`,`at`,`revoked`,`state`,`clientId`,`replyTo`) VALUES (?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement statement, MsgEntity entity) {
        statement.bindString(1, entity.getId());
        statement.bindString(2, entity.getConvId());
        statement.bindString(3, entity.getSender());
        statement.bindString(4, entity.getType());
        statement.bindString(5, entity.getBody());
        statement.bindString(6, entity.getExtra());
        statement.bindLong(7, entity.getAt());
        // revoked is written as a long. markRevoked later stores a caller-supplied long into it,
        // and searchMessages treats only 0 as not revoked.
        statement.bindLong(8, entity.getRevoked());
        // state is bound as a plain int. findFailedPlaceholder looks for the value 2, and setState
        // overwrites this column later by clientId.
        statement.bindLong(9, entity.getState());
        statement.bindString(10, entity.getClientId());
        statement.bindString(11, entity.getReplyTo());
      }
    };
    this.__insertionAdapterOfFriendEntity = new EntityInsertionAdapter<FriendEntity>(__db) {
      @Override
      public String createQuery() {
        // A friend row is six strings. Re-inserting a friend with a conflicting key swaps in all
        // six values, so a field the caller leaves out is lost rather than kept.
        return "INSERT OR REPLACE INTO `friend` (`id`,`nickname`,`wxid`,`avatar`,`remark`,`bio`) VALUES (?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement statement, FriendEntity entity) {
        statement.bindString(1, entity.getId());
        statement.bindString(2, entity.getNickname());
        statement.bindString(3, entity.getWxid());
        statement.bindString(4, entity.getAvatar());
        statement.bindString(5, entity.getRemark());
        statement.bindString(6, entity.getBio());
      }
    };
    this.__insertionAdapterOfMomentEntity = new EntityInsertionAdapter<MomentEntity>(__db) {
      @Override
      public String createQuery() {
        // moment has thirteen columns. images, likes and comments are single text columns, and the
        // code reads and writes them as whole strings with no parsing.
        return "INSERT OR REPLACE INTO `moment` (`id`,`userId`,`nickname`,`avatar`,`text`,`images`,`at`,`likes`,`comments`,`liked`,`visibility`,`type`,`video`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement statement, MomentEntity entity) {
        statement.bindString(1, entity.getId());
        statement.bindString(2, entity.getUserId());
        statement.bindString(3, entity.getNickname());
        statement.bindString(4, entity.getAvatar());
        statement.bindString(5, entity.getText());
        statement.bindString(6, entity.getImages());
        statement.bindLong(7, entity.getAt());
        statement.bindString(8, entity.getLikes());
        statement.bindString(9, entity.getComments());
        // liked uses the same 1/0 encoding as the conv booleans and is read back with != 0 in
        // moments().
        final int _tmp = entity.getLiked() ? 1 : 0;
        statement.bindLong(10, _tmp);
        statement.bindString(11, entity.getVisibility());
        statement.bindString(12, entity.getType());
        statement.bindString(13, entity.getVideo());
      }
    };
    this.__insertionAdapterOfKvEntity = new EntityInsertionAdapter<KvEntity>(__db) {
      @Override
      public String createQuery() {
        // When a new pair conflicts on k, the old row is replaced, so kvPut acts as an upsert for
        // that key and kvGet then returns the newest v.
        return "INSERT OR REPLACE INTO `kv` (`k`,`v`) VALUES (?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement statement, KvEntity entity) {
        statement.bindString(1, entity.getK());
        statement.bindString(2, entity.getV());
      }
    };
    this.__preparedStmtOfClearConvs = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // This statement only touches the conv table. Message rows with a matching convId are not
        // removed by it, so clearing them needs clearMessages or clearAllMessages.
        final String _query = "DELETE FROM conv";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteByClientId = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Every row whose clientId equals the argument is deleted, so if two messages share a
        // clientId both go.
        final String _query = "DELETE FROM msg WHERE clientId = ?";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteMsgById = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM msg WHERE id = ?";
        return _query;
      }
    };
    this.__preparedStmtOfSetState = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // If no row has that clientId, the update changes zero rows and raises no error, so a
        // state change for an unknown message is silently dropped.
        final String _query = "UPDATE msg SET state = ? WHERE clientId = ?";
        return _query;
      }
    };
    this.__preparedStmtOfMarkRevoked = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // One statement both sets revoked and blanks body and extra to empty strings. The row
        // stays in place with its id, convId, sender and timestamps, but its content is gone.
        final String _query = "UPDATE msg SET revoked = ?, body = '', extra = '' WHERE id = ?";
        return _query;
      }
    };
    this.__preparedStmtOfClearFriends = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM friend";
        return _query;
      }
    };
    this.__preparedStmtOfClearMoments = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM moment";
        return _query;
      }
    };
    this.__preparedStmtOfClearMessages = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Only the messages of the bound conversation are deleted. The conv row itself is left
        // alone.
        final String _query = "DELETE FROM msg WHERE convId = ?";
        return _query;
      }
    };
    this.__preparedStmtOfClearAllMessages = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM msg";
        return _query;
      }
    };
    this.__preparedStmtOfClearKv = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM kv";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteConv = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Only the one conv row is removed. Its messages in msg stay unless clearMessages is also
        // called with the same id.
        final String _query = "DELETE FROM conv WHERE id = ?";
        return _query;
      }
    };
  }

  // Upserts a single conversation. CoroutinesRoom.execute is given true so the callable runs on
  // Room's transaction path, and the callable still opens its own transaction around the insert.
  @Override
  public Object putConv(final ConvEntity c, final Continuation<? super Unit> continuation) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        // The insert runs inside begin and end. Without setTransactionSuccessful before
        // endTransaction, SQLite rolls the insert back.
        __db.beginTransaction();
        try {
          __insertionAdapterOfConvEntity.insert(c);
          // This is reached only if insert did not throw. An exception skips it, and
          // endTransaction in the finally then undoes the partial work.
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, continuation);
  }

  // The whole list is written in one transaction. If one row fails, every row from this call is
  // rolled back. An empty list simply commits nothing.
  @Override
  public Object putConvs(final List<ConvEntity> cs, final Continuation<? super Unit> continuation) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        __db.beginTransaction();
        try {
          __insertionAdapterOfConvEntity.insert(cs);
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, continuation);
  }

  // Upserts one message through the msg adapter, using the same transaction pattern as putConv.
  @Override
  public Object putMsg(final MsgEntity m, final Continuation<? super Unit> continuation) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        __db.beginTransaction();
        try {
          __insertionAdapterOfMsgEntity.insert(m);
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, continuation);
  }

  // All messages in the list commit or roll back together. For example, if the third of five
  // inserts throws, none of the five remain.
  @Override
  public Object putMsgs(final List<MsgEntity> ms, final Continuation<? super Unit> continuation) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        __db.beginTransaction();
        try {
          __insertionAdapterOfMsgEntity.insert(ms);
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, continuation);
  }

  // Upserts the given friends in one transaction. Friends already stored but missing from the list
  // are kept; replaceFriends is the path that can also drop rows.
  @Override
  public Object putFriends(final List<FriendEntity> fs, final Continuation<? super Unit> continuation) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        __db.beginTransaction();
        try {
          __insertionAdapterOfFriendEntity.insert(fs);
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, continuation);
  }

  // Upserts moments in one transaction. As with putFriends, rows not in the list are not touched.
  @Override
  public Object putMoments(final List<MomentEntity> ms, final Continuation<? super Unit> continuation) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        __db.beginTransaction();
        try {
          __insertionAdapterOfMomentEntity.insert(ms);
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, continuation);
  }

  // Writes one key-value pair in its own transaction, replacing any pair whose key conflicts.
  @Override
  public Object kvPut(final KvEntity e, final Continuation<? super Unit> continuation) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        __db.beginTransaction();
        try {
          __insertionAdapterOfKvEntity.insert(e);
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, continuation);
  }

  // Deletes every conversation row in one transaction. Flows watching conv, such as convs() and
  // conv(id), re-run after it commits and then see an empty result.
  @Override
  public Object clearConvs(final Continuation<? super Unit> continuation) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        // The shared statement is acquired before the transaction starts and released in the outer
        // finally. The release happens even if begin or execute throws, so the compiled statement
        // goes back for reuse.
        final SupportSQLiteStatement _stmt = __preparedStmtOfClearConvs.acquire();
        try {
          __db.beginTransaction();
          try {
            // executeUpdateDelete returns the count of deleted rows, but the count is dropped and
            // the method returns Unit.
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
            return Unit.INSTANCE;
          } finally {
            __db.endTransaction();
          }
        } finally {
          // Releasing here, outside the transaction's finally, puts the statement back after
          // endTransaction has already committed or rolled back.
          __preparedStmtOfClearConvs.release(_stmt);
        }
      }
    }, continuation);
  }

  // Deletes the messages with the given clientId. The argument is bound before the transaction
  // opens, because the binding stays on the acquired statement until release.
  @Override
  public Object deleteByClientId(final String cid, final Continuation<? super Unit> continuation) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteByClientId.acquire();
        int _argIndex = 1;
        _stmt.bindString(_argIndex, cid);
        try {
          __db.beginTransaction();
          try {
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
            return Unit.INSTANCE;
          } finally {
            __db.endTransaction();
          }
        } finally {
          __preparedStmtOfDeleteByClientId.release(_stmt);
        }
      }
    }, continuation);
  }

  // Deletes a message by its id. If the id is not present, zero rows change and no error is
  // raised.
  @Override
  public Object deleteMsgById(final String id, final Continuation<? super Unit> continuation) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteMsgById.acquire();
        int _argIndex = 1;
        _stmt.bindString(_argIndex, id);
        try {
          __db.beginTransaction();
          try {
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
            return Unit.INSTANCE;
          } finally {
            __db.endTransaction();
          }
        } finally {
          __preparedStmtOfDeleteMsgById.release(_stmt);
        }
      }
    }, continuation);
  }

  // Removes one conversation row by id. Its messages are not deleted by this statement.
  @Override
  public Object deleteConv(final String convId, final Continuation<? super Unit> continuation) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteConv.acquire();
        int _argIndex = 1;
        _stmt.bindString(_argIndex, convId);
        try {
          __db.beginTransaction();
          try {
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
            return Unit.INSTANCE;
          } finally {
            __db.endTransaction();
          }
        } finally {
          __preparedStmtOfDeleteConv.release(_stmt);
        }
      }
    }, continuation);
  }

  // Sets a message's state by clientId. The arguments are bound in SQL order: state goes into
  // placeholder 1 and cid into placeholder 2. Swapping them would bind the string into state.
  @Override
  public Object setState(final String cid, final int state, final Continuation<? super Unit> continuation) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        final SupportSQLiteStatement _stmt = __preparedStmtOfSetState.acquire();
        int _argIndex = 1;
        _stmt.bindLong(_argIndex, state);
        _argIndex = 2;
        _stmt.bindString(_argIndex, cid);
        try {
          __db.beginTransaction();
          try {
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
            return Unit.INSTANCE;
          } finally {
            __db.endTransaction();
          }
        } finally {
          __preparedStmtOfSetState.release(_stmt);
        }
      }
    }, continuation);
  }

  // Stores the given at value in the revoked column and clears body and extra. For example,
  // markRevoked("m1", 1700) leaves revoked = 1700 and body = '', so searchMessages, which needs
  // revoked = 0, no longer returns it.
  @Override
  public Object markRevoked(final String id, final long at, final Continuation<? super Unit> continuation) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        final SupportSQLiteStatement _stmt = __preparedStmtOfMarkRevoked.acquire();
        int _argIndex = 1;
        // at is bound first because the SET clause's placeholder comes before the WHERE id
        // placeholder.
        _stmt.bindLong(_argIndex, at);
        _argIndex = 2;
        _stmt.bindString(_argIndex, id);
        try {
          __db.beginTransaction();
          try {
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
            return Unit.INSTANCE;
          } finally {
            __db.endTransaction();
          }
        } finally {
          __preparedStmtOfMarkRevoked.release(_stmt);
        }
      }
    }, continuation);
  }

  // Runs the same shared statement as markRevoked with the same bindings, so it has the same
  // effect: revoked = at, body and extra emptied, matched by id.
  @Override
  public Object markRevokedFull(final String id, final long at, final Continuation<? super Unit> continuation) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        final SupportSQLiteStatement _stmt = __preparedStmtOfMarkRevoked.acquire();
        int _argIndex = 1;
        _stmt.bindLong(_argIndex, at);
        _argIndex = 2;
        _stmt.bindString(_argIndex, id);
        try {
          __db.beginTransaction();
          try {
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
            return Unit.INSTANCE;
          } finally {
            __db.endTransaction();
          }
        } finally {
          __preparedStmtOfMarkRevoked.release(_stmt);
        }
      }
    }, continuation);
  }

  // Empties the friend table in one transaction, and the friends() flow re-emits an empty list.
  @Override
  public Object clearFriends(final Continuation<? super Unit> continuation) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        final SupportSQLiteStatement _stmt = __preparedStmtOfClearFriends.acquire();
        try {
          __db.beginTransaction();
          try {
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
            return Unit.INSTANCE;
          } finally {
            __db.endTransaction();
          }
        } finally {
          __preparedStmtOfClearFriends.release(_stmt);
        }
      }
    }, continuation);
  }

  // Empties the moment table in one transaction, and the moments() flow re-emits an empty list.
  @Override
  public Object clearMoments(final Continuation<? super Unit> continuation) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        final SupportSQLiteStatement _stmt = __preparedStmtOfClearMoments.acquire();
        try {
          __db.beginTransaction();
          try {
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
            return Unit.INSTANCE;
          } finally {
            __db.endTransaction();
          }
        } finally {
          __preparedStmtOfClearMoments.release(_stmt);
        }
      }
    }, continuation);
  }

  // Deletes all messages of one conversation. messages(convId) flows for any conversation re-run
  // afterward, because they watch the whole msg table.
  @Override
  public Object clearMessages(final String convId, final Continuation<? super Unit> continuation) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        final SupportSQLiteStatement _stmt = __preparedStmtOfClearMessages.acquire();
        int _argIndex = 1;
        _stmt.bindString(_argIndex, convId);
        try {
          __db.beginTransaction();
          try {
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
            return Unit.INSTANCE;
          } finally {
            __db.endTransaction();
          }
        } finally {
          __preparedStmtOfClearMessages.release(_stmt);
        }
      }
    }, continuation);
  }

  // Deletes every message in every conversation. The conv rows, including their stored
  // last-message text and unread counts, are not changed.
  @Override
  public Object clearAllMessages(final Continuation<? super Unit> continuation) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        final SupportSQLiteStatement _stmt = __preparedStmtOfClearAllMessages.acquire();
        try {
          __db.beginTransaction();
          try {
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
            return Unit.INSTANCE;
          } finally {
            __db.endTransaction();
          }
        } finally {
          __preparedStmtOfClearAllMessages.release(_stmt);
        }
      }
    }, continuation);
  }

  // Removes every key-value pair, after which kvGet returns null for any key.
  @Override
  public Object clearKv(final Continuation<? super Unit> continuation) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        final SupportSQLiteStatement _stmt = __preparedStmtOfClearKv.acquire();
        try {
          __db.beginTransaction();
          try {
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
            return Unit.INSTANCE;
          } finally {
            __db.endTransaction();
          }
        } finally {
          __preparedStmtOfClearKv.release(_stmt);
        }
      }
    }, continuation);
  }

  // The replace operations run the interface's default implementation inside one transaction.
  @Override
  public Object replaceConvs(final List<ConvEntity> cs,
      final Continuation<? super Unit> continuation) {
    // withTransaction keeps the whole default body in one outer transaction. Any DAO writes that
    // body makes, which open their own begin and end, nest inside it, and a failure anywhere rolls
    // back all of them together.
    return RoomDatabaseKt.withTransaction(__db, (__cont) -> SocialDao.DefaultImpls.replaceConvs(SocialDao_Impl.this, cs, __cont),
        continuation);
  }

  @Override
  public Object replaceFriends(final List<FriendEntity> fs,
      final Continuation<? super Unit> continuation) {
    // The friends list goes through the interface's default replaceFriends inside one transaction,
    // so observers of friend see only the state before or the state after.
    return RoomDatabaseKt.withTransaction(__db, (__cont) -> SocialDao.DefaultImpls.replaceFriends(SocialDao_Impl.this, fs, __cont),
        continuation);
  }

  @Override
  public Object replaceMoments(final List<MomentEntity> ms,
      final Continuation<? super Unit> continuation) {
    // The moments default body runs in one transaction in the same way, so the moments() flow
    // never shows a partly replaced table.
    return RoomDatabaseKt.withTransaction(__db, (__cont) -> SocialDao.DefaultImpls.replaceMoments(SocialDao_Impl.this, ms, __cont),
        continuation);
  }

  // Returns a Flow of all conversations. It runs the query once on collection and again each time
  // a write to conv commits.
  @Override
  public Flow<List<ConvEntity>> convs() {
    // Pinned rows come first because 1 sorts above 0 in DESC order, and within each group the
    // newest lastAt comes first. For example, pinned (lastAt 5) comes before unpinned (lastAt 9),
    // which comes before unpinned (lastAt 3).
    final String _sql = "SELECT * FROM conv ORDER BY pinned DESC, lastAt DESC";
    // The pooled query is acquired once per Flow and reused on every re-run. It is only released
    // in finalize below, not after each emission.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // false means the query does not run inside a transaction. The table array tells Room's
    // invalidation tracking which changes trigger a re-query.
    return CoroutinesRoom.createFlow(__db, false, new String[] {"conv"}, new Callable<List<ConvEntity>>() {
      @Override
      public List<ConvEntity> call() throws Exception {
        // The false argument asks for the live cursor rather than an in-memory copy, so the cursor
        // must be closed in the finally.
        final Cursor _cursor = DBUtil.query(__db, _statement, false);
        try {
          // Column positions are looked up by name once per run. If the table lacks a column,
          // getColumnIndexOrThrow throws rather than mapping a wrong index.
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
          final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
          final int _cursorIndexOfAvatar = CursorUtil.getColumnIndexOrThrow(_cursor, "avatar");
          final int _cursorIndexOfLastAt = CursorUtil.getColumnIndexOrThrow(_cursor, "lastAt");
          final int _cursorIndexOfLastMsg = CursorUtil.getColumnIndexOrThrow(_cursor, "lastMsg");
          final int _cursorIndexOfUnread = CursorUtil.getColumnIndexOrThrow(_cursor, "unread");
          final int _cursorIndexOfMuted = CursorUtil.getColumnIndexOrThrow(_cursor, "muted");
          final int _cursorIndexOfPinned = CursorUtil.getColumnIndexOrThrow(_cursor, "pinned");
          final int _cursorIndexOfPeerId = CursorUtil.getColumnIndexOrThrow(_cursor, "peerId");
          final int _cursorIndexOfPeerName = CursorUtil.getColumnIndexOrThrow(_cursor, "peerName");
          final int _cursorIndexOfPeerAvatar = CursorUtil.getColumnIndexOrThrow(_cursor, "peerAvatar");
          final int _cursorIndexOfMemberJson = CursorUtil.getColumnIndexOrThrow(_cursor, "memberJson");
          final int _cursorIndexOfPinnedMsg = CursorUtil.getColumnIndexOrThrow(_cursor, "pinnedMsg");
          // getCount sizes the list up front, so the loop that follows adds rows without the list
          // having to grow.
          final List<ConvEntity> _result = new ArrayList<ConvEntity>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final ConvEntity _item;
            final String _tmpId;
            _tmpId = _cursor.getString(_cursorIndexOfId);
            final String _tmpType;
            _tmpType = _cursor.getString(_cursorIndexOfType);
            final String _tmpName;
            _tmpName = _cursor.getString(_cursorIndexOfName);
            final String _tmpAvatar;
            _tmpAvatar = _cursor.getString(_cursorIndexOfAvatar);
            final long _tmpLastAt;
            _tmpLastAt = _cursor.getLong(_cursorIndexOfLastAt);
            final String _tmpLastMsg;
            _tmpLastMsg = _cursor.getString(_cursorIndexOfLastMsg);
            final int _tmpUnread;
            _tmpUnread = _cursor.getInt(_cursorIndexOfUnread);
            final boolean _tmpMuted;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfMuted);
            _tmpMuted = _tmp != 0;
            final boolean _tmpPinned;
            final int _tmp_1;
            _tmp_1 = _cursor.getInt(_cursorIndexOfPinned);
            _tmpPinned = _tmp_1 != 0;
            final String _tmpPeerId;
            _tmpPeerId = _cursor.getString(_cursorIndexOfPeerId);
            final String _tmpPeerName;
            _tmpPeerName = _cursor.getString(_cursorIndexOfPeerName);
            final String _tmpPeerAvatar;
            _tmpPeerAvatar = _cursor.getString(_cursorIndexOfPeerAvatar);
            final String _tmpMemberJson;
            _tmpMemberJson = _cursor.getString(_cursorIndexOfMemberJson);
            final String _tmpPinnedMsg;
            _tmpPinnedMsg = _cursor.getString(_cursorIndexOfPinnedMsg);
            // Constructor arguments follow the entity's column order. Reordering them would
            // silently swap fields that share a type, such as name and avatar.
            _item = new ConvEntity(_tmpId,_tmpType,_tmpName,_tmpAvatar,_tmpLastAt,_tmpLastMsg,_tmpUnread,_tmpMuted,_tmpPinned,_tmpPeerId,_tmpPeerName,_tmpPeerAvatar,_tmpMemberJson,_tmpPinnedMsg);
            _result.add(_item);
          }
          return _result;
        } finally {
          // The cursor is closed on every path, including a mapping exception. The statement
          // itself stays open for the next emission.
          _cursor.close();
        }
      }

      // The pooled query goes back to Room's pool only when this callable is finalized. Until the
      // Flow and its callable become unreachable, the query object stays held.
      @Override
      public void finalize() {
        _statement.release();
      }
    });
  }

  // Returns a Flow of one conversation's messages, oldest first. It re-runs on any commit to msg,
  // even one that touches other conversations.
  @Override
  public Flow<List<MsgEntity>> messages(final String convId) {
    // ASC order puts the earliest at first. This is the reverse of olderMessages and
    // recentMessages, which return newest first.
    final String _sql = "SELECT * FROM msg WHERE convId = ? ORDER BY at ASC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // convId is bound once, when the Flow is built. Every later re-run reuses the same bound
    // value, so changing the conversation needs a new Flow.
    _statement.bindString(_argIndex, convId);
    return CoroutinesRoom.createFlow(__db, false, new String[] {"msg"}, new Callable<List<MsgEntity>>() {
      @Override
      public List<MsgEntity> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfConvId = CursorUtil.getColumnIndexOrThrow(_cursor, "convId");
          final int _cursorIndexOfSender = CursorUtil.getColumnIndexOrThrow(_cursor, "sender");
          final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
          final int _cursorIndexOfBody = CursorUtil.getColumnIndexOrThrow(_cursor, "body");
          final int _cursorIndexOfExtra = CursorUtil.getColumnIndexOrThrow(_cursor, "extra");
          final int _cursorIndexOfAt = CursorUtil.getColumnIndexOrThrow(_cursor, "at");
          final int _cursorIndexOfRevoked = CursorUtil.getColumnIndexOrThrow(_cursor, "revoked");
          final int _cursorIndexOfState = CursorUtil.getColumnIndexOrThrow(_cursor, "state");
          final int _cursorIndexOfClientId = CursorUtil.getColumnIndexOrThrow(_cursor, "clientId");
          final int _cursorIndexOfReplyTo = CursorUtil.getColumnIndexOrThrow(_cursor, "replyTo");
          final List<MsgEntity> _result = new ArrayList<MsgEntity>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final MsgEntity _item;
            final String _tmpId;
            _tmpId = _cursor.getString(_cursorIndexOfId);
            final String _tmpConvId;
            _tmpConvId = _cursor.getString(_cursorIndexOfConvId);
            final String _tmpSender;
            _tmpSender = _cursor.getString(_cursorIndexOfSender);
            final String _tmpType;
            _tmpType = _cursor.getString(_cursorIndexOfType);
            final String _tmpBody;
            _tmpBody = _cursor.getString(_cursorIndexOfBody);
            final String _tmpExtra;
            _tmpExtra = _cursor.getString(_cursorIndexOfExtra);
            final long _tmpAt;
            _tmpAt = _cursor.getLong(_cursorIndexOfAt);
            final long _tmpRevoked;
            _tmpRevoked = _cursor.getLong(_cursorIndexOfRevoked);
            final int _tmpState;
            _tmpState = _cursor.getInt(_cursorIndexOfState);
            final String _tmpClientId;
            _tmpClientId = _cursor.getString(_cursorIndexOfClientId);
            final String _tmpReplyTo;
            _tmpReplyTo = _cursor.getString(_cursorIndexOfReplyTo);
            _item = new MsgEntity(_tmpId,_tmpConvId,_tmpSender,_tmpType,_tmpBody,_tmpExtra,_tmpAt,_tmpRevoked,_tmpState,_tmpClientId,_tmpReplyTo);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      public void finalize() {
        _statement.release();
      }
    });
  }

  // Loads one page of messages older than a cutoff. The query runs once, and the pooled statement
  // is released afterward.
  @Override
  public Object olderMessages(final String convId, final long before, final int limit,
      final Continuation<? super List<MsgEntity>> continuation) {
    // The strict < leaves out a message whose at equals before. For example, before = 1000 and
    // limit = 20 gives up to 20 rows with at ≤ 999, newest first. A caller that shows them oldest
    // first has to reverse the list.
    final String _sql = "SELECT * FROM msg WHERE convId = ? AND at < ? ORDER BY at DESC LIMIT ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 3);
    int _argIndex = 1;
    _statement.bindString(_argIndex, convId);
    _argIndex = 2;
    _statement.bindLong(_argIndex, before);
    _argIndex = 3;
    // limit is bound as a long. A limit of 0 returns an empty list, and in SQLite a negative LIMIT
    // removes the upper bound.
    _statement.bindLong(_argIndex, limit);
    // The signal is handed to CoroutinesRoom.execute, which cancels it when the calling coroutine
    // is cancelled.
    final CancellationSignal _cancellationSignal = new CancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<List<MsgEntity>>() {
      @Override
      public List<MsgEntity> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfConvId = CursorUtil.getColumnIndexOrThrow(_cursor, "convId");
          final int _cursorIndexOfSender = CursorUtil.getColumnIndexOrThrow(_cursor, "sender");
          final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
          final int _cursorIndexOfBody = CursorUtil.getColumnIndexOrThrow(_cursor, "body");
          final int _cursorIndexOfExtra = CursorUtil.getColumnIndexOrThrow(_cursor, "extra");
          final int _cursorIndexOfAt = CursorUtil.getColumnIndexOrThrow(_cursor, "at");
          final int _cursorIndexOfRevoked = CursorUtil.getColumnIndexOrThrow(_cursor, "revoked");
          final int _cursorIndexOfState = CursorUtil.getColumnIndexOrThrow(_cursor, "state");
          final int _cursorIndexOfClientId = CursorUtil.getColumnIndexOrThrow(_cursor, "clientId");
          final int _cursorIndexOfReplyTo = CursorUtil.getColumnIndexOrThrow(_cursor, "replyTo");
          final List<MsgEntity> _result = new ArrayList<MsgEntity>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final MsgEntity _item;
            final String _tmpId;
            _tmpId = _cursor.getString(_cursorIndexOfId);
            final String _tmpConvId;
            _tmpConvId = _cursor.getString(_cursorIndexOfConvId);
            final String _tmpSender;
            _tmpSender = _cursor.getString(_cursorIndexOfSender);
            final String _tmpType;
            _tmpType = _cursor.getString(_cursorIndexOfType);
            final String _tmpBody;
            _tmpBody = _cursor.getString(_cursorIndexOfBody);
            final String _tmpExtra;
            _tmpExtra = _cursor.getString(_cursorIndexOfExtra);
            final long _tmpAt;
            _tmpAt = _cursor.getLong(_cursorIndexOfAt);
            final long _tmpRevoked;
            _tmpRevoked = _cursor.getLong(_cursorIndexOfRevoked);
            final int _tmpState;
            _tmpState = _cursor.getInt(_cursorIndexOfState);
            final String _tmpClientId;
            _tmpClientId = _cursor.getString(_cursorIndexOfClientId);
            final String _tmpReplyTo;
            _tmpReplyTo = _cursor.getString(_cursorIndexOfReplyTo);
            _item = new MsgEntity(_tmpId,_tmpConvId,_tmpSender,_tmpType,_tmpBody,_tmpExtra,_tmpAt,_tmpRevoked,_tmpState,_tmpClientId,_tmpReplyTo);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
          // One-shot queries return the pooled statement right after their single run. It must not
          // be used again after this release.
          _statement.release();
        }
      }
    }, continuation);
  }

  // Finds one message by clientId. LIMIT 1 means that if several rows share the clientId, an
  // arbitrary one of them is returned.
  @Override
  public Object byClientId(final String clientKey, final Continuation<? super MsgEntity> continuation) {
    final String _sql = "SELECT * FROM msg WHERE clientId = ? LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindString(_argIndex, clientKey);
    final CancellationSignal _cancellationSignal = new CancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<MsgEntity>() {
      @Override
      public MsgEntity call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfConvId = CursorUtil.getColumnIndexOrThrow(_cursor, "convId");
          final int _cursorIndexOfSender = CursorUtil.getColumnIndexOrThrow(_cursor, "sender");
          final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
          final int _cursorIndexOfBody = CursorUtil.getColumnIndexOrThrow(_cursor, "body");
          final int _cursorIndexOfExtra = CursorUtil.getColumnIndexOrThrow(_cursor, "extra");
          final int _cursorIndexOfAt = CursorUtil.getColumnIndexOrThrow(_cursor, "at");
          final int _cursorIndexOfRevoked = CursorUtil.getColumnIndexOrThrow(_cursor, "revoked");
          final int _cursorIndexOfState = CursorUtil.getColumnIndexOrThrow(_cursor, "state");
          final int _cursorIndexOfClientId = CursorUtil.getColumnIndexOrThrow(_cursor, "clientId");
          final int _cursorIndexOfReplyTo = CursorUtil.getColumnIndexOrThrow(_cursor, "replyTo");
          final MsgEntity _result;
          // moveToFirst is false when nothing matched. In that case the method returns null rather
          // than throwing.
          if (_cursor.moveToFirst()) {
            final String _tmpId;
            _tmpId = _cursor.getString(_cursorIndexOfId);
            final String _tmpConvId;
            _tmpConvId = _cursor.getString(_cursorIndexOfConvId);
            final String _tmpSender;
            _tmpSender = _cursor.getString(_cursorIndexOfSender);
            final String _tmpType;
            _tmpType = _cursor.getString(_cursorIndexOfType);
            final String _tmpBody;
            _tmpBody = _cursor.getString(_cursorIndexOfBody);
            final String _tmpExtra;
            _tmpExtra = _cursor.getString(_cursorIndexOfExtra);
            final long _tmpAt;
            _tmpAt = _cursor.getLong(_cursorIndexOfAt);
            final long _tmpRevoked;
            _tmpRevoked = _cursor.getLong(_cursorIndexOfRevoked);
            final int _tmpState;
            _tmpState = _cursor.getInt(_cursorIndexOfState);
            final String _tmpClientId;
            _tmpClientId = _cursor.getString(_cursorIndexOfClientId);
            final String _tmpReplyTo;
            _tmpReplyTo = _cursor.getString(_cursorIndexOfReplyTo);
            _result = new MsgEntity(_tmpId,_tmpConvId,_tmpSender,_tmpType,_tmpBody,_tmpExtra,_tmpAt,_tmpRevoked,_tmpState,_tmpClientId,_tmpReplyTo);
          } else {
            _result = null;
          }
          return _result;
        } finally {
          _cursor.close();
          _statement.release();
        }
      }
    }, continuation);
  }

  // Returns the id of one message that matches convId, sender, body and type exactly, has state 2,
  // and has an at within the bound window, or null if there is none.
  @Override
  public Object findFailedPlaceholder(final String convId, final String sender, final String body,
      final String type, final long lo, final long hi, final Continuation<? super String> continuation) {
    // BETWEEN includes both ends. With lo = 1000 and hi = 2000, rows at 1000 and at 2000 both
    // match. If lo > hi, nothing matches.
    final String _sql = "SELECT id FROM msg WHERE convId = ? AND sender = ? AND body = ? AND type = ? AND state = 2 AND at BETWEEN ? AND ? LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 6);
    int _argIndex = 1;
    _statement.bindString(_argIndex, convId);
    _argIndex = 2;
    _statement.bindString(_argIndex, sender);
    _argIndex = 3;
    _statement.bindString(_argIndex, body);
    _argIndex = 4;
    _statement.bindString(_argIndex, type);
    _argIndex = 5;
    _statement.bindLong(_argIndex, lo);
    _argIndex = 6;
    _statement.bindLong(_argIndex, hi);
    final CancellationSignal _cancellationSignal = new CancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<String>() {
      @Override
      public String call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false);
        try {
          final String _result;
          if (_cursor.moveToFirst()) {
            // Only the id column is selected, so it is read at position 0. A stored NULL id and no
            // row at all both come back as null.
            if (_cursor.isNull(0)) {
              _result = null;
            } else {
              _result = _cursor.getString(0);
            }
          } else {
            _result = null;
          }
          return _result;
        } finally {
          _cursor.close();
          _statement.release();
        }
      }
    }, continuation);
  }

  // Returns a Flow of all friends, sorted by nickname and re-run after each commit to friend.
  @Override
  public Flow<List<FriendEntity>> friends() {
    // With SQLite's default binary collation the sort is case-sensitive, so "Zed" sorts before
    // "adam".
    final String _sql = "SELECT * FROM friend ORDER BY nickname";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return CoroutinesRoom.createFlow(__db, false, new String[] {"friend"}, new Callable<List<FriendEntity>>() {
      @Override
      public List<FriendEntity> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfNickname = CursorUtil.getColumnIndexOrThrow(_cursor, "nickname");
          final int _cursorIndexOfWxid = CursorUtil.getColumnIndexOrThrow(_cursor, "wxid");
          final int _cursorIndexOfAvatar = CursorUtil.getColumnIndexOrThrow(_cursor, "avatar");
          final int _cursorIndexOfRemark = CursorUtil.getColumnIndexOrThrow(_cursor, "remark");
          final int _cursorIndexOfBio = CursorUtil.getColumnIndexOrThrow(_cursor, "bio");
          final List<FriendEntity> _result = new ArrayList<FriendEntity>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final FriendEntity _item;
            final String _tmpId;
            _tmpId = _cursor.getString(_cursorIndexOfId);
            final String _tmpNickname;
            _tmpNickname = _cursor.getString(_cursorIndexOfNickname);
            final String _tmpWxid;
            _tmpWxid = _cursor.getString(_cursorIndexOfWxid);
            final String _tmpAvatar;
            _tmpAvatar = _cursor.getString(_cursorIndexOfAvatar);
            final String _tmpRemark;
            _tmpRemark = _cursor.getString(_cursorIndexOfRemark);
            final String _tmpBio;
            _tmpBio = _cursor.getString(_cursorIndexOfBio);
            _item = new FriendEntity(_tmpId,_tmpNickname,_tmpWxid,_tmpAvatar,_tmpRemark,_tmpBio);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      public void finalize() {
        _statement.release();
      }
    });
  }

  // Returns a Flow of all moments, newest first by at, re-run after each commit to moment.
  @Override
  public Flow<List<MomentEntity>> moments() {
    final String _sql = "SELECT * FROM moment ORDER BY at DESC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return CoroutinesRoom.createFlow(__db, false, new String[] {"moment"}, new Callable<List<MomentEntity>>() {
      @Override
      public List<MomentEntity> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "userId");
          final int _cursorIndexOfNickname = CursorUtil.getColumnIndexOrThrow(_cursor, "nickname");
          final int _cursorIndexOfAvatar = CursorUtil.getColumnIndexOrThrow(_cursor, "avatar");
          final int _cursorIndexOfText = CursorUtil.getColumnIndexOrThrow(_cursor, "text");
          final int _cursorIndexOfImages = CursorUtil.getColumnIndexOrThrow(_cursor, "images");
          final int _cursorIndexOfAt = CursorUtil.getColumnIndexOrThrow(_cursor, "at");
          final int _cursorIndexOfLikes = CursorUtil.getColumnIndexOrThrow(_cursor, "likes");
          final int _cursorIndexOfComments = CursorUtil.getColumnIndexOrThrow(_cursor, "comments");
          final int _cursorIndexOfLiked = CursorUtil.getColumnIndexOrThrow(_cursor, "liked");
          final int _cursorIndexOfVisibility = CursorUtil.getColumnIndexOrThrow(_cursor, "visibility");
          final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
          final int _cursorIndexOfVideo = CursorUtil.getColumnIndexOrThrow(_cursor, "video");
          final List<MomentEntity> _result = new ArrayList<MomentEntity>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final MomentEntity _item;
            final String _tmpId;
            _tmpId = _cursor.getString(_cursorIndexOfId);
            final String _tmpUserId;
            _tmpUserId = _cursor.getString(_cursorIndexOfUserId);
            final String _tmpNickname;
            _tmpNickname = _cursor.getString(_cursorIndexOfNickname);
            final String _tmpAvatar;
            _tmpAvatar = _cursor.getString(_cursorIndexOfAvatar);
            final String _tmpText;
            _tmpText = _cursor.getString(_cursorIndexOfText);
            final String _tmpImages;
            _tmpImages = _cursor.getString(_cursorIndexOfImages);
            final long _tmpAt;
            _tmpAt = _cursor.getLong(_cursorIndexOfAt);
            final String _tmpLikes;
            _tmpLikes = _cursor.getString(_cursorIndexOfLikes);
            final String _tmpComments;
            _tmpComments = _cursor.getString(_cursorIndexOfComments);
            final boolean _tmpLiked;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfLiked);
            // Any nonzero stored value reads as liked = true.
            _tmpLiked = _tmp != 0;
            final String _tmpVisibility;
            _tmpVisibility = _cursor.getString(_cursorIndexOfVisibility);
            final String _tmpType;
            _tmpType = _cursor.getString(_cursorIndexOfType);
            final String _tmpVideo;
            _tmpVideo = _cursor.getString(_cursorIndexOfVideo);
            _item = new MomentEntity(_tmpId,_tmpUserId,_tmpNickname,_tmpAvatar,_tmpText,_tmpImages,_tmpAt,_tmpLikes,_tmpComments,_tmpLiked,_tmpVisibility,_tmpType,_tmpVideo);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      public void finalize() {
        _statement.release();
      }
    });
  }

  // Looks up one value by key and runs once. It returns null both when the key is absent and when
  // the stored v is NULL, and a caller cannot tell these apart.
  @Override
  public Object kvGet(final String k, final Continuation<? super String> continuation) {
    // There is no LIMIT; if more than one row had the key, only the first row the cursor returns
    // is read.
    final String _sql = "SELECT v FROM kv WHERE k = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindString(_argIndex, k);
    final CancellationSignal _cancellationSignal = new CancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<String>() {
      @Override
      public String call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false);
        try {
          final String _result;
          if (_cursor.moveToFirst()) {
            if (_cursor.isNull(0)) {
              _result = null;
            } else {
              _result = _cursor.getString(0);
            }
          } else {
            _result = null;
          }
          return _result;
        } finally {
          _cursor.close();
          _statement.release();
        }
      }
    }, continuation);
  }

  // Reads one conversation once by id, returning null if there is no such row. It does not observe
  // later changes; conv(id) does that.
  @Override
  public Object convOnce(final String id, final Continuation<? super ConvEntity> continuation) {
    final String _sql = "SELECT * FROM conv WHERE id = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindString(_argIndex, id);
    final CancellationSignal _cancellationSignal = new CancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<ConvEntity>() {
      @Override
      public ConvEntity call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
          final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
          final int _cursorIndexOfAvatar = CursorUtil.getColumnIndexOrThrow(_cursor, "avatar");
          final int _cursorIndexOfLastAt = CursorUtil.getColumnIndexOrThrow(_cursor, "lastAt");
          final int _cursorIndexOfLastMsg = CursorUtil.getColumnIndexOrThrow(_cursor, "lastMsg");
          final int _cursorIndexOfUnread = CursorUtil.getColumnIndexOrThrow(_cursor, "unread");
          final int _cursorIndexOfMuted = CursorUtil.getColumnIndexOrThrow(_cursor, "muted");
          final int _cursorIndexOfPinned = CursorUtil.getColumnIndexOrThrow(_cursor, "pinned");
          final int _cursorIndexOfPeerId = CursorUtil.getColumnIndexOrThrow(_cursor, "peerId");
          final int _cursorIndexOfPeerName = CursorUtil.getColumnIndexOrThrow(_cursor, "peerName");
          final int _cursorIndexOfPeerAvatar = CursorUtil.getColumnIndexOrThrow(_cursor, "peerAvatar");
          final int _cursorIndexOfMemberJson = CursorUtil.getColumnIndexOrThrow(_cursor, "memberJson");
          final int _cursorIndexOfPinnedMsg = CursorUtil.getColumnIndexOrThrow(_cursor, "pinnedMsg");
          final ConvEntity _result;
          // Only the first row is mapped, even though the query has no LIMIT.
          if (_cursor.moveToFirst()) {
            final String _tmpId;
            _tmpId = _cursor.getString(_cursorIndexOfId);
            final String _tmpType;
            _tmpType = _cursor.getString(_cursorIndexOfType);
            final String _tmpName;
            _tmpName = _cursor.getString(_cursorIndexOfName);
            final String _tmpAvatar;
            _tmpAvatar = _cursor.getString(_cursorIndexOfAvatar);
            final long _tmpLastAt;
            _tmpLastAt = _cursor.getLong(_cursorIndexOfLastAt);
            final String _tmpLastMsg;
            _tmpLastMsg = _cursor.getString(_cursorIndexOfLastMsg);
            final int _tmpUnread;
            _tmpUnread = _cursor.getInt(_cursorIndexOfUnread);
            final boolean _tmpMuted;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfMuted);
            _tmpMuted = _tmp != 0;
            final boolean _tmpPinned;
            final int _tmp_1;
            _tmp_1 = _cursor.getInt(_cursorIndexOfPinned);
            _tmpPinned = _tmp_1 != 0;
            final String _tmpPeerId;
            _tmpPeerId = _cursor.getString(_cursorIndexOfPeerId);
            final String _tmpPeerName;
            _tmpPeerName = _cursor.getString(_cursorIndexOfPeerName);
            final String _tmpPeerAvatar;
            _tmpPeerAvatar = _cursor.getString(_cursorIndexOfPeerAvatar);
            final String _tmpMemberJson;
            _tmpMemberJson = _cursor.getString(_cursorIndexOfMemberJson);
            final String _tmpPinnedMsg;
            _tmpPinnedMsg = _cursor.getString(_cursorIndexOfPinnedMsg);
            _result = new ConvEntity(_tmpId,_tmpType,_tmpName,_tmpAvatar,_tmpLastAt,_tmpLastMsg,_tmpUnread,_tmpMuted,_tmpPinned,_tmpPeerId,_tmpPeerName,_tmpPeerAvatar,_tmpMemberJson,_tmpPinnedMsg);
          } else {
            _result = null;
          }
          return _result;
        } finally {
          _cursor.close();
          _statement.release();
        }
      }
    }, continuation);
  }

  // Returns a Flow of one conversation by id. It re-runs on every commit to conv, including
  // commits that change other conversations.
  @Override
  public Flow<ConvEntity> conv(final String id) {
    final String _sql = "SELECT * FROM conv WHERE id = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindString(_argIndex, id);
    return CoroutinesRoom.createFlow(__db, false, new String[] {"conv"}, new Callable<ConvEntity>() {
      @Override
      public ConvEntity call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
          final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
          final int _cursorIndexOfAvatar = CursorUtil.getColumnIndexOrThrow(_cursor, "avatar");
          final int _cursorIndexOfLastAt = CursorUtil.getColumnIndexOrThrow(_cursor, "lastAt");
          final int _cursorIndexOfLastMsg = CursorUtil.getColumnIndexOrThrow(_cursor, "lastMsg");
          final int _cursorIndexOfUnread = CursorUtil.getColumnIndexOrThrow(_cursor, "unread");
          final int _cursorIndexOfMuted = CursorUtil.getColumnIndexOrThrow(_cursor, "muted");
          final int _cursorIndexOfPinned = CursorUtil.getColumnIndexOrThrow(_cursor, "pinned");
          final int _cursorIndexOfPeerId = CursorUtil.getColumnIndexOrThrow(_cursor, "peerId");
          final int _cursorIndexOfPeerName = CursorUtil.getColumnIndexOrThrow(_cursor, "peerName");
          final int _cursorIndexOfPeerAvatar = CursorUtil.getColumnIndexOrThrow(_cursor, "peerAvatar");
          final int _cursorIndexOfMemberJson = CursorUtil.getColumnIndexOrThrow(_cursor, "memberJson");
          final int _cursorIndexOfPinnedMsg = CursorUtil.getColumnIndexOrThrow(_cursor, "pinnedMsg");
          final ConvEntity _result;
          if (_cursor.moveToFirst()) {
            final String _tmpId;
            _tmpId = _cursor.getString(_cursorIndexOfId);
            final String _tmpType;
            _tmpType = _cursor.getString(_cursorIndexOfType);
            final String _tmpName;
            _tmpName = _cursor.getString(_cursorIndexOfName);
            final String _tmpAvatar;
            _tmpAvatar = _cursor.getString(_cursorIndexOfAvatar);
            final long _tmpLastAt;
            _tmpLastAt = _cursor.getLong(_cursorIndexOfLastAt);
            final String _tmpLastMsg;
            _tmpLastMsg = _cursor.getString(_cursorIndexOfLastMsg);
            final int _tmpUnread;
            _tmpUnread = _cursor.getInt(_cursorIndexOfUnread);
            final boolean _tmpMuted;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfMuted);
            _tmpMuted = _tmp != 0;
            final boolean _tmpPinned;
            final int _tmp_1;
            _tmp_1 = _cursor.getInt(_cursorIndexOfPinned);
            _tmpPinned = _tmp_1 != 0;
            final String _tmpPeerId;
            _tmpPeerId = _cursor.getString(_cursorIndexOfPeerId);
            final String _tmpPeerName;
            _tmpPeerName = _cursor.getString(_cursorIndexOfPeerName);
            final String _tmpPeerAvatar;
            _tmpPeerAvatar = _cursor.getString(_cursorIndexOfPeerAvatar);
            final String _tmpMemberJson;
            _tmpMemberJson = _cursor.getString(_cursorIndexOfMemberJson);
            final String _tmpPinnedMsg;
            _tmpPinnedMsg = _cursor.getString(_cursorIndexOfPinnedMsg);
            _result = new ConvEntity(_tmpId,_tmpType,_tmpName,_tmpAvatar,_tmpLastAt,_tmpLastMsg,_tmpUnread,_tmpMuted,_tmpPinned,_tmpPeerId,_tmpPeerName,_tmpPeerAvatar,_tmpMemberJson,_tmpPinnedMsg);
          } else {
            // When the row is missing or has been deleted, the Flow emits null, so collectors need
            // to handle a null conversation.
            _result = null;
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      public void finalize() {
        _statement.release();
      }
    });
  }

  // Returns the newest messages of a conversation, up to limit. For example, limit = 30 gives the
  // latest 30 with the newest first. The limit rules are the same as in olderMessages.
  @Override
  public Object recentMessages(final String convId, final int limit,
      final Continuation<? super List<MsgEntity>> continuation) {
    // DESC order with LIMIT keeps the newest rows. Sorting ascending here would keep the oldest
    // ones instead.
    final String _sql = "SELECT * FROM msg WHERE convId = ? ORDER BY at DESC LIMIT ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    _statement.bindString(_argIndex, convId);
    _argIndex = 2;
    _statement.bindLong(_argIndex, limit);
    final CancellationSignal _cancellationSignal = new CancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<List<MsgEntity>>() {
      @Override
      public List<MsgEntity> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfConvId = CursorUtil.getColumnIndexOrThrow(_cursor, "convId");
          final int _cursorIndexOfSender = CursorUtil.getColumnIndexOrThrow(_cursor, "sender");
          final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
          final int _cursorIndexOfBody = CursorUtil.getColumnIndexOrThrow(_cursor, "body");
          final int _cursorIndexOfExtra = CursorUtil.getColumnIndexOrThrow(_cursor, "extra");
          final int _cursorIndexOfAt = CursorUtil.getColumnIndexOrThrow(_cursor, "at");
          final int _cursorIndexOfRevoked = CursorUtil.getColumnIndexOrThrow(_cursor, "revoked");
          final int _cursorIndexOfState = CursorUtil.getColumnIndexOrThrow(_cursor, "state");
          final int _cursorIndexOfClientId = CursorUtil.getColumnIndexOrThrow(_cursor, "clientId");
          final int _cursorIndexOfReplyTo = CursorUtil.getColumnIndexOrThrow(_cursor, "replyTo");
          final List<MsgEntity> _result = new ArrayList<MsgEntity>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final MsgEntity _item;
            final String _tmpId;
            _tmpId = _cursor.getString(_cursorIndexOfId);
            final String _tmpConvId;
            _tmpConvId = _cursor.getString(_cursorIndexOfConvId);
            final String _tmpSender;
            _tmpSender = _cursor.getString(_cursorIndexOfSender);
            final String _tmpType;
            _tmpType = _cursor.getString(_cursorIndexOfType);
            final String _tmpBody;
            _tmpBody = _cursor.getString(_cursorIndexOfBody);
            final String _tmpExtra;
            _tmpExtra = _cursor.getString(_cursorIndexOfExtra);
            final long _tmpAt;
            _tmpAt = _cursor.getLong(_cursorIndexOfAt);
            final long _tmpRevoked;
            _tmpRevoked = _cursor.getLong(_cursorIndexOfRevoked);
            final int _tmpState;
            _tmpState = _cursor.getInt(_cursorIndexOfState);
            final String _tmpClientId;
            _tmpClientId = _cursor.getString(_cursorIndexOfClientId);
            final String _tmpReplyTo;
            _tmpReplyTo = _cursor.getString(_cursorIndexOfReplyTo);
            _item = new MsgEntity(_tmpId,_tmpConvId,_tmpSender,_tmpType,_tmpBody,_tmpExtra,_tmpAt,_tmpRevoked,_tmpState,_tmpClientId,_tmpReplyTo);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
          _statement.release();
        }
      }
    }, continuation);
  }

  // Reads one message by id once, returning null if it is not stored.
  @Override
  public Object msgById(final String id, final Continuation<? super MsgEntity> continuation) {
    final String _sql = "SELECT * FROM msg WHERE id = ? LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindString(_argIndex, id);
    final CancellationSignal _cancellationSignal = new CancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<MsgEntity>() {
      @Override
      public MsgEntity call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfConvId = CursorUtil.getColumnIndexOrThrow(_cursor, "convId");
          final int _cursorIndexOfSender = CursorUtil.getColumnIndexOrThrow(_cursor, "sender");
          final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
          final int _cursorIndexOfBody = CursorUtil.getColumnIndexOrThrow(_cursor, "body");
          final int _cursorIndexOfExtra = CursorUtil.getColumnIndexOrThrow(_cursor, "extra");
          final int _cursorIndexOfAt = CursorUtil.getColumnIndexOrThrow(_cursor, "at");
          final int _cursorIndexOfRevoked = CursorUtil.getColumnIndexOrThrow(_cursor, "revoked");
          final int _cursorIndexOfState = CursorUtil.getColumnIndexOrThrow(_cursor, "state");
          final int _cursorIndexOfClientId = CursorUtil.getColumnIndexOrThrow(_cursor, "clientId");
          final int _cursorIndexOfReplyTo = CursorUtil.getColumnIndexOrThrow(_cursor, "replyTo");
          final MsgEntity _result;
          if (_cursor.moveToFirst()) {
            final String _tmpId;
            _tmpId = _cursor.getString(_cursorIndexOfId);
            final String _tmpConvId;
            _tmpConvId = _cursor.getString(_cursorIndexOfConvId);
            final String _tmpSender;
            _tmpSender = _cursor.getString(_cursorIndexOfSender);
            final String _tmpType;
            _tmpType = _cursor.getString(_cursorIndexOfType);
            final String _tmpBody;
            _tmpBody = _cursor.getString(_cursorIndexOfBody);
            final String _tmpExtra;
            _tmpExtra = _cursor.getString(_cursorIndexOfExtra);
            final long _tmpAt;
            _tmpAt = _cursor.getLong(_cursorIndexOfAt);
            final long _tmpRevoked;
            _tmpRevoked = _cursor.getLong(_cursorIndexOfRevoked);
            final int _tmpState;
            _tmpState = _cursor.getInt(_cursorIndexOfState);
            final String _tmpClientId;
            _tmpClientId = _cursor.getString(_cursorIndexOfClientId);
            final String _tmpReplyTo;
            _tmpReplyTo = _cursor.getString(_cursorIndexOfReplyTo);
            _result = new MsgEntity(_tmpId,_tmpConvId,_tmpSender,_tmpType,_tmpBody,_tmpExtra,_tmpAt,_tmpRevoked,_tmpState,_tmpClientId,_tmpReplyTo);
          } else {
            _result = null;
          }
          return _result;
        } finally {
          _cursor.close();
          _statement.release();
        }
      }
    }, continuation);
  }

  // Returns up to 50 unrevoked messages from all conversations whose body contains the keyword,
  // newest first.
  @Override
  public Object searchMessages(final String keyword, final Continuation<? super List<MsgEntity>> continuation) {
    // The keyword is concatenated inside SQL between two % signs. An empty keyword gives '%%',
    // which matches every non-null body, so the result is the 50 newest unrevoked messages. A % or
    // _ typed in the keyword also acts as a wildcard.
    final String _sql = "SELECT * FROM msg WHERE body LIKE '%' || ? || '%' AND revoked = 0 ORDER BY at DESC LIMIT 50";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // The keyword is bound as a parameter rather than spliced into the SQL text, so its quotes
    // cannot change the statement's structure.
    _statement.bindString(_argIndex, keyword);
    final CancellationSignal _cancellationSignal = new CancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<List<MsgEntity>>() {
      @Override
      public List<MsgEntity> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfConvId = CursorUtil.getColumnIndexOrThrow(_cursor, "convId");
          final int _cursorIndexOfSender = CursorUtil.getColumnIndexOrThrow(_cursor, "sender");
          final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
          final int _cursorIndexOfBody = CursorUtil.getColumnIndexOrThrow(_cursor, "body");
          final int _cursorIndexOfExtra = CursorUtil.getColumnIndexOrThrow(_cursor, "extra");
          final int _cursorIndexOfAt = CursorUtil.getColumnIndexOrThrow(_cursor, "at");
          final int _cursorIndexOfRevoked = CursorUtil.getColumnIndexOrThrow(_cursor, "revoked");
          final int _cursorIndexOfState = CursorUtil.getColumnIndexOrThrow(_cursor, "state");
          final int _cursorIndexOfClientId = CursorUtil.getColumnIndexOrThrow(_cursor, "clientId");
          final int _cursorIndexOfReplyTo = CursorUtil.getColumnIndexOrThrow(_cursor, "replyTo");
          final List<MsgEntity> _result = new ArrayList<MsgEntity>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final MsgEntity _item;
            final String _tmpId;
            _tmpId = _cursor.getString(_cursorIndexOfId);
            final String _tmpConvId;
            _tmpConvId = _cursor.getString(_cursorIndexOfConvId);
            final String _tmpSender;
            _tmpSender = _cursor.getString(_cursorIndexOfSender);
            final String _tmpType;
            _tmpType = _cursor.getString(_cursorIndexOfType);
            final String _tmpBody;
            _tmpBody = _cursor.getString(_cursorIndexOfBody);
            final String _tmpExtra;
            _tmpExtra = _cursor.getString(_cursorIndexOfExtra);
            final long _tmpAt;
            _tmpAt = _cursor.getLong(_cursorIndexOfAt);
            final long _tmpRevoked;
            _tmpRevoked = _cursor.getLong(_cursorIndexOfRevoked);
            final int _tmpState;
            _tmpState = _cursor.getInt(_cursorIndexOfState);
            final String _tmpClientId;
            _tmpClientId = _cursor.getString(_cursorIndexOfClientId);
            final String _tmpReplyTo;
            _tmpReplyTo = _cursor.getString(_cursorIndexOfReplyTo);
            _item = new MsgEntity(_tmpId,_tmpConvId,_tmpSender,_tmpType,_tmpBody,_tmpExtra,_tmpAt,_tmpRevoked,_tmpState,_tmpClientId,_tmpReplyTo);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
          _statement.release();
        }
      }
    }, continuation);
  }

  // No type converters are listed because every column maps to a String, long or int, and booleans
  // are converted inline to and from 1 and 0.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
