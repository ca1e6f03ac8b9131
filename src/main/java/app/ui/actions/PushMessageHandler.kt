/*
 * Handles a push-related string: mode 0 stores and reports it as a token, and any other mode shows
 * it as a short toast.
 */
package app.ui.actions

import android.widget.Toast
import com.dalvanix.wanxiang.MainActivity
import com.dalvanix.wanxiang.core.FcmTokenStore
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class PushMessageHandler(
    private val activity: MainActivity,
    private val mode: Int,
) : (String?) -> Unit {
    override fun invoke(tk: String?) {
        when (mode) {
            // Null or blank tokens are dropped; the token is saved before its report starts on an
            // IO coroutine.
            0 -> tk?.takeIf { it.isNotBlank() }?.let {
                FcmTokenStore.save(activity.applicationContext, it)
                CoroutineScope(Dispatchers.IO).launch { FcmTokenReportTask(it).invoke() }
            }

            else -> Toast.makeText(activity, tk, Toast.LENGTH_SHORT).show()
        }
    }
}
