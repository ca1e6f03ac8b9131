/*
 * Adapts one of five tracker-backed work constraints, chosen by a kind code, to the
 * ConstraintController contract. The kind decides which WorkSpec requirement the controller
 * applies to, how each tracker value is read and which priority it reports. Boolean trackers
 * report the condition as met with true, so their result is negated; the two network kinds inspect
 * a NetworkState instead.
 */
package app.constraints

import android.os.Build
import androidx.work.NetworkType
import androidx.work.impl.constraints.NetworkState
import androidx.work.impl.constraints.trackers.BatteryNotLowTracker
import androidx.work.impl.constraints.trackers.ConstraintTracker
import androidx.work.impl.model.WorkSpec

internal class FlexibleConstraintController private constructor(
    tracker: ConstraintTracker<*>,
    val kind: Int,
    private val priority: Int,
) : ConstraintController(tracker) {

    /** Tracker emits [Boolean], or [NetworkState] for the network kinds. */
    constructor(tracker: ConstraintTracker<*>, kind: Int) : this(
        tracker,
        kind,
        when (kind) {
            // Priority example: RULE_STORAGE_NOT_LOW gives 9, while RULE_CHARGING falls through to
            // else and gives 6; the battery constructor bypasses this table with 5.
            RULE_NETWORK_CONNECTED -> 7
            RULE_NETWORK_UNMETERED -> 7
            RULE_STORAGE_NOT_LOW -> 9
            else -> 6
        },
    )

    /** Tracker emits [Boolean]. */
    constructor(tracker: BatteryNotLowTracker) : this(
        tracker,
        RULE_BATTERY_NOT_LOW,
        5,
    )

    override fun getPriority(): Int = priority

    override fun appliesTo(spec: WorkSpec): Boolean =
        when (kind) {
            RULE_CHARGING -> spec.constraints.requiresCharging()
            RULE_BATTERY_NOT_LOW -> spec.constraints.requiresBatteryNotLow()
            RULE_NETWORK_CONNECTED -> spec.constraints.requiredNetworkType == NetworkType.CONNECTED
            // TEMPORARILY_UNMETERED also counts, but only on Android R and later.
            RULE_NETWORK_UNMETERED ->
                spec.constraints.requiredNetworkType == NetworkType.UNMETERED ||
                    (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R && spec.constraints.requiredNetworkType == NetworkType.TEMPORARILY_UNMETERED)
            else -> spec.constraints.requiresStorageNotLow()
        }

    /**
     * True means the constraint is still unmet, so the work stays blocked.
     */
    override fun isSatisfied(value: Any): Boolean =
        when (kind) {
            RULE_CHARGING ->
                !(value as Boolean)
            RULE_BATTERY_NOT_LOW ->
                !(value as Boolean)
            RULE_NETWORK_CONNECTED -> {
                val state = (value as NetworkState)
                // A connected but unvalidated network still counts as unmet here.
                !state.isConnected || !state.isValidated
            }
            RULE_NETWORK_UNMETERED -> {
                val state = (value as NetworkState)
                // Connected on a metered network yields true, so unmetered work keeps waiting.
                !state.isConnected || state.isMetered
            }
            else -> !(value as Boolean)
        }

    /**
     * Any kind outside 0–3 takes the else branches, which treat it as a storage-not-low check.
     */
    companion object {
        const val RULE_CHARGING = 0
        const val RULE_BATTERY_NOT_LOW = 1
        const val RULE_NETWORK_CONNECTED = 2
        const val RULE_NETWORK_UNMETERED = 3
        const val RULE_STORAGE_NOT_LOW = 4
    }
}
