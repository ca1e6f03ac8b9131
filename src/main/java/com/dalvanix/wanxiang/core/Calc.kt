/*
 * Evaluates arithmetic text to a Double and formats results with thousands separators. evaluate
 * maps × and ÷ to * and /, drops spaces, and runs Parser.expr. It returns null if input is left
 * over, the result is not finite, or anything throws. Parser splits precedence across methods that
 * share the cursor i: expr handles + and -, term handles * and /, unary handles signs, postfix
 * handles %, and atom handles parentheses, √ and numbers. unary and atom count nesting and throw
 * past 256 levels.
 */
package com.dalvanix.wanxiang.core

import kotlin.math.sqrt

/**
 * 简易四则表达式求值（无第三方依赖）。支持：+ - * / ( ) % √、十进制小数、负/正号。
 * 容错：返回 null 表示无法解析（非崩溃）。递归下降解析器。
 */
object Calc {

    fun evaluate(expr: String): Double? {
        val clean = expr.replace("×", "*").replace("÷", "/").replace(" ", "")
        if (clean.isBlank()) return null
        return try {
            val p = Parser(clean)
            val result = p.expr()
            // Leftover input means failure: for "2+3)", expr stops at ')' with 5, atEnd is false,
            // and the result is null. Infinity and NaN are rejected too.
            if (!p.atEnd()) null else result.takeIf { it.isFinite() }
        } catch (e: Throwable) {
            null
        }
    }

    fun format(v: Double): String {
        if (!v.isFinite()) return "错误"
        // BigDecimal(v) holds the exact binary value, so rounding to 8 places HALF_UP gives
        // 0.30000000000000004 → 0.3. A zero result becomes plain ZERO.
        val bd = java.math.BigDecimal(v)
            .setScale(8, java.math.RoundingMode.HALF_UP)
            .let { if (it.signum() == 0) java.math.BigDecimal.ZERO else it.stripTrailingZeros() }
        val plain = bd.toPlainString()
        val parts = plain.split(".")
        // 手动千分位：用 BigInteger 取整数部分，StringBuilder 插逗号（负号前不插）
        val intPart = parts[0].let { if (it == "-0") it else java.math.BigInteger(it).toString() }
        val sb = StringBuilder()
        var count = 0
        for (c in intPart.reversed()) {
            // A comma goes before every third character from the right, but only ahead of a digit.
            // So "-123456" becomes "-123,456", with no comma between the sign and the digits.
            if (count > 0 && count % 3 == 0 && c.isDigit()) sb.append(',')
            sb.append(c)
            count++
        }
        val intG = sb.reverse().toString()
        return if (parts.size == 2) "$intG.${parts[1]}" else intG
    }

    class Parser(val s: String) {
        var i = 0
        private var depth = 0
        private fun enter() {
            // Each unary or atom call adds a level. Deep input like many '(' or '-' throws here
            // instead of overflowing the stack.
            if (++depth > 256) throw IllegalArgumentException("表达式嵌套过深")
        }
        private fun leave() { depth-- }
        fun atEnd() = i >= s.length

        fun expr(): Double {
            var v = term()
            while (true) {
                when (peek()) {
                    '+' -> { i++; v += term() }
                    '-' -> { i++; v -= term() }
                    else -> return v
                }
            }
        }

        fun term(): Double {
            var v = unary()
            while (true) {
                when (peek()) {
                    '*' -> { i++; v *= unary() }
                    '/' -> { i++; val d = unary(); if (d == 0.0) throw ArithmeticException(); v /= d }
                    else -> return v
                }
            }
        }

        fun unary(): Double {
            enter()
            try {
                return when (peek()) {
                    '-' -> { i++; -unary() }
                    '+' -> { i++; unary() }
                    else -> postfix()
                }
            } finally { leave() }
        }

        fun postfix(): Double {
            var v = atom()
            while (true) {
                when (peek()) {
                    '%' -> { i++; v /= 100.0 }
                    else -> return v
                }
            }
        }

        fun atom(): Double {
            enter()
            try {
                when (peek()) {
                    '(' -> {
                        i++
                        val v = expr()
                        if (peek() != ')') throw IllegalArgumentException()
                        i++
                        return v
                    }
                    '√' -> {
                        i++
                        return sqrt(atom())
                    }
                }
                val start = i
                while (i < s.length && (s[i].isDigit() || s[i] == '.')) i++
                if (start == i) throw IllegalArgumentException()
                return s.substring(start, i).toDouble()
            } finally { leave() }
        }

        fun peek(): Char? = if (i < s.length) s[i] else null
    }
}
