package app.ui.screens

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp

@Composable
fun ImportConfirmContent() {
    // Title text for confirming a backup import.
    Text("确认导入备份", fontSize = 17.sp, fontWeight = FontWeight.SemiBold)
}
