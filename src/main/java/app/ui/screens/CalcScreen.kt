/*
 * Builds a two-tab screen with a keypad calculator and an exchange-rate panel. Each calculator key
 * sends its label and the current expr and display strings to CalcEngine.press, then stores the
 * returned pair. A non-empty logResult goes to the caller as a CalcLog through onUpdate; the
 * caller keeps the list in AppData, and clearing it goes back through onClearCalc. The exchange
 * tab keeps its amount, currency and open-calculator state in FxPanel and passes those state
 * holders to FxPanelContent and FxRowContent.
 */
package app.ui.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.Saver
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import app.ui.avatar.GlassCard
import app.ui.avatar.LinkText
import app.ui.avatar.pressable
import app.ui.avatar.Segmented
import app.ui.theme.LocalAccentColor
import app.ui.theme.cardSpacing

import com.dalvanix.wanxiang.data.AppData
import androidx.compose.runtime.getValue
import androidx.compose.runtime.setValue
import com.dalvanix.wanxiang.data.CalcLog

/** 汇率面板状态的 Saver。 */
val PanelStateSaver = Saver<String?, String>(
    save = { it },
    restore = { it }
)

@Composable
fun CalcScreen(data: AppData, onUpdate: (CalcLog) -> Unit, onClearCalc: () -> Unit) {
    // Tab index 0 is the calculator and any other value is the exchange panel. The index uses
    // rememberSaveable, so it survives recreation, while expr and display use plain remember and
    // reset to empty.
    var subTab by rememberSaveable { mutableStateOf(0) }
    val expr = remember { mutableStateOf("") }
    val display = remember { mutableStateOf("") }
    val sc = MaterialTheme.colorScheme

    Column(
        Modifier
            .fillMaxWidth()
            .verticalScroll(rememberScrollState())
            .padding(horizontal = cardSpacing),
        verticalArrangement = Arrangement.Top,
    ) {
        Spacer(Modifier.height(4.dp))
        Segmented(listOf("计算器", "汇率"), subTab, Modifier.fillMaxWidth()) { subTab = it }
        Spacer(Modifier.height(14.dp))

        if (subTab == 0) {
            GlassCard(padding = androidx.compose.foundation.layout.PaddingValues(18.dp)) {
                // A non-empty display takes priority over expr, and "0" appears only when both are
                // empty.
                Text(
                    text = if (display.value.isNotEmpty()) display.value else (expr.value.ifEmpty { "0" }),
                    modifier = Modifier.fillMaxWidth(),
                    textAlign = TextAlign.End,
                    maxLines = 2,
                    fontSize = 15.sp,
                    fontWeight = FontWeight.SemiBold,
                    color = MaterialTheme.colorScheme.onSurface,
                )
            }
            Spacer(Modifier.height(12.dp))
            // There are five rows of four labels, and each label string is passed to
            // CalcEngine.press unchanged. The operators are the Unicode characters ÷, × and −
            // (minus sign, not a hyphen), and isOp matches these exact characters.
            val keys = listOf(
                listOf("C", "(", ")", "÷"),
                listOf("7", "8", "9", "×"),
                listOf("4", "5", "6", "−"),
                listOf("1", "2", "3", "+"),
                listOf("0", ".", "√", "="),
            )
            for (row in keys) {
                Row(
                    Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.spacedBy(8.dp),
                ) {
                    for (k in row) {
                        val isOp = k in listOf("÷", "×", "−", "+")
                        val isEq = k == "="
                        // The equals key gets an accent gradient that fades to 75% alpha,
                        // operators get a 12% accent tint, C gets a 12% error tint, and digits get
                        // a translucent surface.
                        val bg = when {
                            isEq -> Brush.linearGradient(listOf(LocalAccentColor.current, LocalAccentColor.current.copy(alpha = 0.75f)))
                            isOp -> SolidColor(LocalAccentColor.current.copy(alpha = 0.12f))
                            k == "C" -> SolidColor(sc.error.copy(alpha = 0.12f))
                            else -> SolidColor(sc.surface.copy(alpha = 0.75f))
                        }
                        // weight(1f) shares each row equally among its four keys after the 8.dp
                        // gaps are taken out.
                        val keyMod = Modifier
                            .weight(1f)
                            .height(56.dp)
                            .clip(RoundedCornerShape(16.dp))
                            .background(bg)
                            .pressable(onClick = remember(k, onUpdate) {
                                {
                                    // The click lambda is remembered per key and onUpdate, but it
                                    // reads expr and display through the captured state holders at
                                    // click time, so it never works on stale text.
                                    val r = CalcEngine.press(k, expr.value, display.value)
                                    expr.value = r.expr
                                    display.value = r.display
                                    // Only presses whose logResult is neither null nor empty are
                                    // recorded. The log pairs that result with r.expr, the
                                    // expression after the press.
                                    if (!r.logResult.isNullOrEmpty()) {
                                        val e = r.expr
                                        onUpdate(CalcLog(e, r.logResult))
                                    }
                                }
                            })
                        Box(keyMod, contentAlignment = androidx.compose.ui.Alignment.Center) {
                            Text(
                                k,
                                fontSize = if (isEq) 20.sp else 18.sp,
                                fontWeight = if (isOp || isEq) FontWeight.Bold else FontWeight.Medium,
                                color = when {
                                    isEq -> Color.White
                                    k == "C" -> sc.error
                                    isOp -> LocalAccentColor.current
                                    else -> sc.onSurface
                                },
                            )
                        }
                    }
                }
                Spacer(Modifier.height(8.dp))
            }

            // The history header and rows appear only when at least one log exists.
            if (data.calcLogs.isNotEmpty()) {
                Row(Modifier.fillMaxWidth().padding(top = 8.dp), verticalAlignment = androidx.compose.ui.Alignment.CenterVertically) {
                    Text("历史", Modifier.weight(1f), fontWeight = FontWeight.Bold, fontSize = 12.sp)
                    LinkText("清空", sc.onSurfaceVariant, onClearCalc)
                }
                // At most the first eight logs are shown. Tapping a row restores both its
                // expression and its result into the calculator state.
                for (l in data.calcLogs.take(8)) {
                    val logMod = Modifier
                        .fillMaxWidth()
                        .heightIn(min = 44.dp)
                        .clip(RoundedCornerShape(10.dp))
                        .pressable(onClick = remember(l) { { expr.value = l.expr; display.value = l.result } })
                        .padding(horizontal = 4.dp, vertical = 6.dp)
                    Row(logMod, verticalAlignment = androidx.compose.ui.Alignment.CenterVertically) {
                        // Long expressions are clipped to one line, and the result keeps its own
                        // width on the right.
                        Text(l.expr, Modifier.weight(1f), fontSize = 11.sp, color = sc.onSurfaceVariant, maxLines = 1)
                        Text("= ${l.result}", fontSize = 11.5.sp, fontWeight = FontWeight.SemiBold)
                    }
                }
            }
        } else {
            FxPanel()
        }
        Spacer(Modifier.height(26.dp))
    }
}

