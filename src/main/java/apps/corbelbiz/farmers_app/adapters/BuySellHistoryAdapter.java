/*
 * Shows a trader a read-only list of farmers' offers, each with the counter price sent for it.
 * onCreateViewHolder inflates item_buy_sell_history. onBindViewHolder fills the offer fields
 * through the static bindOffer, which BuySellListAdapter also calls for its editable rows, and
 * then adds the counter line. Rows read the list passed to the constructor directly, so changes
 * the caller makes to that list appear after a notify call.
 */
package apps.corbelbiz.farmers_app.adapters;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import apps.corbelbiz.farmers_app.GlobalStuffs;
import apps.corbelbiz.farmers_app.R;
import apps.corbelbiz.farmers_app.models.BuySellModel;

import java.util.ArrayList;

/**
 * Read-only rows of the offers a trader answered on one date, each with the counter price sent.
 */
public class BuySellHistoryAdapter extends RecyclerView.Adapter<BuySellHistoryAdapter.HistoryViewHolder> {
    /**
     * The rows to show, in display order. The adapter keeps the caller's list by reference and
     * does not copy it.
     */
    ArrayList<BuySellModel> list;
    /**
     * Used only to format the counter price line.
     */
    Context context;

    public BuySellHistoryAdapter(ArrayList<BuySellModel> list, Context context) {
        this.list = list;
        this.context = context;
    }

    @NonNull
    @Override
    public HistoryViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new HistoryViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_buy_sell_history, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull HistoryViewHolder holder, int position) {
        BuySellModel model = list.get(position);
        bindOffer(holder.itemView, model);
        // The counter price uses the offer's currency and the counter_price_value string resource.
        // It is the only field this adapter fills beyond what bindOffer does.
        holder.tv_counter.setText(context.getString(R.string.counter_price_value, model.getOffer_currency(), model.getCounter()));
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /** Fills the offer part of a row (shared with the trader's offer list). */
    static void bindOffer(View row, BuySellModel model) {
        // Takes the Context from the row itself, so this static method needs no adapter state and
        // works for any caller's row. The row must contain tv_product, tv_qty, tv_price, tv_farmer
        // and tv_date.
        Context context = row.getContext();
        ((TextView) row.findViewById(R.id.tv_product)).setText(model.getProduct_name() + " - " + model.getGrade_name());
        ((TextView) row.findViewById(R.id.tv_qty)).setText(context.getString(R.string.quantity_value, model.getOffer_qty(), model.getQty_unit()));
        ((TextView) row.findViewById(R.id.tv_price)).setText(context.getString(R.string.price_value, model.getOffer_currency(), model.getOffer_price(), model.getPrice_unit()));
        // Only non-null, non-empty contact fields are joined. A farmer with a name and phone but
        // no village or email gives "name, phone" rather than "name, , phone, ".
        ArrayList<String> farmer = new ArrayList<>();
        for (String s : new String[]{model.getFarmer_first_name(), model.getFarmer_village(), model.getFarmer_phone(), model.getFarmer_email()}) {
            if (s != null && s.length() > 0) farmer.add(s);
        }
        ((TextView) row.findViewById(R.id.tv_farmer)).setText(TextUtils.join(", ", farmer));
        ((TextView) row.findViewById(R.id.tv_date)).setText(GlobalStuffs.string2dtString(model.getOffer_date(), context));
    }

    /**
     * Holds only the counter view. bindOffer looks up the offer fields again on each bind.
     */
    public class HistoryViewHolder extends RecyclerView.ViewHolder {
        TextView tv_counter;

        public HistoryViewHolder(View itemView) {
            super(itemView);
            tv_counter = itemView.findViewById(R.id.tv_counter);
        }
    }
}
