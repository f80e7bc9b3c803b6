/*
 * Keeps three things in view coordinates: the rectangle where the bitmap is shown, the matrix that
 * draws it there, and the square frame. Fitting sets all three and centres the largest frame;
 * drags shift the frame and pinches resize it about its centre, both through a clamp that keeps it
 * inside the image. Cropping maps the frame back to bitmap pixels with the fit scale.
 */
package apps.corbelbiz.farmers_app.lib.cropview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

/**
 * Shows a bitmap fitted to the view with a square crop frame over it. Dragging moves the frame and
 * pinching resizes it; the frame always stays inside the image.
 */
public class CropImageView extends View {
    private Bitmap bitmap;
    private final Matrix matrix = new Matrix();
    private final RectF imageRect = new RectF();
    private final RectF frame = new RectF();
    private final Paint shade = new Paint();
    private final Paint border = new Paint();
    private final ScaleGestureDetector scaleDetector;
    /**
     * scale is view pixels per bitmap pixel; lastX and lastY hold the previous touch point for
     * drag deltas.
     */
    private float scale = 1f, lastX, lastY;

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        shade.setColor(0x99000000);
        border.setColor(Color.WHITE);
        border.setStyle(Paint.Style.STROKE);
        border.setStrokeWidth(3);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                float max = Math.min(imageRect.width(), imageRect.height());
                // The side is held between a quarter of the image's shorter shown side and that
                // whole side; for an image shown at 800 × 600 it stays within 150 to 600.
                float side = Math.max(max / 4, Math.min(max, frame.width() * detector.getScaleFactor()));
                float cx = frame.centerX(), cy = frame.centerY();
                frame.set(cx - side / 2, cy - side / 2, cx + side / 2, cy + side / 2);
                // Resizing about the centre can push an edge past the image, so a zero move runs
                // the clamp to pull it back in.
                moveFrame(0, 0);
                return true;
            }
        });
    }

    public void setImageBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        // Fitting waits for a laid-out view; before that, onSizeChanged does it.
        fitImage();
        invalidate();
    }

    /**
     * The part of the original bitmap under the frame.
     */
    public Bitmap getCroppedBitmap() {
        if (frame.isEmpty()) {
            // Before layout the frame is empty, so the image is fitted to its own size, giving
            // scale 1 and a frame over its whole shorter side.
            fitImage(bitmap.getWidth(), bitmap.getHeight());
        }
        // View offsets become bitmap pixels: with scale 0.5, a frame 100 px right of the image's
        // left edge starts at x = 200.
        int x = Math.round((frame.left - imageRect.left) / scale);
        int y = Math.round((frame.top - imageRect.top) / scale);
        // The side is also capped by the room left after x and y, so rounding cannot reach past
        // the bitmap's edge.
        int side = Math.min(Math.round(frame.width() / scale),
                Math.min(bitmap.getWidth() - x, bitmap.getHeight() - y));
        return Bitmap.createBitmap(bitmap, x, y, side, side);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Any size change refits the image and recentres the frame, dropping where the user had
        // placed it.
        fitImage();
    }

    private void fitImage() {
        if (bitmap != null && getWidth() > 0 && getHeight() > 0) {
            fitImage(getWidth(), getHeight());
        }
    }

    private void fitImage(int w, int h) {
        // The smaller ratio fits the whole bitmap: a 2000 × 1000 bitmap in a 1080 × 1920 view gets
        // scale 0.54, is shown at 1080 × 540 and starts 690 px from the top.
        scale = Math.min((float) w / bitmap.getWidth(), (float) h / bitmap.getHeight());
        float iw = bitmap.getWidth() * scale, ih = bitmap.getHeight() * scale;
        imageRect.set((w - iw) / 2, (h - ih) / 2, (w + iw) / 2, (h + ih) / 2);
        matrix.setScale(scale, scale);
        matrix.postTranslate(imageRect.left, imageRect.top);
        float side = Math.min(iw, ih);
        frame.set(imageRect.centerX() - side / 2, imageRect.centerY() - side / 2,
                imageRect.centerX() + side / 2, imageRect.centerY() + side / 2);
    }

    private void moveFrame(float dx, float dy) {
        // dx is clamped between the gap to the image's left edge, never positive, and the gap to
        // its right edge, never negative; dy likewise vertically.
        dx = Math.max(imageRect.left - frame.left, Math.min(imageRect.right - frame.right, dx));
        dy = Math.max(imageRect.top - frame.top, Math.min(imageRect.bottom - frame.bottom, dy));
        frame.offset(dx, dy);
        invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        scaleDetector.onTouchEvent(event);
        // Drags are ignored while a pinch runs so a two-finger gesture doesn't also move the
        // frame.
        if (event.getActionMasked() == MotionEvent.ACTION_MOVE && !scaleDetector.isInProgress()) {
            moveFrame(event.getX() - lastX, event.getY() - lastY);
        }
        // Recorded on every event, including the first touch, so each move's delta is measured
        // from the previous point.
        lastX = event.getX();
        lastY = event.getY();
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (bitmap == null) {
            return;
        }
        canvas.drawBitmap(bitmap, matrix, null);
        // Four shade bands surround the frame: full-width bands above and below, and side bands
        // only between its top and bottom so they don't overlap.
        canvas.drawRect(0, 0, getWidth(), frame.top, shade);
        canvas.drawRect(0, frame.bottom, getWidth(), getHeight(), shade);
        canvas.drawRect(0, frame.top, frame.left, frame.bottom, shade);
        canvas.drawRect(frame.right, frame.top, getWidth(), frame.bottom, shade);
        canvas.drawRect(frame, border);
    }
}
