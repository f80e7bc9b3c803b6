/*
 * Shows the community feed, a server-paged list of posts that can be sorted, searched and opened
 * in an attachment preview, and lets the user delete posts and open the new-post screen. onCreate
 * wires the views and starts getPosts and getTerms together. The list and add button stay hidden
 * until the terms are known to be agreed, either because getTerms returns no terms or because
 * updateTerms succeeds after the dialog. getPosts raises page_no before each request: page 1
 * replaces postslist and rebuilds the adapter through setListview, later pages append, and the
 * scroll listener asks for the next page. Sorting, searching, deleting, refreshing and tapping a
 * mention or hashtag all restart the feed from page 1, using the shared page_no, isLoading,
 * isLastPage, sort and search-box state.
 */
package apps.corbelbiz.farmers_app.community;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.PopupMenu;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import apps.corbelbiz.farmers_app.AppController;
import apps.corbelbiz.farmers_app.GlobalStuffs;
import apps.corbelbiz.farmers_app.R;
import apps.corbelbiz.farmers_app.community.adapters.PostAdapter;
import apps.corbelbiz.farmers_app.community.lib.MyPagerPreview;
import apps.corbelbiz.farmers_app.community.lib.PagerIndicator;
import apps.corbelbiz.farmers_app.community.lib.tags.SocialView;
import apps.corbelbiz.farmers_app.community.models.PostAttachments;
import apps.corbelbiz.farmers_app.community.models.PostModel;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.toolbox.JsonObjectRequest;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PostActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * The posts the adapter shows. Several paths assign a new list object here, and setListview
     * then rebuilds the adapter so it receives that object.
     */
    ArrayList<PostModel> postslist = new ArrayList<>();
    PostAdapter adapter;
    RecyclerView recyclerView;
    AppCompatActivity _activity = this;
    /**
     * True while a getPosts request is in flight. The scroll listener does not start another page
     * then, and getTerms leaves the refresh spinner running for the posts response.
     */
    boolean isLoading = false;
    /**
     * Recomputed after each posts response as record_count <= postslist.size(). It stops the
     * scroll listener from requesting more and is passed on to the adapter.
     */
    boolean isLastPage = false;
    /**
     * The last page requested. getPosts increments it before sending, so 0 means the next request
     * asks for page 1, and the error handler steps it back.
     */
    int page_no = 0;
    /**
     * Used only as the scroll threshold. A list with fewer items than this never triggers loading
     * another page.
     */
    String pagesize = "10";
    /**
     * The server's "total". When that is absent, it is the count already loaded before the
     * response is added.
     */
    int record_count = 0;
    /**
     * Sent as sort_type. The popup menu switches it between the three Utils.SORTBY values.
     */
    String sort = Utils.SORTBY.LATEST;
    FloatingActionButton fab_add;
    SharedPreferences pref;
    boolean termsAgreed = false;
    /**
     * Read from preferences in onCreate and handed to the adapter and the access check that tints
     * the add button.
     */
    String login_type = "30";
    boolean profile_status = false;

    RelativeLayout rr_preview;
    AppCompatImageView img_close;
    ViewPager viewPager;

    MyPagerPreview myPagerPreview;

    SwipeRefreshLayout swipeRefresh;
    AppCompatEditText edt_search;
    CardView card_search;
    int removedPos = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_post);

        AppCompatTextView tvToolbarTitle = findViewById(R.id.tvToolbarTitle);
        tvToolbarTitle.setText(getResources().getString(R.string.community));

        AppCompatImageView ivleftIcon = findViewById(R.id.ivleftIcon);
        ivleftIcon.setOnClickListener(v -> {
            finish();
        });

        AppCompatImageView imgSetting = findViewById(R.id.imageView_sub);
        imgSetting.setVisibility(View.VISIBLE);
        imgSetting.setImageResource(R.drawable.ic_search);
        imgSetting.setOnClickListener(v -> {
            // Closing the search clears the query, resets to page 0 and fetches the unfiltered
            // feed again.
            if (card_search.getVisibility() == View.VISIBLE) {
                edt_search.setText("");
                page_no = 0;
                card_search.setVisibility(View.GONE);

                getPosts();
            } else {
                card_search.setVisibility(View.VISIBLE);
            }


        });

        // Restarts from page 1 with whatever is in the search box. The old posts stay until the
        // page 1 response replaces the list.
        findViewById(R.id.btsearch).setOnClickListener(v -> {
            page_no = 0;
            getPosts();
        });

        AppCompatImageView img_more = findViewById(R.id.imageView7);
        img_more.setImageResource(R.drawable.ic_more);
        img_more.setOnClickListener(v -> {
            PopupMenu popupMenu = new PopupMenu(this, img_more);
            popupMenu.getMenuInflater().inflate(R.menu.menu, popupMenu.getMenu());
            if (sort.equals(Utils.SORTBY.LATEST)) {
                popupMenu.getMenu().findItem(R.id.order_latest).setChecked(true);
            } else if (sort.equals(Utils.SORTBY.OLDEST)) {
                popupMenu.getMenu().findItem(R.id.order_oldest).setChecked(true);
            } else if (sort.equals(Utils.SORTBY.MY_POSTS)) {
                popupMenu.getMenu().findItem(R.id.order_my_post).setChecked(true);
            }

            // Each option stores the new sort, empties the list at once (showing the empty view)
            // and requests page 1 in that order.
            popupMenu.setOnMenuItemClickListener(item -> {
                switch (item.getItemId()) {
                    case R.id.order_latest:
                        sort = Utils.SORTBY.LATEST;
                        resetList();
                        getPosts();
                        return true;
                    case R.id.order_oldest:
                        sort = Utils.SORTBY.OLDEST;
                        resetList();
                        getPosts();
                        return true;
                    case R.id.order_my_post:
                        sort = Utils.SORTBY.MY_POSTS;
                        resetList();
                        getPosts();
                        return true;

                    default:
                        return super.onOptionsItemSelected(item);
                }
            });

            popupMenu.show();
        });

        // Login type and profile status are read once here for the adapter and the button tint.
        // onClick re-reads them, with a different default for the type.
        pref = getSharedPreferences(GlobalStuffs.pref_name, MODE_PRIVATE);
        login_type = pref.getString(GlobalStuffs.pref_login_type, "30");
        profile_status = pref.getBoolean(GlobalStuffs.pref_login_profile_status, false);

        img_close = findViewById(R.id.img_close);
        rr_preview = findViewById(R.id.rr_preview);
        card_search = findViewById(R.id.card_search);
        edt_search = findViewById(R.id.edt_search);


        recyclerView = findViewById(R.id.recycler);
        recyclerView.setHasFixedSize(false);

        fab_add = findViewById(R.id.fab_add);
        fab_add.setOnClickListener(this);

        // Both stay hidden until the terms are agreed. Without access the add button is only
        // greyed: it stays clickable and onClick then shows the registration alert.
        recyclerView.setVisibility(View.GONE);
        fab_add.setVisibility(View.GONE);
        if (!GlobalStuffs.validatehasAccess(login_type, profile_status)) {
            fab_add.setBackgroundTintList(ColorStateList.valueOf(ContextCompat.getColor(this, R.color.medium_grey)));
        }
        // Builds the first adapter over the empty list. getPosts' response calls adapter methods,
        // so an adapter must exist before the first response arrives.
        resetList();

        img_close.setOnClickListener(this);

        viewPager = findViewById(R.id.view_pager);
        // An empty preview adapter until a post is opened.
        myPagerPreview = new MyPagerPreview(this, new PostAttachments[]{}, true, null, null);

        swipeRefresh = findViewById(R.id.swipeRefresh);
        // If the terms were never agreed, a pull retries only the terms request, and getTerms'
        // response or error stops the spinner.
        swipeRefresh.setOnRefreshListener(() -> {
            Log.e("swipeRefresh", "setOnRefreshListener");
            swipeRefresh.setRefreshing(true);
            postslist = new ArrayList<>();
            page_no = 0;
            if (termsAgreed) {
                getPosts();
                recyclerView.setVisibility(View.VISIBLE);
                fab_add.setVisibility(View.VISIBLE);
            } else {
                getTerms();
            }
        });

        // Both requests run at once and may answer in either order. Posts may load while the list
        // is still hidden behind the terms.
        getPosts();
        getTerms();


    }

    /**
     * Shows a loading dialog, asks the server to delete the post, and on success reloads the feed
     * from page 1. On failure the server message is shown. The dialog is closed in both cases.
     */
    private void deletePOST(PostModel model, int pos) {

        AlertDialog alertDialog = Utils.getLoadingBar(this);

        ApiHelper.deletePost(model.getPost_id(), pref.getString(GlobalStuffs.pref_token, "-"), (status, message) -> {
            if (status) {
                resetList();
                reloadData(pos);
                Toast.makeText(this, getResources().getString(R.string.post_deleted_successfully), Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
            }

            alertDialog.cancel();
            alertDialog.setCancelable(true);
        });

    }

    /**
     * Restarts the feed from page 1 with a fresh list and records pos in removedPos. The list is
     * replaced when the page 1 response arrives.
     */
    private void reloadData(int pos) {
        page_no = 0;
        postslist = new ArrayList<>();
        removedPos = pos;
        getPosts();
    }

    /**
     * Clears the list in place, so the current adapter sees it empty, then rebuilds the adapter so
     * the empty view shows.
     */
    private void resetList() {
        page_no = 0;
        postslist.clear();
        setListview();
    }

    /**
     * Rebuilds the adapter over the current postslist on each call, and toggles the empty view by
     * whether the list has items. It also resets the scroll listener that drives paging.
     */
    private void setListview() {


        if (postslist.size() > 0) {
            findViewById(R.id.ll_empty).setVisibility(View.GONE);
        } else {
            findViewById(R.id.ll_empty).setVisibility(View.VISIBLE);
        }

        // Tapping a post opens its attachment preview. The delete menu item asks for confirmation
        // before calling deletePOST with the post and its position.
        adapter = new PostAdapter(this, postslist, new PostAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(PostModel model) {
                setPreview(model);
            }

            @Override
            public void onMenuClick(PostModel post, PostAdapter.MENUITEM menuitem, int pos) {
                if (menuitem == PostAdapter.MENUITEM.DELETE) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(PostActivity.this);
                    View dialogLayout = getLayoutInflater().inflate(R.layout.layout_delete, null);
                    builder.setView(dialogLayout);
                    final AlertDialog alertDialog = builder.create();

                    dialogLayout.findViewById(R.id.bt_delete).setOnClickListener(v -> {
                        alertDialog.cancel();
                        deletePOST(post, pos);
                    });

                    dialogLayout.findViewById(R.id.bt_cancel).setOnClickListener(v -> {
                        alertDialog.cancel();
                    });
                    alertDialog.show();
                }
            }
        }, new OnClickListener() {
            @Override
            public void onClickMention(SocialView view, CharSequence text) {

                // A tapped mention becomes an "@" search and restarts the feed at page 1, so the
                // request carries the new search text.
                card_search.setVisibility(View.VISIBLE);
                edt_search.setText("@" + text.toString());
                reloadData(0);
            }

            @Override
            public void onClickHastag(SocialView view, CharSequence hastag) {

                // A tapped hashtag becomes a "#" search the same way.
                Log.e("onClickHastag", " >>" + hastag.toString());
                card_search.setVisibility(View.VISIBLE);
                edt_search.setText("#" + hastag.toString());
                reloadData(0);
            }
        }, login_type, profile_status);
        adapter.setToken(pref.getString(GlobalStuffs.pref_token, "-"));
        // Carries the current last-page state into the new adapter.
        adapter.setIsLastPage(isLastPage);
        recyclerView.setAdapter(adapter);

        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setHasFixedSize(false);
        recyclerView.setItemViewCacheSize(50);
        recyclerView.setDrawingCacheEnabled(true);

        // adding scroll listener to detect end of the recycler view to load more data; the one
        // added by the previous build goes first
        recyclerView.clearOnScrollListeners();
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                // Assumes the RecyclerView uses a LinearLayoutManager, as the cast requires.
                LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();

                int visibleItemCount = layoutManager.getChildCount();
                int totalItemCount = layoutManager.getItemCount();
                int firstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition();
                if (!isLoading && !isLastPage) {
                    // The next page loads once the last item is in view. For example, with 10
                    // items loaded, the first visible at 4 and 6 visible, 4 + 6 >= 10 and 10 >=
                    // 10, so getPosts asks for page 2.
                    if ((visibleItemCount + firstVisibleItemPosition) >= totalItemCount
                            && firstVisibleItemPosition >= 0
                            && totalItemCount >= Integer.valueOf(pagesize)) {
                        getPosts();
                    }
                }
            }
        });

    }

    /**
     * Shows the preview overlay over the feed and hides the add button. A new pager adapter is
     * built over the post's attachments, and the dot indicator is set up only when there is at
     * least one attachment.
     */
    private void setPreview(PostModel _post) {
        rr_preview.setVisibility(View.VISIBLE);

        fab_add.hide();


        myPagerPreview = new MyPagerPreview(this, _post.getAttachments(), true, null, _post);

        PagerIndicator pagerIndicator = findViewById(R.id.pagerIndicator1);
        if (_post.getAttachments().length > 0) {
            pagerIndicator.setDefaultSelectedIndicatorSize(7, 7, PagerIndicator.Unit.DP);
            viewPager.setAdapter(myPagerPreview);
            pagerIndicator.setViewPager(viewPager, _post.getAttachments());
        } else {
            viewPager.setAdapter(myPagerPreview);
        }
        viewPager.setCurrentItem(0);


    }

    /**
     * Swaps in an empty pager adapter before hiding the overlay, so the old post's pages are
     * dropped, then shows the add button again.
     */
    private void closePreview() {
        myPagerPreview = new MyPagerPreview(this, new PostAttachments[]{}, true, null, null);
        viewPager.setAdapter(myPagerPreview);
        rr_preview.setVisibility(View.GONE);
        fab_add.show();
        viewPager.removeAllViews();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.fab_add:
                // The access check re-reads preferences here, using "10" as the default login type
                // instead of onCreate's "30".
                if (GlobalStuffs.validatehasAccess(pref.getString(GlobalStuffs.pref_login_type, "10"), pref.getBoolean(GlobalStuffs.pref_login_profile_status, false))) {
                    startActivity(new Intent(this, PostNewActivity.class));
                    Anim.bottomIn(this);

                } else {
                    GlobalStuffs.AlertRegisterComplete(this, pref.getString(GlobalStuffs.pref_login_type, "10"));
                }

                break;

            case R.id.img_close:
                closePreview();
                break;

        }
    }


    /**
     * Back closes the preview first, then closes the search and reloads the unfiltered feed, and
     * only then leaves the screen.
     */
    @Override
    public void onBackPressed() {

        Log.e("rr_preview", "> " + (rr_preview.getVisibility() == View.VISIBLE));
        if (rr_preview.getVisibility() == View.VISIBLE) {
            closePreview();
        } else if (card_search.getVisibility() == View.VISIBLE) {
            edt_search.setText("");
            page_no = 0;
            card_search.setVisibility(View.GONE);

            getPosts();
        } else {
            super.onBackPressed();
        }


    }

    /**
     * Callbacks given to PostAdapter for taps on mentions and hashtags in post text.
     */
    public interface OnClickListener {
        void onClickMention(SocialView view, CharSequence text);

        void onClickHastag(SocialView view, CharSequence hashTag);
    }

    private void getPosts() {

        // Set before sending so the scroll listener cannot start a second request for the same
        // page.
        isLoading = true;

        // Incremented first, so page_no names the page in flight. The response handler tests
        // page_no == 1 to decide whether to replace or append.
        page_no++;

        swipeRefresh.setRefreshing(true);
        // The URL adds CGS.__POST_ID as a path segment when it is set, and sends the encoded
        // search text even when the box is empty.
        String url = CGS.getPostUrl + (CGS.__POST_ID == null ? "" : CGS.__POST_ID + "/") + "?&token=" + pref.getString(GlobalStuffs.pref_token, "-") + "&sort_type=" + sort + "&search=" + Uri.encode(edt_search.getText().toString()) + "&page=" + page_no;

        Log.d("cat", "urlLogin" + CGS.getPostUrl + "&sort_type=" + sort + "&page=" + page_no);
        JsonObjectRequest postsReq = new JsonObjectRequest(Request.Method.GET,
                url, null,
                response -> {
                    Log.d("response", " " + response);
                    ArrayList<PostModel> newData = new ArrayList<>();
                    try {

                        // Without a "total", record_count becomes the count loaded so far, so the
                        // page is treated as the last. For example, with 20 loaded plus 1 new, 20
                        // <= 21 gives isLastPage true.
                        if (!response.isNull("total")) {
                            record_count = response.getInt("total");
                        } else {
                            record_count = postslist.size();
                            adapter.setIsLastPage(true);
                        }

                        Gson gson = new GsonBuilder().setPrettyPrinting().create();
                        // Without a "data" array, the whole response is parsed as a single post.
                        if (!response.isNull("data")) {
                            JSONArray data = response.getJSONArray("data");
                            for (int i = 0; i < data.length(); i++) {
                                JSONObject post_obj = data.getJSONObject(i);
                                PostModel post = gson.fromJson(post_obj.toString(), PostModel.class);
                                newData.add(post);
                            }
                        } else {
                            PostModel post = gson.fromJson(response.toString(), PostModel.class);
                            newData.add(post);
                        }


                    } catch (JSONException e) {
                        e.printStackTrace();
                        Log.d("pat", "erorr" + e);
                    }

                    // Page 1 replaces the list rather than appending, so a refresh or new search
                    // drops the old posts.
                    if (page_no == 1) postslist = new ArrayList<>();

                    postslist.addAll(newData);
                    isLoading = false;

                    // For example, with a total of 25 and pages of 10, the third page brings 25
                    // loaded, 25 <= 25, and paging stops.
                    isLastPage = (record_count <= postslist.size());

                    Log.e("isLastPage", isLastPage + "");
                    adapter.setIsLastPage(isLastPage);
                    adapter.notifyDataSetChanged();

                    swipeRefresh.setRefreshing(false);
                    Log.e("COUNT", adapter.getItemCount() + "");

                    // On page 1 the list object is new, so the adapter is rebuilt to show it.
                    // Later pages rely on notifyDataSetChanged over the same list.
                    if (page_no == 1) {
                        setListview();
                    }

                },
                error -> {
                    // Steps back so the next attempt asks for the same page again. The list is
                    // left unchanged.
                    page_no--;
                    isLoading = false;

                    error.printStackTrace();
                    Log.d("SendPatch", "error");
                    try {
                        Log.d("postPatch ", "error"
                                + "\n" + error.hashCode());
                        swipeRefresh.setRefreshing(false);

                    } catch (Exception e) {
                        e.printStackTrace();

                    }

                });
        // 10-second timeout with one retry, the same policy as the other two requests.
        postsReq.setRetryPolicy(new DefaultRetryPolicy(
                10000,
                1,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        AppController.getInstance().addToRequestQueue(postsReq, "api");
    }

    private void getTerms() {
        // Sends the token and the saved language id, which defaults to "0".
        String url = CGS.getTermsUrl + "?&token=" + pref.getString(GlobalStuffs.pref_token, "_") + "&language=" + pref.getString(GlobalStuffs.pref_language_id, "0");

        Log.d("cat", "url" + CGS.getTermsUrl);
        JsonObjectRequest jsonobjReq = new JsonObjectRequest(Request.Method.GET,
                url, null,
                response -> {
                    Log.d("response", " " + response);
                    // A refresh that only retried the terms stops its spinner here; one that loads
                    // posts stops it when they arrive.
                    if (!isLoading) swipeRefresh.setRefreshing(false);
                    try {

                        // A true status with terms means they must be accepted through the dialog.
                        // A true status with null terms means they are already agreed, and the
                        // feed is revealed.
                        if (response.getBoolean("status")) {

                            if (!response.isNull("terms")) {
                                AlertDialogTerms(response.getString("terms"), response.getInt("version"));
                            } else {
                                termsAgreed = true;
                                recyclerView.setVisibility(View.VISIBLE);
                                fab_add.setVisibility(View.VISIBLE);
                            }

                        } else {

                            // A false status may carry its text under "msg", "message" or both.
                            // Each present key is checked, so an invalid token leads to
                            // GlobalStuffs.InvalidToken and any other text is toasted.
                            if (!response.isNull("msg"))
                                if (response.getString("msg").contentEquals(GlobalStuffs.invalid_token)) {
                                    GlobalStuffs.InvalidToken(this);
                                } else {

                                    Toast.makeText(this, response.getString("msg"), Toast.LENGTH_SHORT).show();
                                }

                            if (!response.isNull("message"))
                                if (response.getString("message").contentEquals(GlobalStuffs.invalid_token)) {
                                    GlobalStuffs.InvalidToken(this);
                                } else {

                                    Toast.makeText(this, response.getString("message"), Toast.LENGTH_SHORT).show();
                                }


                        }


                    } catch (JSONException e) {
                        e.printStackTrace();
                        Log.d("pat", "erorr" + e);
                    }
                },
                error -> {
                    // A failed terms request only stops the spinner, so the list stays hidden
                    // until a pull retries it.
                    if (swipeRefresh.isRefreshing())
                        swipeRefresh.setRefreshing(false);
                });
        jsonobjReq.setRetryPolicy(new DefaultRetryPolicy(
                10000,
                1,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        AppController.getInstance().addToRequestQueue(jsonobjReq, "api");
    }

    /**
     * Shows the terms as HTML in a dialog that cannot be dismissed by back or outside taps.
     * Agreeing sends the shown version to updateTerms, and cancelling closes the screen.
     */
    private void AlertDialogTerms(String terms, int version) {


        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setCancelable(false);
        builder.setTitle(getResources().getString(R.string.terms_conditions));
        builder.setMessage(Html.fromHtml(terms));
        builder.setPositiveButton(R.string.i_agree, (dialog, which) -> {
            dialog.dismiss();
            updateTerms(version);
        });
        builder.setNegativeButton(R.string.cancel, (dialog, which) -> {
            dialog.dismiss();
            finish();
        });


        AlertDialog alert = builder.create();
        alert.show();

    }

    /**
     * Posts the accepted version. Only a true status unlocks the list and the add button. A
     * failure or error leaves them hidden; an error is shown.
     */
    private void updateTerms(int version) {
        String url = CGS.getTermsUrl + "?&token=" + pref.getString(GlobalStuffs.pref_token, "-");

        Log.d("cat", "url" + CGS.getTermsUrl);

        // The body is {"version": version}. A failure to build it is only printed, and the request
        // is still sent.
        JSONObject jsonBody = new JSONObject();
        try {
            jsonBody.put("version", version);
        } catch (Exception e) {
            e.printStackTrace();
        }

        JsonObjectRequest jsonobjReq = new JsonObjectRequest(Request.Method.POST,
                url, jsonBody,
                response -> {
                    Log.d("response", " " + response);
                    try {

                        // A false status does nothing, so the list stays hidden until the terms
                        // are fetched and agreed again.
                        if (response.getBoolean("status")) {
                            termsAgreed = true;
                            recyclerView.setVisibility(View.VISIBLE);
                            fab_add.setVisibility(View.VISIBLE);

                        }


                    } catch (JSONException e) {
                        e.printStackTrace();
                        Log.d("pat", "erorr" + e);

                    }
                },
                error -> {
                    Toast.makeText(this, getResources().getString(R.string.error), Toast.LENGTH_SHORT).show();
                });
        jsonobjReq.setRetryPolicy(new DefaultRetryPolicy(
                10000,
                1,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        AppController.getInstance().addToRequestQueue(jsonobjReq, "api");
    }


}
