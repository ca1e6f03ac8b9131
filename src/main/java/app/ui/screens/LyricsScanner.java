/*
 * Coroutine body that scans for lyrics under the lyric tree stored in AppData, using the given
 * Context, and returns what scanTree returns. invoke creates a fresh instance for the caller's
 * continuation and runs it with Unit. Since the body does not suspend, the scan result is returned
 * straight from invoke.
 */
package app.ui.screens;

import android.content.Context;

import com.dalvanix.wanxiang.core.Lyrics;
import com.dalvanix.wanxiang.data.AppData;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;

public final class LyricsScanner extends SuspendLambda implements Function2<Object, Object, Object> {
    public final Context context;
    public final AppData appData;

    @Override
    public final Object invokeSuspend(Object obj) {
        CoroutineSingletons suspended = CoroutineSingletons.COROUTINE_SUSPENDED;
        // A failed resume value is rethrown before scanTree runs.
        ResultKt.throwOnFailure(obj);
        Lyrics lyrics = Lyrics.INSTANCE;
        Context context = this.context;
        // The tree is read when the body runs, not when the instance is built.
        String lyricTree = this.appData.getLyricTree();
        return lyrics.scanTree(context, lyricTree);
    }

    public LyricsScanner(Context context, AppData appData, Continuation continuation) {
        super(2, continuation);
        this.context = context;
        this.appData = appData;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        Context context = this.context;
        // create shares the same context and appData with the new instance.
        return new LyricsScanner(context, this.appData, continuation);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        Continuation animatePressedScale = (Continuation) obj2;
        LyricsScanner rememberMusicServer = (LyricsScanner) create((CoroutineScope) obj, animatePressedScale);
        Unit unit = Unit.INSTANCE;
        Object invokeSuspend = rememberMusicServer.invokeSuspend(unit);
        return invokeSuspend;
    }
}
