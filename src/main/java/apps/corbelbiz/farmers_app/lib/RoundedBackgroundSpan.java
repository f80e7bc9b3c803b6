/*
 * Replaces a run of text with the same text drawn over a filled rounded rectangle whose colour
 * comes from resources.
 */
package apps.corbelbiz.farmers_app.lib;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.style.ReplacementSpan;

import androidx.core.content.ContextCompat;

import apps.corbelbiz.farmers_app.R;

/**
 * Draws its text on a rounded background, like a name tag.
 */
public class RoundedBackgroundSpan extends ReplacementSpan {
    private final int background;
    private final float radius;

    public RoundedBackgroundSpan(Context context) {
        background = ContextCompat.getColor(context, R.color.name_tag_background);
        // Six density-independent pixels turned into pixels, e.g. 12 px at density 2.
        radius = 6 * context.getResources().getDisplayMetrics().density;
    }

    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
        // Only the text width is returned and fm is left alone, so the line keeps its normal
        // height.
        return Math.round(paint.measureText(text, start, end));
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
        // The paint is shared with the rest of the text, so its colour is saved here and put back
        // before the text is drawn.
        int color = paint.getColor();
        paint.setColor(background);
        canvas.drawRoundRect(new RectF(x, top, x + paint.measureText(text, start, end), bottom), radius, radius, paint);
        paint.setColor(color);
        canvas.drawText(text, start, end, x, y, paint);
    }
}
