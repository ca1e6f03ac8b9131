/*
 * Renders a scrollable legal document in Jetpack Compose, choosing one of two fixed section lists
 * by a string key. Each section pairs a heading with its paragraphs. LegalScreen walks the
 * sections in order: a header line, then each heading and its paragraphs, then a rounded summary
 * card whose text matches the chosen document. Both lists are built once when the file loads and
 * never change, so every call reads the same data. Each paragraph's text sets its own layout: a
 * leading "- " makes it a bullet row, and anything else is drawn as a plain block.
 */
package app.ui.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.ui.theme.cardSpacing

/**
 * Terms-of-service content. Each Pair holds a section heading (first) and its paragraphs (second),
 * shown in list order. A paragraph must begin with exactly "- " to be drawn as a bullet, so the
 * opening paragraph of the first section and the single paragraph of the last section render as
 * plain text.
 */
private val termsSections = listOf(
    Pair("一、服务内容", listOf(
        "万象（WanXiang）是一款 Android 应用，包含两类功能：一是本地工具（话费查询、记账、待办、便签、密码箱、阅读器、电台、天气、计算器等），二是账号与社交（好友、单聊、群聊、朋友圈）。",
        "- 本地工具不依赖账号，不联网也能用；社交功能需要注册账号。",
        "- 本应用不提供支付、转账、语音通话、直播功能，也不销售任何虚拟商品。",
        "- 服务免费提供，我们保留因成本或合规原因调整、暂停部分功能的权利，重大调整会提前在应用内公告。",
    )),
    Pair("二、账号", listOf(
        "- 注册需要手机号、邮箱、万象号、昵称与密码。手机号与邮箱用于登录与找回，万象号是你在应用内的唯一标识。",
        "- 一个手机号、一个邮箱只能绑定一个账号。请勿出借、转让、售卖账号。",
        "- 密码由你在本地加盐派生后传输，服务端不保存明文密码。请妥善保管密码与恢复码。",
        "- 恢复码是重置密码的唯一凭证（当前不提供短信验证），遗失且忘记密码将无法找回账号。",
        "- 你可随时在「我的 → 账号与安全」注销账号。注销后有 7 天冷静期，期间登录即可撤销；期满后账号与相关内容将被删除且不可恢复。",
    )),
    Pair("三、内容与行为规范", listOf(
        "- 你对自己发布的消息、图片、朋友圈内容负责，并保证拥有相应权利。",
        "- 禁止发布违法违规、淫秽色情、暴力恐怖、诈骗、侵害他人隐私或知识产权的内容。",
        "- 禁止利用本应用发送垃圾信息、进行骚扰、批量添加好友或实施其他干扰他人的行为。",
        "- 禁止对服务进行反向工程、爬取数据、发起攻击或绕过访问限制。",
        "- 违反上述规范的，我们可限制功能、封禁账号，并配合有权机关调查。",
    )),
    Pair("四、你的数据", listOf(
        "- 本地工具产生的数据（账本、待办、便签、密码、书签、阅读进度）仅保存在你的设备上，我们无法访问、备份或恢复。",
        "- 社交数据（账号资料、好友关系、消息、朋友圈）保存在我们的服务器上，用于向你提供跨设备的消息同步。",
        "- 你可以随时导出自己的数据副本，也可以注销账号要求删除。",
        "- 卸载应用或在系统设置中清除数据，会删除本地内容且不可恢复，建议定期导出备份。",
    )),
    Pair("五、第三方服务", listOf(
        "- 天气数据来自 Open-Meteo，电台目录来自 Radio Browser，网页搜索由你选择的搜索引擎提供，天文图片来自 NASA。",
        "- 邮件验证码由 Resend 发送，消息存储与分发使用 Cloudflare 的服务。",
        "- 使用上述功能时，必要的信息（城市坐标、搜索词、邮箱地址）会发送给对应服务商，适用其各自的隐私条款。",
        "- 应用内不包含广告 SDK、第三方统计 SDK 或行为追踪组件。",
    )),
    Pair("六、免责", listOf(
        "- 话费、流量、账单数据来自运营商短信，可能因格式变化解析失败，请以运营商官方渠道为准。",
        "- 天气预报与天文图片为第三方数据，仅供参考。",
        "- 因设备丢失、系统损坏、误删、忘记密码与恢复码导致的数据丢失，开发者不承担责任。",
        "- 因不可抗力、网络故障、第三方服务中断导致的服务不可用，我们将尽力恢复但不承担赔偿责任。",
    )),
    Pair("七、未成年人", listOf(
        "- 本应用未内置独立的「青少年模式」，也不提供内容分级与时长锁定；请监护人使用系统自带的屏幕时间/应用限时功能管理未成年人的使用时长。",
        "- 我们建议未满 14 周岁的用户在监护人同意并指导下使用，不要在未经监护人同意的情况下注册账号。",
        "- 监护人发现未成年人未经同意注册的，可联系我们删除账号与数据。",
    )),
    Pair("八、协议变更与终止", listOf(
        "- 条款更新随版本发布，并在应用内展示新版本与生效日期；重大变更会再次征求你的同意。",
        "- 你可以随时停止使用并注销账号；我们也可在提前公告后终止服务。",
    )),
    Pair("九、联系我们", listOf(
        "对协议有疑问，可通过「我的 → 关于 → 意见反馈」联系开发者，我们会在 15 个工作日内回复。",
    )),
)

