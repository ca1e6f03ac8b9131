package com.dalvanix.wanxiang.core

import com.dalvanix.wanxiang.data.Carrier
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test

class SmsParserTest {
    @Test fun balanceSms() {
        val r = SmsParser.parse("尊敬的客户，截至10日２４时，您的账户余额为５８．３０元，本月已消费41.70元。", "短信 · 10086", Carrier.CMCC)
        assertEquals(58.30, r.balance!!, 1e-9)
        assertEquals(41.70, r.monthSpend!!, 1e-9)
        assertNull(r.dataLeftMb)
        assertFalse(r.hasBill)
        assertEquals("短信 · 10086", r.source)
        assertTrue(r.raw.startsWith("尊敬的客户"))
    }

    @Test fun dataSms() {
        val r = SmsParser.parse("您本月套餐内国内通用流量共20GB，已使用3.5GB，剩余16.5GB。", "", Carrier.CUCC)
        assertEquals(20 * 1024, r.dataTotalMb)
        assertEquals(3584, r.dataUsedMb)
        assertEquals(16896, r.dataLeftMb)
        assertNull(r.balance)
        // A blank source falls back to the carrier's name.
        assertEquals(Carrier.CUCC.label, r.source)
        assertTrue(r.hasAccount)
        // Each amount is labelled by the words after the previous one, not by the earlier label.
        val close = SmsParser.parse("剩余5GB，已用3GB", "", Carrier.CMCC)
        assertEquals(listOf(8192, 3072, 5120), listOf(close.dataTotalMb, close.dataUsedMb, close.dataLeftMb))
    }
}
