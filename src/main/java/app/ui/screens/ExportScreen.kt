/*
 * Backup and data screen: the section draws the buttons, and remembered state decides which dialog
 * is open. Export runs from the pass dialog to the document-create picker and then to
 * exportEncrypted, which encrypts store.exportJson() with the pass and always clears the pass
 * afterwards. Import runs from the file picker to BackupImportHandler, which may ask for a pass
 * through importStep 2. The confirm dialog shows store.inspectImport for the text in pending and
 * runs store.importJson on confirm.
 */
package app.ui.screens

import android.content.Context
import android.net.Uri
import android.widget.Toast
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.activity.result.ActivityResultLauncher
import app.ui.avatar.ConfirmDialog
import app.ui.avatar.OmniField
import app.ui.theme.cardSpacing
import com.dalvanix.wanxiang.core.Backup
import com.dalvanix.wanxiang.data.AppData
import com.dalvanix.wanxiang.data.AppStore

// 备份与数据：导出加密备份（.omnibak）、导入备份、导出明文 JSON、存储入口、清空全部数据。
@Suppress("UNCHECKED_CAST")
@Composable
fun ExportScreen(data: AppData, store: AppStore, onNav: (Any?) -> Unit) {
    val ctx = LocalContext.current
    // 1 = 等待输入导出口令
    val exportStep = remember { mutableStateOf<Any?>(0) }
    // Holds Booleans but is typed Any?. The clear action casts it to MutableState<Boolean>, so
    // only Booleans may be written to it.
    val clearAll = remember { mutableStateOf<Any?>(false) }
    // Export pass: the dialog sets it just before the picker opens, and the picker callback reads
    // it.
    val pass = remember { mutableStateOf("") }
    // Raw bytes of a chosen backup, kept until a pass arrives; dismissing the pass dialog drops
    // them.
    val importBytes = remember { mutableStateOf<ByteArray?>(null) }
    // 2 = 已读入加密备份，等待口令
    val importStep = remember { mutableStateOf(0) }
    // 解出、待确认导入的备份文本
    val pending = remember { mutableStateOf<Any?>(null) }
    // The callback gets null when no location was chosen. exportEncrypted handles that case and
    // clears the pass either way.
    val createDoc = rememberLauncherForActivityResult(ActivityResultContracts.CreateDocument(Backup.MIME)) { uri ->
        exportEncrypted(ctx, store, uri, pass)
    }
    // The chosen file goes to BackupImportHandler together with the import states it may advance.
    val pickFile = rememberLauncherForActivityResult(ActivityResultContracts.GetContent()) { uri ->
        BackupImportHandler(ctx, importBytes, importStep, store, pending)(uri)
    }

    Column(Modifier.fillMaxSize().verticalScroll(rememberScrollState()).padding(horizontal = cardSpacing)) {
        Spacer(Modifier.height(6.dp))
        Text("备份只存在你选的位置；加密备份丢了口令就打不开。", color = MaterialTheme.colorScheme.onSurfaceVariant, fontSize = 10.sp)
        Spacer(Modifier.height(8.dp))
        // ProfileBackupSection receives exportStep, clearAll and the file picker, the same states
        // the dialogs below watch. The launcher is cast to take Any?.
        with(ProfileBackupSection(onNav, exportStep, pickFile as ActivityResultLauncher<Any?>, ctx, store, clearAll)) { invoke() }
    }

    if (exportStep.value == 1) {
        // A minimum length of 8 keeps confirm disabled until the pass has eight characters.
        BackupPassDialog("导出加密备份", "设一个口令（至少 8 位），导入时要用", 8, onDismiss = { exportStep.value = 0 }) { p ->
            pass.value = p
            // exportStep returns to 0 so the dialog closes while the picker is shown.
            exportStep.value = 0
            // The launch comes after pass.value is set, because the createDoc callback reads the
            // pass from that state.
            createDoc.launch(Backup.suggestName())
        }
    }
    if (importStep.value == 2) {
        // A minimum length of 1 only requires a non-empty pass. Dismissing also drops the loaded
        // bytes, so a later attempt starts clean.
        BackupPassDialog("输入备份口令", "这是一份加密备份", 1, onDismiss = { importStep.value = 0; importBytes.value = null }) { p ->
            BackupImportHandler(importBytes, importStep, store, pending, ctx)(p)
        }
    }
    (pending.value as? String)?.let { text ->
        AlertDialog(
            onDismissRequest = { pending.value = null },
            title = { ImportConfirmContent() },
            text = { Text(store.inspectImport(text).getOrDefault(""), fontSize = 12.sp) },
            confirmButton = {
                TextButton(onClick = {
                    pending.value = null
                    val r = store.importJson(text)
                    Toast.makeText(ctx, r.exceptionOrNull()?.let { "导入失败：" + it.message } ?: r.getOrThrow(), Toast.LENGTH_LONG).show()
                }) { Text("导入") }
            },
            dismissButton = { TextButton(onClick = { pending.value = null }) { Text("取消") } },
        )
    }
    // Shown while clearAll is true; dismissing sets it back to false.
    if (clearAll.value == true) {
        ConfirmDialog("清空全部数据", "待办、便签、账目、账单、密码箱和各项设置都会删除，无法恢复。建议先导出备份。", "确认清空", dangerous = true,
            onConfirm = { ClearStoreAction(store, clearAll as MutableState<Boolean>, 2)() },
            onDismiss = { clearAll.value = false })
    }
}

// 加密导出：口令为空或没选位置时取消；口令用后即清。
private fun exportEncrypted(ctx: Context, store: AppStore, target: Uri?, pass: MutableState<String>) {
    // A null target or a blank pass skips writing, and the pass is still cleared below.
    if (target != null && pass.value.isNotBlank()) {
        runCatching {
            val bytes = Backup.encrypt(pass.value, store.exportJson())
            // A null output stream raises an error inside runCatching, so it ends in the failure
            // toast.
            ctx.contentResolver.openOutputStream(target)?.use { it.write(bytes) } ?: error("写不进这个位置")
            // The byte count is the success value. The toast divides it by 1024 with integer
            // division, so 3000 bytes shows as 2 KB and anything under 1024 shows as 0 KB.
            bytes.size
        }.onSuccess { Toast.makeText(ctx, "已导出加密备份（${it / 1024} KB）", Toast.LENGTH_LONG).show() }
            .onFailure { Toast.makeText(ctx, "导出失败：${it.message}", Toast.LENGTH_LONG).show() }
    }
    // Runs on every path, including cancel and failure, so the pass never outlives one export
    // attempt.
    pass.value = ""
}

@Composable
private fun BackupPassDialog(title: String, hint: String, minLength: Int, onDismiss: () -> Unit, onOk: (String) -> Unit) {
    // Holds the typed pass for this dialog only; the caller receives it through onOk.
    val value = remember { mutableStateOf("") }
    // Counted in characters against minLength. For example, 7 characters with minLength 8 keeps
    // confirm disabled.
    val short = value.value.length < minLength
    AlertDialog(
        onDismissRequest = onDismiss,
        title = { Text(title) },
        text = {
            Column {
                Text(hint, fontSize = 12.sp, color = MaterialTheme.colorScheme.onSurfaceVariant)
                Spacer(Modifier.height(8.dp))
                OmniField(value.value, { value.value = it }, Modifier.fillMaxWidth(), "口令", password = true)
            }
        },
        confirmButton = { TextButton(onClick = { onOk(value.value) }, enabled = !short) { Text("确定") } },
        dismissButton = { TextButton(onClick = onDismiss) { Text("取消") } },
    )
}
