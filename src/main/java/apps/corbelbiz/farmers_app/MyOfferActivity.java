/*
 * Shows the farmer's offers as two swipeable tabs, a new-offer fragment and an offer-history
 * fragment, paged by ViewPagerAdapter. The TabLayout takes its labels from the titles given to
 * addFragment. The toolbar's left icon acts as the back button.
 */
package apps.corbelbiz.farmers_app;

import android.os.Build;
import android.os.Bundle;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import apps.corbelbiz.farmers_app.fragments.MyOfferFragment;
import apps.corbelbiz.farmers_app.fragments.MyOfferHistoryFragment;

import com.google.android.material.tabs.TabLayout;

/**
 * The farmer's offers: a "new offer" tab and a tab listing the offers saved.
 */
public class MyOfferActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_offer);

        // View.setElevation exists only from API 21 (Lollipop), so older devices skip it; an
        // elevation of zero removes the toolbar's shadow.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Toolbar toolbar1 = (Toolbar) findViewById(R.id.toolbar1);
            toolbar1.setElevation(0.0f);
        }

        TextView title = findViewById(R.id.tvToolbarTitle);
        title.setText(getString(R.string.my_offers));
        ImageView backImage = findViewById(R.id.ivleftIcon);
        backImage.setOnClickListener(v -> onBackPressed());

        ViewPager viewPager = findViewById(R.id.viewpager);
        ViewPagerAdapter adapter = new ViewPagerAdapter(getSupportFragmentManager());
        adapter.addFragment(new MyOfferFragment(), getString(R.string.new_offer));
        adapter.addFragment(new MyOfferHistoryFragment(), getString(R.string.offer_history));
        // The order of addFragment sets the tab order: position 0 is the new offer and position 1
        // is the history.
        viewPager.setAdapter(adapter);

        TabLayout tabLayout = findViewById(R.id.tabs);
        // setupWithViewPager creates one tab per page, titled through getPageTitle, and keeps the
        // selected tab and the shown page in sync.
        tabLayout.setupWithViewPager(viewPager);

        // ADJUST_PAN pans the window when the keyboard opens, so the focused field stays visible
        // without the layout being resized.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
    }
}
