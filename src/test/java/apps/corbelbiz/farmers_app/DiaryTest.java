/*
 * Tests the farm diary end to end. A fresh farmer opens the diary from home, meets the no-plot
 * dialog and adds plots through AddPlotActivity, then uses the section tiles, each of which opens
 * DiaryApplicationActivity once to add an entry and again to list it. History rows are drawn by
 * calling the list adapter's getView directly, and detail screens are built from the intent that
 * the history screen started. settled() and press() run the main looper once after clicks whose
 * effects are posted, and assertions read screen text, the stub Store, the app's preferences and
 * its local database.
 */
package apps.corbelbiz.farmers_app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import org.json.JSONObject;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.Date;

import apps.corbelbiz.farmers_app.dairy.c.ChemicalApplicationHistoryActivity;
import apps.corbelbiz.farmers_app.dairy.f.FertilizerApplicationHistoryActivity;
import apps.corbelbiz.farmers_app.dairy.i.IrrigationApplicaionHistoryActivty;
import apps.corbelbiz.farmers_app.dairy.p.CapturePhotoHistoryViewActivty;
import stub.Store;

/** The farm diary from the home screen: plots, then the five sections (add, history, view). */
@RunWith(RobolectricTestRunner.class)
public class DiaryTest extends AppTest {

