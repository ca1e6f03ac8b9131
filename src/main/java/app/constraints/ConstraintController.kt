package app.constraints

import androidx.work.impl.constraints.trackers.ConstraintTracker
import androidx.work.impl.model.WorkSpec

/**
 * Each subclass pairs one tracker with the WorkSpec check and value test that tracker feeds.
 */
internal abstract class ConstraintController(
    val tracker: ConstraintTracker<*>,
) {

    abstract fun getPriority(): Int

    abstract fun appliesTo(spec: WorkSpec): Boolean

    /** Returns true while [value] leaves the constraint unmet. */
    abstract fun isSatisfied(value: Any): Boolean

}
