/*
 * Shows the notice after a password change: the new recovery code from password.value in large
 * primary-coloured text, a warning that it can only be seen once, and a checkbox to confirm it has
 * been copied. The caller owns both states; this body reads password and reads and writes checked.
 */
package app.social.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.material3.Checkbox
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

@Composable
fun AccountSecurityBody(password: MutableState<String>, checked: MutableState<Boolean>) {
    Column(verticalArrangement = Arrangement.Top) {
        Text(
            "改密码后恢复码已轮换，旧码作废。请抄下新的：",
            fontSize = 12.5.sp,
        )
        Spacer(Modifier.height(10.dp))
        // The code text comes straight from password.value, so if the caller changes that state,
        // the next recomposition shows the new value.
        Text(
            password.value,
            fontSize = 18.sp,
            fontWeight = FontWeight.SemiBold,
            color = MaterialTheme.colorScheme.primary,
        )
        Spacer(Modifier.height(8.dp))
        Text(
            "只能看这一次，丢了就找不回账号。",
            color = MaterialTheme.colorScheme.error,
            fontSize = 11.sp,
        )
        Spacer(Modifier.height(10.dp))
        Row(verticalAlignment = Alignment.CenterVertically) {
            // remember keeps one setter across recompositions, so the Checkbox gets the same
            // callback.
            Checkbox(checked.value, onCheckedChange = remember { { v: Boolean -> checked.value = v } })
            Text("我已抄好并妥善保存", fontSize = 12.sp)
        }
    }
}
