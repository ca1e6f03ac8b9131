/*
 * Renders the placeholder row of a lazy list when no OPDS library exists: a 20 dp gap, then an
 * EmptyState showing an icon, a title and a hint.
 */
package app.ui.screens

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import app.ui.avatar.EmptyState

/** List item shown while no OPDS library has been added. */
object OpdsEmptyItem {
    @Composable
    operator fun invoke(scope: LazyItemScope) {
        Spacer(Modifier.height(20.dp))
        EmptyState("📚", "还没有书库", "填一个 OPDS 地址开始，或者先在书架导入本地文件")
    }
}
