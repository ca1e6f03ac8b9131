/*
 * Opens a system settings screen chosen by kind. Kind 2 opens notification-listener access, and
 * every other kind opens this app's details page.
 */
package app.ui.screens

import android.content.Context
import android.content.Intent
import android.net.Uri
import kotlin.jvm.internal.Lambda

class OpenSettingsLambda(
    private val context: Context,
    private val kind:    Int,
) : Lambda<Unit>(0),
    Function0<Unit> {
    override fun invoke() {
        when (kind) {
            0 -> {
                val intent = Intent("android.settings.APPLICATION_DETAILS_SETTINGS").apply {
                    data = Uri.fromParts("package", context.packageName, null)
                }
                // Only this branch swallows a failure to start the activity; the other branches
                // let exceptions propagate.
                runCatching { context.startActivity(intent) }
            }
            1 -> {
                // Kind 1 and the default branch add FLAG_ACTIVITY_NEW_TASK, which Android requires
                // when context is not an Activity. Kind 0 does not add it.
                val scheme = Uri.parse("package:${context.packageName}")
                context.startActivity(
                    Intent("android.settings.APPLICATION_DETAILS_SETTINGS", scheme)
                        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK),
                )
            }
            2 -> context.startActivity(
                Intent("android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS")
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK),
            )
            else -> {
                val scheme = Uri.parse("package:${context.packageName}")
                context.startActivity(
                    Intent("android.settings.APPLICATION_DETAILS_SETTINGS", scheme)
                        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK),
                )
            }
        }
    }
}
