/*
 * Room access layer for a local social store covering messages, conversations, friends, moments
 * and a key-value table. Flow queries re-emit whenever their table changes and suit observed
 * screens, while suspend queries return once for paging, lookups and search. Writes either
 * overwrite rows with the same primary key (REPLACE), keep rows that already exist (IGNORE), or
 * wipe a table and refill it inside one transaction, so the delete and the insert commit together.
 */
package com.dalvanix.wanxiang.data.social

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Transaction
import kotlinx.coroutines.flow.Flow

/**
 * Room generates the implementation, and the suspend methods run off the calling thread.
 */
@Dao
interface SocialDao {
    /** 该会话最近 [limit] 条，按时间倒序 */
    @Query("SELECT * FROM msg WHERE convId = :convId ORDER BY at DESC LIMIT :limit")
    suspend fun recentMessages(convId: String, limit: Int): List<MsgEntity>

    /** [before] 毫秒之前的 [limit] 条（加载更早），按时间倒序 */
    @Query("SELECT * FROM msg WHERE convId = :convId AND at < :before ORDER BY at DESC LIMIT :limit")
    suspend fun olderMessages(convId: String, before: Long, limit: Int): List<MsgEntity>

    /** 按 clientId 改一条消息的状态 */
    @Query("UPDATE msg SET state = :state WHERE clientId = :cid")
    suspend fun setState(cid: String, state: Int)

    /** 按 clientId 单条查询 */
    @Query("SELECT * FROM msg WHERE clientId = :cid LIMIT 1")
    suspend fun byClientId(cid: String): MsgEntity?

    @Query("SELECT * FROM msg WHERE id = :id LIMIT 1")
    suspend fun msgById(id: String): MsgEntity?

    @Query("SELECT * FROM msg WHERE convId = :convId ORDER BY at ASC")
    fun messages(convId: String): Flow<List<MsgEntity>>

    /**
     * Pinned rows come first, and each group is sorted newest first, so a pinned chat from last
     * week sorts above an unpinned one from today.
     */
    @Query("SELECT * FROM conv ORDER BY pinned DESC, lastAt DESC")
    fun convs(): Flow<List<ConvEntity>>

    /**
     * Emits null while no row has this id, including after deleteConv, and emits again whenever
     * the conv table changes.
     */
    @Query("SELECT * FROM conv WHERE id = :id")
    fun conv(id: String): Flow<ConvEntity?>

    /**
     * One-shot form of conv that does not observe later changes.
     */
    @Query("SELECT * FROM conv WHERE id = :id")
    suspend fun convOnce(id: String): ConvEntity?

    @Query("SELECT * FROM friend ORDER BY nickname")
    fun friends(): Flow<List<FriendEntity>>

    /**
     * Loads every moment with no limit, newest first.
     */
    @Query("SELECT * FROM moment ORDER BY at DESC")
    fun moments(): Flow<List<MomentEntity>>

    /** 查该会话在 [from]..[to] 之间同 sender+type+body 的「发送失败」行 */
    @Query("SELECT id FROM msg WHERE convId = :convId AND sender = :sender AND body = :body AND type = :type AND state = 2 AND at BETWEEN :lo AND :hi LIMIT 1")
    suspend fun findFailedPlaceholder(convId: String, sender: String, body: String, type: String, lo: Long, hi: Long): String?

    @Insert(onConflict = OnConflictStrategy.REPLACE) suspend fun putMsg(m: MsgEntity)

    /**
     * Rows whose primary key already exists are skipped, so a batch leaves the stored state,
     * revoked and body of those rows untouched.
     */
    @Insert(onConflict = OnConflictStrategy.IGNORE)
    suspend fun putMsgs(m: List<MsgEntity>)

    /**
     * REPLACE deletes the clashing row and inserts this one, so every column is overwritten.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun putConv(c: ConvEntity)

    /**
     * Also the insert half of replaceConvs.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun putConvs(c: List<ConvEntity>)

    /**
     * Insert half of replaceFriends.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun putFriends(f: List<FriendEntity>)

    /**
     * Insert half of replaceMoments.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun putMoments(m: List<MomentEntity>)

    /** 撤回：revoked 记撤回时间并清空正文 */
    @Query("UPDATE msg SET revoked = :at, body = '', extra = '' WHERE id = :id")
    suspend fun markRevoked(id: String, at: Long)

    /** 撤回：标记 revoked 并清空正文 */
    @Query("UPDATE msg SET revoked = :at, body = '', extra = '' WHERE id = :id")
    suspend fun markRevokedFull(id: String, at: Long)

    /**
     * The conv row stays, so its list entry remains with no messages behind it.
     */
    @Query("DELETE FROM msg WHERE convId = :convId")
    suspend fun clearMessages(convId: String)

    /**
     * These whole-table deletes share no transaction, so wiping all data takes one call per table.
     */
    @Query("DELETE FROM msg")
    suspend fun clearAllMessages()

    @Query("DELETE FROM conv")
    suspend fun clearConvs()

    @Query("DELETE FROM friend")
    suspend fun clearFriends()

    @Query("DELETE FROM moment")
    suspend fun clearMoments()

    /**
     * Clears every stored key, so kvGet returns null for all of them afterwards.
     */
    @Query("DELETE FROM kv")
    suspend fun clearKv()

    /**
     * There is no LIMIT, so every row carrying this clientId is removed.
     */
    @Query("DELETE FROM msg WHERE clientId = :cid")
    suspend fun deleteByClientId(cid: String)

    /**
     * Removes by server id, unlike deleteByClientId.
     */
    @Query("DELETE FROM msg WHERE id = :id")
    suspend fun deleteMsgById(id: String)

    /**
     * Only the conv row goes, and its messages stay until clearMessages is called.
     */
    @Query("DELETE FROM conv WHERE id = :id")
    suspend fun deleteConv(id: String)

    /**
     * Null when the key has never been written or clearKv has run.
     */
    @Query("SELECT v FROM kv WHERE k = :k")
    suspend fun kvGet(k: String): String?

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun kvPut(e: KvEntity)

    /**
     * The query text is spliced into a LIKE pattern, so % and _ in it act as wildcards. SQLite
     * LIKE ignores case only for ASCII letters; revoked messages are skipped and at most 50 load.
     */
    @Query("SELECT * FROM msg WHERE body LIKE '%' || :q || '%' AND revoked = 0 ORDER BY at DESC LIMIT 50")
    suspend fun searchMessages(q: String): List<MsgEntity>

    /** 清空会话表后整体写入 */
    @Transaction
    suspend fun replaceConvs(c: List<ConvEntity>) { clearConvs(); if (c.isNotEmpty()) putConvs(c) }

    /** 清空好友表后整体写入 */
    @Transaction
    suspend fun replaceFriends(f: List<FriendEntity>) { clearFriends(); if (f.isNotEmpty()) putFriends(f) }

    /** 清空朋友圈表后整体写入 */
    @Transaction
    suspend fun replaceMoments(m: List<MomentEntity>) { clearMoments(); if (m.isNotEmpty()) putMoments(m) }

}
