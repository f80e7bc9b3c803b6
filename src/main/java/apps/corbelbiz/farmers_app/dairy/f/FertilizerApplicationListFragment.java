/*
 * Shows the fertiliser applications saved for the current plot and farmer. They are read from the
 * local database in one query and handed to FertiliserApplicationAdaptor. Correlated subqueries
 * give each row its display name, unit name and a possible translation. The loop then prefers the
 * translation whenever the language is not "0".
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
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import apps.corbelbiz.farmers_app.GlobalStuffs;
import apps.corbelbiz.farmers_app.R;
import apps.corbelbiz.farmers_app.adapters.FertiliserApplicationAdaptor;
import apps.corbelbiz.farmers_app.models.FertiliserApplication;

import java.util.ArrayList;

/**
 * Lists the fertiliser applications for the plot and farmer stored in preferences, newest first.
 */
public class FertilizerApplicationListFragment extends Fragment {

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_list_history, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Plot, farmer and language come from the same preference keys the add form uses when
        // saving, so rows saved there match this filter.
        SharedPreferences pref = getActivity().getSharedPreferences(GlobalStuffs.pref_name, Context.MODE_PRIVATE);
        ListView list = view.findViewById(R.id.list);
        list.setAdapter(new FertiliserApplicationAdaptor(getActivity(), fertilizerApplicationHistory(pref.getString(GlobalStuffs.pref_plot_id, ""),
                pref.getString(GlobalStuffs.pref_farmer_id, ""), pref.getString(GlobalStuffs.pref_language_id, "0"))));
    }

    /**
     * Returns rows newest first; on a query error it logs and returns what was read so far,
     * possibly nothing.
     */
    public ArrayList<FertiliserApplication> fertilizerApplicationHistory(String plot_id, String farmer_id, String lang) {
        ArrayList<FertiliserApplication> arrayList = new ArrayList<>();
        SQLiteDatabase db = GlobalStuffs.openReadDatabase();
        try {
            // The name is the catalogue name for a fertiliser id above 0, else the typed name; a
            // translation for the language replaces it when one exists.
            String query = "SELECT fertiliser_application_id, fertiliser_application_date," +
                    " CASE WHEN fertiliser_application_fertiliser_id>0 THEN (SELECT fertiliser.fertiliser_name FROM fertiliser WHERE fertiliser.fertiliser_id=fertiliser_application.fertiliser_application_fertiliser_id) ELSE fertiliser_application_fertiliser_others END," +
                    " fertiliser_application_qty," +
                    " (SELECT units.units_name FROM units WHERE units.units_id=fertiliser_application.fertiliser_application_unit_id)," +
                    " flag," +
                    " (SELECT fertiliser_language.fertiliser_language_name FROM fertiliser_language WHERE fertiliser_language.fertiliser_language_fertiliser_id=fertiliser_application.fertiliser_application_fertiliser_id AND fertiliser_language.fertiliser_language_language_id=?)" +
                    " FROM fertiliser_application WHERE fertiliser_application_plot_id=? AND fertiliser_application_farmer_id=?" +
                    " ORDER BY fertiliser_application_date DESC";
            // Arguments bind in placeholder order: the language in the translation subquery comes
            // first in the text, then plot and farmer in WHERE.
            Cursor cu = db.rawQuery(query, new String[]{lang, plot_id, farmer_id});
            while (cu.moveToNext()) {
                FertiliserApplication item = new FertiliserApplication();
                item.setFertiliser_application_id(cu.getInt(0));
                item.setFertiliser_application_date(cu.getString(1));
                // The resolved name goes into the "others" field for catalogue and typed entries
                // alike, so the adapter reads a single field.
                item.setFertiliser_application_fertiliser_others(cu.getString(2));
                item.setFertiliser_application_qty(cu.getString(3));
                // Null when the unit id is null or matches no unit, because the subquery then
                // finds no row.
                item.setUnit_name(cu.getString(4));
                item.setFlag(cu.getString(5));
                // Example: id 5 with a translation in language "2" shows the translation; an
                // "others" row has id 0 and keeps its typed name unless some translation row has
                // fertiliser id 0.
                if (!lang.contentEquals("0") && cu.getString(6) != null)
                    item.setFertiliser_application_fertiliser_others(cu.getString(6));
                arrayList.add(item);
            }
            cu.close();
        } catch (SQLException e) {
            Log.d("fertiliserHistory", "exception" + e);
        } finally {
            db.close();
        }
        return arrayList;
    }
}
