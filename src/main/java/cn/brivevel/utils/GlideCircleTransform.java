/*
 * Plugs BitmapUtil's circle crop into Glide: transform hands each decoded bitmap to
 * getCircularBitmap, and getId gives Glide a fixed key, the class name, so circled results are
 * cached apart from plain ones.
 */
package cn.brivevel.utils;

import android.content.Context;
import android.graphics.Bitmap;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

/**
 * Glide transformation that cuts the image to a circle.
 */
public class GlideCircleTransform extends BitmapTransformation {
    public GlideCircleTransform(Context context) {
        super(context);
    }

    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        return BitmapUtil.getCircularBitmap(toTransform);
    }

    @Override
    public String getId() {
        return getClass().getName();
    }
}
