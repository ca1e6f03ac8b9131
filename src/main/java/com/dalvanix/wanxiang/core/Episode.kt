package com.dalvanix.wanxiang.core

/** 节目条目。 */
data class Episode(val id: String, val title: String, val url: String, val show: String, val date: String, val duration: String)
