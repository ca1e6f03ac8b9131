/*
 * Adds the backup and data rows to a settings column. Each row passes a title, a subtitle, two
 * flags and an action. Some actions only set a shared state; the others open a file picker, run a
 * handler or navigate.
 */
package app.ui.screens

import android.content.Context
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.activity.result.ActivityResultLauncher
import app.serial.ActionHandler
import app.ui.screens.SettingRow
import com.dalvanix.wanxiang.data.AppStore

class ProfileBackupSection(private val item: (Any?) -> Unit, private val exportState: MutableState<Any?>, private val pendingExportAction: ActivityResultLauncher<Any?>, private val context: Context, private val store: AppStore, private val clearAllState: MutableState<Any?>) {
  /**
   * This is an extension operator on ColumnScope, so it is invoked from inside a Column's content.
   */
  @Composable operator fun ColumnScope.invoke() {
    // Without keys, remember builds this action once. It keeps the first exportState for as long
    // as this row stays in the composition.
    SettingRow("导出加密备份", "AES-256-GCM，文件后缀 .omnibak，可存云盘", false, false, remember { StateUpdateAction(exportState, 4) })
    // Unlike the remembered actions, this one and the handler below are built anew on every
    // recomposition.
    SettingRow("导入备份", "支持 .omnibak 加密包与旧版 JSON", false, false, FilePickLauncherLambda(pendingExportAction, 5))
    SettingRow("导出为明文 JSON", "调试用，含隐私，别随便发人", false, false, ActionHandler(14, context, store))
    // Keyed on item, so passing a new navigation callback rebuilds the action rather than keeping
    // the old one.
    SettingRow("存储与缓存", "看各类占用，清理缓存", false, false, remember(item) { NavigationAction(item, 20) })
    // This is the only row that passes true as the third SettingRow argument.
    SettingRow("清空全部数据", "不可恢复，设置也会重置", true, false, remember { StateUpdateAction(clearAllState, 5) })
  }
}
