/*
 * Lists crop pests and diseases with name, scientific name, type and a picture. The picture comes
 * from the local file if GlobalStuffs resolves one. Otherwise Glide loads it from
 * GlobalStuffs.picurl plus the image name, and failing that a placeholder drawable is shown. A tap
 * stores the record's id in the static DBHelper.CROP_PEST_DISEASE_ID and then starts
 * DiseaseDetailsActivity.
 */
package apps.corbelbiz.farmers_app.adapters;

import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import apps.corbelbiz.farmers_app.DBHelper;
import apps.corbelbiz.farmers_app.DiseaseDetailsActivity;
import apps.corbelbiz.farmers_app.GlobalStuffs;
import apps.corbelbiz.farmers_app.R;
import apps.corbelbiz.farmers_app.models.CropPestDisease;

import com.bumptech.glide.Glide;

import java.util.ArrayList;

/**
 * Lists pests and diseases. A tap records the choice in DBHelper.CROP_PEST_DISEASE_ID, which the
 * details queries read, and opens DiseaseDetailsActivity.
 */
public class PestDiseaseAdapter extends RecyclerView.Adapter<PestDiseaseAdapter.ViewHolder> {
    private final Context context;
    private final ArrayList<CropPestDisease> list;

    public PestDiseaseAdapter(Context context, ArrayList<CropPestDisease> list) {
        this.context = context;
        this.list = list;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_pest_disease, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        CropPestDisease disease = list.get(position);
        holder.tvtitle.setText(disease.getPest_disease_name());
        holder.tvsubtitle.setText(disease.getPest_disease_scientific_name());
        holder.tvtype.setText(disease.getDisease_type_name());

        // the local copy of the first picture, else the server's, as the banner does
        String image = disease.getImage();
        // The local file is tried first. A non-null path is decoded at full size without sampling.
        String path = GlobalStuffs.getImageWithImageName(image);
        if (path != null) {
            holder.ivimage.setImageBitmap(BitmapFactory.decodeFile(path));
        } else if (image != null && !image.contentEquals("") && !image.contentEquals("null")) {
            // The URL is GlobalStuffs.picurl with the image name appended and no separator added.
            // The placeholder shows until Glide delivers the image.
            Glide.with(context).load(GlobalStuffs.picurl + image).placeholder(R.drawable.no_image_banner).into(holder.ivimage);
        } else {
            // Used when the name is null, empty or the literal "null". Every branch sets some
            // image, so the placeholder replaces whatever a recycled row showed before.
            holder.ivimage.setImageResource(R.drawable.no_image_banner);
        }

        holder.itemView.setOnClickListener(v -> {
            // The id is assigned before startActivity, so it is set when DiseaseDetailsActivity
            // starts.
            DBHelper.CROP_PEST_DISEASE_ID = disease.getCrop_pest_disease_id();
            context.startActivity(new Intent(context, DiseaseDetailsActivity.class));
        });
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * Static holder caching the image view and three text views.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView ivimage;
        TextView tvtitle, tvsubtitle, tvtype;

        ViewHolder(View itemView) {
            super(itemView);
            ivimage = itemView.findViewById(R.id.ivimage);
            tvtitle = itemView.findViewById(R.id.tvtitle);
            tvsubtitle = itemView.findViewById(R.id.tvsubtitle);
            tvtype = itemView.findViewById(R.id.tvtype);
        }
    }
}
