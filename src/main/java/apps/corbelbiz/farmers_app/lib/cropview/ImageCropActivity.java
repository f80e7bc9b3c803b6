/*
 * Loads the image named by the uri extra, downsampled, into the crop view; the crop button
 * compresses the cropped square and finishes with RESULT_OK, while a load failure shows a message
 * and finishes at once.
 */
package apps.corbelbiz.farmers_app.lib.cropview;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatTextView;

import apps.corbelbiz.farmers_app.GlobalStuffs;
import apps.corbelbiz.farmers_app.R;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Crops the image at the String extra "uri" to a square the user places. On RESULT_OK the cropped
 * image is left as JPEG bytes in GlobalStuffs.CROPPED_BITMAP_BYTE_ARRAY.
 */
public class ImageCropActivity extends AppCompatActivity {
    /** Longest side the picked image is decoded at, to keep large photos in memory bounds. */
    private static final int MAX_SIDE = 1024;
    CropImageView cropImageView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_crop);
        AppCompatTextView tvToolbarTitle = findViewById(R.id.tvToolbarTitle);
        tvToolbarTitle.setText(getResources().getString(R.string.crop_photo));
        // The back arrow closes without setting a result, so the caller gets the default cancelled
        // result.
        findViewById(R.id.ivleftIcon).setOnClickListener(v -> onBackPressed());
        cropImageView = findViewById(R.id.cropImageView);
        Bitmap bitmap = loadBitmap(Uri.parse(getIntent().getStringExtra("uri")));
        if (bitmap == null) {
            Toast.makeText(this, getResources().getString(R.string.failed_to_load_image), Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        cropImageView.setImageBitmap(bitmap);
        findViewById(R.id.btcrop).setOnClickListener(v -> {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            // JPEG at quality 90 out of 100.
            cropImageView.getCroppedBitmap().compress(Bitmap.CompressFormat.JPEG, 90, out);
            // The bytes go through a static field rather than the result intent; the caller reads
            // them there after RESULT_OK.
            GlobalStuffs.CROPPED_BITMAP_BYTE_ARRAY = out.toByteArray();
            setResult(RESULT_OK);
            finish();
        });
    }

    private Bitmap loadBitmap(Uri uri) {
        try (InputStream in = getContentResolver().openInputStream(uri)) {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            // The stream is read whole into memory because the bytes are decoded twice, once for
            // size and once for pixels.
            while ((n = in.read(buffer)) != -1) {
                bytes.write(buffer, 0, n);
            }
            byte[] data = bytes.toByteArray();
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            // With inJustDecodeBounds only outWidth and outHeight are filled; no pixels are
            // allocated.
            BitmapFactory.decodeByteArray(data, 0, data.length, options);
            options.inSampleSize = 1;
            // The sample size doubles until the longest side fits: a 4000 × 3000 image gets 4 and
            // decodes at about 1000 × 750.
            while (Math.max(options.outWidth, options.outHeight) / options.inSampleSize > MAX_SIDE) {
                options.inSampleSize *= 2;
            }
            options.inJustDecodeBounds = false;
            return BitmapFactory.decodeByteArray(data, 0, data.length, options);
        } catch (IOException | RuntimeException e) {
            // A failure to open or read the stream ends as null, as does a decode that returns
            // null, and onCreate treats either as a failed load.
            e.printStackTrace();
            return null;
        }
    }
}