    @Test
    public void noPlotDialogLeadsToAddPlotAndTheSpinnerPicksPlotsWithYieldAndArea() {
        // Keeps the controller so that pause().resume() can make the diary reload after each added
        // plot.
        ActivityController<DairyActivity> c = diary(signIn());
        DairyActivity diary = c.get();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(diary.getString(R.string.please_add_plot_to_use_diary), shadowOf(dialog).getMessage());
        // The positive button leads to the add-plot screen that addPlot() follows.
        press(DialogInterface.BUTTON_POSITIVE);
        // Variety 0 on 2 acres is expected to show 4.80 TONS and "2.0 Acre", with the area given
        // to one decimal.
        addPlot(diary, "North field", 0, "2");
        c.pause().resume();
        // The no-plot dialog must be gone once a plot exists.
        waitFor(() -> !dialog.isShowing());
        Spinner spinner = diary.findViewById(R.id.tbspinner);
        assertEquals("North field", spinner.getSelectedItem());
        assertEquals("4.80 TONS", text(diary, R.id.tvyield));
        assertEquals("2.0 Acre", text(diary, R.id.tvarea));

        // The spinner's last entry adds another plot; the newest comes first and picking it shows its figures.
        spinner.setSelection(spinner.getCount() - 1);
        // An always-true condition runs the main looper once, so the selection listener fires.
        waitFor(() -> true);
        addPlot(diary, "River plot", 1, "3");
        c.pause().resume();
        // Three entries: the two plots plus the add-plot entry at the end.
        waitFor(() -> spinner.getCount() == 3);
        spinner.setSelection(0);
        // Variety 1 on 3 acres is expected to give 6.00 TONS.
        waitFor(() -> "6.00 TONS".equals(text(diary, R.id.tvyield)));
        assertEquals("3.0 Acre", text(diary, R.id.tvarea));
        // The selected plot id is stored with the farmer id and an underscore in front, e.g.
        // starting "12_" for farmer 12.
        String plotId = prefs().getString(GlobalStuffs.pref_plot_id, "");
        assertTrue(plotId.startsWith(prefs().getString(GlobalStuffs.pref_farmer_id, "") + "_"));

        // The add-plot button asks for location; granting both fine and coarse opens one add-plot screen.
        diary.findViewById(R.id.btaddplot).performClick();
        ShadowActivity.PermissionsRequest ask = shadowOf(diary).getLastRequestedPermission();
        // Clears earlier starts so that the check below sees only what the grant causes.
        shadowOf(diary).clearNextStartedActivities();
        diary.onRequestPermissionsResult(ask.requestCode, ask.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        assertEquals(AddPlotActivity.class.getName(), shadowOf(diary).getNextStartedActivity().getComponent().getClassName());
        // Null here proves the two granted permissions start AddPlotActivity once, not once each.
        assertNull(shadowOf(diary).getNextStartedActivity());
    }

    @Test
    public void noPlotDialogCancelLeavesTheDiary() {
        DairyActivity diary = diary(signIn()).get();
        // The negative button finishes the diary at once, with no plot added.
        press(DialogInterface.BUTTON_NEGATIVE);
        assertTrue(diary.isFinishing());
    }

    @Test
    public void pesticideEntryIsSavedListedAndOpened() {
        DairyActivity diary = diaryWithPlot(signIn());
        DiaryApplicationActivity add = section(diary, R.id.llpest_app);
        // Pressing OK without a quantity only shows a toast.
        add.findViewById(R.id.btOK).performClick();
        assertEquals(add.getString(R.string.please_enter_qnty), ShadowToast.getTextOfLatestToast());
        ((EditText) add.findViewById(R.id.etQty)).setText("2");
        add.findViewById(R.id.btOK).performClick();
        assertTrue(add.isFinishing());

        DiaryApplicationActivity history = section(diary, R.id.llpest_app);
        View row = row(history);
        // No spinner was touched, so the entry is expected to use the first pesticide, pest and
        // unit offered.
        assertEquals("Confidor 17.8 SL", text(row, R.id.tvName));
        row.performClick();
        ChemicalApplicationHistoryActivity view = settled(follow(history, ChemicalApplicationHistoryActivity.class));
        assertEquals("Confidor 17.8 SL", text(view, R.id.tvPesticide));
        assertEquals("Brown planthopper", text(view, R.id.tvDisease));
        assertEquals("2", text(view, R.id.tvQty));
        assertEquals("ml", text(view, R.id.tvUnit));
    }

    @Test
    public void fertiliserEntryIsSavedListedAndOpened() {
        DairyActivity diary = diaryWithPlot(signIn());
        DiaryApplicationActivity add = section(diary, R.id.llfert_app);
        add.findViewById(R.id.btOK).performClick();
        assertEquals(add.getString(R.string.please_enter_qnty), ShadowToast.getTextOfLatestToast());
        ((EditText) add.findViewById(R.id.etQty)).setText("5");
        ((Spinner) add.findViewById(R.id.spinnerUnit)).setSelection(3);
        add.findViewById(R.id.btOK).performClick();
        assertTrue(add.isFinishing());

        DiaryApplicationActivity history = section(diary, R.id.llfert_app);
        View row = row(history);
        // The row joins the name, two spaces, the quantity, a space and the unit.
        assertEquals("Urea  5 kg", text(row, R.id.tvName));
        row.performClick();
        FertilizerApplicationHistoryActivity view = settled(follow(history, FertilizerApplicationHistoryActivity.class));
        assertEquals("Urea", text(view, R.id.tvFertilizer));
        assertEquals("5", text(view, R.id.tvQty));
        assertEquals("kg", text(view, R.id.tvUnit));
        // The view shows today's date in the display format of date2string.
        assertEquals(today(view), text(view, R.id.tvDate));
    }

    @Test
    public void fertiliserHistoryAndViewUseTheFarmersLanguage() throws Exception {
        // A farmer whose account is in language 1, for which the seed names Urea "Phân urê".
        String id = String.valueOf(Store.nextId("farmers")), phone = "97" + String.format("%08d", Integer.parseInt(id));
        // Registers the farmer in the stub before sign-in, so signIn(phone) logs into this
        // account; the phone is 97 plus the id zero-padded to 8 digits, e.g. id 42 gives
        // 9700000042, apart from signIn()'s 98 numbers.
        Store.usersById.put(id, new JSONObject().put("farmer_id", id).put("phone", phone).put("crop_id", "1")
                .put("crop_variety_id", "1").put("language_id", "1"));
        DairyActivity diary = diaryWithPlot(signIn(phone));
        DiaryApplicationActivity add = section(diary, R.id.llfert_app);
        ((EditText) add.findViewById(R.id.etQty)).setText("5");
        add.findViewById(R.id.btOK).performClick();

        DiaryApplicationActivity history = section(diary, R.id.llfert_app);
        View row = row(history);
        // No unit is picked, so the row ends in ml, and the name comes from the language-1 seed.
        assertEquals("Phân urê  5 ml", text(row, R.id.tvName));
        row.performClick();
        assertEquals("Phân urê", text(settled(follow(history, FertilizerApplicationHistoryActivity.class)), R.id.tvFertilizer));
    }

    @Test
    public void entriesSaveWithoutUnitsAndViewsOfAMissingEntryOpenEmpty() {
        DairyActivity diary = diaryWithPlot(signIn());
        SQLiteDatabase db = GlobalStuffs.openWriteDatabase();
        // Removes every unit of type '10' from the local database, so the unit spinners offer
        // nothing and saving must still work.
        db.delete("units", "units_type='10'", null);
        db.close();
        for (int tile : new int[]{R.id.llpest_app, R.id.llfert_app}) {
            DiaryApplicationActivity add = section(diary, tile);
            ((EditText) add.findViewById(R.id.etQty)).setText("2");
            add.findViewById(R.id.btOK).performClick();
            assertTrue(add.isFinishing());
        }

        // Ids that match no row of this farmer's plot.
        GlobalStuffs.setFertiliserApplicationId(-1);
        GlobalStuffs.setIrrigationId(-1);
        // Built without an intent, these views read the ids set just above and must show empty
        // text rather than fail.
        assertEquals("", text(settled(Robolectric.buildActivity(FertilizerApplicationHistoryActivity.class).setup().get()), R.id.tvFertilizer));
        assertEquals("", text(settled(Robolectric.buildActivity(IrrigationApplicaionHistoryActivty.class).setup().get()), R.id.tvDate));
    }

    @Test
    public void harvestTileAddsAHarvestThatShowsInItsHistory() {
        DairyActivity diary = diaryWithPlot(signIn());
        DiaryApplicationActivity add = section(diary, R.id.llharvest_app);
        // The tile opens the same screen under the harvest title.
        assertEquals(diary.getString(R.string.harvest_application), text(add, R.id.tvToolbarTitle));
        // A harvest saves with no input at all.
        add.findViewById(R.id.btOK).performClick();
        assertTrue(add.isFinishing());
        // Its history row is a bare TextView holding today's date.
        assertEquals(today(diary), ((TextView) row(section(diary, R.id.llharvest_app))).getText().toString());
    }

    @Test
    public void irrigationEntryIsSavedListedAndOpened() {
        DairyActivity diary = diaryWithPlot(signIn());
        DiaryApplicationActivity add = section(diary, R.id.irr_app);
        add.findViewById(R.id.btOK).performClick();
        assertTrue(add.isFinishing());

        DiaryApplicationActivity history = section(diary, R.id.irr_app);
        View row = row(history);
        assertEquals(today(diary), ((TextView) row).getText().toString());
        row.performClick();
        IrrigationApplicaionHistoryActivty view = settled(follow(history, IrrigationApplicaionHistoryActivty.class));
        // The view uses the database date format of date2DBstring, unlike the display format of
        // the list row.
        assertEquals(GlobalStuffs.date2DBstring(new Date()), text(view, R.id.tvDate));
    }

    @Test
    public void cameraPhotoIsSavedListedAndShownInTheZoomView() throws Exception {
        DairyActivity diary = diaryWithPlot(signIn());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        diary.findViewById(R.id.llcapture).performClick();
        // Built from the started intent with a kept controller, so that the screen can be
        // recreated later.
        ActivityController<DiaryApplicationActivity> addc = Robolectric.buildActivity(DiaryApplicationActivity.class,
                shadowOf(diary).getNextStartedActivity()).setup();
        DiaryApplicationActivity add = settled(addc.get());
        add.findViewById(R.id.btSave).performClick();
        // Saving with neither a title nor a picture only shows a toast.
        assertEquals(add.getString(R.string.no_data_entered), ShadowToast.getTextOfLatestToast());
        ((EditText) add.findViewById(R.id.edt_title)).setText("Young leaves");

        // The camera writes its picture to the MediaStore entry the fragment made for it.
        add.findViewById(R.id.ll_camera).performClick();
        IntentForResult camera = shadowOf(add).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        Uri out = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // Supplies PNG bytes at the output URI so that the screen can read the captured picture.
        shadowOf(add.getContentResolver()).registerInputStream(out, new ByteArrayInputStream(png()));
        // The screen is recreated (e.g. rotated) while the camera is open.
        DiaryApplicationActivity back = settled(addc.recreate().get());
        // The result goes to the recreated instance, which must still know the output URI to load
        // the photo.
        shadowOf(back).receiveResult(camera.intent, Activity.RESULT_OK, new Intent());
        waitFor(() -> back.findViewById(R.id.img).getVisibility() == View.VISIBLE);
        back.findViewById(R.id.btSave).performClick();
        assertTrue(back.isFinishing());

        DiaryApplicationActivity history = section(diary, R.id.llcapture);
        RecyclerView rv = history.findViewById(R.id.recyclerView);
        // An exact 480 by 800 layout lets the list bind its first holder without a window.
        rv.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 480, 800);
        View item = rv.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("Young leaves", text(item, R.id.tvName));
        item.performClick();
        // Rotated while the photo is shown, it stays the read-only view.
        CapturePhotoHistoryViewActivty view = settled(Robolectric.buildActivity(CapturePhotoHistoryViewActivty.class,
                shadowOf(history).getNextStartedActivity()).setup().recreate().get());
        assertEquals("Young leaves", text(view, R.id.edt_title));
        ZoomageView zoom = view.findViewById(R.id.img);
        assertTrue(zoom.isShown());
        assertNotNull(zoom.getDrawable());
        assertFalse(view.findViewById(R.id.btSave).isShown());
    }

