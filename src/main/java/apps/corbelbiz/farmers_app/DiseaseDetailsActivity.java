/*
 * Shows the details of one crop pest or disease from the local database through DBHelper. It reads
 * a list of detail rows, a separate parts-affected string, and a list of image names for a banner
 * slider. Only the first detail row fills the text views, and the toolbar title stays blank when
 * there is none. The banner is set up whether or not a row exists.
 */
package apps.corbelbiz.farmers_app;

import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import apps.corbelbiz.farmers_app.lib.slider.BannerLayout;
import apps.corbelbiz.farmers_app.models.CropPestDisease;

import java.util.ArrayList;

public class DiseaseDetailsActivity extends AppCompatActivity {

    SQLiteDatabase mDatabase;

    DBHelper dbHelper;

    BannerLayout banner;
    TextView title;
    TextView tvtitle, tvsubtitle, tvtype, tvpart, tvsymptoms, tvprevi_measures, tvbio_control, tvchemi_control;

    ArrayList<CropPestDisease> list = new ArrayList<>();
    String partsaffected;

    SharedPreferences pref;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_disease_details);

        pref = getSharedPreferences(GlobalStuffs.pref_name, MODE_PRIVATE);
        dbHelper = new DBHelper(this);
        title = findViewById(R.id.tvToolbarTitle);
        title.setText("");

        ImageView backImage = findViewById(R.id.ivleftIcon);
        backImage.setOnClickListener(v -> onBackPressed());

        tvtitle = findViewById(R.id.tvtitle);
        tvsubtitle = findViewById(R.id.tvsubtitle);
        tvtype = findViewById(R.id.tvtype);
        tvpart = findViewById(R.id.tvpart);
        tvsymptoms = findViewById(R.id.tvsymptoms);
        tvprevi_measures = findViewById(R.id.tvpreve_measures);
        tvbio_control = findViewById(R.id.tvbio_control);
        tvchemi_control = findViewById(R.id.tvchemi_control);

        // The parts affected arrive as a single string, separate from the detail rows, and are
        // shown as is.
        partsaffected = dbHelper.getDiseasesDetailsPartsAffected();

        list = dbHelper.getDiseasesDetails();

        // setData reads list.get(0), so it runs only when at least one row exists. Otherwise the
        // views keep their layout text.
        if (list.size() > 0) {
            setData();
        }

        ArrayList<String> images = dbHelper.getDiseasesDetailsImages();

        banner = (BannerLayout) findViewById(R.id.banner_recycler);
        // The banner loads images by the names DBHelper returns, and the page indicator is hidden.
        banner.initBannerImageViewWithImageName(images.toArray(new String[0]));
        banner.setShowIndicator(false);
    }

    /**
     * Fills the views from the first row, putting the disease name in both the toolbar and the
     * heading.
     */
    private void setData() {

        CropPestDisease c = list.get(0);

        title.setText(c.getPest_disease_name());
        tvtitle.setText(c.getPest_disease_name());
        tvsubtitle.setText(c.getPest_disease_scientific_name());
        tvtype.setText(c.getDisease_type_name());
        tvpart.setText(partsaffected);
        tvsymptoms.setText(c.getCrop_pest_disease_symptoms());

        // Treats both Java null and the literal text "null" as missing and shows an empty field.
        // The next two fields follow the same rule, while symptoms are shown unchecked.
        if (c.getCrop_pest_disease_preventive_measures() != null && !c.getCrop_pest_disease_preventive_measures().contentEquals("null")) {
            tvprevi_measures.setText(c.getCrop_pest_disease_preventive_measures());
        } else {
            tvprevi_measures.setText("");
        }

        if (c.getCrop_pest_disease_biological_control() != null && !c.getCrop_pest_disease_biological_control().contentEquals("null")) {
            tvbio_control.setText(c.getCrop_pest_disease_biological_control());
        } else {
            tvbio_control.setText("");
        }
        if (c.getCrop_pest_disease_chemical_control() != null && !c.getCrop_pest_disease_chemical_control().contentEquals("null")) {
            tvchemi_control.setText(c.getCrop_pest_disease_chemical_control());
        } else {
            tvchemi_control.setText("");

        }
    }
}
