/*
 * Binds the feed's post list to RecyclerView rows, and adds one extra loading row at the end while
 * more pages remain. Before opening the comments or report screens it writes the chosen post into
 * CGS statics, because those screens read their input from there. Mention and hashtag taps go to
 * the PostActivity listener. Attachment taps and delete requests go to the OnItemClickListener,
 * and the adapter never removes rows from the list itself.
 */
package apps.corbelbiz.farmers_app.community.adapters;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.PopupMenu;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;

import apps.corbelbiz.farmers_app.GlobalStuffs;
import apps.corbelbiz.farmers_app.R;
import apps.corbelbiz.farmers_app.community.Anim;
import apps.corbelbiz.farmers_app.community.CGS;
import apps.corbelbiz.farmers_app.community.PostActivity;
import apps.corbelbiz.farmers_app.community.PostCommentsActivity;
import apps.corbelbiz.farmers_app.community.PostReportActivity;
import apps.corbelbiz.farmers_app.community.lib.MyPagerPreview;
import apps.corbelbiz.farmers_app.community.lib.PagerIndicator;
import apps.corbelbiz.farmers_app.community.lib.tags.SocialTextView;
import apps.corbelbiz.farmers_app.community.models.PostModel;

/**
 * The feed: one row per post, and a loading row at the end while more pages remain. A tap on a
 * row opens its comments, a tap on an attachment the preview; the menu deletes the farmer's own
 * post (through the listener) or reports another's.
 */
public class PostAdapter extends RecyclerView.Adapter<PostAdapter.MyViewHolder> {
    /**
     * View type of the trailing loading row; post rows use 0.
     */
    private static final int TYPE_LOADING = 1;

    private final AppCompatActivity activity;
    private final ArrayList<PostModel> list;
    private final OnItemClickListener itemClickListener;
    private final PostActivity.OnClickListener clickListener;
    private final String login_type;
    private final boolean profile_status;
    /**
     * The logged-in farmer's id, read from preferences when the adapter is built, or empty;
     * showMenu compares it with each author's id.
     */
    private final String farmer_id;
    private String token;
    /**
     * Starts false, so the loading row shows until the screen says the last page has arrived.
     */
    private boolean isLastPage;

    public enum MENUITEM {DELETE}

    public interface OnItemClickListener {
        void onItemClick(PostModel item);

        void onMenuClick(PostModel item, MENUITEM menuitem, int position);
    }

