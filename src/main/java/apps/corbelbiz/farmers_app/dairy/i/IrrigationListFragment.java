/*
 * Lists every stored irrigation record for the current farmer and plot. Preferences are loaded in
 * onCreate and read in onViewCreated. That method queries the local irrigation table, newest date
 * first, and hands the rows to IrrigationAdaptor for the list view. The query runs once per view
 * creation, so records added later appear only when the view is rebuilt.
 */
package apps.corbelbiz.farmers_app.dairy.i;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import apps.corbelbiz.farmers_app.GlobalStuffs;
import apps.corbelbiz.farmers_app.R;
import apps.corbelbiz.farmers_app.adapters.IrrigationAdaptor;
import apps.corbelbiz.farmers_app.models.Irrigation;

import java.util.ArrayList;

public class IrrigationListFragment extends Fragment {

    ListView list;
    private IrrigationAdaptor adapter;
    ArrayList<Irrigation> listar=new ArrayList<>();

    SharedPreferences pref;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Loaded here so that onViewCreated, which always runs later, can read it; onCreate
        // follows attachment, so getActivity() returns the host.
        pref = getActivity().getSharedPreferences(GlobalStuffs.pref_name, Context.MODE_PRIVATE);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_harvest_history, container, false);
    }
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        list = (ListView)view.findViewById(R.id.list);

        // Empty-string fallbacks match only rows storing empty IDs, giving an empty list when the
        // preferences are missing.
        listar=irrigationApplicationHistory(pref.getString(GlobalStuffs.pref_plot_id, ""),pref.getString(GlobalStuffs.pref_farmer_id, ""));


        adapter=new IrrigationAdaptor(getActivity(),listar);
        list.setAdapter(adapter);
    }
    /**
     * Returns null if opening throws; the stack trace is printed and nothing else reports the
     * failure.
     */
    private SQLiteDatabase openDatabase() {
        SQLiteDatabase database = null;
        try {
            database = GlobalStuffs.openReadDatabase();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return database;
    }


    /**
     * Returns the farmer's rows for the plot, newest irrigation_date first, including the flag
     * column; an empty cursor yields an empty list, and a SQLException is logged with the rows
     * gathered so far returned.
     */
    public ArrayList<Irrigation> irrigationApplicationHistory(String selected_plot_id, String farmerId) {
        ArrayList<Irrigation> app = new ArrayList<>();

        SQLiteDatabase odkdatabase = openDatabase();
        try {
            String sqlLatestQuery = "SELECT irrigation.irrigation_id," +
                    "irrigation.irrigation_farmer_id, " +
                    "irrigation.irrigation_plot_id," +
                    "irrigation.irrigation_date," +
                    "irrigation.flag " +
                    "FROM irrigation  " +
                    "WHERE irrigation.irrigation_farmer_id=?" +
                    " AND irrigation.irrigation_plot_id=? " +
                    "ORDER BY irrigation.irrigation_date DESC";
            // Arguments follow the placeholder order: farmer first, then plot, the reverse of the
            // method's parameter order.
            Cursor cursor = odkdatabase.rawQuery(sqlLatestQuery, new String[]{farmerId, selected_plot_id});
            Log.d("irrigationHistory", "query" + sqlLatestQuery + "cu count" + cursor.getCount());
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                while (!cursor.isAfterLast()) {
                    Irrigation irrigation = new Irrigation();
                    irrigation.setIrrigation_id(cursor.getInt(0));
                    irrigation.setIrrigation_farmer_id(cursor.getString(1));
                    irrigation.setIrrigation_plot_id(cursor.getString(2));
                    irrigation.setIrrigation_date(cursor.getString(3));
                    // Index 4 is the flag, read as a string so whatever is stored reaches the
                    // model as text.
                    irrigation.setFlag(cursor.getString(4));
                    app.add(irrigation);
                    Log.d("irrigationHistory", "ID" + cursor.getString(1));
                    cursor.moveToNext();
                }
            }
            cursor.close();
        } catch (SQLException catch1) {
            Log.d("harvestHistory", "exception" + catch1);
        }
        finally {
            // Closing in finally releases the connection whether the query succeeded or threw.
            odkdatabase.close();
        }
        return app;
    }
}
