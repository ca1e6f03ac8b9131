/*
 * Declares two file-private string constants, PREF and KEY_DATA, usable only inside this file.
 */
package com.dalvanix.wanxiang.data

private const val PREF = "wanxiang"
private const val KEY_DATA = "data_v1"
