/*
 * Builds a sound-level screen. DecibelScreen owns all the meter state and passes it to the meter
 * card and the stats card, so both read the same reading and sample list. Microphone permission is
 * tracked three ways: from the first check, from the request launcher's result and on each resume.
 * Leaving the screen cancels the stored job. Mini shows a value above its label, and levelColor
 * picks a color band for a level.
 */
package app.ui.screens

import android.Manifest
import android.app.Activity
import android.content.pm.PackageManager
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalLifecycleOwner
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import app.ui.screens.ToolCard
import app.ui.theme.cardSpacing
import kotlinx.coroutines.Job

@Composable
fun DecibelScreen() {
        val context = LocalContext.current
        val scope = rememberCoroutineScope()
        // These states are held with remember, so they survive recomposition but start over when
        // the screen leaves and re-enters composition.
        val running = remember { mutableStateOf(false) }
        val decibel = remember { mutableFloatStateOf(0f) }
        // Holds the current sampling job, if there is one, so that onDispose can cancel whatever
        // job is stored here.
        val microphone = remember { mutableStateOf<Job?>(null) }
        val samples = remember { mutableStateListOf<Float>() }
        // This is seeded once from the current grant and is later updated by the launcher result
        // and on each resume.
        val hasPermission = remember {
                mutableStateOf(
                        ContextCompat.checkSelfPermission(
                                context,
                                Manifest.permission.RECORD_AUDIO
                        ) == PackageManager.PERMISSION_GRANTED
                )
        }
        // Only the launcher callback sets this, so the denied state below cannot appear before the
        // user has answered a request at least once.
        val permissionChecked = remember { mutableStateOf(false) }
        val activity = context as? Activity
        // This is true only when three things hold: the permission is not granted, a request has
        // been answered, and the system reports that no rationale should be shown. If the context
        // is not an Activity, let yields null, and null == true makes this false.
        val permanentlyDenied =
                !hasPermission.value &&
                        permissionChecked.value &&
                        activity?.let {
                                !ActivityCompat.shouldShowRequestPermissionRationale(
                                        it,
                                        Manifest.permission.RECORD_AUDIO
                                )
                        } == true
        val permissionLauncher =
                rememberLauncherForActivityResult(
                        contract = ActivityResultContracts.RequestPermission()
                ) { granted: Boolean ->
                        permissionChecked.value = true
                        hasPermission.value = granted
                }

        val lifecycle = LocalLifecycleOwner.current.lifecycle
        // Keyed on the lifecycle, so a new owner removes the old observer and registers a fresh
        // one.
        DisposableEffect(lifecycle) {
                // 切回应用时补拿刚授予的权限
                val resumeObserver = androidx.lifecycle.LifecycleEventObserver { _, event ->
                        if (event == androidx.lifecycle.Lifecycle.Event.ON_RESUME) {
                                val granted =
                                        ContextCompat.checkSelfPermission(
                                                context,
                                                Manifest.permission.RECORD_AUDIO
                                        ) == PackageManager.PERMISSION_GRANTED
                                hasPermission.value = granted
                        }
                }
                lifecycle.addObserver(resumeObserver)
                // Runs when the screen leaves composition. The observer is removed first, then any
                // job is cancelled and running is cleared, so a return does not show a stale
                // running state.
                onDispose {
                        lifecycle.removeObserver(resumeObserver)
                        // 离开页面就停掉麦克风
                        microphone.value?.cancel()
                        microphone.value = null
                        running.value = false
                }
        }

        Column(
                modifier =
                        Modifier.fillMaxWidth().verticalScroll(rememberScrollState())
                                .padding(horizontal = cardSpacing),
                verticalArrangement = Arrangement.Top
        ) {
                Spacer(modifier = Modifier.height(6.dp))
                ToolCard(contentPadding = PaddingValues(22.dp)) {
                                DecibelMeterContent(
                                        scope = scope,
                                        context = context,
                                        running = running,
                                        decibel = decibel,
                                        microphone = microphone,
                                        hasPermission = hasPermission,
                                        samples = samples,
                                        permissionLauncher = permissionLauncher,
                                        permanentlyDenied = permanentlyDenied,
                                )
                }

                Spacer(modifier = Modifier.height(12.dp))
                // DecibelStatsCard gets the same samples list and reading as the meter card, and
                // its result is invoked with this card's content receiver.
                ToolCard(contentPadding = PaddingValues(16.dp)) { DecibelStatsCard(samples, decibel)(this) }

                Spacer(modifier = Modifier.height(10.dp))
                Text(
                        text = "手机麦克风的灵敏度差异较大，数值适合做相对比较，不能当专业声级计使用。",
                        fontSize = 10.5.sp,
                        color = MaterialTheme.colorScheme.onSurfaceVariant
                )
                Spacer(modifier = Modifier.height(26.dp))
        }
}

/**
 * Value sits above label, both centered; the caller supplies the modifier, for example a row
 * weight.
 */
@Composable
fun Mini(label: String, value: String, modifier: Modifier) {
        Column(modifier = modifier, horizontalAlignment = Alignment.CenterHorizontally) {
                Text(text = value, fontSize = 15.sp, fontWeight = FontWeight.Bold)
                Text(
                        text = label,
                        fontSize = 10.sp,
                        color = MaterialTheme.colorScheme.onSurfaceVariant
                )
        }
}

/**
 * Picks one of four colors by upper-exclusive bands: below 45, 45 to under 65, 65 to under 80, and
 * 80 or more. For example, 65f falls in the third band.
 */
fun levelColor(decibel: Float): Color =
        when {
                decibel < 45f -> Color(0xFF3DDC97)
                decibel < 65f -> Color(0xFFFFC46B)
                decibel < 80f -> Color(0xFFFF9F6B)
                else -> Color(0xFFFF7A90)
        }
