/*
 * Lists the harvest records of the current farmer and plot from the local SQLite database.
 * onCreate loads the shared preferences, and onViewCreated passes the plot and farmer ids to
 * harvestApplicationHistory and gives the resulting list to a HarvestAdaptor on the ListView. Each
 * harvest row is carried in an Irrigation object, with the harvest id, farmer id, plot id, date
 * and flag stored in its irrigation fields. Rows arrive newest date first.
 */
package apps.corbelbiz.farmers_app.dairy.h;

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
import apps.corbelbiz.farmers_app.adapters.HarvestAdaptor;
import apps.corbelbiz.farmers_app.models.Irrigation;

import java.util.ArrayList;

public class HarvestListFragment extends Fragment {
    ListView list;
    SharedPreferences pref;
    /**
     * Replaced by the query result each time the view is created.
     */
    ArrayList<Irrigation> listar = new ArrayList<Irrigation>();
    private HarvestAdaptor adapter;

    public HarvestListFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read in onCreate so it is already set when onViewCreated runs the query.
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
        // Both ids default to empty strings when the preferences hold no value; the query then
        // matches on those empty strings.
        listar = harvestApplicationHistory(pref.getString(GlobalStuffs.pref_plot_id,""),pref.getString(GlobalStuffs.pref_farmer_id,""));

        adapter = new HarvestAdaptor(getActivity(),listar);

        list.setAdapter(adapter);
    }
    private SQLiteDatabase openDatabase() {
        SQLiteDatabase database = null;
        try {
            database = GlobalStuffs.openReadDatabase();
        } catch (Exception ex) {
            ex.printStackTrace();

        }
        return database;
    }

    /**
     * The arguments are plot first, then farmer, but they are bound in the SQL placeholder order,
     * farmer first: for plot "7" and farmer "12" the bound array is {"12", "7"}.
     */
    public ArrayList<Irrigation> harvestApplicationHistory(String plot_id,String farmer_id){
        ArrayList<Irrigation> arrayList = new ArrayList<>();
        SQLiteDatabase db = openDatabase();
        try{
            String query = "SELECT harvest_id,harvest_farmer_id, harvest_plot_id,harvest_date,flag FROM harvest WHERE harvest_farmer_id=? AND harvest_plot_id=? ORDER BY harvest_date DESC";
            Cursor cu =db.rawQuery(query, new String[]{String.valueOf(farmer_id), String.valueOf(plot_id)});

            Log.d("irrigationHistory", "query"+query+"cu count"+cu.getCount());

            // An empty result leaves the list empty, so the adapter receives no rows.
            if (cu.getCount() > 0) {
                cu.moveToFirst();
                while (!cu.isAfterLast()) {
                    Irrigation irrigation=new Irrigation();
                    // Column positions follow the SELECT list: 0 id, 1 farmer, 2 plot, 3 date, 4
                    // flag.
                    irrigation.setIrrigation_id(cu.getInt(0));
                    irrigation.setIrrigation_farmer_id(cu.getString(1));
                    irrigation.setIrrigation_plot_id(cu.getString(2));
                    irrigation.setIrrigation_date(cu.getString(3));
                    irrigation.setFlag(cu.getString(4));

                    arrayList.add(irrigation);
                    Log.d("irrigationHistory","ID" + cu.getString(1));
                    cu.moveToNext();
                }
            }
            cu.close();
        } catch (SQLException e) {
            Log.d("harvestHistory","exception"+e);
        }finally {
            // Closing in finally releases the database whether the query succeeded or threw an
            // SQLException.
            db.close();
        }
        return arrayList;
    }

}
