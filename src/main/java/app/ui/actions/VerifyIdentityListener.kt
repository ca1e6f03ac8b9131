package app.ui.actions

import android.content.DialogInterface
import androidx.compose.runtime.MutableState
import com.dalvanix.wanxiang.MainActivity
import com.dalvanix.wanxiang.core.AppLock
import com.dalvanix.wanxiang.data.AppStore

/** Asks AppLock to verify the user's identity; on success the app lock is cleared and switched off. */
internal class VerifyIdentityListener(
    private val activity: MainActivity,
    private val store: AppStore,
    private val lockState: MutableState<Boolean>,
) : DialogInterface.OnClickListener {
    override fun onClick(d: DialogInterface, w: Int) {
        AppLock.prompt(
            activity,
            "验证身份",
            "通过后清除口令",
            ForgotPasswordAction(activity, store, lockState, 0),
            {},
        )
    }
}
