/*
 * Declares a private file-level depth limit of 256 under class name CalcKt.
 */
@file:JvmName("CalcKt")

package com.dalvanix.wanxiang.core

private const val MAX_DEPTH = 256
