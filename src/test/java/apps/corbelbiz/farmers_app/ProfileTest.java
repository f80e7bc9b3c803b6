/*
 * Robolectric tests that sign a farmer in, open the profile, support and training screens from the
 * home screen's buttons, drive their views, and check toasts, stored preferences, reloaded data
 * and started intents. The PincodeGeocoder shadow is registered for the whole class, so every
 * pincode lookup in these tests goes through it instead of the platform geocoder. The small
 * helpers read and fill views by id, open the profile once its user is loaded, and lay out a
 * RecyclerView so a row's views exist to be clicked or read. One test changes a static URL in
 * GlobalStuffs and puts it back in a finally block.
 */
package apps.corbelbiz.farmers_app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.location.Address;
import android.location.Geocoder;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import apps.corbelbiz.farmers_app.adapters.SupportMyRequestAdapter;
import apps.corbelbiz.farmers_app.lib.cropview.ImageCropActivity;
import apps.corbelbiz.farmers_app.models.SupportModel;
import apps.corbelbiz.farmers_app.models.TrainingFile;
import stub.Store;

/**
 * The Config shadow applies to every test here, so a pincode resolves to a place only when it is
 * 682001.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ProfileTest.PincodeGeocoder.class)
public class ProfileTest extends AppTest {

    /**
     * Robolectric's Geocoder shadow answers only the listener form (the blocking form the profile
     * calls waits 15 s for a platform service and fails). This one places pincode 682001 only.
     */
    @Implements(Geocoder.class)
    public static class PincodeGeocoder {
        @Implementation
        protected List<Address> getFromLocationName(String name, int max) {
            List<Address> found = new ArrayList<>();
            if (name.equals("682001")) {
                // Only the sub-admin and admin areas are filled in; the profile shows them as
                // "District: Ernakulam\nState: Kerala".
                Address a = new Address(Locale.US);
                a.setSubAdminArea("Ernakulam");
                a.setAdminArea("Kerala");
                found.add(a);
            }
            return found;
        }
    }

    /**
     * The cast means id must name a TextView or a subclass such as EditText; any other view throws
     * ClassCastException.
     */
    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    static void type(Activity a, int id, String s) {
        ((EditText) a.findViewById(id)).setText(s);
    }

    static RegistrationActivity profile(HomeActivity home) {
        // The profile tests read p.user directly, so this helper returns only after the opened
        // activity has set it.
        RegistrationActivity p = open(home, R.id.bt_profile, RegistrationActivity.class);
        waitFor(() -> p.user != null);
        return p;
    }

    /** Lays the list out and returns row pos. */
    static View row(RecyclerView rv, int pos) {
        // Without an exact measure and layout pass, the RecyclerView binds no rows and
        // findViewHolderForAdapterPosition returns null. A height of 20000 lets every row of these
        // short lists be laid out; a position that still has no row gives a NullPointerException.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1000, 20000);
        return rv.findViewHolderForAdapterPosition(pos).itemView;
    }

    @Test
    public void profileLoadsAndSavesWithACroppedGalleryPhoto() throws Exception {
        HomeActivity home = signIn();
        RegistrationActivity p = profile(home);
        // A fresh profile shows "0 posts", and the phone field shows the signed-in user's number
        // and cannot be edited.
        assertEquals("0 posts", text(p, R.id.imguser_rank));
        assertFalse(p.findViewById(R.id.etph_no).isEnabled());
        assertEquals(p.user.getFarmer_phone(), text(p, R.id.etph_no));

        p.findViewById(R.id.imguser_cam).performClick();
        // The camera icon opens a chooser dialog, and its gallery entry starts a pick for a result
        // with request code 2002.
        ShadowDialog.getLatestDialog().findViewById(R.id.ll_gallery).performClick();
        IntentForResult pick = shadowOf(p).getNextStartedActivityForResult();
        assertEquals(2002, pick.requestCode);
        Uri picked = Uri.parse("content://media/external/images/media/7");
        // A 300 by 200 PNG is registered as the content behind the picked URI, so the profile can
        // read it through its content resolver.
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        shadowOf(p.getContentResolver()).registerInputStream(picked, new ByteArrayInputStream(png.toByteArray()));
        // Answering the pick with RESULT_OK and the URI makes the profile start the crop screen
        // under request code 2003.
        shadowOf(p).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(picked));
        IntentForResult crop = shadowOf(p).getNextStartedActivityForResult();
        assertEquals(2003, crop.requestCode);
        // The crop screen is built from the very intent the profile sent. Pressing crop finishes
        // it, and only its result code is handed back, with no data intent.
        ImageCropActivity cropper = Robolectric.buildActivity(ImageCropActivity.class, crop.intent).setup().get();
        cropper.findViewById(R.id.btcrop).performClick();
        assertTrue(cropper.isFinishing());
        shadowOf(p).receiveResult(crop.intent, shadowOf(cropper).getResultCode(), null);

        type(p, R.id.etname, "Ravi Kumar");
        type(p, R.id.etaddress, "Green House, Market Road");
        type(p, R.id.etpincode, "682001");
        p.findViewById(R.id.btregister).performClick();
        // The location line is checked right after the click, before the save completes, so it
        // must be filled as part of handling the press.
        assertEquals("District: Ernakulam\nState: Kerala", text(p, R.id.tvlocation));
        waitFor(p::isFinishing);
        assertEquals(p.getString(R.string.success), ShadowToast.getTextOfLatestToast());
        // A finished save closes the screen, shows the success toast and sets the profile-status
        // flag in the shared preferences.
        assertTrue(p.getSharedPreferences(GlobalStuffs.pref_name, Context.MODE_PRIVATE).getBoolean(GlobalStuffs.pref_login_profile_status, false));

        // Opening the profile again reloads it from the server. The photo fetched from the stored
        // URL is 200 by 200, so the 300 by 200 source came back as a square crop.
        RegistrationActivity again = profile(home);
        assertEquals("Ravi Kumar", text(again, R.id.etname));
        assertEquals("Green House, Market Road", text(again, R.id.etaddress));
        assertEquals("District: Ernakulam\nState: Kerala", text(again, R.id.tvlocation));
        Bitmap photo = BitmapFactory.decodeStream(new URL(again.user.getFarmer_image()).openStream());
        assertEquals(200, photo.getWidth());
        assertEquals(200, photo.getHeight());
    }

    /**
     * Fills all three fields, presses register, and expects the given message as the latest toast
     * with the screen still open.
     */
    static void refused(RegistrationActivity p, String name, String address, String pincode, int msg) {
        type(p, R.id.etname, name);
        type(p, R.id.etaddress, address);
        type(p, R.id.etpincode, pincode);
        p.findViewById(R.id.btregister).performClick();
        assertEquals(p.getString(msg), ShadowToast.getTextOfLatestToast());
        assertFalse(p.isFinishing());
    }

    @Test
    public void profileRefusesEmptyFieldsInOrderAndSavesAPincodeTheGeocoderCannotPlace() {
        HomeActivity home = signIn();
        RegistrationActivity p = profile(home);
        // The calls show the checking order: name first, then address, then pincode. A pincode of
        // one space is refused just like an empty one.
        refused(p, "", "", "", R.string.please_enter_name);
        refused(p, "Asha", "", "", R.string.please_enter_your_address);
        refused(p, "Asha", "Lake View", " ", R.string.please_enter_zipcode);

        // Focusing the pincode and then moving focus away triggers the lookup, which fills the
        // state field from the shadow's Kerala answer.
        type(p, R.id.etpincode, "682001");
        p.findViewById(R.id.etpincode).requestFocus();
        p.findViewById(R.id.etname).requestFocus();
        assertEquals("Kerala", text(p, R.id.etstate));
        // A pincode the geocoder cannot place clears the state and hides the location line, yet
        // the save still goes through and the screen finishes.
        type(p, R.id.etpincode, "000000");
        p.findViewById(R.id.btregister).performClick();
        assertEquals("", text(p, R.id.etstate));
        assertFalse(p.findViewById(R.id.tvlocation).isShown());
        waitFor(p::isFinishing);

        RegistrationActivity again = profile(home);
        assertEquals("000000", text(again, R.id.etpincode));
        // The unplaced pincode is stored as typed, with a null district.
        assertNull(again.user.getFarmer_district());
        assertFalse(again.findViewById(R.id.tvlocation).isShown());
    }

    @Test
    public void profileSaveTheServerAnswersWith404ShowsAnErrorTheUserCanClose() {
        RegistrationActivity p = profile(signIn());
        String url = GlobalStuffs.profileUpdateurl;
        // Changing the static URL affects every later use in this JVM, which is why it is restored
        // in finally even when an assertion fails.
        GlobalStuffs.profileUpdateurl = url + "Gone"; // a route the server lacks: it answers 404
        try {
            type(p, R.id.etname, "Asha");
            type(p, R.id.etaddress, "Lake View");
            type(p, R.id.etpincode, "000000");
            p.findViewById(R.id.btregister).performClick();
            Dialog loading = ShadowDialog.getLatestDialog();
            // The loading dialog itself becomes cancelable and shows the error string as its
            // message. The screen stays open, so the typed data is not lost.
            waitFor(() -> shadowOf(loading).isCancelable());
            assertEquals(p.getString(R.string.error), ((TextView) loading.findViewById(android.R.id.message)).getText().toString());
            assertFalse(p.isFinishing());
        } finally {
            GlobalStuffs.profileUpdateurl = url;
        }
    }

    @Test
    public void supportListShowsTheFarmersRequestsNewestFirstWithTheReply() throws Exception {
        // Farmer 1, whose requests the seed DB holds, signs in with the stub's fixed phone.
        SupportActivity s = open(signIn("9800000001"), R.id.bt_support, SupportActivity.class);
        RecyclerView rv = s.findViewById(R.id.recycler_my_request);
        // The seed data holds two requests for this farmer. The newest one is at position 0 and
        // has no answer yet; the older one carries the reply.
        assertEquals(2, rv.getAdapter().getItemCount());
        View newest = row(rv, 0), older = row(rv, 1);
        assertEquals("When should I give the second dose of urea?", ((TextView) newest.findViewById(R.id.tv_question)).getText().toString());
        assertEquals("", ((TextView) newest.findViewById(R.id.tv_answer)).getText().toString());
        assertTrue(((TextView) older.findViewById(R.id.tv_answer)).getText().toString().startsWith("It looks like bacterial leaf blight."));
        // Neither the list's nor the replies' database handle stays open.
        Object list = s.getSupportFragmentManager().findFragmentById(R.id.support_container);
        // Reflection reads the private mDatabase fields of the list fragment and of the adapter,
        // so renaming either field breaks this check.
        assertFalse(((SQLiteDatabase) ReflectionHelpers.getField(list, "mDatabase")).isOpen());
        assertFalse(((SQLiteDatabase) ReflectionHelpers.getField(rv.getAdapter(), "mDatabase")).isOpen());

        // A row that showed no picture, bound again to a request with one, shows it.
        try (FileOutputStream out = new FileOutputStream(new File(GlobalStuffs.supportfile, "leaf.png"))) {
            Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        ArrayList<SupportModel> requests = new ArrayList<>();
        // Two requests share an id; the first has no picture name (null) and the second names
        // leaf.png.
        for (String pic : new String[]{null, "leaf.png"}) {
            SupportModel m = new SupportModel();
            m.setSupport_id("1");
            m.setSupport_pic_name(pic);
            requests.add(m);
        }
        SupportMyRequestAdapter adapter = new SupportMyRequestAdapter(requests);
        SupportMyRequestAdapter.MyRequestViewHolder holder = adapter.onCreateViewHolder(rv, 0);
        // Binding the same holder first to a request without a picture and then to one with a
        // picture checks that the second bind makes img_plant visible again instead of keeping the
        // state left by the first.
        adapter.onBindViewHolder(holder, 0);
        adapter.onBindViewHolder(holder, 1);
        assertEquals(View.VISIBLE, holder.itemView.findViewById(R.id.img_plant).getVisibility());
    }

    @Test
    public void trainingPdfDownloadsOpensInAViewerAndDeletes() throws Exception {
        TrainingActivity t = open(signIn(), R.id.bt_training, TrainingActivity.class);
        RecyclerView rv = t.findViewById(R.id.recycler_training);
        // There are three seeded training items, and the rice guide is at position 0.
        assertEquals(3, rv.getAdapter().getItemCount());
        assertEquals("Rice cultivation guide", ((TextView) row(rv, 0).findViewById(R.id.tvname)).getText().toString());

        row(rv, 0).findViewById(R.id.tvdownload).performClick();
        // The round progress bar appears as soon as the download is tapped, before any data
        // arrives.
        assertTrue(row(rv, 0).findViewById(R.id.roundProgressBar).isShown());
        File pdf = new File(GlobalStuffs.training_path, "training_rice_guide.pdf");
        // The test waits for both the file and an empty downloadMap, then compares the file's
        // length with the same-named file under Store.filesDir(), so a partly written download
        // fails.
        waitFor(() -> pdf.exists() && GlobalStuffs.downloadMap.isEmpty());
        assertEquals(new File(Store.filesDir(), pdf.getName()).length(), pdf.length());
        assertTrue(row(rv, 0).findViewById(R.id.tv_delete).isShown());

        // Adds a viewer activity with an ACTION_VIEW filter for application/pdf, so that tapping
        // the item finds an activity that can open the PDF.
        ComponentName viewer = new ComponentName("org.example.viewer", "org.example.viewer.PdfActivity");
        IntentFilter pdfs = new IntentFilter(Intent.ACTION_VIEW);
        pdfs.addCategory(Intent.CATEGORY_DEFAULT);
        pdfs.addDataType("application/pdf");
        shadowOf(t.getPackageManager()).addActivityIfNotPresent(viewer);
        shadowOf(t.getPackageManager()).addIntentFilterForActivity(viewer, pdfs);
        row(rv, 0).findViewById(R.id.tvwatchvideo).performClick();
        Intent open = shadowOf(t).getNextStartedActivity();
        assertEquals("application/pdf", open.getType());
        // The PDF is shared through the app's FileProvider under its training path, not as a file
        // URI.
        assertEquals("content://com.corbelbiz.ipc_vietnam.fileprovider/training/training_rice_guide.pdf", open.getData().toString());

        row(rv, 0).findViewById(R.id.tv_delete).performClick();
        // Deleting removes the file from disk, and the row shows its download button again.
        assertFalse(pdf.exists());
        assertTrue(row(rv, 0).findViewById(R.id.tvdownload).isShown());
    }

    @Test
    public void trainingItemsWithoutAFileNameSayTheyCannotBeOpened() {
        TrainingActivity t = open(signIn(), R.id.bt_training, TrainingActivity.class);
        RecyclerView rv = t.findViewById(R.id.recycler_training);
        // The two appended items, with types 20 and 30 and ids 110 and 120, have no file name and
        // land at positions 3 and 4 after the three seeded ones.
        for (int type : new int[]{20, 30}) {
            TrainingFile f = new TrainingFile();
            f.setTraining_file_id(90 + type);
            f.setTraining_file_type(type);
            t.trainingFiles.add(f);
        }
        rv.getAdapter().notifyDataSetChanged();
        View video = row(rv, 3), link = row(rv, 4);
        for (View tap : new View[]{video.findViewById(R.id.thumb), video.findViewById(R.id.tv_stream), video.findViewById(R.id.tvwatchvideo), link.findViewById(R.id.thumb)}) {
            // The toast history is reset before each tap, so a toast left over from an earlier tap
            // cannot satisfy the check.
            ShadowToast.reset();
            tap.performClick();
            assertEquals(t.getString(R.string.cant_open_file), ShadowToast.getTextOfLatestToast());
        }
    }
}
