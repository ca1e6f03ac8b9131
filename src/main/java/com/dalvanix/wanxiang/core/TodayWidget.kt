package com.dalvanix.wanxiang.core

import android.app.PendingIntent
import android.appwidget.AppWidgetManager
import android.appwidget.AppWidgetProvider
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.widget.RemoteViews
import com.dalvanix.wanxiang.MainActivity
import com.dalvanix.wanxiang.R
import com.dalvanix.wanxiang.data.AppStore
import com.dalvanix.wanxiang.data.today
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/** 万象 · 今日桌面卡片：时间 / 电信余额 / 待办数 / 今日花销。
 *  点卡片打开 App；余额区直接进电信页，待办区进待办页。数据由 [refresh] 推送。 */
class TodayWidget : AppWidgetProvider() {

    /**
     * One RemoteViews is built once and reused for every id, since all instances show the same
     * data.
     */
    override fun onUpdate(context: Context, appWidgetManager: AppWidgetManager, appWidgetIds: IntArray) {
        val views = render(context)
        appWidgetIds.forEach { appWidgetManager.updateAppWidget(it, views) }
    }

    companion object {
        private fun open(context: Context, code: Int, route: String?): PendingIntent {
            val intent = Intent(context, MainActivity::class.java).apply {
                flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP
                if (route != null) data = Uri.parse("wanxiang://$route")
            }
            return PendingIntent.getActivity(
                context, code, intent,
                PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
            )
        }

        private fun render(context: Context): RemoteViews {
            val views = RemoteViews(context.packageName, R.layout.widget_today)
            // If loading the store throws, data is null and every field below falls back to a
            // placeholder.
            val data = runCatching { AppStore.of(context).data }.getOrNull()

            val date = SimpleDateFormat("M月d日 EEEE", Locale.CHINA).format(Date())
            views.setTextViewText(R.id.w_date, date)

            val balance = data?.account?.balance ?: 0.0
            val seenAt = data?.account?.updatedAt ?: 0L
            // A 0.0 balance with no update time counts as never fetched and shows "¥ --";
            // otherwise a balance of 12.5 shows as "¥12.50".
            val balanceText = if (seenAt > 0 || balance > 0) {
                String.format(Locale.US, "¥%.2f", balance)
            } else "¥ --"
            views.setTextViewText(R.id.w_balance, balanceText)

            val todoCount = data?.todos?.count { !it.done } ?: 0
            val todayExp = data?.expenses
                ?.filter { !it.income && it.date == today() }
                ?.sumOf { it.amount } ?: 0.0

            val carrierLabel = data?.carrier?.label ?: "万象"
            val sub = StringBuilder()
            sub.append(carrierLabel).append(" · ")
            sub.append(if (todoCount == 0) "没有待办" else "$todoCount 件待办")
            if (todayExp > 0) sub.append(String.format(Locale.US, " · 今日 ¥%.2f", todayExp))
            views.setTextViewText(R.id.w_sub, sub.toString())

            views.setOnClickPendingIntent(R.id.w_root, open(context, 0, null))
            views.setOnClickPendingIntent(R.id.w_balance, open(context, 1, "telecom"))
            views.setOnClickPendingIntent(R.id.w_sub, open(context, 2, "todo"))
            return views
        }

        /** 主动刷新所有已放置的卡片。 */
        fun refresh(context: Context) {
            val mgr = AppWidgetManager.getInstance(context) ?: return
            val ids = mgr.getAppWidgetIds(ComponentName(context, TodayWidget::class.java))
            // No widget is placed, so rendering is skipped.
            if (ids.isEmpty()) return
            val views = render(context)
            ids.forEach { mgr.updateAppWidget(it, views) }
        }
    }
}
