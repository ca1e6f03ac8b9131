package com.dalvanix.wanxiang.core

import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

class BackupTest {
    @Test fun roundTripAndWrongPassphrase() {
        val json = """{"notes":[{"text":"你好"}]}"""
        val blob = Backup.encrypt("correct horse", json)
        assertTrue(Backup.isBackup(blob))
        assertEquals(json, Backup.decrypt("correct horse", blob).getOrThrow())
        assertTrue(Backup.decrypt("wrong horse!", blob).isFailure)
        // A flipped header byte (the iteration count is in the AAD) is refused too.
        val tampered = blob.copyOf().also { it[10] = (it[10] + 1).toByte() }
        assertTrue(Backup.decrypt("correct horse", tampered).isFailure)
    }
}
