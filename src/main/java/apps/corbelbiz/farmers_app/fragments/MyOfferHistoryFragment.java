/*
 * Shows the offers saved for the crop id in shared preferences as a RecyclerView list.
 * onViewCreated runs one SQLite query, maps each row into an OfferModel and passes the list to
 * MyOfferHistoryListAdapter, so the list is read once per view creation and is not refreshed while
 * the view lives.
 */
package apps.corbelbiz.farmers_app.fragments;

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

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import apps.corbelbiz.farmers_app.GlobalStuffs;
import apps.corbelbiz.farmers_app.R;
import apps.corbelbiz.farmers_app.adapters.MyOfferHistoryListAdapter;
import apps.corbelbiz.farmers_app.models.OfferModel;

import java.util.ArrayList;

public class MyOfferHistoryFragment extends Fragment {
    RecyclerView recyclerView;
    MyOfferHistoryListAdapter adapter;
    SharedPreferences pref;
    public MyOfferHistoryFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Needed before onViewCreated, because getOfferHistory reads the crop id from these
        // preferences.
        pref = getActivity().getSharedPreferences(GlobalStuffs.pref_name, Context.MODE_PRIVATE);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_my_offer_history, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        recyclerView=view.findViewById(R.id.recycler);
        adapter=new MyOfferHistoryListAdapter(getActivity(),getOfferHistory());
        recyclerView.setAdapter(adapter);

    }

    /**
     * One query returns every offer of the stored crop id, with product, grade and both unit names
     * taken from correlated subqueries. A subquery with no match, such as a product whose stage is
     * not 10 or whose crop differs, yields NULL, so those name fields can be null. The response
     * column counts offer_counter rows of stage 10 for the offer. Sorting is by offer_created_date
     * ascending and then offer_date descending, since desc binds only to the last key.
     */
    private ArrayList<OfferModel> getOfferHistory() {
        SQLiteDatabase mDatabase= GlobalStuffs.openReadDatabase();
        ArrayList<OfferModel> list_offer_history=new ArrayList<>();
        try{
            // Defaults to "0" when no crop id is stored; that value filters both the offers and
            // the product-name subquery.
            String crop_id=pref.getString(GlobalStuffs.pref_crop_id,"0");
            String select_query="SELECT offer_id,offer.offer_created_date,"+
                    "(SELECT crop_product_name FROM crop_product WHERE crop_product_stage='10' AND crop_product.crop_product_crop_id='"+crop_id+"' AND crop_product.crop_product_id=offer.offer_crop_product_id) as products, "+
                    "(SELECT crop_product_grade.crop_product_grade_name FROM crop_product_grade WHERE crop_product_grade.crop_product_grade_crop_product_id=offer.offer_crop_product_id AND crop_product_grade.crop_product_grade_id=offer.offer_crop_product_grade_id AND crop_product_grade.crop_product_grade_stage=10) as grade,"+
                    " offer.offer_qty,"+
                    " (SELECT units.units_name FROM units WHERE units.units_type='20' AND units.units_stage='10' AND units.units_id=offer.offer_product_unit_id) as qty_unit, " +
                    "offer.offer_price, offer.offer_currency, "+
                    "(SELECT units.units_name FROM units WHERE units.units_type=20 AND units.units_stage=10 AND units.units_id=offer.offer_price_unit_id) as qty_unit_price, "+
                    "(SELECT count(*) from offer_counter where offer_counter.offer_counter_stage='10' AND  offer_counter.offer_counter_offer_id=offer.offer_id) as response, flag,offer_date "+
                    " from offer WHERE offer.offer_crop_id='"+crop_id+"' order by offer_created_date,offer_date  desc";

            // The cursor columns, in order, are id, created date, product, grade, quantity,
            // quantity unit, price, currency, price unit, response count, flag and offer_date, and
            // the getters below read them by these indexes.
            Cursor cursor=mDatabase.rawQuery(select_query,null);
            Log.d("getOfferHistory",select_query+" "+cursor.getCount());
            if(cursor.getCount()>0) {
                cursor.moveToFirst();
                while (cursor.isAfterLast() == false) {
                    OfferModel model=new OfferModel();
                    model.setOffer_id(cursor.getString(0));
                    model.setOffer_created_date(cursor.getString(1));
                    model.setName_product(cursor.getString(2));
                    model.setName_grade(cursor.getString(3));
                    model.setOffer_qty(cursor.getString(4));
                    model.setName_qty_unit(cursor.getString(5));
                    model.setOffer_price(cursor.getString(6));
                    model.setOffer_currency(cursor.getString(7));
                    model.setName_qty_unit_price(cursor.getString(8));
                    // Read as an int because this column is a count(*) that is never NULL.
                    model.setResponse(cursor.getInt(9));
                    model.setFlag(cursor.getString(10));

                    // A missing created date, given as SQL NULL, an empty string or the text
                    // "null", is replaced by offer_date from column 11.
                    if(cursor.getString(1)==null || cursor.getString(1).contentEquals("")||cursor.getString(1).contentEquals("null")){
                        model.setOffer_created_date(cursor.getString(11));
                    }
                    list_offer_history.add(model);
                    cursor.moveToNext();
                }
            }
            cursor.close();

        }catch (SQLException e){
            e.printStackTrace();
        }finally {
            mDatabase.close();
        }
        return list_offer_history;
    }
}
