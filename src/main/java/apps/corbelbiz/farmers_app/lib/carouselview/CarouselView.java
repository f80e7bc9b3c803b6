/*
 * A frame holding a ViewPager whose adapter builds one center-cropped ImageView per page on
 * demand, asks the image listener to fill it and passes taps to the click listener. setPageCount
 * installs the adapter, so pages appear only after it is called. Autoplay is a main-thread
 * Runnable that advances the pager and reposts itself; playCarousel starts it and pauseCarousel
 * stops it.
 */
package apps.corbelbiz.farmers_app.lib.carouselview;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

/**
 * Pages through a number of images, one ImageView per page filled by the ImageListener. While
 * playing it moves to the next page every few seconds and wraps round after the last one.
 */
public class CarouselView extends FrameLayout {

    public interface ImageListener {
        void setImageForPosition(int position, ImageView imageView);
    }

    public interface ImageClickListener {
        void onClick(int position);
    }

    /**
     * Milliseconds between automatic slides.
     */
    private static final long SLIDE_INTERVAL = 3500;

    private final ViewPager viewPager;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private int pageCount;
    private ImageListener imageListener;
    private ImageClickListener imageClickListener;

    private final Runnable slide = new Runnable() {
        @Override
        public void run() {
            if (pageCount > 0) {
                // Wraps to the first page after the last: with 4 pages, page 3 goes to (3 + 1) % 4
                // = 0.
                viewPager.setCurrentItem((viewPager.getCurrentItem() + 1) % pageCount, true);
            }
            // Reposting keeps the loop alive, even with no pages, until pauseCarousel removes it.
            handler.postDelayed(this, SLIDE_INTERVAL);
        }
    };

    public CarouselView(Context context) {
        this(context, null);
    }

    public CarouselView(Context context, AttributeSet attrs) {
        super(context, attrs);
        viewPager = new ViewPager(context);
        // A generated id lets the pager save and restore its state like any other view.
        viewPager.setId(View.generateViewId());
        addView(viewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setPageCount(int pageCount) {
        this.pageCount = pageCount;
        // A new adapter is set each time so the pager rebuilds its pages for the new count.
        viewPager.setAdapter(new CarouselPagerAdapter());
    }

    public void setImageListener(ImageListener imageListener) {
        this.imageListener = imageListener;
    }

    public void setImageClickListener(ImageClickListener imageClickListener) {
        this.imageClickListener = imageClickListener;
    }

    public void playCarousel() {
        // Removing first means repeated calls leave a single pending slide rather than several.
        handler.removeCallbacks(slide);
        handler.postDelayed(slide, SLIDE_INTERVAL);
    }

    public void pauseCarousel() {
        handler.removeCallbacks(slide);
    }

    private class CarouselPagerAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return pageCount;
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            // Each page's key object is its own ImageView, as returned by instantiateItem.
            return view == object;
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            ImageView imageView = new ImageView(getContext());
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            // The listener is read when a page is created, so a page built while it is null gets
            // no image.
            if (imageListener != null) {
                imageListener.setImageForPosition(position, imageView);
            }
            // The click listener is looked up at tap time, so it can be set after pages exist.
            imageView.setOnClickListener(v -> {
                if (imageClickListener != null) {
                    imageClickListener.onClick(position);
                }
            });
            container.addView(imageView);
            return imageView;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            container.removeView((View) object);
        }
    }
}
