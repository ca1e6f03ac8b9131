package com.dalvanix.wanxiang.data

import android.content.Context
import java.io.File
import java.time.LocalDate
import java.util.concurrent.ExecutorService
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import stubs.KeystoreStub

@RunWith(RobolectricTestRunner::class)
class AppStoreTest {
    private lateinit var ctx: Context

    @Before
    fun setUp() {
        KeystoreStub.install()
        ctx = RuntimeEnvironment.getApplication()
    }

    // AppStore.of keeps one instance per process; a "restart" is a new instance on the same files.
    private fun fresh(): AppStore =
        AppStore::class.java.getDeclaredConstructor(Context::class.java).apply { isAccessible = true }.newInstance(ctx)

    /**
     * An empty task is submitted to the private writer executor and awaited, so writes queued
     * before it get to run before the files are inspected.
     */
    private fun AppStore.flush() {
        val writer = AppStore::class.java.getDeclaredField("writer").apply { isAccessible = true }.get(this)
        (writer as ExecutorService).submit {}.get()
    }

    @Test
    fun changeIsSealedOnDiskAndReadBackAfterRestart() {
        val store = fresh()
        // Title, category, priority 2, due date and repeat mode none; the priority is what the
        // shard check below reads back.
        store.addTodo("买牛奶", "life", 2, "2030-01-01", "none")
        store.flush()

        val dir = File(ctx.filesDir, "store")
        val sealed = listOf(File(dir, "data_v2.json").readText(), File(dir, "shard_todos.json").readText(),
            ctx.getSharedPreferences("wanxiang", Context.MODE_PRIVATE).getString("data_v1", "")!!)
        sealed.forEach { assertTrue(it.startsWith("enc:")); assertFalse(it.contains("买牛奶")) }
        // A new instance reads from disk, not from the first instance's memory.
        assertEquals("买牛奶", fresh().data.todos.single().title)

        // With the prefs copy and the main file gone, the shard files alone restore the data.
        ctx.getSharedPreferences("wanxiang", Context.MODE_PRIVATE).edit().remove("data_v1").commit()
        File(dir, "data_v2.json").delete()
        assertEquals(2, fresh().data.todos.single().priority)
    }

    @Test
    fun exportImportsBackAndRefusesTamperedOrNewerFiles() {
        val store = fresh()
        store.saveNote(Note("n1", "买菜清单"))
        store.addTotp(TotpEntry("t1", "Site", "me", "SECRETKEY"))
        val json = store.exportJson()
        assertFalse(json.contains("SECRETKEY"))

        // Notes are wiped so the import's effect is visible.
        store.update { it.copy(notes = emptyList()) }
        assertTrue(store.importJson(json).isSuccess)
        assertEquals("买菜清单", store.data.notes.single().title)
        // The export carries no TOTP secret, so the local one is kept.
        assertEquals("SECRETKEY", store.data.totp.single().secret)

        // An edited title in the exported text is rejected, so the export carries a check over its
        // content.
        assertTrue(store.importJson(json.replace("买菜清单", "别的")).isFailure)
        // Version 5, newer than this store writes, is refused.
        assertTrue(store.importJson(JSONObject(json).put("version", 5).toString()).isFailure)
        // The failed imports left the restored data unchanged.
        assertEquals("买菜清单", store.data.notes.single().title)
    }

    @Test
    fun repeatingTodoCreatesNextOccurrenceWhenDone() {
        val store = fresh()
        store.addTodo("周报", "work", 1, "2030-01-31", "monthly")
        val id = store.data.todos.single().id
        store.toggleTodo(id)
        // The new occurrence comes first in the list, the completed one second.
        val (next, done) = store.data.todos
        assertTrue(done.done && done.id == id)
        // 31 January plus one month clamps to 28 February, since 2030 is not a leap year.
        assertEquals("2030-02-28", next.due)
        assertFalse(next.done)
    }

    @Test
    fun citiesAndFavouriteToolsAreCapped() {
        val store = fresh()
        listOf("上海", "广州", "深圳", "杭州", "成都", "西安", "南京").forEach { store.setCity(it) }
        // Seven cities in, six kept, newest first; the first one added is dropped, and the current
        // city is the last set.
        assertEquals(listOf("南京", "西安", "成都", "杭州", "深圳", "广州"), store.data.cities)
        assertEquals("南京", store.data.city)

        (1..13).forEach { store.toggleFavTool("t$it") }
        // Thirteen distinct ids still leave twelve favourites.
        assertEquals(12, store.data.favTools.size)
        // t1 is still present after the cap, so toggling it removes it.
        store.toggleFavTool("t1")
        assertFalse("t1" in store.data.favTools)
    }

    @Test
    fun parsedResultUpdatesAccountBillAndLedgerOnce() {
        val store = fresh()
        // With a 10240 MB total, 2048 MB left gives used = 10240 − 2048 = 8192.
        store.update { it.copy(account = it.account.copy(dataTotalMb = 10240)) }
        val p = ParsedResult(balance = 35.5, dataLeftMb = 2048, billMonth = "2030-05", billTotal = 58.0, raw = "短信原文")
        // Made pending first so that applyParsed can be seen to clear it.
        store.setPending(p)
        store.applyParsed(p)
        val d = store.data
        assertEquals(35.5, d.account.balance, 0.0)
        assertEquals(8192, d.account.dataUsedMb)
        assertEquals(58.0, d.bills.single().total, 0.0)
        // Applying clears the pending result and logs one entry marked as applied.
        assertTrue(d.pending == null && d.logs.single().applied)

        val rec = d.bills.single()
        assertTrue(store.billToLedger(rec))
        // The first call adds the bill to the ledger and returns true; the second returns false,
        // so there is one expense.
        assertFalse(store.billToLedger(rec))
        assertEquals(1, store.data.expenses.size)
    }

    @Test
    fun waterNeverDropsBelowZero() {
        val store = fresh()
        store.addWater(250)
        // 250 − 500 would give −250; the day's total is floored at 0.
        store.addWater(-500)
        // Water is keyed by today's ISO date string.
        assertEquals(0, store.data.water[LocalDate.now().toString()])
    }
}