/**
 * Privacy content in the same Pair(heading, paragraphs) shape as termsSections, so both lists go
 * through one rendering loop; every paragraph here carries the "- " prefix, so all of them render
 * as bullets.
 */
private val privacySections = listOf(
    Pair("一、我们收集什么", listOf(
        "- 注册信息：手机号、邮箱、万象号、昵称、密码派生值（PBKDF2-SHA256 12 万次迭代后，服务端再哈希一次，不存明文）。",
        "- 社交内容：你发送的消息、图片、朋友圈文字与图片、好友关系、群成员关系。",
        "- 设备信息：设备型号与名称、系统版本、推送令牌、登录时间与 IP 地址段。",
        "- 我们不收集：通讯录、通话记录、精确位置、应用列表、IMEI、剪贴板内容。",
    )),
    Pair("二、为什么收集", listOf(
        "- 手机号、邮箱、万象号：用于登录、找回账号、换绑与安全提醒。",
        "- 消息与朋友圈：用于在你和朋友之间传递内容、跨设备同步。",
        "- 设备与登录信息：用于识别异常登录、限制滥用、排查故障。",
        "- 我们不会用上述信息做广告画像，也不会用于训练模型。",
    )),
    Pair("三、存在哪里", listOf(
        "- 账号与社交数据存储在 Cloudflare 的境外节点（主要为美国与新加坡），使用 Cloudflare D1 数据库与 R2 对象存储。",
        "- 本地工具数据（账本、待办、便签、密码、阅读记录）只存在你的设备上，不上传。",
        "- 图片通过 Cloudflare 全球网络分发；境外访问可能受网络状况影响。",
    )),
    Pair("四、保存多久", listOf(
        "- 账号资料：账号存续期间保留，注销后 7 天删除。",
        "- 消息与朋友圈：保留 2 年，或至你主动删除、注销账号。",
        "- 登录与操作日志：90 天。",
        "- 备份：每周一份数据库快照，保留 4 周后自动覆盖。",
    )),
    Pair("五、与谁共享", listOf(
        "- 除下列情形外，不向任何第三方提供你的个人信息：",
        "- Cloudflare：提供数据库、对象存储与网络分发（数据处理者）。",
        "- Resend：发送验证码与安全提醒邮件（仅传递邮箱地址与验证码）。",
        "- NASA：获取天文图片（仅服务端请求，不传递你的任何信息）。",
        "- 司法机关或监管机构依法要求时，在必要范围内提供。",
    )),
    Pair("六、我们如何保护", listOf(
        "- 全链路 HTTPS 传输；密码单向哈希；恢复码只存哈希值。",
        "- 数据库按账号隔离查询，接口层校验会话与成员关系，越权请求返回 403。",
        "- 登录失败限流、敏感操作审计、异常登录邮件提醒。",
        "- 需要说明：消息在服务器上以可读形式存储（用于多设备同步），并非端到端加密。请勿在聊天中发送身份证号、银行卡密码等敏感信息。",
    )),
    Pair("七、你的权利", listOf(
        "- 查阅与更正：在「我的 → 账号与安全」查看并修改昵称、头像、简介、手机号、邮箱。",
        "- 导出：在「账号与安全 → 导出我的数据」获取 JSON/ZIP 副本。",
        "- 删除：可单条删除消息与朋友圈；注销账号将删除全部相关内容。",
        "- 撤回同意：可在「隐私设置」关闭「可通过手机号找到我」等开关，关闭后立即生效。",
        "- 注销：7 天冷静期后可彻底删除，详见用户协议第二条。",
    )),
    Pair("八、权限说明", listOf(
        "- 短信发送/接收：仅用于向运营商发送查询指令并解析余额、流量、账单，短信内容不外传。可拒绝，改为手动记账。",
        "- 通知读取：仅在你开启「余额提醒」时读取运营商通知中的数字。",
        "- 相机与相册：仅在换头像、发图片、发朋友圈、扫一扫时使用，由你主动触发。",
        "- 麦克风：仅在分贝检测与语音消息时使用，音频不上传（语音消息除外，你会看到发送动作）。",
        "- 位置：仅在天气页点击「定位」时获取一次粗略位置，不后台定位。",
        "- 生物识别：调用系统接口解锁应用，应用无法获取指纹或面容数据。",
        "- 通知：用于新消息提醒，可在系统设置中关闭。",
    )),
    Pair("九、未成年人", listOf(
        "- 我们不会主动收集未满 14 周岁儿童的信息；未成年人应在监护人同意并指导下使用。",
        "- 本应用未内置独立的「青少年模式」，时长与权限管理请使用系统提供的屏幕时间/应用限时功能。",
        "- 监护人可联系我们删除未成年人账号及相关数据。",
    )),
    Pair("十、变更与联系", listOf(
        "- 政策更新随版本发布；涉及收集范围扩大时，会重新征求你的同意。",
        "- 隐私问题可通过「我的 → 关于 → 意见反馈」联系，我们会在 15 个工作日内答复。",
    )),
)

