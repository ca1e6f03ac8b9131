/*
 * Renders fixed text labels as Compose Text calls, choosing the string, font size and color from
 * an integer index. Two private lists hold the strings: labelKeys serves indexes 0 to 27, and
 * chatkeys serves index 28 and every other index. The companion object builds one holder for each
 * index from 0 to 29. Invoking a holder during composition runs the when branch for its index. The
 * index is the only state, so list positions and when branches must stay in step.
 */
package app.social.ui

import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.sp

/**
 * 社交界面中使用的固定文字标签，按 index 选择要显示的文字、字号与颜色。
 */
private val labelKeys = listOf(
    "\u5e94\u7528\u9501\u53e3\u4ee4",
    "\u9a8c\u8bc1\u7801",
    "\u767b\u5f55\u5bc6\u7801",
    "\u6062\u590d\u7801\uff08XXXX-XXXX-XXXX-XXXX\uff09",
    "\u65b0\u90ae\u7bb1",
    "\u9a8c\u8bc1\u7801",
    "\u767b\u5f55\u5bc6\u7801",
    "\u539f\u5bc6\u7801",
    "\u65b0\u5bc6\u7801\uff08\u81f3\u5c11 8 \u4f4d\uff09",
    "\u518d\u8f93\u4e00\u6b21",
    "\u5bc6\u7801",
    "\u8f6e\u6362\u672c\u673a\u6570\u636e\u7684\u52a0\u5bc6\u5bc6\u94a5\u3002\u5904\u7406\u671f\u95f4\u65e7\u5bc6\u94a5\u4ecd\u4fdd\u7559\uff0c\u5373\u4f7f\u4e2d\u9014\u5931\u8d25\uff0c\u5df2\u6709\u6570\u636e\u4e5f\u4e0d\u4f1a\u4e22\u5931\u3002\u6570\u636e\u8f83\u591a\u65f6\u53ef\u80fd\u8981\u7b49\u51e0\u79d2\uff0c\u671f\u95f4\u8bf7\u4e0d\u8981\u9000\u51fa\u9875\u9762\u3002",
    "\u590d\u5236",
    "\u7f16\u8f91",
    "\u5f15\u7528",
    "\u8f6c\u53d1",
    "\u56de\u5e94 \ud83d\ude00",
    "\u4e3e\u62a5",
    "\u64a4\u56de",
    "\u56fe\u7247",
    "\u6587\u4ef6",
    "\u4f4d\u7f6e",
    "\u5173\u952e\u8bcd",
    "\u4e07\u8c61\u53f7 / \u6635\u79f0 / \u624b\u673a\u53f7",
    "\u9644\u5e26\u4e00\u53e5\u8bdd\uff0c\u4f8b\u5982\u300c\u6211\u662f\u8001\u738b\u300d\uff08\u9009\u586b\uff09",
    "\u641c\u7d22\u6635\u79f0 / \u5907\u6ce8 / \u4e07\u8c61\u53f7",
    "\u5907\u6ce8\u540d",
    "\u79c1\u5bc6\u53e3\u4ee4\uff08\u53cc\u65b9\u4e00\u81f4\uff09",
)

/**
 * Index 28 reads position 0 of this list. Every index not matched earlier reads position 1, so
 * this list is what an out-of-range index falls through to.
 */
private val chatkeys = listOf(
    "\u7fa4\u516c\u544a",
    "\u516c\u544a\u5185\u5bb9\uff08\u2264200 \u5b57\uff0c\u7559\u7a7a\u5373\u6e05\u9664\uff09",
)

/**
 * Holds only an index that is fixed at construction. The output is derived from it afresh on each
 * call, so one instance can be reused wherever its label is needed.
 */
