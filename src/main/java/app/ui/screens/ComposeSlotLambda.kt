/*
 * Renders one of two composable slots chosen by variant: 0 draws the favourites section title with
 * counts, and any other value emits one dropdown item per entry in dialCodes. The untyped data and
 * extra fields are cast differently per variant, so callers must pass the matching types or the
 * casts fail at runtime.
 */
package app.ui.screens

import androidx.compose.material3.DropdownMenuItem
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import app.social.ui.Dial
import app.social.ui.PhoneFieldLabels
import app.social.ui.dialCodes
import app.ui.avatar.SectionTitle
import com.dalvanix.wanxiang.data.AppData

/** 收藏区标题（电台收藏 + 本地收藏），以及区号下拉菜单的菜单项 */
class ComposeSlotLambda(
    private val variant: Int,
    private val data: Any,
    private val extra: Any?,
) {

    @Composable
    operator fun invoke(scope: Any) {
        when (variant) {
            0 -> {
                // Here data must be AppData and extra a List; the subtitle shows the radio
                // favourite count and the local list size.
                SectionTitle("我收藏的", "电台 ${(data as AppData).radioFav.size} · 本地 ${(extra as List<*>).size}")
            }
            else -> for (code in dialCodes) {
                DropdownMenuItem(
                    text = { PhoneFieldLabels(code) },
                    onClick = {
                        @Suppress("UNCHECKED_CAST")
                        (data as (Dial) -> Unit).invoke(code)
                        @Suppress("UNCHECKED_CAST")
                        (extra as MutableState<Boolean>).value = false
                    },
                )
            }
        }
    }
}
