/*
 * Handles the result of a picker or permission request and launches a send in scope. Mode 0 sends
 * an image from a Uri, mode 1 sends the last known location once permission is granted, and any
 * other mode sends a file from a Uri.
 */
package app.social.ui

import android.content.Context
import android.location.LocationManager
import android.net.Uri
import com.dalvanix.wanxiang.data.social.Social
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class LocationPermissionCallback(private val mode: Int, private val context: Context, private val scope: CoroutineScope, private val fileName: String) : Function1<Any?, Unit> {
    override fun invoke(uri: Any?) {
        when (mode) {
            // A null or non-Uri result, such as a cancelled pick, does nothing.
            0 -> (uri as? Uri)?.let { scope.launch { sendImageCoroutine(context, it, fileName) } }
            // Any exception during the lookup, such as a SecurityException, ends in the 定位不可用
            // toast.
            1 -> if (!(uri as Boolean)) Social.toast("需要定位权限才能发位置") else try {
            val manager = context.getSystemService(Context.LOCATION_SERVICE) as LocationManager
            // The GPS fix is used first. The network provider is tried only when GPS has none.
            val location = manager.getLastKnownLocation(LocationManager.GPS_PROVIDER) ?: manager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER)
            if (location == null) Social.toast("暂时拿不到位置，稍后再试") else scope.launch { sendLocationCoroutine(fileName, location) }
        } catch (_: Exception) { Social.toast("定位不可用") }
            else -> (uri as? Uri)?.let { scope.launch { SendFileAction(context, it, fileName) } }
        }
    }
}
