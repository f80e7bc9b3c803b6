/*
 * Lists captured photos as rows with a downsampled thumbnail, the title and the formatted creation
 * date. Opening a photo goes through shared static state. The click stores the tapped
 * PhotoCaptures in GlobalStuffs.modelPhotoCapture and then starts CapturePhotoHistoryViewActivty,
 * so the field is set before that activity starts.
 */
package apps.corbelbiz.farmers_app.adapters;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import apps.corbelbiz.farmers_app.GlobalStuffs;
import apps.corbelbiz.farmers_app.R;
import apps.corbelbiz.farmers_app.dairy.p.CapturePhotoHistoryViewActivty;
import apps.corbelbiz.farmers_app.models.PhotoCaptures;

import java.util.ArrayList;

/**
 * Rows of the photo history: a thumbnail, the title and the date. A tap shows the photo in
 * CapturePhotoHistoryViewActivty.
 */
public class CapturePhotoAdapter extends RecyclerView.Adapter<CapturePhotoAdapter.ViewHolder> {
    /**
     * Used to format dates and to start the viewer activity.
     */
    Activity activity;
    ArrayList<PhotoCaptures> list;

    public CapturePhotoAdapter(Activity activity, ArrayList<PhotoCaptures> list) {
        this.activity = activity;
        this.list = list;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_capture_photo, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        PhotoCaptures item = list.get(position);
        // inSampleSize 8 makes BitmapFactory decode one pixel in eight along each side. A 4000 by
        // 3000 photo comes out 500 by 375.
        BitmapFactory.Options options = new BitmapFactory.Options();
        // A thumbnail needs only a fraction of the photo's pixels.
        options.inSampleSize = 8;
        // When no path is resolved, or the file cannot be decoded, a null bitmap is set. This
        // clears the view, so a recycled row does not keep the previous row's thumbnail.
        String path = GlobalStuffs.getImageWithImageName(item.getPhoto_capture_path());
        holder.img.setImageBitmap(path == null ? null : BitmapFactory.decodeFile(path, options));
        holder.tvName.setText(item.getPhoto_capture_title());
        holder.tvDate.setText(GlobalStuffs.string2dtString(item.getCreated_at(), activity));
        holder.itemView.setOnClickListener(v -> {
            // The tapped item is handed over through this static field, not the intent, so it must
            // be assigned before startActivity.
            GlobalStuffs.modelPhotoCapture = item;
            activity.startActivity(new Intent(activity, CapturePhotoHistoryViewActivty.class));
        });
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * Static, so it holds no reference to the adapter.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView img;
        TextView tvName, tvDate;

        public ViewHolder(View itemView) {
            super(itemView);
            img = itemView.findViewById(R.id.img);
            tvName = itemView.findViewById(R.id.tvName);
            tvDate = itemView.findViewById(R.id.tvDate);
        }
    }
}
