/*
 * Coroutine body that decodes a wallpaper's thumbnail from the app's assets. When that yields no
 * bitmap, it falls back to ThemeKt.loadAssetBitmap for the same id. The thumbnail is read with
 * fixed decode options and the stream is closed whether decoding succeeds or fails. The body never
 * suspends, so the bitmap is returned directly.
 */
package app.ui.theme;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.io.CloseableKt;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.InputStream;
import java.util.List;

public final class WallpaperThumbnailLoader extends SuspendLambda implements Function2<CoroutineScope, Continuation<? super Bitmap>, Object> {
    public final Context $context;
    public final String $wallpaperId;

    public WallpaperThumbnailLoader(Context context, String str, Continuation continuation) {
        super(2, continuation);
        this.$context = context;
        this.$wallpaperId = str;
    }

    @Override
    public final Continuation create(Object obj, Continuation completion) {
        return new WallpaperThumbnailLoader(this.$context, this.$wallpaperId, completion);
    }

    @Override
    public final Object invoke(CoroutineScope coroutineScope, Continuation<? super Bitmap> continuation) {
        return ((WallpaperThumbnailLoader) create(coroutineScope, continuation)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        String wallpaperId = this.$wallpaperId;
        Context context = this.$context;
        ResultKt.throwOnFailure(result);
        List wallpapers = ThemeKt.getWallpaperInfos();
        Bitmap bitmap = null;
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            // ARGB_8888 uses four bytes per pixel; a 200 by 100 thumbnail takes 80,000 bytes.
            options.inPreferredConfig = Bitmap.Config.ARGB_8888;
            // Density scaling is off, so the bitmap keeps the asset's own pixel size.
            options.inScaled = false;
            // For an id of abc the asset path is wallpapers/thumb/abc.webp; a missing asset throws
            // and ends in the fallback.
            InputStream stream = context.getAssets().open("wallpapers/thumb/" + wallpaperId + ".webp");
            Bitmap decoded;
            try {
                decoded = BitmapFactory.decodeStream(stream, null, options);
            } catch (Throwable e) {
                // closeFinally closes the stream and keeps the decode error as primary, then the
                // rethrow reaches the outer catch.
                CloseableKt.closeFinally(stream, e);
                throw e;
            }
            CloseableKt.closeFinally(stream, null);
            bitmap = decoded;
        } catch (Throwable e) {
            // Any failure falls back to the full wallpaper below.
        }
        // decodeStream can return null without throwing when the data cannot be decoded, so null
        // also takes the full-wallpaper fallback.
        return bitmap == null ? ThemeKt.loadAssetBitmap(context, wallpaperId) : bitmap;
    }
}
