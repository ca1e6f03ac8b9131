package com.dalvanix.wanxiang.core

import com.dalvanix.wanxiang.data.AppData
import com.dalvanix.wanxiang.data.BillRecord
import com.dalvanix.wanxiang.data.Countdown
import com.dalvanix.wanxiang.data.DayEvent
import com.dalvanix.wanxiang.data.Expense
import com.dalvanix.wanxiang.data.Todo
import java.time.LocalDate
import java.time.format.DateTimeFormatter
import kotlin.math.roundToInt

/** 工具之间的联动纯逻辑（无 Android 依赖）。 */
object ToolLinks {

    private const val TODO_PREFIX = "todo:"

    /**
     * Produces the same yyyy-MM-dd text that the string comparisons below rely on, e.g.
     * 2024-03-05.
     */
    fun fmt(d: LocalDate): String = d.format(ISO)

    /**
     * 待办按 [Todo.repeat] 顺延截止日：
     * daily→+1 天 / weekly→+1 周 / monthly→+1 月（月末自动夹到目标月末）；其他取值不顺延。
     * 以原 due 为基线顺延（due 为空时以 [today] 为基线），解析失败时退化为 [today]+步长
     * （weekly 7 天、monthly 30 天、其余 1 天）。返回 ISO 日期串。
     */
    fun advanceDue(due: String, repeat: String, today: LocalDate = LocalDate.now()): String {
        // Any repeat value other than these three returns the base unchanged. Example: monthly
        // from 2024-01-31 gives 2024-02-29.
        fun step(base: LocalDate): LocalDate = when (repeat) {
            "daily" -> base.plusDays(1)
            "weekly" -> base.plusWeeks(1)
            "monthly" -> base.plusMonths(1) // java.time 月末自动夹到目标月最后一天
            else -> base
        }
        return try {
            // An unparsable due makes LocalDate.parse throw, which lands in the catch. toString()
            // yields ISO text.
            step(if (due.isBlank()) today else LocalDate.parse(due)).toString()
        } catch (e: Exception) {
            // The fallback uses a fixed 30 days for monthly, so today 2024-02-10 gives 2024-03-11.
            // Unknown repeat values still move one day here, unlike the success path.
            val days = when (repeat) { "weekly" -> 7L; "monthly" -> 30L; else -> 1L }
            today.plusDays(days).toString()
        }
    }

    /** 账单聚合为一条虚拟支出 Expense（归"其他"）；金额非有限或不大于 0 时返回 null。 */
    fun billToExpense(bill: BillRecord): Expense? {
        // NaN and infinity fail isFinite, so neither becomes an expense.
        if (!bill.total.isFinite() || bill.total <= 0.0) return null
        // One fixed id per month lets bookedBillMonths detect the month. With month 2024-05, the
        // date becomes 2024-05-01.
        return Expense(
            id = "bill:${bill.month}",
            amount = bill.total,
            income = false,
            cat = "other",
            note = "话费账单 ${bill.month}（${bill.source}）",
            date = "${bill.month}-01",
        )
    }

    /** 当日未完成的待办→[DayEvent]（只读透出），按优先级降序，id 带 "todo:" 前缀。 */
    fun todosToEvents(todos: List<Todo>, date: String): List<DayEvent> =
        todos.filter { it.due == date && !it.done }
            .sortedByDescending { it.priority }
            .map { DayEvent("todo:${it.id}", it.due, "待办：${it.title}", "") }

    data class DailyReport(
        val date: String,
        val waterMl: Int, val waterGoal: Int, val waterPct: Int,
        val focusMinutes: Int, val pomoDone: Int,
        val todosDone: Int, val todosTotal: Int,
        val expense: Double, val income: Double,
    )

