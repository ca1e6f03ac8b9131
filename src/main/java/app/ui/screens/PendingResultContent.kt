package app.ui.screens

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import app.ui.actions.ClearDataAction
import app.ui.actions.SnackbarDismissAction
import app.ui.avatar.GlassCard
import app.ui.theme.lightBlueAccent
import com.dalvanix.wanxiang.data.AppData

// Card for the pending parsed result, shown only when one exists
@Composable
internal fun AnimatedVisibilityScope.PendingResultContent(state:AppData,onAction:ClearDataAction,onDismiss:SnackbarDismissAction){val pending=state.pending;if(pending==null)return;Spacer(Modifier.height(14.dp));GlassCard(border=lightBlueAccent,padding=PaddingValues(15.dp)){NewDataCardContent(pending,onAction,onDismiss)(this)}}
