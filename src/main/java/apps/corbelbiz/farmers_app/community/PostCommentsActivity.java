/*
 * Shows the comment thread of one post, or the replies under one parent comment, and lets the user
 * like comments and post a reply with an optional image. onCreate reads the target post and
 * comment from static fields on CGS, draws a header (the parent comment if one is set, otherwise
 * the post) and calls getComments. getComments fetches one page with Volley and hands the list and
 * remaining count to PostCommentAdapter, and a Timer repeats that fetch every 30 seconds while the
 * screen is resumed. The draft text and picked image are mirrored into CGS.COMMENT_REPLY_TEXT and
 * CGS.COMMENT_REPLY_IMAGE so onResume can restore them, and postComment uploads the reply as a
 * multipart request and then refetches.
 */
package apps.corbelbiz.farmers_app.community;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;
import androidx.core.widget.ImageViewCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import apps.corbelbiz.farmers_app.AppController;
import apps.corbelbiz.farmers_app.GlobalStuffs;
import apps.corbelbiz.farmers_app.R;
import apps.corbelbiz.farmers_app.Utils;
import apps.corbelbiz.farmers_app.UtilsFile;
import apps.corbelbiz.farmers_app.community.adapters.PostCommentAdapter;
import apps.corbelbiz.farmers_app.community.lib.MyPagerPreview;
import apps.corbelbiz.farmers_app.community.lib.PagerIndicator;
import apps.corbelbiz.farmers_app.community.lib.tags.SocialTextView;
import apps.corbelbiz.farmers_app.community.models.PostCommentModel;
import apps.corbelbiz.farmers_app.community.models.PostModel;
import apps.corbelbiz.farmers_app.lib.RoundCornersTransformation;
import apps.corbelbiz.farmers_app.lib.volley.VolleyMultipartRequest;
import apps.corbelbiz.farmers_app.lib.volley.VolleySingleton;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.toolbox.JsonObjectRequest;
import com.google.android.material.button.MaterialButton;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.squareup.picasso.Picasso;

