/*
 * Pairs OPDS search hits with the catalogue they came from, and downloads a hit into an imported
 * local book. Searching goes through searchOpdsSources, which fills shared hit and error lists.
 * The errors become a thrown exception only when every source failed.
 */
package com.dalvanix.wanxiang.data

import android.content.Context
import app.ui.screens.searchOpdsSources
import com.dalvanix.wanxiang.core.BookIo
import com.dalvanix.wanxiang.core.Http
import com.dalvanix.wanxiang.core.OpdsApi
import com.dalvanix.wanxiang.core.OpdsEntry

/** 网络搜书的一条命中：source 是书源（OPDS 目录地址），book 是目录里的条目。 */
data class SearchResult(val source: String, val book: OpdsEntry)

/** 书源的显示名：目录地址的主机名，取不到时用整个地址。 */
val String.name: String get() = substringAfter("//").substringBefore("/").ifBlank { this }

/** 从这个书源下载命中的书，导入为本机文件；入架由调用方做。 */
suspend fun String.download(r: SearchResult, ctx: Context): Book {
    val url = r.book.bookUrl ?: error("这一条没有可下载的文件")
    val bytes = Http.getBytes(url).getOrElse { throw Exception(Http.message(it)) }
    return BookIo.importBytes(ctx, bytes, OpdsApi.fileNameOf(r.book)).getOrThrow()
}

/**
 * 在这些书源里按书名或作者搜 key，返回（命中, 各失败书源的说明）。
 * 一个书源都没连上时抛出，消息列出各书源的失败原因。
 */
suspend fun List<String>.searchAcrossOrThrow(key: String, ctx: Context): Pair<List<SearchResult>, List<String>> {
    val hits = mutableListOf<Pair<String, OpdsEntry>>()
    val errs = mutableListOf<String>()
    searchOpdsSources(this, key.trim(), hits, errs)
    // An empty source list never throws and returns two empty lists. Entries whose isBook is false
    // are filtered out only after the failure count is checked.
    if (isNotEmpty() && errs.size == size) throw Exception(errs.joinToString("\n"))
    return hits.filter { it.second.isBook }.map { SearchResult(it.first, it.second) } to errs
}
