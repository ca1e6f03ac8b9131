/*
 * Cleanup handler returned from a Compose DisposableEffect, whose behavior is chosen by mode, with
 * first, second and state reinterpreted per mode. In mode 0 they are a Lifecycle, an observer and
 * a holder of a Job; otherwise they are a SharedPreferences, a string used to derive the key, and
 * an integer position. The caller must pair the mode with matching argument types, since dispose
 * casts without checking.
 */
package app.ui.screens;

import android.content.SharedPreferences;

import androidx.compose.runtime.DisposableEffectResult;
import androidx.compose.runtime.MutableState;

import com.dalvanix.wanxiang.core.Tts;

/**
 * DisposableEffect 的清理回调。
 * <p>
 * 模式 0：从生命周期中移除观察者，并取消 State 中持有的任务；
 * 其他模式：把 State 中的计数值（不小于 0）以派生的键写入 SharedPreferences，然后停止 {@link Tts}。
 * </p>
 */
public final class DisposableCleanup implements DisposableEffectResult {
    public final int mode;
    public final Object first;
    public final Object second;
    public final MutableState state;

    public DisposableCleanup(Object first, Object second, MutableState state, int mode) {
        this.mode = mode;
        this.first = first;
        this.second = second;
        this.state = state;
    }

    @Override
    public final void dispose() {
        switch (mode) {
            case 0:
                {
                    ((androidx.lifecycle.Lifecycle) first).removeObserver((androidx.lifecycle.LifecycleObserver) second);
                    kotlinx.coroutines.Job job = (kotlinx.coroutines.Job) state.getValue();
                    // The held job may be null if nothing was started, so only an existing job is
                    // cancelled.
                    if (job != null) {
                        job.cancel(null);
                    }
                    return;
                }
            default:
                {
                    SharedPreferences.Editor editor = ((SharedPreferences) first).edit();
                    String key = ReaderKtKt.ttsPositionKey((String) second);
                    int position = ((Number) state.getValue()).intValue();
                    // Negative positions are clamped, e.g. -3 is stored as 0 while 42 is stored as
                    // 42; apply queues the write without blocking dispose.
                    editor.putInt(key, position < 0 ? 0 : position).apply();
                    Tts tts = Tts.INSTANCE;
                    tts.stop();
                    // The chunk callback is cleared after playback stops, detaching this screen's
                    // handler from the shared Tts instance.
                    tts.setOnChunk(null);
                    return;
                }
        }
    }
}
