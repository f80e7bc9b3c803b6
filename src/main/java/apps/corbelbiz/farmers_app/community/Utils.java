package apps.corbelbiz.farmers_app.community;

import android.content.Context;
import android.widget.ProgressBar;

import androidx.appcompat.app.AlertDialog;

import apps.corbelbiz.farmers_app.R;

/**
 * Community helpers; the permission checks are the app's (inherited).
 */
public class Utils extends apps.corbelbiz.farmers_app.Utils {

    /** The feed orders, sent as sort_type. */
    public static class SORTBY {
        /**
         * These strings go to the server unchanged, so they must match its names.
         */
        public static final String LATEST = "latest";
        public static final String OLDEST = "oldest";
        public static final String MY_POSTS = "my_posts";
    }

    /** A shown, non-cancelable "please wait" dialog; the caller cancels it. */
    public static AlertDialog getLoadingBar(Context context) {
        // Back and outside taps do nothing, so the caller must cancel it on every outcome, errors
        // included.
        AlertDialog dialog = new AlertDialog.Builder(context)
                .setMessage(R.string.please_wait)
                .setView(new ProgressBar(context))
                .setCancelable(false)
                .create();
        dialog.show();
        return dialog;
    }
}
