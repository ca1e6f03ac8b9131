/*
 * Acts as a no-argument action with three behaviours, picked by which constructor ran. The generic
 * fields hold different things per mode, and invoke casts them back by the mode number. Mode 0
 * reads a chapter aloud: it loads through speakChapter when no lines exist yet, otherwise it
 * speaks the loaded lines from the saved position. Mode 1 starts a location lookup when permission
 * is already granted and otherwise requests coarse location permission. Mode 2 clears a dialog
 * state, reports the city, and moves to another saved city when the reported one was current.
 */
package app.ui.screens

import android.content.Context
import android.content.SharedPreferences
import androidx.compose.runtime.MutableState
import androidx.activity.result.ActivityResultLauncher
import app.compose.EffectCallbacks
import app.ui.actions.StoreUpdateAction
import com.dalvanix.wanxiang.core.GeoLoc
import com.dalvanix.wanxiang.core.Tts
import com.dalvanix.wanxiang.data.AppData
import com.dalvanix.wanxiang.data.Chapter

/**
 * Unchecked casts are needed because every field is typed as Any? or MutableState<*> and regains
 * its real type only in invoke.
 */
@Suppress("UNCHECKED_CAST")
class TtsAndLocationAction : () -> Unit {
    /**
     * The mode flag is 0 for speech, 1 for location and 2 for the city action; invoke treats every
     * value other than 0 and 1 like 2.
     */
    private val arrangementFacade: Int
    private val data4: Any?
    private val data7: Any?
    private val data5: Any?
    private val arrangementFacade2: MutableState<*>
    /**
     * The Context field is set by all three constructors and read by modes 0, 1 and 2.
     */
    private val flowScopeInstance: Context
    private val data8: Any?
    private val data9: Any?
    private val tokenClass: Any?
    private val data6: Any?
    private val data: MutableState<*>
    private val data2: MutableState<*>
    private val data3: MutableState<*>

    /**
     * The mode 2 constructor keeps the dialog state in arrangementFacade2 and the city callback in
     * data4.
     */
    constructor(
        onCityChanged: (String) -> Unit, city: String, appData: AppData, dialogState: MutableState<*>,
        context: Context, firstUpdate: StoreUpdateAction, callback: (String) -> Unit,
        secondUpdate: StoreUpdateAction, scope: R1.B_2, firstState: MutableState<*>,
        secondState: MutableState<*>, thirdState: MutableState<*>,
    ) {
        this.arrangementFacade = 2
        this.data4 = onCityChanged
        this.data7 = city
        this.data5 = appData
        this.arrangementFacade2 = dialogState
        this.flowScopeInstance = context
        this.data8 = firstUpdate
        this.data9 = callback
        this.tokenClass = secondUpdate
        this.data6 = scope
        this.data = firstState
        this.data2 = secondState
        this.data3 = thirdState
    }

    /**
     * The mode 1 constructor keeps the permission launcher in data5, the locating flag in
     * arrangementFacade2 and the message state in data.
     */
    constructor(
        context: Context, launcher: ActivityResultLauncher<Any?>, locatingState: MutableState<*>, messageState: MutableState<*>,
        firstUpdate: StoreUpdateAction, callback: (String) -> Unit, secondUpdate: StoreUpdateAction,
        scope: R1.B_2, appData: AppData, firstState: MutableState<*>, secondState: MutableState<*>,
        thirdState: MutableState<*>,
    ) {
        this.arrangementFacade = 1
        this.flowScopeInstance = context
        this.data5 = launcher
        this.arrangementFacade2 = locatingState
        this.data = messageState
        this.data8 = firstUpdate
        this.data9 = callback
        this.tokenClass = secondUpdate
        this.data6 = scope
        this.data7 = appData
        this.data2 = firstState
        this.data3 = secondState
        this.data4 = thirdState
    }

    /**
     * The mode 0 constructor keeps the loaded lines in arrangementFacade2, the chapter in
     * tokenClass and the saved position in data9.
     */
    constructor(
        linesState: MutableState<*>, context: Context, chapter: Chapter, firstState: MutableState<*>,
        loadingState: MutableState<*>, thirdState: MutableState<*>, fourthState: MutableState<*>,
        chunkState: MutableState<*>, preferences: SharedPreferences, key: String,
        progressState: MutableState<*>, positionState: MutableState<*>,
    ) {
        this.arrangementFacade = 0
        this.arrangementFacade2 = linesState
        this.flowScopeInstance = context
        this.tokenClass = chapter
        this.data = firstState
        this.data2 = loadingState
        this.data3 = thirdState
        this.data4 = fourthState
        this.data5 = chunkState
        this.data6 = preferences
        this.data7 = key
        this.data8 = progressState
        this.data9 = positionState
    }

