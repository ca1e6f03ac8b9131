package app.work.constraints

import androidx.work.impl.constraints.ConstraintsState
import kotlinx.coroutines.flow.FlowCollector

/**
 * With empty values the default is emitted; earlier non-default entries win.
 */
class ConstraintsEmitter(private val collector: FlowCollector<ConstraintsState>, private val values: Array<ConstraintsState>) {
    // Emits the first state that differs from the default, or the default when all match it.
    suspend fun run() {
        collector.emit(values.firstOrNull { it != ConstraintsState.ConstraintsMet } ?: ConstraintsState.ConstraintsMet)
    }
}
