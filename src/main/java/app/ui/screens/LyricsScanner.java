package app.ui.screens;

import android.content.Context;

import com.dalvanix.wanxiang.core.Lyrics;
import com.dalvanix.wanxiang.data.AppData;

/**
 * Coroutine body that scans the lyric folder named in AppData and yields scanTree's result.
 */
public final class LyricsScanner extends A1.j_2 implements H1.e_2 {
    public final Context context;
    public final AppData appData;

    @Override
    public final Object invokeSuspend(Object obj) {
        z1.a_2 suspended = z1.a_2.COROUTINE_SUSPENDED;
        n2.l_2.J(obj);
        Lyrics lyrics = Lyrics.INSTANCE;
        Context context = this.context;
        // The folder is read from appData when the body runs, not when the task is created, so the
        // value current at that moment is used.
        String lyricTree = this.appData.getLyricTree();
        return lyrics.scanTree(context, lyricTree);
    }

    public LyricsScanner(Context context, AppData appData, y1.d_2 continuation) {
        super(2, continuation);
        this.context = context;
        this.appData = appData;
    }

    @Override
    public final y1.d_2 create(Object obj, y1.d_2 continuation) {
        Context context = this.context;
        return new LyricsScanner(context, this.appData, continuation);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        y1.d_2 animatePressedScale = (y1.d_2) obj2;
        LyricsScanner rememberMusicServer = (LyricsScanner) create((R1.B_2) obj, animatePressedScale);
        u1.x_2 unit = u1.x_2.a;
        Object invokeSuspend = rememberMusicServer.invokeSuspend(unit);
        return invokeSuspend;
    }
}
