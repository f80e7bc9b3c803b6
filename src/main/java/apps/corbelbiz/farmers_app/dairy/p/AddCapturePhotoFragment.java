/*
 * Lets a user record a titled photo, taken with the camera or picked from the gallery, into the
 * local database, or shows one stored entry read-only when isHistory is set. In capture mode the
 * camera and gallery buttons check permissions and start an external activity, onActivityResult
 * decodes the returned image into the bitmap field, and setImage swaps the upload area for the
 * picture. saveData checks the title and bitmap, writes the bitmap to a named file, then inserts a
 * row with flag 10 and finishes the host activity on success. History mode reads its entry from
 * the static GlobalStuffs.modelPhotoCapture, which must be non-null when the view is built.
 */
package apps.corbelbiz.farmers_app.dairy.p;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.fragment.app.Fragment;

import apps.corbelbiz.farmers_app.DBHelper;
import apps.corbelbiz.farmers_app.GlobalStuffs;
import apps.corbelbiz.farmers_app.R;
import apps.corbelbiz.farmers_app.Utils;
import apps.corbelbiz.farmers_app.ZoomageView;
import apps.corbelbiz.farmers_app.models.PhotoCaptures;

import java.io.IOException;
import java.util.Date;
import java.util.Objects;

public class AddCapturePhotoFragment extends Fragment {


    /**
     * Created in onCreate and used only by saveData to insert the new row.
     */
    DBHelper dbHelper;
    SharedPreferences pref;

    Activity _activity;
    AppCompatEditText edt_title;
    AppCompatImageView img_delete;
    LinearLayout ll_pic_upload;
    ZoomageView img;
    /**
     * The picture currently chosen or shown; null means none. The camera or gallery result, the
     * history decode and the delete button all replace it, and saveData refuses to run while it is
     * null.
     */
    Bitmap bitmap;


    /**
     * Points at an empty MediaStore row made just before the camera launch, which the camera app
     * fills and onActivityResult reads back.
     */
    private Uri fileUri; // uri to store the captured image



    /**
     * Permission request codes checked in onRequestPermissionsResult. Only a granted
     * CAMERA_PERMISSION_CODE leads to a further action there, and every storage request in this
     * class passes STORAGE_WRITE_PERMISSION_CODE.
     */
    private int STORAGE_PERMISSION_CODE = 23;
    private int CAMERA_PERMISSION_CODE = 24;
    private int STORAGE_WRITE_PERMISSION_CODE = 25;

    /**
     * Activity request codes that onActivityResult uses to tell the camera result from the gallery
     * result.
     */
    private static final int CAMERA_CAPTURE_IMAGE_REQUEST_CODE = 100;
    public static final int SELECT_GALLERY_IMAGE = 101;
    boolean isHistory = false;
    /**
     * Set only in history mode, true when the stored entry's flag is 10, the value saveData
     * writes.
     */
    boolean isEditable = false;

    /**
     * Used by the framework when it recreates the fragment; isHistory starts false here and
     * onCreate restores it from the saved state.
     */
    public AddCapturePhotoFragment() {
    }

