package app.constraints

import androidx.work.impl.constraints.trackers.f_2
import androidx.work.impl.model.WorkSpec
import androidx.work.v_2
import app.work.constraints.ConstraintsState

internal class NetworkMeteredController(
    tracker: f_2<ConstraintsState>,
) : ConstraintController(tracker) {

    private val priority = 7

    companion object {
        private val TAG = v_2.f("NetworkMeteredCtrlr")
    }


    override fun getPriority(): Int = priority

    override fun appliesTo(spec: WorkSpec): Boolean =
        spec.constraints.a == 5

    /**
     * Returns false only while connected to a metered network. Being disconnected or unmetered
     * both give true.
     */
    override fun isSatisfied(value: Any): Boolean {
        val state = value as ConstraintsState
        return !state.isConnected || !state.isMetered
    }

}