    /** 日报聚合当日各源：喝水 / 专注 / 待办完成 / 当日流水汇总。纯逻辑。 */
    fun dailyReport(data: AppData, date: String): DailyReport {
        /**
         * A day with no water entry counts as 0 ml.
         */
        val ml = data.water[date] ?: 0
        val goal = data.waterGoal
        /**
         * Example: 1500 of 2000 gives 75, and 2600 of 2000 gives 130, clamped to 100. A goal of 0
         * or less skips the division and gives 0.
         */
        val pct = if (goal > 0) (ml.toFloat() / goal * 100).roundToInt().coerceIn(0, 100) else 0
        val todayExp = data.expenses.filter { it.date == date }
        return DailyReport(
            date = date,
            waterMl = ml, waterGoal = goal, waterPct = pct,
            focusMinutes = data.focusMinutes, pomoDone = data.pomoDone,
            todosDone = data.todos.count { it.done && (it.due == date || it.due.isEmpty()) },
            todosTotal = data.todos.count { it.due == date || it.due.isEmpty() },
            expense = todayExp.filter { !it.income }.sumOf { it.amount },
            income = todayExp.filter { it.income }.sumOf { it.amount },
        )
    }

    /** 已生成过「账单」虚拟流水的账单月集合。 */
    fun bookedBillMonths(expenses: List<Expense>): Set<String> =
        expenses.filter { it.id.startsWith("bill:") }.map { it.id.removePrefix("bill:") }.toSet()

    /** 某日期是否有待办。 */
    fun hasTodoOn(data: AppData, date: String): Boolean = data.todos.any { it.due == date }

    /** 某天的日历事件（含只读待办透出），同 id 去重、按时间升序。 */
    fun eventsForDate(data: AppData, date: String): List<DayEvent> =
        (data.events.filter { it.date == date } + todosToEvents(data.todos, date))
            .distinctBy { it.id }
            .sortedBy { it.time }

    /** 预设倒数日 emoji。 */
    val COUNTDOWN_EMOJIS = listOf("🎂", "🎓", "✈️", "🎉", "💍", "🎯", "📅", "❤️")

    /**
     * 倒数日 emoji 兜底：空串、颜色形态（# / 0x 前缀）、纯数字串或纯字母串退到默认（首个预设）；
     * 预设或其余含非字母字符的串原样返回。
     */
    fun countdownEmoji(raw: String?): String {
        // Null, empty or whitespace-only input gets the first preset.
        if (raw.isNullOrBlank()) return COUNTDOWN_EMOJIS.first()
        // 预设 emoji 精确命中直接认。
        if (raw in COUNTDOWN_EMOJIS) return raw
        // 非颜色、非数字且含非字母字符的串视为自定义 emoji，原样保留。
        if (!raw.startsWith("#") && !raw.startsWith("0x", ignoreCase = true) && raw.toLongOrNull() == null &&
            raw.any { !it.isLetter() }
        ) return raw
        return COUNTDOWN_EMOJIS.first()
    }

    /**
     * Every other date keeps its month and day in the target year.
     */
    private fun nextOccurrenceInYear(date: LocalDate, year: Int): LocalDate =
        if (date.monthValue == 2 && date.dayOfMonth == 29)
            // 闰年 2/29 在非闰年用 2/28 代替
            runCatching { LocalDate.of(year, 2, 29) }.getOrElse { LocalDate.of(year, 2, 28) }
        else
            date.withYear(year)

    /**
     * 倒数日（生日等）下一个发生日；repeat=true 时设定日已过则按月日推到今年或明年，否则就是设定日。
     * 闰年 2/29 在非闰年按 2/28 算。日期解析失败时返回 [today]。
     */
    fun nextOccurrence(c: Countdown, today: LocalDate = LocalDate.now()): LocalDate {
        // On a parse failure the result is today, so daysUntil gives 0.
        val base = runCatching { LocalDate.parse(c.date) }.getOrElse { return today }
        if (!c.repeat) return base
        // A date equal to today counts as upcoming, giving 0 days.
        if (!base.isBefore(today)) return base
        val thisYear = nextOccurrenceInYear(base, today.year)
        // Example: base 2000-03-10 with today 2024-05-01 gives 2024-03-10 this year, which is
        // past, so the result is 2025-03-10.
        return if (!thisYear.isBefore(today)) thisYear else nextOccurrenceInYear(base, today.year + 1)
    }

    /** 距下一次发生日的天数。 */
    fun daysUntil(c: Countdown, today: LocalDate = LocalDate.now()): Long =
        java.time.temporal.ChronoUnit.DAYS.between(today, nextOccurrence(c, today))

    /**
     * Used only by fmt.
     */
    private val ISO: DateTimeFormatter = DateTimeFormatter.ofPattern("yyyy-MM-dd")
}
