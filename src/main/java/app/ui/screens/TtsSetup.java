/*
 * Coroutine body that prepares text-to-speech. It reads the saved speech rate and applies it to
 * Tts, then asks Tts to ensure setup with a callback built over readyState, and finally writes the
 * current ready flag into readyState. invoke makes a fresh instance for the caller's continuation,
 * runs the body with Unit and returns Unit.
 */
package app.ui.screens;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.compose.runtime.MutableState;

import com.dalvanix.wanxiang.core.Tts;

import java.util.List;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;

public final class TtsSetup extends SuspendLambda implements Function2<Object, Object, Object> {
    public final SharedPreferences preferences;
    public final Context context;
    public final MutableState readyState;

    @Override
    public final Object invokeSuspend(Object obj) {
        CoroutineSingletons suspended = CoroutineSingletons.COROUTINE_SUSPENDED;
        ResultKt.throwOnFailure(obj);
        // The rate is read under the key wx_reader_rate and defaults to 1.0 when nothing has been
        // saved.
        float f = this.preferences.getFloat("wx_reader_rate", 1.0f);
        Tts tts = Tts.INSTANCE;
        // updateRate is called before ensure, so the saved rate is already applied when setup is
        // requested.
        tts.updateRate(f);
        MutableState mutableState = this.readyState;
        StateUpdateAction booleanAction = new StateUpdateAction(mutableState, 19);
        tts.ensure(this.context, booleanAction);
        Boolean readyValue = Boolean.valueOf(tts.getReady());
        // Value is not used.
        List rateOptions = ReaderKt.rateOptions;
        // The value written is getReady as read just after ensure returns.
        mutableState.setValue(readyValue);
        return Unit.INSTANCE;
    }

    public TtsSetup(SharedPreferences sharedPreferences, Context context, MutableState mutableState, Continuation continuation) {
        super(2, continuation);
        this.preferences = sharedPreferences;
        this.context = context;
        this.readyState = mutableState;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        SharedPreferences sharedPreferences = this.preferences;
        Context context = this.context;
        MutableState mutableState = this.readyState;
        return new TtsSetup(sharedPreferences, context, mutableState, continuation);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        Continuation sheetDragger = (Continuation) obj2;
        TtsSetup popBackTarget = (TtsSetup) create((CoroutineScope) obj, sheetDragger);
        Unit unit = Unit.INSTANCE;
        popBackTarget.invokeSuspend(unit);
        return unit;
    }
}
