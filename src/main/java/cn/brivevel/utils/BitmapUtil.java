/*
 * Cuts the centre of a bitmap into a circle on a new square bitmap.
 */
package cn.brivevel.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Shader;

public class BitmapUtil {
    /**
     * A new square bitmap holding the source's centre cut to a circle.
     */
    public static Bitmap getCircularBitmap(Bitmap source) {
        int size = Math.min(source.getWidth(), source.getHeight());
        Bitmap result = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        BitmapShader shader = new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        Canvas canvas = new Canvas(result);
        // Shifts drawing so the source's centre lands on the result's centre: for a 100x60 source,
        // size is 60 and the shift is (-20, 0), so the circle drawn at (50, 30) with radius 30
        // fills the 60x60 result.
        canvas.translate(-(source.getWidth() - size) / 2f, -(source.getHeight() - size) / 2f);
        paint.setShader(shader);
        canvas.drawCircle(source.getWidth() / 2f, source.getHeight() / 2f, size / 2f, paint);
        return result;
    }
}
