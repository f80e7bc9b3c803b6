/*
 * Fetches from the server the dates on which counter prices were sent and shows them through
 * BuySellDatesAdapter. One dates list is handed to the adapter when it is created, and every load
 * clears and refills that same list before notifying. A load runs when the view is created and
 * again on each later visibility hint.
 */
package apps.corbelbiz.farmers_app.fragments;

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
import apps.corbelbiz.farmers_app.adapters.BuySellDatesAdapter;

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
 * The dates on which the trader sent counter prices, newest first. Reloaded each time the tab is
 * shown, so prices just sent from the offers tab appear.
 */
public class BuySellHistoryFragment extends Fragment {
    RecyclerView recyclerView;
    BuySellDatesAdapter adapter;
    /**
     * Shared with the adapter by reference; assigning a new list instead of refilling this one
     * would leave the adapter showing the old data.
     */
    ArrayList<String> dates = new ArrayList<>();
    SharedPreferences prefs;

    public BuySellHistoryFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getDates reads the token from prefs, so prefs must be set before the first load in
        // onViewCreated.
        prefs = getActivity().getSharedPreferences(GlobalStuffs.pref_name, Context.MODE_PRIVATE);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_buy_sell_history, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        recyclerView = view.findViewById(R.id.recycler);
        adapter = new BuySellDatesAdapter(dates, getActivity());
        recyclerView.setAdapter(adapter);
        getDates();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // The hint can arrive before the view exists; the recyclerView check skips the load then,
        // and onViewCreated does the first one.
        if (isVisibleToUser && recyclerView != null) {
            getDates();
        }
    }

    private void getDates() {
        Map<String, String> params = new HashMap<>();
        params.put("token", prefs.getString(GlobalStuffs.pref_token, ""));
        // Network errors are only printed, and the dates already shown stay.
        JsonObjectRequest jsonObjReq = new JsonObjectRequest(
                Request.Method.POST, GlobalStuffs.traderbuyselldatesurl, new JSONObject(params),
                response -> {
                    Log.d("getDates", "onResponse: " + response);
                    // The answer can arrive after the fragment has left its activity; with no
                    // activity there is nothing to show a toast or handle an invalid token on, so
                    // the answer is dropped.
                    if (getActivity() == null) return;
                    try {
                        if (response.getBoolean("status")) {
                            JSONArray data = response.getJSONArray("data");
                            // Cleared only on a successful answer, so an error reply keeps the
                            // dates already shown.
                            dates.clear();
                            for (int i = 0; i < data.length(); i++) {
                                dates.add(data.getJSONObject(i).getString("offer_counter_date"));
                            }
                            adapter.notifyDataSetChanged();
                        } else if (response.getString("msg").contentEquals(GlobalStuffs.invalid_token)) {
                            GlobalStuffs.InvalidToken(getActivity());
                        } else {
                            Toast.makeText(getActivity(), response.getString("msg"), Toast.LENGTH_SHORT).show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }, Throwable::printStackTrace);
        // First timeout 1000 ms and up to 10 retries; Volley grows the timeout by the multiplier
        // on each retry, so with 1.0 it doubles: 1000, 2000, 4000 ms and so on.
        jsonObjReq.setRetryPolicy(new DefaultRetryPolicy(1000, 10, 1.0f));
        AppController.getInstance().addToRequestQueue(jsonObjReq);
    }
}
