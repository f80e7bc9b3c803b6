package apps.corbelbiz.farmers_app;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.Uri;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;

import androidx.appcompat.app.AlertDialog;

import com.squareup.picasso.Picasso;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import apps.corbelbiz.farmers_app.models.PhotoCaptures;

/**
 * App-wide settings and shared state: preference keys, server URLs, local folders, the
 * selections screens pass to each other, and small helpers for dates, files, the local DB and
 * dialogs.
 */
public class GlobalStuffs {

    // Preferences (file pref_name) holding the signed-in farmer and the current selections.
    public static final String pref_name = "farmers_app_pref";
    public static final String pref_token = "token";
    public static final String pref_farmer_id = "farmer_id";
    public static final String pref_login_type = "login_type";
    public static final String pref_login_phone = "login_phone";
    public static final String pref_login_email = "login_email";
    public static final String pref_login_profile_status = "login_profile_status";
    public static final String pref_crop_id = "crop_id";
    public static final String pref_crop_variety_id = "crop_variety_id";
    public static final String pref_language_id = "language_id";
    public static final String pref_plot_id = "plot_id";

    // Login types: 10 phone (OTP), 20 email, 30 guest.
    public static final String LOGIN_TYPE_GUEST = "30";

    /** The server's msg for a token it does not know. */
    public static final String invalid_token = "Invalid Token";

    // Server. Every URL is the base URL plus the field's own name.
    public static String BASE_URL = System.getProperty("farmers.base_url", "http://127.0.0.1:8089/");
    public static String sendotpurl = BASE_URL + "sendotpurl";
    public static String verifyotpurl = BASE_URL + "verifyotpurl";
    public static String profileurl = BASE_URL + "profileurl";
    public static String profileUpdateurl = BASE_URL + "profileUpdateurl";
    public static String stateurl = BASE_URL + "stateurl";
    public static String districturl = BASE_URL + "districturl";
    public static String villageurl = BASE_URL + "villageurl";
    public static String productGradeurl = BASE_URL + "productGradeurl";
    public static String traderbuyselldatesdataurl = BASE_URL + "traderbuyselldatesdataurl";
    public static String traderbuysellurl = BASE_URL + "traderbuysellurl";
    public static String tradercounterofferurl = BASE_URL + "tradercounterofferurl";
    public static String traderbuyselldatesurl = BASE_URL + "traderbuyselldatesurl";
    public static String getCrash_report = BASE_URL + "getCrash_report";
    // Prefixes for a file name: documents, pictures and training files.
    public static String fert_docurl = BASE_URL + "files/";
    public static String newsdocurl = BASE_URL + "files/";
    public static String popdocurl = BASE_URL + "files/";
    public static String picurl = BASE_URL + "files/";
    public static String trainingurl = BASE_URL + "files/";

    // Local files, under the app's files dir; set by AppController.onCreate.
    public static String dbPath;
    public static final String DB_NAME_WEATHER = "weather.db";
    public static String image_path;
    public static String fertiliserdoc_path;
    public static String news_path;
    public static String pop_path;
    public static String training_path;
    public static File supportfile;

    // State passed between screens.
    public static int TAB_TYPE_VC;
    public static boolean addedPlots;
    public static PhotoCaptures modelPhotoCapture;
    public static int news_id;
    public static String buyselldate;
    public static String CROP_VARIETY_ID;
    public static byte[] CROPPED_BITMAP_BYTE_ARRAY;
    /** Training downloads in progress: file id -> progress text. */
    public static final Map<Integer, String> downloadMap = new ConcurrentHashMap<>();

    private static String chemicalApplicationId;
    private static int fertiliserApplicationId;
    private static int irrigationId;

    public static String getChemicalApplicationId() {
        return chemicalApplicationId;
    }

    public static void setChemicalApplicationId(String id) {
        chemicalApplicationId = id;
    }

    public static int getFertiliserApplicationId() {
        return fertiliserApplicationId;
    }

    public static void setFertiliserApplicationId(int id) {
        fertiliserApplicationId = id;
    }

    public static int getIrrigationId() {
        return irrigationId;
    }

    public static void setIrrigationId(int id) {
        irrigationId = id;
    }

    // ---- local database ----

