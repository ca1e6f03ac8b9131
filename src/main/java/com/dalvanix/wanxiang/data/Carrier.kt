/*
 * Enumerates three carriers, each with fixed SMS numbers, query command codes, hotline, app
 * package names and recharge URL; of maps a stored id back to an entry.
 */
package com.dalvanix.wanxiang.data

/**
 * 运营商档案：查询短信号码与指令、客服热线、官方 App 包名及充值地址。
 */
enum class Carrier(
    val id: String, val label: String, val short: String,
    val smsNumber: String, val hotline: String, val appName: String,
    val appPackages: List<String>, val rechargeUrl: String,
    val defBalance: String, val defFee: String, val defBill: String,
    val defData: String, val defPlan: String, val defPoints: String,
    val rechargeSms: String?, val billHistoryTemplate: String?,
) {
    /**
     * CMCC sets rechargeSms but leaves billHistoryTemplate null; the other two entries are the
     * reverse.
     */
    CMCC("cmcc", "中国移动", "移动", "10086", "10086", "中国移动",
        listOf("com.greenpoint.android.mc10086.activity", "com.greenpoint.android.mc10086", "com.chinamobile.mcloud"),
        "https://wap.10086.cn/", "101", "102", "103", "CXLL", "CXTC", "CXJF", "111", null),

    CUCC("cucc", "中国联通", "联通", "10010", "10010", "中国联通",
        listOf("com.sinovatech.unicom.ui", "com.sinovatech.unicom"),
        "https://wap.10010.com/", "CXYE", "CXHF", "CXZD", "CXLL", "CXTCYL", "CXJF", null, "104#%s"),

    /**
     * CTCC is the only entry whose smsNumber and hotline differ.
     */
    CTCC("ctcc", "中国电信", "电信", "10001", "10000", "中国电信",
        listOf("com.ct.client", "com.ct.client.ctclient"),
        "https://wap.189.cn/", "102", "101", "103", "CXLL", "108", "105", null, "104#%s");

    companion object {
        /**
         * Unknown or empty ids fall back to CMCC instead of failing, e.g. of("xyz") returns CMCC.
         */
        fun of(id: String): Carrier =
            values().firstOrNull { it.id == id } ?: CMCC
    }
}
