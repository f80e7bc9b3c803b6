/*
 * Records a harvest for the current farmer, plot and crop in the local SQLite database.
 * onViewCreated shows the current date, opens a DatePickerDialog when the date view is tapped and,
 * on OK, passes the ids from shared preferences and the date in show_cal to insertHarvest.
 * show_cal is shared state: datepick writes the picked day into it and the OK handler reads it, so
 * the saved date is the last picked day, or the current day if nothing was picked. After a
 * successful insert the hosting activity is finished; otherwise a toast asks the user to try
 * again.
 */
package apps.corbelbiz.farmers_app.dairy.h;

import android.app.DatePickerDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import apps.corbelbiz.farmers_app.GlobalStuffs;
import apps.corbelbiz.farmers_app.R;

import java.util.Calendar;

public class AddHarvestFragment extends Fragment {
    Button btOk;
    SharedPreferences pref;
    TextView datetv;
    /**
     * Starts at the current time from Calendar.getInstance(); the picker changes only year, month
     * and day, so the time of day is kept.
     */
    Calendar show_cal;
    GlobalStuffs globalStuffs = new GlobalStuffs();

    public AddHarvestFragment() {
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_add_irrigation, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Loaded here, before either click listener can run, because the OK handler reads the ids
        // from it.
        pref = getContext().getSharedPreferences(GlobalStuffs.pref_name, getActivity().MODE_PRIVATE);
        datetv = (TextView) view.findViewById(R.id.tvDate);
        show_cal = Calendar.getInstance();
        // The first value is in database format, but a picked date is written in display format.
        datetv.setText(GlobalStuffs.date2DBstring(show_cal.getTime()));
        datetv.setOnClickListener(new View.OnClickListener() {
            @Override

            public void onClick(View v) {
                datepick();
            }
        });
        btOk=view.findViewById(R.id.btOK);
        btOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The farmer and plot ids default to empty strings and the crop id defaults to "0"
                // when the preferences hold no value. The date is taken from show_cal in database
                // format.
                insertHarvest(pref.getString(GlobalStuffs.pref_farmer_id,""),pref.getString(GlobalStuffs.pref_plot_id,""),
                        GlobalStuffs.date2DBstring(show_cal.getTime()),pref.getString(GlobalStuffs.pref_crop_id,"0"));

            }
        });

    }
    public void datepick() {
        DatePickerDialog.OnDateSetListener date = new DatePickerDialog.OnDateSetListener() {

            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                // DatePicker reports a zero-based month, which matches Calendar.MONTH, so the
                // values can be stored without adjusting them.
                show_cal.set(Calendar.YEAR, year);
                show_cal.set(Calendar.MONTH, monthOfYear);
                show_cal.set(Calendar.DAY_OF_MONTH, dayOfMonth);

                datetv.setText(GlobalStuffs.date2stringSupport(show_cal.getTime(),getActivity()));

            }
        };
        // The dialog opens on the day currently held in show_cal, so reopening it shows the last
        // picked date.
        new DatePickerDialog(getActivity(),R.style.calender, date, show_cal.get(Calendar.YEAR), show_cal.get(Calendar.MONTH), show_cal.get(Calendar.DAY_OF_MONTH)).show();
    }
    private SQLiteDatabase openWritedatabase() {
        SQLiteDatabase database = null;
        try {
            database = GlobalStuffs.openWriteDatabase();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return database;
    }
    /**
     * Inserts one harvest row with the flag set to 10 and either closes the screen or shows an
     * error toast, based on the insert result.
     */
    public void insertHarvest(String farmer_id,String plot_id,String date,String crop_id ){
        SQLiteDatabase db = openWritedatabase();
        try{
            ContentValues cv=new ContentValues();
            long rowCount=-1;
            cv.put("harvest_farmer_id",farmer_id);
            cv.put("harvest_plot_id",plot_id);
            cv.put("harvest_date",date);
            cv.put("harvest_crop_id",crop_id);
            cv.put("flag",10);
            Log.d("insertHarvest","query values-> " + cv.toString());
            rowCount = db.insert("harvest", null, cv);
            // SQLiteDatabase.insert returns the new row id, or -1 on error, so any value above -1
            // means the row was written.
            if(rowCount>-1){
               getActivity().finish();
            }
            else {
                Toast.makeText(getActivity(),getResources().getString(R.string.error_try_again),Toast.LENGTH_SHORT).show();
            }
        }
        catch (SQLException e){
            Log.d("cat", "insertIrrigation->" + e);

        }
        finally {
            // The database is closed in finally, after both a successful and a failed insert.
            db.close();
        }
    }
}