    public static SQLiteDatabase openReadDatabase() {
        return SQLiteDatabase.openDatabase(dbPath, null, SQLiteDatabase.OPEN_READONLY);
    }

    public static SQLiteDatabase openWriteDatabase() {
        return SQLiteDatabase.openDatabase(dbPath, null, SQLiteDatabase.OPEN_READWRITE);
    }

    // ---- dates: the DB and the server use "yyyy-MM-dd"; screens show "dd MMM yyyy" ----

    public static String date2DBstring(Date date) {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(date);
    }

    public static String date2string(Date date, Context context) {
        if (date == null) return "";
        return new SimpleDateFormat("dd MMM yyyy", context.getResources().getConfiguration().locale).format(date);
    }

    public static String date2stringSupport(Date date, Context context) {
        return date2string(date, context);
    }

    /** A "yyyy-MM-dd" text as shown on screens; text that is not such a date comes back as is. */
    public static String string2dtString(String dbDate, Context context) {
        if (dbDate == null) return "";
        try {
            return date2string(new SimpleDateFormat("yyyy-MM-dd", Locale.US).parse(dbDate), context);
        } catch (ParseException e) {
            return dbDate;
        }
    }

    // ---- files ----

    /** A new picture file name for the farmer, e.g. photo_captures_12_1700000000000.png. */
    public static String getFileName(String prefix, String farmerId) {
        return prefix + "_" + farmerId + "_" + System.currentTimeMillis() + ".png";
    }

    /** The absolute path of the named picture in the images folder, or null when it is not there. */
    public static String getImageWithImageName(String name) {
        if (name == null || name.isEmpty() || name.contentEquals("null")) return null;
        File file = new File(image_path, name);
        if (file.exists()) return file.getAbsolutePath();
        Log.e("file Not found", " " + name);
        return null;
    }

    public static boolean checkImageFileStatus(String name) {
        return getImageWithImageName(name) != null;
    }

    public static Bitmap getRoundedCornerBitmap(Bitmap bitmap, int pixels) {
        Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);
        Paint paint = new Paint();
        Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
        paint.setAntiAlias(true);
        canvas.drawRoundRect(new RectF(rect), pixels, pixels, paint);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bitmap, rect, rect, paint);
        return output;
    }

    // ---- screens and dialogs ----

    public static void openURL(Context context, String url) {
        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }

    public void openBrowser(Context context, String url) {
        openURL(context, url);
    }

    public static void hideKeyboard(Activity activity) {
        View view = activity.getCurrentFocus();
        if (view == null) view = new View(activity);
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /** Shows the picture at url in a dialog. */
    public static void AlertImageView(Activity activity, String url) {
        ImageView imageView = new ImageView(activity);
        imageView.setAdjustViewBounds(true);
        Picasso.get().load(url).into(imageView);
        new AlertDialog.Builder(activity).setView(imageView).setPositiveButton(R.string.ok, null).show();
    }

    /** Posting, commenting and liking need a signed-in (not guest) farmer with a completed profile. */
    public static boolean validatehasAccess(String login_type, boolean profile_status) {
        return !LOGIN_TYPE_GUEST.contentEquals(login_type) && profile_status;
    }

    /** Asks a guest to sign in, or a farmer to complete the profile, and opens that screen. */
    public static void AlertRegisterComplete(Activity activity, String login_type) {
        final boolean guest = LOGIN_TYPE_GUEST.contentEquals(login_type);
        new AlertDialog.Builder(activity)
                .setMessage(guest ? R.string.sign_in_to_continue : R.string.complete_profile_to_continue)
                .setPositiveButton(R.string.ok, (d, w) -> activity.startActivity(
                        new Intent(activity, guest ? LoginOTPActivity.class : RegistrationActivity.class)))
                .setNegativeButton(R.string.cancel, null)
                .show();
    }

    /** The server no longer knows our token: forget the login and sign in again. */
    public static void InvalidToken(Activity activity) {
        SharedPreferences pref = activity.getSharedPreferences(pref_name, Context.MODE_PRIVATE);
        pref.edit().clear().commit();
        Intent intent = new Intent(activity, LoginOTPActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        activity.startActivity(intent);
        activity.finish();
    }
}
