/*
 * Robolectric tests of buying and selling: filtering and sorting the trader's offer list, sending
 * counter prices and finding them in the history by date, and a farmer adding a plot, then saving
 * offers and seeing them listed. The helpers lay out RecyclerViews to read row texts, reach a
 * ViewPager tab's fragment through its adapter, wait for the six seeded offers, and drive a
 * multi-selection spinner's dialog.
 */
package apps.corbelbiz.farmers_app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;

import apps.corbelbiz.farmers_app.fragments.BuySellListFragment;
import apps.corbelbiz.farmers_app.lib.carouselview.CarouselView;

@RunWith(RobolectricTestRunner.class)
public class TradeTest extends AppTest {

    /** Lays the list out and returns the text of view id in row pos. */
    static String cell(RecyclerView rv, int pos, int id) {
        // As in ProfileTest.row, the exact 1000 by 20000 layout is what makes rows exist. A
        // position with no row throws NullPointerException.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1000, 20000);
        return ((TextView) rv.findViewHolderForAdapterPosition(pos).itemView.findViewById(id)).getText().toString();
    }

    /** The counter-price box of the first row. */
    static EditText counterBox(RecyclerView rv) {
        // The result is thrown away; the call only forces the layout, so row 0's holder exists.
        cell(rv, 0, R.id.tv_product);
        return rv.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.et_counter);
    }

    /** The fragment on tab i of the screen's ViewPager. */
    static Fragment page(Activity screen, int i) {
        ViewPager vp = screen.findViewById(R.id.viewpager);
        // The tests call getView() on the result, so this depends on getItem returning the
        // fragment that is on screen, already created, rather than a new, unattached one.
        return ((ViewPagerAdapter) vp.getAdapter()).getItem(i);
    }

    static RecyclerView offers(BuySellActivity a) {
        RecyclerView rv = ((BuySellListFragment) page(a, 0)).getView().findViewById(R.id.recycler);
        // The seed data gives six offers; the tests start only once all of them are bound.
        waitFor(() -> rv.getAdapter().getItemCount() == 6);
        return rv;
    }

    /** Picks item i in a MultiSelectionSpinner's check-box dialog and presses OK. */
    static void pick(AlertDialog filter, int spinner, int i) {
        // The spinner opens its own check-box AlertDialog, which becomes the latest one. The item
        // is clicked by list index, and the test continues once OK has closed the dialog.
        filter.findViewById(spinner).performClick();
        AlertDialog d = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        ListView lv = d.getListView();
        shadowOf(lv).performItemClick(i);
        d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(() -> !d.isShowing());
    }

    @Test
    public void traderFiltersByProvinceAndSortsByPrice() {
        BuySellActivity a = open(signIn(), R.id.bt_buy_sell, BuySellActivity.class);
        RecyclerView rv = offers(a);
        CarouselView ads = a.findViewById(R.id.carouselView);
        assertEquals(View.VISIBLE, ads.getVisibility());
        assertEquals(new DBHelper(a).getAds("buy_sell", -1).size(), ((ViewPager) ads.getChildAt(0)).getAdapter().getCount());

        a.findViewById(R.id.tvfilter).performClick();
        AlertDialog filter = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        // Index 2 is Kerala, and applying that filter narrows the six offers to five.
        pick(filter, R.id.spinner_provinence, 2); // All, Karnataka, Kerala
        filter.findViewById(R.id.bt_apply).performClick();
        waitFor(() -> rv.getAdapter().getItemCount() == 5);
        a.findViewById(R.id.tvsort).performClick();
        PopupWindow sort = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        // The first price option sorts from low to high: Rs 18 comes first and Rs 2500 last. The
        // trailing space stops "Rs 18" from matching a price such as Rs 180.
        sort.getContentView().findViewById(R.id.price_rb1).performClick();
        waitFor(() -> cell(rv, 0, R.id.tv_price).startsWith("Price: Rs 18 "));
        assertEquals(5, rv.getAdapter().getItemCount());
        assertTrue(cell(rv, 4, R.id.tv_price).startsWith("Price: Rs 2500 "));

        filter.show();
        // Reset brings back all six offers, while the price sort set earlier still holds, so Rs 18
        // stays first.
        filter.findViewById(R.id.bt_reset).performClick();
        waitFor(() -> rv.getAdapter().getItemCount() == 6);
        assertTrue(cell(rv, 0, R.id.tv_price).startsWith("Price: Rs 18 "));
    }

    @Test
    public void counterPriceSentIsListedUnderItsDate() {
        BuySellActivity a = open(signIn(), R.id.bt_buy_sell, BuySellActivity.class);
        RecyclerView rv = offers(a);
        BuySellListFragment f = (BuySellListFragment) page(a, 0);
        String product = cell(rv, 0, R.id.tv_product);
        // Pending entries block sorting and filtering until cleared or sent.
        counterBox(rv).setText("21");
        a.findViewById(R.id.tvsort).performClick();
        AlertDialog alert = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(a.getString(R.string.counter_prices_not_sent), shadowOf(alert).getTitle().toString());
        alert.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(() -> f.getEntereddata().isEmpty());
        a.findViewById(R.id.tvfilter).performClick();
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.bt_apply) != null); // the filter opens

        counterBox(rv).setText("21");
        // Sending shows a toast and empties the pending entries.
        f.getView().findViewById(R.id.bt_send).performClick();
        waitFor(() -> "Counter prices sent".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(0, f.getEntereddata().size());

        ((ViewPager) a.findViewById(R.id.viewpager)).setCurrentItem(1);
        // On the history tab the sort and filter bar is hidden, though it keeps its space.
        assertEquals(View.INVISIBLE, a.findViewById(R.id.llmenu).getVisibility());
        RecyclerView dates = page(a, 1).getView().findViewById(R.id.recycler);
        // The history tab lists one entry, for today's date, formatted the way the app formats
        // dates.
        waitFor(() -> dates.getAdapter().getItemCount() == 1);
        String day = GlobalStuffs.string2dtString(LocalDate.now().toString(), a);
        assertEquals(day, cell(dates, 0, R.id.tv_date));
        dates.findViewHolderForAdapterPosition(0).itemView.performClick();

        // Tapping the date opens a screen titled with that day, listing the product that got the
        // counter price of Rs 21.
        BuySellHistoryActivity h = follow(a, BuySellHistoryActivity.class);
        assertEquals(day, ((TextView) h.findViewById(R.id.tvToolbarTitle)).getText().toString());
        RecyclerView hr = h.findViewById(R.id.recycler);
        waitFor(() -> hr.getAdapter().getItemCount() == 1);
        assertEquals(product, cell(hr, 0, R.id.tv_product));
        assertEquals("Counter price: Rs 21", cell(hr, 0, R.id.tv_counter));
    }

    @Test
    public void farmerAddsAPlotThenSavesAnOfferAndSeesItListed() {
        HomeActivity home = signIn();
        MyOfferActivity first = open(home, R.id.bt_my_offers, MyOfferActivity.class);
        // Without a plot, the offers screen asks the farmer to add one, and its positive button
        // leads to AddPlotActivity.
        AlertDialog ask = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(first.getString(R.string.please_add_plot_to_use_offer), shadowOf(ask).getMessage().toString());
        ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(() -> !ask.isShowing());
        AddPlotActivity plot = follow(first, AddPlotActivity.class);
        ((EditText) plot.findViewById(R.id.etPlotName)).setText("North field");
        ((EditText) plot.findViewById(R.id.etArea)).setText("2");
        plot.findViewById(R.id.btSave).performClick();
        // Saving a plot with a name and area finishes that screen straight away.
        assertTrue(plot.isFinishing());

        MyOfferActivity form = open(home, R.id.bt_my_offers, MyOfferActivity.class);
        View v = page(form, 0).getView();
        EditText qty = v.findViewById(R.id.etqnty);
        ((EditText) v.findViewById(R.id.etprice)).setText("2400");
        // Each quantity is paired with the message at the same index, with the price fixed at
        // 2400: empty, a lone dot, zero, then a valid 15 that saves the offer and closes the form.
        String[] quantities = {"", ".", "0", "15"};
        int[] messages = {R.string.please_enter_qnty, R.string.not_valid_qnty, R.string.qnty_or_price_less_equal_zero, R.string.offer_saved};
        for (int i = 0; i < quantities.length; i++) {
            qty.setText(quantities[i]);
            v.findViewById(R.id.bt_submit).performClick();
            assertEquals(form.getString(messages[i]), ShadowToast.getTextOfLatestToast());
        }
        assertTrue(form.isFinishing());

        MyOfferActivity list = open(home, R.id.bt_my_offers, MyOfferActivity.class);
        ((ViewPager) list.findViewById(R.id.viewpager)).setCurrentItem(1);
        RecyclerView rv = page(list, 1).getView().findViewById(R.id.recycler);
        // The list tab shows the one saved offer, with the form's first product and grade and the
        // quantity in kg.
        assertEquals(1, rv.getAdapter().getItemCount());
        assertEquals("Paddy - Grade A", cell(rv, 0, R.id.tv_product));
        assertEquals("Quantity: 15 kg", cell(rv, 0, R.id.tv_qty));
    }

    @Test
    public void offerForAProductWithoutGradesSavesNoGrade() {
        HomeActivity home = signIn();
        // A stored plot id lets the offer form open directly, without the add-plot prompt.
        home.getSharedPreferences(GlobalStuffs.pref_name, Context.MODE_PRIVATE).edit().putString(GlobalStuffs.pref_plot_id, "1").commit();
        SQLiteDatabase db = GlobalStuffs.openWriteDatabase();
        // Changes the stage of every grade row of product 2, after which the form lists no grades
        // for that product.
        db.execSQL("UPDATE crop_product_grade SET crop_product_grade_stage='20' WHERE crop_product_grade_crop_product_id=2");
        db.close();
        MyOfferActivity form = open(home, R.id.bt_my_offers, MyOfferActivity.class);
        View v = page(form, 0).getView();
        Spinner grade = v.findViewById(R.id.sp_grade);
        // Paddy, the first product, still has its two grades. Selecting the second product empties
        // the grade spinner.
        waitFor(() -> grade.getAdapter() != null && grade.getAdapter().getCount() == 2); // Paddy: Grade A, Grade B
        ((Spinner) v.findViewById(R.id.sp_item)).setSelection(1); // Rice bran, now without grades
        waitFor(() -> grade.getAdapter().getCount() == 0);
        ((EditText) v.findViewById(R.id.etqnty)).setText("3");
        ((EditText) v.findViewById(R.id.etprice)).setText("40");
        v.findViewById(R.id.bt_submit).performClick();
        assertEquals(form.getString(R.string.offer_saved), ShadowToast.getTextOfLatestToast());
        db = GlobalStuffs.openReadDatabase();
        Cursor c = db.rawQuery("SELECT offer_crop_product_id, offer_crop_product_grade_id FROM offer", null);
        assertTrue(c.moveToFirst());
        assertEquals("2", c.getString(0));
        // With no grade selected, the offer row stores product id "2" and an empty string, not
        // null, as the grade id.
        assertEquals("", c.getString(1));
        c.close();
        db.close();
    }
}
