package app.ui.screens;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.compose.runtime.MutableState;

import com.dalvanix.wanxiang.core.Tts;

import java.util.List;

/**
 * Coroutine body that applies the saved speech rate, prepares the TTS engine and publishes its
 * ready flag.
 */
public final class TtsSetup extends A1.j_2 implements H1.e_2 {
    public final SharedPreferences preferences;
    public final Context context;
    public final MutableState readyState;

    @Override
    public final Object invokeSuspend(Object obj) {
        z1.a_2 suspended = z1.a_2.COROUTINE_SUSPENDED;
        n2.l_2.J(obj);
        // If the preference is missing, the rate falls back to 1.0.
        float f = this.preferences.getFloat("wx_reader_rate", 1.0f);
        Tts tts = Tts.INSTANCE;
        tts.updateRate(f);
        MutableState mutableState = this.readyState;
        // readyState is written twice: once through the action handed to ensure, and once directly
        // below with getReady's value right after ensure returns.
        StateUpdateAction booleanAction = new StateUpdateAction(mutableState, 19);
        tts.ensure(this.context, booleanAction);
        Boolean readyValue = Boolean.valueOf(tts.getReady());
        // Value is not used.
        List rateOptions = ReaderKt.rateOptions;
        mutableState.setValue(readyValue);
        return u1.x_2.a;
    }

    public TtsSetup(SharedPreferences sharedPreferences, Context context, MutableState mutableState, y1.d_2 continuation) {
        super(2, continuation);
        this.preferences = sharedPreferences;
        this.context = context;
        this.readyState = mutableState;
    }

    @Override
    public final y1.d_2 create(Object obj, y1.d_2 continuation) {
        SharedPreferences sharedPreferences = this.preferences;
        Context context = this.context;
        MutableState mutableState = this.readyState;
        return new TtsSetup(sharedPreferences, context, mutableState, continuation);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        y1.d_2 sheetDragger = (y1.d_2) obj2;
        TtsSetup popBackTarget = (TtsSetup) create((R1.B_2) obj, sheetDragger);
        u1.x_2 unit = u1.x_2.a;
        popBackTarget.invokeSuspend(unit);
        return unit;
    }
}
