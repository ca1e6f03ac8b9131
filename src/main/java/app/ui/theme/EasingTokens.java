package app.ui.theme;

import androidx.compose.animation.core.CubicBezierEasing;
import androidx.compose.animation.core.Easing;
import androidx.compose.animation.core.EasingKt;

/**
 * Easing tokens used for animations across the application.
 */
public abstract class EasingTokens {

    /**
     * Emphasized easing.
     * Use for important, emphasized animations that benefit from more dramatic easing.
     */
    public static final CubicBezierEasing standardEasing = new CubicBezierEasing(0.2f, 0.8f, 0.2f, 1f);

    /** Drift easing - slow start and end, used for the wallpaper drift. */
    public static final CubicBezierEasing driftEasing;

    /** Linear easing - used for continuous animations. */
    public static final Easing linearEasing;

    static {
        new CubicBezierEasing(0.4f, 0.0f, 1f, 1f);
        driftEasing = new CubicBezierEasing(0.4f, 0.0f, 0.2f, 1f);
        // Compose's linear easing returns its input fraction unchanged.
        linearEasing = EasingKt.getLinearEasing();
    }
}
