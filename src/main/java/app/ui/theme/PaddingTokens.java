package app.ui.theme;

import androidx.compose.ui.unit.DpKt;

/**
 * Centralized padding tokens for consistent spacing throughout the application.
 *
 * Provides named padding values for components and layouts.
 */
public abstract class PaddingTokens {

    /** Medium padding - 12dp. */
    public static final float mediumPadding;

    /** Large padding - 20dp. */
    public static final float largePadding;

    /** Extra large padding - 26dp. */
    public static final float extraLargePadding;

    static {
        DpKt.getDp(8);
        // Each field holds the raw float that Dp wraps, in dp units.
        mediumPadding = DpKt.getDp(12);
        largePadding = DpKt.getDp(20);
        extraLargePadding = DpKt.getDp(26);
        DpKt.getDp(999);
    }
}
