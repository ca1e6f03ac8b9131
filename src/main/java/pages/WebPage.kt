package pages

import androidx.compose.runtime.Composable
import app.ui.screens.WebScreen

/** 站内网页：`web:<url>` 链接打开的页面，即 [WebScreen]。 */
@Composable
fun WebPage(url: String, onBack: () -> Unit) = WebScreen(url, onBack)
