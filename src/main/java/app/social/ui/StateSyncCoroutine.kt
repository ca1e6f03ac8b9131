/*
 * Loads the conversation for key into the two given states through GroupScreens.loadConversation.
 */
package app.social.ui

import androidx.compose.runtime.MutableState
import kotlinx.serialization.json.JsonObject

suspend fun StateSyncCoroutine(key: String, textState: MutableState<JsonObject?>, flagState: MutableState<List<JsonObject>>) {
    GroupScreens.loadConversation(key, textState, flagState)
}
