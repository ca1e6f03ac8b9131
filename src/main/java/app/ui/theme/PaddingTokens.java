package app.ui.theme;

import androidx.compose.ui.unit.Dp;

/**
 * Centralized padding tokens for consistent spacing throughout the application.
 *
 * Provides named padding values for components and layouts.
 */
public abstract class PaddingTokens {

    /** Medium padding - 12dp. */
    public static final float mediumPadding;

    /** Extra large padding - 26dp. */
    public static final float extraLargePadding;

    static {
        Dp.constructor_impl(8);
        // Each field holds the raw float that Dp wraps, in dp units.
        mediumPadding = Dp.constructor_impl(12);
        Dp.constructor_impl(20);
        extraLargePadding = Dp.constructor_impl(26);
        Dp.constructor_impl(999);
    }
}
