/*
 * Turns off the system's contrast enforcement on the navigation bar of a given window.
 */
package app.ui.screens;

import android.view.Window;

public abstract class WindowUtils {
    public static void disableNavBarContrastEnforcement(Window window) {
        window.setNavigationBarContrastEnforced(false);
    }
}
