/*
 * Shows the first package of practice from DBHelper: its name as both the toolbar and page title,
 * a from-to date range and a detailed note, above an image banner. The banner is filled with image
 * names read from the database, or set to its no-image state when there are none.
 */
package apps.corbelbiz.farmers_app;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import apps.corbelbiz.farmers_app.lib.slider.BannerLayout;
import apps.corbelbiz.farmers_app.models.PackageOfPractice;

import java.util.ArrayList;

public class POPDetailsActivity extends AppCompatActivity {

    DBHelper dbHelper;
    ArrayList<PackageOfPractice> packageOfPractices;
    SharedPreferences pref;
    BannerLayout banner;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pop_details);
        dbHelper = new DBHelper(this);
        pref = this.getSharedPreferences(GlobalStuffs.pref_name, MODE_PRIVATE);

        TextView tv_title = findViewById(R.id.tvToolbarTitle);
        findViewById(R.id.ivleftIcon).setOnClickListener(v -> {
            onBackPressed();
        });

        TextView tvTitle = findViewById(R.id.tvtitle);
        TextView tvSubtitle = findViewById(R.id.tvsubtitle);
        TextView tvNote = findViewById(R.id.tvnote);

        packageOfPractices = dbHelper.getPOPDetails();

        // Only the first entry is used; with an empty list, all text views, including the toolbar
        // title, keep their layout defaults.
        if (packageOfPractices.size() > 0) {
            PackageOfPractice packageOfPractice = packageOfPractices.get(0);
            tv_title.setText(packageOfPractice.getPackage_of_practice_name());
            tvTitle.setText(packageOfPractice.getPackage_of_practice_name());

            // Each date is formatted by GlobalStuffs.date2string and the two are joined as "from -
            // to".
            String dates = GlobalStuffs.date2string(packageOfPractice.getFromdate(), this) + " - " + GlobalStuffs.date2string(packageOfPractice.getTodate(), this);
            tvSubtitle.setText(dates);
            tvNote.setText(packageOfPractices.get(0).getPackage_of_practice_detailed_note());
        }

        ArrayList<String> images = dbHelper.getPOPDetailsImages();

        banner = findViewById(R.id.banner_recycler);

        // The names are passed as an array; the banner resolves them to images itself.
        if (images.size() > 0) {
            banner.initBannerImageViewWithImageName(images.toArray(new String[0]));
        } else {
            banner.initBannerImageViewNoImage();
        }
        // Applied after either initialization branch, so the indicator is off whether or not
        // images exist.
        banner.setShowIndicator(false);

    }
}
