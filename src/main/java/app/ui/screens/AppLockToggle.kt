/*
 * Enables the app lock: stores the passcode off the main thread, then sets the store flag and
 * shows a confirmation toast.
 */
package app.ui.screens

import android.content.Context
import android.widget.Toast
import com.dalvanix.wanxiang.core.AppLock
import com.dalvanix.wanxiang.data.AppStore
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun AppLockToggle(store: AppStore, context: Context, passcode: String) {
    withContext(Dispatchers.IO) { AppLock.setPin(context, passcode) }
    store.setAppLock(true)
    Toast.makeText(context, "应用锁已开启", 0).show()
}
