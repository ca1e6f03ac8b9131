package actions

import androidx.compose.runtime.MutableState
import com.dalvanix.wanxiang.data.Expense
import java.util.UUID

// Actions of the ledger's entry form (LedgerCardContent).

/** Where the form hands a new entry. */
typealias SaveEntryCallback = (Expense) -> Unit

/** Writes the typed text into the field's state. */
class TextChangeAction(private val state: MutableState<String>, private val kind: Int) : (String) -> Unit {
    override fun invoke(text: String) {
        state.value = text
    }
}

/** Switches between expense and income; income only offers "salary" and "other", so the category follows. */
class TwoStateAction(private val kind: Int, private val income: MutableState<Boolean>, private val category: MutableState<String>) : () -> Unit {
    override fun invoke() {
        income.value = !income.value
        category.value = if (income.value) "salary" else "food"
    }
}

/** Adds the entry (amount must parse as a positive number), then clears amount and note for the next one. */
class AddEntryAction(
    private val onSave: SaveEntryCallback,
    private val amount: MutableState<String>,
    private val income: MutableState<Boolean>,
    private val category: MutableState<String>,
    private val note: MutableState<String>,
    private val date: MutableState<String>,
    private val kind: Int,
) : () -> Unit {
    override fun invoke() {
        val value = amount.value.trim().toDoubleOrNull()?.takeIf { it > 0 } ?: return
        onSave(Expense(UUID.randomUUID().toString(), value, income.value, category.value, note.value.trim(), date.value))
        amount.value = ""
        note.value = ""
    }
}
