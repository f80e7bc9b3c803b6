/*
 * Draws one dot per pager page in a centred row; the dot of the current page is larger and uses
 * the accent colour. setViewPager records the page count and subscribes to page changes, and each
 * change redraws the row. Nothing is drawn for fewer than two pages.
 */
package apps.corbelbiz.farmers_app.community.lib;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.ViewPager;

import apps.corbelbiz.farmers_app.R;
import apps.corbelbiz.farmers_app.community.models.PostAttachments;

/**
 * A row of dots under a pager, one per attachment; the current page's dot is larger and
 * coloured.
 */
public class PagerIndicator extends View {
    public enum Unit {DP, PX}

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    /**
     * The current dot defaults to 7 dp square and can be resized with
     * setDefaultSelectedIndicatorSize; the other dots are 5 dp with 5 dp gaps.
     */
    private float selectedWidth = px(7), selectedHeight = px(7);
    private final float size = px(5), gap = px(5);
    private int count, selected;
    private ViewPager pager;
    /**
     * Kept as one field so the same object can be removed from an old pager when the view is
     * rebound.
     */
    private final ViewPager.OnPageChangeListener pageListener = new ViewPager.SimpleOnPageChangeListener() {
        @Override
        public void onPageSelected(int position) {
            selected = position;
            invalidate();
        }
    };

    public PagerIndicator(Context context) {
        super(context);
    }

    public PagerIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private float px(float dp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
    }

    public void setDefaultSelectedIndicatorSize(float width, float height, Unit unit) {
        selectedWidth = unit == Unit.DP ? px(width) : width;
        selectedHeight = unit == Unit.DP ? px(height) : height;
        invalidate();
    }

    public void setViewPager(ViewPager viewPager, PostAttachments[] items) {
        // Row views are recycled, so the previous pager is unsubscribed first; otherwise its page
        // changes would keep moving these dots.
        if (pager != null) pager.removeOnPageChangeListener(pageListener);
        pager = viewPager;
        count = items.length;
        pager.addOnPageChangeListener(pageListener);
        resetDrawable();
    }

    /** Redraws the dots for the pager's current page. */
    public void resetDrawable() {
        // Starts from the pager's current page, not page 0, so a rebound row shows the right dot.
        selected = pager != null ? pager.getCurrentItem() : 0;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // A single attachment, or none, gets no dots.
        if (count < 2) return;
        // Width of the whole row with no trailing gap: for 3 pages, 7 + 2 × (5 + 5) = 27 dp.
        float total = selectedWidth + (count - 1) * (size + gap);
        // Starts at half the spare width so the row is centred; every dot is centred on the view's
        // middle line.
        float x = (getWidth() - total) / 2f, cy = getHeight() / 2f;
        for (int i = 0; i < count; i++) {
            boolean sel = i == selected;
            float w = sel ? selectedWidth : size, h = sel ? selectedHeight : size;
            paint.setColor(ContextCompat.getColor(getContext(), sel ? R.color.colorAccent : R.color.medium_grey));
            rect.set(x, cy - h / 2, x + w, cy + h / 2);
            canvas.drawOval(rect, paint);
            // The step after each dot is its own width plus the gap, so the wider current dot
            // pushes the later dots right.
            x += w + gap;
        }
    }
}
