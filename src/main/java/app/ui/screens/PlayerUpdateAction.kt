/*
 * Wraps a single skipTrack call as a no-argument callback, always passing -1 as the final
 * argument. invoke reorders the stored fields to match skipTrack's parameter order.
 */
package app.ui.screens

import android.content.Context
import androidx.compose.runtime.MutableState
import com.dalvanix.wanxiang.core.Player
import com.dalvanix.wanxiang.data.AppData
import com.dalvanix.wanxiang.data.AppStore

class PlayerUpdateAction(private val manager: Context, private val showAddFileDialog: MutableState<*>, private val search: Player.State, private val issueState: AppData, private val autoFile: AppStore) : () -> Unit {
    @Override
    override fun invoke(): Unit {
        skipTrack(showAddFileDialog, issueState, search, autoFile, manager, -1);
    }
}
