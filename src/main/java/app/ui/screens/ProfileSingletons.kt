/*
 * Holds shared values for profile screens: two saver functions for Compose state saving and a set
 * of composables that each draw one Text with fixed content for hints, dialog titles and warnings.
 */
package app.ui.screens

import android.os.Bundle
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.saveable.SaverScope
import androidx.compose.ui.unit.sp

object ProfileSingletons {

    // Saves a name-to-number map into a Bundle as doubles.
    val bundleSaver: Function2<SaverScope, Map<String, Any>, Any> = { _: SaverScope, map: Map<String, Any> ->
        val bundle = Bundle()
        for ((key, value) in map) {
            val k = key as String
            // Every value must be a Number or the cast throws; integers come back as doubles, so 3
            // is stored as 3.0.
            bundle.putDouble(k, (value as Number).toDouble())
        }
        bundle
    }

    val sampleNumber: @Composable () -> Unit = {
        Text(
            text = "如 10086",
            fontSize = 13.sp
        )
    }

    val apiUrlText: @Composable () -> Unit = {
        Text(
            text = "https://api.example.com",
            fontSize = 13.sp
        )
    }

    val clearDataPrompt: @Composable () -> Unit = {
        Text(text = "清空全部数据？")
    }

    val syncWarning: @Composable () -> Unit = {
        Text(
            text = "待办、便签、账目、账单、密码箱都会删除，且无法恢复。建议先导出备份。",
            fontSize = 12.5.sp
        )
    }

    val logoutPrompt: @Composable () -> Unit = {
        Text(
            text = "会清掉本机的会话、好友和动态缓存，云端数据保留。下次登录重新拉取。确定退出吗？",
            color = MaterialTheme.colorScheme.onSurfaceVariant,
            fontSize = 13.sp
        )
    }

    val titleText: @Composable () -> Unit = {
        Text("标题")
    }

    val notesLabel: @Composable () -> Unit = {
        Text("备注")
    }

    // Saves the list as it is.
    val listSaver: Function2<SaverScope, List<Any?>, Any> = { _: SaverScope, list: List<Any?> ->
        list
    }
}
