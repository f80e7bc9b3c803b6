package apps.corbelbiz.farmers_app;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import apps.corbelbiz.farmers_app.models.CropVariety;

import java.util.ArrayList;

/**
 * Adds a plot for the signed-in farmer: a name, one of the varieties of the farmer's crop and the
 * area (in the variety's area unit). The plot is stored at stage '10' so the diary and offers list
 * it, then GlobalStuffs.addedPlots tells them to reload.
 */
public class AddPlotActivity extends AppCompatActivity {
    SharedPreferences pref;
    EditText etPlotName, etArea;
    Spinner spinnerVariety;
    TextView tvAreaUnit;
    ArrayList<CropVariety> varieties = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_plot);
        pref = getSharedPreferences(GlobalStuffs.pref_name, Context.MODE_PRIVATE);

        ((TextView) findViewById(R.id.tvToolbarTitle)).setText(getString(R.string.add_plot));
        findViewById(R.id.ivleftIcon).setOnClickListener(v -> onBackPressed());

        etPlotName = findViewById(R.id.etPlotName);
        etArea = findViewById(R.id.etArea);
        tvAreaUnit = findViewById(R.id.tvAreaUnit);
        spinnerVariety = findViewById(R.id.spinnerVariety);

        varieties = getVarieties();
        String[] data = new String[varieties.size()];
        for (int i = 0; i < varieties.size(); i++) data[i] = varieties.get(i).getCrop_variety_name();
        ArrayAdapter<String> adapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, data);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinnerVariety.setAdapter(adapter);
        spinnerVariety.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                tvAreaUnit.setText(varieties.get(i).getCrop_variety_area_unit());
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });

        findViewById(R.id.btSave).setOnClickListener(v -> savePlot());
    }

    private void savePlot() {
        if (etPlotName.getText().toString().trim().contentEquals("")) {
            Toast.makeText(this, getString(R.string.enter_plot_name), Toast.LENGTH_SHORT).show();
            return;
        }
        if (etArea.getText().toString().contentEquals("")) {
            Toast.makeText(this, getString(R.string.enter_plot_area), Toast.LENGTH_SHORT).show();
            return;
        }
        if (varieties.isEmpty()) {
            Toast.makeText(this, getString(R.string.no_crop_variety), Toast.LENGTH_SHORT).show();
            return;
        }
        String farmer_id = pref.getString(GlobalStuffs.pref_farmer_id, "");
        ContentValues values = new ContentValues();
        // The farmer's own plot id, which the diary and offers store as the plot of each entry.
        values.put("plot_farmer_plot_id", farmer_id + "_" + System.currentTimeMillis());
        values.put("plot_name", etPlotName.getText().toString().trim());
        values.put("plot_area", etArea.getText().toString());
        values.put("plot_crop_variety_id", varieties.get(spinnerVariety.getSelectedItemPosition()).getCrop_variety_id());
        values.put("plot_stage", "10");
        values.put("plot_farmer_id", farmer_id);

        SQLiteDatabase db = GlobalStuffs.openWriteDatabase();
        try {
            if (db.insert("plot", null, values) > -1) {
                GlobalStuffs.addedPlots = true;
                Toast.makeText(this, getString(R.string.database_updated_succesfully), Toast.LENGTH_SHORT).show();
                finish();
            } else {
                Toast.makeText(this, getString(R.string.error_try_again), Toast.LENGTH_SHORT).show();
            }
        } finally {
            db.close();
        }
    }

    /** The varieties of the farmer's crop at stage 10. */
    private ArrayList<CropVariety> getVarieties() {
        ArrayList<CropVariety> list = new ArrayList<>();
        SQLiteDatabase db = GlobalStuffs.openReadDatabase();
        try {
            Cursor cu = db.rawQuery("SELECT crop_variety_id, crop_variety_name, crop_variety_area_unit FROM crop_variety" +
                    " WHERE crop_variety_stage='10' AND crop_variety_crop_id=?", new String[]{pref.getString(GlobalStuffs.pref_crop_id, "")});
            while (cu.moveToNext()) {
                CropVariety variety = new CropVariety();
                variety.setCrop_variety_id(cu.getInt(0));
                variety.setCrop_variety_name(cu.getString(1));
                variety.setCrop_variety_area_unit(cu.getString(2));
                list.add(variety);
            }
            cu.close();
        } catch (SQLException e) {
            Log.d("addPlot", "exception" + e);
        } finally {
            db.close();
        }
        return list;
    }
}
