package app.ui.screens

import android.content.Context
import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.animation.core.tween
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Clear
import androidx.compose.material.icons.filled.Face
import androidx.compose.material.icons.filled.Lock
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.hapticfeedback.HapticFeedback
import androidx.compose.ui.hapticfeedback.HapticFeedbackType
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalHapticFeedback
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.ui.avatar.pressable
import app.ui.theme.LocalAccentColor
import app.ui.theme.LocalDarkMode
import app.ui.theme.contrastingTextColor
import com.dalvanix.wanxiang.core.AppLock
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * 锁屏：口令验证、生物识别唤起、忘记口令。
 * 生物识别：开启后自动调起，失败可用口令。
 */
@Composable
fun LockScreen(
    onUnlock: () -> Unit,
    onBiometric: () -> Unit,
    biometricEnabled: Boolean,
    onForget: (() -> Unit)?
) {
    // The context is read once per composition and reused for every AppLock lookup here and inside
    // submitPin, so all of them see the same Android context.
    val context = LocalContext.current
    val feedback = LocalHapticFeedback.current
    val accent = LocalAccentColor.current
    val dark = LocalDarkMode.current
    // Each colour below is picked once from the dark-mode flag, so switching theme recomposes the
    // whole screen with the other palette.
    val lockTextColor = if (dark) Color.White else Color(0xFF1D1B20)
    val dotEmptyColor = if (dark) Color.White.copy(alpha = 0.16f) else Color.Black.copy(alpha = 0.12f)
    val surfaceColor = if (dark) Color.White.copy(alpha = 0.08f) else Color.Black.copy(alpha = 0.05f)
    val borderColor = if (dark) Color.White.copy(alpha = 0.12f) else Color.Black.copy(alpha = 0.1f)
    val errorColor = Color(if (dark) 0xFFFF8A80 else 0xFFB3261E)

    // The screen width in dp drives the keypad sizing, so keys shrink on narrow phones instead of
    // overflowing the row.
    val screenWidthDp = LocalConfiguration.current.screenWidthDp
    // Screens narrower than 360dp get an 8dp gap between keys, all others 13dp.
    val keyGap = if (screenWidthDp < 360) 8f else 13f
    // The width minus the 56dp of side padding (28dp each side on the Column) minus three gaps is
    // split across four key widths, then clamped to 44–68dp. For example, 411dp gives
    // (411-56-39)/4 = 79, which is clamped to 68dp, and 320dp gives (320-56-24)/4 = 60dp.
    val keySize = ((screenWidthDp - 56f - 3f * keyGap) / 4f).coerceIn(44f, 68f).dp

    // Only ever set to true, by the auto-launch effect at the bottom. It controls the extra
    // "prompting" line under the links.
    val biometricPrompting = remember { mutableStateOf(false) }
    // The typed PIN, shared by the keypad, the text field and submitPin. Its length also drives
    // how many dots are filled.
    val digits = remember { mutableStateOf("") }
    // An empty or blank value means no error, and the status line then falls back to the verifying
    // or cooldown text.
    val errorMessage = remember { mutableStateOf("") }
    // This is true while a verification coroutine is running. Together with remainingMillis it
    // disables every input path.
    val isVerifying = remember { mutableStateOf(false) }
    // The value is seeded from AppLock so the very first frame already shows any active cooldown,
    // before the polling loop below has ticked.
    val remainingMillis = remember {
        mutableIntStateOf(AppLock.cooldownLeft(context).toInt())
    }
    // The horizontal shake offset in dp, applied to the dot row. It rests at 0 and is animated by
    // shake().
    val offset = remember { Animatable(0f) }
    // This scope belongs to the composition, so coroutines started through submitPin are cancelled
    // when the lock screen leaves the tree.
    val scope = rememberCoroutineScope()
    // Read once per composition lifetime. It sets the dot count, the hint text and the keypad
    // auto-submit length.
    val lockPinLength = remember { AppLock.pinLength(context) }
    // Chooses between the free-text field with an unlock button and the numeric keypad. It is read
    // once, so a change made elsewhere shows up only after the screen is recomposed from scratch.
    val lockHasLetters = remember { AppLock.hasLetters(context) }

    // 冷却计时：刷新剩余冷却
    LaunchedEffect(Unit) {
        // Polls every 100ms for as long as the screen is composed. The loop ends only when
        // LaunchedEffect cancels it at delay, so the cooldown countdown and the enabled state of
        // the keys stay within about a tenth of a second of AppLock.
        while (true) {
            remainingMillis.intValue = AppLock.cooldownLeft(context).toInt()
            delay(100)
        }
    }

    // 拦截触摸，避免穿透到下层
    Box(
        modifier = Modifier.fillMaxSize()
            .pointerInput(Unit) { detectTapGestures { } }
            .background(
                Brush.verticalGradient(
                    if (dark) listOf(Color(0xFF14161C), Color(0xFF0D0F14), Color(0xFF171A21))
                    else listOf(Color(0xFFF7F8FC), Color(0xFFEDEFF5), Color(0xFFF4F5F9))
                )
            )
    ) {
        // A soft radial glow in the accent colour, drawn behind the top of the screen. It sits
        // first in the outer Box, so the Column is painted over it.
        Box(
            Modifier.fillMaxWidth().height(260.dp)
                .background(
                    Brush.radialGradient(
                        listOf(accent.copy(alpha = if (dark) 0.22f else 0.12f), Color.Transparent)
                    )
                )
        )

        // Its 28dp horizontal padding is the 56dp subtracted in the keySize formula, keeping four
        // key widths plus gaps inside the column.
        Column(
            modifier = Modifier.fillMaxSize().statusBarsPadding().navigationBarsPadding()
                .padding(horizontal = 28.dp),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            Spacer(Modifier.height(70.dp))
            Box(
                Modifier.size(58.dp).clip(CircleShape).background(surfaceColor)
                    .border(1.dp, borderColor, CircleShape),
                contentAlignment = Alignment.Center
            ) {
                Icon(
                    Icons.Filled.Lock,
                    contentDescription = null,
                    modifier = Modifier.size(26.dp),
                    tint = lockTextColor.copy(alpha = 0.92f)
                )
            }
            Spacer(Modifier.height(18.dp))
            Text(
                "万象已锁定",
                color = lockTextColor.copy(alpha = 0.95f),
                fontSize = 19.sp,
                fontWeight = FontWeight.SemiBold
            )
            Spacer(Modifier.height(6.dp))
            // The hint always states the configured length, even in letter mode, where the text
            // field itself does not cap input.
            val hintText = "输入 $lockPinLength 位口令继续"
            Text(hintText, color = lockTextColor.copy(alpha = 0.5f), fontSize = 11.5.sp)
            Spacer(Modifier.height(34.dp))

            // 口令圆点，随抖动动画水平偏移
            Row(
                modifier = Modifier.offset(x = offset.value.dp),
                horizontalArrangement = Arrangement.spacedBy(13.dp)
            ) {
                // Draws one dot per PIN position, filled when its index is below the typed length.
                // With a length of 6 and "12" typed, dots 0 and 1 are filled and 2 to 5 are hollow
                // with a border.
                for (i in 0 until lockPinLength) {
                    val filled = i < digits.value.length
                    Box(
                        Modifier.size(13.dp).clip(CircleShape)
                            .background(if (filled) accent else dotEmptyColor)
                            .then(if (filled) Modifier else Modifier.border(1.dp, borderColor, CircleShape))
                    )
                }
            }
            Spacer(Modifier.height(14.dp))

            // Picks the status text in priority order: an error message first, then "verifying",
            // then the cooldown countdown, otherwise a single space. The Text also has a fixed
            // 18dp height, so the layout below does not jump.
            var status = errorMessage.value
            if (status.isBlank()) {
                // The seconds come from integer division, which truncates. For example, 4500ms
                // shows 4 seconds, and anything under 1000ms shows 0.
                status = if (isVerifying.value) {
                    "正在验证…"
                } else if (remainingMillis.intValue > 0) {
                    "请等待 " + remainingMillis.intValue / 1000 + " 秒"
                } else {
                    " "
                }
            }
            Text(
                status,
                modifier = Modifier.height(18.dp),
                color = errorColor,
                fontSize = 11.sp,
                textAlign = TextAlign.Center
            )
            // This weighted spacer takes all the free height, pushing the input area and links to
            // the bottom of the screen.
            Spacer(Modifier.weight(1f))

            if (lockHasLetters) {
                Column(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalAlignment = Alignment.CenterHorizontally
                ) {
                    // In letter mode, edits are dropped while a cooldown is active, and each
                    // accepted edit clears the error. There is no auto-submit here: submission
                    // happens only through the IME Done action or the unlock button, both via
                    // submitPin.
                    BasicTextField(
                        value = digits.value,
                        onValueChange = { value ->
                            if (remainingMillis.intValue <= 0) {
                                digits.value = value
                                errorMessage.value = ""
                            }
                        },
                        modifier = Modifier.fillMaxWidth(),
                        textStyle = TextStyle(
                            color = lockTextColor,
                            fontSize = 20.sp,
                            letterSpacing = 4.sp,
                            textAlign = TextAlign.Center
                        ),
                        keyboardOptions = KeyboardOptions(
                            keyboardType = KeyboardType.Password,
                            imeAction = ImeAction.Done
                        ),
                        keyboardActions = KeyboardActions(onDone = {
                            submitPin(
                                scope, remainingMillis, isVerifying, context, feedback, onUnlock,
                                offset, digits, errorMessage, digits.value
                            )
                        }),
                        singleLine = true,
                        cursorBrush = SolidColor(accent),
                        decorationBox = { inner ->
                            Box(
                                Modifier.fillMaxWidth().clip(RoundedCornerShape(14.dp))
                                    .background(surfaceColor).padding(vertical = 12.dp),
                                contentAlignment = Alignment.Center
                            ) {
                                inner()
                            }
                        }
                    )
                    Spacer(Modifier.height(12.dp))
                    // The button fades to 0.3 alpha under the same condition that disables
                    // pressable, so its look matches whether a tap does anything.
                    Box(
                        modifier = Modifier.fillMaxWidth().clip(RoundedCornerShape(14.dp))
                            .background(
                                accent.copy(
                                    alpha = if (remainingMillis.intValue <= 0 && !isVerifying.value) 0.9f else 0.3f
                                )
                            )
                            .pressable(enabled = remainingMillis.intValue <= 0 && !isVerifying.value) {
                                // submitPin checks cooldown and verifying again itself, so a Done
                                // action and a button tap in the same frame still start only one
                                // verification.
                                submitPin(
                                    scope, remainingMillis, isVerifying, context, feedback, onUnlock,
                                    offset, digits, errorMessage, digits.value
                                )
                            }
                            .padding(vertical = 13.dp),
                        contentAlignment = Alignment.Center
                    ) {
                        Text(
                            "解锁",
                            color = accent.contrastingTextColor(),
                            fontSize = 13.5.sp,
                            fontWeight = FontWeight.Medium
                        )
                    }
                }
            } else {
                // A 4×3 layout in which "bio" and "del" are marker strings. The loop below swaps
                // them for the biometric slot and the backspace key, and every other label becomes
                // a DigitalKey.
                val rows = listOf(
                    listOf("1", "2", "3"),
                    listOf("4", "5", "6"),
                    listOf("7", "8", "9"),
                    listOf("bio", "0", "del")
                )
                for (row in rows) {
                    Row(
                        modifier = Modifier.fillMaxWidth(),
                        horizontalArrangement = Arrangement.spacedBy(keyGap.dp, Alignment.CenterHorizontally)
                    ) {
                        for (key in row) {
                            if (key == "bio") {
                                // The slot keeps its full key size even when biometrics are off,
                                // so "0" stays in the centre column. The face icon has no click
                                // handler; biometrics are started from the link row or the
                                // auto-launch effect.
                                KeySlot(keySize) {
                                    if (biometricEnabled) {
                                        Icon(
                                            Icons.Filled.Face,
                                            contentDescription = null,
                                            modifier = Modifier.size(26.dp),
                                            tint = lockTextColor.copy(alpha = 0.6f)
                                        )
                                    }
                                }
                            } else if (key == "del") {
                                KeySlot(keySize) {
                                    Box(
                                        Modifier.size(keySize).clip(CircleShape)
                                            .pressable(enabled = remainingMillis.intValue <= 0 && !isVerifying.value) {
                                                // Deleting from an empty PIN does nothing: no haptic
                                                // feedback, and the error text is kept.
                                                if (digits.value.isNotEmpty()) {
                                                    feedback.performHapticFeedback(HapticFeedbackType.TextHandleMove)
                                                    errorMessage.value = ""
                                                    digits.value = digits.value.dropLast(1)
                                                }
                                            },
                                        contentAlignment = Alignment.Center
                                    ) {
                                        Icon(
                                            Icons.Filled.Clear,
                                            contentDescription = null,
                                            modifier = Modifier.size(24.dp),
                                            tint = lockTextColor.copy(alpha = 0.6f)
                                        )
                                    }
                                }
                            } else {
                                // The enabled flag both dims the key and removes its pressable
                                // modifier, so a disabled key cannot call this lambda at all.
                                DigitalKey(
                                    key,
                                    remainingMillis.intValue <= 0 && !isVerifying.value,
                                    keySize
                                ) {
                                    // The length guard stops digits past the configured length.
                                    // For example, with a length of 4 the fourth tap makes "1234"
                                    // and submits it right away, with no confirm button.
                                    if (digits.value.length < lockPinLength) {
                                        feedback.performHapticFeedback(HapticFeedbackType.TextHandleMove)
                                        errorMessage.value = ""
                                        digits.value += key
                                        // The freshly appended value is passed as the pin, and
                                        // submitPin then sets isVerifying, which disables the
                                        // keypad until verification ends.
                                        if (digits.value.length == lockPinLength) {
                                            submitPin(
                                                scope, remainingMillis, isVerifying, context, feedback, onUnlock,
                                                offset, digits, errorMessage, digits.value
                                            )
                                        }
                                    }
                                }
                            }
                        }
                    }
                    Spacer(Modifier.height(6.dp))
                }
            }

            // The link row has a fixed 64dp height, so it takes the same space whether or not the
            // biometric link is shown.
            Row(
                modifier = Modifier.fillMaxWidth().height(64.dp),
                horizontalArrangement = Arrangement.Center,
                verticalAlignment = Alignment.CenterVertically
            ) {
                // The biometric link and its separator dot appear only when biometrics are
                // enabled. A tap calls onBiometric again, for example after the automatic prompt
                // was dismissed.
                if (biometricEnabled) {
                    Text(
                        "指纹 / 面容解锁 · 失败可用口令",
                        modifier = Modifier.pressable { onBiometric() }
                            .padding(horizontal = 14.dp, vertical = 8.dp),
                        color = accent,
                        fontSize = 11.5.sp
                    )
                    Text("·", color = lockTextColor.copy(alpha = 0.25f), fontSize = 11.sp)
                }
                Text(
                    "忘记口令",
                    modifier = Modifier.pressable { onForget?.invoke() }
                        .padding(horizontal = 14.dp, vertical = 8.dp),
                    color = lockTextColor.copy(alpha = 0.55f),
                    fontSize = 11.5.sp
                )
            }
            // This line shows once the auto-launch effect has fired and is never hidden
            // afterwards, since the flag is not reset in this function.
            if (biometricPrompting.value) {
                Spacer(Modifier.height(4.dp))
                Text(
                    "正在调起指纹 / 面容验证…（失败可用口令）",
                    modifier = Modifier.height(16.dp),
                    color = accent,
                    fontSize = 11.sp
                )
            }
            Spacer(Modifier.height(6.dp))
        }
    }

    // 开启生物识别自动调起
    LaunchedEffect(Unit) {
        // Keyed on Unit, this runs once when the screen enters composition, using the
        // biometricEnabled value from that moment. The flag is set before onBiometric is called,
        // so the prompting line is already composed by the time the caller's prompt appears.
        if (biometricEnabled) {
            biometricPrompting.value = true
            onBiometric()
        }
    }
}

