/*
 * Copies a bitmap into a new one of the same size by painting it through a shader onto a rounded
 * rectangle inset by the margin, then repainting plain rectangles over the halves whose corners
 * should stay square; the area outside the inset stays transparent.
 */
package apps.corbelbiz.farmers_app.lib;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;

import com.squareup.picasso.Transformation;

/**
 * Picasso transformation giving a picture rounded corners (radius in px), inset by margin;
 * top and bottom choose which corners are rounded.
 */
public class RoundCornersTransformation implements Transformation {
    private final int radius, margin;
    private final boolean top, bottom;

    public RoundCornersTransformation(int radius, int margin, boolean top, boolean bottom) {
        this.radius = radius;
        this.margin = margin;
        this.top = top;
        this.bottom = bottom;
    }

    @Override
    public Bitmap transform(Bitmap source) {
        int w = source.getWidth(), h = source.getHeight();
        Bitmap output = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setShader(new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        Canvas canvas = new Canvas(output);
        // mid splits the inset area into a top and a bottom half, so each repaint covers exactly
        // one pair of corners.
        float right = w - margin, low = h - margin, mid = h / 2f;
        canvas.drawRoundRect(new RectF(margin, margin, right, low), radius, radius, paint);
        // square off the corners that stay sharp
        if (!top) canvas.drawRect(margin, margin, right, mid, paint);
        if (!bottom) canvas.drawRect(margin, mid, right, low, paint);
        // The source is recycled because a new bitmap is returned, as Picasso's Transformation
        // contract requires.
        source.recycle();
        return output;
    }

    @Override
    public String key() {
        // The key holds all four settings so Picasso caches each combination separately.
        return "rounded(" + radius + "," + margin + "," + top + "," + bottom + ")";
    }
}
