/*
 * Builds a ledger entry form inside a Column: an income/expense toggle beside an amount field, a
 * wrapping row of category chips, a date chip, and a note field with an add button. All form state
 * lives in MutableState objects passed in by the caller. Reads during composition recompose the
 * form when any of them change, and the remembered action objects receive the same states to act
 * on when clicked. The class implements Function3 over ColumnScope, Composer and Int, so an
 * instance can be handed to code expecting a composable ColumnScope lambda. Both invoke and
 * Content forward to the stored content lambda.
 */
package app.ui.screens

import actions.AddEntryAction
import actions.SaveEntryCallback
import actions.TextChangeAction
import actions.TwoStateAction
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Add
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.dalvanix.wanxiang.data.EXPENSE_CATS
import com.dalvanix.wanxiang.data.today
import app.ui.avatar.OmniField
import app.ui.avatar.pressable
import app.ui.theme.lightRoseAccent
import app.ui.theme.lightBlueAccent
import app.ui.theme.blueAccent

/**
 * Holds no state of its own. The caller owns each MutableState, which is read here for display and
 * for the add button's enable rule. The same objects go to the click actions, so caller and form
 * share one set of values.
 */
class LedgerCardContent(
    val incomeSelected: MutableState<Boolean>,
    val selectedCategory: MutableState<String>,
    val amountText: MutableState<String>,
    val dateText: MutableState<String>,
    val showDatePicker: MutableState<Boolean>,
    val onSave: SaveEntryCallback,
    val noteText: MutableState<String>,
) : Function3<ColumnScope, Composer, Int, Unit> {

    /**
     * Kept as a property so that one lambda instance serves both invoke and Content; the opt-in
     * covers FlowRow.
     */
    @OptIn(ExperimentalLayoutApi::class)
    private val content: @Composable ColumnScope.() -> Unit = {
        Row(verticalAlignment = Alignment.CenterVertically) {
            // The toggle chip is tinted rose when incomeSelected is false and blue when it is
            // true, at 16% alpha. Its click action is remembered without keys, so it is built once
            // per composition position and keeps the states it was first given.
            Box(
                modifier =
                    Modifier
                        .clip(RoundedCornerShape(10.dp))
                        .background(
                            (if (!incomeSelected.value) lightRoseAccent else blueAccent).copy(alpha = 0.16f),
                        )
                        .pressable(
                            onClick = remember { TwoStateAction(4, incomeSelected, selectedCategory) },
                        )
                        .padding(horizontal = 10.dp, vertical = 8.dp),
            ) {
                // Shows 收入 (income) when incomeSelected is true, otherwise 支出 (expense), in the
                // full-strength accent that matches the chip background.
                Text(
                    text = if (incomeSelected.value) "收入" else "支出",
                    color = if (incomeSelected.value) blueAccent else lightRoseAccent,
                    fontSize = 10.5.sp,
                    fontWeight = FontWeight.Bold,
                )
            }
            Spacer(Modifier.width(8.dp))
            // The amount field takes the rest of the row through weight(1f) and asks for a decimal
            // keyboard. Its text comes straight from amountText, and edits go through the
            // remembered TextChangeAction.
            OmniField(
                amountText.value,
                remember { TextChangeAction(amountText, 23) },
                Modifier.weight(1f),
                "金额",
                keyboardType = KeyboardType.Decimal,
            )
        }
        Spacer(Modifier.height(9.dp))
        FlowRow(
            horizontalArrangement = Arrangement.spacedBy(6.dp),
            verticalArrangement = Arrangement.spacedBy(6.dp),
        ) {
            // Income entries only offer the "salary" and "other" categories
            val categories =
                EXPENSE_CATS.filter {
                    // With incomeSelected false, every EXPENSE_CATS pair passes. With it true, a
                    // pair whose key is neither "salary" nor "other" fails all three checks and is
                    // dropped, and the two kept pairs stay in list order.
                    !incomeSelected.value || it.first == "salary" || it.first == "other"
                }
            // Each entry destructures into its key and a label pair, whose two parts are shown
            // joined by a space.
            for ((key, label) in categories) {
                // Each chip remembers its action keyed by the category key. A chip position that
                // now shows a different key therefore gets a fresh action instead of one bound to
                // the old key.
                Box(
                    modifier =
                        Modifier
                            .heightIn(min = 36.dp)
                            .clip(RoundedCornerShape(9.dp))
                            .background(
                                if (selectedCategory.value == key) {
                                    // Only the chip whose key equals selectedCategory is
                                    // highlighted. If selectedCategory holds a key that the
                                    // current filter removed, no chip is highlighted.
                                    Color(0xFF7C8CFF).copy(alpha = 0.18f)
                                } else {
                                    MaterialTheme.colorScheme.onSurface.copy(alpha = 0.05f)
                                },
                            )
                            .pressable(
                                onClick = remember(key) { StateValueAction(4, selectedCategory, key) },
                            )
                            .padding(horizontal = 10.dp, vertical = 6.dp),
                    contentAlignment = Alignment.Center,
                ) {
                    Text(
                        text = "${label.first} ${label.second}",
                        color =
                            if (selectedCategory.value == key) {
                                Color(0xFF7C8CFF)
                            } else {
                                MaterialTheme.colorScheme.onSurfaceVariant
                            },
                        fontSize = 10.5.sp,
                    )
                }
            }
        }
        Spacer(Modifier.height(9.dp))
        Box(
            modifier =
                Modifier
                    .heightIn(min = 36.dp)
                    .clip(RoundedCornerShape(9.dp))
                    .background(
                        if (dateText.value != today()) {
                            // today() is called on every recomposition and compared with
                            // dateText.value by equality. Any other date, earlier or later, gets
                            // the blue highlight.
                            lightBlueAccent.copy(alpha = 0.18f)
                        } else {
                            MaterialTheme.colorScheme.onSurface.copy(alpha = 0.05f)
                        },
                    )
                    .pressable(
                        onClick = remember { StateClickAction(showDatePicker, 5) },
                    )
                    .padding(horizontal = 10.dp, vertical = 6.dp),
            contentAlignment = Alignment.Center,
        ) {
            // Shows 日期：今天 (date: today) when they match. Otherwise it shows the stored date text
            // followed by （点击改）, a prompt to tap and change it.
            Text(
                text =
                    if (dateText.value == today()) {
                        "日期：今天"
                    } else {
                        "日期：" + dateText.value + "（点击改）"
                    },
                color =
                    if (dateText.value != today()) {
                        lightBlueAccent
                    } else {
                        MaterialTheme.colorScheme.onSurfaceVariant
                    },
                fontSize = 10.5.sp,
            )
        }
        Spacer(Modifier.height(9.dp))
        Row(verticalAlignment = Alignment.CenterVertically) {
            // The note field sets no keyboard type, and its placeholder 备注（可选） marks it as
            // optional. Nothing in this form requires it before saving.
            OmniField(
                noteText.value,
                remember { TextChangeAction(noteText, 24) },
                Modifier.weight(1f),
                "备注（可选）",
            )
            Spacer(Modifier.width(8.dp))
            // The add button depends only on amountText. A blank or whitespace-only amount greys
            // it out and passes enabled = false to pressable. Any other text enables it, even text
            // that is not a number.
            Box(
                modifier =
                    Modifier
                        .size(48.dp)
                        .clip(RoundedCornerShape(13.dp))
                        .background(
                            if (amountText.value.isBlank()) {
                                MaterialTheme.colorScheme.onSurface.copy(alpha = 0.1f)
                            } else {
                                lightRoseAccent
                            },
                        )
                        .pressable(
                            enabled = !amountText.value.isBlank(),
                            onClick =
                                remember(onSave) {
                                    // Rebuilt only when onSave changes. It is given the callback
                                    // and all five form states.
                                    AddEntryAction(
                                        onSave,
                                        amountText,
                                        incomeSelected,
                                        selectedCategory,
                                        noteText,
                                        dateText,
                                        2,
                                    )
                                },
                        ),
                contentAlignment = Alignment.Center,
            ) {
                // contentDescription is null, so the icon itself carries no accessibility label.
                Icon(
                    Icons.Filled.Add,
                    contentDescription = null,
                    modifier = Modifier.size(20.dp),
                    tint = Color.White,
                )
            }
        }
    }

    /** The form as a composable call, for callers in source form. */
    @Composable
    fun Content(scope: ColumnScope) = content(scope)

    /**
     * Forwards scope, the composer and the int flags unchanged to the stored lambda, so calling
     * the instance as a function composes the same form as Content.
     */
    override fun invoke(
        scope: ColumnScope,
        composer: Composer,
        intValue: Int,
    ) {
        // A composable ColumnScope lambda compiles to Function3<ColumnScope, Composer, Int, Unit>
        @Suppress("UNCHECKED_CAST")
        (content as Function3<ColumnScope, Composer, Int, Unit>).invoke(scope, composer, intValue)
    }
}
