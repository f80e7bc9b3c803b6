/*
 * Supplies the pages of a looping image banner to a RecyclerView. The constructor used decides the
 * image source: file paths or URLs, drawable resource ids, or only a "no images" placeholder flag.
 * onBindViewHolder checks those sources in that order. Because getItemCount reports
 * Integer.MAX_VALUE, every bind wraps the adapter position onto the chosen array with a modulo.
 */
package apps.corbelbiz.farmers_app.lib.slider;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import apps.corbelbiz.farmers_app.GlobalStuffs;
import apps.corbelbiz.farmers_app.R;

import com.bumptech.glide.Glide;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class MzBannerAdapter extends RecyclerView.Adapter<MzBannerAdapter.MzViewHolder> {
    private Context context;
    private BannerLayout.OnBannerItemClickListener onBannerItemClickListener;
    private List<String> urlList;
    int[] drawableimages;
    String[] filepath;
    /**
     * Only the placeholder constructor sets this, so the other two constructors leave it false.
     */
    boolean showNoImage = false;

    public MzBannerAdapter(Context context, boolean showNoImage) {
        this.showNoImage = showNoImage;
        this.context = context;
    }

    public MzBannerAdapter(Context context, int[] drawableimages) {
        this.drawableimages = drawableimages;
        this.context = context;
    }
    public MzBannerAdapter(Context context, String[] filepath) {
        this.filepath = filepath;
        this.context = context;
    }


    public void setOnBannerItemClickListener(BannerLayout.OnBannerItemClickListener onBannerItemClickListener) {
        this.onBannerItemClickListener = onBannerItemClickListener;
    }

    private List<String> categories = new ArrayList<>();

    @NonNull
    @Override
    public MzBannerAdapter.MzViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new MzViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_image_slider, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull MzBannerAdapter.MzViewHolder holder, int position) {
        if(filepath!=null && filepath.length>0){
            // The modulo wraps the huge adapter position onto the array: with 3 paths, position 7
            // gives 7 % 3 = 1, the second path.
            String filePath = filepath[position % filepath.length];

            if(filePath!=null){
                // Any string beginning with "http", so also "https", is treated as a remote URL
                // and handed to Glide.
                if(filePath.startsWith("http")){
                    Glide.with(context).load(filePath).into(holder.imageView);
                }else{
                    File file = new File(filePath);
                    if(file.exists()){
                        // A local file that exists is decoded straight from disk into a bitmap,
                        // without Glide.
                        Bitmap myBitmap = BitmapFactory.decodeFile(filePath);
                        holder.imageView.setImageBitmap(myBitmap);
                    }else{
                        // Not stored locally: load it from the server by file name
                        Glide.with(context).load(GlobalStuffs.picurl+file.getName()).into(holder.imageView);
                    }
                }

            }

        }else if(drawableimages!=null && drawableimages.length>0){
            try {
                // The id is wrapped in the same way as the paths; an exception from setting the
                // resource is only printed, so binding goes on.
                holder.imageView.setImageResource(drawableimages[position % drawableimages.length]);
            }catch (Exception ex){
                ex.printStackTrace();
            }
        }else{
            // The placeholder image and note text are shown only when neither array has entries
            // and the flag is set.
            if(showNoImage){
                holder.imageView.setImageResource(R.drawable.no_image_banner);
                holder.tvNote.setText(context.getResources().getString(R.string.no_images));
            }

        }

    }

    // Effectively endless so the banner can keep looping
    @Override
    public int getItemCount() {
        return Integer.MAX_VALUE;
    }

    class MzViewHolder extends RecyclerView.ViewHolder {
        ImageView imageView;
        AppCompatTextView tvNote;

        MzViewHolder(View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.image);
            // The note view is filled only in the placeholder case in onBindViewHolder.
            tvNote =itemView.findViewById(R.id.tvNote);
        }
    }
}
