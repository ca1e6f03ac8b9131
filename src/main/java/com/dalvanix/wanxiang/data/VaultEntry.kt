/*
 * Saved site credential whose updatedAt defaults to the construction time in milliseconds.
 */
package com.dalvanix.wanxiang.data

data class VaultEntry(
    val id: String,
    val site: String,
    val username: String,
    val secret: String,
    val note: String = "",
    val updatedAt: Long = System.currentTimeMillis(),
)
