/*
 * Shows the trader's offer list fetched from the server with the current filters and sort, and
 * collects the counter prices that BuySellListAdapter writes into the shared entereddata map.
 * getOffers sends the token, four filters and the sort fields, and a request counter makes it
 * apply only the newest answer. sendCounterOffers checks every typed price, posts them all in one
 * request, and on success clears the map and reloads. The hosting activity drives the fragment
 * through fragmentCommunication, getEntereddata and showClearAlert, and receives visibleMenu calls
 * when the tab's visibility changes.
 */
package apps.corbelbiz.farmers_app.fragments;

import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import apps.corbelbiz.farmers_app.AppController;
import apps.corbelbiz.farmers_app.GlobalStuffs;
import apps.corbelbiz.farmers_app.R;
import apps.corbelbiz.farmers_app.adapters.BuySellListAdapter;
import apps.corbelbiz.farmers_app.models.BuySellModel;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.toolbox.JsonObjectRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The trader's list of farmers' offers, filtered and sorted on the server as the activity asks.
 * The trader types counter prices on rows; they are kept by offer id until sent or cleared.
 */
public class BuySellListFragment extends Fragment {

    /**
     * onAttach keeps the hosting activity as this callback only when it implements the interface,
     * so callback can be null.
     */
    public interface IFragmentSellToActivity {
        void communicateToFragment1();

        void visibleMenu(Boolean enable);
    }

    /**
     * Null when the host does not implement the interface, and again after onDetach.
     */
    IFragmentSellToActivity callback;
    RecyclerView recyclerView;
    BuySellListAdapter adapter;
    /**
     * Given to the adapter by reference, so getOffers refills it in place instead of replacing it.
     */
    ArrayList<BuySellModel> list = new ArrayList<>();
    // offer id -> counter price typed but not sent yet
    Map<String, String> entereddata = new HashMap<>();
    /**
     * The latest filters from the activity; empty until fragmentCommunication runs, so the first
     * load sends an empty string for every filter.
     */
    Map<String, String> maps = new HashMap<>();
    /**
     * Defaults ask for offer date, descending, in the codes listed on fragmentCommunication.
     */
    String sorttype = "0", sortorder = "1";
    SharedPreferences prefs;
    // Only the answer to the latest request is shown.
    int requestCount = 0;

    public BuySellListFragment() {
        // Required empty public constructor
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        if (context instanceof IFragmentSellToActivity) {
            callback = (IFragmentSellToActivity) context;
        }
        // getOffers and sendCounterOffers both read the token from prefs.
        prefs = context.getSharedPreferences(GlobalStuffs.pref_name, Context.MODE_PRIVATE);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared so that later visibility hints do not call an activity that is gone.
        callback = null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_buy_sell_list, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        recyclerView = view.findViewById(R.id.recycler);
        // The adapter gets both the list and entereddata; the prices it stores there are what
        // sendCounterOffers posts and what showClearAlert clears.
        adapter = new BuySellListAdapter(list, entereddata);
        recyclerView.setAdapter(adapter);
        view.findViewById(R.id.bt_send).setOnClickListener(v -> sendCounterOffers());
        getOffers();
    }

