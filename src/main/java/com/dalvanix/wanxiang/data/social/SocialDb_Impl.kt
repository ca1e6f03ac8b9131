/*
 * Implements SocialDb as a Room database over five tables: conv, msg, friend, moment and kv.
 * createOpenHelper builds a RoomOpenHelper delegate at schema version 5. The delegate creates the
 * tables and indices on a fresh file, drops them on a destructive migration, and on open compares
 * every table's columns, keys and indices with the expected shape. onOpen stores the database and
 * starts the invalidation tracker, which watches the same five table names. dao() returns one
 * lazily built SocialDao_Impl to all callers. clearAllTables empties every table in one
 * transaction, then checkpoints the write-ahead log and vacuums.
 */
package com.dalvanix.wanxiang.data.social

import androidx.room.DatabaseConfiguration
import androidx.room.InvalidationTracker
import androidx.room.RoomOpenHelper
import androidx.room.migration.AutoMigrationSpec
import androidx.room.migration.Migration
import androidx.room.util.TableInfo
import androidx.room.util.TableInfo.Column
import androidx.room.util.TableInfo.Companion.read
import androidx.room.util.TableInfo.ForeignKey
import androidx.room.util.TableInfo.Index
import androidx.room.util.dropFtsSyncTriggers
import androidx.sqlite.db.SupportSQLiteDatabase
import androidx.sqlite.db.SupportSQLiteOpenHelper

@Suppress(names = ["UNCHECKED_CAST", "DEPRECATION", "REDUNDANT_PROJECTION", "REMOVAL"])
class SocialDb_Impl : SocialDb() {
  /**
   * Built on the first dao() call and then reused. Kotlin's default lazy mode is synchronized, so
   * two threads making the first call at once still share one instance. Passing this ties every
   * DAO query to this database.
   */
  private val _socialDao: Lazy<SocialDao> = lazy {
    SocialDao_Impl(this)
  }


