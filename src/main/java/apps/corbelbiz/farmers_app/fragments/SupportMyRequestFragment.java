/*
 * Lists the support requests of the farmer whose id is stored in shared preferences. onCreate
 * reads the requests from the SQLite file at GlobalStuffs.dbPath and builds the adapter before any
 * view exists, and onViewCreated only attaches that adapter to the RecyclerView.
 * getSupportRequests opens the database into the mDatabase field, queries it and closes it in its
 * finally block.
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
import apps.corbelbiz.farmers_app.adapters.SupportMyRequestAdapter;
import apps.corbelbiz.farmers_app.models.SupportModel;

import java.util.ArrayList;

public class SupportMyRequestFragment extends Fragment {
    RecyclerView mRecylerview;
    SharedPreferences pref;
    ArrayList<SupportModel> list = new ArrayList<>();
    SupportMyRequestAdapter adapter;

    public SupportMyRequestFragment() {

    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
         pref = getActivity().getSharedPreferences(GlobalStuffs.pref_name, Context.MODE_PRIVATE);
        // Loaded once per fragment instance, so a recreated view reuses the same adapter and rows
        // without querying again.
        list=getSupportRequests();
        adapter = new SupportMyRequestAdapter(list);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_support_my_request, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mRecylerview = view.findViewById(R.id.recycler_my_request);
        mRecylerview.setAdapter(adapter);
    }

    /**
     * Returns rows of stage 10 for the stored farmer id, ordered by support_date descending. A
     * SQLException, which includes a failed open, is only logged, and the list collected so far is
     * returned.
     */
    public ArrayList<SupportModel> getSupportRequests() {

        ArrayList<SupportModel> mData = new ArrayList<>();

        Cursor cur = null;
        try {
            openDatabase();
            String selectquery = "SELECT support.support_id, support.support_date, support.support_description, support.support_pic_name" +
                    " from support " +
                    "where support.support_stage='10' AND support.support_farmer_id='" + pref.getString(GlobalStuffs.pref_farmer_id, ""  ) + "' ORDER BY support.support_date DESC";
            Log.d("query", selectquery);
            cur = mDatabase.rawQuery(selectquery, null);
            Log.e("getData ", "query cu count" + cur.getCount());

            if (cur.getCount() > 0) {
                cur.moveToFirst();
                while (!cur.isAfterLast()) {
                    SupportModel model = new SupportModel();
                    model.setSupport_id(cur.getString(0));
                    model.setSupport_date(cur.getString(1));
                    model.setSupport_description(cur.getString(2));
                    model.setSupport_pic_name(cur.getString(3));
                    mData.add(model);
                    Log.d("getData", " ID " + cur.getString(2));
                    cur.moveToNext();
                }
            }
            cur.close();

        } catch (SQLException e) {
            Log.d("getData", "exception" + e);
        } finally {
            closeDatabase();
        }

        return mData;
    }
    /**
     * Shared by openDatabase, getSupportRequests and closeDatabase; it holds a handle only during
     * a load.
     */
    SQLiteDatabase mDatabase;

    /**
     * Opens the file at GlobalStuffs.dbPath read-only; closeDatabase closes it after the load.
     */
    public void openDatabase() throws SQLException {
        mDatabase = SQLiteDatabase.openDatabase(GlobalStuffs.dbPath, null, SQLiteDatabase.OPEN_READONLY);
    }

    /**
     * Closes the handle that openDatabase opened, so each load leaves no connection open.
     */
    private void closeDatabase() {
        // Stays null when openDatabase never succeeded, so the check lets the finally block run
        // without a handle.
        if (mDatabase != null) mDatabase.close();
    }
}
