/*
 * Hosts a two-tab pager for one diary category, chosen by the static GlobalStuffs.TAB_TYPE_VC,
 * which the caller must set before starting this activity. Codes 101 to 105 select pesticide,
 * fertilizer, harvest, irrigation or photo. The first tab adds an entry and the second lists
 * history. The same code drives both the toolbar title and the fragments. With any other value,
 * the title keeps its layout text and the pager gets an adapter with no fragments.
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

import apps.corbelbiz.farmers_app.dairy.c.AddChemicalApplicationFragment;
import apps.corbelbiz.farmers_app.dairy.c.ChemicalApplicationListFragment;
import apps.corbelbiz.farmers_app.dairy.f.AddFertiliserApplicationFragment;
import apps.corbelbiz.farmers_app.dairy.f.FertilizerApplicationListFragment;
import apps.corbelbiz.farmers_app.dairy.h.AddHarvestFragment;
import apps.corbelbiz.farmers_app.dairy.h.HarvestListFragment;
import apps.corbelbiz.farmers_app.dairy.i.AddIrrigationFragment;
import apps.corbelbiz.farmers_app.dairy.i.IrrigationListFragment;
import apps.corbelbiz.farmers_app.dairy.p.AddCapturePhotoFragment;
import apps.corbelbiz.farmers_app.dairy.p.CapturePhotoListFragment;

import com.google.android.material.tabs.TabLayout;

public class DiaryApplicationActivity extends AppCompatActivity {

    private TabLayout tabLayout;
    private ViewPager viewPager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_diary_application);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Toolbar toolbar1 = (Toolbar) findViewById(R.id.toolbar1);
            toolbar1.setElevation(0.0f);
        }

        TextView title = findViewById(R.id.tvToolbarTitle);
        ImageView backImage = findViewById(R.id.ivleftIcon);
        backImage.setOnClickListener(v -> onBackPressed());

        // Toolbar title for the category. The same codes are checked again in setupViewPager.
        if (GlobalStuffs.TAB_TYPE_VC == 101) {
            title.setText(getString(R.string.pesticide_application));
        } else if (GlobalStuffs.TAB_TYPE_VC == 102) {
            title.setText(getString(R.string.fertilizer_application));
        } else if (GlobalStuffs.TAB_TYPE_VC == 103) {
            title.setText(getString(R.string.harvest_application));
        } else if (GlobalStuffs.TAB_TYPE_VC == 104) {
            title.setText(getString(R.string.irrigation_application));
        } else if (GlobalStuffs.TAB_TYPE_VC == 105) {
            title.setText(getString(R.string.capture_photo));
        }

        viewPager = findViewById(R.id.viewpager);
        setupViewPager(viewPager);

        tabLayout = (TabLayout) findViewById(R.id.tabs);
        // Builds the tabs from the adapter's pages and titles, so it has to run after
        // setupViewPager has set the adapter.
        tabLayout.setupWithViewPager(viewPager);

        // Pans the window instead of resizing it when the keyboard opens over the add forms.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);

    }

    /**
     * Adds exactly two fragments per known code, in add then history order, so tab 0 is always the
     * entry form. Each fragment is paired with the title its tab will show.
     */
    private void setupViewPager(ViewPager viewPager) {

        ViewPagerAdapter adapter = new ViewPagerAdapter(getSupportFragmentManager());

        if (GlobalStuffs.TAB_TYPE_VC == 101) {
            adapter.addFragment(new AddChemicalApplicationFragment(), getString(R.string.add_pesticide_application));
            adapter.addFragment(new ChemicalApplicationListFragment(), getString(R.string.pesticide_application_history));
        } else if (GlobalStuffs.TAB_TYPE_VC == 102) {
            adapter.addFragment(new AddFertiliserApplicationFragment(), getString(R.string.fertilizerApplication));
            adapter.addFragment(new FertilizerApplicationListFragment(), getString(R.string.fertilizerApplicationHistory));
        } else if (GlobalStuffs.TAB_TYPE_VC == 103) {
            adapter.addFragment(new AddHarvestFragment(), getString(R.string.add_harvest_application));
            adapter.addFragment(new HarvestListFragment(), getString(R.string.irrigationApplicationHistory));
        } else if (GlobalStuffs.TAB_TYPE_VC == 104) {
            adapter.addFragment(new AddIrrigationFragment(), getString(R.string.addIrrigationApplication));
            adapter.addFragment(new IrrigationListFragment(), getString(R.string.irrigationApplicationHistory));
        } else if (GlobalStuffs.TAB_TYPE_VC == 105) {
            adapter.addFragment(new AddCapturePhotoFragment(), getString(R.string.upload_photos));
            adapter.addFragment(new CapturePhotoListFragment(), getString(R.string.irrigationApplicationHistory));
        }

        viewPager.setAdapter(adapter);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

}
