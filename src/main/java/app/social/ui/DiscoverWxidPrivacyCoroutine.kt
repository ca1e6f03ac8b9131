/*
 * Sends a privacy update setting the discover_wxid flag to on.
 */
package app.social.ui

import com.dalvanix.wanxiang.data.social.Social

suspend fun DiscoverWxidPrivacyCoroutine(on: Boolean) { Social.updatePrivacy(mapOf("discover_wxid" to on)) }
