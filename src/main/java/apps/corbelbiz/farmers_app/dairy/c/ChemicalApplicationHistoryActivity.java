/*
 * Sets up the pesticide application screen: a white toolbar title, a back icon, and a ViewPager
 * whose adapter holds one ChemicalApplicationViewFragment. TabLayout then takes its single tab and
 * that tab's label from the adapter.
 */
package apps.corbelbiz.farmers_app.dairy.c;

import android.graphics.Color;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import apps.corbelbiz.farmers_app.R;
import apps.corbelbiz.farmers_app.ViewPagerAdapter;

import com.google.android.material.tabs.TabLayout;

/**
 * Host screen that shows one pesticide application (GlobalStuffs.getChemicalApplicationId()) in a
 * single-tab pager.
 */
public class ChemicalApplicationHistoryActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_history_view);
        TextView toolbar_title = findViewById(R.id.tvToolbarTitle);
        toolbar_title.setTextColor(Color.WHITE);
        toolbar_title.setText(getString(R.string.pesticide_application));
        ImageView ivleftIcon = findViewById(R.id.ivleftIcon);
        // The back icon reuses onBackPressed, so it leaves the screen the same way the system back
        // key does.
        ivleftIcon.setOnClickListener(v -> onBackPressed());

        ViewPager viewPager = findViewById(R.id.viewpager);
        ViewPagerAdapter adapter = new ViewPagerAdapter(getSupportFragmentManager());
        adapter.addFragment(new ChemicalApplicationViewFragment(), getString(R.string.pesticide_application_history));
        viewPager.setAdapter(adapter);

        TabLayout tabLayout = findViewById(R.id.tabs);
        // Called after setAdapter so the TabLayout builds its tab from the adapter's page title
        // given to addFragment above.
        tabLayout.setupWithViewPager(viewPager);
    }
}
