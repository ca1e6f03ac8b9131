/*
 * Renders the body of one vault card in three parts: a header row, a password box and an optional
 * detail line. The header row holds an initial badge, the site and account name, and three icon
 * buttons. Visibility, the decrypted text and the delete request live in MutableState objects
 * supplied by the caller, and the buttons hand these states to action objects. The password box
 * reads passwordVisible and decryptedPassword during composition, so it recomposes when either
 * changes. The two values can therefore change in either order.
 */
package app.ui.screens

import android.content.Context
import app.ui.actions.FormResetAction
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Delete
import androidx.compose.material.icons.filled.Lock
import androidx.compose.material.icons.filled.Visibility
import androidx.compose.material.icons.filled.VisibilityOff
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.handlers.ActionHandler
import app.ui.avatar.pressable
import app.ui.theme.LocalAccentColor
import com.dalvanix.wanxiang.data.VaultEntry
import java.util.Locale

/**
 * passwordVisible and decryptedPassword are read while composing, so writes to them redraw the
 * card. deleteState is never read here and is only handed to the delete button's action.
 */
class VaultCardContent(
    private val entry: VaultEntry,
    private val passwordVisible: MutableState<Boolean>,
    private val decryptedPassword: MutableState<String?>,
    private val context: Context,
    private val deleteState: MutableState<Boolean>
) : @Composable (ColumnScope) -> Unit {
    @Composable
    override fun invoke(scope: ColumnScope) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            Box(
                modifier = Modifier
                    .size(38.dp)
                    .clip(RoundedCornerShape(12.dp))
                    .background(LocalAccentColor.current.copy(alpha = 0.14f)),
                contentAlignment = Alignment.Center
            ) {
                // Shows the site's first character, uppercased with Locale.ROOT so the result does
                // not depend on the device locale. "github" gives "G", and an empty site gives an
                // empty badge.
                Text(
                    text = entry.site.take(1).uppercase(Locale.ROOT),
                    fontSize = 16.sp,
                    color = LocalAccentColor.current,
                    fontWeight = FontWeight.Bold
                )
            }
            Spacer(modifier = Modifier.width(11.dp))
            // weight(1f) gives this column all the width left after the badge and the icons, which
            // pushes the three icons to the row's end.
            Column(modifier = Modifier.weight(1f)) {
                Text(text = entry.site, fontSize = 13.sp, fontWeight = FontWeight.SemiBold)
                val username = entry.username
                // A username that is empty or only whitespace is replaced by a fixed placeholder,
                // so the second line always has text.
                Text(
                    text = if (username.isBlank()) "无账号" else username,
                    fontSize = 10.sp,
                    color = MaterialTheme.colorScheme.onSurfaceVariant
                )
            }
            // The icon reflects the current state: VisibilityOff while the password is shown,
            // Visibility while it is masked. Its click action is remembered, so recompositions
            // reuse one instance.
            Icon(
                imageVector = if (passwordVisible.value) Icons.Filled.VisibilityOff else Icons.Filled.Visibility,
                contentDescription = null,
                modifier = Modifier
                    .size(17.dp)
                    .pressable(
                        onClick = remember { FormResetAction(11, passwordVisible as MutableState<Any?>, decryptedPassword as MutableState<Any?>) }
                    ),
                tint = MaterialTheme.colorScheme.onSurfaceVariant
            )
            Spacer(modifier = Modifier.width(12.dp))
            // The lock button builds a new ActionHandler on every click and calls it at once. It
            // passes the entry, the context and decryptedPassword. Unlike the other two buttons,
            // its action is not remembered.
            Icon(
                imageVector = Icons.Filled.Lock,
                contentDescription = null,
                modifier = Modifier
                    .size(16.dp)
                    .pressable(
                        onClick = { ActionHandler(entry, context, decryptedPassword, 13)() }
                    ),
                tint = MaterialTheme.colorScheme.onSurfaceVariant
            )
            Spacer(modifier = Modifier.width(12.dp))
            // The card never removes the entry itself. The delete button only gives deleteState to
            // a remembered StateResetAction.
            Icon(
                imageVector = Icons.Filled.Delete,
                contentDescription = "删除",
                modifier = Modifier
                    .size(15.dp)
                    .pressable(onClick = remember { StateResetAction(deleteState as MutableState<Any?>, 23) }),
                tint = MaterialTheme.colorScheme.onSurfaceVariant
            )
        }
        Spacer(modifier = Modifier.height(10.dp))
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .clip(RoundedCornerShape(10.dp))
                .background(MaterialTheme.colorScheme.onSurface.copy(alpha = 0.05f))
                .padding(horizontal = 8.dp, vertical = 11.dp)
        ) {
            // Shows the decrypted password when visible, otherwise a fixed mask
            val passwordText = if (passwordVisible.value) {
                // While visible and decryptedPassword is still null, a placeholder shows until a
                // value is written. The mask has a fixed length that does not depend on the
                // password.
                decryptedPassword.value ?: "解密中…"
            } else {
                "••••••••••••"
            }
            // The extra 2sp letter spacing applies only to the mask, spreading the dots. Revealed
            // text uses 0sp.
            Text(
                text = passwordText,
                fontSize = 12.sp,
                fontFamily = FontFamily.Monospace,
                letterSpacing = if (passwordVisible.value) 0.sp else 2.sp
            )
        }
        // Drops the note's first line and trims the rest. "line1\nline2 " gives "line2", and a
        // one-line note gives an empty string.
        val note = entry.note.lineSequence().drop(1).joinToString("\n").trim()
        // Whatever getCategory returns is compared with a fixed default label, and only a
        // different label is shown as a tag.
        val category = getCategory(entry)
        // Nothing to show when the note is blank and the category is the default one
        if (note.isBlank() && category == "其他") {
            // Returning early skips the detail Text entirely, so no empty line with 6dp top
            // padding is laid out.
            return
        }
        val detail = StringBuilder()
        if (category != "其他") {
            detail.append("#").append(category)
        }
        if (!note.isBlank()) {
            // Two spaces separate tag and note only when both are present. Category "Work" with
            // note "shared login" gives "#Work  shared login", and a default category gives just
            // the note.
            if (detail.isNotEmpty()) {
                detail.append("  ")
            }
            detail.append(note)
        }
        // The text is never empty here, because the early return already handled the case where
        // both parts are absent.
        Text(
            text = detail.toString(),
            modifier = Modifier.padding(top = 6.dp),
            color = MaterialTheme.colorScheme.onSurfaceVariant,
            fontSize = 11.sp
        )
    }
}
