/*
 * Draws a ring-shaped progress indicator. setProgress clamps the value and asks for a redraw;
 * onDraw then paints a light-gray full ring with a primary-colour arc over it. The ring's
 * thickness follows the view's smaller side.
 */
package apps.corbelbiz.farmers_app;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import androidx.core.content.ContextCompat;

/**
 * A ring that fills clockwise from the top as the progress goes from 0 to 100.
 */
public class RoundProgressBar extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private int progress;

    public RoundProgressBar(Context context) {
        this(context, null);
    }

    public RoundProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
    }

    public void setProgress(int progress) {
        // Out-of-range values are clamped, so 150 becomes 100 and -5 becomes 0.
        this.progress = Math.max(0, Math.min(100, progress));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The stroke is one eighth of the smaller side; a 200x160 view gets a stroke of 20.
        float stroke = Math.min(getWidth(), getHeight()) / 8f;
        paint.setStrokeWidth(stroke);
        // A stroke is centred on its path, so the oval is inset by half the stroke to keep the
        // ring inside the view.
        oval.set(stroke / 2, stroke / 2, getWidth() - stroke / 2, getHeight() - stroke / 2);
        paint.setColor(Color.LTGRAY);
        canvas.drawOval(oval, paint);
        paint.setColor(ContextCompat.getColor(getContext(), R.color.colorPrimary));
        // -90 degrees starts the arc at the top. The sweep is progress times 3.6 degrees, so 25
        // gives 90 degrees, a clockwise quarter. Dividing by 100f keeps the fraction, so a
        // progress of 1 sweeps 3.6 degrees rather than 3.
        canvas.drawArc(oval, -90, progress * 360 / 100f, false, paint);
    }
}