@Composable
fun FxPanel() {
    // The amount text starts as "50" and the currency starts as "HKD".
    val box = rememberSaveable { mutableStateOf("50") }
    val panel = rememberSaveable { mutableStateOf("HKD") }
    // PanelStateSaver saves and restores the nullable string unchanged, and null starts with the
    // panel closed.
    val calcOpen = rememberSaveable(stateSaver = PanelStateSaver) { mutableStateOf<String?>(null) }
    // This flag uses plain remember, unlike its neighbours, so it returns to false after
    // recreation.
    val calcWritesBox = remember { mutableStateOf(false) }
    val subtotal = rememberSaveable { mutableStateOf("") }
    val scope = androidx.compose.runtime.rememberCoroutineScope()

    GlassCard(padding = androidx.compose.foundation.layout.PaddingValues(16.dp)) {
        FxPanelContent(
            scope = scope, boxText = box, panel = panel, subtotal = subtotal,
            calcWritesBox = calcWritesBox, calcOpen = calcOpen,
        )
    }
    Spacer(Modifier.height(12.dp))

    // Amount text that is empty or not a number becomes 0.0 before it reaches the row list. For
    // example, "12a" gives 0.0.
    val boxAmt = box.value.toDoubleOrNull() ?: 0.0
    GlassCard(padding = androidx.compose.foundation.layout.PaddingValues(4.dp)) {
        FxRowContent(boxAmt, calcOpen, panel)
    }

    Spacer(Modifier.height(8.dp))
    // This note tells the user that the rates are estimates and that the actual bank or
    // payment-channel price applies.
    Text("汇率只用于估算，实际以银行或支付渠道成交价为准。", color = MaterialTheme.colorScheme.onSurfaceVariant, fontSize = 10.5.sp)
}

/**
 * Draws a tappable label with a minimum height of 36.dp that shows whether it is selected. When
 * active is true it gets an 18% accent background with bold accent text; otherwise it gets a 5%
 * onSurface tint with onSurfaceVariant text.
 */
@Composable
fun FxChip(label: String, active: Boolean, onClick: () -> Unit) {
    val bg = if (active) LocalAccentColor.current.copy(alpha = 0.18f)
        else MaterialTheme.colorScheme.onSurface.copy(alpha = 0.05f)
    Box(
        Modifier
            .heightIn(min = 36.dp)
            .clip(RoundedCornerShape(9.dp))
            .background(bg)
            .pressable(onClick = onClick)
            .padding(horizontal = 10.dp, vertical = 6.dp),
        contentAlignment = androidx.compose.ui.Alignment.Center,
    ) {
        Text(
            label,
            fontSize = 11.sp,
            fontWeight = if (active) FontWeight.Bold else FontWeight.Normal,
            color = if (active) LocalAccentColor.current else MaterialTheme.colorScheme.onSurfaceVariant,
        )
    }
}