  /**
   * Hands RoomOpenHelper the delegate and two hash strings. On open, the helper compares the first
   * string with the identity hash stored in room_master_table, which createAllTables writes with
   * the same value. If the schema changes, both places must change together.
   */
  public override fun createOpenHelper(config: DatabaseConfiguration): SupportSQLiteOpenHelper {
    val _openCallback = RoomOpenHelper(config, object :
        RoomOpenHelper.Delegate(version = 5) {
      public override fun createAllTables(db: SupportSQLiteDatabase) {
        // Every column is NOT NULL with no default, so each insert into conv must supply all
        // fourteen values. id is the only key, so writing a row with an existing id hits the
        // primary-key constraint unless the DAO's conflict strategy replaces it.
        db.execSQL("CREATE TABLE IF NOT EXISTS `conv` (`id` TEXT NOT NULL, `type` TEXT NOT NULL, `name` TEXT NOT NULL, `avatar` TEXT NOT NULL, `lastAt` INTEGER NOT NULL, `lastMsg` TEXT NOT NULL, `unread` INTEGER NOT NULL, `muted` INTEGER NOT NULL, `pinned` INTEGER NOT NULL, `peerId` TEXT NOT NULL, `peerName` TEXT NOT NULL, `peerAvatar` TEXT NOT NULL, `memberJson` TEXT NOT NULL, `pinnedMsg` TEXT NOT NULL, PRIMARY KEY(`id`))")
        // The index name, column order and ascending sort must match the Index entry in
        // onValidateSchema exactly, or every open fails validation.
        db.execSQL("CREATE INDEX IF NOT EXISTS `index_conv_pinned_lastAt` ON `conv` (`pinned`, `lastAt`)")
        // msg has no foreign key to conv. convId is plain text, so deleting a conversation leaves
        // its messages in place unless code removes them separately.
        db.execSQL("CREATE TABLE IF NOT EXISTS `msg` (`id` TEXT NOT NULL, `convId` TEXT NOT NULL, `sender` TEXT NOT NULL, `type` TEXT NOT NULL, `body` TEXT NOT NULL, `extra` TEXT NOT NULL, `at` INTEGER NOT NULL, `revoked` INTEGER NOT NULL, `state` INTEGER NOT NULL, `clientId` TEXT NOT NULL, `replyTo` TEXT NOT NULL, PRIMARY KEY(`id`))")
        db.execSQL("CREATE INDEX IF NOT EXISTS `index_msg_convId_at` ON `msg` (`convId`, `at`)")
        // The index is not unique, so the database itself allows several msg rows with the same
        // clientId.
        db.execSQL("CREATE INDEX IF NOT EXISTS `index_msg_clientId` ON `msg` (`clientId`)")
        db.execSQL("CREATE INDEX IF NOT EXISTS `index_msg_sender` ON `msg` (`sender`)")
        db.execSQL("CREATE TABLE IF NOT EXISTS `friend` (`id` TEXT NOT NULL, `nickname` TEXT NOT NULL, `wxid` TEXT NOT NULL, `avatar` TEXT NOT NULL, `remark` TEXT NOT NULL, `bio` TEXT NOT NULL, PRIMARY KEY(`id`))")
        db.execSQL("CREATE TABLE IF NOT EXISTS `moment` (`id` TEXT NOT NULL, `userId` TEXT NOT NULL, `nickname` TEXT NOT NULL, `avatar` TEXT NOT NULL, `text` TEXT NOT NULL, `images` TEXT NOT NULL, `at` INTEGER NOT NULL, `likes` TEXT NOT NULL, `comments` TEXT NOT NULL, `liked` INTEGER NOT NULL, `visibility` TEXT NOT NULL, `type` TEXT NOT NULL, `video` TEXT NOT NULL, PRIMARY KEY(`id`))")
        db.execSQL("CREATE TABLE IF NOT EXISTS `kv` (`k` TEXT NOT NULL, `v` TEXT NOT NULL, PRIMARY KEY(`k`))")
        // Holds the identity hash that RoomOpenHelper checks on later opens. It is created here
        // but is not part of dropAllTables or clearAllTables.
        db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)")
        // INSERT OR REPLACE on a fixed id keeps exactly one hash row, even if table creation runs
        // again.
        db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'cd870b4723a3819ecc6078139dfb45fa')")
      }

      // Runs when a destructive migration recreates the schema. Tables are dropped in creation
      // order, and room_master_table is left in place. Registered callbacks are told only after
      // all five drops have finished.
      public override fun dropAllTables(db: SupportSQLiteDatabase) {
        db.execSQL("DROP TABLE IF EXISTS `conv`")
        db.execSQL("DROP TABLE IF EXISTS `msg`")
        db.execSQL("DROP TABLE IF EXISTS `friend`")
        db.execSQL("DROP TABLE IF EXISTS `moment`")
        db.execSQL("DROP TABLE IF EXISTS `kv`")
        // mCallbacks is null when no callback was registered. Copying it to a local lets the null
        // check and the loop use the same list.
        val _callbacks = mCallbacks
        if (_callbacks != null) {
          for (_i in _callbacks) {
            // each registered callback is notified of the destructive migration here
            _i.onDestructiveMigration(db)
          }
        }
      }

      // Runs after createAllTables on a newly created file only. It does no table work itself and
      // just forwards the event to each callback.
      public override fun onCreate(db: SupportSQLiteDatabase) {
        val _callbacks = mCallbacks
        if (_callbacks != null) {
          for (_i in _callbacks) {
            // each registered callback is notified of the creation here
            _i.onCreate(db)
          }
        }
      }

      // mDatabase is set before the tracker starts and before callbacks run, so a callback that
      // queries through this database in onOpen finds it ready.
      public override fun onOpen(db: SupportSQLiteDatabase) {
        mDatabase = db
        internalInitInvalidationTracker(db)
        val _callbacks = mCallbacks
        if (_callbacks != null) {
          for (_i in _callbacks) {
            _i.onOpen(db)
          }
        }
      }

      // Runs before any migration step and removes FTS sync triggers, so migrations do not run
      // against stale triggers.
      public override fun onPreMigrate(db: SupportSQLiteDatabase): Unit {
        dropFtsSyncTriggers(db)
      }

      // No work is needed once migration is done; the schema check in onValidateSchema still
      // follows.
      public override fun onPostMigrate(db: SupportSQLiteDatabase) {
      }

      // Checks the tables in the order conv, msg, friend, moment, kv, and returns at the first
      // mismatch, so later tables go unchecked. For example, if msg on disk lacks replyTo, conv
      // passes and msg fails. The result then names MsgEntity and prints both the expected and
      // found descriptions. RoomOpenHelper reports that text instead of opening.
      public override fun onValidateSchema(db: SupportSQLiteDatabase): RoomOpenHelper.ValidationResult {
        // Fourteen entries, one for each column in the CREATE TABLE. primaryKeyPosition 1 marks id
        // as the first and only key column; 0 means a column is outside the key.
        val _columnsConv: MutableMap<String, Column> = HashMap(14)
        _columnsConv.put("id", Column(name = "id", type = "TEXT", notNull = true, primaryKeyPosition =
            1, defaultValue = null, createdFrom = TableInfo.CREATED_FROM_ENTITY))
        _columnsConv.put("type", Column(name = "type", type = "TEXT", notNull = true,
            primaryKeyPosition = 0, defaultValue = null, createdFrom = TableInfo.CREATED_FROM_ENTITY))
        _columnsConv.put("name", Column(name = "name", type = "TEXT", notNull = true,
            primaryKeyPosition = 0, defaultValue = null, createdFrom = TableInfo.CREATED_FROM_ENTITY))
        _columnsConv.put("avatar", Column(name = "avatar", type = "TEXT", notNull = true,
            primaryKeyPosition = 0, defaultValue = null, createdFrom = TableInfo.CREATED_FROM_ENTITY))
        _columnsConv.put("lastAt", Column(name = "lastAt", type = "INTEGER", notNull = true,
            primaryKeyPosition = 0, defaultValue = null, createdFrom = TableInfo.CREATED_FROM_ENTITY))
        _columnsConv.put("lastMsg", Column(name = "lastMsg", type = "TEXT", notNull = true,
            primaryKeyPosition = 0, defaultValue = null, createdFrom = TableInfo.CREATED_FROM_ENTITY))
        _columnsConv.put("unread", Column(name = "unread", type = "INTEGER", notNull = true,
            primaryKeyPosition = 0, defaultValue = null, createdFrom = TableInfo.CREATED_FROM_ENTITY))
        _columnsConv.put("muted", Column(name = "muted", type = "INTEGER", notNull = true,
            primaryKeyPosition = 0, defaultValue = null, createdFrom = TableInfo.CREATED_FROM_ENTITY))
        _columnsConv.put("pinned", Column(name = "pinned", type = "INTEGER", notNull = true,
            primaryKeyPosition = 0, defaultValue = null, createdFrom = TableInfo.CREATED_FROM_ENTITY))
        _columnsConv.put("peerId", Column(name = "peerId", type = "TEXT", notNull = true,
            primaryKeyPosition = 0, defaultValue = null, createdFrom = TableInfo.CREATED_FROM_ENTITY))
        _columnsConv.put("peerName", Column(name = "peerName", type = "TEXT", notNull = true,
            primaryKeyPosition = 0, defaultValue = null, createdFrom = TableInfo.CREATED_FROM_ENTITY))
        _columnsConv.put("peerAvatar", Column(name = "peerAvatar", type = "TEXT", notNull = true,
            primaryKeyPosition = 0, defaultValue = null, createdFrom = TableInfo.CREATED_FROM_ENTITY))
        _columnsConv.put("memberJson", Column(name = "memberJson", type = "TEXT", notNull = true,
            primaryKeyPosition = 0, defaultValue = null, createdFrom = TableInfo.CREATED_FROM_ENTITY))
        _columnsConv.put("pinnedMsg", Column(name = "pinnedMsg", type = "TEXT", notNull = true,
            primaryKeyPosition = 0, defaultValue = null, createdFrom = TableInfo.CREATED_FROM_ENTITY))
        // An empty set means the table on disk must also have no foreign keys to pass.
        val _foreignKeysConv: MutableSet<ForeignKey> = HashSet(0)
        val _indicesConv: MutableSet<Index> = HashSet(1)
        // The orders are ASC because the CREATE INDEX statement gives no sort direction, and
        // ascending is the default.
        _indicesConv.add(Index(name = "index_conv_pinned_lastAt", unique = false, columns =
            listOf("pinned", "lastAt"), orders = listOf("ASC", "ASC")))
        val _infoConv: TableInfo = TableInfo(name = "conv", columns =
            _columnsConv, foreignKeys = _foreignKeysConv, indices = _indicesConv)
        // read builds a TableInfo from the live database, so the comparison below is against what
        // is actually on disk, not against the CREATE text.
        val _existingConv: TableInfo = read(database = db,
            tableName = "conv")
        // The comparison covers name, columns, foreign keys and indices. One extra, missing or
        // differently typed column is enough to fail.
        if (!_infoConv.equals(other = _existingConv)) {
          return RoomOpenHelper.ValidationResult(isValid = false, expectedFoundMsg =
              "conv(com.dalvanix.wanxiang.data.social.ConvEntity).\n Expected:\n" + _infoConv +
              "\n Found:\n" + _existingConv)
        }
        val _columnsMsg: MutableMap<String, Column> = HashMap(11)
        _columnsMsg.put("id", Column(name = "id", type = "TEXT", notNull = true, primaryKeyPosition =
            1, defaultValue = null, createdFrom = TableInfo.CREATED_FROM_ENTITY))
        _columnsMsg.put("convId", Column(name = "convId", type = "TEXT", notNull = true,
            primaryKeyPosition = 0, defaultValue = null, createdFrom = TableInfo.CREATED_FROM_ENTITY))
        _columnsMsg.put("sender", Column(name = "sender", type = "TEXT", notNull = true,
            primaryKeyPosition = 0, defaultValue = null, createdFrom = TableInfo.CREATED_FROM_ENTITY))
        _columnsMsg.put("type", Column(name = "type", type = "TEXT", notNull = true,
            primaryKeyPosition = 0, defaultValue = null, createdFrom = TableInfo.CREATED_FROM_ENTITY))
        _columnsMsg.put("body", Column(name = "body", type = "TEXT", notNull = true,
            primaryKeyPosition = 0, defaultValue = null, createdFrom = TableInfo.CREATED_FROM_ENTITY))
        _columnsMsg.put("extra", Column(name = "extra", type = "TEXT", notNull = true,
            primaryKeyPosition = 0, defaultValue = null, createdFrom = TableInfo.CREATED_FROM_ENTITY))
        _columnsMsg.put("at", Column(name = "at", type = "INTEGER", notNull = true,
            primaryKeyPosition = 0, defaultValue = null, createdFrom = TableInfo.CREATED_FROM_ENTITY))
        _columnsMsg.put("revoked", Column(name = "revoked", type = "INTEGER", notNull = true,
            primaryKeyPosition = 0, defaultValue = null, createdFrom = TableInfo.CREATED_FROM_ENTITY))
        _columnsMsg.put("state", Column(name = "state", type = "INTEGER", notNull = true,
            primaryKeyPosition = 0, defaultValue = null, createdFrom = TableInfo.CREATED_FROM_ENTITY))
        _columnsMsg.put("clientId", Column(name = "clientId", type = "TEXT", notNull = true,
            primaryKeyPosition = 0, defaultValue = null, createdFrom = TableInfo.CREATED_FROM_ENTITY))
        _columnsMsg.put("replyTo", Column(name = "replyTo", type = "TEXT", notNull = true,
            primaryKeyPosition = 0, defaultValue = null, createdFrom = TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysMsg: MutableSet<ForeignKey> = HashSet(0)
        // Three entries, matching the three CREATE INDEX statements on msg in createAllTables.
        val _indicesMsg: MutableSet<Index> = HashSet(3)
        _indicesMsg.add(Index(name = "index_msg_convId_at", unique = false, columns = listOf("convId",
            "at"), orders = listOf("ASC", "ASC")))
        _indicesMsg.add(Index(name = "index_msg_clientId", unique = false, columns =
            listOf("clientId"), orders = listOf("ASC")))
        _indicesMsg.add(Index(name = "index_msg_sender", unique = false, columns = listOf("sender"),
            orders = listOf("ASC")))
        val _infoMsg: TableInfo = TableInfo(name = "msg", columns = _columnsMsg,
            foreignKeys = _foreignKeysMsg, indices = _indicesMsg)
        // The same live-schema read, done for msg after conv has already passed.
        val _existingMsg: TableInfo = read(database = db,
            tableName = "msg")
        if (!_infoMsg.equals(other = _existingMsg)) {
          return RoomOpenHelper.ValidationResult(isValid = false, expectedFoundMsg =
              "msg(com.dalvanix.wanxiang.data.social.MsgEntity).\n Expected:\n" + _infoMsg +
              "\n Found:\n" + _existingMsg)
        }
        val _columnsFriend: MutableMap<String, Column> = HashMap(6)
        _columnsFriend.put("id", Column(name = "id", type = "TEXT", notNull = true,
            primaryKeyPosition = 1, defaultValue = null, createdFrom =
            TableInfo.CREATED_FROM_ENTITY))
        _columnsFriend.put("nickname", Column(name = "nickname", type = "TEXT", notNull = true,
            primaryKeyPosition = 0, defaultValue = null, createdFrom =
            TableInfo.CREATED_FROM_ENTITY))
        _columnsFriend.put("wxid", Column(name = "wxid", type = "TEXT", notNull = true,
            primaryKeyPosition = 0, defaultValue = null, createdFrom = TableInfo.CREATED_FROM_ENTITY))
        _columnsFriend.put("avatar", Column(name = "avatar", type = "TEXT", notNull = true,
            primaryKeyPosition = 0, defaultValue = null, createdFrom = TableInfo.CREATED_FROM_ENTITY))
        _columnsFriend.put("remark", Column(name = "remark", type = "TEXT", notNull = true,
            primaryKeyPosition = 0, defaultValue = null, createdFrom = TableInfo.CREATED_FROM_ENTITY))
        _columnsFriend.put("bio", Column(name = "bio", type = "TEXT", notNull = true,
            primaryKeyPosition = 0, defaultValue = null, createdFrom = TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysFriend: MutableSet<ForeignKey> = HashSet(0)
        // friend is created with no index, so the expected index set is empty; an extra index on
        // disk would fail the check.
        val _indicesFriend: MutableSet<Index> = HashSet(0)
        val _infoFriend: TableInfo = TableInfo(name = "friend", columns =
            _columnsFriend, foreignKeys = _foreignKeysFriend, indices = _indicesFriend)
        val _existingFriend: TableInfo = read(database =
            db, tableName = "friend")
        if (!_infoFriend.equals(other = _existingFriend)) {
          return RoomOpenHelper.ValidationResult(isValid = false, expectedFoundMsg =
              "friend(com.dalvanix.wanxiang.data.social.FriendEntity).\n Expected:\n" + _infoFriend +
              "\n Found:\n" + _existingFriend)
        }
        val _columnsMoment: MutableMap<String, Column> = HashMap(13)
        _columnsMoment.put("id", Column(name = "id", type = "TEXT", notNull = true, primaryKeyPosition
            = 1, defaultValue = null, createdFrom = TableInfo.CREATED_FROM_ENTITY))
        _columnsMoment.put("userId", Column(name = "userId", type = "TEXT", notNull = true,
            primaryKeyPosition = 0, defaultValue = null, createdFrom = TableInfo.CREATED_FROM_ENTITY))
        _columnsMoment.put("nickname", Column(name = "nickname", type = "TEXT", notNull = true,
            primaryKeyPosition = 0, defaultValue = null, createdFrom = TableInfo.CREATED_FROM_ENTITY))
        _columnsMoment.put("avatar", Column(name = "avatar", type = "TEXT", notNull = true,
            primaryKeyPosition = 0, defaultValue = null, createdFrom = TableInfo.CREATED_FROM_ENTITY))
        _columnsMoment.put("text", Column(name = "text", type = "TEXT", notNull = true,
            primaryKeyPosition = 0, defaultValue = null, createdFrom = TableInfo.CREATED_FROM_ENTITY))
        _columnsMoment.put("images", Column(name = "images", type = "TEXT", notNull = true,
            primaryKeyPosition = 0, defaultValue = null, createdFrom = TableInfo.CREATED_FROM_ENTITY))
        _columnsMoment.put("at", Column(name = "at", type = "INTEGER", notNull = true,
            primaryKeyPosition = 0, defaultValue = null, createdFrom = TableInfo.CREATED_FROM_ENTITY))
        _columnsMoment.put("likes", Column(name = "likes", type = "TEXT", notNull = true,
            primaryKeyPosition = 0, defaultValue = null, createdFrom = TableInfo.CREATED_FROM_ENTITY))
        _columnsMoment.put("comments", Column(name = "comments", type = "TEXT", notNull = true,
            primaryKeyPosition = 0, defaultValue = null, createdFrom = TableInfo.CREATED_FROM_ENTITY))
        _columnsMoment.put("liked", Column(name = "liked", type = "INTEGER", notNull = true,
            primaryKeyPosition = 0, defaultValue = null, createdFrom = TableInfo.CREATED_FROM_ENTITY))
        _columnsMoment.put("visibility", Column(name = "visibility", type = "TEXT", notNull = true,
            primaryKeyPosition = 0, defaultValue = null, createdFrom = TableInfo.CREATED_FROM_ENTITY))
        _columnsMoment.put("type", Column(name = "type", type = "TEXT", notNull = true,
            primaryKeyPosition = 0, defaultValue = null, createdFrom = TableInfo.CREATED_FROM_ENTITY))
        _columnsMoment.put("video", Column(name = "video", type = "TEXT", notNull = true,
            primaryKeyPosition = 0, defaultValue = null, createdFrom = TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysMoment: MutableSet<ForeignKey> = HashSet(0)
        // moment likewise has no indices or foreign keys. Its thirteen columns must all match,
        // including the INTEGER types of at and liked.
        val _indicesMoment: MutableSet<Index> = HashSet(0)
        val _infoMoment: TableInfo = TableInfo(name = "moment", columns =
            _columnsMoment, foreignKeys = _foreignKeysMoment, indices = _indicesMoment)
        val _existingMoment: TableInfo = read(database =
            db, tableName = "moment")
        if (!_infoMoment.equals(other = _existingMoment)) {
          return RoomOpenHelper.ValidationResult(isValid = false, expectedFoundMsg =
              "moment(com.dalvanix.wanxiang.data.social.MomentEntity).\n Expected:\n" + _infoMoment +
              "\n Found:\n" + _existingMoment)
        }
        // kv has just two columns, with k as the only key.
        val _columnsKv: MutableMap<String, Column> = HashMap(2)
        _columnsKv.put("k", Column(name = "k", type = "TEXT", notNull = true, primaryKeyPosition =
            1, defaultValue = null, createdFrom = TableInfo.CREATED_FROM_ENTITY))
        _columnsKv.put("v", Column(name = "v", type = "TEXT", notNull = true, primaryKeyPosition =
            0, defaultValue = null, createdFrom = TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysKv: MutableSet<ForeignKey> = HashSet(0)
        val _indicesKv: MutableSet<Index> = HashSet(0)
        val _infoKv: TableInfo = TableInfo(name = "kv", columns = _columnsKv,
            foreignKeys = _foreignKeysKv, indices = _indicesKv)
        val _existingKv: TableInfo = read(database = db, tableName = "kv")
        if (!_infoKv.equals(other = _existingKv)) {
          return RoomOpenHelper.ValidationResult(isValid = false, expectedFoundMsg =
              "kv(com.dalvanix.wanxiang.data.social.KvEntity).\n Expected:\n" + _infoKv +
              "\n Found:\n" + _existingKv)
        }
        // Reached only after all five tables have matched.
        return RoomOpenHelper.ValidationResult(isValid = true, expectedFoundMsg = null)
      }
    }, "cd870b4723a3819ecc6078139dfb45fa",
        "c5dda2e6e895b1a4195101a29da35cd1")
    // config.name is passed through unchanged as the database name, and the RoomOpenHelper above
    // becomes the open callback that runs create, migrate, validate and open.
    val _sqliteConfig: SupportSQLiteOpenHelper.Configuration =
            SupportSQLiteOpenHelper.Configuration.builder(context = config.context).name(name = config.name)
        .callback(callback = _openCallback).build()
    // The factory from config picks the SQLite implementation. The returned helper does not open
    // the file here; the callbacks above run when the database is first requested.
    val _helper: SupportSQLiteOpenHelper = config.sqliteOpenHelperFactory.create(configuration
        = _sqliteConfig)
    return _helper
  }

  /**
   * Both maps are empty: there are no shadow tables and no views to map. Only the five listed
   * tables are tracked, so a table left out of this list would change without notifying observers.
   */
  public override fun createInvalidationTracker(): InvalidationTracker {
    val _shadowTablesMap: MutableMap<String, String> = HashMap(0)
    val _viewTables: MutableMap<String, Set<String>> = HashMap(0)
    return InvalidationTracker(this, _shadowTablesMap, _viewTables, "conv", "msg",
        "friend", "moment", "kv")
  }

  /**
   * Refuses to run on the main thread. The five DELETEs share one transaction, so if one throws,
   * setTransactionSuccessful is skipped and all the deletes roll back together.
   */
  public override fun clearAllTables() {
    super.assertNotMainThread()
    val _db: SupportSQLiteDatabase = super.openHelper.writableDatabase
    try {
      super.beginTransaction()
      _db.execSQL("DELETE FROM `conv`")
      _db.execSQL("DELETE FROM `msg`")
      _db.execSQL("DELETE FROM `friend`")
      _db.execSQL("DELETE FROM `moment`")
      _db.execSQL("DELETE FROM `kv`")
      super.setTransactionSuccessful()
    } finally {
      // Runs on success and on failure alike, so the transaction always ends before the checkpoint
      // and VACUUM are tried.
      super.endTransaction()
      // FULL forces the write-ahead log back into the main file. The cursor is closed immediately
      // because only the side effect matters.
      _db.query("PRAGMA wal_checkpoint(FULL)").close()
      // SQLite rejects VACUUM inside a transaction. If the caller was already inside an outer
      // transaction, inTransaction stays true, and the vacuum is skipped.
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM")
      }
    }
  }

  /**
   * Keyed by the DAO class. The list comes from SocialDao_Impl, so this database asks for exactly
   * the converters that DAO declares.
   */
  public override fun getRequiredTypeConverters(): Map<Class<*>, List<Class<*>>> {
    val _typeConvertersMap: MutableMap<Class<*>, List<Class<*>>> = HashMap()
    _typeConvertersMap.put(SocialDao::class.java, SocialDao_Impl.getRequiredConverters())
    return _typeConvertersMap
  }

  /**
   * No auto-migration specs are declared. Together with the empty list from getAutoMigrations, any
   * step between schema versions must be supplied outside this class.
   */
  public override fun getRequiredAutoMigrationSpecs(): Set<Class<out AutoMigrationSpec>> {
    val _autoMigrationSpecsSet: MutableSet<Class<out AutoMigrationSpec>> = HashSet()
    return _autoMigrationSpecsSet
  }

  public override fun getAutoMigrations(autoMigrationSpecs: Map<Class<out AutoMigrationSpec>, AutoMigrationSpec>):
      List<Migration> {
    val _autoMigrations: MutableList<Migration> = ArrayList()
    return _autoMigrations
  }

  /**
   * Always returns the single instance held by _socialDao.
   */
  public override fun dao(): SocialDao = _socialDao.value
}