    /** The sort and filter bar belongs to this tab only. */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // The hint can arrive before onAttach, while callback is still null; the menu call is then
        // skipped.
        if (callback != null) {
            callback.visibleMenu(isVisibleToUser);
        }
    }

    /**
     * Filters come keyed "grade", "provin", "district", "village"; "All" or "" means no filter.
     * sorttype: 0 offer date, 1 quantity, 2 price; sortorder: 0 ascending, 1 descending.
     */
    public void fragmentCommunication(Map<String, String> maps, String sorttype, String sortorder) {
        // Copied so that later changes to the caller's map do not alter the filters sent by this
        // or later requests.
        this.maps = new HashMap<>(maps);
        this.sorttype = sorttype;
        this.sortorder = sortorder;
        // Before the view exists only the settings are stored; the first load in onViewCreated
        // then uses them.
        if (recyclerView != null) {
            getOffers();
        }
    }

    /**
     * Returns the live map, not a copy, so the activity sees prices still waiting to be sent.
     */
    public Map<String, String> getEntereddata() {
        return entereddata;
    }

    public void showClearAlert() {
        new AlertDialog.Builder(getActivity())
                .setTitle(getString(R.string.counter_prices_not_sent))
                .setMessage(getString(R.string.send_or_clear_counter_prices))
                .setPositiveButton(getString(R.string.clear), (dialog, id) -> {
                    // Clear empties the typed prices and redraws the rows so they no longer show
                    // them; Cancel leaves them as they are.
                    entereddata.clear();
                    adapter.notifyDataSetChanged();
                })
                .setNegativeButton(getString(R.string.cancel), null)
                .show();
    }

    /**
     * Example: with maps {"grade":"All","provin":"A"}, grade and district give "" and provin gives
     * "A".
     */
    private String filter(String key) {
        String value = maps.get(key);
        return (value == null || value.contentEquals("All")) ? "" : value;
    }

    private void getOffers() {
        // Each call raises requestCount and keeps its own number. Example: calls 1 and 2 go out
        // and answer 2 arrives first and is shown; answer 1 then sees 1 != 2 and is dropped.
        final int request = ++requestCount;
        Map<String, String> params = new HashMap<>();
        params.put("token", prefs.getString(GlobalStuffs.pref_token, ""));
        params.put("grade", filter("grade"));
        // The activity's key "provin" is sent to the server as farmer_state.
        params.put("farmer_state", filter("provin"));
        params.put("farmer_district", filter("district"));
        params.put("farmer_village", filter("village"));
        params.put("sorttype", sorttype);
        params.put("sortorder", sortorder);
        JsonObjectRequest jsonObjReq = new JsonObjectRequest(
                Request.Method.POST, GlobalStuffs.traderbuysellurl, new JSONObject(params),
                response -> {
                    Log.d("getOffers", "onResponse: " + response);
                    // An answer that arrives after the fragment has left its activity is dropped
                    // as well.
                    if (request != requestCount || getActivity() == null) return;
                    // Built in a separate list so the shown list is replaced in one step after
                    // parsing.
                    ArrayList<BuySellModel> offers = new ArrayList<>();
                    try {
                        if (response.getBoolean("status")) {
                            JSONArray data = response.getJSONArray("data");
                            for (int i = 0; i < data.length(); i++) {
                                JSONObject jsonObject = data.getJSONObject(i);
                                BuySellModel model = new BuySellModel();
                                model.setFarmer_first_name(jsonObject.getString("farmer_first_name"));
                                model.setFarmer_village(jsonObject.getString("farmer_village"));
                                model.setFarmer_phone(jsonObject.getString("farmer_phone"));
                                model.setGrade_name(jsonObject.getString("grade_name"));
                                model.setOffer_id(jsonObject.getString("offer_id"));
                                model.setOffer_date(jsonObject.getString("offer_date"));
                                model.setOffer_qty(jsonObject.getString("offer_qty"));
                                model.setQty_unit(jsonObject.getString("qty_unit"));
                                model.setOffer_price(jsonObject.getString("offer_price"));
                                model.setPrice_unit(jsonObject.getString("price_unit"));
                                model.setOffer_currency(jsonObject.getString("offer_currency"));
                                model.setProduct_name(jsonObject.getString("product_name"));
                                offers.add(model);
                            }
                        } else if (response.getString("msg").contentEquals(GlobalStuffs.invalid_token)) {
                            GlobalStuffs.InvalidToken(getActivity());
                        } else {
                            Toast.makeText(getActivity(), response.getString("msg"), Toast.LENGTH_SHORT).show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // Reached after a success, an error status or a parse failure, so any answer
                    // to the newest request replaces the list: an error status leaves it empty,
                    // and a parse failure keeps the rows parsed before the failure.
                    list.clear();
                    list.addAll(offers);
                    adapter.notifyDataSetChanged();
                }, Throwable::printStackTrace);
        // Same timeout and retry settings as BuySellHistoryFragment: 1000 ms at first, doubling on
        // each of up to 10 retries.
        jsonObjReq.setRetryPolicy(new DefaultRetryPolicy(1000, 10, 1.0f));
        AppController.getInstance().addToRequestQueue(jsonObjReq);
    }

    private void sendCounterOffers() {
        // With no typed prices nothing is sent.
        if (entereddata.size() == 0) {
            Toast.makeText(getActivity(), getString(R.string.enter_counter_price), Toast.LENGTH_SHORT).show();
            return;
        }
        JSONObject body = new JSONObject();
        JSONArray data = new JSONArray();
        try {
            for (Map.Entry<String, String> entry : entereddata.entrySet()) {
                double price;
                try {
                    // Text that is not a number counts as 0, so "abc", "", "0" and "-5" all fail
                    // the check below.
                    price = Double.parseDouble(entry.getValue());
                } catch (NumberFormatException e) {
                    price = 0;
                }
                // Written as !(price > 0) so that NaN is rejected too.
                if (!(price > 0)) {
                    Toast.makeText(getActivity(), getString(R.string.not_valid_counter_price), Toast.LENGTH_SHORT).show();
                    // One bad price stops the whole batch before any request is built, so either
                    // every typed price is sent or none is.
                    return;
                }
                // The price is sent as the typed text, not as the parsed double, so "12.50" stays
                // "12.50".
                data.put(new JSONObject().put("offer_id", entry.getKey()).put("offer_counter_price", entry.getValue()));
            }
            body.put("token", prefs.getString(GlobalStuffs.pref_token, ""));
            body.put("data", data);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        JsonObjectRequest jsonObjReq = new JsonObjectRequest(
                Request.Method.POST, GlobalStuffs.tradercounterofferurl, body,
                response -> {
                    Log.d("sendCounterOffers", "onResponse: " + response);
                    if (getActivity() == null) return;
                    try {
                        if (response.getBoolean("status")) {
                            // Typed prices are cleared only on success, and the list then reloads;
                            // after a failure they stay for another try.
                            entereddata.clear();
                            getOffers();
                        } else if (response.getString("msg").contentEquals(GlobalStuffs.invalid_token)) {
                            GlobalStuffs.InvalidToken(getActivity());
                            // The return skips the toast for an invalid token; success and other
                            // failures both show the server's msg.
                            return;
                        }
                        Toast.makeText(getActivity(), response.getString("msg"), Toast.LENGTH_SHORT).show();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }, Throwable::printStackTrace);
        // Not retried: a retry after a slow answer would send the same counter prices twice.
        jsonObjReq.setRetryPolicy(new DefaultRetryPolicy(5000, 0, 1.0f));
        AppController.getInstance().addToRequestQueue(jsonObjReq);
    }
}
