/*
 * Describes one radio station; the optional fields default to empty text, zero bitrate and not a
 * favourite.
 */
package com.dalvanix.wanxiang.data

data class RadioStation(
    val id: String,
    val name: String,
    val url: String,
    val country: String = "",
    val tags: String = "",
    val bitrate: Int = 0,
    val fav: Boolean = false,
)
