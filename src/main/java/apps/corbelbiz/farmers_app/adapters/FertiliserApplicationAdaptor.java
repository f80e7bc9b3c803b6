/*
 * Backs a ListView of past fertiliser applications in item_diary_history rows, recycling
 * convertView. Each row joins the fertiliser name text, the quantity and the unit into one line,
 * above a formatted date. A tap passes the application id through
 * GlobalStuffs.setFertiliserApplicationId before starting FertilizerApplicationHistoryActivity.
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
import apps.corbelbiz.farmers_app.dairy.f.FertilizerApplicationHistoryActivity;
import apps.corbelbiz.farmers_app.models.FertiliserApplication;

import java.util.ArrayList;

/**
 * Rows of the fertiliser history: the fertiliser name, quantity, unit and date. A tap opens that
 * application's details.
 */
public class FertiliserApplicationAdaptor extends BaseAdapter {
    Activity activity;
    ArrayList<FertiliserApplication> list;

    public FertiliserApplicationAdaptor(Activity activity, ArrayList<FertiliserApplication> list) {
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
        // The position is used as the id, so ids change when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null)
            convertView = activity.getLayoutInflater().inflate(R.layout.item_diary_history, parent, false);
        // The name line is built by string concatenation. Name "Urea", quantity "50" and unit "kg"
        // give "Urea  50 kg", with two spaces after the name. Any null part prints as "null".
        FertiliserApplication item = list.get(position);
        ((TextView) convertView.findViewById(R.id.tvName)).setText(item.getFertiliser_application_fertiliser_others()
                + "  " + item.getFertiliser_application_qty() + " " + item.getUnit_name());
        ((TextView) convertView.findViewById(R.id.tvDate)).setText(GlobalStuffs.string2dtString(item.getFertiliser_application_date(), activity));
        // The listener is replaced on each call, so a recycled row opens the application it now
        // shows.
        convertView.setOnClickListener(v -> {
            GlobalStuffs.setFertiliserApplicationId(item.getFertiliser_application_id());
            activity.startActivity(new Intent(activity, FertilizerApplicationHistoryActivity.class));
        });
        return convertView;
    }
}
