package com.dalvanix.wanxiang.core

import com.dalvanix.wanxiang.data.BillItem
import com.dalvanix.wanxiang.data.Carrier
import com.dalvanix.wanxiang.data.ParsedResult
import java.time.LocalDate
import java.util.Locale

/**
 * 运营商短信解析：把短信正文解析为 ParsedResult（余额、消费、流量，或月度账单）。
 */
object SmsParser {

    // —— 通用 ——
    private val balanceKey = Regex("(?:账户余额|可用余额|当前余额|话费余额|剩余话费|账户余额为|余额)[^0-9]{0,10}(\\d+(?:\\.\\d{1,2})?)")
    private val spendKey = Regex("(?:实时话费|本月话费|当月话费|本月消费|当月消费|本月已消费|已消费|已产生话费|已产生费用)[^0-9]{0,10}(\\d+(?:\\.\\d{1,2})?)")

    /** 全角数字/标点统一为半角并去掉空白，便于正文正则匹配。 */
    fun normalize(s: String): String = buildString(s.length) {
        s.forEach { ch ->
            val c = when (ch) {
                in '０'..'９' -> ch - 0xFEE0         // ０-９ → 0-9
                '．' -> '.'
                '：' -> ':'
                '，' -> ','
                '％' -> '%'
                '　' -> ' '
                else -> ch
            }
            // All whitespace is dropped, including converted ideographic spaces, so "余额 12"
            // becomes "余额12".
            if (!c.isWhitespace()) append(c)
        }
    }

    private val flowUnit = Regex("(\\d+(?:\\.\\d{1,2})?)\\s*(TB|GB|G|MB|M|兆)")

    // —— 账单模式：月份 + 账单总金额 + （可选）明细 ——
    // 账单期：优先显式「XXXX年X月」，其次裸「X月」（配「账单/消费/话费」语境，避免误匹流量包有效期）。
    private val monthFull = Regex("(\\d{4})\\s*年\\s*(\\d{1,2})\\s*月")
    private val monthShort = Regex("(?<!\\d)(\\d{1,2})\\s*月份?的?\\s*(?:账单|消费|话费|费用)")

    // 账单总金额：依次尝试，取第一个大于 0 的匹配。
    private val billTotalPatterns: List<Regex> = listOf(
        Regex("账单[^。；;]{0,24}?(?:总额|合计|金额|费用|应缴|应付)?[^0-9]{0,8}(\\d+(?:\\.\\d{1,2})?)\\s*元"),
        Regex("(?:本月|当月|上月|该月)?(?:消费|话费|费用)(?:总额|合计|金额|总计)?[^0-9]{0,8}(\\d+(?:\\.\\d{1,2})?)\\s*元"),
        Regex("(?:应缴|应付|共计|合计|总计)[^0-9]{0,6}(\\d+(?:\\.\\d{1,2})?)\\s*元")
    )

    private val itemSegment = Regex("^([\\u4e00-\\u9fa5A-Za-z0-9]{2,10}?)[:：]?\\s*(\\d+(?:\\.\\d{1,2})?)\\s*元")
    private val itemPrefixes = listOf("其中", "其中含", "包含", "包括", "明细为", "明细", "分别为", "含")
    private val itemNoise = listOf("账单", "合计", "总额", "金额", "消费", "费用", "总计", "余额", "应缴", "应付", "优惠")

    /** 选出账单期 YYYY-MM。裸写月份大于当前月时归入上一年。 */
    private fun billMonth(text: String): String? {
        monthFull.find(text)?.let {
            val y = it.groupValues[1].toIntOrNull()
            val m = it.groupValues[2].toIntOrNull()
            if (y != null && m != null && m in 1..12) return "%04d-%02d".format(Locale.CHINA, y, m)
        }
        monthShort.find(text)?.let {
            val m = it.groupValues[1].toIntOrNull()
            if (m != null && m in 1..12) {
                val nowYm = LocalDate.now()
                // A bare month later than the current month belongs to last year. In March,
                // "12月账单" gives the previous year's December.
                val year = if (m > nowYm.monthValue) nowYm.year - 1 else nowYm.year
                return "%04d-%02d".format(Locale.CHINA, year, m)
            }
        }
        if ("上月" in text && ("账单" in text || "消费" in text)) {
            val lm = LocalDate.now().minusMonths(1)
            return "%04d-%02d".format(Locale.CHINA, lm.year, lm.monthValue)
        }
        return null
    }

    /** 把短信正文里的「名称 X元」明细抽成条目列表，最多 8 条。 */
    private fun extractItems(text: String, totalAmount: Double): List<BillItem> {
        val found = LinkedHashMap<String, Double>()
        for (rawSeg in text.split('，', ',', '、', '；', ';', '。')) {
            var seg = rawSeg.trim()
            // 先剥语境前缀，让「其中流量 15元」也能命中。
            var stripped = true
            while (stripped) {
                stripped = false
                for (pre in itemPrefixes) {
                    // Stripping repeats until nothing matches. For example, "其中含流量15元" loses "其中"
                    // and then "含".
                    if (seg.startsWith(pre)) { seg = seg.removePrefix(pre).trimStart(':', '：', ' ', '为'); stripped = true }
                }
            }
            val m = itemSegment.find(seg) ?: continue
            val name = m.groupValues[1].trim()
            val amount = m.groupValues[2].toDoubleOrNull() ?: continue
            // The regex allows names of up to 10 characters, but only 2–8 are accepted.
            if (name.length < 2 || name.length > 8) continue
            if (itemNoise.any { name.contains(it) }) continue // 滤掉汇总噪声（账单/总额/余额/应缴…），这些不归明细。
            if (amount <= 0 || amount > 99_999) continue
            if (amount == totalAmount) continue // 金额等于总额不算明细，属汇总本身。
            // The first amount for a name wins. The cap of 8 applies after duplicates are dropped.
            if (name !in found) found[name] = amount
        }
        return found.entries.take(8).map { BillItem(it.key, it.value) }
    }

