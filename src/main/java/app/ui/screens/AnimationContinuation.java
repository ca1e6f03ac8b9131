/*
 * Continuation frame for shake, keeping an Animatable and an Iterator between suspensions.
 * Resuming it re-enters shake with this frame.
 */
package app.ui.screens;

import androidx.compose.animation.core.Animatable;

import java.util.Iterator;

public final class AnimationContinuation extends kotlin.coroutines.jvm.internal.ContinuationImpl {
    public Animatable animatable;
    public Iterator iterator;
    public Object result;
    public int labelBits;

    public AnimationContinuation(kotlin.coroutines.Continuation monthlyCalendarScaffold) {
        super(monthlyCalendarScaffold);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // Sets the sign bit on the label before shake is re-entered with this frame.
        this.labelBits |= Integer.MIN_VALUE;
        return LockScreenKtKt.shake(null, this);
    }
}
