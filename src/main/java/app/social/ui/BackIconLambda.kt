package app.social.ui

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable

// 返回箭头图标：ArrowBack，颜色取主题的 onSurfaceVariant。
internal val BackIconLambda: @Composable () -> Unit = {
    Icon(
        Icons.AutoMirrored.Filled.ArrowBack,
        "返回",
        tint = MaterialTheme.colorScheme.onSurfaceVariant,
    )
}
