/*
 * Renders the app-lock settings section: a lock toggle, a biometric toggle and, once a passcode
 * exists, rows to change it and a recovery hint. The passcode state is read from AppLock again on
 * every recomposition. The showSetDialog flag is passed to the lock toggle's listener, and the
 * change row sets it to true.
 */
package app.ui.screens

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.dalvanix.wanxiang.core.AppLock
import com.dalvanix.wanxiang.data.AppStore

@Composable
fun ColumnScope.AppLockSettingsContent(
    context: android.content.Context,
    data: com.dalvanix.wanxiang.data.AppData,
    store: AppStore,
    showSetDialog: MutableState<Boolean>,
) {
    val ctx = context
    // Remembered with no key, so this is seeded from AppLock once and keeps its own value across
    // recompositions.
    val bioOn = remember { mutableStateOf(AppLock.biometricEnabled) }
    val pwdSet = AppLock.isSet(ctx)
    // The biometric switch can only render as on when a passcode exists and biometrics are usable,
    // whatever bioOn holds.
    val canBio = pwdSet && AppLock.canUseBiometric(ctx)

    ToggleRow(
        "应用锁",
        if (pwdSet) "离开超过 30 秒，回来要重新解锁" else "开启后先设一个口令（4–8 位数字，可加字母）",
        data.appLock, AppLockToggle2(pwdSet, store, showSetDialog, bioOn),
    )
    Spacer(Modifier.height(12.dp))
    ToggleRow(
        "指纹 / 面容解锁",
        when {
            // The first failing check chooses the subtitle, so a missing passcode is reported even
            // on a device without biometric hardware.
            !pwdSet -> "先开启应用锁才能用"
            !AppLock.hasBiometricHardware(ctx) -> "此设备没有指纹或面容硬件"
            !AppLock.canUseBiometric(ctx) -> "系统里还没录入指纹或面容（仅支持强生物，否则用口令）"
            else -> "仅支持指纹 / 面容（强生物），失败可用口令解锁"
        },
        canBio && bioOn.value, BiometricToggleListener(pwdSet, ctx, bioOn),
    )
    if (pwdSet) {
        Spacer(Modifier.height(10.dp))
        SettingRow("修改口令", "重新设置，长度 4–32 位", false, false) {
            showSetDialog.value = true
        }
        SettingRow("忘记口令怎么办", "锁屏页有「忘记口令」，可用指纹验证或清数据自救", false, false) {}
    }
}
