/*
 * Lays out the home screen body in one column: a horizontal countdown strip, two equal-width entry
 * cards side by side, then a daily summary card built from data and today's date. Navigation goes
 * out through onNav and store changes through onChange.
 */
package app.ui.screens

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import app.ui.actions.RouteNavigationAction
import app.ui.actions.StoreUpdateAction
import com.dalvanix.wanxiang.core.ToolLinks
import com.dalvanix.wanxiang.data.AppData
import com.dalvanix.wanxiang.data.today
import app.ui.avatar.SectionTitle

/** 首页正文：倒数日横向列表、两张入口卡片与今日概览卡。 */
@Composable
internal fun AnimatedVisibilityScope.HomeContent(data: AppData, onNav: RouteNavigationAction, onChange: StoreUpdateAction) {
    Column(verticalArrangement = Arrangement.Top) {
        // With an empty countdown list, the section title, its header action and the row are all
        // skipped, so only the spacer comes before the cards.
        if (data.countdowns.isNotEmpty()) {
            SectionTitle("倒数日", null) { HomeSectionAction(onNav, 7) }
            val countdowns = data.countdowns
            // 仅在倒数日列表变化时重新排序
            val sorted = remember(countdowns) { data.countdowns.sortedWith(SortComparator(2)) }
            LazyRow(horizontalArrangement = Arrangement.spacedBy(10.dp)) {
                items(sorted) { c -> countdownCard(c, onNav) }
            }
        }
        Spacer(Modifier.height(18.dp))
        Row(horizontalArrangement = Arrangement.spacedBy(10.dp)) {
            // Keyed on onNav, so each click handler is rebuilt only when the navigation action
            // changes, not on every recomposition.
            val onFirstClick = remember(onNav) { HomeCardClick(onNav, 0) }
            cardRow(Modifier.weight(1f), onFirstClick, contentPadding = PaddingValues(14.dp)) { StoreCardContent(onChange) }
            val onSecondClick = remember(onNav) { HomeCardClick(onNav, 2) }
            cardRow(Modifier.weight(1f), onSecondClick, contentPadding = PaddingValues(14.dp)) { NavCardContent(onNav) }
        }
        // The report is recomputed on every recomposition from the current data and the date
        // returned by today().
        val report = ToolLinks.dailyReport(data, today())
        SectionTitle("今日概览", "点任意一项查看详情")
        cardRow(contentPadding = PaddingValues(15.dp)) {
            DailyReportCard(report, onNav)
        }
    }
}
