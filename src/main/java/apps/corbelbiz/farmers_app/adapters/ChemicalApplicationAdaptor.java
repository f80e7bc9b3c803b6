/*
 * Backs a ListView of past pesticide applications, reusing convertView rows of item_diary_history.
 * Each row shows the brand text and the formatted date. A tap stores the application id through
 * GlobalStuffs.setChemicalApplicationId and then starts ChemicalApplicationHistoryActivity, so the
 * id is in place before that activity opens.
 */
package apps.corbelbiz.farmers_app.adapters;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import apps.corbelbiz.farmers_app.GlobalStuffs;
import apps.corbelbiz.farmers_app.R;
import apps.corbelbiz.farmers_app.dairy.c.ChemicalApplicationHistoryActivity;
import apps.corbelbiz.farmers_app.models.ChemicalApplication;

import java.util.ArrayList;

/**
 * Rows of the pesticide history: the pesticide name and the date. A tap opens that application's
 * details.
 */
public class ChemicalApplicationAdaptor extends BaseAdapter {
    Activity activity;
    ArrayList<ChemicalApplication> list;

    public ChemicalApplicationAdaptor(Activity activity, ArrayList<ChemicalApplication> list) {
        this.activity = activity;
        this.list = list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are list positions, not record ids, so they change when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A view is inflated only when the ListView has none to recycle. The steps below rewrite
        // both text fields, so a recycled row shows no stale text.
        if (convertView == null)
            convertView = activity.getLayoutInflater().inflate(R.layout.item_diary_history, parent, false);
        ChemicalApplication item = list.get(position);
        // The list query puts the catalogue, free-text or translated brand name in the "others" field.
        ((TextView) convertView.findViewById(R.id.tvName)).setText(item.getChemical_application_chemical_brand_others());
        ((TextView) convertView.findViewById(R.id.tvDate)).setText(GlobalStuffs.string2dtString(item.getChemical_application_date(), activity));
        // The listener is replaced on every call, so a recycled row opens the application it now
        // shows, not the one it first held.
        convertView.setOnClickListener(v -> {
            GlobalStuffs.setChemicalApplicationId(item.getChemical_application_id());
            activity.startActivity(new Intent(activity, ChemicalApplicationHistoryActivity.class));
        });
        return convertView;
    }
}
