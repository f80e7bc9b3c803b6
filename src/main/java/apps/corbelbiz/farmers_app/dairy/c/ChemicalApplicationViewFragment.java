/*
 * Shows the details of one chemical application: pest or disease, pesticide brand, quantity, unit
 * and date. onViewCreated reads the plot, farmer and language ids from shared preferences and the
 * selected application id from GlobalStuffs.getChemicalApplicationId(), then passes them to
 * chemicalApplicationHistoryView. That method resolves stored ids to display names through
 * subqueries and, for a non-zero language, prefers localized names. The first returned row fills
 * the five TextViews.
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
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import apps.corbelbiz.farmers_app.GlobalStuffs;
import apps.corbelbiz.farmers_app.R;
import apps.corbelbiz.farmers_app.models.ChemicalApplication;

import java.util.ArrayList;

public class ChemicalApplicationViewFragment extends Fragment {


    public ChemicalApplicationViewFragment() {
        // Required empty public constructor
    }
    GlobalStuffs globalStuffs=new GlobalStuffs();
    SharedPreferences pref;
    TextView tvPesticide,tvUnit,tvDisease,datetv,tvQty;

    /**
     * Holds the query result; only its first element is displayed.
     */
    ArrayList<ChemicalApplication> arrayList = new ArrayList<>();

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_chemical_appliction_view, container, false);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        pref = getActivity().getSharedPreferences(GlobalStuffs.pref_name, Context.MODE_PRIVATE);

        tvPesticide = view.findViewById(R.id.tvPesticide);
        tvUnit = view.findViewById(R.id.tvUnit);
        tvDisease = view.findViewById(R.id.tvDisease);
        tvQty = view.findViewById(R.id.tvQty);
        datetv = view.findViewById(R.id.tvDate);

        // The application id comes from GlobalStuffs rather than from fragment arguments, so it
        // has to be set before this view is created for the right record to load.
        arrayList = chemicalApplicationHistoryView(pref.getString(GlobalStuffs.pref_plot_id, ""), pref.getString(GlobalStuffs.pref_farmer_id, ""),
                GlobalStuffs.getChemicalApplicationId(),pref.getString(GlobalStuffs.pref_language_id, "0"));
        // When no row matches, the text views are left with whatever the layout gives them.
        if(arrayList.size()>0) {
            // The brand and pest "others" fields hold resolved display names, either catalog,
            // free-text or localized, chosen by the query method below.
            tvPesticide.setText(arrayList.get(0).getChemical_application_chemical_brand_others());
            tvUnit.setText(arrayList.get(0).getUnit_name());
            tvDisease.setText(arrayList.get(0).getChemical_application_pest_disease_others());
            datetv.setText(arrayList.get(0).getChemical_application_date());
            tvQty.setText(arrayList.get(0).getChemical_application_qty());
        }
    }


    /**
     * Returns the rows matching one plot, farmer and application id, each with its pest, brand and
     * unit names already resolved for display. A language of "0" uses base-language names. Any
     * other id adds localized pest and brand names, which win when present. On SQLException the
     * error is logged and the rows read so far are returned, possibly none, and the database is
     * still closed in the finally block.
     */
    public ArrayList<ChemicalApplication> chemicalApplicationHistoryView(String plot_id, String farmer_id, String chemical_application_id,String language_id
                                                                         ) {

        SQLiteDatabase db = GlobalStuffs.openReadDatabase();
        ArrayList<ChemicalApplication> chemical_listar = new ArrayList<>();
        try {
            String query = "";
            if(language_id.contentEquals("0")) {
                // Column indexes are 0 id, 1 farmer, 2 plot, 3 date, 4 pest id, 5 pest name, 6
                // free-text pest, 7 brand id, 8 brand name, 9 free-text brand, 10 quantity, 11
                // unit id, 12 unit name and 13 flag. The unit name is found only for a units row
                // whose type and stage are both '10'; otherwise column 12 is null.
                query = "SELECT chemical_application_id, chemical_application_farmer_id, chemical_application_plot_id," +
                        "chemical_application_date,chemical_application_pest_disease_id," +
                        "(SELECT pest_disease.pest_disease_name FROM pest_disease WHERE chemical_application.chemical_application_pest_disease_id=pest_disease.pest_disease_id) AS pest," +
                        " chemical_application_pest_disease_others, chemical_application_chemical_brand_id, " +
                        "(SELECT chemical_brand.chemical_brand_name FROM chemical_brand WHERE chemical_application.chemical_application_chemical_brand_id=chemical_brand.chemical_brand_id) AS brand," +
                        " chemical_application_chemical_brand_others," +
                        " chemical_application_qty," +
                        " chemical_application_unit_id, (SELECT units.units_name FROM units " +
                        "WHERE units.units_id=chemical_application.chemical_application_unit_id AND units.units_type='10' AND units.units_stage='10') AS units_name, flag " +
                        "FROM chemical_application WHERE chemical_application_plot_id='" + plot_id + "' AND chemical_application_farmer_id='" + farmer_id + "' AND chemical_application_id='" + chemical_application_id + "' ORDER BY chemical_application_date DESC";
            }else{
                // Adds pest_lang at index 14 and brand_lang at index 15, matching the positions
                // read in the language block below. In this branch the farmer, application and
                // language ids are inserted without quotes, so they are compared as numbers.
                query = "SELECT chemical_application_id, chemical_application_farmer_id, chemical_application_plot_id," +
                        "chemical_application_date,chemical_application_pest_disease_id," +
                        " (SELECT pest_disease.pest_disease_name FROM pest_disease WHERE chemical_application.chemical_application_pest_disease_id=pest_disease.pest_disease_id) AS pest," +
                        " chemical_application_pest_disease_others, chemical_application_chemical_brand_id, " +
                        "(SELECT chemical_brand.chemical_brand_name FROM chemical_brand WHERE chemical_application.chemical_application_chemical_brand_id=chemical_brand.chemical_brand_id) AS brand," +
                        " chemical_application_chemical_brand_others," +
                        " chemical_application_qty," +
                        " chemical_application_unit_id, (SELECT units.units_name FROM units " +
                        "WHERE units.units_id=chemical_application.chemical_application_unit_id AND units.units_type=10 AND units.units_stage=10 ) AS units_name, flag," +
                        " (SELECT pest_disease_language.pest_disease_language_name " +
                        "FROM pest_disease_language WHERE pest_disease_language.pest_disease_language_pest_disease_id=chemical_application.chemical_application_pest_disease_id AND pest_disease_language.pest_disease_language_language_id="+ language_id +
                        ") AS pest_lang," +
                        "(SELECT chemical_brand_language.chemical_brand_language_name " +
                        "FROM chemical_brand_language WHERE chemical_application.chemical_application_chemical_brand_id=chemical_brand_language.chemical_brand_language_chemical_brand_id AND chemical_brand_language.chemical_brand_language_language_id="+ language_id +
                        ") AS brand_lang" +
                        " FROM chemical_application" +
                        " WHERE chemical_application_plot_id='" + plot_id + "' AND chemical_application_farmer_id=" + farmer_id +
                        " AND chemical_application_id=" + chemical_application_id + " ORDER BY chemical_application_date DESC";
            }
            Cursor cu = db.rawQuery(query, null);

            Log.d("ChemicalHistory", "query" + query + "cu count" + cu.getCount());
            // With no rows the loop is skipped and the empty list is returned.
            if (cu.getCount() > 0) {
                cu.moveToFirst();
                while (cu.isAfterLast() == false) {
                    ChemicalApplication details = new ChemicalApplication();
                    details.setChemical_application_id(cu.getString(0));
                    details.setChemical_application_farmer_id(cu.getString(1));
                    details.setChemical_application_plot_id(cu.getString(2));
                    details.setChemical_application_date(cu.getString(3));
                    details.setChemical_application_pest_disease_id(cu.getString(4));
                    // A pest id other than "0" means a catalog pest, so the joined name in column
                    // 5 is used. An id of "0" falls back to the typed-in text in column 6. For
                    // example, pest id "3" shows pest_disease's name for 3.
                    if(!cu.getString(4).contentEquals("0"))
                    {
                        details.setChemical_application_pest_disease_others(cu.getString(5));
                    }
                    else{
                        details.setChemical_application_pest_disease_others(cu.getString(6));
                    }

                    details.setChemical_application_chemical_brand_id(cu.getString(7));
                    // Same rule for the brand: a non-zero id takes the catalog name in column 8,
                    // and "0" takes the free text in column 9.
                    if(!cu.getString(7).contentEquals("0"))
                    {
                        details.setChemical_application_chemical_brand_others(cu.getString(8));
                    }
                    else{
                        details.setChemical_application_chemical_brand_others(cu.getString(9));
                    }
                    // Quantity is kept as the string read from the cursor and shown as is.
                    details.setChemical_application_qty(cu.getString(10));
                    details.setChemical_application_unit_id(cu.getString(11));
                    // May be null when no units row has the matching type and stage.
                    details.setUnit_name(cu.getString(12));
                    details.setFlag(cu.getString(13));

                    //For language
                    if(!language_id.contentEquals("0")){
                        if(cu.getString(14)!= null) {

                            details.setChemical_application_pest_disease_others(cu.getString(14));
                        }

                        if(cu.getString(15)!= null) {

                            details.setChemical_application_chemical_brand_others(cu.getString(15));
                        }
                    }
                    chemical_listar.add(details);
                    Log.d("ChemicalHistory", "ID" + cu.getString(1));

                    cu.moveToNext();
                }
            }
            // The cursor is closed here after the loop finishes.
            cu.close();
        } catch (SQLException mSQLException) {
            Log.d("harvestHistory", "exception" + mSQLException);

        } finally {
            // The database handle is closed whether or not the query succeeded, so each call opens
            // its own read handle through GlobalStuffs.openReadDatabase().
            db.close();
        }
        return chemical_listar;
    }

}
