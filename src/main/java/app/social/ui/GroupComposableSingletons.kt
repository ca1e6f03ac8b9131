/*
 * Holds fixed Compose Text lambdas used on group and post screens: hint and label text for the
 * group-name field, action labels, an ownership-transfer warning and composer placeholders, each
 * with its own font size. As properties of an object, each lambda is created once and the same
 * instance is reused by every caller.
 */
package app.social.ui

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.sp

internal object GroupComposableSingletons {
    val lambda1: @Composable () -> Unit = {
        Text("群名称，可不填", fontSize = 13.sp)
    }

    val lambda2: @Composable () -> Unit = {
        Text("群名称", fontSize = 12.sp)
    }

    val lambda3: @Composable () -> Unit = {
        Text("修改群名", fontSize = 16.sp)
    }

    val lambda4: @Composable () -> Unit = {
        Text("邀请好友", fontSize = 16.sp)
    }

    val lambda5: @Composable () -> Unit = {
        Text("转让群主后你将变为普通成员，此操作不可撤销。", fontSize = 12.5.sp)
    }

    val lambda6: @Composable () -> Unit = {
        Text("退出群聊", fontSize = 16.sp)
    }

    val lambda7: @Composable () -> Unit = {
        Text("这一刻的想法… 支持 #话题", fontSize = 14.sp)
    }

    val lambda8: @Composable () -> Unit = {
        Text("说点什么…", fontSize = 13.sp)
    }
}
