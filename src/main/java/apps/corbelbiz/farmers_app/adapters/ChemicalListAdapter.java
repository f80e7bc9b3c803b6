/*
 * Lists chemical brands with the brand name, the active ingredient and, only in some cases, a
 * dosage line. onBindViewHolder decides for each row whether to show the dosage view, based on
 * disease_id and the brand's dosage text.
 */
package apps.corbelbiz.farmers_app.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import apps.corbelbiz.farmers_app.R;
import apps.corbelbiz.farmers_app.models.ChemicalBrand;

import java.util.ArrayList;

/**
 * Lists chemicals with their active ingredient. The dosage is the one against the chosen pest or
 * disease, so it is shown only when one is chosen (disease_id other than "0").
 */
public class ChemicalListAdapter extends RecyclerView.Adapter<ChemicalListAdapter.ViewHolder> {
    private final Context context;
    private final ArrayList<ChemicalBrand> list;
    /**
     * "0" means no pest or disease is chosen. It is compared on every bind, so it must not be
     * null.
     */
    private final String disease_id;

    public ChemicalListAdapter(Context context, ArrayList<ChemicalBrand> list, String disease_id) {
        this.context = context;
        this.list = list;
        this.disease_id = disease_id;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_chemical_list, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        ChemicalBrand chemical = list.get(position);
        holder.tvtitle.setText(chemical.getChemical_brand_name());
        holder.tvsubtitle.setText(chemical.getActive_ingredient_name());
        String dosage = chemical.getDosage();
        // The dosage shows only when a pest or disease is chosen and the text is not null, empty
        // or the literal "null". With disease_id "5" and dosage "2 ml/l" it is shown; with
        // disease_id "0" it is hidden whatever the dosage.
        if (!disease_id.contentEquals("0") && dosage != null && !dosage.contentEquals("") && !dosage.contentEquals("null")) {
            holder.tvdosage.setText(dosage);
            holder.tvdosage.setVisibility(View.VISIBLE);
        } else {
            // Set to GONE explicitly, so a recycled holder that showed a dosage does not keep
            // showing it.
            holder.tvdosage.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * Static, so it holds no adapter state; it looks up the three text views once when created.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        TextView tvtitle, tvsubtitle, tvdosage;

        ViewHolder(View itemView) {
            super(itemView);
            tvtitle = itemView.findViewById(R.id.tvtitle);
            tvsubtitle = itemView.findViewById(R.id.tvsubtitle);
            tvdosage = itemView.findViewById(R.id.tvdosage);
        }
    }
}
