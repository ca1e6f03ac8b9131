package app.constraints;

import app.channels.ChannelImpl;
import app.channels.OutputChannel;
import app.work.constraints.ConstraintState;
import app.work.constraints.Constrained;
import app.work.constraints.Unconstrained;

/**
 * Checks each value against a [ConstraintController] and sends the resulting constraint state
 * to an [OutputChannel].
 */
public final class ConditionalEmitter {
    /**
     * Only the priority of this controller is used, and only when a value satisfies it.
     */
    public final ConstraintController selector;
    public final OutputChannel output;

    public ConditionalEmitter(ConstraintController selector, OutputChannel output) {
        this.selector = selector;
        this.output = output;
    }

    /**
     * A satisfied value yields a new Constrained carrying the selector's priority; any other value
     * yields the shared Unconstrained instance.
     */
    public final void emit(Object value) {
        ConstraintController selector = this.selector;
        ConstraintState state = selector.isSatisfied(value)
                ? new Constrained(selector.getPriority())
                : Unconstrained.INSTANCE;
        // The output must be a ChannelImpl, or this cast throws ClassCastException.
        ChannelImpl channel = (ChannelImpl) this.output;
        channel.offer(state);
    }
}
