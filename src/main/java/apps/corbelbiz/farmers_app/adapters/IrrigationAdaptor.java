/*
 * Backs a ListView of irrigation dates in simple_list_item_1 rows. Each row shows the formatted
 * date. A tap sets the id through GlobalStuffs.setIrrigationId and then starts
 * IrrigationApplicaionHistoryActivty, so the id is in place before that activity opens.
 */
package apps.corbelbiz.farmers_app.adapters;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import apps.corbelbiz.farmers_app.GlobalStuffs;
import apps.corbelbiz.farmers_app.dairy.i.IrrigationApplicaionHistoryActivty;
import apps.corbelbiz.farmers_app.models.Irrigation;

import java.util.ArrayList;

/**
 * Rows of the irrigation history, one date each. A tap opens that irrigation's details.
 */
public class IrrigationAdaptor extends BaseAdapter {
    Activity activity;
    ArrayList<Irrigation> list;

    public IrrigationAdaptor(Activity activity, ArrayList<Irrigation> list) {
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
        // Ids come from the records, not from positions.
        return list.get(position).getIrrigation_id();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null)
            convertView = activity.getLayoutInflater().inflate(android.R.layout.simple_list_item_1, parent, false);
        // The root of simple_list_item_1 is the TextView itself, so the view is cast directly
        // rather than searched.
        Irrigation item = list.get(position);
        ((TextView) convertView).setText(GlobalStuffs.string2dtString(item.getIrrigation_date(), activity));
        // A new listener is set on each call, so a recycled row opens the irrigation it now shows.
        convertView.setOnClickListener(v -> {
            GlobalStuffs.setIrrigationId(item.getIrrigation_id());
            activity.startActivity(new Intent(activity, IrrigationApplicaionHistoryActivty.class));
        });
        return convertView;
    }
}
