/*
 * Builds a suspend job that sends the discover_phone privacy flag through Social.updatePrivacy.
 */
package app.social.ui

import com.dalvanix.wanxiang.data.social.Social

fun DiscoverPhonePrivacyJob(discoverPhone: Boolean): suspend () -> Unit = {
    val map = mapOf(Pair("discover_phone", discoverPhone))
    Social.updatePrivacy(map)
}
