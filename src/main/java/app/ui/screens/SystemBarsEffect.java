package app.ui.screens;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.view.View;
import android.view.Window;

import androidx.compose.runtime.DisposableEffectResult;

/**
 * When the effect leaves composition, sets the system bar icon appearance on the window of the
 * hosting activity.
 */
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
        // Only a context that is itself an Activity matches. Any other context, including one that
        // wraps an activity, leaves the bars unchanged.
        if (context instanceof Activity) {
            scopedItem = (Activity) context;
        }
        Activity activity = scopedItem;
        if (activity != null) {
            Window window = activity.getWindow();
            if (window != null) {
                if (Build.VERSION.SDK_INT >= 30) {
                    new androidx.core.view.C_2(view, 13).i = view;
                }
                // Restore the system bar icon appearance.
                n2.l_2 controller;
                // API level 30 and later use a different controller class for the same two calls.
                if (Build.VERSION.SDK_INT >= 30) {
                    controller = new androidx.core.view.I0_2(window);
                } else {
                    controller = new androidx.core.view.H0(window);
                }
                // Both controller calls get the same flag, the inverse of invertAppearance.
                boolean darkIcons = !this.invertAppearance;
                controller.C(darkIcons);
                controller.B(darkIcons);
            }
        }
    }
}
