/*
 * Composable lambda drawing the auto-mirrored back arrow, with "返回" as its accessibility
 * description.
 */
package app.social.ui

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable

internal val MomentsArrowBackIconLambda: @Composable () -> Unit = {
    Icon(Icons.AutoMirrored.Filled.ArrowBack, "返回")
}
