/*
 * Records one chemical application (pest or disease, chemical brand, quantity, unit and date) as a
 * new row in the local SQLite table chemical_application. When the view is created, the pest and
 * disease list for the saved crop is read from the database, an "others" entry with an empty id is
 * added, and the disease spinner is filled. Choosing a disease reloads the brand spinner through
 * fetchPesticides, which adds its own "others" entry. Units are loaded once by getUnits. The OK
 * button checks the visible fields, builds a ChemicalApplication, inserts it, and then finishes
 * the host activity.
 */
package apps.corbelbiz.farmers_app.dairy.c;

import android.app.DatePickerDialog;
import android.content.ContentValues;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import apps.corbelbiz.farmers_app.AppController;
import apps.corbelbiz.farmers_app.GlobalStuffs;
import apps.corbelbiz.farmers_app.R;
import apps.corbelbiz.farmers_app.models.ChemicalApplication;
import apps.corbelbiz.farmers_app.models.ChemicalBrand;
import apps.corbelbiz.farmers_app.models.PestDisease;
import apps.corbelbiz.farmers_app.models.Units;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class AddChemicalApplicationFragment extends Fragment {
    /**
     * Holds the chosen application date. It starts at the current time, is changed only by
     * datepick, and is what gets written to the database; the text in datetv is only for display.
     */
    Calendar show_cal;
    GlobalStuffs globalStuffs = new GlobalStuffs();
    /**
     * pestDiseases, brands and units keep the same order as their spinner entries, so a spinner
     * position indexes straight into them. In pestDiseases and brands the last element is the
     * "others" placeholder.
     */
    ArrayList<PestDisease> pestDiseases = new ArrayList<>();
    ArrayList<ChemicalBrand> brands = new ArrayList<>();
    ArrayList<Units> units = new ArrayList<>();
    Spinner spinnerPesticide, spinnerUnit, spinnerDisease;
    SharedPreferences pref;
    EditText etQty;
    Button btOk;
    /**
     * The click handler reads the visibility of llDiseaseOthers and llOthers as state: VISIBLE
     * means free text must be entered and saved instead of a listed id.
     */
    LinearLayout llApplied, llOthers, llDiseaseOthers;
    TextView datetv;
    EditText etOthers, etOthersDisease;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_add_pesticide_application, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // pref must be set before any fetch below, because the queries read the language and crop
        // ids from it, and the insert reads the farmer, plot and crop ids from it.
        pref = getContext().getSharedPreferences(GlobalStuffs.pref_name, getActivity().MODE_PRIVATE);
        spinnerPesticide = view.findViewById(R.id.spinnerPesticide);
        spinnerUnit = view.findViewById(R.id.spinnerUnit);
        spinnerDisease = view.findViewById(R.id.spinnerDisease);
        etOthers = view.findViewById(R.id.etOthers);
        etQty = view.findViewById(R.id.etQty);
        etOthersDisease = view.findViewById(R.id.etOthersDisease);
        llDiseaseOthers = view.findViewById(R.id.llDiseaseOthers);
        llOthers = view.findViewById(R.id.llOthers);
        llApplied = view.findViewById(R.id.llApplied);
        pestDiseases=fetchPestDiseases();
        // The placeholder has an empty id, which is how the selection listener recognises it. If
        // the query returned no rows, it is the only entry in the spinner.
        pestDiseases.add(new PestDisease("", getResources().getString(R.string.others)));
        // Names are copied in list order, so spinner position i shows pestDiseases.get(i).
        String[] diseaseNames = new String[pestDiseases.size()];
        for (int i = 0; i < pestDiseases.size(); i++) {
            diseaseNames[i] = pestDiseases.get(i).getPest_disease_name();
        }
        ArrayAdapter diseaseAdapter = new ArrayAdapter(view.getContext(), android.R.layout.simple_spinner_item, diseaseNames);
        diseaseAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinnerDisease.setAdapter(diseaseAdapter);
        spinnerDisease.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Only the placeholder has an empty id, so only "others" shows the free-text
                // disease box.
                if(pestDiseases.get(i).getPest_disease_id().contentEquals("")){
                    llDiseaseOthers.setVisibility(View.VISIBLE);
                }
                else{
                    llDiseaseOthers.setVisibility(View.GONE);
                }
                // Replaces the list that the OK handler indexes into. For the "others" disease the
                // id is empty, so fetchPesticides drops the disease filter and returns every
                // active brand linked to any disease.
                brands=fetchPesticides(pestDiseases.get(i).getPest_disease_id());
                // Adds the brand "others" placeholder after the fetched brands, so it is always
                // the last spinner entry.
                ChemicalBrand chemicalBrand=new ChemicalBrand();
                chemicalBrand.setChemical_brand_id("");
                chemicalBrand.setChemical_brand_name(getResources().getString(R.string.others));
                brands.add(chemicalBrand);
                String[] brandNames = new String[brands.size()];
                for (int i2 = 0; i2 < brands.size(); i2++) {
                    brandNames[i2] = brands.get(i2).getChemical_brand_name();
                }
                ArrayAdapter brandAdapter = new ArrayAdapter(view.getContext(), android.R.layout.simple_spinner_item, brandNames);
                brandAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                // A new adapter is built on each disease change, so brand positions always match
                // the freshly fetched brands list.
                spinnerPesticide.setAdapter(brandAdapter);
                spinnerPesticide.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {



                    @Override
                    public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                        // This compares the shown name with the localised "others" string rather
                        // than checking for an empty id.
                        if (spinnerPesticide.getSelectedItem().toString().contentEquals(getResources().getString(R.string.others))) {
                            llOthers.setVisibility(View.VISIBLE);
                        } else {
                            llOthers.setVisibility(View.GONE);
                        }
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> adapterView) {

                    }
                });
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
        datetv = (TextView) view.findViewById(R.id.tvDate);
        show_cal = Calendar.getInstance();
        // Shows today's date until the user picks another one.
        datetv.setText(GlobalStuffs.date2stringSupport(show_cal.getTime(),getActivity()));
        datetv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                datepick();
            }
        });
        // Must run after spinnerUnit has been found, because getUnits sets its adapter.
        getUnits();
        btOk = view.findViewById(R.id.btOK);
        btOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Checks run in order: date, then disease name, then brand name, then quantity.
                // The first one that fails shows a toast and stops the save.
                if(datetv.getText().toString().contentEquals("")){
                    Toast.makeText(getContext(), getActivity().getResources().getString(R.string.choose_date), Toast.LENGTH_SHORT).show();
                    return;
                }

                // The free-text disease name is required only while the "others" disease is
                // selected.
                if (llDiseaseOthers.getVisibility() == View.VISIBLE) {
                    if (etOthersDisease.getText().toString().contentEquals("")) {
                        Toast.makeText(getContext(), getResources().getString(R.string.enter_disease_name), Toast.LENGTH_SHORT).show();
                        return;
                    }
                }

                if (llOthers.getVisibility() == View.VISIBLE) {
                    if (etOthers.getText().toString().contentEquals("")) {
                        Toast.makeText(getContext(), getResources().getString(R.string.please_enter_pestcide_name), Toast.LENGTH_SHORT).show();
                        return;
                    }
                }
                // Only emptiness is checked; the quantity is not parsed as a number.
                if (etQty.getText().toString().contentEquals("")) {
                    Toast.makeText(getContext(), getResources().getString(R.string.please_enter_qnty), Toast.LENGTH_SHORT).show();
                    return;
                }

                ChemicalApplication chemicalApplication = new ChemicalApplication();
                // A listed disease stores its id from the list position. For "others", the id "0"
                // is stored and the typed name goes into the separate others column.
                if (llDiseaseOthers.getVisibility() == View.GONE) {
                    chemicalApplication.setChemical_application_pest_disease_id(pestDiseases.get(spinnerDisease.getSelectedItemPosition()).getPest_disease_id());
                } else {
                    chemicalApplication.setChemical_application_pest_disease_id("0");
                    chemicalApplication.setChemical_application_pest_disease_others(etOthersDisease.getText().toString());
                }
                // Same scheme for the brand: either a listed brand id, or "0" plus the typed brand
                // name.
                if (llOthers.getVisibility() == View.GONE) {
                    chemicalApplication.setChemical_application_chemical_brand_id(brands.get(spinnerPesticide.getSelectedItemPosition()).getChemical_brand_id());
                } else {
                    chemicalApplication.setChemical_application_chemical_brand_id("0");
                    chemicalApplication.setChemical_application_chemical_brand_others(etOthers.getText().toString());
                }
                // The quantity is stored exactly as typed, as text.
                chemicalApplication.setChemical_application_qty(etQty.getText().toString());
                // If the units query returned no rows, nothing is selected and the row is stored
                // without a unit.
                chemicalApplication.setChemical_application_unit_id(units.isEmpty() ? null : units.get(spinnerUnit.getSelectedItemPosition()).getUnits_id());
                // On a successful insert, the fragment's activity is finished inside this call.
                InserChemicalApplication(chemicalApplication);
            }
        });
    }

    /**
     * Opens the database file at GlobalStuffs.dbPath for writing. Any exception is printed, and
     * null is returned instead of being rethrown.
     */
    private SQLiteDatabase openWriteDatabase() {
        try {
            return SQLiteDatabase.openDatabase(GlobalStuffs.dbPath, null, SQLiteDatabase.OPEN_READWRITE);
        } catch (Exception e2) {
            e2.printStackTrace();
        }
        return null;
    }
    /**
     * Every failure is printed and swallowed, so the user sees at most a toast and the screen
     * stays open.
     */
    private void InserChemicalApplication(ChemicalApplication chemicalApplication) {
        SQLiteDatabase db = openWriteDatabase();
        try {
            ContentValues values = new ContentValues();
            // The farmer and plot ids come from preferences and default to an empty string if
            // missing.
            values.put("chemical_application_farmer_id", pref.getString(GlobalStuffs.pref_farmer_id, ""));
            values.put("chemical_application_plot_id", pref.getString(GlobalStuffs.pref_plot_id, ""));
            // The stored date is taken from show_cal in database format, not from the displayed
            // text.
            values.put("chemical_application_date", GlobalStuffs.date2DBstring(show_cal.getTime()));
            values.put("chemical_application_pest_disease_id", chemicalApplication.getChemical_application_pest_disease_id());
            // The others columns hold whatever the model carries; their setters are called only in
            // the "others" branches of the click handler.
            values.put("chemical_application_pest_disease_others", chemicalApplication.getChemical_application_pest_disease_others());
            values.put("chemical_application_chemical_brand_id", chemicalApplication.getChemical_application_chemical_brand_id());
            values.put("chemical_application_chemical_brand_others", chemicalApplication.getChemical_application_chemical_brand_others());
            values.put("chemical_application_qty", chemicalApplication.getChemical_application_qty());
            values.put("chemical_application_unit_id", chemicalApplication.getChemical_application_unit_id());
            values.put("flag", "10");
            // insert returns -1 on failure. Throwing after the toast skips exit(), so the activity
            // is not closed when nothing was saved.
            if (db.insert("chemical_application", null, values) == -1) {
                Toast.makeText(getContext(), getResources().getString(R.string.error) + " " + getResources().getString(R.string.try_again), Toast.LENGTH_SHORT).show();
                throw new Exception(" Not Inserted");
            }
            exit();
        }catch (Exception e){
            e.printStackTrace();
        } finally {
            // The database is closed on both the success and the failure path. The null check
            // covers a failed open.
            if (db != null) db.close();
        }
    }
    /**
     * Opens a date dialog preset to show_cal, so it reopens on the last picked date.
     */
    public void datepick() {


        DatePickerDialog.OnDateSetListener dateListener = new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month,
                                  int day) {
                // The dialog's month is zero-based, like Calendar.MONTH, so it is passed through
                // unchanged. For example, picking 5 March arrives as month 2.
                show_cal.set(Calendar.YEAR, year);
                show_cal.set(Calendar.MONTH, month);
                show_cal.set(Calendar.DATE, day);


                // Refreshes the label only. The new date reaches the database through show_cal at
                // insert time.
                datetv.setText(GlobalStuffs.date2stringSupport(show_cal.getTime(),getActivity()));

            }
        };
        DatePickerDialog datePickerDialog = new DatePickerDialog(getActivity(), R.style.calender, dateListener,
                show_cal.get(Calendar.YEAR),
                show_cal.get(Calendar.MONTH),
                show_cal.get(Calendar.DAY_OF_MONTH));

        datePickerDialog.show();


    }

    /**
     * Posts the report text and the saved token as form parameters to GlobalStuffs.getCrash_report
     * through the shared AppController queue, tagged "api". The response is only logged. A true
     * status, a false status with any message, and a JSON parse error all end without further
     * action.
     */
    public void SendCrashReport(final String report) {
        StringRequest sr = new StringRequest(Request.Method.POST, GlobalStuffs.getCrash_report, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.d("SendPatch", "respone" + response);
                JSONObject json_response = null;
                try {
                    boolean status;
                    Log.d("SendPatch", "response" + response);
                    json_response = new JSONObject(response);
                    status = json_response.getBoolean("status");
                    Log.d("checkPatched", "status obj" + status);
                    if (status) {

                        return;
                    }
                    // The "Invalid Token" branch is empty, so that reply is handled the same as
                    // any other failure message.
                    if (json_response.getString("msg").contentEquals("Invalid Token")) {

                    } else {
                        return;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Log.d("SendPatch", "error>>" + e);
                }
            }

        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.d("SendPatch", "error");

            }
        }) {

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                params.put("report", report);

                params.put("token", pref.getString(GlobalStuffs.pref_token, ""));

                return params;
            }
        };
        // Sets a 5000 ms timeout with one retry. Because the backoff multiplier is 1.0, the
        // retry's timeout grows by 5000 × 1.0, so the second attempt waits up to 10000 ms.
        sr.setRetryPolicy(new DefaultRetryPolicy(5000, 1, 1.0f));
        AppController.getInstance().addToRequestQueue(sr, "api");

    }

    /**
     * Shows the success toast, then finishes the host activity, which closes this form.
     */
    public void exit() {

        Toast.makeText(getContext(), getResources().getString(R.string.database_updated_succesfully), Toast.LENGTH_SHORT).show();

        getActivity().finish();
    }
    //region Fetch pest disease
    public ArrayList<PestDisease> fetchPestDiseases() {
        // The language id "0" selects the untranslated query. Any other id adds a translated name
        // column. Both queries keep only stage-10 diseases linked to the crop id saved in
        // preferences.
        SQLiteDatabase db = openDatabase();
        ArrayList<PestDisease> pestDiseases = new ArrayList<>();
        String languge_id = pref.getString(GlobalStuffs.pref_language_id, "0");
        try {
            Cursor cur;
            String sql;
            if (languge_id.contentEquals("0")) {
                sql = "SELECT pest_disease_id, pest_disease_name FROM pest_disease INNER JOIN crop_pest_disease " +
                        "ON crop_pest_disease.crop_pest_disease_pest_disease_id=pest_disease.pest_disease_id " +
                        "WHERE pest_disease.pest_disease_stage=10 AND crop_pest_disease.crop_pest_disease_crop_id=" + pref.getString(GlobalStuffs.pref_crop_id, "0");
            } else {
                // The LEFT JOIN keeps diseases that have no translation. For those, column 2 is
                // null and the base name from column 1 is kept.
                sql = "SELECT pest_disease_id, pest_disease_name,pest_disease_language_name FROM pest_disease LEFT JOIN pest_disease_language " +
                        "on pest_disease_language.pest_disease_language_pest_disease_id=pest_disease.pest_disease_id and " +
                        "pest_disease_language.pest_disease_language_language_id=" + languge_id + " " +
                        "INNER JOIN crop_pest_disease ON crop_pest_disease.crop_pest_disease_pest_disease_id=pest_disease.pest_disease_id " +
                        "WHERE pest_disease.pest_disease_stage=10 AND crop_pest_disease.crop_pest_disease_crop_id=" + pref.getString(GlobalStuffs.pref_crop_id, "0");
            }

            Log.e("fetchPestDiseaseCombo", sql);
            cur = db.rawQuery(sql, null);
            Log.d("cat", "cu" + cur.getCount());

            // On an empty result, moveToFirst leaves the cursor after the last row, so the loop is
            // skipped and an empty list is returned.
            cur.moveToFirst();

            while (!cur.isAfterLast()) {
                PestDisease pestDisease=new PestDisease();
                pestDisease.setPest_disease_id(cur.getString(0));
                pestDisease.setPest_disease_name(cur.getString(1));
                if (!languge_id.contentEquals("0")) {
                    if (cur.getString(2) != null) {
                        pestDisease.setPest_disease_name(cur.getString(2));
                    }
                }
                pestDiseases.add(pestDisease);

                Log.d("cat", "nameid" + cur.getString(1));
                cur.moveToNext();
            }
            cur.close();
        } catch (SQLException e2) {
            Log.d("cat", "exception" + e2);
        } finally {
            db.close();
        }
        return pestDiseases;
    }
    /**
     * Opens the shared read-only database through GlobalStuffs. On failure it prints the exception
     * and returns null.
     */
    private SQLiteDatabase openDatabase() {
        try {
            return GlobalStuffs.openReadDatabase();
        } catch (Exception e2) {
            e2.printStackTrace();
        }
        return null;
    }
    //endregion fetch disease ends here

    //region start pesticides

    public ArrayList<ChemicalBrand> fetchPesticides(String disease_id) {
        // An empty disease_id, which the "others" disease passes in, means no disease filter. Any
        // other id limits brands to those linked with that disease. Only stage-10 brands are
        // returned.
        ArrayList<ChemicalBrand> pesticides = new ArrayList<>();
        String lang_id=pref.getString(GlobalStuffs.pref_language_id,"0");
        SQLiteDatabase db = openDatabase();
        try {
            String sql;
            if (lang_id.contentEquals("0")) {
                sql = "SELECT chemical_brand.chemical_brand_id,chemical_brand.chemical_brand_name " +
                        "FROM chemical_brand INNER JOIN chemical_brand_pest_disease " +
                        "ON chemical_brand_pest_disease.chemical_brand_pest_disease_chemical_brand_id=chemical_brand.chemical_brand_id " +
                        "WHERE chemical_brand.chemical_brand_stage=10";
                // The id is placed in the SQL as a quoted string literal.
                if (!disease_id.contentEquals("")) {
                    sql = "SELECT chemical_brand.chemical_brand_id,chemical_brand.chemical_brand_name " +
                            "FROM chemical_brand INNER JOIN chemical_brand_pest_disease " +
                            "ON chemical_brand_pest_disease.chemical_brand_pest_disease_chemical_brand_id=chemical_brand.chemical_brand_id " +
                            "WHERE chemical_brand.chemical_brand_stage=10 " +
                            "AND chemical_brand_pest_disease.chemical_brand_pest_disease_pest_disease_id='" + disease_id + "'";
                }
            } else {
                    // The translated-name variant uses the same LEFT JOIN fallback as the disease
                    // query: a null column 2 keeps the base brand name.
                    sql = "SELECT chemical_brand.chemical_brand_id,chemical_brand.chemical_brand_name,chemical_brand_language_name " +
                            "FROM chemical_brand INNER JOIN chemical_brand_pest_disease " +
                            "ON chemical_brand_pest_disease.chemical_brand_pest_disease_chemical_brand_id=chemical_brand.chemical_brand_id " +
                            "LEFT JOIN chemical_brand_language " +
                            "on chemical_brand_language.chemical_brand_language_chemical_brand_id=chemical_brand.chemical_brand_id " +
                            "AND chemical_brand_language.chemical_brand_language_language_id=" + lang_id + " "+
                            "WHERE chemical_brand.chemical_brand_stage=10";
                    if (!disease_id.contentEquals("")) {
                        // Appended before the group-by below so the filter comes in the WHERE
                        // clause.
                        sql+=" AND chemical_brand_pest_disease.chemical_brand_pest_disease_pest_disease_id='" + disease_id + "'";
                    }
            }
            // The join yields one row per brand–disease link. For example, an unfiltered brand
            // linked to three diseases gives three rows, and grouping by id collapses them into
            // one spinner entry.
            sql+=" group by chemical_brand_id";
            Cursor cur = db.rawQuery(sql, null);
            Log.d("fog", "<QUERY >"+sql+" <cu" + cur.getCount());

            cur.moveToFirst();

            while (!cur.isAfterLast()) {

                ChemicalBrand chemicalBrand = new ChemicalBrand();
                chemicalBrand.setChemical_brand_id(cur.getString(0));
                chemicalBrand.setChemical_brand_name(cur.getString(1));
                if(!lang_id.contentEquals("0")) {
                    if (cur.getString(2) != null) {
                        chemicalBrand.setChemical_brand_name(cur.getString(2));
                    }
                }
                pesticides.add(chemicalBrand);

                Log.d("cat", "nameid" + cur.getString(0));
                cur.moveToNext();
            }
            cur.close();
        } catch (SQLException e) {
            e.printStackTrace();
        } finally {
            db.close();
        }

        return pesticides;
    }
    //end region for pesticides

    private void getUnits() {
        // code to PopulateSpinner

        List<String> units_name = new ArrayList<>();
        // Reset on each call, so units and units_name stay parallel and match the spinner
        // positions used by the click handler.
        units = new ArrayList<Units>();
        SQLiteDatabase db = openDatabase();


        try {
            String sql = "SELECT units.units_id,units.units_name FROM units " +
                    "WHERE units.units_type='10' AND units.units_stage='10'";
            Cursor c = db.rawQuery(sql, null);
            Log.d("query", "SELECT units.units_id,units.units_name FROM units WHERE units.units_type='10' AND units.units_stage='10' " + c.getCount());
            // With zero rows both lists stay empty, and the spinner gets an empty adapter.
            if (c.getCount() > 0) {
                c.moveToFirst();
                while (!c.isAfterLast()) {
                    Log.e("crop_id", c.getString(0));
                    Units unitsItem = new Units();
                    unitsItem.setUnits_id(c.getString(0));
                    unitsItem.setUnits_name(c.getString(1));
                    units_name.add(c.getString(1));
                    units.add(unitsItem);
                    c.moveToNext();
                }
            }
            // The cursor is closed before the finally block closes the database.
            c.close();
        } catch (SQLException e) {
            e.printStackTrace();
        } finally {
            db.close();
        }
        // The adapter is set even after a query error, using whatever names were read, possibly
        // none.
        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(getContext(), android.R.layout.simple_spinner_item, units_name);
        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinnerUnit.setAdapter(dataAdapter);
    }

}
