/*
 * Lists fertilisers with a title, an N:P:K line and a note. value() turns a missing nutrient value
 * into "0", and a missing note becomes an empty string, so those fields do not print "null".
 */
package apps.corbelbiz.farmers_app.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import apps.corbelbiz.farmers_app.R;
import apps.corbelbiz.farmers_app.models.FertilizerModel;

import java.util.ArrayList;

/**
 * Lists fertilisers with their N:P:K and benefits. The list is kept by reference: the activity
 * fills it after handing it over.
 */
public class FertilizerAdapter extends RecyclerView.Adapter<FertilizerAdapter.ViewHolder> {
    /**
     * Kept by reference, so items the caller adds after construction appear once the adapter is
     * notified.
     */
    private final ArrayList<FertilizerModel> list;

    public FertilizerAdapter(ArrayList<FertilizerModel> list) {
        this.list = list;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_fertilizer, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        FertilizerModel model = list.get(position);
        holder.tvtitle.setText(model.getTitle());
        // For example, N "46", P null and K "" give "N:P:K 46:0:0".
        holder.tvnpk.setText("N:P:K " + value(model.getN()) + ":" + value(model.getP()) + ":" + value(model.getK()));
        String note = model.getNote();
        // The note is set to an empty string rather than skipped, so a recycled holder shows no
        // earlier note.
        holder.tvnote.setText(note == null || note.contentEquals("null") ? "" : note);
    }

    // a missing value reads as "0", as the variety N:P:K does
    private static String value(String s) {
        // Null, empty and the literal text "null" are all treated as missing.
        return s == null || s.contentEquals("") || s.contentEquals("null") ? "0" : s;
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * Static holder that caches the three text views.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        TextView tvtitle, tvnpk, tvnote;

        ViewHolder(View itemView) {
            super(itemView);
            tvtitle = itemView.findViewById(R.id.tvtitle);
            tvnpk = itemView.findViewById(R.id.tvnpk);
            tvnote = itemView.findViewById(R.id.tvnote);
        }
    }
}
