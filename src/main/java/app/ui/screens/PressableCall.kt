package app.ui.screens

import androidx.compose.ui.Modifier
import app.ui.avatar.pressable as pressableExt

/** Call form of the kit's `Modifier.pressable`, as the decompiled cards write it. */
@androidx.compose.runtime.Composable
fun pressable(modifier: Modifier, onClick: () -> Unit): Modifier = modifier.pressableExt(onClick = onClick)
