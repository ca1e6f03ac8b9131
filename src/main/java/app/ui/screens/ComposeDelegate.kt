/*
 * Packs the arguments of one of four composables into a single Function2 so Compose can call it
 * later with a Composer; kind picks FxChip, NavArrow, PermissionRow or VoiceBubble, and payload
 * carries either a click lambda or a JSONObject.
 */
package app.ui.screens

import androidx.compose.runtime.Composer
import androidx.compose.runtime.Composable
import app.social.ui.VoiceBubble
import org.json.JSONObject

class ComposeDelegate : Function2<Composer, Int, Unit> {
    val kind: Int
    val text: String
    val flag: Boolean
    val payload: Any
    val changed: Int

    private constructor(kind: Int, text: String, flag: Boolean, payload: Any, changed: Int) {
        this.kind = kind
        this.text = text
        this.flag = flag
        this.payload = payload
        this.changed = changed
    }

    /**
     * The JSONObject constructor always sets kind 3, so the payload reaches VoiceBubble.
     */
    constructor(text: String, payload: JSONObject, flag: Boolean, changed: Int) : this(3, text, flag, payload, changed)
    /**
     * Kinds 0, 1 and 2 cast payload back to () -> Unit; any other kind is treated as VoiceBubble
     * and cast to JSONObject.
     */
    constructor(text: String, flag: Boolean, onClick: () -> Unit, changed: Int, kind: Int) : this(kind, text, flag, onClick, changed)

    @Suppress("UNCHECKED_CAST")
    override fun invoke(composer: Composer, changedFlags: Int) {
        // The incoming changedFlags is ignored; each branch reuses the stored changed value with
        // its lowest bit set.
        when (kind) {
            0 -> (@Composable { FxChip(text, flag, payload as () -> Unit) } as (Composer, Int) -> Unit)(composer, changed or 1)
            1 -> (@Composable { NavArrow(text, flag, payload as () -> Unit) } as (Composer, Int) -> Unit)(composer, changed or 1)
            2 -> (@Composable { PermissionRow(text, flag, payload as () -> Unit) } as (Composer, Int) -> Unit)(composer, changed or 1)
            else -> (@Composable { VoiceBubble(text, payload as JSONObject, flag) } as (Composer, Int) -> Unit)(composer, changed or 1)
        }
    }
}
