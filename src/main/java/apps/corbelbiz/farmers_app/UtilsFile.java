package apps.corbelbiz.farmers_app;

import android.app.Activity;
import android.content.Intent;

/**
 * Picking files for upload.
 */
public class UtilsFile {

    /** Opens the gallery to pick one picture; the result comes back as request 2002. */
    public static void galleryIntent(Activity activity) {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        // The chooser lets the user pick the gallery app each time. The caller's onActivityResult
        // must check request code 2002.
        activity.startActivityForResult(Intent.createChooser(intent, "Select Picture"), 2002);
    }
}
