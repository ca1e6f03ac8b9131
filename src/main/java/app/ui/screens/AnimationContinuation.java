package app.ui.screens;

import androidx.compose.animation.core.Animatable;

import java.util.Iterator;

/**
 * Continuation for LockScreenKt.shakeAnimation. It keeps the animation's locals alive between
 * suspension points.
 */
public final class AnimationContinuation extends A1.c_2 {
    public Animatable animatable;
    public Iterator iterator;
    public Object result;
    public int labelBits;

    public AnimationContinuation(y1.d_2 monthlyCalendarScaffold) {
        super(monthlyCalendarScaffold);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // Setting the sign bit marks this call as a resume, so shakeAnimation continues with this
        // object instead of starting over.
        this.labelBits |= Integer.MIN_VALUE;
        return LockScreenKt.shakeAnimation(null, this);
    }
}
