/*
 * One chat turn with role, content, optional reasoning text and a timestamp.
 */
package com.dalvanix.wanxiang.data

data class ChatMessage(val role: String, val content: String, val reasoning: String = "", val at: Long = System.currentTimeMillis())
