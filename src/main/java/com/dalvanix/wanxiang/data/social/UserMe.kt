/*
 * Holds a user's profile fields and privacy flags, built from a JSON object by the companion's of
 * function. That function tolerates a null object: text fields fall back to empty strings, and
 * pendingDelete falls back to 0.
 */
package com.dalvanix.wanxiang.data.social

import kotlinx.serialization.json.JsonObject

data class UserMe(val id: String, val wxid: String, val nickname: String, val avatar: String, val bio: String, val phone: String, val email: String,
                  val discoverPhone: Boolean = false, val discoverEmail: Boolean = false, val discoverWxid: Boolean = true,
                  val friendVerify: Boolean = true, val readReceipt: Boolean = true, val pendingDelete: Long = 0
) {
    companion object {
        fun of(o: JsonObject?): UserMe {
            val p = o?.o("privacy")
            // discover_phone and discover_email are true only when the result equals 1. The other
            // three flags are true unless it equals 0, so a null o or p leaves those three true.
            return UserMe(
                o?.s("id") ?: "", o?.s("wxid") ?: "", o?.s("nickname") ?: "", o?.s("avatar") ?: "", o?.s("bio") ?: "",
                o?.s("phone") ?: "", o?.s("email") ?: "",
                p?.i("discover_phone") == 1, p?.i("discover_email") == 1, p?.i("discover_wxid") != 0,
                p?.i("friend_verify") != 0, p?.i("read_receipt") != 0, o?.l("pendingDelete") ?: 0)
        }
    }
}
