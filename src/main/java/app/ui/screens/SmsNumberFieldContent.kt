/*
 * Shows a hint line above a single-line outlined text field bound to phoneNumber. Each edit is
 * written straight into that MutableState, so the code that owns the holder sees every change and
 * the field redraws from its value.
 */
package app.ui.screens

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

class SmsNumberFieldContent(
    private val phoneNumber: MutableState<String>,
) {
    @Composable
    operator fun invoke() {
        Column {
            Text(
                text = "\u7528\u4e8e\u63a5\u6536\u8fd0\u8425\u5546\u77ed\u4fe1\u7684\u53f7\u7801\uff0c\u4e00\u822c\u662f\u672c\u673a\u53f7\u3002\u7559\u7a7a\u5219\u4e0d\u8fc7\u6ee4\u53d1\u4ef6\u4eba\u3002",
                color = MaterialTheme.colorScheme.onSurfaceVariant,
                fontSize = 12.sp
            )
            Spacer(modifier = Modifier.height(10.dp))
            OutlinedTextField(
                value = phoneNumber.value,
                onValueChange = remember { { phoneNumber.value = it } },
                modifier = Modifier.fillMaxWidth(),
                placeholder = { Text("本机号码") },
                shape = RoundedCornerShape(12.dp),
                singleLine = true
            )
        }
    }
}
