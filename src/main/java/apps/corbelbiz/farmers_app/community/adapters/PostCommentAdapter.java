/*
 * Binds a list of comment models into a RecyclerView and can add two extra rows: an "older
 * replies" header at position 0 when count_remain is above zero, and a trailing row of type 102 on
 * page 1 when show_add_bt is set. getItemCount and getItemViewType both derive their answers from
 * count_remain, current_page and show_add_bt, so those values shape every position mapping.
 * setCountRemaining does not notify the adapter itself. Taps on the header, reply previews, reply
 * counts and the reply button open PostCommentsActivity after writing the thread into static
 * fields on CGS. Each attachment URL that gets bound is remembered so that clearPicCache can evict
 * it from Picasso.
 */
package apps.corbelbiz.farmers_app.community.adapters;

import android.content.Intent;
import android.graphics.Typeface;
import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.PopupMenu;
import androidx.recyclerview.widget.RecyclerView;

import apps.corbelbiz.farmers_app.GlobalStuffs;
import apps.corbelbiz.farmers_app.R;
import apps.corbelbiz.farmers_app.community.Anim;
import apps.corbelbiz.farmers_app.community.ApiHelper;
import apps.corbelbiz.farmers_app.community.CGS;
import apps.corbelbiz.farmers_app.community.PostCommentsActivity;
import apps.corbelbiz.farmers_app.community.PostReportActivity;
import apps.corbelbiz.farmers_app.community.interfaces.OnRefreshListener;
import apps.corbelbiz.farmers_app.community.models.PostCommentModel;
import apps.corbelbiz.farmers_app.community.models.PostModel;
import apps.corbelbiz.farmers_app.lib.CircleImageView;
import apps.corbelbiz.farmers_app.lib.RoundCornersTransformation;
import apps.corbelbiz.farmers_app.lib.RoundedBackgroundSpan;

