package app.social.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.ui.avatar.pressable

/**
 * Country-code picker plus local-number input.
 *
 *   [+86  ▾] │ 138 0000 0000
 *
 * The local field keeps only the digits that fit E.164 together with the
 * selected calling code. [validationError] returns null once the number is
 * acceptable.
 */

/** Supported calling codes; the first one is the default. */
val dialCodes: List<Dial> = listOf(
    Dial("+86", "中国大陆"), Dial("+852", "中国香港"), Dial("+853", "中国澳门"),
    Dial("+886", "中国台湾"), Dial("+1", "美国 / 加拿大"), Dial("+44", "英国"),
    Dial("+81", "日本"), Dial("+82", "韩国"), Dial("+65", "新加坡"),
    Dial("+60", "马来西亚"), Dial("+66", "泰国"), Dial("+84", "越南"),
    Dial("+63", "菲律宾"), Dial("+62", "印度尼西亚"), Dial("+91", "印度"),
    Dial("+61", "澳大利亚"), Dial("+64", "新西兰"), Dial("+49", "德国"),
    Dial("+33", "法国"), Dial("+39", "意大利"), Dial("+34", "西班牙"),
    Dial("+31", "荷兰"), Dial("+7", "俄罗斯"), Dial("+971", "阿联酋"),
    Dial("+966", "沙特阿拉伯"), Dial("+55", "巴西"), Dial("+52", "墨西哥"),
)

val defaultDial = dialCodes.first() // +86 by default

@Composable
fun PhoneField(
    dial: Dial,
    onDial: (Dial) -> Unit,
    value: String,                              // local number, without the calling code
    onValueChange: (String) -> Unit,            // receives the cleaned local number
    label: String,
    modifier: Modifier = Modifier,
) {
    val dropdownOpen = remember { mutableStateOf(false) }

    // Digits of the local number, capped to fit E.164 with the calling code.
    val nat = nationalNumber(value, dial)
    // Blank only when value holds no digit, so "abc" still counts as empty.
    val isEmpty = nat.isBlank()
    val ccColor = MaterialTheme.colorScheme.onSurface
    val border = MaterialTheme.colorScheme.outline.copy(alpha = 0.5f)
    val shape = RoundedCornerShape(12.dp)

    // Works on the raw value and applies the same cleaning, so the result matches what
    // onValueChange would store.
    val localErr = validationError(value, dial)

    // Live formatted preview — "138 0000 0000" or "5550 1234 5678". Empty
    // while nothing has been typed.
    val formatted = if (isEmpty) ""
    else if (dial.code == "+86" && nat.length == 11) {
        "${nat.substring(0, 3)} ${nat.substring(3, 7)} ${nat.substring(7)}"
    } else {
        // Numbers other than an 11-digit "+86" one are grouped by four from the left. For example,
        // "555012345678" becomes "5550 1234 5678", and a 10-digit "+86" number becomes "1380 0000
        // 00".
        nat.chunked(4).joinToString(" ")
    }

    Column(
        modifier = modifier.fillMaxWidth(),
    ) {
        Row(modifier = Modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically) {
            // Country-code picker — compact flat button + DropdownMenu.
            // The Box hosts only the button and its menu, so the menu anchors
            // under the button rather than under the text field.
            Box {
                // remember keeps one lambda instance across recompositions. It only writes the
                // State object, so it needs no key.
                val tap = remember { { dropdownOpen.value = true } }
                Row(
                    modifier = Modifier
                        .height(56.dp)
                        .background(MaterialTheme.colorScheme.surface, shape)
                        .border(
                            width = 1.dp,
                            color = border,
                            shape = shape,
                        )
                        .pressable(onClick = tap)
                        .padding(horizontal = 12.dp),
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    Text(
                        text = dial.code,
                        fontSize = 14.sp,
                        fontWeight = FontWeight.Medium,
                        color = ccColor,
                    )
                    Spacer(Modifier.width(4.dp))
                    Text(
                        text = "▾",
                        fontSize = 10.sp,
                        color = MaterialTheme.colorScheme.onSurfaceVariant,
                    )
                }
                // Dismissing by tapping outside or pressing back only closes the menu and leaves
                // dial unchanged.
                val dismiss = remember { { dropdownOpen.value = false } }
                DropdownMenu(
                    expanded = dropdownOpen.value,
                    onDismissRequest = dismiss,
                    // Cap the height so the long list scrolls instead of
                    // running off-screen.
                    modifier = Modifier.heightIn(max = 360.dp),
                ) {
                    // The menu order follows dialCodes, so the default code is listed first.
                    dialCodes.forEach { e ->
                        val tap = remember { { onDial(e); dropdownOpen.value = false } }
                        DropdownMenuItem(
                            text = {
                                Row(
                                    verticalAlignment = Alignment.CenterVertically,
                                    horizontalArrangement = Arrangement.spacedBy(10.dp),
                                ) {
                                    Text(
                                        text = e.code,
                                        fontSize = 13.sp,
                                        fontWeight = FontWeight.SemiBold,
                                        color = MaterialTheme.colorScheme.tertiary,
                                    )
                                    Text(
                                        text = e.name,
                                        fontSize = 13.sp,
                                        color = MaterialTheme.colorScheme.onSurface,
                                    )
                                }
                            },
                            onClick = tap,
                        )
                    }
                }
            }

            Spacer(Modifier.width(8.dp))

            // A blank field is not flagged, so it does not show red before anything is typed, even
            // though validationError reports blank input.
            val isPhoneInvalid = !value.isBlank() && localErr != null
            // Keyed on dial so the digit cap follows a change of calling code. Every edit is
            // filtered and capped before it reaches the caller.
            val phoneVal = remember(onValueChange, dial) {
                { s: String ->
                    // Keep only the digits that fit together with the calling code.
                    onValueChange(nationalNumber(s, dial))
                }
            }
            // weight(1f) so the field takes the rest of the row.
            OutlinedTextField(
                value = value,
                onValueChange = phoneVal,
                modifier = Modifier.weight(1f),
                label = { Text(label) },
                singleLine = true,
                isError = isPhoneInvalid,
                keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Phone, imeAction = ImeAction.Next),
                shape = shape,
            )
        }

        // Preview or validation message, shown only once something has been typed.
        if (!formatted.isBlank()) {
            Spacer(Modifier.height(4.dp))
            // formatted is non-blank only when nat has digits, so the blank-number error is never
            // shown here.
            val previewMsg = if (localErr == null) {
                // Total digits, calling code included.
                val ccDigits = dial.code.count { c -> c.isDigit() }
                // Counts the digits of value as passed in. This equals nat's length when value
                // came through onValueChange. For example, "+86" with 11 digits gives 13.
                val ccLen = ccDigits + value.count { c -> c.isDigit() }
                "将提交：${dial.code} $formatted · 共 $ccLen 位（≤15）"
            } else localErr
            Text(
                text = previewMsg,
                fontSize = 10.5.sp,
                color = if (localErr != null) MaterialTheme.colorScheme.error
                        else MaterialTheme.colorScheme.onSurfaceVariant,
                modifier = Modifier.padding(start = 4f.dp),
            )
        }
    }
}

