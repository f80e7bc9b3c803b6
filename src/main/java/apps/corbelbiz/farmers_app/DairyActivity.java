/*
 * Shows the crop diary home for the farmer's plots. A toolbar spinner lists the farmer's stage
 * '10' plots from the local SQLite database, followed by an "add plot" entry whose id is empty.
 * Choosing a real plot stores its id in shared preferences, and setYield reads that id back to
 * show the plot's total yield and area. When no real plot exists, a dialog that cannot be
 * dismissed offers to open AddPlotActivity or closes the screen. onResume rebuilds the list once
 * GlobalStuffs.addedPlots is set. Tile clicks set the static GlobalStuffs.TAB_TYPE_VC before
 * starting DiaryApplicationActivity, which reads it to pick its tabs.
 */
package apps.corbelbiz.farmers_app;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;

import apps.corbelbiz.farmers_app.models.Plot;

import java.util.ArrayList;

public class DairyActivity extends AppCompatActivity implements View.OnClickListener{

    SharedPreferences pref;

    Button btaddplot;

    TextView tvyield,tvarea;

    AlertDialog alertDialog;

    /**
     * Keeps the spinner's first automatic selection from launching AddPlotActivity. With no plots,
     * the add entry sits at index 0 and is selected on setup, and the flag is still true. It turns
     * false only after a real plot is selected, so a later tap on the add entry opens the add
     * screen.
     */
    Boolean firsttime = true;

