/*
 * Sends a privacy update setting the discover_email flag to on.
 */
package app.social.ui

import com.dalvanix.wanxiang.data.social.Social

suspend fun DiscoverEmailPrivacyCoroutine(on: Boolean) { Social.updatePrivacy(mapOf("discover_email" to on)) }
