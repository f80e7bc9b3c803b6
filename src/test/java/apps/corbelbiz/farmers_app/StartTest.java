/*
 * Robolectric tests of signing in and of what follows: the stored token and farmer id, the toast
 * for a wrong code, the return to sign-in when the server does not know the token, and the
 * irrigation diary's title and tabs.
 */
package apps.corbelbiz.farmers_app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.widget.EditText;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import com.google.android.material.tabs.TabLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class StartTest extends AppTest {

    @Test
    public void signingInStoresTheLoginAndReachesHome() {
        HomeActivity home = signIn();
        SharedPreferences pref = RuntimeEnvironment.getApplication().getSharedPreferences(GlobalStuffs.pref_name, Context.MODE_PRIVATE);
        // Both the token and the farmer id must be stored as non-empty strings after a sign-in.
        assertFalse(pref.getString(GlobalStuffs.pref_token, "").isEmpty());
        assertFalse(pref.getString(GlobalStuffs.pref_farmer_id, "").isEmpty());
        assertTrue(home.findViewById(R.id.bt_diary).isShown());
    }

    @Test
    public void wrongOtpShowsTheServersMessageAndStays() {
        LoginOTPActivity login = Robolectric.buildActivity(LoginOTPActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.etphone)).setText("9811111111");
        login.findViewById(R.id.btgetotp).performClick();
        waitFor(() -> login.findViewById(R.id.llotp).isShown());
        ((EditText) login.findViewById(R.id.etotp)).setText("x" + otp());
        login.findViewById(R.id.btverify).performClick();
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("Wrong OTP", ShadowToast.getTextOfLatestToast());
        assertFalse(login.isFinishing());
    }

    @Test
    public void unknownTokenClearsTheLoginAndReturnsToSignIn() {
        HomeActivity home = signIn();
        SharedPreferences pref = RuntimeEnvironment.getApplication().getSharedPreferences(GlobalStuffs.pref_name, Context.MODE_PRIVATE);
        // commit writes the unknown token at once, so the buy/sell screen opened next sends it.
        pref.edit().putString(GlobalStuffs.pref_token, "expired").commit();
        BuySellActivity buySell = open(home, R.id.bt_buy_sell, BuySellActivity.class);
        waitFor(buySell::isFinishing);
        // The server's rejection finishes the screen, starts LoginOTPActivity and clears the
        // stored token.
        assertEquals(LoginOTPActivity.class.getName(), shadowOf(buySell).getNextStartedActivity().getComponent().getClassName());
        assertEquals("", pref.getString(GlobalStuffs.pref_token, ""));
    }

    @Test
    public void irrigationDiaryShowsItsTitleAndTwoTabs() {
        signIn();
        // The diary reads this static value when it is built, so the value must be set first; with
        // 104 it shows the irrigation title and two tabs.
        GlobalStuffs.TAB_TYPE_VC = 104;
        DiaryApplicationActivity diary = Robolectric.buildActivity(DiaryApplicationActivity.class).setup().get();
        assertEquals(diary.getString(R.string.irrigation_application), ((TextView) diary.findViewById(R.id.tvToolbarTitle)).getText().toString());
        TabLayout tabs = diary.findViewById(R.id.tabs);
        assertEquals(2, tabs.getTabCount());
        assertEquals(diary.getString(R.string.addIrrigationApplication), tabs.getTabAt(0).getText().toString());
    }
}
