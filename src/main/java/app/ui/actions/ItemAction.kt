package app.ui.actions

import com.dalvanix.wanxiang.data.AppStore

/**
 * Hands a bot's endpoint, key, model and think switch to the store's AI settings. caseIndex does
 * not affect behaviour.
 */
class ItemAction(
    val store: AppStore,
    val caseIndex: Int,
) : (String, String, String, Boolean) -> Unit {
    override fun invoke(base: String, key: String, model: String, think: Boolean) {
        when (caseIndex) {
            else -> store.setAi(base, key, model, think)
        }
    }
}
