/*
 * Click action that passes url to the callback; only mode 2 first turns it into Api.fileUrl(url).
 */
package app.ui.actions

import com.dalvanix.wanxiang.data.social.Api

class StringCallbackAction(
    private val callback: (String) -> Unit,
    private val url: String,
    private val mode: Int,
) : () -> Unit {
    override fun invoke() {
        when (mode) {
            0 -> callback(url)
            1 -> callback(url)
            2 -> callback(Api.fileUrl(url))
            else -> callback(url)
        }
    }
}
