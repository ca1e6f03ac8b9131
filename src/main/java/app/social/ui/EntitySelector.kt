package app.social.ui

import androidx.compose.runtime.MutableState
import com.dalvanix.wanxiang.data.social.ConvEntity
import kotlin.jvm.internal.Lambda

/**
 * Makes entity the selected conversation. Each row passes its own entity.
 */
class EntitySelector(val entity: ConvEntity, val selectedState: MutableState<ConvEntity?>, val kind: Int) : Lambda<Unit>(0), kotlin.jvm.functions.Function0<kotlin.Unit> {
    override fun invoke() {
        selectedState.value = entity
    }
}
