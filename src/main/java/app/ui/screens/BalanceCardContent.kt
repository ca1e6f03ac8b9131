/*
 * Draws the balance card as a block of children in the caller's Column. A top row puts the carrier
 * label and chip, the animated yuan balance and the last-update line in a flexible left column.
 * Beside it sits a 78dp ToolRing showing the remaining data fraction. A full-width row of three
 * equal MiniStat cells follows with month spend, total data and data per remaining day. All values
 * are read from the Account and AppData passed to the constructor, so the card changes only when
 * the caller builds it with new instances.
 */
package app.ui.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.ui.screens.ToolAnimatedNumber
import app.ui.screens.MiniStat
import app.ui.screens.ToolRing
import com.dalvanix.wanxiang.data.Account
import com.dalvanix.wanxiang.data.AppData
import com.dalvanix.wanxiang.data.fmtData
import com.dalvanix.wanxiang.data.fmtMoney
import java.text.SimpleDateFormat
import java.time.LocalDate
import java.util.Date
import java.util.Locale

/** HomeScreen 余额大卡的内容。 */
class BalanceCardContent(
    private val account: Account,
    private val appData: AppData
) {
    /**
     * Being an extension on ColumnScope, this can only be called from inside a Column, and its
     * children are placed directly into that Column rather than into a wrapper of its own.
     */
    @Composable
    operator fun ColumnScope.invoke() {
        Row(verticalAlignment = Alignment.Top) {
            // weight(1f) gives the text column all width left over after the fixed 78dp ToolRing.
            // dataLeftPercent is a 0..1 fraction: the ToolRing takes it as is, and the centre text
            // multiplies by 100, so 0.456 shows "45.6%".
            Column(Modifier.weight(1f)) {
                Row(verticalAlignment = Alignment.CenterVertically) {
                    Text("话费余额", color = Color.White.copy(alpha = 0.78f), fontSize = 12.sp)
                    Spacer(Modifier.width(8.dp))
                    // The pill chip is built from a CircleShape clip before the background, so the
                    // translucent fill is rounded, and the padding then gives the carrier text its
                    // inner space.
                    Box(
                        Modifier.clip(CircleShape)
                            .background(Color.White.copy(alpha = 0.16f))
                            .padding(horizontal = 8.dp, vertical = 2.dp)
                    ) {
                        Text(
                            appData.carrier.label,
                            color = Color.White,
                            fontSize = 11.sp
                        )
                    }
                }
                Spacer(Modifier.height(6.dp))
                Row(verticalAlignment = Alignment.Bottom) {
                    Text(
                        "¥",
                        color = Color.White.copy(alpha = 0.9f),
                        fontSize = 20.sp,
                        fontWeight = FontWeight.Medium,
                        modifier =Modifier.padding(bottom = 6.dp)
                    )
                    Spacer(Modifier.width(3.dp))
                    // The balance is drawn with the theme's displayLarge style recoloured white
                    // and formatted as money. The smaller "¥" beside it is lifted 6dp so it lines
                    // up with the bottom-aligned large digits.
                    ToolAnimatedNumber(
                        account.balance,
                        MaterialTheme.typography.displayLarge.copy(color = Color.White),
                        formatter = TextFormatter.FORMAT_MONEY,
                    )
                }
                Spacer(Modifier.height(4.dp))
                // An updatedAt of zero or below is treated as never fetched and shows a prompt
                // instead of a time. Otherwise the millisecond value is formatted as month-day
                // hour:minute, and a new formatter is made on each recomposition.
                Text(
                    if (account.updatedAt > 0) "更新于 ${
                        SimpleDateFormat("MM-dd HH:mm", Locale.CHINA).format(Date(account.updatedAt))
                    }" else "还没有数据，点下方「查话费」获取",
                    color = Color.White.copy(alpha = 0.74f),
                    fontSize = 10.sp,
                )
            }
            // 流量大圆环（白环 + 半透明轨道）
            ToolRing(
                fraction = account.dataLeftPercent,
                size = 78.dp,
                stroke = 7.dp,
                color = Color.White,
                track = Color.White.copy(alpha = 0.18f),
                center = {
                    Text(
                        "余",
                        color = Color.White.copy(alpha = 0.95f),
                        fontSize = 10.sp,
                        fontWeight = FontWeight.Medium,
                    )
                    Spacer(Modifier.height(1.dp))
                    Text(
                        "%.1f%%".format(account.dataLeftPercent * 100),
                        color = Color.White,
                        fontSize = 11.sp,
                        fontWeight = FontWeight.Bold,
                    )
                }
            )
        }
        // The 16dp spacer is added to the outer Column, which separates the top row from the stats
        // row.
        Spacer(Modifier.height(16.dp))
        // 三格指标
        Row(Modifier.fillMaxWidth()) {
            // The weight(1f) on each of the three cells splits the row width into equal thirds.
            MiniStat("本月话费", "¥${fmtMoney(account.monthSpend)}", Modifier.weight(1f))
            MiniStat("流量总量", fmtData(account.dataTotalMb), Modifier.weight(1f))
            // Data per day is the data left divided by the days left in the month, counting today.
            // For example, on day 21 of a 30-day month, 30 − 21 + 1 = 10 days, so 5000 MB left
            // gives 500 MB. The day count is 1 on the last day, so coerceAtLeast(1) only guards
            // the division. When the total data is 0, a dash is shown instead.
            MiniStat("日均可用",
                if (account.dataTotalMb > 0)
                    fmtData(account.dataLeftMb / LocalDate.now().let { it.lengthOfMonth() - it.dayOfMonth + 1 }.coerceAtLeast(1))
                else "—",
                Modifier.weight(1f))
        }
    }
}
