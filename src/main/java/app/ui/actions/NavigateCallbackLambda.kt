/*
 * Zero-argument action that calls the stored navigation callback with a fixed route string chosen
 * by kind. Several kinds share a route; for example, 15 and 16 both open "books", and any kind
 * outside 0 to 28 opens "calendar".
 */
package app.ui.actions

import music.MusicState

class NavigateCallbackLambda(val f: (String) -> Unit, val kind: Int) : () -> Unit {

    override fun invoke() {
        when (kind) {
            0 -> f.invoke("terms")
            1 -> f.invoke("privacy")
            2 -> f.invoke("close")
            3 -> f.invoke("close")
            4 -> f.invoke("moments")
            5 -> f.invoke("newmoment")
            6 -> f.invoke("auth")
            7 -> f.invoke("opds")
            8 -> f.invoke("chats")
            9 -> f.invoke("addfriend")
            10 -> f.invoke("freq")
            11 -> f.invoke("search")
            12 -> f.invoke("notes")
            13 -> f.invoke("books")
            14 -> f.invoke("music")
            15 -> f.invoke("books")
            16 -> f.invoke("books")
            // Kinds 17, 18 and 19 first write 0, 1 or 3 into MusicState.musicRoute, so that value
            // is already set when f receives "music".
            17 -> {
                MusicState.musicRoute = 0
                f.invoke("music")
            }
            18 -> {
                MusicState.musicRoute = 1
                f.invoke("music")
            }
            19 -> {
                MusicState.musicRoute = 3
                f.invoke("music")
            }
            20 -> f.invoke("relax")
            21 -> f.invoke("notes")
            22 -> f.invoke("look")
            23 -> f.invoke("todo")
            24 -> f.invoke("weather")
            25 -> f.invoke("weather")
            26 -> f.invoke("ledger")
            27 -> f.invoke("ledger")
            28 -> f.invoke("calendar")
            else -> f.invoke("calendar")
        }
    }
}
