/*
 * Lists the saved photo captures for the plot and farmer ids held in shared preferences, with "0"
 * used when an id is missing. The rows are read once from DBHelper.getPhotoCaptureHistory when the
 * view is created and handed to CapturePhotoAdapter, so new entries appear only after the view is
 * rebuilt.
 */
package apps.corbelbiz.farmers_app.dairy.p;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import apps.corbelbiz.farmers_app.DBHelper;
import apps.corbelbiz.farmers_app.GlobalStuffs;
import apps.corbelbiz.farmers_app.R;
import apps.corbelbiz.farmers_app.adapters.CapturePhotoAdapter;
import apps.corbelbiz.farmers_app.models.PhotoCaptures;

import java.util.ArrayList;

public class CapturePhotoListFragment extends Fragment {
    RecyclerView recyclerView;
    SharedPreferences pref;
    DBHelper dbHelper;

    private CapturePhotoAdapter adapter;
    /**
     * Starts empty and is replaced by the database result in onViewCreated.
     */
    ArrayList<PhotoCaptures> list = new ArrayList<>();


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Preferences and the helper are set up in onCreate so they are ready before onViewCreated
        // runs the query.
        pref = getActivity().getSharedPreferences(GlobalStuffs.pref_name, Context.MODE_PRIVATE);
        dbHelper = new DBHelper(getActivity());

    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_capture_photo_history, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        recyclerView = view.findViewById(R.id.recyclerView);

        // The plot id is passed first and the farmer id second, the same preference keys saveData
        // in AddCapturePhotoFragment writes into each row.
        list = dbHelper.getPhotoCaptureHistory(pref.getString(GlobalStuffs.pref_plot_id, "0"),
                pref.getString(GlobalStuffs.pref_farmer_id, "0"));


        adapter = new CapturePhotoAdapter(getActivity(), list);
        recyclerView.setAdapter(adapter);

    }
}
