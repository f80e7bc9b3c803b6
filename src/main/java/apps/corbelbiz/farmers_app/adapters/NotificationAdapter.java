/*
 * Lists notifications with title, message, formatted date and an optional picture. The picture is
 * decoded from the local file that GlobalStuffs.getImageWithImageName resolves from the stored
 * name. When it resolves nothing, the image view is hidden and no download is tried.
 */
package apps.corbelbiz.farmers_app.adapters;

import android.content.Context;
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
import apps.corbelbiz.farmers_app.models.NotificationModel;

import java.util.ArrayList;

/**
 * Lists notifications: title, message, date and the picture when it is stored locally.
 */
public class NotificationAdapter extends RecyclerView.Adapter<NotificationAdapter.ViewHolder> {
    /**
     * Kept by reference, not copied.
     */
    private final ArrayList<NotificationModel> list;
    private final Context context;

    public NotificationAdapter(ArrayList<NotificationModel> list, Context context) {
        this.list = list;
        this.context = context;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_notification, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        NotificationModel model = list.get(position);
        holder.tvtitle.setText(model.getNotification_title());
        holder.tvmessage.setText(model.getNotification_message());
        holder.tvdate.setText(GlobalStuffs.string2dtString(model.getNotification_date(), context));
        // A null path means there is no local file for this name. Unlike PestDiseaseAdapter,
        // nothing is fetched from the server here.
        String path = GlobalStuffs.getImageWithImageName(model.getImg_name());
        // Visibility is set in both branches because holders are recycled. A row without a picture
        // must hide the view that an earlier row made visible.
        if (path != null) {
            // Decoded without inSampleSize, so at the file's full resolution, unlike the
            // thumbnails in CapturePhotoAdapter.
            holder.ivimage.setImageBitmap(BitmapFactory.decodeFile(path));
            holder.ivimage.setVisibility(View.VISIBLE);
        } else {
            holder.ivimage.setVisibility(View.GONE);
        }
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
        TextView tvtitle, tvmessage, tvdate;

        ViewHolder(View itemView) {
            super(itemView);
            ivimage = itemView.findViewById(R.id.ivimage);
            tvtitle = itemView.findViewById(R.id.tvtitle);
            tvmessage = itemView.findViewById(R.id.tvmessage);
            tvdate = itemView.findViewById(R.id.tvdate);
        }
    }
}
