/*
 * Playable media item keyed by id, where only title and url lack defaults.
 */
package com.dalvanix.wanxiang.data

data class Track(
    val id: String,
    val title: String,
    val artist: String = "",
    val url: String,
    val kind: String = "radio",
    val cover: String = "",
    val fav: Boolean = false,
)
