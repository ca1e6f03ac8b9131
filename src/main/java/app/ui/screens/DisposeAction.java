/*
 * Dispose handler for a Compose disposable effect that stops playback when the effect leaves
 * composition.
 */
package app.ui.screens;

import androidx.compose.runtime.DisposableEffectResult;

public final class DisposeAction implements DisposableEffectResult {
    public final int kind;

    public DisposeAction(int i) {
        this.kind = i;
    }

    @Override
    public final void dispose() {
        // Every value of kind, 0 or any other, ends in the same stopPlayback call.
        switch (this.kind) {
            case 0:
                PlaybackStateKt.stopPlayback();
                return;
            default:
                PlaybackStateKt.stopPlayback();
                return;
        }
    }
}
