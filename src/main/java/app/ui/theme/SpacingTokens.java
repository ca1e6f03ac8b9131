package app.ui.theme;

import androidx.compose.ui.unit.Dp;

/**
 * Centralized spacing tokens for consistent spacing throughout the application.
 *
 * All values follow a 4dp grid system for visual consistency.
 */
public abstract class SpacingTokens {

    /** Small spacing - 8dp. */
    public static final float smallSpacing;

    /** Medium spacing - 12dp. */
    public static final float mediumSpacing;

    /** Large spacing - 24dp. */
    public static final float largeSpacing;

    static {
        Dp.constructor_impl(4);
        // Fields hold the raw float inside Dp; 8, 12 and 24 are all multiples of 4.
        smallSpacing = Dp.constructor_impl(8);
        mediumSpacing = Dp.constructor_impl(12);
        Dp.constructor_impl(16);
        largeSpacing = Dp.constructor_impl(24);
        Dp.constructor_impl(32);
    }
}