/**
 * Renders a circular digit key whose background and label alpha drop when it is disabled. When
 * disabled, no pressable modifier is attached, so onClick cannot fire.
 */
@Composable
fun DigitalKey(label: String, enabled: Boolean, size: Dp, onClick: () -> Unit) {
    val dark = LocalDarkMode.current
    Box(
        modifier = Modifier.size(size).clip(CircleShape)
            .background(
                if (dark) Color.White.copy(alpha = if (enabled) 0.07f else 0.03f)
                else Color.Black.copy(alpha = if (enabled) 0.05f else 0.02f)
            )
            .then(if (enabled) Modifier.pressable(onClick = onClick) else Modifier),
        contentAlignment = Alignment.Center
    ) {
        Text(
            label,
            color = if (dark) Color.White.copy(alpha = if (enabled) 0.94f else 0.3f)
            else Color(0xFF1D1B20).copy(alpha = if (enabled) 0.9f else 0.3f),
            fontSize = 25.sp,
            fontWeight = FontWeight.Light
        )
    }
}

/**
 * A fixed-size, centred cell. It keeps the non-digit keypad positions the same size as DigitalKey
 * so that each row stays aligned.
 */
@Composable
fun KeySlot(size: Dp, content: @Composable () -> Unit) {
    Box(modifier = Modifier.size(size), contentAlignment = Alignment.Center) {
        content()
    }
}

