/*
 * Handles a picked backup file in two steps, with the same shared states passed to two handler
 * instances. The file handler (mode 1) reads the Uri's bytes. If Backup.isBackup accepts them, it
 * parks them in backupBytes and sets busyState to 2; any other bytes are decoded as text and
 * checked at once. The password handler (mode 0) takes that parked copy, clears it and busyState,
 * and decrypts. Either route ends in importBackup, which stores the text in resultState only if
 * inspectImport accepts it.
 */
package app.ui.screens

import android.content.Context
import android.net.Uri
import android.widget.Toast
import androidx.compose.runtime.MutableState
import com.dalvanix.wanxiang.core.Backup
import com.dalvanix.wanxiang.data.AppStore

class BackupImportHandler private constructor(
    // 0：收到密码后解密已读入的备份；1：收到选中的文件后读取
    private val mode: Int,
    private val context: Context,
    private val backupBytes: MutableState<ByteArray?>,
    private val busyState: MutableState<Int>,
    private val appStore: AppStore,
    private val resultState: MutableState<Any?>
) : (Any?) -> Unit {
    /**
     * Builds the file-reading handler (mode 1).
     */
    constructor(
        context: Context,
        backupBytes: MutableState<ByteArray?>,
        busyState: MutableState<Int>,
        appStore: AppStore,
        resultState: MutableState<Any?>
    ) : this(1, context, backupBytes, busyState, appStore, resultState)

    /**
     * Same parameters in another order build the password handler (mode 0); only the parameter
     * order picks this overload.
     */
    constructor(
        backupBytes: MutableState<ByteArray?>,
        busyState: MutableState<Int>,
        appStore: AppStore,
        resultState: MutableState<Any?>,
        context: Context
    ) : this(0, context, backupBytes, busyState, appStore, resultState)

    override fun invoke(pick: Any?) {
        when (mode) {
            0 -> {
                val pass = pick as String
                val bytes = backupBytes.value
                // Both states are cleared before decrypting, so the held bytes are dropped even
                // when the password is wrong and the file must be picked again; with nothing held,
                // nothing else happens.
                setIntState(busyState, 0)
                backupBytes.value = null
                if (bytes != null) {
                    Backup.decrypt(pass, bytes)
                        .onSuccess { importBackup(appStore, resultState, context, it) }
                        .onFailure { Toast.makeText(context, it.message ?: "解密失败", Toast.LENGTH_LONG).show() }
                }
            }
            else -> {
                // A null Uri returns with no message.
                val uri = pick as Uri? ?: return
                // 读不到文件时 toast 提示
                val bytes = runCatching { context.contentResolver.openInputStream(uri)?.use { it.readBytes() } }.getOrNull() ?: run {
                    Toast.makeText(context, "读不到这个文件", Toast.LENGTH_SHORT).show(); return
                }
                if (Backup.isBackup(bytes)) {
                    backupBytes.value = bytes
                    setIntState(busyState, 2)
                } else {
                    // If decoding throws, an empty string goes on to inspectImport instead.
                    importBackup(appStore, resultState, context, runCatching { bytes.decodeToString() }.getOrDefault(""))
                }
            }
        }
    }
}

/**
 * Checks a decoded backup before anything is written: a readable one is held in [pending] for the
 * confirm dialog, anything else is reported and dropped.
 */
fun importBackup(store: AppStore, pending: MutableState<Any?>, context: Context, text: String) {
    store.inspectImport(text)
        .onSuccess { pending.value = text }
        .onFailure { Toast.makeText(context, "不是可导入的备份：${it.message}", Toast.LENGTH_LONG).show() }
}

fun setIntState(s: MutableState<Int>, v: Int) {
    s.value = v
}
