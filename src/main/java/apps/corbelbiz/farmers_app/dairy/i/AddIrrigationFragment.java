/*
 * Records one irrigation event for the farmer and plot held in shared preferences. The date label
 * starts at today and the date picker rewrites the shared calendar. The OK button then inserts a
 * row dated from that calendar into the local irrigation table. On a successful insert the hosting
 * activity is finished; on failure an error toast appears and the screen stays open. The calendar
 * is the only state linking picker and insert, so the last date picked is the one saved.
 */
package apps.corbelbiz.farmers_app.dairy.i;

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

public class AddIrrigationFragment extends Fragment {
    SharedPreferences pref;
    TextView datetv;
    GlobalStuffs globalStuffs=new GlobalStuffs();
    /**
     * Holds the chosen date; it is created in onViewCreated, changed by the picker and read by
     * insertIrrigation, so both of those depend on onViewCreated having run first.
     */
    Calendar show_cal;
    Button btOk;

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

        // The IDs are read from these preferences only when OK is pressed, so they reflect
        // whatever is stored at that moment.
        pref = getContext().getSharedPreferences(GlobalStuffs.pref_name, Context.MODE_PRIVATE);
        //date picker
        datetv = view.findViewById(R.id.tvDate);
        show_cal = Calendar.getInstance();
        // The initial label uses the database date form of today's date.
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
                insertIrrigation();
            }
        });


    }

    /**
     * Opens a dialog seeded from the calendar, so reopening it starts at the last picked date
     * rather than today.
     */
    public void datepick() {

        DatePickerDialog.OnDateSetListener date = new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker datepick, int year, int month, int day) {
                // DatePicker and Calendar both count months from zero, so the month passes
                // straight through; hour and minute keep the values from when the calendar was
                // created.
                show_cal.set(Calendar.YEAR, year);
                show_cal.set(Calendar.MONTH, month);
                show_cal.set(Calendar.DAY_OF_MONTH, day);

                datetv.setText(GlobalStuffs.date2stringSupport(show_cal.getTime(),getActivity()));
            }
        };
        DatePickerDialog dialog=new DatePickerDialog(getActivity(), R.style.calender, date, show_cal
                .get(Calendar.YEAR), show_cal.get(Calendar.MONTH),
                show_cal.get(Calendar.DAY_OF_MONTH));
        dialog.show();
    }
    /**
     * Returns null when opening throws, after printing the stack trace; the caller gets no other
     * signal.
     */
    private SQLiteDatabase openWritedatabase() {
        SQLiteDatabase database = null;
        try {
            database = GlobalStuffs.openWriteDatabase();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return database;
    }
    /**
     * Builds one row from preferences and the calendar and inserts it; SQLiteDatabase.insert
     * returns -1 on failure, which the check below turns into an error toast.
     */
    public void insertIrrigation() {
        SQLiteDatabase database = openWritedatabase();
        try {
                ContentValues values = new ContentValues();
                // Missing preferences are stored as empty strings rather than leaving the columns
                // out.
                values.put("irrigation_farmer_id", pref.getString(GlobalStuffs.pref_farmer_id,""));
                values.put("irrigation_plot_id", pref.getString(GlobalStuffs.pref_plot_id,""));
                values.put("irrigation_date", GlobalStuffs.date2DBstring(show_cal.getTime()));
                values.put("flag",10);
                Log.d("insertIrrigation","query values-> "+ values.toString());

                long id_out = database.insert("irrigation", null, values);;
                if(id_out> -1) {
                    Toast.makeText(getActivity(),getResources().getString(R.string.database_updated_succesfully), Toast.LENGTH_SHORT).show();
                    getActivity().finish();
                }else {
                    Toast.makeText(getActivity(),getResources().getString(R.string.error_try_again), Toast.LENGTH_SHORT).show();
                }

        } catch (SQLException catch1) {
            Log.d("cat", "insertIrrigation->" + catch1);
        } finally {
            // Closing in finally releases the connection whether the insert succeeded, returned -1
            // or threw.
            database.close();
        }
    }

}
