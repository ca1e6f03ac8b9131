/*
 * Shows one month of the ledger. It filters data.expenses to the shown month, sums spending and
 * income, and lays out a summary card, the entry form, category bars and one card per entry in a
 * scrolling column. The form and dialog state lives in remembered MutableStates that are handed to
 * the child composables, which change them. The date picker and the delete confirmation are drawn
 * after the column whenever their state asks for them. Adding and deleting go only through the
 * addExpense and deleteExpense callbacks.
 */
package app.ui.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.ui.avatar.EmptyState
import app.ui.avatar.GlassCard
import app.ui.avatar.GradientCard
import app.ui.avatar.SectionTitle
import app.ui.avatar.pressable
import app.ui.theme.cardSpacing
import app.ui.theme.heroColors
import com.dalvanix.wanxiang.data.AppData
import com.dalvanix.wanxiang.data.Expense
import com.dalvanix.wanxiang.data.fmtMoney
import com.dalvanix.wanxiang.data.today
import java.time.YearMonth

/** 记账：本月收支卡、记一笔、分类占比、明细（删除先确认）。 */
@Composable
fun LedgerScreen(data: AppData, addExpense: (Expense) -> Unit, deleteExpense: (String) -> Unit) {
    // Starts at the current month; items keeps the entries whose date text begins with this
    // YearMonth's yyyy-MM form.
    val month = remember { mutableStateOf(YearMonth.now()) }
    val incomeSelected = remember { mutableStateOf(false) }
    val category = remember { mutableStateOf("food") }
    val amount = remember { mutableStateOf("") }
    val date = remember { mutableStateOf(today()) }
    val showDatePicker = remember { mutableStateOf(false) }
    val note = remember { mutableStateOf("") }
    // Entry waiting for delete confirmation; a non-null value shows the dialog below, and both
    // dialog buttons set it back to null.
    val askDel = remember { mutableStateOf<Expense?>(null) }

    // Entries dated in the shown month, newest first.
    val items = data.expenses.filter { it.date.startsWith(month.value.toString()) }
        .sortedWith(compareByDescending<Expense> { it.date }.thenByDescending { it.createdAt })
    // Spending and income are summed separately from the same filtered list, so an income entry
    // never lowers spent.
    val spent = items.filter { !it.income }.sumOf { it.amount }
    val earned = items.filter { it.income }.sumOf { it.amount }

    Column(Modifier.fillMaxWidth().verticalScroll(rememberScrollState()).padding(horizontal = cardSpacing), verticalArrangement = Arrangement.Top) {
        Spacer(Modifier.height(4.dp))
        GradientCard(heroColors(), padding = PaddingValues(20.dp)) { LedgerSummaryContent(spent, month, earned) }
        Spacer(Modifier.height(12.dp))
        GlassCard(padding = PaddingValues(14.dp)) {
            LedgerCardContent(incomeSelected, category, amount, date, showDatePicker, addExpense, note).Content(this)
        }
        // With no spending this month the share section is left out, so a month with only income
        // shows no bars.
        if (spent > 0) {
            SectionTitle("分类占比")
            GlassCard(padding = PaddingValues(14.dp)) { LedgerCategoryBars(items, spent)(this) }
        }
        SectionTitle("明细", "${items.size} 笔")
        if (items.isEmpty()) EmptyState("🧾", "这个月还没有记录", "在上面记下第一笔")
        items.forEach { e ->
            GlassCard(padding = PaddingValues(12.dp)) { LedgerItemContent(e, askDel) }
            Spacer(Modifier.height(8.dp))
        }
        Spacer(Modifier.height(26.dp))
    }

    if (showDatePicker.value) {
        // An empty selection is ignored, so the form keeps its previous date; the picker closes
        // only through onDismiss.
        DueDatePicker(date.value, onSelect = { if (it.isNotEmpty()) date.value = it }, onDismiss = { showDatePicker.value = false })
    }
    // The prompt names the entry by its note, or by its formatted amount when the note is blank.
    askDel.value?.let { e ->
        ToolConfirm(
            "删除记录", "删除「${e.note.ifBlank { fmtMoney(e.amount) }}」这一笔？", "删除", destructive = true,
            onConfirm = { deleteExpense(e.id); askDel.value = null },
            onDismiss = { askDel.value = null },
        )
    }
}

/** Month arrow on the summary card. */
@Composable
fun navButton(label: String, onClick: () -> Unit) {
    Box(
        Modifier.size(30.dp).clip(CircleShape).background(Color.White.copy(alpha = 0.18f)).pressable(onClick = onClick),
        contentAlignment = Alignment.Center,
    ) { Text(label, color = Color.White, fontSize = 15.sp) }
}
