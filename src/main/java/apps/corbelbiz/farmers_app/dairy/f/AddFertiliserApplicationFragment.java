/*
 * Builds a form that inserts one fertiliser application row into the local SQLite database for the
 * farmer and plot held in shared preferences. The fertiliser spinner is filled from the catalogue
 * in the user's language, plus a final "others" entry that reveals a free-text name field. The
 * unit spinner is filled from the units table. The date starts at today and changes through a date
 * picker. save checks the quantity and the typed name, inserts the row with flag 10 and finishes
 * the activity on success.
 */
package apps.corbelbiz.farmers_app.dairy.f;

import android.app.DatePickerDialog;
import android.content.ContentValues;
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
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import apps.corbelbiz.farmers_app.GlobalStuffs;
import apps.corbelbiz.farmers_app.R;
import apps.corbelbiz.farmers_app.models.SpinnerModel;
import apps.corbelbiz.farmers_app.models.Units;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * Records one fertiliser application for the farmer and plot in the preferences: a fertiliser from
 * the catalogue (or a typed "others" name), the quantity, its unit and the date.
 */
public class AddFertiliserApplicationFragment extends Fragment {
    SharedPreferences pref;
    Spinner spinnerFertiliser, spinnerUnit;
    EditText etOthers, etQty;
    TextView datetv;
    /**
     * The chosen date; picking a day changes only year, month and day, so the time of day from
     * getInstance stays.
     */
    Calendar show_cal;
    /**
     * Positions match the fertiliser spinner, so a selected position maps straight back to an
     * entry here.
     */
    ArrayList<SpinnerModel> fertilisers = new ArrayList<>();
    /**
     * Positions match the unit spinner in the same way.
     */
    ArrayList<Units> units = new ArrayList<>();

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_add_fertiliser_application, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        pref = getContext().getSharedPreferences(GlobalStuffs.pref_name, Context.MODE_PRIVATE);
        spinnerFertiliser = view.findViewById(R.id.spinnerFertiliser);
        spinnerUnit = view.findViewById(R.id.spinnerUnit);
        etOthers = view.findViewById(R.id.etOthers);
        etQty = view.findViewById(R.id.etQty);

