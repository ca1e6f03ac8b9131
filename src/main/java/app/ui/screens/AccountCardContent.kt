/*
 * Renders an account summary into the caller's ColumnScope: a header row pairs the carrier label,
 * an animated balance and a service-number/sync-time line with a Ring for remaining data, and a
 * second row splits the width into three stats. All values are read from the Account and AppData
 * passed at construction, so the card shows whatever those objects hold when it composes; nothing
 * is stored or written back.
 */
package app.ui.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.ui.avatar.AnimatedNumber
import app.ui.avatar.Ring
import com.dalvanix.wanxiang.data.Account
import com.dalvanix.wanxiang.data.AppData
import com.dalvanix.wanxiang.data.fmtData
import com.dalvanix.wanxiang.data.fmtMoney
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

// Telecom account card: balance with service line, remaining-data Ring and monthly figures.
class AccountCardContent(private val account: Account, private val appData: AppData) {

    /**
     * Needs a ColumnScope receiver: stacks the balance/Ring row, a 16dp gap, then the stats row.
     */
    @Composable
    fun ColumnScope.invoke() {
        // Centered vertically so the text column and the 84dp Ring line up on their midlines
        // whatever the text height.
        Row(verticalAlignment = Alignment.CenterVertically) {
            // weight(1f) gives the text column all the width the 84dp Ring leaves over.
            Column(Modifier.weight(1f), verticalArrangement = Arrangement.Top) {
                Text(
                    text = "${appData.carrier.label} · 账户余额",
                    fontSize = 11.sp,
                    color = Color.White.copy(alpha = 0.75f),
                )
                Spacer(Modifier.height(6.dp))
                // Bottom alignment keeps the small currency sign level with the foot of the large
                // number; its own 6dp bottom padding then raises it slightly.
                Row(verticalAlignment = Alignment.Bottom) {
                    Text(
                        "¥",
                        fontSize = 18.sp,
                        color = Color.White,
                        modifier = Modifier.padding(bottom = 6.dp),
                    )
                    Spacer(Modifier.width(3.dp))
                    // Animates toward account.balance; format passes the shown value through
                    // fmtMoney, the same formatter used for the month-spend stat below.
                    AnimatedNumber(
                        target = account.balance,
                        style = MaterialTheme.typography.displayLarge.copy(color = Color.White),
                        null,
                        format = { fmtMoney(it) },
                        0L,
                    )
                }
                Spacer(Modifier.height(3.dp))
                // An updatedAt of 0 or less counts as never synced and shows the placeholder;
                // otherwise it is read as epoch milliseconds and formatted as month-day
                // hour:minute in the device's default time zone, with a new formatter on each
                // composition.
                Text(
                    text = "服务号码 ${appData.carrier.smsNumber} · ${
                        if (account.updatedAt > 0L) SimpleDateFormat("MM-dd HH:mm", Locale.CHINA).format(Date(account.updatedAt)) else "尚未同步"
                    }",
                    fontSize = 11.sp,
                    color = Color.White.copy(alpha = 0.55f),
                )
            }
            Ring(
                fraction = account.dataLeftPercent,
                modifier = null,
                size = 84.dp,
                strokeWidth = 8.dp,
                fgColor = Color.White,
                bgColor = Color.White.copy(alpha = 0.18f),
            ) {
                Column(horizontalAlignment = Alignment.CenterHorizontally, verticalArrangement = Arrangement.Center) {
                    // dataLeftPercent is a 0..1 fraction; toInt truncates toward zero, so 0.428 shows
                    // "42%". The Ring above gets the unrounded value.
                    Text("${(account.dataLeftPercent * 100).toInt()}%", fontSize = 14.sp, fontWeight = FontWeight.SemiBold, color = Color.White)
                    Text("剩余", fontSize = 9.sp, color = Color.White.copy(alpha = 0.75f))
                }
            }
        }
        Spacer(Modifier.height(16.dp))
        // Each miniStat gets weight(1f), so the three share the row width in equal thirds and
        // Arrangement.Start has no spare space to place.
        Row(modifier = Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.Start) {
            miniStat("实时话费", "¥${fmtMoney(account.monthSpend)}", Modifier.weight(1f))
            // Total and used figures both pass through fmtData, so they are shown in the same
            // format.
            miniStat("流量总量", fmtData(account.dataTotalMb), Modifier.weight(1f))
            miniStat("已用流量", fmtData(account.dataUsedMb), Modifier.weight(1f))
        }
    }
}
