/*
 * Returns a constant chosen by caseIndex: index 2 gives the string "today" and every other index
 * gives Unit. The companion holds one shared instance for each index from 0 to 3.
 */
package app.ui.actions

class TodayKeyProvider(private val caseIndex: Int) : Function0<Any?> {
    companion object {
        @JvmField val unitDefault = TodayKeyProvider(0)
        @JvmField val unitAlt = TodayKeyProvider(1)
        @JvmField val todayValue = TodayKeyProvider(2)
        @JvmField val unitFallback = TodayKeyProvider(3)
    }
    override fun invoke(): Any? {
        return when (caseIndex) {
            2 -> "today"
            else -> Unit
        }
    }
}
