/*
 * Sets skip-login to false in mode 0 and to true in any other mode, then runs onDone.
 */
package app.ui.actions

import com.dalvanix.wanxiang.data.AppStore

internal class SkipLoginAction(private val store: AppStore, private val onDone: () -> Unit, private val mode: Int) : () -> Unit {
    /**
     * onDone always runs after the store write.
     */
    override fun invoke() {
        when (mode) {
            0 -> {
                store.setSkipLogin(false)
                onDone()
            }
            else -> {
                store.setSkipLogin(true)
                onDone()
            }
        }
    }
}
