package app.compose

import androidx.activity.result.ActivityResultLauncher

/**
 * A launcher for a system picker or permission request, kept untyped so one holder can be handed
 * the MIME list, the permission name or null that its variant needs; a typed launcher is passed
 * in as `launcher as ClickAction`.
 */
typealias ClickAction = ActivityResultLauncher<Any?>
