package com.easemob.luckymoneyui.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Shader;

import com.squareup.picasso.Transformation;

/**
 * Picasso transformation that crops an avatar to a circle, from the centred square of the image.
 */
public class AvatarTransformation implements Transformation {

    @Override
    public Bitmap transform(Bitmap source) {
        // The shorter side sets the square, centred on the longer one. For example, 300x200 gives
        // size 200, x 50 and y 0.
        int size = Math.min(source.getWidth(), source.getHeight());
        int x = (source.getWidth() - size) / 2;
        int y = (source.getHeight() - size) / 2;
        // createBitmap can return the source itself when the crop covers the whole image, hence
        // the identity check before recycling.
        Bitmap squared = Bitmap.createBitmap(source, x, y, size, size);
        if (squared != source) {
            // Picasso requires the source to be recycled when a new bitmap is returned.
            source.recycle();
        }
        Bitmap circle = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setShader(new BitmapShader(squared, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        float radius = size / 2f;
        new Canvas(circle).drawCircle(radius, radius, radius, paint);
        // The shader has already drawn squared into circle, so squared is no longer needed.
        squared.recycle();
        return circle;
    }

    @Override
    public String key() {
        // Picasso caches by this key, so it must stay the same for the same output.
        return "circle";
    }
}
