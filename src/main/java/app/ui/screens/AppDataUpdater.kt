/*
 * Copies AppData with wifiTransfer replaced by the stored content value.
 */
package app.ui.screens

import com.dalvanix.wanxiang.data.AppData

class AppDataUpdater(private val content: Int) : (AppData) -> AppData {
    override fun invoke(data: AppData) = data.copy(wifiTransfer = content)
}
