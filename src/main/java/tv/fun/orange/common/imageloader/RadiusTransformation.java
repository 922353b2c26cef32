/*
 * Draws the source through a bitmap shader into a pooled bitmap of the same size. It first draws a
 * rounded rectangle with the radius from ResourceCache. It then draws a plain rectangle that
 * covers the corners which must stay square. equals, hashCode and the disk key all combine the
 * mode and the config flag, so Glide keeps a separate cache entry for each combination.
 */
package tv.fun.orange.common.imageloader;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.support.annotation.NonNull;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

import java.nio.charset.Charset;
import java.security.MessageDigest;

import tv.fun.orange.common.resource.ResourceCache;

/**
 * Rounds the two corners of one side of the image (IMAGE_RADIUS_TYPE_TOP/RIGHT/BOTTOM/LEFT of
 * ImageLoader) with the app's card radius; the other corners stay square.
 */
public class RadiusTransformation extends BitmapTransformation {
    private static final String ID = "tv.fun.orange.common.imageloader.RadiusTransformation";
    private final int mMode;
    /**
     * False selects ARGB_4444, which halves the bitmap memory compared with ARGB_8888 but stores
     * fewer colour bits.
     */
    private boolean mArgb8888 = true;

    public RadiusTransformation(int mode) {
        mMode = mode;
    }

    public RadiusTransformation setArgb8888(boolean argb8888) {
        mArgb8888 = argb8888;
        return this;
    }

    @Override
    protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
        int w = toTransform.getWidth();
        int h = toTransform.getHeight();
        Bitmap.Config config = mArgb8888 ? Bitmap.Config.ARGB_8888 : Bitmap.Config.ARGB_4444;
        // The size of the incoming bitmap is used; outWidth and outHeight are not consulted.
        Bitmap result = pool.get(w, h, config);
        // Needed so the corner areas left outside the rounded rectangle stay transparent.
        result.setHasAlpha(true);
        float r = ResourceCache.getRoundCornerRadius();
        Canvas canvas = new Canvas(result);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setShader(new BitmapShader(toTransform, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        canvas.drawRoundRect(new RectF(0, 0, w, h), r, r, paint);
        // square off the corners of the other sides
        if (mMode != ImageLoader.IMAGE_RADIUS_TYPE_TOP) {
            if (mMode == ImageLoader.IMAGE_RADIUS_TYPE_BOTTOM) {
                canvas.drawRect(0, 0, w, h - r, paint);
            } else if (mMode == ImageLoader.IMAGE_RADIUS_TYPE_LEFT) {
                canvas.drawRect(r, 0, w, h, paint);
            } else if (mMode == ImageLoader.IMAGE_RADIUS_TYPE_RIGHT) {
                canvas.drawRect(0, 0, w - r, h, paint);
            }
        } else {
            // TOP example: with w=200, h=100 and r=8 this fills (0,8)-(200,100), which squares
            // both bottom corners and leaves the top ones round.
            canvas.drawRect(0, r, w, h, paint);
        }
        return result;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof RadiusTransformation && ((RadiusTransformation) o).mMode == mMode
                && ((RadiusTransformation) o).mArgb8888 == mArgb8888;
    }

    @Override
    public int hashCode() {
        return (ID + mMode + mArgb8888).hashCode();
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        messageDigest.update((ID + mMode + mArgb8888).getBytes(Charset.forName("UTF-8")));
    }
}