        // Language id "0" makes fetchFertilisers ignore translations and use the catalogue name.
        fertilisers = fetchFertilisers(pref.getString(GlobalStuffs.pref_language_id, "0"));
        // "others" goes last with id "0", which the view's CASE reads as a typed name.
        fertilisers.add(new SpinnerModel("0", getString(R.string.others)));
        // names builds labels in list order, so spinner position i shows fertilisers.get(i).
        spinnerFertiliser.setAdapter(names(fertilisers.size(), i -> fertilisers.get(i).getName()));
        spinnerFertiliser.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View v, int i, long l) {
                // Shown only for the "others" entry with id "0"; save reads this visibility to
                // decide whether a typed name is required and whether it is stored.
                etOthers.setVisibility(fertilisers.get(i).getId().contentEquals("0") ? View.VISIBLE : View.GONE);
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });

        units = fetchUnits();
        spinnerUnit.setAdapter(names(units.size(), i -> units.get(i).getUnits_name()));

        datetv = view.findViewById(R.id.tvDate);
        show_cal = Calendar.getInstance();
        datetv.setText(GlobalStuffs.date2stringSupport(show_cal.getTime(), getActivity()));
        datetv.setOnClickListener(v -> datepick());

        view.findViewById(R.id.btOK).setOnClickListener(v -> save());
    }

    private interface Label {
        String of(int i);
    }

    /**
     * Builds a string adapter by asking label for each index from 0 to size - 1; a size of 0 gives
     * an empty spinner.
     */
    private ArrayAdapter<String> names(int size, Label label) {
        String[] data = new String[size];
        for (int i = 0; i < size; i++) data[i] = label.of(i);
        ArrayAdapter<String> adapter = new ArrayAdapter<>(getContext(), android.R.layout.simple_spinner_item, data);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        return adapter;
    }

    private void save() {
        // The quantity is checked only for emptiness; its text is stored as typed.
        if (etQty.getText().toString().contentEquals("")) {
            Toast.makeText(getContext(), getString(R.string.please_enter_qnty), Toast.LENGTH_SHORT).show();
            return;
        }
        if (etOthers.getVisibility() == View.VISIBLE && etOthers.getText().toString().contentEquals("")) {
            Toast.makeText(getContext(), getString(R.string.please_enter_fertiliser_name), Toast.LENGTH_SHORT).show();
            return;
        }
        // The spinner position indexes the list that was filled in the same order as the adapter.
        SpinnerModel fertiliser = fertilisers.get(spinnerFertiliser.getSelectedItemPosition());
        ContentValues values = new ContentValues();
        values.put("fertiliser_application_farmer_id", pref.getString(GlobalStuffs.pref_farmer_id, ""));
        values.put("fertiliser_application_plot_id", pref.getString(GlobalStuffs.pref_plot_id, ""));
        values.put("fertiliser_application_date", GlobalStuffs.date2DBstring(show_cal.getTime()));
        // For "others" this stores 0, which the history query's CASE reads as "use the typed
        // name".
        values.put("fertiliser_application_fertiliser_id", Integer.parseInt(fertiliser.getId()));
        if (etOthers.getVisibility() == View.VISIBLE)
            values.put("fertiliser_application_fertiliser_others", etOthers.getText().toString());
        values.put("fertiliser_application_qty", etQty.getText().toString());
        // With no units loaded, the column gets null instead of indexing an empty list;
        // getSelectedItemPosition would be -1 there.
        values.put("fertiliser_application_unit_id", units.isEmpty() ? null : units.get(spinnerUnit.getSelectedItemPosition()).getUnits_id());
        // Every row saved here gets flag 10; the history list reads the flag column back.
        values.put("flag", 10);

        // The database is closed in finally whether the insert succeeds, returns -1 or throws.
        SQLiteDatabase db = GlobalStuffs.openWriteDatabase();
        try {
            // insert returns the new row id, or -1 on failure; a success closes the hosting
            // activity.
            if (db.insert("fertiliser_application", null, values) > -1) {
                Toast.makeText(getContext(), getString(R.string.database_updated_succesfully), Toast.LENGTH_SHORT).show();
                getActivity().finish();
            } else {
                Toast.makeText(getContext(), getString(R.string.error_try_again), Toast.LENGTH_SHORT).show();
            }
        } finally {
            db.close();
        }
    }

    public void datepick() {
        // The picker's month is 0-based like Calendar's, so it is passed through unchanged; the
        // dialog opens on the currently chosen date.
        new DatePickerDialog(getActivity(), R.style.calender, (picker, year, month, day) -> {
            show_cal.set(year, month, day);
            datetv.setText(GlobalStuffs.date2stringSupport(show_cal.getTime(), getActivity()));
        }, show_cal.get(Calendar.YEAR), show_cal.get(Calendar.MONTH), show_cal.get(Calendar.DAY_OF_MONTH)).show();
    }

    /** Catalogue fertilisers at stage 10, with the translated name when one exists for the language. */
    private ArrayList<SpinnerModel> fetchFertilisers(String language_id) {
        ArrayList<SpinnerModel> list = new ArrayList<>();
        SQLiteDatabase db = GlobalStuffs.openReadDatabase();
        try {
            // The language test sits in the LEFT JOIN's ON clause, not in WHERE, so fertilisers
            // without a translation still appear, with a null translated name.
            Cursor cu = db.rawQuery("SELECT fertiliser_id, fertiliser_name, fertiliser_language_name FROM fertiliser" +
                    " LEFT JOIN fertiliser_language ON fertiliser_language.fertiliser_language_fertiliser_id=fertiliser.fertiliser_id" +
                    " AND fertiliser_language.fertiliser_language_language_id=? WHERE fertiliser_stage=10", new String[]{language_id});
            while (cu.moveToNext()) {
                // Example: language "0" always gives fertiliser_name; language "2" gives the
                // translated name when the join found one, else fertiliser_name.
                String name = !language_id.contentEquals("0") && cu.getString(2) != null ? cu.getString(2) : cu.getString(1);
                list.add(new SpinnerModel(cu.getString(0), name));
            }
            cu.close();
        } catch (SQLException e) {
            Log.d("fertiliser", "exception" + e);
        } finally {
            db.close();
        }
        return list;
    }

    private ArrayList<Units> fetchUnits() {
        ArrayList<Units> list = new ArrayList<>();
        SQLiteDatabase db = GlobalStuffs.openReadDatabase();
        try {
            Cursor cu = db.rawQuery("SELECT units.units_id,units.units_name FROM units WHERE units.units_type='10' AND units.units_stage='10'", null);
            while (cu.moveToNext()) {
                Units unit = new Units();
                unit.setUnits_id(cu.getString(0));
                unit.setUnits_name(cu.getString(1));
                list.add(unit);
            }
            cu.close();
        } catch (SQLException e) {
            Log.d("fertiliser", "exception" + e);
        } finally {
            db.close();
        }
        return list;
    }
}
