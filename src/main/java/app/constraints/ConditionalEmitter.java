package app.constraints;

import androidx.work.impl.constraints.ConstraintListener;
import androidx.work.impl.constraints.ConstraintsState;
import kotlinx.coroutines.channels.ProducerScope;
import kotlinx.coroutines.channels.SendChannel;

/**
 * Checks each value against a [ConstraintController] and sends the resulting constraint state
 * to a [ProducerScope].
 */
public final class ConditionalEmitter implements ConstraintListener<Object> {
    /**
     * Only the priority of this controller is used, and only when a value satisfies it.
     */
    public final ConstraintController selector;
    public final ProducerScope output;

    public ConditionalEmitter(ConstraintController selector, ProducerScope output) {
        this.selector = selector;
        this.output = output;
    }

    /**
     * A satisfied value yields a new ConstraintsNotMet carrying the selector's priority; any other
     * value yields the shared ConstraintsMet instance.
     */
    @Override
    public final void onConstraintChanged(Object value) {
        ConstraintController selector = this.selector;
        ConstraintsState state = selector.isSatisfied(value)
                ? new ConstraintsState.ConstraintsNotMet(selector.getPriority())
                : ConstraintsState.ConstraintsMet.INSTANCE;
        SendChannel channel = (SendChannel) this.output;
        channel.offer(state);
    }
}
