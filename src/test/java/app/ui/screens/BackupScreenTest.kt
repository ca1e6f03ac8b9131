/*
 * Walks the backup screen through export, wipe and restore inside one Robolectric activity. Two
 * helpers act for the user: pick answers the file picker the screen last started, and type fills
 * the passphrase dialog and confirms it. The shadow content resolver maps each content URI to an
 * in-memory stream, so the exported bytes are checked and fed back without touching disk.
 * Restoring takes a wrong passphrase first, then the right one, then an explicit confirmation.
 */
package app.ui.screens

import android.app.Activity
import android.content.Intent
import android.net.Uri
import androidx.activity.ComponentActivity
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onLast
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import com.dalvanix.wanxiang.core.Backup
import com.dalvanix.wanxiang.data.AppStore
import com.dalvanix.wanxiang.data.Note
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import stubs.KeystoreStub
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream

/** 备份与数据: an encrypted backup exported, everything wiped, a wrong passphrase refused, the backup restored. */
@RunWith(RobolectricTestRunner::class)
class BackupScreenTest {
    @get:Rule val rule = createAndroidComposeRule<ComponentActivity>()

    @Before fun up() = KeystoreStub.install()

    // Answers the activity the screen just started (the system file picker) with [uri].
    private fun pick(uri: Uri) {
        val shadow = shadowOf(rule.activity)
        shadow.receiveResult(shadow.nextStartedActivityForResult.intent, Activity.RESULT_OK, Intent().setData(uri))
        // Idling lets the screen finish reading or writing the picked stream before the caller
        // asserts.
        rule.waitForIdle()
    }

    private fun type(text: String) {
        // The passphrase dialog's field is the last editable node on screen.
        rule.onAllNodes(hasSetTextAction()).onLast().performTextInput(text)
        rule.onNodeWithText("确定").performClick()
    }

    @Test fun encryptedBackupSurvivesWipeAndNeedsItsPassphrase() {
        val store = AppStore.of(rule.activity)
        store.clearAll()
        store.saveNote(Note("n1", "买菜清单", "鸡蛋"))
        rule.setContent { ExportScreen(store.data, store) {} }
        val resolver = shadowOf(rule.activity.contentResolver)

        rule.onNodeWithText("导出加密备份").performClick()
        type("correct-horse-9")
        val file = ByteArrayOutputStream()
        // The output stream is registered before the picker answers, since the screen writes to
        // the URI once it gets it.
        resolver.registerOutputStream(Uri.parse("content://docs/backup.omnibak"), file)
        pick(Uri.parse("content://docs/backup.omnibak"))
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("已导出加密备份"))
        // The buffer now holds what the screen wrote, and Backup.isBackup must recognise it.
        assertTrue(Backup.isBackup(file.toByteArray()))

        rule.onNodeWithText("清空全部数据").performClick()
        rule.onNodeWithText("确认清空").performClick()
        rule.waitForIdle()
        assertTrue(store.data.notes.isEmpty())

        for ((n, pass) in listOf("wrong-pass-00", "correct-horse-9").withIndex()) {
            rule.onNodeWithText("导入备份").performClick()
            // Each attempt gets its own URI and a fresh stream over the exported bytes, because a
            // stream read once is used up.
            resolver.registerInputStream(Uri.parse("content://docs/in$n"), ByteArrayInputStream(file.toByteArray()))
            pick(Uri.parse("content://docs/in$n"))
            type(pass)
            rule.waitForIdle()
            // Only the wrong passphrase ends in this toast; the right one leads to the
            // confirmation dialog instead.
            if (n == 0) assertEquals("口令不对，或文件已损坏", ShadowToast.getTextOfLatestToast())
        }
        // The right passphrase alone restores nothing until the dialog is confirmed.
        assertTrue(store.data.notes.isEmpty())
        rule.onNodeWithText("确认导入备份").assertExists()
        rule.onNodeWithText("导入").performClick()
        rule.waitForIdle()
        assertEquals(listOf("买菜清单"), store.data.notes.map { it.title })
    }
}
