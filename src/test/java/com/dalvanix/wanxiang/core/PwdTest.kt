/*
 * Checks that Pwd.derive is deterministic, input-sensitive and 64 characters long, that randomSalt
 * varies, and that ruleOk returns null only for an acceptable password.
 */
package com.dalvanix.wanxiang.core

import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Test

class PwdTest {
    @Test fun deriveIsStableAcrossDevicesAndRuleChecks() {
        val a = Pwd.derive("abc12345")
        // Login on another device must send the same value as registration did.
        assertEquals(a, Pwd.derive("abc12345"))
        assertEquals(64, a.length)
        assertNotEquals(a, Pwd.derive("abc12346"))
        assertNotEquals(Pwd.randomSalt(), Pwd.randomSalt())
        assertNull(Pwd.ruleOk("abc12345"))
        // Too short, letters only and digits only each get a message; the accepted example has
        // eight characters mixing both.
        assertNotNull(Pwd.ruleOk("abc123"))
        assertNotNull(Pwd.ruleOk("abcdefgh"))
        assertNotNull(Pwd.ruleOk("12345678"))
    }
}
