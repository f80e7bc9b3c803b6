/*
 * Backs an ExpandableListView of practices grouped by month heading. Groups follow the order of
 * headings. The children of a group are looked up in data using that heading's text, so data must
 * hold a list for every heading. The group whose position equals currentIndex is drawn in a
 * different colour and in bold italic. Tapping a child writes its id to the static DBHelper.POP_ID
 * and then starts POPDetailsActivity.
 */
package apps.corbelbiz.farmers_app.adapters;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import apps.corbelbiz.farmers_app.DBHelper;
import apps.corbelbiz.farmers_app.GlobalStuffs;
import apps.corbelbiz.farmers_app.POPDetailsActivity;
import apps.corbelbiz.farmers_app.R;
import apps.corbelbiz.farmers_app.models.PackageOfPractice;

import java.util.List;
import java.util.Map;

/**
 * The package of practice by month: one group per month heading, its practices as children. The
 * group at currentIndex (this month) is highlighted. A tap on a practice records it in
 * DBHelper.POP_ID, which the details queries read, and opens POPDetailsActivity.
 */
public class POPListAdapter extends BaseExpandableListAdapter {
    private final Context context;
    /**
     * Sets the order of the groups. Each entry is also the key into data.
     */
    private final List<String> headings;
    /**
     * Maps heading text to its practices. Every heading must be a key here, because
     * getChildrenCount and getChild look it up without a check.
     */
    private final Map<String, List<PackageOfPractice>> data;
    /**
     * Position of the group to highlight. A value outside 0 to headings.size() - 1 highlights no
     * group.
     */
    private final int currentIndex;

    public POPListAdapter(Context context, List<String> headings, Map<String, List<PackageOfPractice>> data, int currentIndex) {
        this.context = context;
        this.headings = headings;
        this.data = data;
        this.currentIndex = currentIndex;
    }

    @Override
    public int getGroupCount() {
        return headings.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return data.get(headings.get(groupPosition)).size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return headings.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return data.get(headings.get(groupPosition)).get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Group ids are plain positions, matching hasStableIds returning false.
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Child ids are positions within their group, so two groups reuse the same ids.
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        // False because ids are positions, which shift when headings or data change.
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_pop_group, parent, false);
        }
        TextView tvheading = convertView.findViewById(R.id.tvheading);
        tvheading.setText(headings.get(groupPosition));
        // The style is applied to every group on each call, because a recycled view may have last
        // shown the current month.
        boolean current = groupPosition == currentIndex;
        // The two ARGB constants set different text colours for the current group and the others.
        // The typeface also changes, BOLD_ITALIC against BOLD.
        tvheading.setTextColor(current ? 0xFF2E7D32 : 0xFF212121);
        tvheading.setTypeface(null, current ? Typeface.BOLD_ITALIC : Typeface.BOLD);
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_pop_child, parent, false);
        }
        // getChild performs the lookup by heading. The subtitle shows the practice's from and to
        // dates, each formatted by GlobalStuffs.date2string and joined with " - ".
        PackageOfPractice pop = (PackageOfPractice) getChild(groupPosition, childPosition);
        ((TextView) convertView.findViewById(R.id.tvtitle)).setText(pop.getPackage_of_practice_name());
        ((TextView) convertView.findViewById(R.id.tvsubtitle)).setText(
                GlobalStuffs.date2string(pop.getFromdate(), context) + " - " + GlobalStuffs.date2string(pop.getTodate(), context));
        // The listener is replaced on each call, so a recycled child opens the practice it now
        // shows. POP_ID is assigned before startActivity.
        convertView.setOnClickListener(v -> {
            DBHelper.POP_ID = pop.getPackage_of_practice_id();
            context.startActivity(new Intent(context, POPDetailsActivity.class));
        });
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Returns true so that child rows can be selected.
        return true;
    }
}