/**
 * The 15-digit cap here is the E.164 total. It is applied after filtering, so it counts digits
 * only.
 */
private fun digitsOnly(s: String): String = buildString {
    for (c in s) if (c.isDigit()) append('0' + c.digitToInt())
}.take(15)

// ── Helpers ────────────────────────────────────────────────────────────

/**
 * Return the digits of [raw], capped so that together with the calling code
 * of [dial] they fit into E.164's 15 digits.
 */
fun nationalNumber(raw: String, dial: Dial): String {
    // digitsOnly converts any Unicode decimal digit to ASCII; its 15-digit cap is never below
    // maxNational.
    val digits = digitsOnly(raw)
    val ccDigits = dial.code.count { it.isDigit() }
    // E.164 allows at most 15 digits including the calling code.
    val maxNational = (15 - ccDigits).coerceAtLeast(1)
    return digits.take(maxNational)
}

/**
 * Surrounding whitespace is trimmed before matching. The result is defaultDial when nothing
 * matches.
 */
fun findDialCode(e164: String): Dial {
    val trimmed = e164.trim()
    // Input without a leading '+' never matches a code, even if its digits begin with one, such as
    // "852…".
    if (!trimmed.startsWith("+")) return defaultDial
    // Longest matching code wins, so "+852" is not taken for a shorter code.
    return dialCodes
        .filter { trimmed.startsWith(it.code) }
        .maxByOrNull { it.code.length } ?: defaultDial
}

/** Format a raw code as 4-char groups joined by "-". */
fun formatCodeGroups(raw: String): String = raw.uppercase()
    .filter { it.isLetterOrDigit() }
    .take(16)
    .chunked(4).joinToString("-")

/** For an international number starting with '+', strip the matching country
 *  code prefix and keep the digits of what's left. Otherwise keep the plain digits. */
fun normalizeE164(e164: String): String {
    val trimmed = e164.trim()
    if (!trimmed.startsWith("+")) return digitsOnly(trimmed)
    val d = findDialCode(trimmed)
    // When no listed code matches, findDialCode returns defaultDial, whose code is not a prefix
    // here, so nothing is removed and all digits are kept. For example, "+999123" gives "999123".
    val withoutCC = trimmed.removePrefix(d.code)
    return digitsOnly(withoutCC)
}

/** Client-side validation of the local number. Returns an error string or null. */
fun validationError(local: String, dial: Dial): String? {
    val national = nationalNumber(local, dial)
    if (national.isBlank()) return "请填手机号"
    if (dial.code == "+86") {
        // CN: 11 digits, starts with 1, next digit 3–9
        if (!national.matches(Regex("^1[3-9]\\d{9}$"))) return "中国大陆手机号是 11 位，以 1 开头"
    } else {
        // Generic: at least 6 digits
        if (national.length < 6) return "号码太短"
        // E.164 allows at most 15 digits in total (calling code + subscriber).
        val total = dial.code.count { it.isDigit() } + nationalNumber(local, dial).length
        if (total > 15) return "连区号在内最多 15 位数字（E.164 限制）"
    }
    return null
}

/** Compose dial string `+8613800000000`. */
fun fullNumber(local: String, dial: Dial): String {
    val national = nationalNumber(local, dial)
    // No separator is added: "+86" with "13800000000" gives "+8613800000000". The local part is
    // capped the same way as in the field.
    return dial.code + national
}
