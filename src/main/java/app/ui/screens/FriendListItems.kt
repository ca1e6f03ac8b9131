/*
 * Adds lazy-list items for a set of gradient swatches and for a list of friends. Each swatch item
 * draws its gradient with two faint circles on top and a one-line name below. Pressing a swatch
 * passes its index, together with the caller's scope, selection and picker-open states, store and
 * context, to applyGradient. Each friend item shows an avatar and a display name, and a click
 * passes the friend, the message and the sheet, status and sending states to shareToFriend.
 * Neither function changes any state itself; the caller owns all of it and these functions only
 * pass it through.
 */
package app.ui.screens

import android.content.Context
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.social.ui.avatarThumb
import app.ui.avatar.pressable
import com.dalvanix.wanxiang.data.AppStore
import com.dalvanix.wanxiang.data.social.FriendEntity
import kotlinx.coroutines.CoroutineScope

/** Gradient swatches with their names; the name list is indexed like [gradients]. */
fun LazyListScope.gradientPicker(
    gradients: List<List<Color>>,
    scope: CoroutineScope,
    selectedState: MutableState<Int>,
    pickerOpen: MutableState<Boolean>,
    store: AppStore,
    context: Context,
) {
    // itemsIndexed supplies the position, so one index picks the colour list, the name from
    // gradientNames and the value given to applyGradient. gradientNames must therefore have at
    // least as many entries as gradients, or the name lookup throws.
    itemsIndexed(gradients) { index, colors ->
        Column(
            modifier = Modifier
                .width(62.dp)
                .clip(RoundedCornerShape(10.dp))
                .pressable(onClick = {
                    applyGradient(index, scope, selectedState, pickerOpen, store, context)
                }),
        ) {
            // This swatch is 62 by 108 dp, so it fills the column's 62 dp width, and it shares the
            // column's 10.dp corner clip, so both draw with the same rounded outline.
            Box(
                modifier = Modifier
                    .size(62.dp, 108.dp)
                    .clip(RoundedCornerShape(10.dp))
                    .background(Brush.linearGradient(colors)),
            ) {
                // Two translucent decorative circles on the swatch.
                Box(
                    Modifier
                        .align(Alignment.TopEnd)
                        .padding(top = 12.dp, end = 8.dp)
                        .size(30.dp)
                        .clip(CircleShape)
                        .background(Color.White.copy(alpha = 0.16f)),
                )
                Box(
                    Modifier
                        .align(Alignment.BottomStart)
                        .padding(start = 8.dp, bottom = 14.dp)
                        .size(42.dp)
                        .clip(CircleShape)
                        .background(Color.White.copy(alpha = 0.1f)),
                )
            }
            // maxLines = 1 keeps every label one line tall even when a name is long, so the
            // swatches stay the same height.
            Text(
                gradientNames[index],
                modifier = Modifier.padding(top = 4.dp),
                fontSize = 10.5.sp,
                maxLines = 1,
            )
        }
    }
}

/** One row per friend; the remark is shown, or the nickname when the remark is blank. */
fun LazyListScope.friendList(
    everyone: List<FriendEntity>,
    context: Context,
    message: String,
    sheetState: MutableState<Boolean>,
    statusState: MutableState<String>,
    sendingState: MutableState<Boolean>,
) {
    // The display name falls back to nickname when remark is empty or only whitespace; for
    // example, remark " " with nickname "Ann" gives "Ann". This one value feeds the avatar, the
    // label and shareToFriend.
    items(everyone) { friend ->
        val name = friend.remark.ifBlank { friend.nickname }
        androidx.compose.foundation.layout.Row(
            modifier = Modifier
                .fillMaxWidth()
                .clickable {
                    shareToFriend(name, context, message, friend, sheetState, statusState, sendingState)
                }
                .padding(vertical = 10.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // The avatar is built from the display name rather than from nickname alone, so
            // setting a remark changes what it is drawn from.
            avatarThumb(name, 36.dp, 0)
            androidx.compose.foundation.layout.Spacer(Modifier.width(10.dp))
            Text(name, fontSize = 13.5.sp)
        }
    }
}
