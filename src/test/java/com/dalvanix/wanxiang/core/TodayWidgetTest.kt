/*
 * Checks TodayWidget against the AppStore singleton. A widget is created through the shadow
 * AppWidgetManager and its rendered views are read back. After a store change, TodayWidget.refresh
 * redraws it, and a click on the balance starts a deep-link activity. The keystore stub is
 * installed before the store is first used.
 */
package com.dalvanix.wanxiang.core

import android.app.Application
import android.appwidget.AppWidgetManager
import android.view.View
import android.widget.TextView
import androidx.test.core.app.ApplicationProvider
import com.dalvanix.wanxiang.R
import com.dalvanix.wanxiang.data.Account
import com.dalvanix.wanxiang.data.AppData
import com.dalvanix.wanxiang.data.AppStore
import com.dalvanix.wanxiang.data.Todo
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import stubs.KeystoreStub

/** The home-screen card shows the store's balance and open todos, refresh (MainActivity.onStart) updates it, the balance opens the telecom page. */
@RunWith(RobolectricTestRunner::class)
class TodayWidgetTest {
    private val app: Application = ApplicationProvider.getApplicationContext()

    @Test fun cardShowsTheStoreAndRefreshes() {
        KeystoreStub.install()
        val store = AppStore.of(app)
        store.set(AppData(account = Account(balance = 12.5, updatedAt = 1L), todos = listOf(Todo("a", "买菜"), Todo("b", "交费", done = true))))
        val awm = shadowOf(AppWidgetManager.getInstance(app))
        // Creating the widget runs the provider's update, so the card reflects the store
        // immediately.
        val id = awm.createWidget(TodayWidget::class.java, R.layout.widget_today)
        // getViewFor is called again on each read, so text() sees the widget's latest views.
        fun text(v: Int) = awm.getViewFor(id).findViewById<TextView>(v)!!.text.toString()
        assertEquals("¥12.50", text(R.id.w_balance))
        assertEquals("中国移动 · 1 件待办", text(R.id.w_sub))

        store.update { it.copy(account = it.account.copy(balance = 3.0)) }
        TodayWidget.refresh(app)
        assertEquals("¥3.00", text(R.id.w_balance))
        // The click fires the balance view's pending intent; the started activity carries the
        // telecom deep link.
        awm.getViewFor(id).findViewById<View>(R.id.w_balance)!!.performClick()
        assertEquals("wanxiang://telecom", shadowOf(app).nextStartedActivity.dataString)
    }
}
