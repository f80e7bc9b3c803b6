/*
 * Backs a ListView of harvest dates using the platform's simple_list_item_1 row. The root of that
 * row is a single TextView. Each row shows only the formatted date, and this adapter sets no click
 * handling.
 */
package apps.corbelbiz.farmers_app.adapters;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import apps.corbelbiz.farmers_app.GlobalStuffs;
import apps.corbelbiz.farmers_app.models.Irrigation;

import java.util.ArrayList;

/**
 * Rows of the harvest history, one date each. Harvest rows are carried in the Irrigation model.
 */
public class HarvestAdaptor extends BaseAdapter {
    Activity activity;
    ArrayList<Irrigation> list;

    public HarvestAdaptor(Activity activity, ArrayList<Irrigation> list) {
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
        // Uses each record's own id, so ids follow the records rather than their positions.
        return list.get(position).getIrrigation_id();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null)
            convertView = activity.getLayoutInflater().inflate(android.R.layout.simple_list_item_1, parent, false);
        ((TextView) convertView).setText(GlobalStuffs.string2dtString(list.get(position).getIrrigation_date(), activity));
        return convertView;
    }
}