    /**
     * Only this constructor sets isHistory. A fragment the framework recreates through the
     * no-argument constructor gets it back from its saved state in onCreate.
     */
    public AddCapturePhotoFragment(boolean isHistory) {
        this.isHistory = isHistory;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        dbHelper = new DBHelper(getActivity());
        pref = getContext().getSharedPreferences(GlobalStuffs.pref_name, Context.MODE_PRIVATE);
        _activity = getActivity();
        if (savedInstanceState != null) {
            // A history view whose entry did not outlive the process opens as a capture form.
            isHistory = savedInstanceState.getBoolean("isHistory") && GlobalStuffs.modelPhotoCapture != null;
            // Restoring the Uri lets a camera result that arrives after recreation still find the
            // captured image.
            fileUri = savedInstanceState.getParcelable("fileUri");
        }
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean("isHistory", isHistory);
        outState.putParcelable("fileUri", fileUri);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the view to the container
        // itself.
        return inflater.inflate(R.layout.fragment_diary_photo, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);


        AppCompatTextView tvDate = view.findViewById(R.id.tv_date);

        img_delete = view.findViewById(R.id.img_delete);
        edt_title = view.findViewById(R.id.edt_title);
        ll_pic_upload = view.findViewById(R.id.ll_pic_upload);
        img = view.findViewById(R.id.img);
        AppCompatButton btnSave = view.findViewById(R.id.btSave);
        AppCompatTextView tv_photo_title = view.findViewById(R.id.tv_photo_title);
        tv_photo_title.setText(getResources().getString(R.string.photos));
        // The date label always shows today's date, in history mode too, not the stored entry's
        // creation date.
        tvDate.setText(getResources().getString(R.string.date) + " :" + " " + GlobalStuffs.date2stringSupport(new Date(), Objects.requireNonNull(getActivity())));

        if (isHistory) {
            PhotoCaptures modelPhotoCaptures = GlobalStuffs.modelPhotoCapture;
            isEditable = modelPhotoCaptures.getFlag() == 10;

            // The row holds only a file name, which getImageWithImageName turns into a path. If
            // decoding yields null, setImage clears the view and leaves the upload area as laid
            // out.
            bitmap = BitmapFactory.decodeFile(GlobalStuffs.getImageWithImageName(modelPhotoCaptures.getPhoto_capture_path()));
            setImage();

            // Read-only view: save and delete are hidden, a null key listener blocks typing while
            // the text stays visible, and no camera or gallery listeners are attached.
            btnSave.setVisibility(View.GONE);
            img_delete.setVisibility(View.GONE);
            edt_title.setKeyListener(null);
            edt_title.setText(modelPhotoCaptures.getPhoto_capture_title());
        } else {
            // Clearing drops the bitmap, hides the image and shows the upload area again;
            // saveData refuses to save until a new image is picked.
            img_delete.setOnClickListener(view12 -> {
                if (bitmap != null) {
                    bitmap = null;
                    img.setVisibility(View.GONE);
                    ll_pic_upload.setVisibility(View.VISIBLE);
                    img_delete.setVisibility(View.GONE);
                }
            });

            view.findViewById(R.id.ll_camera).setOnClickListener(view1 -> cameraIntent());
            view.findViewById(R.id.ll_gallery).setOnClickListener(view1 -> galleryIntent());
            btnSave.setOnClickListener(view13 -> saveData());
        }
    }

    private void galleryIntent() {
        if (Utils.isReadStorageAllowed(getContext())) {
            Intent intent = new Intent();
            intent.setType("image/*");
            intent.setAction(Intent.ACTION_GET_CONTENT);
            startActivityForResult(Intent.createChooser(intent, "Select Picture"), SELECT_GALLERY_IMAGE);
        } else {
            Utils.requestStoragePermission(getActivity(), STORAGE_WRITE_PERMISSION_CODE);
        }
    }

    /**
     * Checks read storage, then camera, then write storage, asks for the first one missing and
     * stops there. Only when all three are held does it create an empty PNG MediaStore entry and
     * pass its Uri as EXTRA_OUTPUT, so the camera app writes the full-size image there rather than
     * returning a thumbnail.
     */
    private void cameraIntent() {
        if (Utils.isReadStorageAllowed(_activity)) {
            if (Utils.isCameraAllowed(_activity)) {
                if (Utils.isWriteStorageAllowed(_activity)) {
                    Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    ContentValues values = new ContentValues(1);
                    values.put(MediaStore.Images.Media.MIME_TYPE, "image/png");
                    fileUri = _activity.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                    intent.putExtra(MediaStore.EXTRA_OUTPUT, fileUri);
                    // The grant flags let the camera app read and write the Uri this app created.
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                    startActivityForResult(intent, CAMERA_CAPTURE_IMAGE_REQUEST_CODE);

                    Log.e("uri2", " " + fileUri.toString());
                } else {
                    Utils.requestStorageWritePermission(_activity, STORAGE_WRITE_PERMISSION_CODE);
                }
            } else {
                Utils.requestCameraPermission(_activity, CAMERA_PERMISSION_CODE);
            }
        } else {
            Utils.requestStoragePermission(_activity, STORAGE_WRITE_PERMISSION_CODE);
        }
    }

