/*
 * Loads one fertiliser application record from the local SQLite database and shows its date,
 * fertiliser name, quantity and unit. onViewCreated binds the text views, loads the shared
 * preferences and then calls fertilizerApplicationHistoryView with the stored language id. That
 * method picks one of two queries, filtered by the application id from
 * GlobalStuffs.getFertiliserApplicationId() and by the plot and farmer ids in preferences, and
 * maps each row to a FertiliserApplication. Only the first row of the result is shown. pref must
 * be assigned before the query method runs, because the query reads the plot and farmer ids from
 * it.
 */
package apps.corbelbiz.farmers_app.dairy.f;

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
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import apps.corbelbiz.farmers_app.GlobalStuffs;
import apps.corbelbiz.farmers_app.R;
import apps.corbelbiz.farmers_app.models.FertiliserApplication;

import java.util.ArrayList;

public class FertilizerApplicationViewFragment extends Fragment {
    /**
     * Assigned in onViewCreated before fertilizerApplicationHistoryView is called; the query
     * builder reads plot and farmer ids from it.
     */
    SharedPreferences pref;
    TextView tvFertilizer,tvQty,tvUnit,datetv;
    GlobalStuffs globalStuffs = new GlobalStuffs();
    /**
     * Replaced by the list returned from fertilizerApplicationHistoryView, so the empty list
     * created here is never shown.
     */
    ArrayList<FertiliserApplication> arrayList = new ArrayList<FertiliserApplication>();

