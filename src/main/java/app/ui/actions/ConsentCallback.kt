/*
 * Saves the two consent choices, sets skip-login, marks onboarding done and clears the shared
 * consented state, which the caller observes. Mode 0 sets skip-login to true; any other mode sets
 * it to false.
 */
package app.ui.actions

import android.content.Context
import androidx.compose.runtime.MutableState
import com.dalvanix.wanxiang.data.AppStore
import com.dalvanix.wanxiang.data.Consent

internal class ConsentCallback(
    private val context: Context,
    private val store: AppStore,
    private val consented: MutableState<Boolean>,
    private val mode: Int,
) : (Boolean, Boolean) -> Unit {
    /**
     * Both branches do the same steps in the same order; only the skip-login argument differs.
     */
    override fun invoke(notif: Boolean, search: Boolean) {
        when (mode) {
            0 -> {
                Consent.save(context, notif, search); store.setSkipLogin(true); store.setOnboarded(); consented.value = false
            }
            else -> {
                Consent.save(context, notif, search); store.setSkipLogin(false); store.setOnboarded(); consented.value = false
            }
        }
    }
}
