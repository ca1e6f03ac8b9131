package app.ui.screens

import com.dalvanix.wanxiang.core.Calc

/** Calculator keypad: one key press turns (expression, shown result) into the next state. */
object CalcEngine {
    /** [logResult] is set when "=" produced a result worth keeping in the history. */
    class Press(val expr: String, val display: String, val logResult: String?)

    fun press(key: String, expr: String, display: String): Press = when (key) {
        "C" -> Press("", "", null)
        "=" -> {
            val v = Calc.evaluate(expr.replace("−", "-"))
            if (v == null) Press(expr, if (expr.isEmpty()) "" else "错误", null)
            else Calc.format(v).let { Press(expr, it, it) }
        }
        // After a result, an operator carries the result on; anything else starts a new expression.
        else -> {
            val start = if (display.isNotEmpty() && display != "错误" && key in listOf("÷", "×", "−", "+"))
                display.replace(",", "") else if (display.isNotEmpty()) "" else expr
            Press(start + key, "", null)
        }
    }
}