import java.io.ByteArrayInputStream;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PostCommentsActivity extends AppCompatActivity {
    LinearLayout llbottom;
    SharedPreferences pref;
    RecyclerView recyclerView;
    PostCommentAdapter adapter;
    /**
     * Comments currently shown; getComments replaces this reference with a freshly built list on
     * each response instead of appending, and the adapter's list field is pointed at the same
     * object.
     */
    ArrayList<PostCommentModel> list = new ArrayList<>();
    SwipeRefreshLayout swipeRefresh;
    /**
     * Number of comments beyond the pages already loaded, computed in getComments as total minus
     * current_page times per_page, or 0 on the last page.
     */
    int count_remain = 0;
    int current_page = 1;
    /**
     * Parent comment whose replies are shown and posted to; 0 means top-level comments of the
     * post. Copied from CGS in onCreate and overwritten by setCommentLike.
     */
    int COMMENT_ID = 0;
    /**
     * Page number sent with every fetch; nothing in this class advances it.
     */
    int COMMENT_PAGE = 1;
    AppCompatEditText edt_reply;
    AppCompatImageView img_comment, img_pick, img_delete;
    Activity _activity = this;
    /**
     * Either the MediaStore row the camera writes into, or the Uri returned by the gallery picker.
     */
    public Uri fileUri;
    /**
     * Assigned only in the camera result path and sent as the content type of the uploaded image
     * part.
     */
    String mimetype;
    LinearLayout ll_preview;
    RelativeLayout rr_img_comment_post;
    int farmer_id = 0;
    String login_type = "30";
    /**
     * login_type and profile_status are passed to GlobalStuffs.validatehasAccess to decide whether
     * the user may write comments or pick images.
     */
    boolean profile_status = false;
    /**
     * Created in onResume and cancelled in onPause and onDestroy, so polling runs only while the
     * screen is in front.
     */
    Timer timer;
    /**
     * Image attached to the pending reply; null means a text-only reply.
     */
    Bitmap bitmap;

    /**
     * Corner radius passed to GlobalStuffs.getRoundedCornerBitmap when drawing the reply preview.
     */
    int borders = 100;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_post_comments);
        ((AppCompatTextView) findViewById(R.id.tvToolbarTitle)).setText(getResources().getString(R.string.comments));
        findViewById(R.id.ivleftIcon).setOnClickListener(v -> onBackPressed());


        pref = getSharedPreferences(GlobalStuffs.pref_name, MODE_PRIVATE);
        llbottom = findViewById(R.id.llbottom);
        img_comment = findViewById(R.id.img_comment);
        img_pick = findViewById(R.id.img_pick);
        img_delete = findViewById(R.id.img_delete);
        rr_img_comment_post = findViewById(R.id.rr_img_comment_post);

        edt_reply = findViewById(R.id.edt_reply);
        // The stored farmer id must be a decimal integer string; Integer.valueOf throws
        // NumberFormatException on anything else, including the empty default.
        farmer_id = Integer.valueOf(pref.getString(GlobalStuffs.pref_farmer_id, ""));
        login_type = pref.getString(GlobalStuffs.pref_login_type, "30");
        profile_status = pref.getBoolean(GlobalStuffs.pref_login_profile_status,false);
        recyclerView = findViewById(R.id.recycler);
        adapter = new PostCommentAdapter(this, this.list, pref.getString(GlobalStuffs.pref_token, ""),farmer_id,login_type,profile_status);

        recyclerView.setAdapter(adapter);
        swipeRefresh = findViewById(R.id.swipeRefresh);
        // Pull-to-refresh drops the old list reference and refetches the same page with position
        // 0; the response installs the new list in the adapter.
        swipeRefresh.setOnRefreshListener(() -> {
            swipeRefresh.setRefreshing(true);
            list = new ArrayList<>();
            getComments(CGS.POST_ID, COMMENT_ID, COMMENT_PAGE, 0);
        });

        // The refresh listener above only fires later, so the ids are copied from CGS here, before
        // the first fetch and before any refresh can read them.
        COMMENT_ID = CGS.COMMENT_ID;
        COMMENT_PAGE = CGS.COMMENT_PAGE;
        getComments(CGS.POST_ID, COMMENT_ID, COMMENT_PAGE, 0);

        // The adapter reports a row position; refreshData refetches and then redraws that row.
        adapter.setOnRefreshListener(position -> {
            Log.e("setOnRefreshListener", " " + position);
            refreshData(position);
        });

        setCreateComment();

        // ll_preview has to be assigned before either header builder runs, since both add their
        // inflated row to it.
        ll_preview = findViewById(R.id.ll_preview);
        //MAIN COMMENT
        if (CGS.COMMENT_ID != 0 && CGS.COMMENT_MODEL != null) {
            setCommentDetails(CGS.COMMENT_MODEL);
        //MAIN POST
        } else if (CGS.POST_ID != 0 && CGS.POST_MODEL != null) {
            setPostDetails();
        }

        img_comment.setOnClickListener(v -> {
            showAlert();
        });
        img_pick.setOnClickListener(v -> {
            showAlert();
        });
        // Clears every copy of the pending image, including the CGS one, so setReplyImage in
        // onResume does not bring it back.
        img_delete.setOnClickListener(v->{
            rr_img_comment_post.setVisibility(View.GONE);
            bitmap = null;
            img_comment.setImageBitmap(null);
            fileUri = null;
            CGS.COMMENT_REPLY_IMAGE = null;
        });

        // if exists
        if(CGS.COMMENT_REPLY_IMAGE != null){
            bitmap = CGS.COMMENT_REPLY_IMAGE;
        }
    }

    /**
     * Builds a read-only copy of the post row from CGS.POST_MODEL, with the action bar and the
     * more menu hidden, and appends it to ll_preview.
     */
    private void setPostDetails() {
        PostModel post = CGS.POST_MODEL;
        View v = getLayoutInflater().inflate(R.layout.row_post, null);
        SocialTextView tv_title = v.findViewById(R.id.tv_title);
        tv_title.setText(post.getPost_title());

        SocialTextView tv_desc = v.findViewById(R.id.tv_desc);
        tv_desc.setText(post.getPost_description());

        PostModel.User author = post.getAuthor();
        ((AppCompatTextView) v.findViewById(R.id.tv_user_name)).setText(CGS.getFarmerName(author));

        ((AppCompatTextView) v.findViewById(R.id.tv_user_name)).setOnClickListener(
                v1 -> CGS.showUserDetailsDialog(author, this));

        ((AppCompatTextView) v.findViewById(R.id.tv_user_sub)).setText(
                CGS.string2dateStrPost(this, post.getCreated_at())
                        + (author.getFarmer_state() != null ? ", " + author.getFarmer_state() : ""));

        ((AppCompatTextView) v.findViewById(R.id.imguser_rank)).setText(CGS.getRank(author, this));

        AppCompatImageView img_user = v.findViewById(R.id.img_user);
        if (author.getFarmer_image() != null) {

            Picasso.get().load(author.getFarmer_image()).into(img_user);
        } else {

            Picasso.get().load(R.drawable.pfnoimage).into(img_user);
        }
        v.findViewById(R.id.ll_action).setVisibility(View.GONE);
        v.findViewById(R.id.img_more).setVisibility(View.GONE);

        // getAttachments() must be non-null here, because its length is read below; the pager
        // adapter is installed whether or not there are attachments.
        MyPagerPreview adapter = new MyPagerPreview(this, post.getAttachments(), false,null,post);
        RelativeLayout rr_attachments = v.findViewById(R.id.rr_attachments);
        PagerIndicator pagerIndicator = v.findViewById(R.id.pagerIndicator);
        ViewPager viewPager = v.findViewById(R.id.view_pager);

        rr_attachments.setVisibility(post.getAttachments().length > 0 ? View.VISIBLE : View.GONE);
        // The page indicator is set up only when there is at least one attachment; with none, the
        // attachments area is hidden above.
        if (post.getAttachments().length > 0) {
            pagerIndicator.setDefaultSelectedIndicatorSize(7, 7, PagerIndicator.Unit.DP);
            viewPager.setAdapter(adapter);

            pagerIndicator.setViewPager(viewPager, post.getAttachments());
        } else {
            viewPager.setAdapter(adapter);

        }

        ll_preview.addView(v);
    }

    /**
     * Draws a single comment as the header, with the reply, separator and spacing views hidden.
     * Because the header is removed before being added, repeated calls from each fetch that
     * returns a "main" object replace it instead of stacking copies.
     */
    private void setCommentDetails(PostCommentModel comment) {
        View view = getLayoutInflater().inflate(R.layout.row_comment, null);
        ((AppCompatTextView) view.findViewById(R.id.tv_description)).setText(comment.getComment_description());

        PostModel.User author = comment.getAuthor();
        ((AppCompatTextView) view.findViewById(R.id.tv_user_name)).setText(CGS.getFarmerName(author));

        ((AppCompatTextView) view.findViewById(R.id.tv_user_name)).setOnClickListener(
                v1 -> CGS.showUserDetailsDialog(author, this));
        AppCompatTextView tv_time = view.findViewById(R.id.tv_time);
        tv_time.setText(CGS.getCreatedTime(comment.getCreated_at(this)));
        tv_time.setOnClickListener(v -> {
            CGS.AlertTimeDisplay(comment.getCreated_at(this), this);
        });
        setLiked(comment, view.findViewById(R.id.tv_like), view.findViewById(R.id.tv_like_count));

        AppCompatImageView img_comment = view.findViewById(R.id.img_comment);

        // A comment with an attachment gets a rounded thumbnail that opens the full image on tap;
        // without one, the image view is removed from the layout.
        if(comment.getAttachments() != null){
            img_comment.setVisibility(View.VISIBLE);
            Picasso.get().load(comment.getAttachments().getComment_attachment_name())
                    .transform(new RoundCornersTransformation(100,
                            0, true, true)).into(img_comment);
            img_comment.setOnClickListener(v->{
                GlobalStuffs.AlertImageView(this,comment.getAttachments().getComment_attachment_name());
            });
        }else{
            img_comment.setVisibility(View.GONE);
        }

        AppCompatImageView img_user = view.findViewById(R.id.img_user);
        if (author.getFarmer_image() != null) {

            Picasso.get().load(author.getFarmer_image()).into(img_user);
        } else {

            Picasso.get().load(R.drawable.pfnoimage).into(img_user);
        }

        view.findViewById(R.id.img_more).setVisibility(View.GONE);
        view.findViewById(R.id.tv_reply).setVisibility(View.GONE);
        view.findViewById(R.id.reply_icon).setVisibility(View.GONE);
        view.findViewById(R.id.seperator).setVisibility(View.GONE);
        view.findViewById(R.id.spacing).setVisibility(View.GONE);

        ll_preview.removeAllViews();
        ll_preview.addView(view);
    }

    /**
     * Styles the like label from is_liked (bold selected colour when above 0) and binds a toggle
     * to it. The toggle sends 10 to like or 20 to unlike, then flips the state locally without
     * waiting for the server: with is_liked 0 and 4 likes it becomes 1 and 5. It then calls itself
     * to restyle the label and rebind the listener on the same comment.
     */
    private void setLiked(PostCommentModel comment, AppCompatTextView tv_like, AppCompatTextView tv_like_count) {
        if (comment.getIs_liked() > 0) {
            tv_like.setText(getResources().getString(R.string.liked));
            tv_like.setTypeface(null, Typeface.BOLD);
            tv_like.setTextColor(getResources().getColor(R.color.comment_action_selected));
        } else {
            tv_like.setText(getResources().getString(R.string.like));
            tv_like.setTypeface(null, Typeface.NORMAL);
            tv_like.setTextColor(getResources().getColor(R.color.comment_action));
        }

        tv_like.setOnClickListener(v -> {
            ApiHelper.setLikeComment(comment.getComment_post_id(), comment.getComment_id(),
                    comment.getIs_liked() == 0 ? 10 : 20,
                    pref.getString(GlobalStuffs.pref_token, ""));
            comment.setIs_liked(comment.getIs_liked() == 0 ? 1 : 0);
            comment.setLikes_count(comment.getLikes_count() + (comment.getIs_liked() == 0 ? -1 : 1));
            tv_like_count.setText(String.valueOf(comment.getLikes_count()));
            setLiked(comment, tv_like, tv_like_count);
        });
    }

    /**
     * Changes the thread target, so later fetches, polling and posted replies use this comment id
     * as the parent.
     */
    public void setCommentLike(int comment_id) {
        this.COMMENT_ID = comment_id;
    }

    /**
     * Notifies the adapter of the current data, then refetches the page and passes position
     * through so that row is redrawn once the response arrives.
     */
    private void refreshData(int position) {
        adapter.notifyDataSetChanged();
        getComments(CGS.POST_ID, COMMENT_ID, COMMENT_PAGE, position);
    }

    /**
     * Without write access the reply box is disabled, the image picker and post button are greyed
     * out, and no text watcher is attached. With access, every edit is copied into
     * CGS.COMMENT_REPLY_TEXT, so the draft survives leaving the screen and setReplyText restores
     * it.
     */
    private void setCreateComment() {

        if(!GlobalStuffs.validatehasAccess(login_type,profile_status)){
            edt_reply.setEnabled(false);
            ImageViewCompat.setImageTintList(img_pick,
                    ColorStateList.valueOf(ContextCompat
                    .getColor(PostCommentsActivity.this, R.color.medium_grey)));
            MaterialButton btpost = findViewById(R.id.btpost);
            btpost.setBackgroundColor(getResources().getColor(R.color.medium_grey));
        }else{
            edt_reply.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    CGS.COMMENT_REPLY_TEXT = s.toString();
                }
            });
        }


        findViewById(R.id.btpost).setOnClickListener(v -> {

            // Access is checked again on every tap; a user without access gets the registration
            // prompt instead of a post.
            if(!GlobalStuffs.validatehasAccess(login_type,profile_status)){
                edt_reply.setEnabled(false);
                GlobalStuffs.AlertRegisterComplete(this, login_type);

            }else{
                String comment = edt_reply.getText().toString();
                Log.e("POST", " " + comment);
                // A reply is sent when it has text, an image, or both; empty text with an image
                // still posts, with an empty description.
                if (!comment.contentEquals("")
                        || bitmap != null ) {
                    postComment(CGS.POST_ID, COMMENT_ID, comment, pref.getString(GlobalStuffs.pref_token, ""), bitmap);
                    // After sending, the pending image is dropped from both the field and CGS, and
                    // setReplyImage hides the preview.
                    bitmap = null;
                    CGS.COMMENT_REPLY_IMAGE = null;
                    setReplyImage();
                }

                // The keyboard is hidden and the draft is cleared even when nothing was sent.
                GlobalStuffs.hideKeyboard(this);
                edt_reply.setText("");
                CGS.COMMENT_REPLY_TEXT = "";
            }
        });
    }

    /**
     * Schedules getComments immediately (delay 0) and then every 30000 ms, that is every 30
     * seconds, on the Timer's background thread; each run only queues a network request. Every
     * call makes a new Timer, which onPause cancels.
     */
    private void setTimer() {
        timer = new Timer();
        timer.scheduleAtFixedRate(new TimerTask() {
            @Override
            public void run() {
                getComments(CGS.POST_ID, COMMENT_ID, COMMENT_PAGE, 0);
            }
        }, 0, 30000);
    }

    /**
     * Restarts polling and restores the draft text and image that were kept in CGS while the
     * screen was away.
     */
    @Override
    protected void onResume() {
        super.onResume();
        setTimer();
        setReplyText();
        setReplyImage();
    }

    private void setReplyText(){
        edt_reply.setText(CGS.COMMENT_REPLY_TEXT);
    }
    /**
     * The CGS copy decides what is shown: the field is overwritten from it, then the rounded
     * preview is shown when it is set and hidden when it is null.
     */
    private void setReplyImage(){
        this.bitmap = CGS.COMMENT_REPLY_IMAGE;
        if(this.bitmap !=null){
            img_comment.setImageBitmap(GlobalStuffs.getRoundedCornerBitmap(bitmap, borders));
            rr_img_comment_post.setVisibility(View.VISIBLE);
        }else{
            img_comment.setImageBitmap(null);
            rr_img_comment_post.setVisibility(View.GONE);
        }
    }
    @Override
    protected void onPause() {
        // Stops polling while the screen is not visible; onResume starts a new timer.
        super.onPause();
        if (this.timer != null) {
            this.timer.cancel();
        }
    }

    @Override
    protected void onDestroy() {
        if (this.timer != null) {
            this.timer.cancel();
        }
        if(adapter!=null){
            // Releases the adapter's cached pictures once the screen is torn down.
            adapter.clearPicCache();
        }
        super.onDestroy();

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.left_in, R.anim.right_out);
    }

    /**
     * Builds the URL from CGS.getCommentUrl(postid), adds "/" and the comment id when it is
     * non-zero, then the token and page. For comment 42 on page 1 the tail is
     * "/42?token=…&page=1". position is the adapter row to redraw after the data is installed.
     */
    public void getComments(int postid, int commentid, int commentpage, int position) {
        String url = "";
        url = CGS.getCommentUrl(postid);
        if (commentid != 0) {
            url += "/" + commentid;
        }
        url += "?token=" + pref.getString(GlobalStuffs.pref_token, "");
        url += "&page=" + commentpage;

        // the token is masked before logging
        Log.d("cat", "urlLogin" + url.replaceAll("token=[^&]*", "token=***"));
        // The GET request carries an empty JSON object as its body.
        JSONObject params = new JSONObject();

        Log.d("params", params.toString());
        JsonObjectRequest jRequest = new JsonObjectRequest(
                Request.Method.GET, url, params,
                response -> {
                    Log.d("response", " " + response);
                    try {
                        final Gson gson = new GsonBuilder()
                                .setPrettyPrinting()
                                .create();
                        // When the response has a "main" object, the header is redrawn from it, so
                        // a parent comment's like count and text stay current with each poll.
                        if (!response.isNull("main")) {
                            PostCommentModel comment = gson.fromJson(response.getJSONObject("main").toString(), PostCommentModel.class);
                            setCommentDetails(comment);
                        }
                        JSONArray data_array = response.getJSONArray("data");

                        ArrayList<PostCommentModel> list = new ArrayList<>();
                        for (int i = 0; i < data_array.length(); i++) {
                            JSONObject data_obj = data_array.getJSONObject(i);
                            PostCommentModel comment = gson.fromJson(data_obj.toString(), PostCommentModel.class);
                            // Inserting at index 0 reverses the server order: items A, B, C arrive
                            // and are stored as C, B, A.
                            list.add(0, comment);
                        }
                        // The field is replaced only after the whole array has parsed; if reading
                        // "data" throws, the previous list stays in place.
                        this.list = list;
                        this.current_page = response.getInt("current_page");
                        int last_page = response.getInt("last_page");
                        int per_page = response.getInt("per_page");
                        int total = response.getInt("total");


                        // Example: total 45, per_page 20, current page 1 of 3 gives 45 − 20 = 25
                        // remaining; on the last page it is forced to 0.
                        if (current_page == last_page) {
                            count_remain = 0;
                        } else {
                            count_remain = total - (current_page * per_page);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Records whether the last row was visible before the new data is installed,
                    // so a user already at the bottom stays pinned there afterwards.
                    LinearLayoutManager linearLayoutManager = null;
                    boolean last_pos = false;
                    try {
                        linearLayoutManager = (LinearLayoutManager) recyclerView
                                .getLayoutManager();
                        Log.e("BIBIN LKJ", "" + linearLayoutManager.findLastVisibleItemPosition());
                        // The item count here is still the count from before the swap, which is
                        // what the visible position is compared against.
                        if (linearLayoutManager.findLastVisibleItemPosition() == adapter.getItemCount() - 1) {
                            last_pos = true;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    adapter.list = this.list;
                    adapter.setCountRemaining(count_remain, current_page);
                    LinearLayoutManager finalLinearLayoutManager = linearLayoutManager;
                    boolean finalLast_pos = last_pos;
                    runOnUiThread(() -> {

                        adapter.notifyDataSetChanged();
                        // The position is redrawn only if it still exists in the new list;
                        // refreshes without a specific row pass 0.
                        if (position < adapter.getItemCount()) {
                            adapter.notifyItemChanged(position);
                            if (finalLast_pos) {
                                try {
                                    finalLinearLayoutManager.scrollToPosition(adapter.getItemCount() - 1);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                            Log.e("CHNAGE POS", "" + position + " ");
                        }
                    });
                    // The refresh spinner is stopped in both the success and the error paths.
                    swipeRefresh.setRefreshing(false);
                },
                error -> {
                    error.printStackTrace();
                    adapter.notifyDataSetChanged();
                    swipeRefresh.setRefreshing(false);
                });

        // Each fetch waits up to 10000 ms per attempt, using Volley's default retry count and
        // backoff multiplier.
        jRequest.setRetryPolicy(new DefaultRetryPolicy(10000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        AppController.getInstance().addToRequestQueue(jRequest,"api");
    }

    /**
     * Silently does nothing without write access; otherwise offers camera and gallery, and each
     * choice closes the dialog before starting its intent.
     */
    private void showAlert() {
        if(!GlobalStuffs.validatehasAccess(login_type,profile_status)){
            return;
        }
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);

        alertDialog.setCancelable(true);

        LayoutInflater inflater = this.getLayoutInflater();
        @SuppressLint("InflateParams") View dialoglayout = inflater.inflate(R.layout.layout_capture_photo, null);
        alertDialog.setView(dialoglayout);
        final AlertDialog dialog = alertDialog.create();
        dialoglayout.findViewById(R.id.ll_camera).setOnClickListener(v -> {
            dialog.cancel();
            cameraIntent();
        });
        dialoglayout.findViewById(R.id.ll_gallery).setOnClickListener(v -> {
            dialog.cancel();
            galleryIntent();
        });

        // Showing Alert Dialog
        dialog.show();
    }

    /**
     * Needs read storage, camera and write storage, checked in that order, and requests the first
     * missing one (camera with code 1001, storage with code 1002). When all are granted, it
     * inserts an empty MediaStore image row and has the camera write the photo to that Uri, with
     * result code 2001.
     */
    private void cameraIntent() {
        ContentValues values = new ContentValues(1);
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/png");
        if (Utils.isReadStorageAllowed(_activity)) {
            if (Utils.isCameraAllowed(_activity)) {
                if (Utils.isWriteStorageAllowed(_activity)) {
                    Intent intent = new Intent(android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
                    this.fileUri = _activity.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                    intent.putExtra(MediaStore.EXTRA_OUTPUT,
                            fileUri);
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION |
                            Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                    _activity.startActivityForResult(intent, 2001);
                    Log.e("uri2", " " + fileUri.toString());
                } else
                    Utils.requestStorageWritePermission(_activity, 1002);
            } else
                Utils.requestCameraPermission(_activity, 1001);
        } else {
            Utils.requestStoragePermission(_activity, 1002);
        }
    }

    private void galleryIntent() {
        UtilsFile.galleryIntent(this);
    }

    /**
     * Only code 1001 is handled: when the camera is granted and write storage is already allowed,
     * the capture is started the same way as in cameraIntent; otherwise write storage is
     * requested.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String permissions[], @NonNull int[] grantResults) {
        Log.e("PERMISSION_CODE", " ->" + requestCode);
        if (requestCode == 1001) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                Log.e("CAmera Granted", "allowed");
                if (Utils.isWriteStorageAllowed(_activity)) {
                    Log.e("isWriteStorageAllowed", "allowed");
                    Intent intent = new Intent(android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
                    ContentValues values = new ContentValues(1);
                    values.put(MediaStore.Images.Media.MIME_TYPE, "image/png");
                    fileUri = _activity.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                    intent.putExtra(MediaStore.EXTRA_OUTPUT,fileUri);
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION |
                            Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                    startActivityForResult(intent, 2001);
                } else {
                    Log.e("isWriteStorageAllowed", " not allowed");
                    Utils.requestStorageWritePermission(_activity, 1002);
                }
            } else {
                Toast.makeText(_activity, getResources().getString(R.string.permission_denied), Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Three sources set the pending image: 2002 carries a picked Uri, 2001 means the camera wrote
     * to fileUri, and 2003 reads the cropped bytes left in GlobalStuffs. Each stores the bitmap in
     * CGS and refreshes the preview, and only other request codes reach super.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 2002 && resultCode == RESULT_OK
                && data != null && data.getData() != null) {
            try {
                this.fileUri = data.getData();
                bitmap = MediaStore.Images.Media.getBitmap(this.getContentResolver(), data.getData());
                CGS.COMMENT_REPLY_IMAGE = bitmap;
                setReplyImage();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (requestCode == 2001) {
            if (resultCode == Activity.RESULT_OK) {
                try {
                    mimetype =  "image/jpeg";
                    bitmap = MediaStore.Images.Media.getBitmap(this.getContentResolver(), fileUri);
                    CGS.COMMENT_REPLY_IMAGE = bitmap;
                    setReplyImage();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (resultCode == Activity.RESULT_CANCELED) {
                Toast.makeText(this, getResources().getString(R.string.user_canceled_capture), Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(this, getResources().getString(R.string.failed_to_capture_image), Toast.LENGTH_SHORT).show();
            }
        } else if (requestCode == 2003 &&
                resultCode == Activity.RESULT_OK) {
            if (GlobalStuffs.CROPPED_BITMAP_BYTE_ARRAY != null) {
                bitmap = BitmapFactory.decodeStream(new ByteArrayInputStream(GlobalStuffs.CROPPED_BITMAP_BYTE_ARRAY));
                CGS.COMMENT_REPLY_IMAGE = bitmap;
                setReplyImage();
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }

    }

    /**
     * Sends the reply to the post's comment URL with no comment id in the path; the parent goes in
     * the comment_parent form field only when comment_id is above 0. A status of true, or a reply
     * with no status or message, triggers refreshData(0); otherwise the "message" or "msg" text is
     * toasted.
     */
    private void postComment(int post_id, int comment_id, String comment, String token, Bitmap bitmap) {
        String url = "";
        url = CGS.getCommentUrl(post_id);
        url += "?token=" + pref.getString(GlobalStuffs.pref_token, "");
        // the token is masked before logging
        Log.d("cat", "urlLogin" + url.replaceAll("token=[^&]*", "token=***"));

        VolleyMultipartRequest volleyMultipartRequest = new VolleyMultipartRequest(Request.Method.POST, url,
                response -> {
                    Log.e("response", response);
                    try {
                        JSONObject res_obj = new JSONObject(response);
                        if (!res_obj.isNull("status") && res_obj.getBoolean("status")) {
                            refreshData(0);
                        } else if (!res_obj.isNull("message")) {
                            Toast.makeText(this, res_obj.getString("message"), Toast.LENGTH_SHORT).show();
                        } else if (!res_obj.isNull("msg")) {
                            Toast.makeText(this, res_obj.getString("msg"), Toast.LENGTH_SHORT).show();
                        } else {
                            refreshData(0);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                },
                error -> {
                    // The error body is decoded as UTF-8 and parsed as JSON so a server "message"
                    // or "msg" can be shown; when it has neither, the error is only logged.
                    String htmlBodyError = null;
                    if (error.networkResponse != null && error.networkResponse.data != null) {
                        try {
                            htmlBodyError = new String(error.networkResponse.data, "UTF-8");
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        }
                    }

                    if (htmlBodyError != null) {
                        try {
                            JSONObject err_obj = new JSONObject(htmlBodyError);
                            if (!err_obj.isNull("message")) {
                                Toast.makeText(this, err_obj.getString("message"), Toast.LENGTH_SHORT).show();
                                return;
                            }
                            if (!err_obj.isNull("msg")) {
                                Toast.makeText(this, err_obj.getString("msg"), Toast.LENGTH_SHORT).show();
                                return;
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    Log.e("error response ", " " + String.valueOf(error));
                }) {
            @Override
            public Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("token", token);
                params.put("comment_description", comment);
                if (comment_id > 0) {
                    params.put("comment_parent", String.valueOf(comment_id));
                }

                return params;
            }

            @Override
            public Map<String, DataPart> getByteData() {
                Map<String, DataPart> params = new HashMap<>();
                if (bitmap != null) {
                    // The image part is named from the current time, such as "<millis>.jpeg", and
                    // goes in the field comment_files[0].
                    long imagename = System.currentTimeMillis();
                    params.put("comment_files[0]",
                            new DataPart(imagename + ".jpeg", FileUtils.bitMap2Bytes(bitmap), PostCommentsActivity.this.mimetype));
                }
                return params;
            }
        };
        // Upload timeout is 5000000 ms, about 83 minutes, with one retry and a backoff multiplier
        // of 1.0.
        volleyMultipartRequest.setRetryPolicy(new DefaultRetryPolicy(5000000,
                1, 1.0f));

        // Uploads go through the VolleySingleton queue, while comment fetches use the
        // AppController queue.
        VolleySingleton.getInstance(getBaseContext()).addToRequestQueue(volleyMultipartRequest);
    }
}
