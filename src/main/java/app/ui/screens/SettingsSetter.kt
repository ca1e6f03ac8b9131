/*
 * Calls one store setter with value, chosen by kind: 0 sets the skin, 1 the accent, and 2 the
 * wallpaper.
 */
package app.ui.screens

import com.dalvanix.wanxiang.data.AppStore

internal class SettingsSetter(private val kind: Int, private val store: AppStore, private val value: Int) {
    operator fun invoke() = when (kind) { 0 -> store.setSkin(value); 1 -> store.setAccent(value); 2 -> store.setWallpaper(value); else -> store.setAccent(value) }
}