    /**
     * 账单短信分支：需能定出账单月份；总额取第一个命中的账单总额模式，否则取正文中最大的「X元」金额。
     */
    private fun parseBill(c: String, src: String, raw: String): ParsedResult? {
        // 1) 月份
        val ym = billMonth(c) ?: return null
        // 2) 账单总额
        var total: Double? = null
        for (p in billTotalPatterns) {
            // A zero match does not set the total, so the next pattern is tried.
            p.find(c)?.groupValues?.getOrNull(1)?.toDoubleOrNull()?.let { if (it > 0) total = it }
            if (total != null) break
        }
        // 退路：取正文中最大的「X元」金额作总额。
        if (total == null) {
            val nums = Regex("(\\d+(?:\\.\\d{1,2})?)\\s*元").findAll(c).mapNotNull { it.groupValues[1].toDoubleOrNull() }.toList()
            // If there is no positive "X元" amount, this returns null and parse() goes on with the
            // plain SMS fields.
            val cand = nums.maxOrNull()?.takeIf { it > 0 } ?: return null
            total = cand
        }
        val totalAmt = total ?: return null
        return ParsedResult(source = src, billMonth = ym, billTotal = totalAmt, billItems = extractItems(c, totalAmt), raw = raw)
    }

    /** 解析单条短信正文；source 为来源说明（如「短信 · 10086」），为空时用运营商名。 */
    fun parse(raw: String, source: String, carrier: Carrier): ParsedResult {
        val c = normalize(raw)
        val smsDate = source.ifBlank { carrier.label }
        if (c.isBlank()) {
            return ParsedResult(source = smsDate, raw = raw)
        }

        // 账单短信自成分支，解析不出账单时按普通短信继续。
        if ("账单" in c || "月消费" in c || ("消费" in c && "元" in c && "月" in c)) {
            parseBill(c, smsDate, raw)?.let { return it }
        }

        val balance = balanceKey.find(c)?.groupValues?.getOrNull(1)?.toDoubleOrNull()
            ?: run {
                val single = Regex("(\\d+(?:\\.\\d{1,2})?)元").findAll(c).mapNotNull { it.groupValues[1].toDoubleOrNull() }.toList()
                // An unlabeled amount counts as the balance only when it is the only "X元" amount
                // and "余额" appears.
                if (single.size == 1 && "余额" in c) single.first() else null
            }

        val spend = spendKey.find(c)?.groupValues?.getOrNull(1)?.toDoubleOrNull()

        // 流量（MB）：逐个扫描「数字+单位」候选，按前面紧邻的上下文分类——不让套餐总量污染已用。
        var total: Int? = null
        var used: Int? = null
        var remain: Int? = null
        var prevEnd = 0
        for (m in flowUnit.findAll(c)) {
            val v = m.groupValues[1].toDoubleOrNull() ?: continue
            // For example, 1.5G is 1536 MB. toInt truncates fractional megabytes.
            val mb = when (m.groupValues[2]) {
                "TB" -> v * 1024 * 1024
                "GB", "G" -> v * 1024
                else -> v
            }.toInt()
            // Only up to 16 characters before the number, and none before the previous amount's
            // end, are used to classify it, so a label farther back is not seen.
            val ctx = c.substring(maxOf(0, m.range.first - 16, prevEnd), m.range.first)
            prevEnd = m.range.last + 1
            when {
                // The order of checks matters: a window holding both "剩余" and "已用" counts as
                // remaining. Only the first value of each kind is kept.
                listOf("剩余", "可用", "结余").any { ctx.contains(it) } -> if (remain == null) remain = mb
                listOf("已用", "已使用", "使用了", "已使").any { ctx.contains(it) } -> if (used == null) used = mb
                listOf("共", "总量", "合计").any { ctx.contains(it) } -> if (total == null) total = mb
                // A number with no label becomes the total only if nothing has been classified
                // yet.
                total == null && used == null && remain == null -> total = mb
            }
        }
        // The missing third value is derived from the other two. For example, total 10240 and used
        // 3000 give remain 7240. Clamping to 0 keeps used greater than total from giving a
        // negative result.
        if (used != null && remain != null && total == null) {
            total = used + remain
        } else if (total != null && used != null && remain == null) {
            remain = (total - used).coerceAtLeast(0)
        } else if (total != null && remain != null && used == null) {
            used = (total - remain).coerceAtLeast(0)
        }

        return ParsedResult(
            source = smsDate, raw = raw,
            balance = balance, monthSpend = spend, dataLeftMb = remain, dataUsedMb = used, dataTotalMb = total
        )
    }
}
