package apps.corbelbiz.farmers_app.diseasesearch;

import android.app.Activity;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;

/**
 * Helpers for asking for runtime permissions and reading the answer.
 */
public class PermissionUtils {

    /**
     * True when every permission is already held; otherwise asks for the missing ones (the answer
     * comes to the activity's onRequestPermissionsResult with requestCode) and returns false.
     */
    public static boolean requestPermission(Activity activity, int requestCode, String... permissions) {
        ArrayList<String> missing = new ArrayList<>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        if (missing.isEmpty()) {
            return true;
        }
        // Only the missing permissions are asked for, so grantResults in the callback covers those
        // alone.
        ActivityCompat.requestPermissions(activity, missing.toArray(new String[0]), requestCode);
        return false;
    }

    /**
     * True when the result belongs to permissionCode and every asked permission was granted.
     */
    public static boolean permissionGranted(int requestCode, int permissionCode, int[] grantResults) {
        // An empty result, as when the request is interrupted, counts as not granted.
        if (requestCode != permissionCode || grantResults.length == 0) {
            return false;
        }
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }
}
