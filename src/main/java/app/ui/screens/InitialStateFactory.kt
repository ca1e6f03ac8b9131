/*
 * Each instance is a no-argument function that picks a fixed behavior from its kind code. Kinds
 * 0–4 and 6–10 return a freshly created mutableStateOf with a constant initial value. Kinds 5 and
 * 11 call Player.toggle() and return Unit, and every other kind returns Unit. Because the
 * constructor is private, the companion's named instances are the only ones. A new state is built
 * on every invoke, so one shared instance never hands out the same state object twice.
 */
package app.ui.screens

import androidx.compose.runtime.mutableStateOf
import com.dalvanix.wanxiang.core.Player

/**
 * 常用初始状态工厂：收敛 mutableStateOf 初始化。
 * kind: 0=Int 0 1="100" 2="USD" 3="当前..." 4=emptyMap() 5=Player.toggle 6=Int 0 7=0L 8=emptyList()
 *       9=false 10=false 11=Player.toggle 12=Unit 13=Unit 14=Unit
 */
class InitialStateFactory private constructor(private val kind: Int) : () -> Any? {
    /**
     * The return type is Any?, so callers must cast the result to the matching state type.
     */
    override fun invoke(): Any? = when (kind) {
        0 -> mutableStateOf(0)
        1 -> mutableStateOf("100")
        2 -> mutableStateOf("USD")
        3 -> mutableStateOf("当前为内置基准价")
        4 -> mutableStateOf(emptyMap<Any?, Any?>())
        // The toggle runs on every invoke, not just once per instance.
        5 -> {
            Player.toggle()
            Unit
        }
        // Kind 6 builds the same kind of state as kind 0, but through a separate instance.
        6 -> mutableStateOf(0)
        7 -> mutableStateOf(0L)
        8 -> mutableStateOf(emptyList<Any?>())
        9 -> mutableStateOf(false)
        10 -> mutableStateOf(false)
        11 -> {
            Player.toggle()
            Unit
        }
        // Kinds 12–14 and any unlisted kind do nothing and return Unit.
        12 -> Unit
        13 -> Unit
        14 -> Unit
        else -> Unit
    }

    /**
     * There is one shared instance per kind code from 0 to 14.
     */
    companion object {
        val zeroIntState = InitialStateFactory(0)
        val priceTextState = InitialStateFactory(1)
        val currencyState = InitialStateFactory(2)
        val basePriceNoteState = InitialStateFactory(3)
        val themeState = InitialStateFactory(4)
        val togglePlayer = InitialStateFactory(5)
        val zeroCountState = InitialStateFactory(6)
        val zeroLongState = InitialStateFactory(7)
        val defaultMarkState = InitialStateFactory(8)
        val falseState = InitialStateFactory(9)
        val falseFlagState = InitialStateFactory(10)

        val togglePlayerSecond = InitialStateFactory(11)
        val noopAction = InitialStateFactory(12)
        val noopActionSecond = InitialStateFactory(13)
        val noopActionThird = InitialStateFactory(14)

    }
}
