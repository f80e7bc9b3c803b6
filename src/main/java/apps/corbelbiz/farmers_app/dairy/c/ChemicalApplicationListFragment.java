/*
 * Shows a farmer's chemical application history for the currently selected plot as a scrolling
 * list. When the view is created, the plot, farmer and language ids are read from shared
 * preferences. chemicalApplicationHistory then queries the local SQLite tables and builds one
 * ChemicalApplication per row, and the list is handed to a ChemicalApplicationAdaptor bound to the
 * ListView. The pref field must be assigned before chemicalApplicationHistory runs, because the
 * query reads the language id through it.
 */
package apps.corbelbiz.farmers_app.dairy.c;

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

import androidx.fragment.app.Fragment;

import apps.corbelbiz.farmers_app.GlobalStuffs;
import apps.corbelbiz.farmers_app.R;
import apps.corbelbiz.farmers_app.adapters.ChemicalApplicationAdaptor;
import apps.corbelbiz.farmers_app.models.ChemicalApplication;

import java.util.ArrayList;

public class ChemicalApplicationListFragment extends Fragment {




    ListView list;
    private ChemicalApplicationAdaptor adapter;

    SharedPreferences pref;

    /**
     * Replaced by a fresh list from the database each time the view is created, so the list made
     * here is only what exists before that.
     */
    ArrayList<ChemicalApplication> listar=new ArrayList<ChemicalApplication>();

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_list_history, container, false);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Must be set before the history query below, which reads the language id through this
        // field rather than taking it as an argument.
        pref = getActivity().getSharedPreferences(GlobalStuffs.pref_name, Context.MODE_PRIVATE);
        list = view.findViewById(R.id.list);

        // Empty strings are passed when the plot or farmer id is absent from the preferences.
        listar = chemicalApplicationHistory(pref.getString(GlobalStuffs.pref_plot_id,""),pref.getString(GlobalStuffs.pref_farmer_id,""));
        adapter = new ChemicalApplicationAdaptor(getActivity(), listar);

        adapter.notifyDataSetChanged();
        list.setAdapter(adapter);
    }
    /**
     * Builds the list shown by the adapter, with each model's brand_others field holding the brand
     * name to display rather than only typed-in text. A language id of "0" selects the
     * base-language query, ordered newest date first. Any other id adds a brand_lang column looked
     * up in chemical_brand_language for that language. On SQLException the error is logged and the
     * rows read so far are returned, which may be an empty list.
     */
    public ArrayList<ChemicalApplication> chemicalApplicationHistory(String plot_id,String farmer_id){

        SQLiteDatabase db = GlobalStuffs.openReadDatabase();
        ArrayList<ChemicalApplication> chemical_listar = new ArrayList<>();
        Cursor cu = null;
        try {
            String query="";

            String language_id=pref.getString(GlobalStuffs.pref_language_id,"0");
            if(language_id.contentEquals("0")) {
                // Result columns by index are 0 id, 1 date, 2 brand id, 3 catalog brand name, 4
                // free-text brand and 5 flag; the loop below reads them by these positions.
                query = "SELECT chemical_application_id,chemical_application_date,chemical_application_chemical_brand_id," +
                        "(SELECT chemical_brand.chemical_brand_name FROM chemical_brand WHERE chemical_application.chemical_application_chemical_brand_id=chemical_brand.chemical_brand_id) AS brand," +
                        "chemical_application_chemical_brand_others, flag " +
                        "FROM chemical_application " +
                        "WHERE chemical_application_plot_id='" + plot_id + "' AND chemical_application_farmer_id='" + farmer_id + "' ORDER BY chemical_application_date DESC";
            }
            else{
                // Same first six columns as the base query, plus brand_lang at index 6; the
                // language id is spliced in unquoted as a number.
                query = "SELECT chemical_application_id,chemical_application_date,chemical_application_chemical_brand_id," +
                        "(SELECT chemical_brand.chemical_brand_name FROM chemical_brand WHERE chemical_application.chemical_application_chemical_brand_id=chemical_brand.chemical_brand_id) AS brand," +
                        " chemical_application_chemical_brand_others,flag," +
                        " (SELECT chemical_brand_language.chemical_brand_language_name FROM chemical_brand_language WHERE chemical_application.chemical_application_chemical_brand_id=chemical_brand_language.chemical_brand_language_chemical_brand_id AND chemical_brand_language.chemical_brand_language_language_id="+language_id+") AS brand_lang" +
                        " FROM chemical_application " +
                        "WHERE chemical_application_plot_id='" + plot_id + "' AND chemical_application_farmer_id=" + farmer_id;
            }
            cu = db.rawQuery(query, null);
            Log.d("ChemicalHistory", "query" + query + "cu count" + cu.getCount());
            // With no rows the loop is skipped and an empty list is returned.
            if (cu.getCount() > 0) {
                cu.moveToFirst();
                while (cu.isAfterLast() == false) {
                    ChemicalApplication details = new ChemicalApplication();
                    details.setChemical_application_id(cu.getString(0));
                    details.setChemical_application_date(cu.getString(1));
                    details.setChemical_application_chemical_brand_id(cu.getString(2));
                    // A brand id other than "0" means a catalog brand, so the joined name in
                    // column 3 is used. For example, brand id "7" shows chemical_brand's name for
                    // 7, while "0" shows the text typed into column 4.
                    if(!cu.getString(2).contentEquals("0"))
                    {
                        details.setChemical_application_chemical_brand_others(cu.getString(3));
                    }
                    else{
                        details.setChemical_application_chemical_brand_others(cu.getString(4));
                    }
                    details.setFlag(cu.getString(5));
                    // A localized brand name replaces the one chosen above only when the language
                    // lookup found a row; otherwise the base-language name stays.
                    if(!language_id.contentEquals("0")){
                        if(cu.getString(6)!= null) {
                            details.setChemical_application_chemical_brand_others(cu.getString(6));
                        }
                    }


                    chemical_listar.add(details);
                    Log.d("ChemicalHistory", "ID" + cu.getString(1));

                    cu.moveToNext();
                }
            }

        } catch (SQLException mSQLException) {
            Log.d("harvestHistory", "exception" + mSQLException);

        } finally {
            // The cursor and database are closed even when reading fails, so each call opens its
            // own read handle.
            if (cu != null) cu.close();
            db.close();
        }
        return chemical_listar;
    }

}