/** 冷却中或验证中不提交；否则标记验证中并在协程里校验口令。 */
fun submitPin(
    scope: CoroutineScope,
    remainingMillis: MutableIntState,
    isVerifying: MutableState<Boolean>,
    context: Context,
    feedback: HapticFeedback,
    onUnlock: () -> Unit,
    offset: Animatable<Float, AnimationVector1D>,
    digits: MutableState<String>,
    errorMessage: MutableState<String>,
    pin: String
) {
    // Both gates are checked together: an active cooldown or an already running verification turns
    // the call into a no-op, so the entered digits stay as they are.
    if (remainingMillis.intValue <= 0 && !isVerifying.value) {
        // This is set synchronously before launching, so a second call in the same frame sees true
        // and is rejected instead of starting a parallel check.
        isVerifying.value = true
        // The fuller verifier records each failure with AppLock, so its backoff and wait message hold.
        scope.launch {
            // The pin argument is the snapshot the caller took of digits.value, so a later edit to
            // digits does not change what is being verified. All mutable states are passed along
            // so that the coroutine can update the screen state directly.
            passwordVerifyCoroutine(context, feedback, onUnlock, offset, pin, isVerifying, errorMessage, remainingMillis, digits)
        }
    }
}

/** 口令错误时左右抖动圆点。 */
suspend fun shake(offset: Animatable<Float, AnimationVector1D>) {
    // The shake steps through seven targets at 48ms each, about 336ms in total. Its amplitude
    // decays 9, 7, 4 dp in alternating directions and ends at 0, so the dots always come back to
    // rest. Each animateTo suspends until it finishes, which keeps the steps in order.
    for (x in listOf(9f, -9f, 7f, -7f, 4f, -4f, 0f)) {
        offset.animateTo(x, tween(48))
    }
}
