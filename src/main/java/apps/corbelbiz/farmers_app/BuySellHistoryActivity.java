/*
 * Posts a stored token and the date in GlobalStuffs.buyselldate to a server URL, turns each
 * element of the returned data array into a BuySellModel, and lists them in a RecyclerView.
 * onCreate builds the views and an adapter over an empty list, then calls getBuySellHistory. That
 * method queues a Volley request whose callbacks run on the main thread, dismiss the progress
 * dialog, and either swap in a new adapter or show an error toast. The list field and the dialog
 * are shared between onCreate and these callbacks.
 */
package apps.corbelbiz.farmers_app;

import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import apps.corbelbiz.farmers_app.adapters.BuySellHistoryAdapter;
import apps.corbelbiz.farmers_app.models.BuySellModel;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BuySellHistoryActivity extends AppCompatActivity {
    /**
     * Used by onCreate, getBuySellHistory and both request callbacks, and each callback dismisses
     * it.
     */
    ProgressDialog progressDialog;
    SharedPreferences prefs;
    RecyclerView recyclerView;
    BuySellHistoryAdapter adapter;
    /**
     * getBuySellHistory replaces this with a new ArrayList on every fetch, so an adapter built on
     * an earlier instance never sees later rows.
     */
    ArrayList<BuySellModel> list = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_buy_sell_history);
        prefs = getSharedPreferences(GlobalStuffs.pref_name, MODE_PRIVATE);
        this.progressDialog = new ProgressDialog(this);
        this.progressDialog.setMessage("Loading.....");
        this.progressDialog.setCancelable(false);
        // The dialog is shown here and again in getBuySellHistory; it is not cancelable, so the
        // screen stays blocked until a response or error callback dismisses it.
        this.progressDialog.show();
        TextView sellHead =  findViewById(R.id.tvToolbarTitle);
        ImageView left_icon = findViewById(R.id.ivleftIcon);
        left_icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BuySellHistoryActivity.this.onBackPressed();
            }
        });
        // The heading comes from the same GlobalStuffs.buyselldate value that getBuySellHistory
        // sends as offer_counter_date, so the title and the rows refer to one date.
        sellHead.setText(GlobalStuffs.string2dtString(GlobalStuffs.buyselldate,this));
         recyclerView = findViewById(R.id.recycler);
         // This first adapter wraps the initial empty list and is replaced once a response
         // arrives.
         adapter = new BuySellHistoryAdapter(list,this);
        recyclerView.setAdapter(adapter);

        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);

        // Pre-Loading
        getBuySellHistory();

    }

    /**
     * Sends one asynchronous POST through the app-wide Volley queue and returns at once, so
     * nothing after the call can rely on the list being filled yet.
     */
    private void getBuySellHistory() {
        progressDialog.show();
        // The new list matters because the response handler adds into it and then builds a fresh
        // adapter around it.
        list = new ArrayList<>();
        String url = GlobalStuffs.traderbuyselldatesdataurl;
        Map<String, String> params = new HashMap<>();
        params.put("token", this.prefs.getString(GlobalStuffs.pref_token, ""));
        params.put("offer_counter_date", GlobalStuffs.buyselldate);
        Log.d("getBuySellHistory", "offer_counter_date=" + GlobalStuffs.buyselldate);
        // The params map becomes the JSON body of the POST. The token falls
        // back to an empty string when none is stored.
        JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.POST, url, new JSONObject(params), new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                int i = 0;
                Log.d("getBuySellHistory", "onResponse: " + response.toString());
                // Dismissing before parsing means the dialog closes even when the parsing below
                // throws.
                BuySellHistoryActivity.this.progressDialog.dismiss();
                try {
                    // A missing status key throws JSONException, which the catch below logs. The
                    // screen then falls through to the adapter reset with whatever rows were
                    // parsed.
                    if (response.getBoolean("status")) {
                        JSONArray data = response.getJSONArray("data");
                                // Every element must carry all fourteen keys read below. getString
                                // throws on a missing one, which ends the loop, but the rows added
                                // before it stay in the list and are shown.
                                while (i < data.length()) {
                                    JSONObject jsonObject = data.getJSONObject(i);
                                    BuySellModel buySellModel = new BuySellModel();
                                    buySellModel.setFarmer_first_name(jsonObject.getString("farmer_first_name"));
                                    buySellModel.setFarmer_village(jsonObject.getString("farmer_village"));
                                    buySellModel.setFarmer_email(jsonObject.getString("farmer_email"));
                                    buySellModel.setFarmer_phone(jsonObject.getString("farmer_phone"));
                                    buySellModel.setGrade_name(jsonObject.getString("grade_name"));
                                    buySellModel.setOffer_id(jsonObject.getString("offer_id"));
                                    buySellModel.setOffer_date(jsonObject.getString("offer_date"));
                                    buySellModel.setOffer_qty(jsonObject.getString("offer_qty"));
                                    buySellModel.setQty_unit(jsonObject.getString("qty_unit"));
                                    buySellModel.setOffer_price(jsonObject.getString("offer_price"));
                                    buySellModel.setPrice_unit(jsonObject.getString("price_unit"));
                                    buySellModel.setOffer_currency(jsonObject.getString("offer_currency"));
                                    buySellModel.setProduct_name(jsonObject.getString("product_name"));
                                    // The counter value is read from offer_counter_price rather
                                    // than a key named counter.
                                    buySellModel.setCounter(jsonObject.getString("offer_counter_price"));
                                    list.add(buySellModel);
                                    i++;
                                }

                    } else {
                        Toast.makeText(BuySellHistoryActivity.this, response.getString("msg"), Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Runs after success, a false status or a parse error alike; with a false status
                // the list is empty, so any rows on screen are cleared.
                adapter = new BuySellHistoryAdapter(list, BuySellHistoryActivity.this) ;
                recyclerView.setAdapter(adapter);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On a network error the dialog is dismissed and a message is shown; the list
                // stays as it was.
                BuySellHistoryActivity.this.progressDialog.dismiss();
                Toast.makeText(BuySellHistoryActivity.this, R.string.error_try_again, Toast.LENGTH_SHORT).show();
            }
        });
        // Volley grows the timeout by timeout times the multiplier on each retry, so 1.0 doubles
        // it: attempts wait 1000, 2000, 4000 ms and so on, for up to 10 retries after the first
        // try.
        jsonObjReq.setRetryPolicy(new DefaultRetryPolicy(1000, 10, 1.0f));
        AppController.getInstance().addToRequestQueue(jsonObjReq);

    }
}
