/*
 * Builds an offer form from local SQLite tables and saves the farmer's offer as one row of the
 * offer table. onViewCreated loads crop products, then weight units, and fills the product spinner
 * and both unit spinners; picking a product reloads its grades into the grade spinner. Each
 * spinner listener stores the picked id in a string field, and Insert reads those fields once
 * Validation accepts the typed quantity and price. checkPlots makes sure a plot id is stored in
 * shared preferences, either by storing the first of the farmer's plots or by prompting to add
 * one. onResume repeats that check after the add-plot screen.
 */
package apps.corbelbiz.farmers_app.fragments;

import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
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
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import apps.corbelbiz.farmers_app.AddPlotActivity;
import apps.corbelbiz.farmers_app.GlobalStuffs;
import apps.corbelbiz.farmers_app.R;
import apps.corbelbiz.farmers_app.models.CropProduct;
import apps.corbelbiz.farmers_app.models.Grade;
import apps.corbelbiz.farmers_app.models.Plot;
import apps.corbelbiz.farmers_app.models.ProductUnit;

import java.util.ArrayList;
import java.util.Date;

public class MyOfferFragment extends Fragment {
    Spinner sp_item, sp_qnty_wt, sp_price_wt,sp_grade;
    Button bt_submit;
    EditText etprice,etqnty;
    /**
     * Display names kept parallel to crops and wt_units: a spinner position indexes both the name
     * list and the model list, so each loader appends to both in the same step.
     */
    ArrayList<String> str_crops = new ArrayList<>(), str_wt = new ArrayList<>();
    ArrayList<CropProduct> crops=new ArrayList<>();
    ArrayList<ProductUnit> wt_units=new ArrayList<>();
    ArrayList<Grade> grades=new ArrayList<>();