/**
 * Draws one of the two legal documents; the only state it keeps is the scroll position, which
 * rememberScrollState holds across recompositions.
 */
@Composable
fun LegalScreen(kind: String, date: String) {
    // The match is exact and case-sensitive: only "privacy" selects the privacy policy, and any
    // other value, including an empty string or "Privacy", falls through to the terms.
    val privacy = kind == "privacy"
    val sections = if (privacy) privacySections else termsSections
    // Both documents show this same fixed literal as their effective date in the header.
    val lastUpdated = "2026 年 11 月 22 日"

    // verticalScroll comes before padding, so the padding sits inside the scrolled content and the
    // 36 dp bottom gap scrolls into view at the end instead of acting as a fixed margin;
    // horizontal padding uses the shared cardSpacing value from the theme.
    Column(
        modifier = Modifier
            .fillMaxSize()
            .verticalScroll(rememberScrollState())
            .padding(horizontal = cardSpacing, vertical = 0.dp)
            .padding(bottom = 36.dp),
        verticalArrangement = Arrangement.Top,
    ) {
        Spacer(Modifier.height(4.dp))
        // The version number is part of this literal, while the date comes from lastUpdated.
        Text("版本 4.8.0　生效日期 $lastUpdated", color = MaterialTheme.colorScheme.onSurfaceVariant, fontSize = 10.sp)
        Spacer(Modifier.height(14.dp))
        // Each heading has 14 dp top padding on top of the 14 dp spacer above, so the first
        // heading sits 28 dp below the header line, and later headings sit 17 dp below the
        // previous paragraph (its 3 dp padding plus 14).
        sections.forEach { section ->
            Text(section.first, fontWeight = FontWeight.SemiBold, fontSize = 13.sp, modifier = Modifier.padding(top = 14.dp, bottom = 6.dp))
            // removePrefix strips only the leading "- ". For "- 一个手机号…" the bullet row shows the
            // text from "一个" onward, while a line such as "-text" with no space stays a plain
            // paragraph and keeps its hyphen.
            section.second.forEach { paragraph ->
                // Paragraphs starting with "- " are shown as bullet points
                if (paragraph.startsWith("- ")) {
                    Row(
                        Modifier.fillMaxWidth().padding(vertical = 3.dp),
                    ) {
                        // The 1 dp top padding shifts the marker down relative to the first line
                        // of the 11.5 sp text beside it, and the 8 dp spacer after it sets the
                        // indent.
                        Text("·", color = MaterialTheme.colorScheme.primary, fontSize = 12.sp, modifier = Modifier.padding(top = 1.dp))
                        Spacer(Modifier.width(8.dp))
                        Text(
                            paragraph.removePrefix("- "),
                            fontSize = 11.5.sp,
                            lineHeight = 19.sp,
                            color = MaterialTheme.colorScheme.onSurface.copy(alpha = 0.86f),
                        )
                    }
                } else {
                    // Plain paragraphs carry the 3 dp vertical padding on the Text itself,
                    // matching the padding the bullet Row carries, and use the same size, line
                    // height and 86% alpha, so the two forms differ only by marker and indent.
                    Text(
                        paragraph,
                        fontSize = 11.5.sp,
                        lineHeight = 19.sp,
                        color = MaterialTheme.colorScheme.onSurface.copy(alpha = 0.86f),
                        modifier = Modifier.padding(vertical = 3.dp),
                    )
                }
            }
        }
        Spacer(Modifier.height(20.dp))
        // Summary card after a 20 dp gap. clip comes before background so the surface colour is
        // cut to the 14 dp rounded corners, and padding comes after background so the text stays
        // inset inside the coloured area.
        Column(
            Modifier
                .fillMaxWidth()
                .clip(RoundedCornerShape(14.dp))
                .background(MaterialTheme.colorScheme.surface)
                .padding(14.dp),
            verticalArrangement = Arrangement.Top,
        ) {
            Text("简单说", fontWeight = FontWeight.SemiBold, fontSize = 11.sp)
            Spacer(Modifier.height(5.dp))
            // The summary follows the same privacy flag as the section list, so the card always
            // describes the document shown above it.
            Text(
                if (privacy) {
                    "工具类数据（账本、便签、密码、阅读记录）只存在你手机里，不上传。聊天、好友、朋友圈需要账号，这些内容存在服务器上，否则换手机就收不到消息。你可以随时导出、注销，注销 7 天后彻底删除。"
                } else {
                    "万象是本地工具 + 好友聊天的组合。工具数据归你、只在你设备上；聊天数据需要服务器中转。别用它做违法的事，别发骚扰信息，其他随你。"
                },
                color = MaterialTheme.colorScheme.onSurfaceVariant,
                fontSize = 11.sp,
                lineHeight = 18.sp,
            )
        }
    }
}
