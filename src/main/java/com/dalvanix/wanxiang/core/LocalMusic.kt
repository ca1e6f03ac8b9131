/*
 * Queries MediaStore for audio flagged as music, sorted by title, and turns each row into a Track
 * with id "local-<id>", fallback title and artist, content Uri string and source "local". Rows
 * under 30 seconds are skipped, and collection stops at limit.
 */
package com.dalvanix.wanxiang.core

import android.content.ContentUris
import android.content.Context
import android.provider.MediaStore
import com.dalvanix.wanxiang.data.Track

/**
 * 本机音频扫描（MediaStore）。
 *
 * Cursor 用 `use` 托管，查询或取列失败时返回已收集到的列表。
 */
object LocalMusic {
    fun scan(ctx: Context, limit: Int = 200): List<Track> {
        val list = mutableListOf<Track>()
        val projection = arrayOf(
            MediaStore.Audio.Media._ID,
            MediaStore.Audio.Media.TITLE,
            MediaStore.Audio.Media.ARTIST,
            MediaStore.Audio.Media.DURATION,
            MediaStore.Audio.Media.IS_MUSIC,
        )
        val selection = "${MediaStore.Audio.Media.IS_MUSIC} != 0"
        // If the query throws or returns null, the empty list is returned.
        val cursor = runCatching {
            ctx.contentResolver.query(
                MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, projection, selection, null,
                "${MediaStore.Audio.Media.TITLE} ASC",
            )
        }.getOrNull() ?: return list
        // If anything throws while reading rows, the tracks already added are still returned.
        runCatching {
            cursor.use { c ->
                val idCol = c.getColumnIndexOrThrow(projection[0])
                val titleCol = c.getColumnIndexOrThrow(projection[1])
                val artistCol = c.getColumnIndexOrThrow(projection[2])
                val durCol = c.getColumnIndexOrThrow(projection[3])
                // Skipped short tracks don't count toward limit; a limit of 0 yields an empty
                // list.
                while (c.moveToNext() && list.size < limit) {
                    val dur = c.getLong(durCol)
                    if (dur < 30_000) continue   // 跳过 30 秒以下的音频
                    val id = c.getLong(idCol)
                    list += Track(
                        "local-$id",
                        c.getString(titleCol) ?: "未知曲目",
                        c.getString(artistCol) ?: "未知歌手",
                        ContentUris.withAppendedId(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, id).toString(),
                        "local",
                    )
                }
            }
        }
        return list
    }
}
