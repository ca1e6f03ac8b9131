/*
 * Blocks work that requires a non-roaming network until the tracked NetworkState reports it
 * connected and not roaming; the priority is fixed at 7.
 */
package app.constraints

import androidx.work.Logger
import androidx.work.NetworkType
import androidx.work.impl.constraints.NetworkState
import androidx.work.impl.constraints.trackers.ConstraintTracker
import androidx.work.impl.model.WorkSpec

internal class NetworkNotRoamingController(
    tracker: ConstraintTracker<NetworkState>,
) : ConstraintController(tracker) {

    private val priority = 7


    companion object {
        private val TAG = Logger.tagWithPrefix("NetworkNotRoamingCtrlr")
    }

    override fun getPriority(): Int = priority

    override fun appliesTo(spec: WorkSpec): Boolean =
        spec.constraints.requiredNetworkType == NetworkType.NOT_ROAMING

    override fun isSatisfied(value: Any): Boolean {
        val state = value as NetworkState
        // True means unmet: being offline, or connected while roaming, keeps the work waiting.
        return !state.isConnected || !state.isNotRoaming
    }

}
