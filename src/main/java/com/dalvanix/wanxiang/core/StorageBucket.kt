/*
 * One storage bucket: its key, labels, byte size and clearability.
 */
package com.dalvanix.wanxiang.core

data class StorageBucket(val key: String, val label: String, val hint: String, val bytes: Long, val clearable: Boolean)