import com.google.android.material.button.MaterialButton;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class PostCommentAdapter extends RecyclerView.Adapter<PostCommentAdapter.MyViewHolder> {
    public ArrayList<PostCommentModel> list;
    AppCompatActivity activity;
    String login_type;
    boolean profile_status;
    private int userId;
    private String token;
    /**
     * Maps a comment id to draft reply text. Within this class, setReplies shows the reply box
     * only for ids already in the map, and its watcher writes edits back under the same id.
     */
    Map<Integer, String> rep=new HashMap<>();
    /**
     * When true, and only on page 1, getItemCount adds one trailing row that getItemViewType
     * reports as 102.
     */
    boolean show_add_bt=false;
    /**
     * Number of older replies not loaded. Any value above zero adds the header row at position 0
     * and shifts every comment's list index down by one.
     */
    private int count_remain=0;
    private int current_page=1;
    /**
     * Holds the thread id that the header row reopens. It is captured once at construction because
     * commentActivity later overwrites CGS.COMMENT_ID.
     */
    int OLDER_COMMENT_ID=0;
    /**
     * URLs of attachment images that have been bound, kept without duplicates for clearPicCache.
     */
    ArrayList<String> pics=new ArrayList<>();

    public PostCommentAdapter(AppCompatActivity activity, ArrayList<PostCommentModel> list, String token, int userId, String login_type, boolean profile_status) {
        this.activity = activity;
        this.list = list;
        this.token = token;
        this.userId = userId;
        OLDER_COMMENT_ID=CGS.COMMENT_ID;
        this.login_type=login_type;
        this.profile_status=profile_status;

    }
    /**
     * Example: count 5 and page 2 make the header read "5 older replies", and tapping it opens
     * page 3. The caller must refresh the adapter, since the item count and types change.
     */
    public void setCountRemaining(int count,int page)
    {
        count_remain=count;
        current_page=page;

    }

    public void setOnRefreshListener(OnRefreshListener refreshListener) {
        this.refreshListener = refreshListener;
    }
    OnRefreshListener refreshListener;

    @NonNull
    @Override
    public PostCommentAdapter.MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view;
        if(viewType==101)
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_comment_reply_count, parent, false);
        else if(viewType==102)
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_comment_post_view, parent, false);
        else
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_comment, parent, false);
        return new PostCommentAdapter.MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, int pos_) {
        int pos=pos_;
        Log.e("position","= "+pos+" ,t="+getItemViewType(pos)+" c= "+getItemCount()+" s="+list.size());

        // The header row shows only the remaining count and a link to the next page of the same
        // thread, then stops binding.
        if(getItemViewType(pos)==101){
            holder.tv_reply_count.setText(String.valueOf(count_remain)+" "+ activity.getResources().getString(R.string.older_replies));
            holder.tv_reply_count.setOnClickListener(v->{
                // The next activity receives the page and thread through CGS statics rather than
                // Intent extras.
                CGS.COMMENT_PAGE=current_page+1;
                CGS.COMMENT_ID=OLDER_COMMENT_ID;
                activity.startActivity(new Intent(activity, PostCommentsActivity.class));
                Anim.rightIn(activity);
            });
            return;
        }else if(getItemViewType(pos)==102){

            // The trailing 102 row has nothing to bind.
            return;
        }


        // Holders are recycled, so visibility is reset on every bind before the comment-specific
        // state is applied.
        holder.llcomments.setVisibility(View.VISIBLE);
        holder.img_user.setVisibility(View.VISIBLE);
        holder.llreply.setVisibility(View.GONE);
        // the "older replies" header occupies position 0 when present
        pos=pos-(count_remain>0?1:0);
        // Example: with count_remain 3, adapter position 1 maps to list index 0. With count_remain
        // 0, positions map one to one.
        PostCommentModel model=list.get(pos);
        if(model.getAttachments()!=null){
            holder.img_comment.setVisibility(View.VISIBLE);
            // The URL is recorded before loading so clearPicCache can later invalidate this image.
            addCacheFiles(model.getAttachments().getComment_attachment_name());
            Picasso.get().load(model.getAttachments().getComment_attachment_name()).transform(new RoundCornersTransformation(100, 0, true, true)).into(holder.img_comment);
            holder.img_comment.setOnClickListener(v->{
                GlobalStuffs.AlertImageView(activity,model.getAttachments().getComment_attachment_name());
            });
        }else
            holder.img_comment.setVisibility(View.GONE);

        holder.img_user.setOnClickListener(v->{
            CGS.showUserDetailsDialog(model.getAuthor(),activity);
        });
        // Authors without an image get the bundled placeholder. Binding it explicitly also clears
        // any picture left from a recycled row.
        if(model.getAuthor().getFarmer_image()!=null){
            Picasso.get().load(model.getAuthor().getFarmer_image()).into(holder.img_user);
        } else {
            Picasso.get().load(R.drawable.pfnoimage).into(holder.img_user);
        }
        holder.tv_user_name.setText(model.getAuthor().getDisplayName());
        holder.tv_description.setText(model.getComment_description());
        holder.tv_like_count.setText(String.valueOf(model.getLikes_count()));
        holder.tv_time.setText(CGS.getCreatedTime(model.getCreated_at(activity)));

        holder.tv_time.setOnClickListener(v->{
            CGS.AlertTimeDisplay(model.getCreated_at(activity),activity);
        });



        // Up to two reply previews come from getLastreplay. Element 1 goes in the upper tv_reply1
        // and element 0 in the lower tv_reply2. With a single entry, only tv_reply2 shows.
        if (model.getReplay_count()>0) {
            holder.ll_last_reply.setVisibility(View.VISIBLE);
            holder.tv_reply1.setVisibility(model.getLastreplay().length>1?View.VISIBLE:View.GONE);
            holder.tv_reply2.setVisibility(model.getLastreplay().length>0?View.VISIBLE:View.GONE);
            if(model.getLastreplay().length>1) {
                PostCommentModel replay_model=model.getLastreplay()[1];
                replyText(holder.tv_reply1, replay_model.getComment_description(),replay_model.getAuthor(),model);

            }
            if(model.getLastreplay().length>0){
                PostCommentModel replay_model=model.getLastreplay()[0];
                replyText(holder.tv_reply2, replay_model.getComment_description(),replay_model.getAuthor(),model);
            }
            // The "replies" link appears only when the total is above 2. Its number excludes the
            // previews, so 7 replies with 2 previews reads "5 replies".
            holder.tv_reply_count.setVisibility(model.getReplay_count()-2>0?View.VISIBLE:View.GONE);
            holder.tv_reply_count.setText(String.valueOf(model.getReplay_count()-model.getLastreplay().length)+" "+ activity.getResources().getString(R.string.replies));

        }  else {
            holder.ll_last_reply.setVisibility(View.GONE);
        }
        setLiked(model,holder);
        setReplies(model,holder);

        // The like state updates locally as soon as the request is issued, without waiting for the
        // API result. Example: with is_liked 0 and 4 likes, the request goes out with type 10,
        // then is_liked becomes 1 and the count 5. A second tap sends type 20 and drops it back to
        // 4.
        holder.tv_like.setOnClickListener(v->{
            int type=model.getIs_liked()==0?10:20;
            ApiHelper.setLikeComment(model.getComment_post_id(),model.getComment_id(),type,token);
            model.setIs_liked(model.getIs_liked()==0?1:0);
            model.setLikes_count(model.getLikes_count()+(model.getIs_liked()==0?-1:1));
            holder.tv_like_count.setText(String.valueOf(model.getLikes_count()));
            setLiked(model,holder);


        });
        holder.tv_reply.setOnClickListener(v->{
            commentActivity(model.getComment_id(),model);
        });
        holder.tv_reply_count.setOnClickListener(v->{
                commentActivity(model.getComment_id(),model);
        });

        holder.img_more.setOnClickListener(v->{
            showMenu(holder.img_more,model);
        });


    }

    /**
     * Builds one spannable line per reply preview. The author name, padded with spaces, gets a
     * rounded background and a click span that opens the user details dialog. The description that
     * follows gets a click span that opens the parent comment's thread. Both ranges are measured
     * back from the end of the builder right after each append.
     */
    private void replyText(AppCompatTextView txt, String description, PostModel.User author, PostCommentModel model) {
        SpannableStringBuilder sb = new SpannableStringBuilder();

        String name="  "+author.getDisplayName()+" ";
        Log.e("userName"," "+name+" ? "+description);
        sb.append(name);
        // Both spans on the name share the same range, from the start of the padded name to the
        // current end of the builder.
        sb.setSpan(new RoundedBackgroundSpan(activity.getApplicationContext()), sb.length() - name.length(), sb.length(), 0);
        sb.setSpan(new ClickableSpan() {
            @Override public void onClick(final View widget) {
                Log.e("Widhet"," click");
                CGS.showUserDetailsDialog(author,activity);
            }
            @Override public void updateDrawState(final TextPaint ds) {
                ds.setColor(activity.getResources().getColor(R.color.mentionColor));
            }
        }, sb.length() - name.length(), sb.length(), 0);

        sb.append(" " + description);

        sb.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View view) {
                Log.e("clieck", "desc");
                commentActivity(model.getComment_id(), model);

            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {

            }
        }, sb.length() - (" " + description).length(), sb.length(), 0);

        // LinkMovementMethod is required for the ClickableSpans to receive taps.
        txt.setMovementMethod(LinkMovementMethod.getInstance());
        txt.setText(sb, TextView.BufferType.SPANNABLE);
        txt.setVisibility(View.VISIBLE);
    }

    /**
     * Shows and fills the inline reply box only for comments whose id already has a draft in rep.
     * Otherwise the box is hidden, so a recycled row never shows another comment's box.
     */
    private void setReplies(PostCommentModel model, MyViewHolder holder) {
        if(rep.get(model.getComment_id())!=null){
            holder.llreply.setVisibility(View.VISIBLE);
            holder.edt_reply.setText(rep.get(model.getComment_id()));
            holder.edt_reply.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void afterTextChanged(Editable editable) {
                  rep.put(model.getComment_id(),editable.toString());
                }
            });
        }
        else
            holder.llreply.setVisibility(View.GONE);
    }

    /**
     * Any is_liked value above zero counts as liked and gets the bold, selected-colour label. Zero
     * or below gets the normal label.
     */
    private void setLiked(PostCommentModel model, MyViewHolder holder) {
        //Liked unlikeStatus
        if(model.getIs_liked()>0){
            holder.tv_like.setText(activity.getResources().getString(R.string.liked));
            holder.tv_like.setTypeface(null, Typeface.BOLD);
            holder.tv_like.setTextColor(activity.getResources().getColor(R.color.comment_action_selected));

        } else {
            holder.tv_like.setText(activity.getResources().getString(R.string.like));
            holder.tv_like.setTypeface(null, Typeface.NORMAL);
            holder.tv_like.setTextColor(activity.getResources().getColor(R.color.comment_action));

        }

    }

    /**
     * Opens the thread for one comment starting at page 1. The id and model are handed over
     * through CGS statics.
     */
    private void commentActivity(int id, PostCommentModel model) {
        CGS.COMMENT_ID=id;
        CGS.COMMENT_PAGE=1;
        CGS.COMMENT_MODEL=model;
        activity.startActivity(new Intent(activity, PostCommentsActivity.class));
        Anim.rightIn(activity);
    }

    /**
     * The comment's author sees only the delete item, and every other user sees only report. Both
     * actions first require GlobalStuffs.validatehasAccess to pass for the stored login type and
     * profile status.
     */
    public void showMenu(View v, PostCommentModel model) {
        PopupMenu popup = new PopupMenu(activity, v);
        Menu menu = popup.getMenu();
        popup.getMenuInflater().inflate(R.menu.post_menu, menu);
        Log.e("USER ID",model.getAuthor().getFarmer_id()+", "+userId);
        if (model.getAuthor().getFarmer_id()==userId) {
            menu.findItem(R.id.menu_delete).setVisible(true);
            popup.getMenu().findItem(R.id.menu_report).setVisible(false);
        } else {
            menu.findItem(R.id.menu_delete).setVisible(false);
            popup.getMenu().findItem(R.id.menu_report).setVisible(true);

        }

        popup.setOnMenuItemClickListener(item -> {
            switch (item.getItemId()) {

                case R.id.menu_delete:
                    if (!GlobalStuffs.validatehasAccess(login_type, profile_status)) {
                        GlobalStuffs.AlertRegisterComplete(activity, login_type);
                        return true;
                    }
                    final AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(activity);
                    View dialogView = activity.getLayoutInflater().inflate(R.layout.layout_delete, null);
                    alertDialogBuilder.setView(dialogView);
                    final AlertDialog alertDialog = alertDialogBuilder.create();
                    dialogView.findViewById(R.id.bt_delete).setOnClickListener(eit -> {

                        // The refresh listener receives 0 once the delete callback returns, and
                        // again right after the dialog closes.
                        ApiHelper.deleteComments(model.getComment_post_id(), model.getComment_id(), token, (status, data) -> {
                            if(refreshListener != null)
                                refreshListener.onRefresh(0);
                        });
                        alertDialog.cancel();
                        if(refreshListener != null)
                            refreshListener.onRefresh(0);
                    });
                    dialogView.findViewById(R.id.bt_cancel).setOnClickListener(eit -> {
                        alertDialog.cancel();
                    });

                    alertDialog.show();
                    return false;
                case R.id.menu_report:
                    if (!GlobalStuffs.validatehasAccess(login_type, profile_status)) {
                        GlobalStuffs.AlertRegisterComplete(activity, login_type);
                        return true;
                    }
                    // The report target goes through CGS statics: type 2 together with the post id
                    // and comment id.
                    CGS.REPORT_TYPE=2;
                    CGS.REPORT_POST_ID=model.getComment_post_id();
                    CGS.REPORT_COMMENT_ID=model.getComment_id();
                    activity.startActivity(new Intent(activity, PostReportActivity.class));
                    return false;
                default:
                    return false;
            }
        });
        popup.show(); //showing popup menu
    }

    /**
     * Example: with count_remain 3, page 1, show_add_bt true and 4 comments, the count is 6.
     * Position 0 is 101, position 5 is 102, and positions 1 to 4 are 103. Because the header is
     * checked first, a single row would be the header.
     */
    @Override
    public int getItemViewType(int position) {
        super.getItemViewType(position);
        if(count_remain>0 && position==0)
            return 101;
        else if(current_page==1 && position==getItemCount()-1 && show_add_bt)
            return 102;
        else
            return 103;

    }

    @Override
    public int getItemCount() {
        // The total is the list size, plus 1 for the trailing row on page 1 when show_add_bt is
        // set, plus 1 for the header when count_remain is above zero.
        int x=list.size();
        if(current_page==1 && show_add_bt)
            x++;

        return count_remain>0?x+1:x;
    }

    /**
     * One holder type serves all three layouts. It looks up every id, so fields whose view a
     * layout lacks stay null and must not be touched for that row type.
     */
    public static class MyViewHolder extends RecyclerView.ViewHolder {
        AppCompatTextView tv_user_name, tv_description, tv_like, tv_reply, tv_like_count, tv_time, tv_reply_count, tv_reply1, tv_reply2;
        AppCompatEditText edt_reply;
        CircleImageView img_user;
        AppCompatImageView img_comment, img_more;
        MaterialButton btpost;
        LinearLayout llreply, llcomments, ll_last_reply;

        MyViewHolder(View view) {
            super(view);
            edt_reply=view.findViewById(R.id.edt_reply);
            llreply=view.findViewById(R.id.llreply);
            llcomments = view.findViewById(R.id.llcomments);
            ll_last_reply = view.findViewById(R.id.ll_last_reply);
            img_user = view.findViewById(R.id.img_user);
            tv_user_name = view.findViewById(R.id.tv_user_name);
            tv_description = view.findViewById(R.id.tv_description);
            btpost=view.findViewById(R.id.btpost);
            tv_time = view.findViewById(R.id.tv_time);
            tv_reply_count = view.findViewById(R.id.tv_reply_count);
            tv_reply1 = view.findViewById(R.id.tv_reply1);
            tv_reply2 = view.findViewById(R.id.tv_reply2);
            tv_like = view.findViewById(R.id.tv_like);
            tv_reply = view.findViewById(R.id.tv_reply);
            tv_like_count = view.findViewById(R.id.tv_like_count);
            img_more = view.findViewById(R.id.img_more);
            img_comment=view.findViewById(R.id.img_comment);
        }
    }
    private void addCacheFiles(String file) {

        if(!pics.contains(file))
            pics.add(file);
    }
    /**
     * Evicts each remembered URL from Picasso's memory cache so the next load fetches it again.
     * The list itself is kept, and any exception is caught and printed.
     */
    public void clearPicCache(){
        try {
            for (String x :
                    pics) {
                Picasso.get().invalidate(x);
            }
        }catch (Exception e){e.printStackTrace();}

    }

    public interface OnItemClickListener {
        void onItemClick(PostCommentModel item);
    }
}
