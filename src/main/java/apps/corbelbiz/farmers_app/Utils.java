/*
 * Wraps runtime permission checks for reading storage, writing storage and the camera. Each check
 * compares ContextCompat.checkSelfPermission with PERMISSION_GRANTED, and each matching request
 * asks for exactly one permission. The user's answer arrives in the activity's
 * onRequestPermissionsResult with the requestCode passed in. SaveImageToFolder writes a bitmap as
 * a PNG under GlobalStuffs.image_path.
 */
package apps.corbelbiz.farmers_app;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Runtime permission checks and requests, and saving pictures to the images folder.
 */
public class Utils {

    public static boolean isReadStorageAllowed(Context context) {
        return granted(context, Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    public static boolean isWriteStorageAllowed(Context context) {
        return granted(context, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    public static boolean isCameraAllowed(Context context) {
        return granted(context, Manifest.permission.CAMERA);
    }

    public static void requestStoragePermission(Activity activity, int requestCode) {
        // This requests read access only; write access has its own request below.
        ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, requestCode);
    }

    public static void requestStorageWritePermission(Activity activity, int requestCode) {
        ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, requestCode);
    }

    public static void requestCameraPermission(Activity activity, int requestCode) {
        ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.CAMERA}, requestCode);
    }

    private static boolean granted(Context context, String permission) {
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }

    /** Writes the bitmap as PNG to the images folder under the given name. */
    public static boolean SaveImageToFolder(Bitmap bitmap, String name) {
        File dir = new File(GlobalStuffs.image_path);
        // The folder and any missing parents are created on demand; if that fails, false is
        // returned before any file is opened.
        if (!dir.exists() && !dir.mkdirs()) return false;
        // FileOutputStream overwrites an existing file of the same name, and try-with-resources
        // closes the stream on every path.
        try (FileOutputStream out = new FileOutputStream(new File(dir, name))) {
            // PNG is lossless, so the quality of 100 is ignored; the result is whatever compress
            // reports.
            return bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }
}
