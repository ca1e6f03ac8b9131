package app.ui.avatar

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.vector.ImageVector
import app.handlers.*
import app.social.ui.*
import app.ui.actions.*
import app.ui.screens.*
import com.dalvanix.wanxiang.data.AppData
import com.dalvanix.wanxiang.data.AppStore
import com.dalvanix.wanxiang.data.social.ConvEntity
import com.dalvanix.wanxiang.data.social.MomentEntity

/** Holds the arguments of one of several screens and composes the one selected by [kind]. */
class ScreenContentLambda(private val kind: Int, private val callback:Any?, private val first:Any?, private val second:Any?, private val third:Any?, private val fourth:Any?): @Composable () -> Unit { @Composable override fun invoke() { when(kind){ 0-> SubPageShell.subPage(first as String,second as String,callback as ()->Unit,third as (@Composable ()->Unit)?,fourth as @Composable ()->Unit); 1-> AiScreen(first as AppData,second as StoreUpdateAction,third as StoreUpdateAction,callback as ClearDataAction,fourth as ItemAction); 2-> CalendarScreen(first as AppData,third as EventHandlerLambda,second as StoreUpdateAction,callback as StoreUpdateAction,fourth as StoreUpdateAction); 3-> ContentTile(first as String,second as String,third as ImageVector,fourth as Modifier,callback as ()->Unit); 4-> ProfileScreen(first as AppData,second as AppStore,third as (Any)->Unit,callback as ()->Unit,fourth as ()->Unit); 5-> SearchScreen(first as AppData,second as AppStore,callback as (Any)->Unit,fourth as (Any)->Unit,third as @Composable ()->Unit); 6-> todoScreen(first as AppData,second as AddTodoAction,third as StoreUpdateAction,fourth as StoreUpdateAction,callback as ClearDataAction); 7-> chatsScreen(third as ChatOpenAction,callback as ShortcutNavigationAction,first as ShortcutNavigationAction,second as ShortcutNavigationAction,fourth as ()->Unit); 8-> swipeConvRow(first as ConvEntity,callback as ()->Unit,second as ()->Unit,third as ()->Unit,fourth as ScreenActionHandler); else-> MomentCard(first as MomentEntity,callback as ActionHandler,second as ()->Unit,third as ()->Unit,fourth as ()->Unit) } } }
