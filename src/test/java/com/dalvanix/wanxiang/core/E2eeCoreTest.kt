/*
 * Encrypts a message with E2eeCore and shows that decryption returns null unless the shared
 * secret, the conversation id and the sender all match those used to encrypt. It also checks that
 * fingerprint gives the same value for the same secret and conversation.
 */
package com.dalvanix.wanxiang.core

import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test

class E2eeCoreTest {
    @Test fun roundTripIsBoundToSecretSessionAndSender() {
        val blob = E2eeCore.encrypt("今晚八点见", "our secret", "conv1", "alice")
        assertTrue(E2eeCore.isE2ee(blob))
        assertEquals("今晚八点见", E2eeCore.decrypt(blob, "our secret", "conv1", "alice"))
        assertNull(E2eeCore.decrypt(blob, "other secret", "conv1", "alice"))
        assertNull(E2eeCore.decrypt(blob, "our secret", "conv2", "alice"))
        assertNull(E2eeCore.decrypt(blob, "our secret", "conv1", "bob"))
        assertEquals(E2eeCore.fingerprint("our secret", "conv1"), E2eeCore.fingerprint("our secret", "conv1"))
    }
}
