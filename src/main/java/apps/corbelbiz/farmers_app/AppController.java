package apps.corbelbiz.farmers_app;

import android.app.Application;
import android.text.TextUtils;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

import java.io.File;

/**
 * The application: sets the local folders and the DB path, makes sure the local DB exists, and
 * holds the Volley request queue.
 */
public class AppController extends Application {

    public static final String TAG = AppController.class.getSimpleName();
    private static AppController mInstance;
    private RequestQueue mRequestQueue;

    @Override
    public void onCreate() {
        super.onCreate();
        mInstance = this;
        File files = getFilesDir();
        GlobalStuffs.dbPath = new File(files, "farmers_app.db").getPath();
        GlobalStuffs.image_path = dir(files, "images");
        GlobalStuffs.fertiliserdoc_path = dir(files, "fertiliser");
        GlobalStuffs.news_path = dir(files, "news");
        GlobalStuffs.pop_path = dir(files, "pop");
        GlobalStuffs.training_path = dir(files, "training");
        GlobalStuffs.supportfile = new File(dir(files, "support"));
        new DBHelper(this).getReadableDatabase().close();
    }

    private static String dir(File parent, String name) {
        File dir = new File(parent, name);
        dir.mkdirs();
        return dir.getPath();
    }

    public static synchronized AppController getInstance() {
        return mInstance;
    }

    public RequestQueue getRequestQueue() {
        if (mRequestQueue == null) {
            mRequestQueue = Volley.newRequestQueue(getApplicationContext());
        }
        return mRequestQueue;
    }

    public <T> void addToRequestQueue(Request<T> req, String tag) {
        req.setTag(TextUtils.isEmpty(tag) ? TAG : tag);
        getRequestQueue().add(req);
    }

    public <T> void addToRequestQueue(Request<T> req) {
        addToRequestQueue(req, TAG);
    }
}