    /**
     * Request code passed to requestPermissions and matched again in onRequestPermissionsResult.
     */
    int ACCESS_FINE_LOCATION = 101;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dairy);

        pref = getSharedPreferences(GlobalStuffs.pref_name,MODE_PRIVATE);

        TextView title = findViewById(R.id.tvToolbarTitle);
        ImageView backImage = findViewById(R.id.ivleftIcon);
        backImage.setOnClickListener(v -> onBackPressed());

        title.setText(getResources().getString(R.string.diary));

        tvarea = findViewById(R.id.tvarea);
        tvyield = findViewById(R.id.tvyield);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Toolbar toolbar1 = (Toolbar) findViewById(R.id.toolbar1);
            toolbar1.setElevation(0.0f);
        }

        btaddplot = findViewById(R.id.btaddplot);
        btaddplot.setText(getResources().getString(R.string.add_plot)+"   +");

        setData();

    }

    /**
     * Reads the selected plot's area and its crop variety's per-area yield and area unit, joining
     * plot to crop_variety on the variety id. Only the first row is used. If there is no row, both
     * text views keep their previous text. Errors are printed, and the database is closed in
     * finally.
     */
    private void setYield() {

        SQLiteDatabase mDatabase = openReadDatabase();

        try{
            String yquery = "select crop_variety.crop_variety_yield," +
                    "plot.plot_area, crop_variety.crop_variety_area_unit from crop_variety " +
                    "inner join plot on plot.plot_crop_variety_id=crop_variety.crop_variety_id " +
                    "where plot.plot_farmer_plot_id=?";

            // Filters by the plot id that the spinner listener last stored.
            Cursor cursor = mDatabase.rawQuery(yquery,new String[]{pref.getString(GlobalStuffs.pref_plot_id,"")});

            if(cursor.getCount() > 0){

                cursor.moveToFirst();

                Log.e("area yield","->"+cursor.getDouble(0)+", "+cursor.getInt(1));

                // Total yield is the per-area variety yield times the plot area, for example 2.5 ×
                // 4.0 = 10.00 shown as "10.00 TONS".
                double totalYield = cursor.getDouble(0) * cursor.getDouble(1);

                tvyield.setText(String.format("%.2f",totalYield)+" TONS");
                tvarea.setText(cursor.getDouble(1)+" "+cursor.getString(2));

            }

            cursor.close();

        }catch (Exception e){
            e.printStackTrace();
        }finally {

            mDatabase.close();
        }

    }

    @Override
    protected void onResume() {
        super.onResume();

        // The dialog's OK button sets this flag before opening AddPlotActivity. On return, any
        // leftover dialog is closed and the list is rebuilt so that new plots appear.
        if(GlobalStuffs.addedPlots) {
            if(alertDialog!=null && alertDialog.isShowing())
                alertDialog.dismiss();
            setData();
        }
    }

    /**
     * Rebuilds the spinner and decides whether to show the "no plots" dialog. This runs from
     * onCreate and again from onResume.
     */
    private void setData(){

        ArrayList<Plot> plots = getPlots();

        // Sentinel entry with an empty id, always appended last, so real plots keep indexes 0 to
        // size minus 2.
        Plot plot = new Plot();
        plot.setPlot_id("");
        plot.setPlot_name(getResources().getString(R.string.add_plot));

        plots.add(plot);

        // With no stored plot, this defaults to the first entry. That is the plot with the highest
        // plot_id, or the sentinel's empty id when the farmer has no plots.
        if(pref.getString(GlobalStuffs.pref_plot_id,"").contentEquals("")){
            pref.edit().putString(GlobalStuffs.pref_plot_id,plots.get(0).getPlot_id()).commit();
        }

        String storedPlotId = pref.getString(GlobalStuffs.pref_plot_id,"");
        // Stays -1 if the stored id is not in the list, for example a plot that no longer has
        // stage '10'; the first entry is then selected, which stores its id.
        int firstPos = -1;
        String[] data = new String[plots.size()];
        for (int i = 0; i < plots.size(); i++) {
            data[i] = plots.get(i).getPlot_name();
            if(plots.get(i).getPlot_id().contentEquals(storedPlotId)){
                firstPos = i;
            }
        }

        Spinner tbspinner = findViewById(R.id.tbspinner);
        ArrayAdapter<String> adapter = new ArrayAdapter<>(this,
                R.layout.simple_spinner_item_appbar, data);

        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        tbspinner.setAdapter(adapter);
        tbspinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {

                // An empty id marks the add entry. A real plot id is not expected to be empty.
                if(plots.get(i).getPlot_id().contentEquals("")) {
                    if(!firsttime){
                        Intent intent = new Intent(DairyActivity.this, AddPlotActivity.class);
                        startActivity(intent);
                    }
                }else {
                    // Saves the choice before calling setYield, which reads this preference.
                    pref.edit().putString(GlobalStuffs.pref_plot_id,plots.get(i).getPlot_id()).commit();
                    setYield();
                    firsttime = false;
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        // Math.max turns a missing match (-1) into index 0. For example, with plots [B, A, add]
        // and a stale stored id, B is selected and its id is stored.
        tbspinner.setSelection(Math.max(firstPos, 0));

        // A size below 2 means only the sentinel is present, so the farmer has no stage '10'
        // plots.
        if (plots.size()<2){
            //there are no plots
            AlertDialog.Builder builder = new AlertDialog.Builder(DairyActivity.this);
            builder.setTitle(getResources().getString(R.string.add_plot));
            builder.setMessage(getResources().getString(R.string.please_add_plot_to_use_diary));

            builder.setPositiveButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    dialogInterface.dismiss();
                    GlobalStuffs.addedPlots = true;
                    Intent intent = new Intent(DairyActivity.this, AddPlotActivity.class);
                    startActivity(intent);
                }
            });

            builder.setNegativeButton(getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    dialogInterface.dismiss();
                    finish();
                }
            });

            // The user must choose: OK opens the add screen, and Cancel finishes this activity.
            builder.setCancelable(false);

            alertDialog = builder.create();
            alertDialog.show();

        }else{
            // Plots now exist, so a dialog left from an earlier rebuild is closed.
            if(alertDialog!=null && alertDialog.isShowing()){
                alertDialog.dismiss();
            }
        }

    }

    /**
     * Returns null when GlobalStuffs.openReadDatabase throws, after printing the error.
     */
    private SQLiteDatabase openReadDatabase() {
        SQLiteDatabase mDatabase = null;
        try {
            mDatabase = GlobalStuffs.openReadDatabase();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return mDatabase;
    }
    /**
     * Returns the stored farmer's plots whose plot_stage is '10', newest plot_id first. The plot's
     * id comes from plot_farmer_plot_id, which setYield matches against. The list is empty when
     * there are no rows or an SQLException occurs.
     */
    private ArrayList<Plot> getPlots() {
        SQLiteDatabase mDatabase = openReadDatabase();
        ArrayList<Plot> plots = new ArrayList<>();

        try {
            String query = "SELECT plot.plot_farmer_plot_id,plot.plot_name" +
                    " FROM plot WHERE plot.plot_stage='10'" +
                    " AND plot.plot_farmer_id=? ORDER BY plot_id DESC";
            Cursor cursor = mDatabase.rawQuery(query, new String[]{String.valueOf(pref.getString(GlobalStuffs.pref_farmer_id,""))});

            Log.d("query",query+" "+cursor.getCount());

            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                while (!cursor.isAfterLast()) {

                    Log.e("crop_id", cursor.getString(0));

                    Plot plot = new Plot();
                    plot.setPlot_id(cursor.getString(0));
                    plot.setPlot_name(cursor.getString(1));
                    plots.add(plot);
                    cursor.moveToNext();
                }

            }
            cursor.close();
        } catch (SQLException e) {
            e.printStackTrace();
        } finally {
            mDatabase.close();
        }


        return plots;
    }

    @Override
    public void onClick(View view) {

        // Each diary tile sets a TAB_TYPE_VC code before opening DiaryApplicationActivity: 101
        // pesticide, 102 fertilizer, 103 harvest, 104 irrigation, 105 photo.
        switch (view.getId()){

            case R.id.btaddplot:

                // The request is made only when both fine and coarse location are denied. If
                // either one is granted, the add screen opens directly.
                if (ActivityCompat.checkSelfPermission(this,
                        Manifest.permission.ACCESS_FINE_LOCATION)
                        != PackageManager.PERMISSION_GRANTED &&
                        ActivityCompat.checkSelfPermission(this,
                                Manifest.permission.ACCESS_COARSE_LOCATION)
                                != PackageManager.PERMISSION_GRANTED
                ) {
                    ActivityCompat.requestPermissions(this,
                            new String[]{Manifest.permission.ACCESS_FINE_LOCATION,Manifest.permission.ACCESS_COARSE_LOCATION},
                            ACCESS_FINE_LOCATION);
                } else {
                    addPlotActivity();
                }

                break;

            case R.id.irr_app:
                GlobalStuffs.TAB_TYPE_VC = 104;
                startActivity(new Intent(this,DiaryApplicationActivity.class ));
                break;

            case R.id.llcapture:
                GlobalStuffs.TAB_TYPE_VC = 105;
                // Clears the shared photo model before the photo tabs open.
                GlobalStuffs.modelPhotoCapture = null;
                startActivity(new Intent(this,DiaryApplicationActivity.class ));
                break;

            case R.id.llfert_app:
                GlobalStuffs.TAB_TYPE_VC = 102;
                startActivity(new Intent(this,DiaryApplicationActivity.class ));
                break;
            case R.id.llharvest_app:
                GlobalStuffs.TAB_TYPE_VC = 103;
                startActivity(new Intent(this,DiaryApplicationActivity.class ));
                break;


            case R.id.llpest_app:
                GlobalStuffs.TAB_TYPE_VC = 101;
                startActivity(new Intent(this,DiaryApplicationActivity.class ));
                break;




        }

    }

    private void addPlotActivity(){
        Intent intent = new Intent(DairyActivity.this, AddPlotActivity.class);
        startActivity(intent);

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        if (requestCode == ACCESS_FINE_LOCATION){
            final int numPermissions = permissions.length;
            int index = 0;

            // Walks each permission in the request. The first grant starts AddPlotActivity once,
            // since either location permission is enough.
            while (index < numPermissions) {

                String permission = permissions[index];
                Log.d("get", "onRequestPermissionsResult: "+permission);
                // A denial shows a toast. On Android 6.0 and later, if no rationale should be
                // shown, the user has blocked further prompts, so the app settings page opens
                // instead.
                if (grantResults[index] == PackageManager.PERMISSION_DENIED) {
                    Toast.makeText(this, getResources().getString(R.string.location_permission_required), Toast.LENGTH_SHORT).show();

                    //Check if Android hasn't been disabled asking permission multiple times by the user
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

                        if (!shouldShowRequestPermissionRationale(permission)) {
                            //Disabled multiple asks from user
                            goToSettings();
                        }
                    }

                } else {
                    addPlotActivity();
                    return;
                }
                index++;
            }
        }
    }

    /**
     * Opens this app's details page in system settings, addressed by a package URI built from
     * getPackageName().
     */
    private void goToSettings() {
        Intent myAppSettings = new Intent();
        myAppSettings.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
        myAppSettings.setData(Uri.fromParts("package", getPackageName(), null));

        startActivity(myAppSettings);
    }
}
