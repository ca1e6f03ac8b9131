/*
 * Pairs an expression string with its result string and a creation timestamp.
 */
package com.dalvanix.wanxiang.data

data class CalcLog(val expr: String, val result: String, val at: Long = System.currentTimeMillis())
