/*
 * Keeps the picture's whole transform in one Matrix, with scale tracking the zoom relative to the
 * fitted size. fit resets both to a centred fit whenever the drawable or the view size changes,
 * and on a double tap. Every touch goes to a pinch detector and to a gesture detector for drags
 * and double taps. Each change is applied with post* calls on the matrix and then passed through
 * keepInside, which shifts the picture back before it becomes the image matrix.
 */
package apps.corbelbiz.farmers_app;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * ImageView that fits its picture to the view and lets the user pinch to zoom (1x to 5x), drag the
 * zoomed picture, and double-tap to go back to the fitted size.
 */
public class ZoomageView extends AppCompatImageView {
    /**
     * This is the upper zoom limit relative to the fitted size, so the lower limit of 1 is the
     * fitted picture itself.
     */
    private static final float MAX_SCALE = 5f;
    private final Matrix matrix = new Matrix();
    /**
     * A scale of 1 means fitted; it is reset only in fit.
     */
    private float scale = 1f;
    private final ScaleGestureDetector scaleDetector;
    private final GestureDetector gestureDetector;

    public ZoomageView(Context context) {
        this(context, null);
    }

    public ZoomageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // MATRIX is the scale type that makes ImageView honour setImageMatrix.
        setScaleType(ScaleType.MATRIX);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // The factor is clamped so that scale times factor stays between 1 and MAX_SCALE.
                // At scale 4 a pinch factor of 1.5 becomes min(1.5, 1.25) = 1.25, reaching 5. At
                // scale 1 a factor of 0.8 becomes max(1, 0.8) = 1, so the picture never shrinks
                // below the fit.
                float factor = Math.max(1f / scale, Math.min(detector.getScaleFactor(), MAX_SCALE / scale));
                scale *= factor;
                // Scaling about the pinch focus keeps the point between the fingers in place.
                matrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
                keepInside();
                return true;
            }
        });
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
                // onScroll reports the previous position minus the current one, so negating it
                // moves the picture with the finger.
                matrix.postTranslate(-dx, -dy);
                keepInside();
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                fit();
                return true;
            }
        });
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        fit();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // fit returns early while the width is 0, so the first real size is the one that triggers
        // the fit.
        fit();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        scaleDetector.onTouchEvent(event);
        gestureDetector.onTouchEvent(event);
        // Returning true claims every touch, so both detectors see the whole gesture.
        return true;
    }

    /** Scales the picture to fit the view, centred, and resets the zoom. */
    private void fit() {
        Drawable d = getDrawable();
        // scale is reset even when fit returns early.
        scale = 1f;
        // Without a drawable, a laid-out size or an intrinsic width (a ColorDrawable reports -1),
        // there is nothing to fit.
        if (d == null || getWidth() == 0 || d.getIntrinsicWidth() <= 0) return;
        // CENTER keeps the aspect ratio: a 1000x500 picture in a 400x400 view is scaled by 0.4 to
        // 400x200 and placed 100 down from the top.
        matrix.setRectToRect(new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight()),
                new RectF(0, 0, getWidth(), getHeight()), Matrix.ScaleToFit.CENTER);
        setImageMatrix(matrix);
    }

    /** Moves the picture so it covers the view where it is larger, or is centred where it is not. */
    private void keepInside() {
        Drawable d = getDrawable();
        if (d == null) return;
        RectF r = new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
        // mapRect turns the drawable's bounds into the bounds actually shown on screen.
        matrix.mapRect(r);
        // A picture narrower than the view is centred: width 300 in 400 with left 20 gives dx = 50
        // - 20 = 30. A wider one has its gaps closed: left 30 gives -30, which moves the left edge
        // to 0, and left -500 with right 300 gives 400 - 300 = 100, which moves the right edge to
        // 400.
        float dx = r.width() <= getWidth() ? (getWidth() - r.width()) / 2 - r.left
                : Math.min(0, -r.left) + Math.max(0, getWidth() - r.right);
        float dy = r.height() <= getHeight() ? (getHeight() - r.height()) / 2 - r.top
                : Math.min(0, -r.top) + Math.max(0, getHeight() - r.bottom);
        // This runs after every scale and scroll change, so the matrix set on the view never shows
        // the gaps closed above.
        matrix.postTranslate(dx, dy);
        setImageMatrix(matrix);
    }
}
