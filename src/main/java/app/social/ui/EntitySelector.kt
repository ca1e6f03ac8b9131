/*
 * Click callback that writes its one conversation into selectedState, replacing whatever was
 * selected before.
 */
package app.social.ui

import androidx.compose.runtime.MutableState
import com.dalvanix.wanxiang.data.social.ConvEntity

class EntitySelector(val entity: ConvEntity, val selectedState: MutableState<ConvEntity?>, val kind: Int) : () -> Unit {
    override fun invoke() {
        selectedState.value = entity
    }
}
