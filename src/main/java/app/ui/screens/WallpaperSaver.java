package app.ui.screens;

import android.content.Context;
import android.net.Uri;

import com.dalvanix.wanxiang.core.ImageIo;

/**
 * Coroutine body that saves the image behind uri as the wallpaper and yields saveWallpaper's
 * result.
 */
public final class WallpaperSaver extends A1.j_2 implements H1.e_2 {
    public final Context context;
    public final Uri uri;

    @Override
    public final Object invokeSuspend(Object obj) {
        z1.a_2 suspended = z1.a_2.COROUTINE_SUSPENDED;
        n2.l_2.J(obj);
        return ImageIo.INSTANCE.saveWallpaper(this.context, this.uri);
    }

    public WallpaperSaver(Context context, Uri uri, y1.d_2 continuation) {
        super(2, continuation);
        this.context = context;
        this.uri = uri;
    }

    @Override
    public final y1.d_2 create(Object obj, y1.d_2 continuation) {
        Context context = this.context;
        return new WallpaperSaver(context, this.uri, continuation);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        y1.d_2 calendarMonthGrid = (y1.d_2) obj2;
        WallpaperSaver countdownApp = (WallpaperSaver) create((R1.B_2) obj, calendarMonthGrid);
        u1.x_2 unit = u1.x_2.a;
        Object invokeSuspend = countdownApp.invokeSuspend(unit);
        return invokeSuspend;
    }
}
