package apps.corbelbiz.farmers_app.lib.slider;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

import apps.corbelbiz.farmers_app.GlobalStuffs;

/**
 * A swipeable, endless image banner: a horizontal RecyclerView paged one image at a time, fed by
 * MzBannerAdapter, with an optional "n / total" indicator.
 */
public class BannerLayout extends FrameLayout {

    public interface OnBannerItemClickListener {
        void onItemClick(int position);
    }

    private final RecyclerView recyclerView;
    private final TextView indicator;
    private int count;

    public BannerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        recyclerView = new RecyclerView(context);
        recyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        // Snapping makes each swipe stop on exactly one image.
        new PagerSnapHelper().attachToRecyclerView(recyclerView);
        addView(recyclerView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        indicator = new TextView(context);
        indicator.setTextColor(Color.WHITE);
        indicator.setBackgroundColor(0x80000000);
        indicator.setPadding(12, 4, 12, 4);
        addView(indicator, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView rv, int newState) {
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    // Mid-snap no item may be fully visible and the position is -1, which
                    // showIndex ignores.
                    showIndex(((LinearLayoutManager) rv.getLayoutManager()).findFirstCompletelyVisibleItemPosition());
                }
            }
        });
    }

    /**
     * Images named as stored in the DB: a local copy is used when there is one, otherwise the
     * adapter loads the name from the server. No names shows the no-image banner.
     */
    public void initBannerImageViewWithImageName(String[] names) {
        if (names == null || names.length == 0) {
            initBannerImageViewNoImage();
            return;
        }
        String[] paths = new String[names.length];
        for (int i = 0; i < names.length; i++) {
            // A null result means there is no local copy, so the name itself is passed on for the
            // adapter to load from the server.
            String local = GlobalStuffs.getImageWithImageName(names[i]);
            paths[i] = local != null ? local : names[i];
        }
        // The count is passed separately because the no-image adapter shows a single page.
        setAdapter(new MzBannerAdapter(getContext(), paths), names.length);
    }

    public void initBannerImageViewNoImage() {
        // A single page, so the indicator reads "1 / 1".
        setAdapter(new MzBannerAdapter(getContext(), true), 1);
    }

    public void setShowIndicator(boolean show) {
        indicator.setVisibility(show ? VISIBLE : GONE);
    }

    private void setAdapter(MzBannerAdapter adapter, int count) {
        this.count = count;
        recyclerView.setAdapter(adapter);
        // The adapter is endless: start in the middle, on a position that shows the first image,
        // so the banner can be swiped either way.
        int start = Integer.MAX_VALUE / 2;
        // Rounds down to a multiple of count, so the start shows the first image: with 5 images,
        // 1073741823 becomes 1073741820. The callers here always pass a count of at least 1.
        start -= start % count;
        recyclerView.scrollToPosition(start);
        showIndex(start);
    }

    private void showIndex(int position) {
        if (position >= 0 && count > 0) {
            // Maps an endless position back to 1..count, e.g. position 1073741822 with 5 images
            // shows "3 / 5".
            indicator.setText((position % count + 1) + " / " + count);
        }
    }
}
