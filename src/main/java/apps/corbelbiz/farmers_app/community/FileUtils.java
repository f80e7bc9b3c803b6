package apps.corbelbiz.farmers_app.community;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.OpenableColumns;
import android.widget.Toast;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import apps.corbelbiz.farmers_app.R;
import apps.corbelbiz.farmers_app.community.models.PostAttachments;

/**
 * Reading picked files for upload, and the attachment limits of a post.
 */
public class FileUtils {
    public static final int MAX_ATTACH_FILES = 5;
    /**
     * 20 * 1024 * 1024 = 20,971,520 bytes, which fits in int arithmetic before widening.
     */
    public static final long MAX_ATTACH_SIZE = 20 * 1024 * 1024;

    /** False, with a message, when the post holds more files than allowed. */
    public static boolean checkAttachFileLimit(Activity activity, ArrayList<PostAttachments> attach) {
        // Exactly 5 files pass; only a sixth fails.
        if (attach.size() > MAX_ATTACH_FILES) {
            Toast.makeText(activity, activity.getResources().getString(R.string.attach_file_limit, MAX_ATTACH_FILES), Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }

    /** False, with a message, when one file is too large. */
    public static boolean checkAttachSingleSizeLimit(long size, Context context) {
        if (size > MAX_ATTACH_SIZE) {
            // The message gives the limit in MB, here 20.
            Toast.makeText(context, context.getResources().getString(R.string.attach_size_limit, MAX_ATTACH_SIZE / (1024 * 1024)), Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }

    /** The size in bytes the provider reports, or else counted by reading the file. */
    public static long getFileSize(Uri uri, Context context) {
        try (Cursor cursor = context.getContentResolver().query(uri, new String[]{OpenableColumns.SIZE}, null, null, null)) {
            // With no row or a null size, the code falls through to reading the file.
            if (cursor != null && cursor.moveToFirst() && !cursor.isNull(0)) return cursor.getLong(0);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // This reads the whole file into memory just to count its bytes.
        byte[] data = getFilePost(uri, context, null);
        // The result is 0 when the file cannot be opened.
        return data == null ? 0 : data.length;
    }

    /** The file's bytes, as uploaded. */
    public static byte[] getFilePost(Uri uri, Context context, PostAttachments attachment) {
        try (InputStream in = context.getContentResolver().openInputStream(uri)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            // Reads until read returns -1 at the end of the stream.
            for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
            return out.toByteArray();
        } catch (IOException | NullPointerException e) {
            e.printStackTrace();
            return null;
        }
    }

    public static byte[] bitMap2Bytes(Bitmap bitmap) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // JPEG at quality 90 drops any transparency.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        return out.toByteArray();
    }
}
