/*
 * Shows farmers' offers to a trader, with an editable counter price on each row. Binding reuses
 * BuySellHistoryAdapter.bindOffer for the offer fields. It then restores the box from entereddata
 * and attaches a fresh watcher that writes back to that map under the row's offer id. The map is
 * shared with the caller and outlives recycled views, so typed values survive scrolling and the
 * caller holding the same map sees every entry.
 */
package apps.corbelbiz.farmers_app.adapters;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import apps.corbelbiz.farmers_app.R;
import apps.corbelbiz.farmers_app.models.BuySellModel;

import java.util.ArrayList;
import java.util.Map;

/**
 * Rows of farmers' offers, each with a box for the trader's counter price. What is typed is kept
 * in the shared map by offer id (an emptied box removes the entry).
 */
public class BuySellListAdapter extends RecyclerView.Adapter<BuySellListAdapter.OfferViewHolder> {
    ArrayList<BuySellModel> list;
    /**
     * Maps an offer id to its trimmed counter text. Only offers whose box is not blank have an
     * entry.
     */
    Map<String, String> entereddata;

    public BuySellListAdapter(ArrayList<BuySellModel> list, Map<String, String> entereddata) {
        this.list = list;
        this.entereddata = entereddata;
    }

    @NonNull
    @Override
    public OfferViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new OfferViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_buy_sell, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull OfferViewHolder holder, int position) {
        BuySellModel model = list.get(position);
        BuySellHistoryAdapter.bindOffer(holder.itemView, model);
        final String offer_id = model.getOffer_id();
        // The watcher of the row this view showed before is taken off before its text is replaced.
        holder.et_counter.removeTextChangedListener(holder.watcher);
        // The text is set while no watcher is attached, so restoring it does not write back into
        // the map.
        holder.et_counter.setText(entereddata.containsKey(offer_id) ? entereddata.get(offer_id) : "");
        // A new watcher is made on each bind because it captures this row's offer_id. If the
        // watcher from the view's previous row were left attached, typing here would write into
        // that other offer's entry.
        holder.watcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Blank or whitespace-only input removes the entry instead of storing an empty
                // string. Other input is trimmed, so " 12 " is stored as "12".
                if (s.toString().trim().length() == 0) {
                    entereddata.remove(offer_id);
                } else {
                    entereddata.put(offer_id, s.toString().trim());
                }
            }
        };
        holder.et_counter.addTextChangedListener(holder.watcher);
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public class OfferViewHolder extends RecyclerView.ViewHolder {
        EditText et_counter;
        /**
         * The watcher currently attached to et_counter, kept so the next bind can detach it. It is
         * null until the first bind.
         */
        TextWatcher watcher;

        public OfferViewHolder(View itemView) {
            super(itemView);
            et_counter = itemView.findViewById(R.id.et_counter);
        }
    }
}
