package app.ui.theme;

import androidx.compose.ui.unit.DpKt;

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
        DpKt.getDp(4);
        // Fields hold the raw float inside Dp; 8, 12 and 24 are all multiples of 4.
        smallSpacing = DpKt.getDp(8);
        mediumSpacing = DpKt.getDp(12);
        DpKt.getDp(16);
        largeSpacing = DpKt.getDp(24);
        DpKt.getDp(32);
    }
}