    /**
     * Always hands the bitmap to the view, but the visibility switch happens only for a non-null
     * bitmap, so a null leaves the layout as it was.
     */
    private void setImage() {
        img.setImageBitmap(bitmap);
        if (bitmap != null) {
            img.setVisibility(View.VISIBLE);
            ll_pic_upload.setVisibility(View.GONE);
            img_delete.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Steps run in this order: title check, bitmap check, file name, file write, row insert. Any
     * failure before the insert returns with a toast and nothing written to the database.
     */
    private void saveData() {

        // Only an exactly empty title is rejected; a title of spaces passes.
        if (edt_title.getText().toString().contentEquals("")) {
            Toast.makeText(_activity, getResources().getString(R.string.no_data_entered), Toast.LENGTH_SHORT).show();
            return;
        }

        if (bitmap == null) {
            Toast.makeText(_activity, getResources().getString(R.string.no_image_selected), Toast.LENGTH_SHORT).show();
            return;
        }

        String imageName = null;
        if (bitmap != null) {
            // The file name is built from the "photo_captures" prefix and the farmer id from
            // preferences, with "0" when no id is stored.
            imageName = GlobalStuffs.getFileName("photo_captures", pref.getString(GlobalStuffs.pref_farmer_id, "0"));
        }

        if (imageName != null) {
            Toast.makeText(_activity, getResources().getString(R.string.saving_image), Toast.LENGTH_SHORT).show();
            // The image is written to disk before the row is inserted, so a failed write stops the
            // save before the database is touched.
            if (!Utils.SaveImageToFolder(bitmap, imageName)) {
                Toast.makeText(_activity, getResources().getString(R.string.image_not_found), Toast.LENGTH_SHORT).show();
                return;
            }
        }

        ContentValues contentValues = new ContentValues();
        contentValues.put("photo_capture_title", edt_title.getText().toString());
        contentValues.put("photo_capture_path", imageName);
        contentValues.put("photo_capture_farmer_id", pref.getString(GlobalStuffs.pref_farmer_id, "0"));
        contentValues.put("photo_capture_plot_id", pref.getString(GlobalStuffs.pref_plot_id, "0"));
        contentValues.put("created_at", GlobalStuffs.date2DBstring(new Date()));
        // Flag 10 marks rows created here; history mode reads it back into isEditable.
        contentValues.put("flag", Integer.valueOf(10));

        boolean inserted = dbHelper.insertCapturePhoto(contentValues);

        if (inserted) {

            Toast.makeText(_activity, getResources().getString(R.string.database_updated_succesfully), Toast.LENGTH_SHORT).show();
            // Closes the hosting activity, and with it this form, only after a successful insert.
            getActivity().finish();
        } else {
            Toast.makeText(_activity, getResources().getString(R.string.error_try_again), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {

        Log.e("PERMISSION_CODE", " ->" + requestCode);

        // A denied storage-code request only shows a toast.
        if (requestCode == STORAGE_PERMISSION_CODE)
            if (grantResults.length <= 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED)
                Toast.makeText(_activity, getResources().getString(R.string.permission_denied), Toast.LENGTH_LONG).show();
        // A camera grant resumes the capture launch from cameraIntent. Read storage is not checked
        // again because the camera request is made only after that check has passed, and a missing
        // write permission is requested instead.
        if (requestCode == CAMERA_PERMISSION_CODE) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                Log.e("CAmera Granted", "allowed");

                if (Utils.isWriteStorageAllowed(_activity)) {
                    Log.e("isWriteStorageAllowed", "allowed");
                    Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    ContentValues values = new ContentValues(1);
                    values.put(MediaStore.Images.Media.MIME_TYPE, "image/png");
                    fileUri = _activity.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                    intent.putExtra(MediaStore.EXTRA_OUTPUT, fileUri);
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                    startActivityForResult(intent, CAMERA_CAPTURE_IMAGE_REQUEST_CODE);
                } else {
                    Log.e("isWriteStorageAllowed", " not allowed");
                    Utils.requestStorageWritePermission(_activity, STORAGE_WRITE_PERMISSION_CODE);
                }
            } else
                Toast.makeText(_activity, getResources().getString(R.string.permission_denied), Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {

        // A gallery pick needs RESULT_OK and a content Uri. getBitmap loads the full image, and an
        // IOException leaves the previous bitmap and view unchanged.
        if (requestCode == SELECT_GALLERY_IMAGE && resultCode == Activity.RESULT_OK && data != null && data.getData() != null) {
            try {
                bitmap = MediaStore.Images.Media.getBitmap(_activity.getContentResolver(), data.getData());
                setImage();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        // A camera result is read from fileUri, not from data, because EXTRA_OUTPUT sent the image
        // there. Other request codes go to super.
        if (requestCode == CAMERA_CAPTURE_IMAGE_REQUEST_CODE)
            if (resultCode == Activity.RESULT_OK) {
                try {
                    // fileUri is set by the launch in cameraIntent or in the permission callback,
                    // and comes back from the saved state if the fragment was recreated meanwhile.
                    bitmap = MediaStore.Images.Media.getBitmap(_activity.getContentResolver(), fileUri);
                    setImage();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            } else if (resultCode == Activity.RESULT_CANCELED) { // user cancelled
                Toast.makeText(_activity, getResources().getString(R.string.user_canceled_capture), Toast.LENGTH_SHORT).show();
            } else { // failed to capture image
                Toast.makeText(_activity, getResources().getString(R.string.failed_to_capture_image), Toast.LENGTH_SHORT).show();
            }
        else
            super.onActivityResult(requestCode, resultCode, data);
    }

}
