package apps.corbelbiz.farmers_app.dairy.f;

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
 * Host screen that shows one fertiliser application (GlobalStuffs.getFertiliserApplicationId()) in a
 * single-tab pager.
 */
public class FertilizerApplicationHistoryActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_history_view);
        TextView toolbar_title = findViewById(R.id.tvToolbarTitle);
        toolbar_title.setTextColor(Color.WHITE);
        toolbar_title.setText(getString(R.string.fertilizer_application));
        ImageView ivleftIcon = findViewById(R.id.ivleftIcon);
        ivleftIcon.setOnClickListener(v -> onBackPressed());

        ViewPager viewPager = findViewById(R.id.viewpager);
        ViewPagerAdapter adapter = new ViewPagerAdapter(getSupportFragmentManager());
        adapter.addFragment(new FertilizerApplicationViewFragment(), getString(R.string.fertilizerApplicationHistory));
        viewPager.setAdapter(adapter);

        TabLayout tabLayout = findViewById(R.id.tabs);
        tabLayout.setupWithViewPager(viewPager);
    }
}
