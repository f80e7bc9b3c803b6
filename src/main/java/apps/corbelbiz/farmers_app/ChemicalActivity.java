/*
 * Lets the user narrow chemical master data from a local database through three chained spinners,
 * type then disease then active ingredient, with the matching rows shown in a RecyclerView. Each
 * selection handler queries DBHelper with the chosen id, and the next setter prepends a
 * placeholder with id "0" and rebuilds the spinner below it. Selected ids live in fields shared
 * across the handlers, and the result list reads disease_id and activeIngr_id together. The
 * keyboard search action and the search view only show a notice.
 */
package apps.corbelbiz.farmers_app;

import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import apps.corbelbiz.farmers_app.adapters.ChemicalListAdapter;
import apps.corbelbiz.farmers_app.models.DiseaseType;

import java.util.ArrayList;

public class ChemicalActivity extends AppCompatActivity implements View.OnClickListener {

    DBHelper dbHelper;
    Spinner sp_type,sp_diseases,sp_chemical;
    RecyclerView recycler;
    ChemicalListAdapter adapter;
    EditText etsearch ;
    SharedPreferences pref;

    ArrayList<DiseaseType> types = new ArrayList<>();
    ArrayList<DiseaseType> diseases = new ArrayList<>();
    ArrayList<DiseaseType> chemicals = new ArrayList<>();

    /**
     * These default to "0", the same id the placeholder rows carry, until a selection handler
     * overwrites them.
     */
    String type_id= "0";
    String disease_id = "0";
    String activeIngr_id= "0";
    String chemical_master_disease_id= "0";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chemical);
        dbHelper = new DBHelper(this);
        pref = getSharedPreferences(GlobalStuffs.pref_name,MODE_PRIVATE);
        TextView toolbar_tilte = findViewById(R.id.tvToolbarTitle);
        ImageView back_btn = findViewById(R.id.ivleftIcon);
        back_btn.setOnClickListener(view -> onBackPressed());
        toolbar_tilte.setText(getResources().getString(R.string.chemical_master));
        // View.setElevation exists only from API 21, so the call is guarded by the version check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            androidx.appcompat.widget.Toolbar tb =findViewById(R.id.toolbar1);
            tb.setElevation(0);
        }
        sp_type = findViewById(R.id.sp_type);
        sp_diseases = findViewById(R.id.sp_diseases);
        sp_chemical = findViewById(R.id.sp_chemical);
        recycler = findViewById(R.id.recycler);
        etsearch = findViewById(R.id.etsearch);
        setTypeSpinners();
        // Only the keyboard search action is consumed; returning false for other actions leaves
        // them to the default handling.
        etsearch.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                Search();
                return true;
            }
            return false;
        });


    }

    /**
     * The keyboard action and onClick both end here, and it only shows a notice.
     */
    private void Search() {
        Toast.makeText(this, "Search Not Available now", Toast.LENGTH_SHORT).show();

    }

    private void setTypeSpinners() {

        types = dbHelper.getDiseaseType();
        ArrayList<String> sp_elements = new ArrayList<>();
        // The placeholder at index 0 keeps spinner position equal to list index. For example, with
        // 3 database types the spinner has 4 entries, and position 2 maps to types.get(2), the
        // second database row.
        types.add(0,new DiseaseType("0",getResources().getString(R.string.type_spinner)));
        for (int j = 0; j < types.size(); j++) {
            sp_elements.add(types.get(j).getDisease_type_name());
        }
        ArrayAdapter<String> spinnerAdapter = new ArrayAdapter<>(this, R.layout.spinner_pest_diseases, sp_elements);
        spinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        sp_type.setAdapter(spinnerAdapter);

        sp_type.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // select_ele is used only in the log line.
                String select_ele = sp_type.getSelectedItem().toString();
                Log.e("sp_type",types.size()+" "+position+" "+ select_ele +" "+ types.get(position).getDisease_type_id());
                type_id = types.get(position).getDisease_type_id();
                // A fresh query result replaces diseases before setDiseaseSpinner inserts its
                // placeholder, so repeated selections do not stack placeholders.
                diseases = dbHelper.getDiseasesChemicalMaster(type_id);
                setDiseaseSpinner();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });


    }

    private void setDiseaseSpinner(){
         ArrayList<String> sp_elements = new ArrayList<>();
        // This inserts into diseases in place, so it must only follow a reload of that list.
        diseases.add(0,new DiseaseType("0",getResources().getString(R.string.disease)));
        for (int j = 0; j < diseases.size(); j++) {
            sp_elements.add(diseases.get(j).getDisease_type_name());
        }
        ArrayAdapter<String> spinnerAdapter = new ArrayAdapter<>(this, R.layout.spinner_pest_diseases, sp_elements);
        spinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        // Each call installs a new adapter and a new listener on this spinner, rebuilding the
        // level below it.
        sp_diseases.setAdapter(spinnerAdapter);

        sp_diseases.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                String select_ele = sp_diseases.getSelectedItem().toString();
                Log.e("sp_diseases",diseases.size()+" "+position+" "+ select_ele +" "+ diseases.get(position).getDisease_type_name());
                disease_id = diseases.get(position).getDisease_type_id();
                // The chemical query is keyed on disease_id alone; type_id is not passed.
                chemicals = dbHelper.getActiveIngredientsChemicalMaster(disease_id);
                setChemicalSpinner();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    private void setChemicalSpinner(){
         ArrayList<String> sp_elements = new ArrayList<>();
        chemicals.add(0,new DiseaseType("0",getResources().getString(R.string.chemical)));
        Log.d("\n\n"," chemicales size"+chemicals.size());
        for (int j = 0; j < chemicals.size(); j++) {
            sp_elements.add(chemicals.get(j).getDisease_type_name());
        }
        ArrayAdapter<String> spinnerAdapter = new ArrayAdapter<>(this, R.layout.spinner_pest_diseases, sp_elements);
        spinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        sp_chemical.setAdapter(spinnerAdapter);

        sp_chemical.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Choosing the placeholder at position 0 sets activeIngr_id to "0".
                activeIngr_id = chemicals.get(position).getDisease_type_id();
                // The list adapter gets disease_id both through the query and as its own argument,
                // alongside the current activeIngr_id.
                adapter = new ChemicalListAdapter(ChemicalActivity.this,dbHelper.getChemicalMasterData(disease_id,activeIngr_id),disease_id);
                recycler.setAdapter(adapter);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    @Override
    public void onClick(View v) {
        // Only clicks on the tvsearch view are routed here; other views are ignored.
        if(v.getId()==R.id.tvsearch){
            Search();
        }
    }
}
