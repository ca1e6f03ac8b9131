package com.dalvanix.wanxiang.data.social

import android.content.Context
import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase

@Database(
    entities = [ConvEntity::class, MsgEntity::class, FriendEntity::class, MomentEntity::class, KvEntity::class], version = 5, exportSchema = false)
abstract class SocialDb : RoomDatabase() {

    abstract fun dao(): SocialDao
    companion object {
        /**
         * Volatile makes the instance stored inside the lock visible to the unlocked first read in
         * get on other threads.
         */
        @Volatile private var inst: SocialDb? = null

        /** 表是否存在 */
        private fun exists(db: SupportSQLiteDatabase, name: String): Boolean =
            db.query("SELECT name FROM sqlite_master WHERE type = 'table' AND name = ?", arrayOf(name)).use { it.moveToFirst() }
        /** 表是否已有该列 */
        private fun hasColumn(db: SupportSQLiteDatabase, table: String, col: String): Boolean =
            db.query("PRAGMA table_info($table)").use { c ->
                val i = c.getColumnIndex("name")
                // Each table_info row describes one column, and the names are compared exactly,
                // case included.
                var found = false
                if (c.moveToFirst()) do { if (c.getString(i) == col) { found = true; break } } while (c.moveToNext())
                found
            }

        /** v1→v2：朋友圈表（moment 或 moments，取先存在的一个）补 visibility 列。 */
        internal val MIGRATION_1_2 = object : Migration(1, 2) {
            override fun migrate(db: SupportSQLiteDatabase) {
                // If both table names exist, only moment gets the column here, and if neither
                // exists the step does nothing.
                val t = listOf("moment", "moments").firstOrNull { name -> exists(db, name) } ?: return
                if (!hasColumn(db, t, "visibility"))
                    // SQLite requires a default when adding a NOT NULL column, and existing rows
                    // receive 'friends'.
                    db.execSQL("ALTER TABLE $t ADD COLUMN visibility TEXT NOT NULL DEFAULT 'friends'")
            }
        }
        /** v2→v3：为 msg 表建索引。 */
        internal val MIGRATION_2_3 = object : Migration(2, 3) {
            override fun migrate(db: SupportSQLiteDatabase) {
                // IF NOT EXISTS makes the step harmless when the index already exists. The
                // (convId, at) index serves queries that filter by conversation and sort by time,
                // such as messages and recentMessages.
                db.execSQL("CREATE INDEX IF NOT EXISTS index_msg_convId_at ON msg(convId, at)")
                // Supports the clientId lookups in setState, byClientId and deleteByClientId.
                db.execSQL("CREATE INDEX IF NOT EXISTS index_msg_clientId ON msg(clientId)")
                db.execSQL("CREATE INDEX IF NOT EXISTS index_msg_sender ON msg(sender)")
            }
        }
        /** v3→v4：conv 表存在时建 (pinned, lastAt) 索引。 */
        internal val MIGRATION_3_4 = object : Migration(3, 4) {
            override fun migrate(db: SupportSQLiteDatabase) {
                if (exists(db, "conv"))
                    // The column order matches the ORDER BY pinned, lastAt sort used by convs.
                    db.execSQL("CREATE INDEX IF NOT EXISTS index_conv_pinned_lastAt ON conv(pinned, lastAt)")
            }
        }
        /** v4→v5：conv 补 pinnedMsg 列；所有存在的朋友圈表补 type/video 列。缺表则跳过。 */
        internal val MIGRATION_4_5 = object : Migration(4, 5) {
            override fun migrate(db: SupportSQLiteDatabase) {
                "conv".takeIf { exists(db, it) }?.let { t ->
                    if (!hasColumn(db, t, "pinnedMsg"))
                        db.execSQL("ALTER TABLE $t ADD COLUMN pinnedMsg TEXT NOT NULL DEFAULT ''")
                }
                // Unlike 1→2, every table that exists under either name is patched.
                for (t in listOf("moment", "moments").filter { exists(db, it) }) {
                    if (!hasColumn(db, t, "type"))
                        db.execSQL("ALTER TABLE $t ADD COLUMN type TEXT NOT NULL DEFAULT 'text'")
                    if (!hasColumn(db, t, "video"))
                        db.execSQL("ALTER TABLE $t ADD COLUMN video TEXT NOT NULL DEFAULT ''")
                }
            }
        }

        /**
         * The first read skips the lock, and the second check inside the lock stops two racing
         * threads from each building a database. The application context is used so that no
         * Activity is kept alive by the instance.
         */
        fun get(ctx: Context): SocialDb = inst ?: synchronized(this) {
            inst ?: (Room.databaseBuilder(ctx.applicationContext, SocialDb::class.java, "wanxiang.db")
                .addMigrations(MIGRATION_1_2, MIGRATION_2_3, MIGRATION_3_4, MIGRATION_4_5)
                .fallbackToDestructiveMigrationOnDowngrade().build()).also { inst = it }
        }
    }
}