    override fun invoke() {
        when (this.arrangementFacade) {
            0 -> {
                val lines = this.arrangementFacade2 as MutableState<List<String>>
                // An empty list means the chapter text has not been loaded, so speakChapter must
                // fetch it before speech starts.
                val empty = lines.value.isEmpty()
                val loadingState = this.data2 as MutableState<Boolean>
                val chunkState = this.data5 as MutableState<*>
                val preferences = this.data6 as SharedPreferences
                val key = this.data7 as String
                val progress = this.data8 as MutableState<Pair<Int, Int>?>
                if (empty) {
                    val ch = this.tokenClass as Chapter
                    speakChapter(
                        this.flowScopeInstance, ch,
                        this.data,
                        lines,
                        loadingState,
                        this.data3,
                        this.data4 as MutableState<*>,
                        chunkState,
                        preferences,
                        key,
                        progress,
                    )
                } else {
                    // The chunk listener is registered before speak, so progress updates also
                    // cover the first spoken chunk.
                    Tts.setOnChunk(EffectCallbacks(preferences, key, lines, progress, chunkState))
                    val position = this.data9 as MutableState<Int>
                    // The list is non-empty here, so lastIndex is at least 0 and the clamp cannot
                    // fail; a saved position of 12 with 10 lines starts at index 9, and a negative
                    // one starts at 0.
                    Tts.speak(lines.value, position.value.coerceIn(0, lines.value.lastIndex))
                    // Progress is stored as a one-based line number and a total, so position 3 of
                    // 10 lines becomes (4, 10).
                    progress.value = Pair(position.value.coerceIn(0, lines.value.lastIndex) + 1, lines.value.size)
                    loadingState.value = false
                }
            }

            1 -> {
                // On the granted path, the locating flag and cleared message are set before the
                // lookup starts, so the UI shows progress with no stale text until
                // CityLocateCallback updates both states.
                if (GeoLoc.hasPermission(this.flowScopeInstance)) {
                    val firstUpdate = this.data8 as StoreUpdateAction
                    val secondUpdate = this.tokenClass as StoreUpdateAction
                    val locating = this.arrangementFacade2 as MutableState<Boolean>
                    locating.value = true
                    val message = this.data as MutableState<String>
                    message.value = ""
                    GeoLoc.locate(
                        this.flowScopeInstance, CityLocateCallback(
                            locating,
                            message,
                            this.flowScopeInstance,
                            firstUpdate,
                            this.data9 as (String) -> Unit,
                            secondUpdate,
                            this.data6 as R1.B_2,
                            this.data7 as AppData,
                            this.data2,
                            this.data3,
                            this.data4 as MutableState<*>,
                        )
                    )
                } else {
                    (this.data5 as ActivityResultLauncher<Any?>).requestPermission("android.permission.ACCESS_COARSE_LOCATION")
                }
            }

            else -> {
                (this.arrangementFacade2 as MutableState<Any?>).value = null
                // The dialog state is already null and the callback receives the city before the
                // comparison with the AppData passed at construction.
                val city = this.data7 as String
                (this.data4 as (String) -> Unit).invoke(city)
                val appData = this.data5 as AppData
                // When the current city is the one handled, move to another saved city
                if (city == appData.city) {
                    // The first saved city that differs is chosen, so cities [A, B] with city A
                    // switch to B, while a list holding only A switches nothing.
                    val other = appData.cities.firstOrNull { it != city }
                    if (other != null) {
                        switchCity(
                            this.flowScopeInstance,
                            this.data8 as StoreUpdateAction,
                            this.data9 as (String) -> Unit,
                            this.tokenClass as StoreUpdateAction,
                            this.data6 as R1.B_2,
                            this.data5 as AppData,
                            this.data,
                            this.data2,
                            this.data3,
                            other,
                            false,
                        )
                    }
                }
            }
        }
    }
}
