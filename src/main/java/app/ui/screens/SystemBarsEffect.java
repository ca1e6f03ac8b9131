/*
 * Dispose handler that, when its effect leaves composition, sets the icon appearance of the status
 * and navigation bars on the hosting window from a stored flag. It does nothing if the view's
 * context is not an Activity or the Activity has no window.
 */
package app.ui.screens;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.view.View;
import android.view.Window;

import androidx.compose.runtime.DisposableEffectResult;
import androidx.core.view.WindowCompat;
import androidx.core.view.WindowInsetsControllerCompat;

public final class SystemBarsEffect implements DisposableEffectResult {
    public final View view;
    public final boolean invertAppearance;

    public SystemBarsEffect(View view, boolean z) {
        this.view = view;
        this.invertAppearance = z;
    }

    @Override
    public final void dispose() {
        View view = this.view;
        Context context = view.getContext();
        Activity scopedItem = null;
        // Only a direct Activity context is recognised. A wrapped context fails the instanceof
        // test, and the method returns without any change.
        if (context instanceof Activity) {
            scopedItem = (Activity) context;
        }
        Activity activity = scopedItem;
        if (activity != null) {
            Window window = activity.getWindow();
            if (window != null) {
                // Restore the system bar icon appearance.
                WindowInsetsControllerCompat controller = WindowCompat.getInsetsController(window, view);
                boolean darkIcons = !this.invertAppearance;
                controller.setAppearanceLightStatusBars(darkIcons);
                controller.setAppearanceLightNavigationBars(darkIcons);
            }
        }
    }
}
