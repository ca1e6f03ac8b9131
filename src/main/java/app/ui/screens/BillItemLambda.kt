/*
 * Holds the arguments for either a bill row or an edit-dialog action area, and renders the
 * matching composable when Compose invokes it. Each constructor fixes kind and fills only the
 * fields its branch reads, leaving the other branch's fields null. That pairing is what lets the
 * casts in invoke hold.
 */
package app.ui.screens

import androidx.compose.runtime.Composer
import androidx.compose.runtime.updateChangedFlags
import com.dalvanix.wanxiang.data.BillRecord
import app.serial.ActionHandler
import kotlin.jvm.internal.Lambda

/**
 * 账单项、编辑 Dialog 操作区的 Lambda 接口。
 */
class BillItemLambda : Lambda<Unit>, Function2<Composer, Int, Unit> {
    /**
     * 0 for the BillRecord constructor and 1 for the text and label one; only the constructors set
     * it.
     */
    private val kind: Int
    private val record: BillRecord?
    private val selected: Boolean
    private val expanded: Boolean
    private val onDelete: Function0<Unit>
    private val onEdit: Function0<Unit>
    private val text: String?
    private val changed: Int

    constructor(
        record:   BillRecord,
        selected: Boolean,
        expanded: Boolean,
        onDelete: BillMonthSelector,
        onEdit: ActionHandler,
        extra: BillMonthSelector,
        changed: Int,
    ) : super(2) {
        this.kind = 0
        this.record = record
        this.selected = selected
        this.expanded = expanded
        this.onDelete = onDelete
        this.onEdit = onEdit
        this.extra = extra
        // Kind 0 has no text; only the kind 1 branch dereferences it.
        this.text = null
        this.changed = changed
    }

    constructor(
        text:     String,
        label:    String,
        selected: Boolean,
        expanded: Boolean,
        onDelete: Function0<Unit>,
        onEdit:   Function0<Unit>,
        changed:  Int,
    ) : super(2) {
        this.kind = 1
        // Kind 1 has no record, so the record!! in branch 0 is never reached for it.
        this.record = null
        this.selected = selected
        this.expanded = expanded
        this.onDelete = onDelete
        this.onEdit = onEdit
        // extra holds a String label here but a BillMonthSelector in kind 0, which is why it is
        // typed Any?.
        this.extra = label
        this.text = text
        this.changed = changed
    }

    private val extra: Any?

    override fun invoke(composer: Composer, flags: Int) {
        // The captured changed value, with its lowest bit set, goes through updateChangedFlags
        // before it reaches either child composable.
        val updatedFlags = updateChangedFlags(changed or 1)
        when (kind) {
            0 -> BillRow(
                record!!,
                selected,
                expanded,
                onDelete as BillMonthSelector,
                onEdit as ActionHandler,
                extra as BillMonthSelector,
                composer,
                updatedFlags,
            )
            else -> EditDialogActions(
                text!!,
                extra as String,
                selected,
                expanded,
                onDelete,
                onEdit,
                composer,
                updatedFlags,
            )
        }
    }
}
