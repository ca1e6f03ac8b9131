package app.constraints

import androidx.work.impl.constraints.trackers.f_2
import androidx.work.impl.model.WorkSpec
import androidx.work.v_2
import app.work.constraints.ConstraintsState

internal class NetworkNotRoamingController(
    tracker: f_2<ConstraintsState>,
) : ConstraintController(tracker) {

    private val priority = 7


    companion object {
        private val TAG = v_2.f("NetworkNotRoamingCtrlr")
    }

    override fun getPriority(): Int = priority

    override fun appliesTo(spec: WorkSpec): Boolean =
        spec.constraints.a == 4

    /**
     * Returns false only while connected and not roaming. A disconnected state gives true even
     * when isNotRoaming is set.
     */
    override fun isSatisfied(value: Any): Boolean {
        val state = value as ConstraintsState
        return !state.isConnected || !state.isNotRoaming
    }

}