class ComposableLambdaHolder(
    private val index: Int,
) {
    // Marking invoke as an operator lets callers write holder(). It must run inside composition
    // because Text and MaterialTheme.colorScheme read composition locals.
    @Composable
    operator fun invoke() {
        // Each branch reads a list slot by literal position, so inserting or reordering entries in
        // either list changes what existing holders show. For example, index 3 yields labelKeys[3]
        // at 12sp with the theme's default color.
        when (index) {
            // AccountSecurity.kt — labelKeys[0..11]
            0 -> Text(labelKeys[0], fontSize = 12.sp)
            1 -> Text(labelKeys[1], fontSize = 12.sp)
            2 -> Text(labelKeys[2], fontSize = 12.sp)
            3 -> Text(labelKeys[3], fontSize = 12.sp)
            4 -> Text(labelKeys[4], fontSize = 12.sp)
            // Slot 5 holds the same escape sequence as slot 1, and slot 6 the same as slot 2. They
            // remain separate entries so that every index keeps its own slot.
            5 -> Text(labelKeys[5], fontSize = 12.sp)
            6 -> Text(labelKeys[6], fontSize = 12.sp)
            7 -> Text(labelKeys[7], fontSize = 12.sp)
            8 -> Text(labelKeys[8], fontSize = 12.sp)
            9 -> Text(labelKeys[9], fontSize = 12.sp)
            10 -> Text(labelKeys[10], fontSize = 12.sp)
            // Index 11 is the only labelKeys entry drawn in onSurfaceVariant, and the only one at
            // 12.5sp, unlike its 12sp neighbours.
            11 -> Text(
                labelKeys[11],
                color = MaterialTheme.colorScheme.onSurfaceVariant,
                fontSize = 12.5.sp,
            )
            // Chat.kt — labelKeys[12..21]
            12 -> Text(labelKeys[12], fontSize = 13.5.sp)
            13 -> Text(labelKeys[13], fontSize = 13.5.sp)
            14 -> Text(labelKeys[14], fontSize = 13.5.sp)
            15 -> Text(labelKeys[15], fontSize = 13.5.sp)
            16 -> Text(labelKeys[16], fontSize = 13.5.sp)
            // Indexes 17 and 18 share the 13.5sp size of their group but take the theme's error
            // color, which sets them apart from the other entries.
            17 -> Text(
                labelKeys[17],
                color = MaterialTheme.colorScheme.error,
                fontSize = 13.5.sp,
            )
            18 -> Text(
                labelKeys[18],
                color = MaterialTheme.colorScheme.error,
                fontSize = 13.5.sp,
            )
            19 -> Text(labelKeys[19], fontSize = 13.5.sp)
            20 -> Text(labelKeys[20], fontSize = 13.5.sp)
            21 -> Text(labelKeys[21], fontSize = 13.5.sp)
            // Chats.kt / Contacts.kt / E2eeSettings.kt — labelKeys[22..27]
            22 -> Text(labelKeys[22], fontSize = 12.sp)
            23 -> Text(labelKeys[23], fontSize = 14.sp)
            24 -> Text(labelKeys[24], fontSize = 12.sp)
            25 -> Text(labelKeys[25], fontSize = 12.sp)
            26 -> Text(labelKeys[26], fontSize = 12.sp)
            // No fontSize is passed for index 27, so Text takes its size from the surrounding text
            // style rather than a fixed value.
            27 -> Text(labelKeys[27])
            // Group.kt — chatkeys[0..1]
            28 -> Text(chatkeys[0], fontSize = 16.sp)
            else -> Text(chatkeys[1], fontSize = 12.sp)
        }
    }

    companion object {
        /**
         * JvmField exposes each shared holder as a static field for Java callers. Each holder's
         * index equals its position in this list.
         */
        @JvmField val appLockPasscodeLabel = ComposableLambdaHolder(0)
        @JvmField val verificationCodeLabel = ComposableLambdaHolder(1)
        @JvmField val loginPasswordLabel = ComposableLambdaHolder(2)
        @JvmField val recoveryCodeLabel = ComposableLambdaHolder(3)
        @JvmField val newEmailLabel = ComposableLambdaHolder(4)
        @JvmField val emailChangeCodeLabel = ComposableLambdaHolder(5)
        @JvmField val emailChangePasswordLabel = ComposableLambdaHolder(6)
        @JvmField val currentPasswordLabel = ComposableLambdaHolder(7)
        @JvmField val newPasswordLabel = ComposableLambdaHolder(8)
        @JvmField val repeatPasswordLabel = ComposableLambdaHolder(9)
        @JvmField val passwordLabel = ComposableLambdaHolder(10)
        @JvmField val keyRotationDescription = ComposableLambdaHolder(11)
        @JvmField val copyLabel = ComposableLambdaHolder(12)
        @JvmField val editLabel = ComposableLambdaHolder(13)
        @JvmField val quoteLabel = ComposableLambdaHolder(14)
        @JvmField val forwardLabel = ComposableLambdaHolder(15)
        @JvmField val reactLabel = ComposableLambdaHolder(16)
        @JvmField val reportLabel = ComposableLambdaHolder(17)
        @JvmField val recallLabel = ComposableLambdaHolder(18)
        @JvmField val imageLabel = ComposableLambdaHolder(19)
        @JvmField val fileLabel = ComposableLambdaHolder(20)
        @JvmField val locationLabel = ComposableLambdaHolder(21)
        @JvmField val keywordLabel = ComposableLambdaHolder(22)
        @JvmField val addContactQueryLabel = ComposableLambdaHolder(23)
        @JvmField val requestMessageLabel = ComposableLambdaHolder(24)
        @JvmField val contactSearchLabel = ComposableLambdaHolder(25)
        @JvmField val remarkLabel = ComposableLambdaHolder(26)
        @JvmField val privatePassphraseLabel = ComposableLambdaHolder(27)
        @JvmField val groupAnnouncementTitle = ComposableLambdaHolder(28)
        /**
         * Index 29 has no branch of its own. It reaches the else branch and shows chatkeys[1] at
         * 12sp, as any index outside 0 to 28 would, including negative values.
         */
        @JvmField val groupAnnouncementHint = ComposableLambdaHolder(29)
    }
}
