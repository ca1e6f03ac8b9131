/*
 * After an initial 5-second wait, polls every 5 seconds and resets navigation to home when an
 * onboarded user is neither logged in nor skipping login. It loops until its coroutine is
 * cancelled.
 */
package app.ui.actions

import app.nav.HomeRoute
import app.nav.NavigationState
import com.dalvanix.wanxiang.data.AppStore
import com.dalvanix.wanxiang.data.social.Session
import kotlinx.coroutines.delay

class SessionWatcher(private val store: AppStore, private val router: NavigationState) {

    suspend operator fun invoke() {
        delay(5000)
        while (true) {
            if (store.data.onboarded && !Session.loggedIn && !store.getSkipLogin() && router.currentRoute !is HomeRoute) {
                router.resetToHome()
            }
            delay(5000)
        }
    }
}
