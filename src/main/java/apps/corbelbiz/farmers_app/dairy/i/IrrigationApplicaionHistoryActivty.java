/*
 * Shows irrigation history as a tabbed screen. It sets the toolbar title and wires the left icon
 * to back navigation. It then fills a view pager with a single page holding the irrigation detail
 * fragment, and the tab layout draws its tab from the pager's page titles.
 */
package apps.corbelbiz.farmers_app.dairy.i;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import apps.corbelbiz.farmers_app.R;
import apps.corbelbiz.farmers_app.ViewPagerAdapter;

import com.google.android.material.tabs.TabLayout;

public class IrrigationApplicaionHistoryActivty extends AppCompatActivity {
    private TabLayout tabLayout;
    private ViewPager viewPager;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_history_view);
        TextView toolbar_title= findViewById(R.id.tvToolbarTitle);
        toolbar_title.setTextColor(Color.WHITE);
        toolbar_title.setText(getString(R.string.irrigation_application));
        ImageView ivleftIcon= findViewById(R.id.ivleftIcon);

        ivleftIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                onBackPressed();
            }
        });
        viewPager = (ViewPager) findViewById(R.id.viewpager);
        // The adapter must be attached before setupWithViewPager so the tab layout can build its
        // tabs from the adapter's titles.
        setupViewPager(viewPager);

        tabLayout = (TabLayout) findViewById(R.id.tabs);
        tabLayout.setupWithViewPager(viewPager);

    }
    private void setupViewPager(ViewPager viewPager) {
        ViewPagerAdapter adapter = new ViewPagerAdapter(getSupportFragmentManager());
        // Only one page is added, so the tab row shows a single tab titled from this string
        // resource.
        adapter.addFragment(new IrrigationApplicationViewFragment(),"" +getString(R.string.irrigationApplicationHistory));
        viewPager.setAdapter(adapter);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }
}