    // ---- the way there ----

    private static ActivityController<DairyActivity> diary(HomeActivity home) {
        // Clicks the home tile and checks that the started intent targets DairyActivity before
        // building the diary with that same intent.
        home.findViewById(R.id.bt_diary).performClick();
        Intent intent = shadowOf(home).getNextStartedActivity();
        assertEquals(DairyActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(DairyActivity.class, intent).setup();
    }

    /** A new farmer's diary after adding one plot through the no-plot dialog. */
    private static DairyActivity diaryWithPlot(HomeActivity home) {
        ActivityController<DairyActivity> c = diary(home);
        press(DialogInterface.BUTTON_POSITIVE);
        addPlot(c.get(), "Home plot", 0, "1");
        // pause().resume() makes the diary load the new plot, and settled() lets the posted work
        // run.
        return settled(c.pause().resume().get());
    }

    /** Presses a button of the dialog on screen (its listener runs from the main looper). */
    private static void press(int button) {
        ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
        // One looper pass so that the dialog's posted listener runs before this returns.
        waitFor(() -> true);
    }

    private static void addPlot(Activity from, String name, int variety, String area) {
        // Follows the AddPlotActivity just started by from, fills in name, variety index and area,
        // and asserts that saving finishes it at once.
        AddPlotActivity add = follow(from, AddPlotActivity.class);
        ((EditText) add.findViewById(R.id.etPlotName)).setText(name);
        ((Spinner) add.findViewById(R.id.spinnerVariety)).setSelection(variety);
        ((EditText) add.findViewById(R.id.etArea)).setText(area);
        add.findViewById(R.id.btSave).performClick();
        assertTrue(add.isFinishing());
    }

    /** Clicks a diary tile and returns its add/history screen with both tabs' pages built. */
    private static DiaryApplicationActivity section(DairyActivity diary, int tile) {
        diary.findViewById(tile).performClick();
        return settled(follow(diary, DiaryApplicationActivity.class));
    }

    private static <T extends Activity> T settled(T activity) {
        // waitFor with an always-true condition idles the main looper once, running work the
        // activity posted, before the activity is returned.
        waitFor(() -> true);
        return activity;
    }

    /** The first history row, as the section's own adaptor draws it. */
    private static View row(Activity history) {
        ListView list = history.findViewById(R.id.list);
        // Requires exactly one entry, since each test adds a single one to the section.
        assertEquals(1, list.getAdapter().getCount());
        // A null convertView makes the adapter inflate and bind a fresh row without laying out the
        // ListView.
        return list.getAdapter().getView(0, null, list);
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    private static String today(Context context) {
        // Today's date in the display format that history rows use.
        return GlobalStuffs.date2string(new Date(), context);
    }

    private static android.content.SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences(GlobalStuffs.pref_name, Context.MODE_PRIVATE);
    }

    private static byte[] png() {
        // A 40 by 30 solid green bitmap compressed to PNG, used as the camera's output.
        Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.GREEN);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }
}
