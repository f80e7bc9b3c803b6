/*
 * Binds a list of date strings to rows, each showing its date formatted by
 * GlobalStuffs.string2dtString. A tap stores the row's raw string in the static
 * GlobalStuffs.buyselldate and then starts BuySellHistoryActivity, so the field is always set
 * before that screen opens. The adapter keeps the list reference it was given, so a caller that
 * changes the list must call a notify method.
 */
package apps.corbelbiz.farmers_app.adapters;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import apps.corbelbiz.farmers_app.BuySellHistoryActivity;
import apps.corbelbiz.farmers_app.GlobalStuffs;
import apps.corbelbiz.farmers_app.R;

import java.util.ArrayList;

/**
 * Dates ("yyyy-MM-dd") on which the trader sent counter prices; a tap opens that date's offers.
 */
public class BuySellDatesAdapter extends RecyclerView.Adapter<BuySellDatesAdapter.DateViewHolder> {
    ArrayList<String> dates;
    Context context;

    /**
     * context is used both for formatting and to start the next screen with a plain Intent; from a
     * non-activity context that start would need the new-task flag.
     */
    public BuySellDatesAdapter(ArrayList<String> dates, Context context) {
        this.dates = dates;
        this.context = context;
    }

    @NonNull
    @Override
    public DateViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row view itself.
        return new DateViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_buy_sell_date, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull DateViewHolder holder, int position) {
        // The final local captures this position's date, and a new listener is set on every bind,
        // so a recycled row opens its current date.
        final String date = dates.get(position);
        holder.tv_date.setText(GlobalStuffs.string2dtString(date, context));
        holder.itemView.setOnClickListener(v -> {
            // BuySellHistoryActivity reads the date from here.
            GlobalStuffs.buyselldate = date;
            context.startActivity(new Intent(context, BuySellHistoryActivity.class));
        });
    }

    @Override
    public int getItemCount() {
        return dates.size();
    }

    public class DateViewHolder extends RecyclerView.ViewHolder {
        TextView tv_date;

        public DateViewHolder(View itemView) {
            super(itemView);
            tv_date = itemView.findViewById(R.id.tv_date);
        }
    }
}
