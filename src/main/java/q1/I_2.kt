package q1

import androidx.compose.runtime.MutableState
import com.dalvanix.wanxiang.data.BillRecord

// Selects the record's month, or clears the selection when it is already selected.
internal fun toggleMonth(record: BillRecord, selectedMonth: MutableState<String?>): () -> Unit = {
    selectedMonth.value = if (selectedMonth.value == record.month) null else record.month
}

/**
 * Unlike toggleMonth, this always sets the month, so selecting it again keeps it selected.
 */
internal fun selectMonth(record: BillRecord, selectedMonth: MutableState<String?>): () -> Unit = {
    selectedMonth.value = record.month
}
