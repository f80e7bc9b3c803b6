/*
 * Shows the date of one stored irrigation record and offers a way back to the dairy screen. On
 * view creation it takes the record ID from GlobalStuffs and the plot and farmer IDs from
 * preferences. It queries the local irrigation table with them and puts the first row's date in
 * the label. The OK button clears the label and starts the dairy activity. A separate method posts
 * a report string and the saved token to the crash-report endpoint through the app's shared Volley
 * queue.
 */
package apps.corbelbiz.farmers_app.dairy.i;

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
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import apps.corbelbiz.farmers_app.AppController;
import apps.corbelbiz.farmers_app.DairyActivity;
import apps.corbelbiz.farmers_app.GlobalStuffs;
import apps.corbelbiz.farmers_app.R;
import apps.corbelbiz.farmers_app.models.Irrigation;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class IrrigationApplicationViewFragment extends Fragment {
    private static final String TAG = IrrigationApplicationViewFragment.class.getSimpleName();
    SharedPreferences pref;
    TextView datetv;
    GlobalStuffs globalStuffs=new GlobalStuffs();
    Button btOk;
    /**
     * Replaced by the query result in onViewCreated; starting as an empty list keeps the size
     * check from meeting null.
     */
    ArrayList<Irrigation> arrayList=new ArrayList<>();

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        return inflater.inflate(R.layout.fragment_irrigation_application_view, container, false);
    }
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        datetv = view.findViewById(R.id.tvDate);
        pref = getContext().getSharedPreferences(GlobalStuffs.pref_name, Context.MODE_PRIVATE);

        // An empty-string fallback for plot or farmer matches only rows whose stored ID is also an
        // empty string, so missing preferences usually leave the list empty.
        arrayList=irrigationApplicationHistoryAgainstID(GlobalStuffs.getIrrigationId(),pref.getString(GlobalStuffs.pref_plot_id, ""),
                pref.getString(GlobalStuffs.pref_farmer_id, ""));

        // With no matching row, the date keeps its layout default.
        if(arrayList.size()>0)
            datetv.setText(arrayList.get(0).getIrrigation_date());

        btOk=view.findViewById(R.id.btOK);
        btOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                exit();
            }
        });


    }
    /**
     * Returns the rows matching all three IDs, newest irrigation_date first; an empty cursor
     * yields an empty list, and a SQLException is logged with the rows gathered so far returned.
     */
    public ArrayList<Irrigation> irrigationApplicationHistoryAgainstID(int irrigation_id, String selected_plot_id, String farmerId) {
        ArrayList<Irrigation> apps=new ArrayList<>();

        SQLiteDatabase odkdatabase = GlobalStuffs. openWriteDatabase();
        try {
            String sqlLatestQuery = "SELECT irrigation_id, irrigation_farmer_id, irrigation_plot_id, irrigation_date from  irrigation where irrigation_plot_id=?" +
                    " AND irrigation_farmer_id=? " +
                    " AND irrigation_id =? " +
                    "order by irrigation_date desc";
            // Bound values must follow the placeholder order in the query: plot, then farmer, then
            // the ID converted to a string.
            Cursor cursor = odkdatabase.rawQuery(sqlLatestQuery,
                    new String[]{selected_plot_id, farmerId, String.valueOf(irrigation_id)});
            Log.d("irrigationHistory","query" +sqlLatestQuery +"cu count"+cursor.getCount());
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                // Column indexes follow the SELECT list: 0 is the ID, 1 the farmer, 2 the plot and
                // 3 the date.
                while (!cursor.isAfterLast()) {
                    Irrigation irrigation=new Irrigation();
                    irrigation.setIrrigation_id(cursor.getInt(0));
                    irrigation.setIrrigation_farmer_id(cursor.getString(1));
                    irrigation.setIrrigation_plot_id(cursor.getString(2));
                    irrigation.setIrrigation_date(cursor.getString(3));
                    apps.add(irrigation);
                    Log.d("irrigationHistory","ID"+cursor.getString(1));
                    cursor.moveToNext();
                }
            }
            cursor.close();
        } catch (SQLException catch1) {
            Log.d("harvestHistory","exception"+catch1);
        }
        finally {
            // Closing in finally frees the connection even when the query throws.
            odkdatabase.close();
        }
        return apps;
    }

    /**
     * Posts the report and the saved token as form fields to the crash-report URL; the response is
     * parsed as JSON with a boolean status field, a false status shows a short toast, and
     * unparseable JSON is only logged.
     */
    public void SendCrashReport(final String report){

        String getCrash_report = GlobalStuffs.getCrash_report;

        StringRequest patch_Request = new StringRequest(com.android.volley.Request.Method.POST, getCrash_report, new com.android.volley.Response.Listener<String >() {
            @Override
            public void onResponse(String  response) {

                Log.d("SendPatch","respone"+response);
                try {
                    Log.d("SendPatch", "response" + response);
                    JSONObject jobj = new JSONObject(response);
                    Boolean status = jobj.getBoolean("status");
                    Log.d("checkPatched", "status obj" + status);
                    if (status == false) {
                        Toast.makeText(getContext(), "Data sync completed", Toast.LENGTH_SHORT).show();

                        String error_msg = jobj.getString("msg");
                        error_msg.contentEquals("Invalid Token");
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    Log.d("SendPatch", "error>>" + e);
                }

            }
        }, new com.android.volley.Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                // Network failures are only logged; the user sees nothing.
                Log.d("SendPatch","error");

            }
        }){
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String,String> patchData = new HashMap<>();
                patchData.put("report",report);
                Log.d("send patch","Patch ID>" +pref.getString(GlobalStuffs.pref_token, ""));
                patchData.put("token",pref.getString(GlobalStuffs.pref_token, ""));
                return  patchData;
            }
        };

        // With DefaultRetryPolicy's defaults of one retry and a backoff multiplier of 1, the first
        // attempt waits 5000 ms and the retry waits up to 10000 ms.
        int socketTimeout = 5000;//5 seconds
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
        patch_Request.setRetryPolicy(policy);

        // Adding request to request queue
        AppController.getInstance().addToRequestQueue(patch_Request, "api");

    }

    /**
     * The label is cleared first; with CLEAR_TOP, if a DairyActivity is already in the task, the
     * activities above it, including this screen's host, are finished.
     */
    public void exit()
    {
        datetv.setText("");
        Intent in=new Intent( getActivity(), DairyActivity.class);
        in.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        getActivity().startActivity(in);
    }
}
