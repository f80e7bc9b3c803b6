/*
 * Drives the community screens end to end under Robolectric against the stub server, clicking real
 * views and reading toasts, dialogs and the stub Store. Each test gets a freshly signed-in farmer
 * from feed(), which can first complete the profile, with ProfileTest's geocoder shadow installed
 * by the class config, then opens the community tile and accepts the terms. After that, post()
 * adds posts, refresh() reloads the feed and row() forces a layout so that bound rows can be read.
 * Titles end in the RUN suffix, so searches and Store lookups find only rows made in this run.
 */
package apps.corbelbiz.farmers_app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowContentResolver.InsertStatement;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

import apps.corbelbiz.farmers_app.community.PostActivity;
import apps.corbelbiz.farmers_app.community.PostCommentsActivity;
import apps.corbelbiz.farmers_app.community.PostNewActivity;
import apps.corbelbiz.farmers_app.community.PostReportActivity;
import apps.corbelbiz.farmers_app.community.adapters.PostCommentAdapter;
import apps.corbelbiz.farmers_app.community.models.PostCommentModel;
import stub.Store;

/** The community feed, new posts, comments, likes, reports and who may use them. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ProfileTest.PincodeGeocoder.class)
public class CommunityTest extends AppTest {
    /**
     * Base-36 of the nanosecond clock, e.g. 1000 becomes "rs"; it is appended to every title, so a
     * search such as "p" + RUN cannot match posts left by other runs.
     */
    private static final String RUN = Long.toString(System.nanoTime(), 36);

    /**
     * Covers the empty-form refusal, a post with a gallery picture, its attachment strip in the
     * feed, and a search that narrows to one result, then to none, then back to the whole feed.
     */
    @Test
    public void newPostWithAPictureAppearsAndSearchFindsOnlyIt() throws Exception {
        PostActivity feed = feed(true);
        PostNewActivity form = newPost(feed);
        // Saving with neither a title nor a description only shows a toast, and the form stays
        // open.
        form.findViewById(R.id.btsave).performClick();
        assertEquals(form.getString(R.string.enter_title_or_description), ShadowToast.getTextOfLatestToast());
        assertFalse(form.isFinishing());

        String title = "Pepper vines #harvest p" + RUN;
        ((EditText) form.findViewById(R.id.edt_title)).setText(title);
        // Granted up front so that the gallery click goes straight to the document picker the next
        // lines expect, not to a permission request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        form.findViewById(R.id.ll_gallery).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(form).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_OPEN_DOCUMENT, pick.intent.getAction());
        // Answers the picker with the FileProvider picture as if the farmer had chosen it; the
        // attachments strip then turns visible.
        shadowOf(form).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(picture()));
        assertEquals(View.VISIBLE, form.findViewById(R.id.ll_attachments).getVisibility());
        form.findViewById(R.id.btsave).performClick();
        waitFor(form::isFinishing);

        // The new post only shows after a reload, which is started the way a pull gesture would
        // start it.
        refresh(feed);
        // Polls because the feed is fetched asynchronously; title() returns "" until a row is
        // bound, so the check never throws.
        waitFor(() -> title(feed, 0).equals(title));
        assertEquals(View.VISIBLE, row(feed, 0).findViewById(R.id.rr_attachments).getVisibility());

        // The same icon opens and closes the search box; the click near the end closes it again.
        feed.findViewById(R.id.imageView_sub).performClick();
        // Only this post's title contains "p" + RUN, so exactly one result is expected.
        search(feed, "p" + RUN);
        waitFor(() -> count(feed) == 1);
        assertEquals(title, title(feed, 0));
        // A term that no post contains empties the list and shows the empty view.
        search(feed, "nothing" + RUN);
        waitFor(() -> count(feed) == 0);
        assertEquals(View.VISIBLE, feed.findViewById(R.id.ll_empty).getVisibility());
        // Closing the search box brings the whole feed back.
        feed.findViewById(R.id.imageView_sub).performClick();
        waitFor(() -> title(feed, 0).equals(title));
    }

    /**
     * Records a clip through the camera app and checks that the stored post's first file is an
     * .mp4.
     */
    @Test
    public void recordedVideoIsKeptAndPostedAsAVideo() throws Exception {
        PostNewActivity form = newPost(feed(true));
        String title = "Drip line v" + RUN;
        ((EditText) form.findViewById(R.id.edt_title)).setText(title);
        // All three permissions are granted so that the video click launches the capture intent
        // directly.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        form.findViewById(R.id.ll_video).performClick();
        ShadowActivity.IntentForResult record = shadowOf(form).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_VIDEO_CAPTURE, record.intent.getAction());
        Uri output = record.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The output must be a new entry under the MediaStore video collection, and the latest
        // resolver insert must declare it as video/mp4.
        assertTrue(output.toString().startsWith(MediaStore.Video.Media.EXTERNAL_CONTENT_URI.toString()));
        List<InsertStatement> inserts = shadowOf(RuntimeEnvironment.getApplication().getContentResolver()).getInsertStatements();
        assertEquals("video/mp4", inserts.get(inserts.size() - 1).getContentValues().getAsString(MediaStore.MediaColumns.MIME_TYPE));

        // The camera app writes the clip to the output and may return no intent at all.
        shadowOf(RuntimeEnvironment.getApplication().getContentResolver()).registerInputStreamSupplier(output,
                () -> new ByteArrayInputStream(new byte[]{0, 0, 0, 24, 'f', 't', 'y', 'p'}));
        // Null result data makes the form find the clip through the output URI alone.
        shadowOf(form).receiveResult(record.intent, Activity.RESULT_OK, null);
        assertEquals(View.VISIBLE, form.findViewById(R.id.ll_attachments).getVisibility());
        form.findViewById(R.id.btsave).performClick();
        waitFor(form::isFinishing);
        // Reads the stub's posts table directly; findFirst().get() throws if no post carries this
        // title, which fails the test.
        JSONObject post = Store.table("posts").stream().filter(p -> p.optString("post_title").equals(title)).findFirst().get();
        assertTrue(post.getJSONArray("files").getJSONObject(0).getString("file").endsWith(".mp4"));
    }

    /**
     * Checks that a like and a reply land on the first comment, and that a later comment goes to
     * the post, not to the reply thread.
     */
    @Test
    public void commentReplyAndLikeLandOnTheRightComment() {
        PostActivity feed = feed(true);
        post(feed, "Leaf spots c" + RUN);
        // Clicking a feed row opens that post's comments.
        row(feed, 0).performClick();
        PostCommentsActivity comments = follow(feed, PostCommentsActivity.class);
        say(comments, "Which spray?");
        waitFor(() -> list(comments).size() == 1);

        View first = row(comments, 0);
        first.findViewById(R.id.tv_like).performClick();
        // Read right after the click with no wait, so the count must change before any server
        // answer arrives.
        assertEquals("1", ((TextView) first.findViewById(R.id.tv_like_count)).getText().toString());
        // Gives the like request time to reach the stub before the next step, since nothing on
        // screen marks its end.
        settle();

        // Reply opens a second comments screen for this one comment.
        first.findViewById(R.id.tv_reply).performClick();
        PostCommentsActivity thread = follow(comments, PostCommentsActivity.class);
        say(thread, "Copper spray");
        waitFor(() -> list(thread).size() == 1);
        assertEquals("Copper spray", list(thread).get(0).getComment_description());
        thread.onBackPressed();

        // Back on the post's comments, a new comment belongs to the post, not to the thread just left.
        say(comments, "Thanks all");
        // Also stops waiting if the first comment's reply count reaches 2, meaning the new text
        // went into the thread; the assertions below then fail with a clear message instead of a
        // timeout.
        waitFor(() -> list(comments).size() == 2 || list(comments).get(0).getReplay_count() == 2);
        List<PostCommentModel> shown = list(comments);
        assertEquals(2, shown.size());
        assertEquals("Thanks all", shown.get(1).getComment_description());
        PostCommentModel asked = shown.get(0);
        assertEquals("Which spray?", asked.getComment_description());
        // Expected here: one reply, one like, and liked by this farmer, as set earlier.
        assertEquals(1, asked.getReplay_count());
        assertEquals(1, asked.getLikes_count());
        assertEquals(1, asked.getIs_liked());
    }

    /**
     * Uses two farmers: the first posts, then a second one posts, so row 0 is the second farmer's
     * own post and row 1 belongs to someone else.
     */
    @Test
    public void farmerReportsAnothersPostAndDeletesOwn() throws Exception {
        post(feed(true), "Seeds for sale r" + RUN);
        PostActivity feed = feed(true);
        post(feed, "My harvest d" + RUN);

        // Reports the other farmer's post from its row menu.
        menu(row(feed, 1), R.id.menu_report);
        PostReportActivity report = follow(feed, PostReportActivity.class);
        RadioGroup reasons = report.findViewById(R.id.rb_group);
        // The sixth choice shows the free-text reason box and submitting it empty gives a toast;
        // the fifth choice hides that box again.
        reasons.getChildAt(5).performClick();
        report.findViewById(R.id.bt_submit).performClick();
        assertEquals(report.getString(R.string.enter_other_reason), ShadowToast.getTextOfLatestToast());
        reasons.getChildAt(4).performClick();
        assertEquals(View.GONE, report.findViewById(R.id.ll_others).getVisibility());
        reasons.getChildAt(5).performClick();
        ((EditText) report.findViewById(R.id.edt_others)).setText("Sold twice r" + RUN);
        ((EditText) report.findViewById(R.id.edt_remarks)).setText("Not true");
        report.findViewById(R.id.bt_submit).performClick();
        waitFor(report::isFinishing);
        assertEquals(report.getString(R.string.post_reported_successfully), ShadowToast.getTextOfLatestToast());
        // The last report the stub stored must carry the typed reason.
        List<JSONObject> reports = Store.table("reports");
        assertEquals("Sold twice r" + RUN, reports.get(reports.size() - 1).getString("reason"));

        // Deletes the farmer's own post and confirms in the dialog; afterwards the other farmer's
        // post is back on top.
        menu(row(feed, 0), R.id.menu_delete);
        ShadowDialog.getLatestDialog().findViewById(R.id.bt_delete).performClick();
        waitFor(() -> feed.getString(R.string.post_deleted_successfully).equals(ShadowToast.getTextOfLatestToast()));
        waitFor(() -> title(feed, 0).equals("Seeds for sale r" + RUN));
    }

    @Test
    public void incompleteProfileCannotPostAndIsSentToTheProfile() {
        PostActivity feed = feed(false);
        // Without a completed profile, the add button shows an alert whose positive button leads
        // to RegistrationActivity.
        feed.findViewById(R.id.fab_add).performClick();
        Dialog alert = ShadowDialog.getLatestDialog();
        assertEquals(feed.getString(R.string.complete_profile_to_continue),
                ((TextView) alert.findViewById(android.R.id.message)).getText().toString());
        ((AlertDialog) alert).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Polls until some activity start is recorded, then checks that it targets the
        // registration screen.
        waitFor(() -> shadowOf(feed).peekNextStartedActivity() != null);
        assertEquals(RegistrationActivity.class.getName(), shadowOf(feed).getNextStartedActivity().getComponent().getClassName());
    }

    /** A new farmer (signed in afresh, profile completed when asked) in the feed, terms accepted. */
    private static PostActivity feed(boolean profileComplete) {
        // Clears the app's shared preferences so that values left by an earlier test cannot change
        // this sign-in or the profile state.
        RuntimeEnvironment.getApplication().getSharedPreferences(GlobalStuffs.pref_name, Context.MODE_PRIVATE).edit().clear().commit();
        HomeActivity home = signIn();
        // Fills in name, address and pincode and saves; the form finishing is taken as the profile
        // being stored.
        if (profileComplete) {
            RegistrationActivity profile = ProfileTest.profile(home);
            ProfileTest.type(profile, R.id.etname, "Farmer " + RUN);
            ProfileTest.type(profile, R.id.etaddress, "Main road");
            ProfileTest.type(profile, R.id.etpincode, "682001");
            profile.findViewById(R.id.btregister).performClick();
            waitFor(profile::isFinishing);
        }
        PostActivity feed = open(home, R.id.bt_community, PostActivity.class);
        // The terms dialog appears after the screen loads, so this polls until it is showing
        // before its agree button is pressed.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        AlertDialog terms = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(feed.getString(R.string.i_agree), terms.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        terms.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The list turns visible once the terms are accepted, which marks the feed as ready.
        waitFor(() -> feed.findViewById(R.id.recycler).getVisibility() == View.VISIBLE);
        return feed;
    }

    private static PostNewActivity newPost(PostActivity feed) {
        feed.findViewById(R.id.fab_add).performClick();
        return follow(feed, PostNewActivity.class);
    }

    /** Posts a title without attachments (confirming "Yes") and waits for it on top of the refreshed feed. */
    private static String post(PostActivity feed, String title) {
        PostNewActivity form = newPost(feed);
        ((EditText) form.findViewById(R.id.edt_title)).setText(title);
        form.findViewById(R.id.btsave).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // The form closes only after the post is accepted; the feed is then reloaded until the
        // title is on top.
        waitFor(form::isFinishing);
        refresh(feed);
        waitFor(() -> title(feed, 0).equals(title));
        return title;
    }

    /**
     * A picture shared through the app's FileProvider, which reports its type and size; its bytes are
     * registered with the resolver, as Robolectric cannot hand out the provider's file descriptor.
     */
    private static Uri picture() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        File file = new File(context.getFilesDir(), "images/field.png");
        // A fresh files dir has no images folder, so it is created before writing.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // An 8 by 8 blank PNG is enough; the quality argument is ignored for PNG, which is
            // lossless.
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The authority must match a FileProvider declared for the app, or getUriForFile throws.
        Uri uri = FileProvider.getUriForFile(context, "com.corbelbiz.ipc_vietnam.fileprovider", file);
        shadowOf(context.getContentResolver()).registerInputStreamSupplier(uri, () -> {
            try {
                return new FileInputStream(file);
            } catch (IOException e) {
                throw new RuntimeException(e);
            }
        });
        return uri;
    }

    private static void refresh(Activity screen) {
        SwipeRefreshLayout swipe = screen.findViewById(R.id.swipeRefresh);
        // Calls the private listener field through reflection, the same callback a pull-to-refresh
        // triggers; this breaks if the library renames that field.
        ReflectionHelpers.<SwipeRefreshLayout.OnRefreshListener>getField(swipe, "mListener").onRefresh();
    }

    private static void search(PostActivity feed, String text) {
        ((EditText) feed.findViewById(R.id.edt_search)).setText(text);
        feed.findViewById(R.id.btsearch).performClick();
    }

    /** Writes in the bottom bar (a comment header above it has its own reply box). */
    private static void say(Activity comments, String text) {
        View bar = comments.findViewById(R.id.llbottom);
        ((EditText) bar.findViewById(R.id.edt_reply)).setText(text);
        bar.findViewById(R.id.btpost).performClick();
    }

    private static List<PostCommentModel> list(Activity comments) {
        // Reads the adapter's own list field rather than bound rows, so items off screen count
        // too.
        return ((PostCommentAdapter) ((RecyclerView) comments.findViewById(R.id.recycler)).getAdapter()).list;
    }

    private static int count(Activity screen) {
        // The count comes from the adapter, not from laid-out rows.
        return ((RecyclerView) screen.findViewById(R.id.recycler)).getAdapter().getItemCount();
    }

    /** The bound row at a position (after a layout pass), or null. */
    private static View row(Activity screen, int position) {
        RecyclerView rv = screen.findViewById(R.id.recycler);
        // Forces an exact 1080 by 20000 layout so the RecyclerView binds rows without a window;
        // the large height lets rows far below the first screen get holders too.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 20000);
        // Null when the position has no bound holder, e.g. past the last item.
        RecyclerView.ViewHolder holder = rv.findViewHolderForAdapterPosition(position);
        return holder == null ? null : holder.itemView;
    }

    private static String title(PostActivity feed, int position) {
        View row = row(feed, position);
        // Returns "" for a missing row, so waitFor conditions can call equals on it safely.
        return row == null ? "" : ((TextView) row.findViewById(R.id.tv_title)).getText().toString();
    }

    /** Opens a row's popup menu and picks an item from the list it shows. */
    private static void menu(View row, int item) {
        // Opens the popup, takes the ListView it shows and clicks the first entry whose item id
        // matches; an item that is not shown raises an AssertionError.
        row.findViewById(R.id.img_more).performClick();
        ListView items = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        for (int i = 0; i < items.getAdapter().getCount(); i++) {
            if (((MenuItem) items.getAdapter().getItem(i)).getItemId() == item) {
                items.performItemClick(null, i, 0);
                return;
            }
        }
        throw new AssertionError("menu item not shown");
    }
}