    public FertilizerApplicationViewFragment() {
        // Required empty public constructor
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_fertilizer_application_view, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        tvFertilizer=view.findViewById(R.id.tvFertilizer);
        tvQty=view.findViewById(R.id.tvQty);
        tvUnit=view.findViewById(R.id.tvUnit);
        pref = getActivity().getSharedPreferences(GlobalStuffs.pref_name, Context.MODE_PRIVATE);
        datetv = (TextView) view.findViewById(R.id.tvDate);

        // The language id defaults to "0" when none is stored, which selects the query without the
        // translation join.
        arrayList=fertilizerApplicationHistoryView(pref.getString(GlobalStuffs.pref_language_id, "0"));
        // When no row matches, the text views keep whatever text the layout gives them. Rows are
        // sorted by date descending, so index 0 is the newest match.
        if(arrayList.size()>0) {
            datetv.setText(GlobalStuffs.string2dtString(arrayList.get(0).getFertiliser_application_date(),getActivity()));
            // This field holds the resolved display name (catalogue name, free-text name or
            // translation), not only the free-text entry.
            tvFertilizer.setText(arrayList.get(0).getFertiliser_application_fertiliser_others());
            tvQty.setText(arrayList.get(0).getFertiliser_application_qty());
            tvUnit.setText(arrayList.get(0).getUnit_name());
        }


    }
    /**
     * Returns null when GlobalStuffs.openReadDatabase throws; the exception is only printed.
     */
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
     * Builds a query for the language, runs it and copies each cursor row into a
     * FertiliserApplication, returning an empty list when nothing matches or an SQLException is
     * caught.
     */
    public ArrayList<FertiliserApplication> fertilizerApplicationHistoryView(String lang){

        SQLiteDatabase db = openDatabase();
        ArrayList<FertiliserApplication> arrayList = new ArrayList<>();
        try{
            String query="";
            // Language "0" means no translation lookup: the seven-column query without the join.
            if (lang.contentEquals("0"))
            {
                // The CASE takes the catalogue name when the fertiliser id is above 0 and the
                // free-text name otherwise; for example id 3 gives the name of fertiliser row 3,
                // and id 0 gives fertiliser_application_fertiliser_others. The unit name comes
                // from a subquery on units.
                query = " SELECT fertiliser_application_id, " +
                        "fertiliser_application.fertiliser_application_date," +
                        "fertiliser_application.fertiliser_application_fertiliser_id," +
                        " CASE WHEN fertiliser_application.fertiliser_application_fertiliser_id>0 THEN (SELECT fertiliser.fertiliser_name " +
                        "FROM fertiliser WHERE fertiliser.fertiliser_id=fertiliser_application.fertiliser_application_fertiliser_id) ELSE fertiliser_application_fertiliser_others END fertiliser_name, " +
                        "fertiliser_application.fertiliser_application_qty, " +
                        "(select units.units_name from units where units.units_id=fertiliser_application.fertiliser_application_unit_id) AS units_name, " +
                        "fertiliser_application.flag FROM fertiliser_application WHERE fertiliser_application.fertiliser_application_id="+ GlobalStuffs.getFertiliserApplicationId() +" AND fertiliser_application_plot_id='"

                        + pref.getString(GlobalStuffs.pref_plot_id,"0") + "' AND fertiliser_application.fertiliser_application_farmer_id="

                        + pref.getString(GlobalStuffs.pref_farmer_id, "0") + " ORDER BY fertiliser_application_date DESC";

            }

            else{
                // Same seven columns plus fertiliser_language_name as column 7. The LEFT JOIN
                // keeps an application that has no translation for the language and yields null in
                // that column.
                query = " SELECT fertiliser_application_id, " +
                        "fertiliser_application_date," +
                        "fertiliser_application.fertiliser_application_fertiliser_id," +
                        " CASE WHEN fertiliser_application.fertiliser_application_fertiliser_id>0 THEN (select fertiliser.fertiliser_name FROM fertiliser WHERE fertiliser.fertiliser_id=fertiliser_application.fertiliser_application_fertiliser_id) ELSE fertiliser_application_fertiliser_others END fertiliser_name," +
                        "fertiliser_application.fertiliser_application_qty, " +
                        "(select units.units_name from units where units.units_id=fertiliser_application.fertiliser_application_unit_id) AS units_name, " +
                        "fertiliser_application.flag," +
                        " fertiliser_language.fertiliser_language_name" +
                        " from fertiliser_application" +
                        " LEFT JOIN fertiliser_language on fertiliser_language.fertiliser_language_fertiliser_id=fertiliser_application.fertiliser_application_fertiliser_id and fertiliser_language.fertiliser_language_language_id=?" +
                        " where fertiliser_application.fertiliser_application_id="+ GlobalStuffs.getFertiliserApplicationId() +" AND fertiliser_application_plot_id='"

                        + pref.getString(GlobalStuffs.pref_plot_id,"0") + "' AND fertiliser_application.fertiliser_application_farmer_id="

                        + pref.getString(GlobalStuffs.pref_farmer_id, "0") + " ORDER BY fertiliser_application_date DESC";
            }
            // The column positions read below follow the SELECT order. Reordering the select list
            // shifts every getter. Only the language query has a placeholder, the language id.
            Cursor cu =db.rawQuery(query, lang.contentEquals("0") ? null : new String[]{lang});
            Log.d("fertiliserHistory", "query"+query+"cu count"+cu.getCount());
            // moveToFirst followed by isAfterLast visits each row once in the query's date order.
            if (cu.getCount() > 0) {
                cu.moveToFirst();
                while (!cu.isAfterLast()) {
                    FertiliserApplication fertilizerApplication=new FertiliserApplication();

                    fertilizerApplication.setFertiliser_application_id(cu.getInt(0));
                    fertilizerApplication.setFertiliser_application_date(cu.getString(1));
                    fertilizerApplication.setFertiliser_application_fertiliser_id(cu.getInt(2));
                    fertilizerApplication.setFertiliser_application_fertiliser_others(cu.getString(3));
                    fertilizerApplication.setFertiliser_application_qty(cu.getString(4));
                    fertilizerApplication.setUnit_name(cu.getString(5));
                    fertilizerApplication.setFlag(cu.getString(6));

                    // The translated name replaces the column 3 name only when it is not null;
                    // with language "2" and no translation row, the catalogue or free-text name
                    // stays.
                    if(!lang.contentEquals("0")) {
                        if(cu.getString(7)!=null) {
                            fertilizerApplication.setFertiliser_application_fertiliser_others(cu.getString(7));
                        }
                    }

                    arrayList.add(fertilizerApplication);
                    Log.d("fertiliserHistory","ID " + cu.getString(2));
                    cu.moveToNext();
                }
            }
            cu.close();
        } catch (SQLException e) {
            Log.d("fertiliserHistory","exception"+e);
        }  finally {
            // Closing in finally releases the database after success and after a caught
            // SQLException alike.
            db.close();
        }
        return arrayList;
    }
}
