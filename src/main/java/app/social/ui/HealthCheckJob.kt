/*
 * Runs as a coroutine body. It makes one blocking HTTP GET to the health path and writes the
 * outcome into a Compose state.
 */
package app.social.ui

import androidx.compose.runtime.MutableState
import com.dalvanix.wanxiang.data.social.Api
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.CoroutineScope
import okhttp3.OkHttpClient
import okhttp3.Request

// Probes the server health endpoint; stores "ok" for a 2xx answer, otherwise "bad".
internal class HealthCheckJob(
    val statusState: MutableState<String>,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(p1: CoroutineScope) {
        // Any exception, such as a timeout or a failed connection, ends in getOrDefault and yields
        // bad.
        statusState.value = runCatching {
            // A new client is built on every run, with a 3 s connect limit and a 5 s read limit.
            val client = OkHttpClient.Builder()
                .connectTimeout(3L, TimeUnit.SECONDS)
                .readTimeout(5L, TimeUnit.SECONDS)
                .build()
            val request = Request.Builder().url(Api.base + "/api/health").build()
            // use closes the response. A 204 gives ok, a 503 gives bad.
            client.newCall(request).execute().use { r ->
                if (r.code in 200..299) "ok" else "bad"
            }
        }.getOrDefault("bad")
    }
}