    public PostAdapter(AppCompatActivity activity, ArrayList<PostModel> list, OnItemClickListener itemClickListener,
                       PostActivity.OnClickListener clickListener, String login_type, boolean profile_status) {
        this.activity = activity;
        this.list = list;
        this.itemClickListener = itemClickListener;
        this.clickListener = clickListener;
        this.login_type = login_type;
        this.profile_status = profile_status;
        farmer_id = activity.getSharedPreferences(GlobalStuffs.pref_name, Context.MODE_PRIVATE).getString(GlobalStuffs.pref_farmer_id, "");
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setIsLastPage(boolean isLastPage) {
        this.isLastPage = isLastPage;
    }

    @Override
    public int getItemCount() {
        // With 10 posts and more pages to come this gives 11, the last being the loading row; an
        // empty list gives 0, so a loading row never shows alone.
        return list.size() + (list.size() > 0 && !isLastPage ? 1 : 0);
    }

    @Override
    public int getItemViewType(int position) {
        // Every position past the posts is the loading row.
        return position < list.size() ? 0 : TYPE_LOADING;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new MyViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(viewType == TYPE_LOADING ? R.layout.row_loading : R.layout.row_post, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
        // The loading row has nothing to bind, and its holder's post views are null.
        if (getItemViewType(position) == TYPE_LOADING) return;
        PostModel post = list.get(position);
        PostModel.User author = post.getAuthor();

        holder.tv_title.setText(post.getPost_title());
        holder.tv_desc.setText(post.getPost_description());
        // Empty or null title and description are hidden, so the row does not keep blank space for
        // them.
        holder.tv_title.setVisibility(post.getPost_title() == null || post.getPost_title().isEmpty() ? View.GONE : View.VISIBLE);
        holder.tv_desc.setVisibility(post.getPost_description() == null || post.getPost_description().isEmpty() ? View.GONE : View.VISIBLE);
        for (SocialTextView tv : new SocialTextView[]{holder.tv_title, holder.tv_desc}) {
            tv.setOnMentionClickListener(clickListener::onClickMention);
            tv.setOnHashtagClickListener(clickListener::onClickHastag);
        }

        holder.tv_user_name.setText(CGS.getFarmerName(author));
        holder.tv_user_name.setOnClickListener(v -> CGS.showUserDetailsDialog(author, activity));
        // The relative time, then a comma and the author's state when one is given; an unparsable
        // time gives an empty string.
        holder.tv_user_sub.setText(CGS.string2dateStrPost(activity, post.getCreated_at())
                + (author.getFarmer_state() != null ? ", " + author.getFarmer_state() : ""));
        holder.imguser_rank.setText(CGS.getRank(author, activity));
        // An author with no image gets the app's placeholder picture.
        if (author.getFarmer_image() != null) {
            Picasso.get().load(author.getFarmer_image()).into(holder.img_user);
        } else {
            Picasso.get().load(R.drawable.pfnoimage).into(holder.img_user);
        }

        // getAttachments must return an array, possibly empty, never null; every line below reads
        // its length.
        holder.rr_attachments.setVisibility(post.getAttachments().length > 0 ? View.VISIBLE : View.GONE);
        // Built again on each bind, with preview false: pages are cropped thumbnails, and a tap
        // calls itemClickListener.onItemClick with this post.
        holder.view_pager.setAdapter(new MyPagerPreview(activity, post.getAttachments(), false, itemClickListener, post));
        if (post.getAttachments().length > 0) {
            // The dot of the current attachment is drawn 7 by 7 dp.
            holder.pagerIndicator.setDefaultSelectedIndicatorSize(7, 7, PagerIndicator.Unit.DP);
            holder.pagerIndicator.setViewPager(holder.view_pager, post.getAttachments());
        }

        holder.tv_comment.setOnClickListener(v -> openComments(post));
        holder.itemView.setOnClickListener(v -> openComments(post));
        // The position is read when the button is tapped, not when the row was bound, so it
        // follows any moves in the list since then.
        holder.img_more.setOnClickListener(v -> showMenu(v, post, holder.getAdapterPosition()));
    }

    /**
     * Fills the CGS fields the comments screen reads. COMMENT_ID 0 and COMMENT_PAGE 1 clear any
     * earlier thread, so the screen opens on the post's own first page of comments.
     */
    private void openComments(PostModel post) {
        CGS.POST_ID = post.getPost_id();
        CGS.POST_MODEL = post;
        CGS.COMMENT_ID = 0;
        CGS.COMMENT_PAGE = 1;
        activity.startActivity(new Intent(activity, PostCommentsActivity.class));
        Anim.rightIn(activity);
    }

    /** The author may delete the post, everyone else report it; both need full access. */
    private void showMenu(View v, PostModel post, int position) {
        PopupMenu popup = new PopupMenu(activity, v);
        Menu menu = popup.getMenu();
        popup.getMenuInflater().inflate(R.menu.post_menu, menu);
        // Delete and report are never visible together: the author sees only delete, everyone else
        // only report.
        boolean own = String.valueOf(post.getAuthor().getFarmer_id()).contentEquals(farmer_id);
        menu.findItem(R.id.menu_delete).setVisible(own);
        menu.findItem(R.id.menu_report).setVisible(!own);
        popup.setOnMenuItemClickListener(item -> {
            // Access is checked when an item is picked, not when the menu opens, so both items
            // show to all users.
            if (!GlobalStuffs.validatehasAccess(login_type, profile_status)) {
                GlobalStuffs.AlertRegisterComplete(activity, login_type);
            } else if (item.getItemId() == R.id.menu_delete) {
                // Only forwards the request; the listener must call the server and remove the row
                // at position.
                itemClickListener.onMenuClick(post, MENUITEM.DELETE, position);
            } else if (item.getItemId() == R.id.menu_report) {
                // Type 1 marks a post report; comment id 0 because no comment is involved.
                CGS.REPORT_TYPE = 1;
                CGS.REPORT_POST_ID = post.getPost_id();
                CGS.REPORT_COMMENT_ID = 0;
                activity.startActivity(new Intent(activity, PostReportActivity.class));
            }
            return true;
        });
        popup.show();
    }

    /**
     * One holder class serves both layouts; in a loading row the lookups find nothing and the
     * fields stay unused.
     */
    public static class MyViewHolder extends RecyclerView.ViewHolder {
        SocialTextView tv_title, tv_desc;
        AppCompatTextView tv_user_name, tv_user_sub, imguser_rank, tv_comment;
        AppCompatImageView img_user, img_more;
        RelativeLayout rr_attachments;
        ViewPager view_pager;
        PagerIndicator pagerIndicator;

        MyViewHolder(View view) {
            super(view);
            tv_title = view.findViewById(R.id.tv_title);
            tv_desc = view.findViewById(R.id.tv_desc);
            tv_user_name = view.findViewById(R.id.tv_user_name);
            tv_user_sub = view.findViewById(R.id.tv_user_sub);
            imguser_rank = view.findViewById(R.id.imguser_rank);
            tv_comment = view.findViewById(R.id.tv_comment);
            img_user = view.findViewById(R.id.img_user);
            img_more = view.findViewById(R.id.img_more);
            rr_attachments = view.findViewById(R.id.rr_attachments);
            view_pager = view.findViewById(R.id.view_pager);
            pagerIndicator = view.findViewById(R.id.pagerIndicator);
        }
    }
}
