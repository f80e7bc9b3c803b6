/*
 * Renders search results in which each model's getType value picks the row layout. Type 10
 * inflates a heading row and binds its title, and any other value inflates a detail row.
 * getItemViewType returns the model type directly, so a holder built for one layout is only bound
 * to models of that same type. Detail rows get no data from onBindViewHolder.
 */
package apps.corbelbiz.farmers_app.community.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import apps.corbelbiz.farmers_app.R;
import apps.corbelbiz.farmers_app.community.models.PostSearchModel;

import java.util.ArrayList;

public class PostSearchAdapter extends RecyclerView.Adapter<PostSearchAdapter.MyViewHolder> {
    ArrayList<PostSearchModel> list;
    AppCompatActivity activity;

    public PostSearchAdapter(AppCompatActivity activity, ArrayList<PostSearchModel> list) {
        this.activity = activity;
        this.list = list;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view;
        if(viewType==10)
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_post_search_head, parent, false);
        else
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_post_search_detail, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, int position) {
        PostSearchModel model=list.get(position);
        // Only heading rows receive text. A holder whose layout lacks tv_title is never written to
        // here.
        if(model.getType()==10) {
            holder.tv_title.setText(model.getTitle());
        }


    }

    @Override
    public int getItemViewType(int position) {
        PostSearchModel model=list.get(position);
        return model.getType();
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public static class MyViewHolder extends RecyclerView.ViewHolder {
        AppCompatTextView tv_title;
        AppCompatTextView share_count, view_count, comment_count;

        MyViewHolder(View view) {

            super(view);
            tv_title = view.findViewById(R.id.tv_title);
        }
    }

}