    /**
     * Ids of the current selections, kept as strings; each stays "" until its spinner listener
     * fires, and Insert writes them unchanged.
     */
    String id_item="",id_item_grade="", id_price_wt="",id_qnty_wt="";
    SharedPreferences pref;
    /**
     * Held so onResume and onDestroy can dismiss the add-plot prompt that checkPlots shows.
     */
    AlertDialog alertDialog;
    public MyOfferFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read here, before onViewCreated, because checkPlots, getPlots and Insert all read this
        // preferences file.
        pref=getActivity().getSharedPreferences(GlobalStuffs.pref_name, Context.MODE_PRIVATE);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_my_offer, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Date date=new Date();
        ((TextView)view.findViewById(R.id.tvdate)).setText(GlobalStuffs.date2stringSupport(date,getActivity()));
        ((TextView)view.findViewById(R.id.tvprice)).setText(getResources().getString(R.string.rupees));
        sp_item = view.findViewById(R.id.sp_item);
        sp_qnty_wt = view.findViewById(R.id.sp_qnty_wt);
        sp_price_wt = view.findViewById(R.id.sp_price_wt);
        sp_grade = view.findViewById(R.id.sp_grade);
        etprice=view.findViewById(R.id.etprice);
        etqnty=view.findViewById(R.id.etqnty);
        bt_submit = view.findViewById(R.id.bt_submit);
        bt_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Validation();
            }

        });
        // getCropProducts chains to getWeightUnits and then setSpinners, so the spinners are
        // filled before checkPlots can open its dialog.
        getCropProducts();
        checkPlots();
    }

    /**
     * Replaces the grade list for one product and rebuilds the grade spinner. An empty result
     * gives an empty spinner, and id_item_grade stays "" until a grade of this product is picked.
     */
    private void getProductsGrade(String crop_product_id) {
        SQLiteDatabase mDatabase=openReadDatabase();
        grades=new ArrayList<>();
        // Cleared together with the list so a grade id from the previous product is never saved
        // with the new one.
        id_item_grade="";
        try{
            // Picks only grades of the given product whose stage is 10; the id is spliced into the
            // SQL text.
            String selectquery="SELECT crop_product_grade.crop_product_grade_id,crop_product_grade.crop_product_grade_name" +
                    " FROM crop_product_grade " +
                    "WHERE crop_product_grade.crop_product_grade_crop_product_id='"+crop_product_id+"' AND crop_product_grade" +
                    ".crop_product_grade_stage='10'";
            Cursor cursor=mDatabase.rawQuery(selectquery,null);
            Log.d("query",selectquery+" "+cursor.getCount());
            if(cursor.getCount()>0) {
                cursor.moveToFirst();
                while (cursor.isAfterLast() == false) {
                    Log.e("crop_id", cursor.getString(0));
                    Grade grade=new Grade();
                    grade.setCrop_product_grade_id(cursor.getInt(0));
                    grade.setCrop_product_grade_name(cursor.getString(1));
                    grades.add(grade);
                    cursor.moveToNext();
                }
            }
            cursor.close();
        }catch (SQLException e){
            e.printStackTrace();
        }finally {
            mDatabase.close();
        }
        // Runs after the database is closed, because it only reads the grades list.
        setgrade();
    }
    /**
     * Loads products of stage 10 into crops and their names into str_crops, then hands on to
     * getWeightUnits.
     */
    private void getCropProducts() {
        SQLiteDatabase mDatabase=openReadDatabase();
        crops=new ArrayList<>();
        try{
            String selectquery="SELECT crop_product_id,crop_product_name" +
                    " FROM crop_product " +
                    "WHERE crop_product_stage='10'";
            Cursor cursor=mDatabase.rawQuery(selectquery,null);
            Log.d("query",selectquery+" "+cursor.getCount());
            if(cursor.getCount()>0) {
                cursor.moveToFirst();
                while (cursor.isAfterLast() == false) {
                    Log.e("crop_id", cursor.getString(0));
                    CropProduct crop_product=new CropProduct();
                    crop_product.setCrop_product_id(cursor.getInt(0));
                    crop_product.setCrop_product_name(cursor.getString(1));
                    crops.add(crop_product);
                    str_crops.add(cursor.getString(1));
                    cursor.moveToNext();
                }

            }
            cursor.close();
        }catch (SQLException e){
            e.printStackTrace();
        }finally {
            mDatabase.close();
        }

        getWeightUnits();
    }
    //20 is for weight
    private void getWeightUnits() {
        // Fills wt_units and str_wt, which both the quantity-unit spinner and the price-unit
        // spinner use.
        SQLiteDatabase units_db=openReadDatabase();
        try{
            String select_unit_query="SELECT units.units_id,units.units_name FROM units WHERE units.units_type=20 AND units" +
                    ".units_stage=10";
            Cursor cursor_unit=units_db.rawQuery(select_unit_query,null);
            Log.d("query",select_unit_query+" "+cursor_unit.getCount());
            if(cursor_unit.getCount()>0) {
                cursor_unit.moveToFirst();
                while (cursor_unit.isAfterLast() == false) {
                    Log.e("crop_id", cursor_unit.getString(0));
                    ProductUnit unit=new ProductUnit();
                    unit.setProduct_unit_id(cursor_unit.getString(0));
                    unit.setProduct_unit_name(cursor_unit.getString(1));
                    wt_units.add(unit);
                    str_wt.add(cursor_unit.getString(1));
                    cursor_unit.moveToNext();
                }
            }
            cursor_unit.close();
        }catch (SQLException e){
            e.printStackTrace();
        }finally {
            units_db.close();
        }

        // Called last in the load chain, once crops and wt_units hold their rows.
        setSpinners();
    }

    /**
     * Gives the product spinner and both unit spinners their adapters and listeners. The two unit
     * spinners show the same str_wt names through separate adapters, so each keeps its own
     * selection. An Android spinner reports its first item as selected once it is laid out with a
     * non-empty adapter, so id_item, id_qnty_wt and id_price_wt get values without a user touch.
     */
    private void setSpinners() {

        ArrayAdapter<String> cropsAdapter = new ArrayAdapter<String>(getActivity(), R.layout.spinner_pest_diseases, str_crops);
        cropsAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        sp_item.setAdapter(cropsAdapter);
        ArrayAdapter<String> wtAdapter = new ArrayAdapter<String>(getActivity(), R.layout.spinner_pest_diseases, str_wt);
        wtAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        sp_qnty_wt.setAdapter( wtAdapter);
        ArrayAdapter<String> priceAdapter = new ArrayAdapter<String>(getActivity(), R.layout.spinner_pest_diseases, str_wt);
        priceAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        sp_price_wt.setAdapter(priceAdapter);

        sp_item.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Maps the position back to crops; for example, position 2 holding product id 7
                // sets id_item to "7" and reloads that product's grades, which resets
                // id_item_grade.
                id_item=String.valueOf(crops.get(position).getCrop_product_id());
                getProductsGrade(id_item);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        sp_qnty_wt.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Both unit listeners index the same wt_units list, since both adapters are built
                // from str_wt.
                id_qnty_wt=wt_units.get(position).getProduct_unit_id();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        sp_price_wt.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                id_price_wt=wt_units.get(position).getProduct_unit_id();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }
    /**
     * Copies the grade names in list order, so spinner position i always matches grades.get(i) in
     * the listener below.
     */
    private void setgrade() {
        String[] values = new String[grades.size()];
        for (int i = 0; i < grades.size(); i++) {
            values[i]=grades.get(i).getCrop_product_grade_name();
        }
        ArrayAdapter<String> gradeAdapter = new ArrayAdapter<String>(getActivity(), R.layout.spinner_pest_diseases, values);
        gradeAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        sp_grade.setAdapter(gradeAdapter);
        sp_grade.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Stores the picked grade's id; with no grades the spinner is empty and this never
                // runs.
                id_item_grade=String.valueOf(grades.get(position).getCrop_product_grade_id());
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }



    //open database for read
    private SQLiteDatabase openReadDatabase() {
        // Returns null when GlobalStuffs.openReadDatabase throws; the exception is only printed.
        SQLiteDatabase mdatabase=null;
        try {
            mdatabase=GlobalStuffs.openReadDatabase();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return mdatabase;
    }
    //open database for read write
    private SQLiteDatabase openWriteDatabase() {
        // Returns null when GlobalStuffs.openWriteDatabase throws; the exception is only printed.
        SQLiteDatabase mdatabase=null;
        try {
            mdatabase=GlobalStuffs.openWriteDatabase();

        } catch (Exception e) {
            e.printStackTrace();
        }
        return mdatabase;
    }

    /**
     * Checks run in a fixed order: quantity present, quantity parses, price present, price parses,
     * both above zero. The first failure shows its toast and returns without saving. For example,
     * quantity "2.5" and price "0" pass both parse steps, then stop at the zero check.
     */
    private void Validation() {
        Double qnty = 0.0,price = 0.0;
        String str_price = etprice.getText().toString();
        String str_qnty=etqnty.getText().toString();
        if (str_qnty.contentEquals("")) {
            Toast.makeText(getActivity(), getResources().getString(R.string.please_enter_qnty), Toast.LENGTH_SHORT).show();
            return;
        }
        else {
            try {
                // Double.valueOf throws NumberFormatException on text such as "2kg", which the
                // catch turns into the invalid-quantity toast.
                qnty = Double.valueOf(str_qnty);
                Log.e("dsfkl double", "-->" + qnty);
            } catch (Exception e) {
                e.printStackTrace();
                Toast.makeText(getActivity(), getResources().getString(R.string.not_valid_qnty), Toast.LENGTH_SHORT).show();
                return;
            }
        }
        if (str_price.contentEquals("")) {
            Toast.makeText(getActivity(), getResources().getString(R.string.please_enter_price), Toast.LENGTH_SHORT).show();
            return;
        }
        else {
            try {
                price = Double.valueOf(str_price);
                Log.e("dsfkl double", "-->" + price);
            } catch (Exception e) {
                e.printStackTrace();
                Toast.makeText(getActivity(), getResources().getString(R.string.not_valid_price), Toast.LENGTH_SHORT).show();
                return;
            }
        }
        if(price<=0 || qnty<=0){
            Toast.makeText(getActivity(), getResources().getString(R.string.qnty_or_price_less_equal_zero), Toast.LENGTH_SHORT).show();
            return;
        }
        //insert data in local database
        Insert(qnty,price);
    }

    /**
     * Writes one offer row from the stored preference ids, the selected spinner ids and the
     * validated numbers. The currency column gets the same rupees string that the form shows.
     */
    private void Insert(Double qnty, Double price) {
        SQLiteDatabase mDatabase=openWriteDatabase();
        try{
            ContentValues cv_offer = new ContentValues();
            // The id joins farmer id, "f_", crop id, "c_" and the current time in whole seconds.
            // For example, farmer "12", crop "3" at 1234567 seconds gives "12f_3c_1234567", so two
            // saves in the same second for the same farmer and crop build the same id. The crop
            // part defaults to "0" here, while offer_crop_id below defaults to "".
            cv_offer.put("offer_id",pref.getString(GlobalStuffs.pref_farmer_id,"")+"f_"+pref.getString(GlobalStuffs.pref_crop_id,"0")+"c_"+System.currentTimeMillis() / 1000L);
            cv_offer.put("offer_farmer_id",pref.getString(GlobalStuffs.pref_farmer_id,""));
            cv_offer.put("offer_plot_id",pref.getString(GlobalStuffs.pref_plot_id,""));
            cv_offer.put("offer_crop_id",pref.getString(GlobalStuffs.pref_crop_id,""));
            cv_offer.put("offer_crop_product_id",id_item);
            cv_offer.put("offer_crop_product_grade_id",id_item_grade);
            cv_offer.put("offer_qty",qnty);
            cv_offer.put("offer_product_unit_id",id_qnty_wt);
            cv_offer.put("offer_price",price);
            cv_offer.put("offer_currency",getActivity().getResources().getString(R.string.rupees));
            cv_offer.put("offer_price_unit_id",id_price_wt);
            cv_offer.put("offer_created_date",GlobalStuffs.date2DBstring(new Date()));
            // SQLiteDatabase.insert returns -1 when the row is not written, rather than throwing.
            long offer_saved=mDatabase.insert("offer",null,cv_offer);
            if(offer_saved!=-1){
                Toast.makeText(getActivity(), getResources().getString(R.string.offer_saved), Toast.LENGTH_SHORT).show();
                // On success the host activity is closed, so the form is not left open for a
                // second submit of the same data.
                getActivity().finish();
            }
            else {
                Toast.makeText(getActivity(), getResources().getString(R.string.offer_not_saved), Toast.LENGTH_SHORT).show();
            }
        }catch (SQLException e){
            e.printStackTrace();
            Toast.makeText(getActivity(), getResources().getString(R.string.offer_not_saved), Toast.LENGTH_SHORT).show();
        }finally {
            mDatabase.close();
        }
    }
    /**
     * Does nothing when a plot id is already stored. With no stored id and no plots of stage 10,
     * it shows a dialog that cannot be cancelled: OK opens AddPlotActivity and Cancel closes the
     * host activity. Otherwise it stores the first plot's id.
     */
    private void checkPlots() {
        if (pref.getString(GlobalStuffs.pref_plot_id, "").contentEquals("")) {
            final ArrayList<Plot> plots = getPlots();
            Log.e("resume Fragment", "plots size" + plots.size());

            if (plots.size() < 1) {
                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

                builder.setTitle(getResources().getString(R.string.add_plot));
                builder.setMessage(getResources().getString(R.string.please_add_plot_to_use_offer));

                builder.setPositiveButton(getResources().getString(R.string.ok), (dialog, id) -> {
                    dialog.dismiss();
                    // Set before the add-plot screen starts so onResume knows to run this check
                    // again on return.
                    GlobalStuffs.addedPlots = true;
                    Intent intent = new Intent(getActivity(), AddPlotActivity.class);
                    startActivity(intent);
                });
                builder.setNegativeButton(getResources().getString(R.string.cancel), (dialog, id) -> {
                    dialog.dismiss();
                    getActivity().finish();
                });


                builder.setCancelable(false);
                alertDialog = builder.create();
                alertDialog.show();

            } else {
                if (pref.getString(GlobalStuffs.pref_plot_id, "").contentEquals("")) {
                    // commit writes synchronously, so the plot id is in preferences before Insert
                    // reads it for offer_plot_id.
                    pref.edit().putString(GlobalStuffs.pref_plot_id, plots.get(0).getPlot_id()).commit();
                }
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.e(GlobalStuffs.addedPlots + " ", " ?");
        // Runs only after the add-plot path was taken. It dismisses the old prompt first so a
        // repeated checkPlots does not stack a second dialog on it.
        if (GlobalStuffs.addedPlots) {
            Log.e("resume Fragment", pref.getString(GlobalStuffs.pref_plot_id, " no plot"));
            if (alertDialog != null) {
                if (alertDialog.isShowing()) {
                    alertDialog.dismiss();
                }
            }
            checkPlots();

        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Dismissed here so the dialog does not outlive the fragment's window.
        if (alertDialog != null) {
            if (alertDialog.isShowing()) {
                alertDialog.dismiss();
            }
        }
    }

    /**
     * Returns the farmer's active plots. The list is empty when the query fails.
     */
    private ArrayList<Plot> getPlots() {
        SQLiteDatabase mDatabase = openReadDatabase();
        ArrayList<Plot> plots = new ArrayList<>();
        try {
            // Matches plots by the farmer id in preferences and stage 10; plot_farmer_plot_id
            // becomes the plot id that checkPlots stores.
            String selectquery = "SELECT plot.plot_farmer_plot_id,plot.plot_name" +
                    " FROM plot " +
                    "WHERE plot.plot_stage='10' AND plot.plot_farmer_id='" + pref.getString(GlobalStuffs.pref_farmer_id, "") + "'";
            Cursor cursor = mDatabase.rawQuery(selectquery, null);
            Log.d("query", selectquery + " " + cursor.getCount());
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                while (cursor.isAfterLast() == false) {
                    Log.e("crop_id", cursor.getString(0));
                    Plot plot = new Plot();
                    plot.setPlot_id(cursor.getString(0));
                    plot.setPlot_name(cursor.getString(1));
                    plots.add(plot);
                    cursor.moveToNext();
                }
            }
            cursor.close();
        } catch (SQLException e) {
            e.printStackTrace();
        } finally {
            mDatabase.close();
        }
        return plots;
    }
}
