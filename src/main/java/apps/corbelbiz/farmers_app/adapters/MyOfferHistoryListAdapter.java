/*
 * Lists the farmer's own offers. Each row shows the creation date, product and grade, quantity,
 * price and the count of responses. Quantity, price and response text are built from string
 * resources with placeholders through the Activity, so their wording and order come from the
 * resources, not from code.
 */
package apps.corbelbiz.farmers_app.adapters;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import apps.corbelbiz.farmers_app.GlobalStuffs;
import apps.corbelbiz.farmers_app.R;
import apps.corbelbiz.farmers_app.models.OfferModel;

import java.util.ArrayList;

/**
 * Rows of the farmer's saved offers: date, product and grade, quantity, price and the number of
 * counter offers received.
 */
public class MyOfferHistoryListAdapter extends RecyclerView.Adapter<MyOfferHistoryListAdapter.OfferViewHolder> {
    Activity activity;
    /**
     * Kept by reference, not copied.
     */
    ArrayList<OfferModel> list;

    public MyOfferHistoryListAdapter(Activity activity, ArrayList<OfferModel> list) {
        this.activity = activity;
        this.list = list;
    }

    @NonNull
    @Override
    public OfferViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new OfferViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_my_offer_history, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull OfferViewHolder holder, int position) {
        OfferModel model = list.get(position);
        // The stored creation date is reformatted for display by GlobalStuffs.string2dtString.
        holder.tv_date.setText(GlobalStuffs.string2dtString(model.getOffer_created_date(), activity));
        // The names are null when the product or grade is no longer listed for the crop.
        ArrayList<String> names = new ArrayList<>();
        // Only non-null names are joined, so a missing name leaves no stray separator. Product
        // "Rice" with no grade gives "Rice"; with grade "A" it gives "Rice - A".
        if (model.getName_product() != null) names.add(model.getName_product());
        if (model.getName_grade() != null) names.add(model.getName_grade());
        holder.tv_product.setText(TextUtils.join(" - ", names));
        // The quantity is shown with the quantity unit's name.
        holder.tv_qty.setText(activity.getString(R.string.quantity_value, model.getOffer_qty(), model.getName_qty_unit()));
        // The price is shown with its own unit name, which is a separate field from the quantity
        // unit.
        holder.tv_price.setText(activity.getString(R.string.price_value, model.getOffer_currency(), model.getOffer_price(), model.getName_qty_unit_price()));
        // The number of counter offers is filled into the responses_value resource.
        holder.tv_response.setText(activity.getString(R.string.responses_value, model.getResponse()));
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * Caches the five text views so each bind only sets text.
     */
    public class OfferViewHolder extends RecyclerView.ViewHolder {
        TextView tv_date, tv_product, tv_qty, tv_price, tv_response;

        public OfferViewHolder(View itemView) {
            super(itemView);
            tv_date = itemView.findViewById(R.id.tv_date);
            tv_product = itemView.findViewById(R.id.tv_product);
            tv_qty = itemView.findViewById(R.id.tv_qty);
            tv_price = itemView.findViewById(R.id.tv_price);
            tv_response = itemView.findViewById(R.id.tv_response);
        }
    }
}
