/*
 * Sends the user from the home grid to each feature screen, but only when a sign-in token is
 * stored; onCreate checks the shared preferences first and otherwise replaces itself with the
 * login screen. Button taps reach onClick, which maps each button id to a screen and starts it
 * through open. News is the one exception: pickNews reads the news rows whose stage is '10' from
 * the local database and lets the user pick a title in a dialog. The chosen id reaches
 * NewsDetailsActivity through the static GlobalStuffs.news_id, so it is set before that screen
 * starts.
 */
package apps.corbelbiz.farmers_app;

import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import java.util.ArrayList;

import apps.corbelbiz.farmers_app.community.PostActivity;

/**
 * The launcher: opens each top-level screen. Without a stored token it sends the user to sign in
 * first.
 */
public class HomeActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // An empty default stands for "not signed in". The finish and return stop the home layout
        // from being inflated behind the login screen, and keep back from returning here.
        if (getSharedPreferences(GlobalStuffs.pref_name, MODE_PRIVATE).getString(GlobalStuffs.pref_token, "").isEmpty()) {
            startActivity(new Intent(this, LoginOTPActivity.class));
            finish();
            return;
        }
        setContentView(R.layout.activity_home);
        ((TextView) findViewById(R.id.tvToolbarTitle)).setText(R.string.app_name);
        findViewById(R.id.ivleftIcon).setVisibility(View.GONE);
    }

    /**
     * This method is not registered as a listener here; its public (View) signature is the one an
     * android:onClick layout attribute needs. An id that matches no case does nothing.
     */
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bt_profile: open(RegistrationActivity.class); break;
            case R.id.bt_diary: open(DairyActivity.class); break;
            case R.id.bt_diseases: open(DiseaseListActivity.class); break;
            case R.id.bt_chemicals: open(ChemicalActivity.class); break;
            case R.id.bt_fertilisers: open(FertilizerActivity.class); break;
            case R.id.bt_pop: open(POPListActivity.class); break;
            case R.id.bt_news: pickNews(); break;
            case R.id.bt_notifications: open(NotificationActivity.class); break;
            case R.id.bt_weather: open(WeatherActivity.class); break;
            case R.id.bt_buy_sell: open(BuySellActivity.class); break;
            case R.id.bt_my_offers: open(MyOfferActivity.class); break;
            case R.id.bt_community: open(PostActivity.class); break;
            case R.id.bt_support: open(SupportActivity.class); break;
            case R.id.bt_training: open(TrainingActivity.class); break;
        }
    }

    private void open(Class<?> screen) {
        startActivity(new Intent(this, screen));
    }

    /** Lists the news titles; the one picked opens in NewsDetailsActivity. */
    private void pickNews() {
        // ids and titles are filled in step, so the dialog's "which" index picks the matching id;
        // picking the second title reads ids.get(1). DESC puts the highest news_id first.
        final ArrayList<Integer> ids = new ArrayList<>();
        ArrayList<String> titles = new ArrayList<>();
        SQLiteDatabase db = GlobalStuffs.openReadDatabase();
        Cursor cursor = db.rawQuery("SELECT news_id, news_title FROM news WHERE news_stage='10' ORDER BY news_id DESC", null);
        while (cursor.moveToNext()) {
            ids.add(cursor.getInt(0));
            titles.add(cursor.getString(1));
        }
        cursor.close();
        // The cursor and database are closed before the dialog shows; the click lambda only reads
        // the in-memory lists.
        db.close();
        // With no matching rows a toast is shown instead of an empty dialog.
        if (ids.isEmpty()) {
            Toast.makeText(this, R.string.no_news, Toast.LENGTH_SHORT).show();
            return;
        }
        new AlertDialog.Builder(this).setTitle(R.string.home_news)
                .setItems(titles.toArray(new String[0]), (d, which) -> {
                    GlobalStuffs.news_id = ids.get(which);
                    open(NewsDetailsActivity.class);
                }).show();
    }
}
