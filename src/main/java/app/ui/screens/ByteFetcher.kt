/*
 * Wraps one URL and downloads its bytes through Http.getBytes whenever fetch is called.
 */
package app.ui.screens

import com.dalvanix.wanxiang.core.Http

internal class ByteFetcher(private val url: String) {

    suspend fun fetch(): Result<ByteArray> = Http.getBytes(url)
}
