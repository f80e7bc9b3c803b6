/*
 * Robolectric tests that drive the crop knowledge screens from a signed-in home screen and check
 * lists, spinner filters, detail pages, document downloads, news, notifications and the weather
 * forecast. Each test taps a home button through the inherited open helper, polls with waitFor
 * until background loading has filled an adapter or view, then reads the result through the small
 * text, cell and banner helpers below. Document tests first register a PDF viewer, then let a
 * download finish and press its dialog's Open button; heldDownload also swaps the static document
 * URLs in GlobalStuffs for a local server and restores them in finally. The weather test swaps JVM
 * proxy properties the same way, so later tests see the original values.
 */
package apps.corbelbiz.farmers_app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.time.LocalDate;
import java.util.Arrays;
import java.util.Calendar;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;

import stub.Store;
import stub.StubServer;

/** Crop knowledge from the home screen: pests and diseases, chemicals, fertilisers, package of practice, news, notifications, weather. */
@RunWith(RobolectricTestRunner.class)
public class KnowledgeTest extends AppTest {

    /**
     * Reads the current text of a TextView found by id; throws if the id is absent or names
     * another view type.
     */
    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Lays a view out at a fixed size (the banner's adapter is endless, so it needs EXACTLY specs). */
    static void lay(View v, int w, int h) {
        // Both specs are EXACTLY, so the view takes exactly w by h whatever its content asks for,
        // and layout then places it at the origin with that same size.
        v.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY));
        v.layout(0, 0, w, h);
    }

    static View row(RecyclerView rv, int pos) {
        // Lays the list out 20000 px tall so that rows far down the adapter are bound too.
        // findViewHolderForAdapterPosition returns null for a position with no bound holder, and
        // this line would then throw. Each call lays the list out again, so rows reflect the
        // adapter's latest data after a filter change.
        lay(rv, 1000, 20000);
        return rv.findViewHolderForAdapterPosition(pos).itemView;
    }

    /**
     * Text of one view inside the row at pos, such as its title, after row has laid the list out.
     */
    static String cell(RecyclerView rv, int pos, int id) {
        return ((TextView) row(rv, pos).findViewById(id)).getText().toString();
    }

    /** The banner's current page, laid out. */
    static View bannerPage(Activity a) {
        ViewGroup banner = a.findViewById(R.id.banner_recycler);
        lay(banner, 1000, 400);
        // Child 0 of the laid-out banner holds the pages, and its child 0 is the page in view.
        // Child 1 is the index text that bannerIndex reads.
        return ((ViewGroup) banner.getChildAt(0)).getChildAt(0);
    }

    /** The banner's "n / total" text (kept even while hidden). */
    static String bannerIndex(Activity a) {
        // Needs no layout, because the index text is read straight from the second child whether
        // or not it is shown.
        return ((TextView) ((ViewGroup) a.findViewById(R.id.banner_recycler)).getChildAt(1)).getText().toString();
    }

    static boolean showsPicture(ImageView v) {
        // True only for a BitmapDrawable that holds a bitmap. A placeholder of another drawable
        // type, or an empty BitmapDrawable, counts as no picture.
        return v.getDrawable() instanceof BitmapDrawable && ((BitmapDrawable) v.getDrawable()).getBitmap() != null;
    }

    static SharedPreferences prefs() {
        // The preferences file the app itself uses, named by GlobalStuffs.pref_name, so tests can
        // read what a screen stored or set a value before opening one.
        return RuntimeEnvironment.getApplication().getSharedPreferences(GlobalStuffs.pref_name, Context.MODE_PRIVATE);
    }

    /** Installs an app that views PDFs, so the screens find one to open their documents with. */
    static void pdfViewer(Activity a) {
        ComponentName viewer = new ComponentName("org.example.viewer", "org.example.viewer.PdfActivity");
        IntentFilter pdfs = IntentFilter.create(Intent.ACTION_VIEW, "application/pdf");
        // CATEGORY_DEFAULT is needed because startActivity resolves implicit intents only against
        // filters that carry that category; without it the screens would find no viewer.
        pdfs.addCategory(Intent.CATEGORY_DEFAULT);
        // addActivityIfNotPresent lets a test call this more than once on the same package
        // manager.
        shadowOf(a.getPackageManager()).addActivityIfNotPresent(viewer);
        shadowOf(a.getPackageManager()).addIntentFilterForActivity(viewer, pdfs);
    }

    /** After a tap on a missing document: waits for the download and its dialog's Open, presses it; returns the document's uri. */
    static String openDownloaded(Activity a, File doc) {
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        // The latest alert dialog must be the file-not-found dialog the tap raised; its title is
        // checked before any waiting.
        assertEquals(a.getString(R.string.file_not_found), shadowOf(d).getTitle().toString());
        // Polls until the positive button's text has become Open, which marks the end of the
        // download.
        waitFor(() -> a.getString(R.string.open).contentEquals(d.getButton(DialogInterface.BUTTON_POSITIVE).getText()));
        // The stored file must be as long as the reference copy of the same name in
        // Store.filesDir, so a cut-off download fails here.
        assertEquals(new File(Store.filesDir(), doc.getName()).length(), doc.length());
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // getNextStartedActivity takes the intent that Open started off the shadow's queue, so one
        // call matches one press.
        Intent view = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("application/pdf", view.getType());
        // The data string is the content uri handed to the viewer, which the callers compare with
        // their expected provider path.
        return view.getDataString();
    }

    /**
     * Taps a missing document's button while the server holds its download after the first bytes:
     * nothing says the download completed until the file is stored; then it opens.
     */
    static void heldDownload(Activity a, int button, File doc) throws IOException {
        // Count of one: the server handler blocks on it between the first 16 bytes and the rest of
        // the file.
        CountDownLatch release = new CountDownLatch(1);
        // Port 0 lets the system choose a free port, and the server listens on loopback only.
        HttpServer held = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        // A cached pool runs each exchange on its own thread, so a handler blocked on the latch
        // stalls only its own request.
        held.setExecutor(Executors.newCachedThreadPool());
        held.createContext("/", ex -> {
            // Any path requested is answered with the reference copy of doc, and the
            // Content-Length header announces the full size, so the client keeps waiting for the
            // remaining bytes.
            byte[] b = Files.readAllBytes(new File(Store.filesDir(), doc.getName()).toPath());
            ex.sendResponseHeaders(200, b.length);
            // Sends only the first 16 bytes and flushes them, so the client receives data and
            // starts its partial file. The document must be longer than 16 bytes.
            ex.getResponseBody().write(b, 0, 16);
            ex.getResponseBody().flush();
            // Blocks until the test releases the rest; an interrupt is turned into an IOException
            // for the server.
            try { release.await(); } catch (InterruptedException e) { throw new IOException(e); }
            ex.getResponseBody().write(b, 16, b.length - 16);
            ex.close();
        });
        held.start();
        // Saves both document URLs so finally can restore them; both are pointed at the held
        // server, so either screen's tap reaches it.
        String pop = GlobalStuffs.popdocurl, fert = GlobalStuffs.fert_docurl;
        GlobalStuffs.popdocurl = GlobalStuffs.fert_docurl = "http://127.0.0.1:" + held.getAddress().getPort() + "/";
        try {
            pdfViewer(a);
            ShadowToast.reset();
            a.findViewById(button).performClick();
            // The download writes beside the target under the name plus ".part". A length above
            // zero means the first 16 bytes have arrived.
            File part = new File(doc.getParent(), doc.getName() + ".part");
            waitFor(() -> part.length() > 0);
            waitFor(() -> true); // runs what the download has posted so far
            String completed = a.getString(R.string.downloading_completed) + "\n" + a.getString(R.string.click_again_to_open_file);
            // With the rest still held back, the latest toast must not be the completion message.
            assertNotEquals(completed, ShadowToast.getTextOfLatestToast());
            release.countDown();
            openDownloaded(a, doc);
            // Once Open has been pressed, the completion toast has been shown, after the file was
            // stored.
            assertEquals(completed, ShadowToast.getTextOfLatestToast());
        } finally {
            // Counting down again lets the handler thread finish even when an assertion failed
            // before the first release; a latch already at zero stays at zero.
            release.countDown();
            GlobalStuffs.popdocurl = pop;
            GlobalStuffs.fert_docurl = fert;
            // Stops with no delay, after both URLs are back to their saved values.
            held.stop(0);
        }
    }

    @Test
    public void pestsFilterByTypeAndPartAndOpenWithTheirPicturesOrTheNoImageBanner() {
        DiseaseListActivity list = open(signIn(), R.id.bt_diseases, DiseaseListActivity.class);
        RecyclerView rv = list.findViewById(R.id.recycler_id);
        Spinner type = list.findViewById(R.id.sp_type), part = list.findViewById(R.id.sp_part_effected);
        // Four rows before any filter is chosen.
        waitFor(() -> rv.getAdapter().getItemCount() == 4); // the farmer's crop, rice
        type.setSelection(1); // Insect pest
        waitFor(() -> rv.getAdapter().getItemCount() == 2);
        part.setSelection(1); // Leaf
        waitFor(() -> rv.getAdapter().getItemCount() == 1);
        // Type and part together leave a single row.
        assertEquals("Brown planthopper", cell(rv, 0, R.id.tvtitle));

        // Tapping the row starts the details screen, which follow returns.
        row(rv, 0).performClick();
        DiseaseDetailsActivity d = follow(list, DiseaseDetailsActivity.class);
        assertEquals("Brown planthopper", text(d, R.id.tvToolbarTitle));
        assertEquals("Nilaparvata lugens", text(d, R.id.tvsubtitle));
        assertEquals("Insect pest", text(d, R.id.tvtype));
        assertEquals("Leaf, Stem", text(d, R.id.tvpart));
        assertEquals("Keep spiders and mirid bugs; do not spray early in the season.", text(d, R.id.tvbio_control));
        // Two pictures, with the first one showing.
        assertEquals("1 / 2", bannerIndex(d));
        assertTrue(showsPicture(bannerPage(d).findViewById(R.id.image)));

        // Changing the type keeps the part spinner's choice, so both filters apply again.
        type.setSelection(3); // Bacterial disease, still on Leaf: leaf blight, which has no pictures
        waitFor(() -> rv.getAdapter().getItemCount() == 1 && "Bacterial leaf blight".equals(cell(rv, 0, R.id.tvtitle)));
        row(rv, 0).performClick();
        DiseaseDetailsActivity blight = follow(list, DiseaseDetailsActivity.class);
        assertEquals("", text(blight, R.id.tvbio_control)); // stored as the text "null"
        // With no pictures, the banner's single page shows the no_images note in place of an
        // image.
        assertEquals(blight.getString(R.string.no_images), ((TextView) bannerPage(blight).findViewById(R.id.tvNote)).getText().toString());
    }

    @Test
    public void fabCameraAsksPermissionsThenCameraAndGalleryRunToTheirResults() {
        DiseaseListActivity list = open(signIn(), R.id.bt_diseases, DiseaseListActivity.class);
        list.findViewById(R.id.fab).performClick();
        ((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // The permission request is made asynchronously, so the test waits until one has been
        // recorded.
        waitFor(() -> shadowOf(list).getLastRequestedPermission() != null);
        String[] asked = shadowOf(list).getLastRequestedPermission().requestedPermissions;
        // Storage is asked for before the camera, in this order.
        assertEquals(Arrays.asList(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA), Arrays.asList(asked));
        // Robolectric records the permission request as a started activity. Taking it off the
        // queue here means the next call returns the camera intent.
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", shadowOf(list).getNextStartedActivityForResult().intent.getAction());
        shadowOf(list.getApplication()).grantPermissions(asked);
        // Robolectric does not call back on its own, so the grant is applied to the shadow
        // application and the result is then delivered by hand with the screen's request code.
        list.onRequestPermissionsResult(DiseaseListActivity.CAMERA_PERMISSIONS_REQUEST, asked, new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        IntentForResult camera = shadowOf(list).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        // The camera result carries an 8 by 8 bitmap under the "data" extra.
        shadowOf(list).receiveResult(camera.intent, Activity.RESULT_OK,
                new Intent().putExtra("data", Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888)));

        list.findViewById(R.id.fab).performClick(); // storage is granted now: the picker opens at once
        ((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the tasks posted by the tap before the started intent is read.
        waitFor(() -> true);
        IntentForResult gallery = shadowOf(list).getNextStartedActivityForResult();
        // The started intent is a chooser that wraps the actual pick intent in EXTRA_INTENT.
        Intent pick = gallery.intent.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        assertEquals("image/*", pick.getType());
        shadowOf(list).receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/1")));
        // Handling the gallery result leaves the screen open.
        assertFalse(list.isFinishing());
    }

    @Test
    public void chemicalSpinnersCascadeFromTypeToDiseaseToActiveIngredient() {
        ChemicalActivity c = open(signIn(), R.id.bt_chemicals, ChemicalActivity.class);
        Spinner type = c.findViewById(R.id.sp_type), disease = c.findViewById(R.id.sp_diseases), ingredient = c.findViewById(R.id.sp_chemical);
        RecyclerView rv = c.findViewById(R.id.recycler);
        // "0" everywhere: every chemical, with no dosage as no disease is chosen
        waitFor(() -> rv.getAdapter() != null && rv.getAdapter().getItemCount() == 6);
        assertEquals(5, disease.getCount()); // the placeholder and rice's four
        // The first row hides its dosage view.
        assertEquals(View.GONE, row(rv, 0).findViewById(R.id.tvdosage).getVisibility());

        type.setSelection(1); // Insect pest
        // Three entries: the placeholder and two insect pests.
        waitFor(() -> disease.getCount() == 3);
        assertEquals("Brown planthopper", disease.getItemAtPosition(1));
        disease.setSelection(1);
        // Choosing a disease narrows the list to two chemicals and fills the ingredient spinner
        // with a placeholder and two ingredients.
        waitFor(() -> ingredient.getCount() == 3 && rv.getAdapter().getItemCount() == 2);
        assertEquals("Imidacloprid", ingredient.getItemAtPosition(2));
        ingredient.setSelection(2);
        waitFor(() -> rv.getAdapter().getItemCount() == 1);
        assertEquals("Confidor 17.8 SL", cell(rv, 0, R.id.tvtitle));
        assertEquals("Imidacloprid", cell(rv, 0, R.id.tvsubtitle));
        // With a disease and an ingredient chosen, the row shows that ingredient's dosage.
        assertEquals("0.3 ml/L", cell(rv, 0, R.id.tvdosage));

        type.setSelection(2); // Fungal disease: the disease and the ingredient go back to no choice
        // Two diseases (the placeholder and Blast), seven ingredients (the placeholder and six)
        // and all six chemicals again.
        waitFor(() -> disease.getCount() == 2 && ingredient.getCount() == 7 && rv.getAdapter().getItemCount() == 6);
        assertEquals("Blast", disease.getItemAtPosition(1));
    }

    @Test
    public void fertilisersShowTheVarietysNpkAndItsDocumentDownloadsAndOpens() {
        FertilizerActivity f = open(signIn(), R.id.bt_fertilisers, FertilizerActivity.class);
        RecyclerView rv = f.findViewById(R.id.recycler_view);
        // The list is already filled when open returns, so no wait is needed for it.
        assertEquals(4, rv.getAdapter().getItemCount());
        assertEquals("Urea", cell(rv, 0, R.id.tvtitle));
        // The NPK text loads after the list, so the test polls for it.
        waitFor(() -> "80:40:40".equals(text(f, R.id.tvnpk))); // Jaya, the farmer's variety
        ((Spinner) f.findViewById(R.id.tbspinner)).setSelection(1);
        // Picking position 1 reloads the NPK for that variety.
        waitFor(() -> "90:45:45".equals(text(f, R.id.tvnpk)));
        // The choice is stored as variety id "2" in the preferences.
        assertEquals("2", prefs().getString(GlobalStuffs.pref_crop_variety_id, ""));

        pdfViewer(f);
        // The document is not yet on the device, so the tap starts a download.
        f.findViewById(R.id.tvfert_doc).performClick();
        File doc = new File(GlobalStuffs.fertiliserdoc_path, "fertiliser_rice_uma.pdf");
        // The document follows the variety chosen above, not the farmer's own one.
        assertEquals("content://com.corbelbiz.ipc_vietnam.fileprovider/fertiliser/fertiliser_rice_uma.pdf", openDownloaded(f, doc));
        f.findViewById(R.id.tvfert_doc).performClick(); // now on the device: opens at once
        assertEquals("application/pdf", shadowOf(f).getNextStartedActivity().getType());
    }

    @Test
    public void inAnotherLanguageFertilisersAreTranslatedAndHaveNoDocument() {
        HomeActivity home = signIn();
        // commit writes synchronously, so the screen opened next already reads language id "1".
        prefs().edit().putString(GlobalStuffs.pref_language_id, "1").commit();
        FertilizerActivity f = open(home, R.id.bt_fertilisers, FertilizerActivity.class);
        RecyclerView rv = f.findViewById(R.id.recycler_view);
        assertEquals("Phân urê", cell(rv, 0, R.id.tvtitle));
        assertEquals("DAP", cell(rv, 1, R.id.tvtitle)); // no translation: the base name
        f.findViewById(R.id.tvfert_doc).performClick();
        assertEquals(f.getString(R.string.docs_not_available), ShadowToast.getTextOfLatestToast());
        // No file-not-found dialog is raised, so no download starts.
        assertTrue(ShadowAlertDialog.getLatestAlertDialog() == null);
    }

    @Test
    public void practicesGroupByMonthOpenWithTheirPicturesAndTheDocumentDownloadsAndOpens() {
        POPListActivity p = open(signIn(), R.id.bt_pop, POPListActivity.class);
        ExpandableListView lv = p.findViewById(R.id.expendablelistview);
        waitFor(() -> lv.getExpandableListAdapter() != null);
        ExpandableListAdapter groups = lv.getExpandableListAdapter();
        // One group per month, twelve in all.
        assertEquals(12, groups.getGroupCount()); // "Pest watch" runs all year
        // Group 5 is June, so group positions are months counted from 0.
        assertEquals("Jun", groups.getGroup(5));
        String[] june = new String[groups.getChildrenCount(5)];
        // Passing a null convertView makes the adapter build a fresh row for each child.
        for (int i = 0; i < june.length; i++) june[i] = ((TextView) groups.getChildView(5, i, false, null, lv).findViewById(R.id.tvtitle)).getText().toString();
        assertEquals(Arrays.asList("Pest watch", "Land preparation", "Nursery", "Transplanting"), Arrays.asList(june));
        // Calendar.MONTH also counts from 0, so it serves as the group position of the current
        // month.
        assertTrue(lv.isGroupExpanded(Calendar.getInstance().get(Calendar.MONTH))); // this month is open

        // Child 1 of June is Land preparation.
        groups.getChildView(5, 1, false, null, lv).performClick();
        POPDetailsActivity d = follow(p, POPDetailsActivity.class);
        assertEquals("Land preparation", text(d, R.id.tvtitle));
        assertEquals("15 May 2024 - 05 Jun 2024", text(d, R.id.tvsubtitle));
        assertTrue(text(d, R.id.tvnote).startsWith("Plough twice"));
        assertEquals("1 / 1", bannerIndex(d));
        assertTrue(showsPicture(bannerPage(d).findViewById(R.id.image)));

        pdfViewer(p);
        // The document button sits on the list screen, which is why the viewer is registered
        // there.
        p.findViewById(R.id.btdoc).performClick();
        File doc = new File(GlobalStuffs.pop_path, "pop_rice_jaya.pdf");
        assertEquals("content://com.corbelbiz.ipc_vietnam.fileprovider/pop/pop_rice_jaya.pdf", openDownloaded(p, doc));

        ((Spinner) p.findViewById(R.id.tbspinner)).setSelection(1); // Uma: one practice, no document
        // Switching the variety reloads the list, which the test waits on through the group count.
        waitFor(() -> lv.getExpandableListAdapter().getGroupCount() == 2);
        p.findViewById(R.id.btdoc).performClick();
        assertEquals(p.getString(R.string.docs_not_available), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void practiceAndFertiliserDocumentsSayCompletedOnlyOnceStored() throws IOException {
        HomeActivity home = signIn();
        POPListActivity p = open(home, R.id.bt_pop, POPListActivity.class);
        // Held download on the practice screen, with its own server and URL swap.
        heldDownload(p, R.id.btdoc, new File(GlobalStuffs.pop_path, "pop_rice_jaya.pdf"));
        FertilizerActivity f = open(home, R.id.bt_fertilisers, FertilizerActivity.class);
        // Waits for the farmer's own variety so the tap asks for its fertiliser document.
        waitFor(() -> "80:40:40".equals(text(f, R.id.tvnpk))); // Jaya
        heldDownload(f, R.id.tvfert_doc, new File(GlobalStuffs.fertiliserdoc_path, "fertiliser_rice_jaya.pdf"));
    }

    /** Picks a news title in the home's News dialog and returns the details it opens. */
    static NewsDetailsActivity news(HomeActivity home, String title) {
        home.findViewById(R.id.bt_news).performClick();
        ListView lv = ((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        int i = 0;
        while (!title.equals(lv.getAdapter().getItem(i))) i++;
        // No view is passed; position and id are both i.
        lv.performItemClick(null, i, i);
        return follow(home, NewsDetailsActivity.class);
    }

    @Test
    public void newsShowsItsZoomablePictureAndItsDocumentOrVideo() {
        HomeActivity home = signIn();
        // Each call opens the News dialog again from the home screen.
        NewsDetailsActivity n = news(home, "Monsoon advisory");
        assertEquals("Monsoon advisory", text(n, R.id.tv_heading));
        assertTrue(text(n, R.id.tv_news).startsWith("The monsoon is expected"));
        ImageView picture = n.findViewById(R.id.image_news);
        ImageView zoom = n.findViewById(R.id.zoomImageview);
        assertTrue(showsPicture(picture));
        // Tapping the picture shows it in the zoom view as well.
        picture.performClick();
        assertEquals(View.VISIBLE, zoom.getVisibility());
        assertTrue(showsPicture(zoom));
        // The first back press only hides the zoom view, and the screen stays open.
        n.onBackPressed(); // back closes the zoom first
        assertEquals(View.GONE, zoom.getVisibility());
        assertFalse(n.isFinishing());

        pdfViewer(n);
        n.findViewById(R.id.img_download_pdf).performClick();
        File doc = new File(GlobalStuffs.news_path, "news_monsoon_advisory.pdf");
        assertEquals("content://com.corbelbiz.ipc_vietnam.fileprovider/news/news_monsoon_advisory.pdf", openDownloaded(n, doc));

        NewsDetailsActivity video = news(home, "New rice variety released");
        // A video item hides the picture.
        assertEquals(View.GONE, video.findViewById(R.id.image_news).getVisibility());
        video.findViewById(R.id.img_download_pdf).performClick();
        // The same button opens the video link with a view intent rather than a download.
        Intent watch = shadowOf(video).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, watch.getAction());
        assertEquals("https://www.example.org/videos/new-rice-variety", watch.getDataString());

        NewsDetailsActivity plain = news(home, "Paddy procurement opens");
        // An item with neither a document nor a video hides the button.
        assertEquals(View.GONE, plain.findViewById(R.id.img_download_pdf).getVisibility());
    }

    @Test
    public void notificationsListTheUnreadThenMarkThemRead() {
        HomeActivity home = signIn();
        NotificationActivity n = open(home, R.id.bt_notifications, NotificationActivity.class);
        RecyclerView rv = n.findViewById(R.id.new_notifi);
        // The two unread notifications are listed on the first visit.
        assertEquals(2, rv.getAdapter().getItemCount());
        assertEquals("Blast alert", cell(rv, 0, R.id.tvtitle));
        assertEquals("Training on Saturday", cell(rv, 1, R.id.tvtitle));
        SQLiteDatabase db = GlobalStuffs.openReadDatabase();
        // After that visit, three rows of the notification table carry notification_read='20'.
        assertEquals(3, DatabaseUtils.queryNumEntries(db, "notification", "notification_read='20'"));
        db.close();
        NotificationActivity again = open(home, R.id.bt_notifications, NotificationActivity.class);
        // A second visit lists none.
        assertEquals(0, ((RecyclerView) again.findViewById(R.id.new_notifi)).getAdapter().getItemCount());
    }

    static void setProperty(String key, String value) {
        // System.setProperty rejects a null value, so an absent earlier value is restored by
        // clearing the key.
        if (value == null) System.clearProperty(key);
        else System.setProperty(key, value);
    }

    @Test
    public void forecastForTheDevicesLocationIsFetchedCachedAndShown() {
        HomeActivity home = signIn();
        // Grants fine location so the screen can read a location; the test that follows this one
        // runs without the grant.
        shadowOf(home.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(10.85);
        here.setLongitude(76.27);
        here.setTime(System.currentTimeMillis());
        // The simulated fix is dated now, at 10.85, 76.27.
        shadowOf((LocationManager) home.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(here);
        // The weather host is reached through the JVM's proxy, here the stub server.
        String host = System.getProperty("http.proxyHost"), port = System.getProperty("http.proxyPort");
        // Points the JVM's HTTP proxy at the stub server; the old values were saved on the line
        // above.
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(StubServer.PORT));
        try {
            WeatherActivity w = open(home, R.id.bt_weather, WeatherActivity.class);
            // The place text fills in only after the forecast arrives.
            waitFor(() -> !text(w, R.id.tvPlace).isEmpty());
            assertEquals("10.85N 76.27E, ZZ", text(w, R.id.tvPlace));
            assertEquals(GlobalStuffs.string2dtString(LocalDate.now().toString(), w), text(w, R.id.tvDate));
            // Current temperature: an optional minus sign, digits, optional decimals, then "°C".
            assertTrue(text(w, R.id.tvTemp).matches("-?\\d+(\\.\\d+)?°C"));
            assertEquals("Today", text(w, R.id.tv1date));
            // The sixth slot is five days after today, while the first is labelled Today.
            assertEquals(GlobalStuffs.string2dtString(LocalDate.now().plusDays(5).toString(), w), text(w, R.id.tv6date));
            // The daily form is "min°/ max°C" with whole degrees.
            assertTrue(text(w, R.id.tv6temp).matches("-?\\d+°/ -?\\d+°C"));

            // Cached: with no network the next visit shows the stored forecast.
            shadowOf((ConnectivityManager) home.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
            // With no active network, the screen is opened from the stored forecast.
            WeatherActivity again = open(home, R.id.bt_weather, WeatherActivity.class);
            // Stored data keeps the screen open; with neither data nor network it closes, as the
            // last test shows.
            assertFalse(again.isFinishing());
            assertEquals(text(w, R.id.tvPlace), text(again, R.id.tvPlace));
            assertEquals(text(w, R.id.tv6temp), text(again, R.id.tv6temp));
        } finally {
            // Restores both proxy properties, clearing any that were unset before.
            setProperty("http.proxyHost", host);
            setProperty("http.proxyPort", port);
        }
    }

    @Test
    public void storedDaysWithoutTemperaturesShowTheirPlaceholders() {
        HomeActivity home = signIn();
        // Opens the app's weather database read-write and inserts six days from today directly.
        SQLiteDatabase db = SQLiteDatabase.openDatabase(home.getDatabasePath(GlobalStuffs.DB_NAME_WEATHER).getPath(), null, SQLiteDatabase.OPEN_READWRITE);
        for (int i = 0; i < 6; i++) {
            ContentValues day = new ContentValues();
            day.put("weather_date", LocalDate.now().plusDays(i).toString());
            if (i != 4) { // day 5 has no temperature columns at all
                // Day index 2 stores the text "NA" for both temperatures.
                day.put("weather_min_temp", i == 2 ? "NA" : "21.6");
                day.put("weather_max_temp", i == 2 ? "NA" : "30.2");
            }
            db.insert("weather", null, day);
        }
        db.close();
        WeatherActivity w = open(home, R.id.bt_weather, WeatherActivity.class);
        // 21.6 and 30.2 are shown rounded, as 22 and 30.
        assertEquals("22°/ 30°C", text(w, R.id.tv1temp));
        // "NA" passes through as it is, with the degree signs kept.
        assertEquals("NA°/ NA°C", text(w, R.id.tv3temp));
        // The day with no temperature columns shows "-" for both values.
        assertEquals("-°/ -°C", text(w, R.id.tv5temp));
    }

    @Test
    public void weatherWithoutLocationPermissionOrNetworkSaysSo() {
        HomeActivity home = signIn();
        // This test grants no location permission.
        WeatherActivity w = open(home, R.id.bt_weather, WeatherActivity.class);
        assertEquals("Please Enable Location Permission", ShadowToast.getTextOfLatestToast());
        assertFalse(w.isFinishing());
        // No forecast is shown, and the place stays empty.
        assertEquals("", text(w, R.id.tvPlace));

        shadowOf((ConnectivityManager) home.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        // With no network and nothing stored, the screen shows its toast and finishes.
        WeatherActivity off = open(home, R.id.bt_weather, WeatherActivity.class);
        assertEquals("No DATA & No Internet Connection Please Connect to Intenet", ShadowToast.getTextOfLatestToast());
        assertTrue(off.isFinishing());
    }
}
