/*
 * A click handler whose loosely typed constructor arguments are cast inside each branch according
 * to panelIndex. A wrong argument type therefore surfaces only when invoked, not when built.
 * Branch 0 resets the form and launches a StoreTask. The other branch drives a two-step form held
 * in step and newPassword.
 */
package app.ui.screens

import android.content.Context
import androidx.compose.runtime.MutableState
import com.dalvanix.wanxiang.data.AppStore
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * 两种动作共用的外壳，[scopeOrUpdate]、[storeOrError]、[contextOrConfirm] 的含义随 [panelIndex] 而定：
 *
 * 0 = 清空 [step] 与 [newPassword]，然后在 [scopeOrUpdate]（CoroutineScope）中执行 [StoreTask]；
 * 其他 = 两步设置密码：第一步校验长度，不足 [minPasswordLength] 时把提示写入 [storeOrError]，
 * 否则进入第二步；第二步比较 [contextOrConfirm] 中的确认输入，不一致时提示并清空确认输入，
 * 一致时把新密码交给 [scopeOrUpdate]（回调）。
 */
@Suppress("UNCHECKED_CAST")
internal class PasswordValidator(
    private val panelIndex: Int,
    private val minPasswordLength: Int,
    private val scopeOrUpdate: Any,
    private val step: MutableState<Any?>,
    private val newPassword: MutableState<String>,
    private val storeOrError: Any,
    private val contextOrConfirm: Any,
) : () -> Unit {
    override fun invoke() {
        when (panelIndex) {
            0 -> {
                // Both states are cleared before the task is built and launched, so the task
                // starts from an empty step and password.
                step.value = ""
                newPassword.value = ""
                val task = StoreTask(storeOrError as AppStore, minPasswordLength, contextOrConfirm as Context, newPassword, step)
                (scopeOrUpdate as CoroutineScope).launch { task.run() }
            }
            else -> {
                val formError = storeOrError as MutableState<String>
                // Only a currentStep result of 0 runs the length check; any other value is handled
                // as the confirm step.
                if (currentStep(step) == 0) {
                    // Example: with minPasswordLength 6, a 5-character entry sets the error and
                    // leaves step unchanged, while 6 characters move to step 1.
                    if (newPassword.value.length < minPasswordLength) {
                        formError.value = "至少 $minPasswordLength 位"
                    } else {
                        step.value = 1
                    }
                } else {
                    val confirmPassword = contextOrConfirm as MutableState<String>
                    if (confirmPassword.value != newPassword.value) {
                        formError.value = "两次输入不一致"
                        // Only the confirm field is cleared on mismatch, so newPassword is kept
                        // and the form stays on the confirm step.
                        confirmPassword.value = ""
                    } else {
                        (scopeOrUpdate as (String) -> Unit)(newPassword.value)
                    }
                }
            }
        }
    }
}
