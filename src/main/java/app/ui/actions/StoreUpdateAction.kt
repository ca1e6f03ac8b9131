package app.ui.actions

import com.dalvanix.wanxiang.data.Account
import com.dalvanix.wanxiang.data.AppStore
import com.dalvanix.wanxiang.data.CalcLog
import com.dalvanix.wanxiang.data.Carrier
import com.dalvanix.wanxiang.data.ChatMessage
import com.dalvanix.wanxiang.data.Countdown
import com.dalvanix.wanxiang.data.Expense
import com.dalvanix.wanxiang.data.Note
import com.dalvanix.wanxiang.data.TotpEntry
import com.dalvanix.wanxiang.data.VaultEntry
import com.dalvanix.wanxiang.data.WeatherCache

class StoreUpdateAction(
    val store: AppStore,
    // Selects which store update this instance applies to its argument.
    val caseIndex: Int,
) : (Any?) -> Unit {
    override fun invoke(value: Any?) {
        when (caseIndex) {
            0 -> store.toggleTodo(value as String)
            // Any Number is accepted and truncated to Int, so 250.9 adds 250.
            1 -> store.addWater((value as Number).toInt())
            2 -> store.setWeather(value as WeatherCache)
            3 -> store.setCarrier(value as Carrier)
            // Copies the current state with only the account field replaced.
            4 -> store.update { it.copy(account = value as Account) }
            5 -> {
                val id = value as String
                // Ids prefixed with "todo:" refer to todos, all others to events.
                if (id.startsWith("todo:")) {
                    store.deleteTodo(id.removePrefix("todo:"))
                } else {
                    store.deleteEvent(id)
                }
            }
            6 -> store.addCountdown(value as Countdown)
            7 -> store.deleteCountdown(value as String)
            8 -> store.toggleTodo(value as String)
            9 -> store.deleteTodo(value as String)
            10 -> store.saveNote(value as Note)
            11 -> store.deleteNote(value as String)
            12 -> store.pinNote(value as String)
            13 -> store.addExpense(value as Expense)
            14 -> store.deleteExpense(value as String)
            15 -> store.saveVault(value as VaultEntry)
            16 -> store.deleteVault(value as String)
            17 -> store.addTotp(value as TotpEntry)
            18 -> store.removeTotp(value as String)
            19 -> store.addCalcLog(value as CalcLog)
            // Like the other numeric cases, this accepts any Number and converts it with toInt.
            20 -> store.addPomodoro((value as Number).toInt())
            21 -> store.addWater((value as Number).toInt())
            22 -> store.setWaterGoal((value as Number).toInt())
            23 -> store.addMessage(value as ChatMessage)
            24 -> store.updateLastMessage(value as ChatMessage)
            25 -> store.deleteBill(value as String)
            26 -> store.setWeather(value as WeatherCache)
            27 -> store.setCity(value as String)
            28 -> store.addCity(value as String)
            else -> store.removeCity(value as String)
        }
    }
}
