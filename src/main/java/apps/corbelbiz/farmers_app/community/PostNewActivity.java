/*
 * Builds the screen for writing a community post: a title, a description, tag chips picked from a
 * fixed suggestion list, and image or video attachments chosen from the document picker or
 * captured with the camera. Every chosen attachment goes into the shared `attach` list. The
 * thumbnail strip, the full-screen preview, the delete buttons and the upload all read that same
 * list. A bottom-sheet option sets ACTIONTYPE and launches a picker or camera once permissions are
 * held, and a granted permission re-enters that launcher. onActivityResult turns each result into
 * a PostAttachments entry and calls upload() to redraw the thumbnails. The save button validates
 * the form and then sends everything as one multipart POST.
 */
package apps.corbelbiz.farmers_app.community;

import android.Manifest;
import android.app.Activity;
import android.content.ClipData;
import android.content.ContentValues;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.MediaController;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatAutoCompleteTextView;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.app.ActivityCompat;
import androidx.core.view.ViewCompat;
import androidx.viewpager.widget.ViewPager;

import apps.corbelbiz.farmers_app.GlobalStuffs;
import apps.corbelbiz.farmers_app.R;
import apps.corbelbiz.farmers_app.community.adapters.PostAdapter;
import apps.corbelbiz.farmers_app.community.interfaces.PlayPauseListener;
import apps.corbelbiz.farmers_app.community.lib.CustomVideoView;
import apps.corbelbiz.farmers_app.community.lib.MyPagerPreview;
import apps.corbelbiz.farmers_app.community.lib.PagerIndicator;
import apps.corbelbiz.farmers_app.community.lib.tags.SocialEditText;
import apps.corbelbiz.farmers_app.community.models.DataTypeModel;
import apps.corbelbiz.farmers_app.community.models.PostAttachments;
import apps.corbelbiz.farmers_app.community.models.PostModel;
import apps.corbelbiz.farmers_app.lib.volley.VolleyMultipartRequest;
import apps.corbelbiz.farmers_app.lib.volley.VolleySingleton;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.google.android.material.chip.Chip;
import com.google.android.material.chip.ChipGroup;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * onClick dispatches by view id: fab_add toggles the bottom sheet, and the gallery, camera, video
 * and file rows start the matching attach action.
 */
public class PostNewActivity extends AppCompatActivity implements View.OnClickListener{
    public static final String MIME_TYPE = "video/avc"; // H.264 Advanced Video
    private static final int PROCESSOR_TYPE_OTHER = 0;
    private static final int PROCESSOR_TYPE_QCOM = 1;
    private static final int PROCESSOR_TYPE_INTEL = 2;
    private static final int PROCESSOR_TYPE_MTK = 3;
    private static final int PROCESSOR_TYPE_SEC = 4;
    private static final int PROCESSOR_TYPE_TI = 5;
    /**
     * Fixed suggestion list for the tag field; choosing one of these strings turns it into a chip
     * in chip_group.
     */
    private String[] persons = {"Alex RT", "Morgan", "Casey", "Dr. Quinn", "Riley", "Jordan", "Taylor"};
    SharedPreferences pref;
    ViewPager viewPager;
    ViewPager viewPager_small;
    PagerIndicator pagerIndicator;
    PagerIndicator pagerIndicator_small;
    AppCompatAutoCompleteTextView tv_auto_tag;
    ChipGroup chip_group;
    LinearLayout ll_tag_more;
    LinearLayout ll_attachments;

    /**
     * Attachments in display and upload order. Index i here is thumbnail i, preview page i, and
     * the attachment_note[i] / post_files[i] pair sent by postPost, so removals shift all of them
     * together.
     */
    ArrayList<PostAttachments> attach = new ArrayList<>();

    private long startTime;
    private long endTime;

    Activity _activity = this;
    /**
     * Last chosen attach action: 100 photo, 101 video, 102 gallery, 103 file.
     * onRequestPermissionsResult reads it back, so a permission granted mid-flow resumes the same
     * capture action.
     */
    static int ACTIONTYPE;

    SocialEditText edt_title;
    SocialEditText edt_desc;

    AppCompatImageView img_close_delete;
    RelativeLayout rr_preview;
    LinearLayout ll_preview;
    FloatingActionButton fab_add;
    BottomSheetBehavior sheetBehavior;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_post_new);

        ((AppCompatTextView) findViewById(R.id.tvToolbarTitle)).setText(getResources().getString(R.string.create_post));
        ((AppCompatImageView) findViewById(R.id.ivleftIcon)).setOnClickListener(view -> onBackPressed());
        // Holds the session token that postPost reads for both the URL and the form fields.
        pref = getSharedPreferences(GlobalStuffs.pref_name, android.content.Context.MODE_PRIVATE);
        viewPager = (ViewPager) findViewById(R.id.view_pager);
        viewPager_small = (ViewPager) findViewById(R.id.view_pager_small);
        pagerIndicator = (PagerIndicator) findViewById(R.id.pagerIndicator);
        pagerIndicator_small = (PagerIndicator) findViewById(R.id.pagerIndicator_small);
        img_close_delete = (AppCompatImageView) findViewById(R.id.img_close);
        img_close_delete.setImageResource(R.drawable.ic_delete_outline);
        // Deletes the page currently shown in the large preview. The bound check skips removal
        // when the pager position is not inside the list.
        img_close_delete.setOnClickListener(view -> {
            if (viewPager.getCurrentItem() < attach.size()) {
                attach.remove(viewPager.getCurrentItem());
                // setPreview(null) rebuilds the preview from the shorter list. When the list is
                // now empty it closes the preview instead, which also redraws the thumbnail strip.
                setPreview(null);
            }
        });

        edt_title = (SocialEditText) findViewById(R.id.edt_title);
        edt_desc = (SocialEditText) findViewById(R.id.edt_desc);
        tv_auto_tag = (AppCompatAutoCompleteTextView) findViewById(R.id.tv_auto_tag);
        chip_group = (ChipGroup) findViewById(R.id.chip_group);
        ll_tag_more = (LinearLayout) findViewById(R.id.ll_tag_more);
        ll_attachments = (LinearLayout) findViewById(R.id.ll_attachments);
        rr_preview = (RelativeLayout) findViewById(R.id.rr_preview);



        fab_add = (FloatingActionButton) findViewById(R.id.fab_add);
        fab_add.setOnClickListener(this);


        ArrayAdapter adapter = new ArrayAdapter(this, android.R.layout.simple_spinner_dropdown_item, persons);
        // With a threshold of 1, suggestions appear after the first typed character.
        tv_auto_tag.setThreshold(1);
        tv_auto_tag.setAdapter(adapter);
        // Picking a suggestion adds a closable chip with that text and clears the field so the
        // next tag can be typed.
        tv_auto_tag.setOnItemClickListener((adapterView, view, i, l) -> {
            Chip chip = new Chip(PostNewActivity.this);
            chip.setCloseIconVisible(true);
            chip.setText((String) adapterView.getItemAtPosition(i));
            chip.setOnCloseIconClickListener(view1 -> {
                // The close icon only hides the chip with GONE; the chip stays a child of
                // chip_group.
                chip.setVisibility(View.GONE);
            });
            chip_group.addView(chip);
            tv_auto_tag.setText("");

        });


        // The sheet is wired before upload() so its callback is in place when the initial expand
        // runs.
        setBottomSheet();

        // With `attach` still empty, this hides ll_attachments and binds an empty thumbnail
        // adapter.
        upload();

        findViewById(R.id.btsave).setOnClickListener(view -> {
            createPost();
        });

    }

    /**
     * Attaches a state callback that keeps the FAB rotation tied to the sheet state, then opens
     * the sheet so the attach options are visible when the screen starts.
     */
    private void setBottomSheet(){
        sheetBehavior = BottomSheetBehavior.from(findViewById(R.id.bottom_sheet));
        sheetBehavior.setBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
            @Override
            public void onStateChanged(@NonNull View bottomSheet, int newState) {
                // Any state other than expanded, including dragging or settling, puts the FAB back
                // to 0°; only the fully expanded state turns it to 180°.
                if (sheetBehavior.getState() != BottomSheetBehavior.STATE_EXPANDED) {
                    animateFab(true);
                } else {
                    animateFab(false);
                }
            }

            @Override
            public void onSlide(@NonNull View bottomSheet, float slideOffset) {
            }
        });
        sheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
    }

    /**
     * stay=true rotates the FAB to 0° and false rotates it to 180°, animated over 300 ms on a
     * hardware layer.
     */
    private void animateFab(boolean stay) {
        ViewCompat.animate(fab_add).
                rotation(stay?0f:180.0F).
                withLayer().
                setDuration(300).
                start();
    }

    private void GallerySelect() {
        if (Utils.isReadStorageAllowed(_activity)) {
            Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
            intent.addCategory(Intent.CATEGORY_OPENABLE);
            intent.setType("image/*");
            intent.putExtra(Intent.EXTRA_MIME_TYPES, new String[]{"image/*", "video/*"});
            intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
            startActivityForResult(intent, 1000);
        } else {
            requestStoragePermission(false);
        }
    }

    /**
     * MediaStore entry created before a capture starts. onActivityResult reads the photo or video
     * back through it for codes 10001 and 10002, because the capture app writes to EXTRA_OUTPUT. A
     * single gallery pick also overwrites it.
     */
    private Uri fileUri;

    /**
     * Checks read storage, camera and write storage in that order and requests the first one
     * missing. Each grant re-enters this method with ACTIONTYPE, so the checks repeat until all
     * three are held. actionType 100 captures a photo with request code 10001; 101 captures a
     * video with 10002.
     */
    private void CameraOpen(int actionType) {
        Log.e("CAMERAOPEN", "1");
        if (Utils.isReadStorageAllowed(_activity)) {
            Log.e("CAMERAOPEN", "2");
            if (Utils.isCameraAllowed(_activity)) {
                Log.e("CAMERAOPEN", "3");
                if (Utils.isWriteStorageAllowed(_activity)) {
                    Log.e("CAMERAOPEN", "4");

                    // create an Intent to capture a picture or video into a new MediaStore entry
                    ContentValues values = new ContentValues(1);
                    Intent intent = new Intent();
                    int requestCode = 0;
                    if (actionType == 100) {
                        intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

                        values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
                        requestCode = 10001;
                    } else if (actionType == 101) {
                        intent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);

                        values.put(MediaStore.Video.Media.MIME_TYPE, "video/mp4");
                        requestCode = 10002;
                    }
                    // A photo gets an "image/jpeg" entry under the Images collection, a video a
                    // "video/mp4" entry under the Video collection.
                    fileUri = getApplication().getContentResolver().insert(actionType == 101 ? MediaStore.Video.Media.EXTERNAL_CONTENT_URI : MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                    // The capture app writes its output into the MediaStore entry named here
                    // instead of returning the data in the intent.
                    intent.putExtra(MediaStore.EXTRA_OUTPUT, fileUri); // set the output file uri
                    // These grants let the capture app read and write the content URI it was
                    // handed.
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                    startActivityForResult(intent, requestCode);
                    Log.e("CAMERAOPEN 5", " " + fileUri.toString());
                } else {
                    Log.e("CAMERAOPEN", "6");
                    requestStorageWritePermission();
                }
            } else {
                Log.e("CAMERAOPEN", "7");
                requestCameraPermission();
            }
        } else {
            Log.e("CAMERAOPEN", "8");
            requestStoragePermission(true);
        }
    }

    /**
     * The rationale result is not used; the request is always made. Code 126 marks the camera path
     * and 125 the gallery path, so the result handler knows which launcher to resume.
     */
    private void requestStoragePermission(boolean forCamera) {
        ActivityCompat.shouldShowRequestPermissionRationale(this,
                Manifest.permission.READ_EXTERNAL_STORAGE);
        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, forCamera ? 126 : 125);
    }

    /**
     * Code 10001 also appears as the photo capture request code. Permission results and activity
     * results arrive through separate callbacks, so the two uses don't collide. Runtime requests
     * are only made from API 23 on.
     */
    private void requestCameraPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
            requestPermissions(new String[]{Manifest.permission.CAMERA}, 10001);
    }

    /**
     * Write permission uses code 124, which resumes CameraOpen when granted.
     */
    private void requestStorageWritePermission() {
        ActivityCompat.shouldShowRequestPermissionRationale(this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
            requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 124);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        Log.e("ALEX onActivityResult ", requestCode + " ," + resultCode + "," + intent);
        // A multi-selection arrives as ClipData with getData() null; a single pick arrives in
        // getData().
        if (requestCode == 1000 && resultCode == RESULT_OK && intent != null) {
            if (intent.getData() == null) {
                ClipData clipData = intent.getClipData();
                for (int i = 0; i < clipData.getItemCount(); i++) {
                    // Each item has its own try, so an item that throws, such as one with a null
                    // MIME type, is skipped and the remaining items are still added.
                    try {
                        Log.e("URI", clipData.getItemAt(i).getUri() + " ");
                        String mimeType = getContentResolver().getType(clipData.getItemAt(i).getUri());
                        Log.e("onActivity mimeType", mimeType + " ");
                        if (mimeType != null && !mimeType.contentEquals("")) {
                            if (!mimeType.split("/")[0].contentEquals("image")) {
                                if (!mimeType.split("/")[0].contentEquals("video")) {

                                }
                            }
                        }

                        Log.e("ALEx", mimeType);
                        PostAttachments attachments = new PostAttachments();
                        attachments.setMimeType(mimeType);
                        // The subtype becomes attachment_type, for example "video/mp4" gives
                        // "mp4". A type without a slash leaves attachment_type unset.
                        if (mimeType.split("/").length > 1) {
                            attachments.setAttachment_type(mimeType.split("/")[1]);
                        }
                        Uri uri = clipData.getItemAt(i).getUri();
                        // The content URI is kept as a string; the preview and the upload parse it
                        // back.
                        attachments.setAttachment_name(uri.toString());
                        attachments.setMimeType(mimeType);
                        attachments.setFileSize(FileUtils.getFileSize(uri, this));
                        Log.e("FILESIZE ", "i=" + i + ", " + attachments.getFileSize() + " ");
                        // Only items that pass the per-file size check are appended; larger ones
                        // are left out of `attach`.
                        if (FileUtils.checkAttachSingleSizeLimit(attachments.getFileSize(), this)) {
                            attach.add(attachments);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // The strip is redrawn once after the whole selection has been processed.
                upload();
            } else {
                // Single-pick path: the same steps as one ClipData item, and the picked URI also
                // replaces fileUri.
                try {
                    fileUri = intent.getData();
                    Log.e("FILE", " " + fileUri + " ");
                    String mimeType = getContentResolver().getType(intent.getData());
                    Log.e("mimeType", " " + mimeType + " ");
                    Log.e("onActivity1 mimeType", mimeType + " ");
                    Log.e("ALEx", mimeType);
                    PostAttachments attachments = new PostAttachments();
                    attachments.setMimeType(mimeType);
                    if (mimeType.split("/").length > 1)
                        attachments.setAttachment_type(mimeType.split("/")[1]);
                    attachments.setAttachment_name(intent.getData().toString());
                    attachments.setMimeType(mimeType);
                    attachments.setFileSize(FileUtils.getFileSize(intent.getData(), this));
                    Log.e("FILESIZE ", "image=" + attachments.getFileSize() + " ");
                    if (FileUtils.checkAttachSingleSizeLimit(attachments.getFileSize(), this)) {
                        attach.add(attachments);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                upload();
            }
        }

        if (requestCode == 10001 && resultCode == RESULT_OK) {
            try {
                // The photo was written to fileUri by the capture app, so name, type and size all
                // come from that URI; "image/jpeg" gives the type "jpeg".
                PostAttachments attachments = new PostAttachments();
                attachments.setAttachment_name(fileUri.toString());
                attachments.setAttachment_type("image/jpeg".split("/")[1]);
                attachments.setMimeType("image/jpeg");
                attachments.setFileSize(FileUtils.getFileSize(fileUri, this));
                Log.e("FILESIZE ", "Camera, " + attachments.getFileSize() + " ");
                if (FileUtils.checkAttachSingleSizeLimit(attachments.getFileSize(), this)) {
                    attach.add(attachments);
                }
                upload();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // A video result may come with no intent at all, as the video goes to EXTRA_OUTPUT. The
        // file is read back through fileUri.
        if (requestCode == 10002 && resultCode == RESULT_OK) {
            try {
                Log.e("ALEX onActivityResult ", (intent == null ? null : intent.getData()) + " a");
                PostAttachments attachments = new PostAttachments();
                attachments.setAttachment_name(fileUri.toString());
                attachments.setAttachment_type("video/mp4".split("/")[1]);
                attachments.setMimeType("video/mp4");
                attachments.setFileSize(FileUtils.getFileSize(fileUri, this));
                Log.e("FILESIZE ", "Video, " + attachments.getFileSize() + " ");
                if (FileUtils.checkAttachSingleSizeLimit(attachments.getFileSize(), this)) {
                    attach.add(attachments);
                }
                upload();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        Log.e("<><><><><", requestCode + " ");
        if (requestCode == 126) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                CameraOpen(ACTIONTYPE);
            } else {
                Toast.makeText(this, "Oops you just denied the permission. Please Enable Permission", Toast.LENGTH_LONG).show();
            }

        } else if (requestCode == 124) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                CameraOpen(ACTIONTYPE);
            } else {
                Toast.makeText(this, "Oops you just denied the permission. Please Enable Permission", Toast.LENGTH_LONG).show();
            }
        } else if (requestCode == 10001) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                CameraOpen(ACTIONTYPE);
            } else {
                Toast.makeText(this, "Oops you just denied the permission. Please Enable Permission", Toast.LENGTH_LONG).show();
            }
        } else if (requestCode == 125) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                GallerySelect();
            } else {
                Toast.makeText(this, "Oops you just denied the permission. Please Enable Permission", Toast.LENGTH_LONG).show();
            }
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    private void didWriteData(boolean hasAttachment, boolean hasAttachmentSkipped) {


    }


    /**
     * Only refreshes the attachment display; nothing is sent to the server until postPost runs.
     */
    private void upload() {

        setAttachments();

    }

    /**
     * Rebuilds the thumbnail pager from an array snapshot of `attach`, so later list changes show
     * only after another call. Tapping a thumbnail opens the full preview through setPreview.
     */
    private void setAttachments() {

        if (attach.size() == 0) {
            ll_attachments.setVisibility(View.GONE);
        } else {
            ll_attachments.setVisibility(View.VISIBLE);
        }

        // Passes false to MyPagerPreview, where setPreview passes true; the arguments otherwise
        // differ in listener and model.
        MyPagerPreview adapter = new MyPagerPreview(this, attach.toArray(new PostAttachments[attach.size()]), false, new PostAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(PostModel postModel) {
                setPreview(postModel);
            }

            @Override
            public void onMenuClick(PostModel postModel, PostAdapter.MENUITEM menu, int position) {

            }
        }, null);

        viewPager_small.setAdapter(adapter);
        // Indicator dots are 7×7 dp and are reset so their count matches the new snapshot.
        pagerIndicator_small.setDefaultSelectedIndicatorSize(7, 7, PagerIndicator.Unit.DP);
        pagerIndicator_small.setViewPager(viewPager_small, attach.toArray(new PostAttachments[attach.size()]));
        pagerIndicator_small.resetDrawable();

    }


    /**
     * Makes the overlay visible first, then closes it again at once if nothing is attached.
     * Otherwise it binds a fresh preview adapter and always starts on page 0, whichever thumbnail
     * was tapped.
     */
    private void setPreview(PostModel postModel) {
        rr_preview.setVisibility(View.VISIBLE);
        if (attach.size() == 0) {
            closePreview();
        } else {
            MyPagerPreview previewAdapter = new MyPagerPreview(this, attach.toArray(new PostAttachments[attach.size()]), true, null, postModel, true);
            viewPager.setAdapter(previewAdapter);
            PagerIndicator pagerIndicator1 = (PagerIndicator) findViewById(R.id.pagerIndicator1);
            pagerIndicator1.setViewPager(viewPager, attach.toArray(new PostAttachments[attach.size()]));
            viewPager.setCurrentItem(0);
        }
    }


    /**
     * Inflates one row per attachment into ll_preview. selectedPosition is the row whose fields
     * get focus, and -1 focuses none. A delete removes by the captured index and rebuilds every
     * row, so row indices always match list indices.
     */
    private void setPreview2(int selectedPosition){

        if (attach.size() == 0) {
            closePreview();
        } else {
            rr_preview.setVisibility(View.VISIBLE);
            ll_preview.removeAllViews();
            for (int i = 0; i < attach.size(); i++) {
                View view = View.inflate(this, R.layout.row_post_attachments_preview, null);
                PostAttachments attachments = attach.get(i);
                try {
                    AppCompatImageView img = (AppCompatImageView) view.findViewById(R.id.img);
                    AppCompatImageView img_play = (AppCompatImageView) view.findViewById(R.id.img_play);
                    AppCompatImageView img_delete = (AppCompatImageView) view.findViewById(R.id.delete);
                    // Per-row copy of i so the delete and focus lambdas refer to this row's index.
                    int pos = i;
                    img_delete.setOnClickListener((View view1) -> {
                        attach.remove(pos);
                        setPreview2(-1);
                    });
                    CustomVideoView videoView = (CustomVideoView) view.findViewById(R.id.videoView);

                    AppCompatEditText edt_comment = (AppCompatEditText) view.findViewById(R.id.edt_comment);
                    edt_comment.setText(attachments.getAttachment_note());

                    // The note is written into the attachment only when the field loses focus, so
                    // text that is still being edited is not yet stored; postPost later sends it
                    // as attachment_note[i].
                    edt_comment.setOnFocusChangeListener((view1, b) -> {
                        if(b==false){
                            attachments.setAttachment_note(edt_comment.getText().toString());
                        }
                        Log.e("FOCUS CHANGE", b+" "+edt_comment.getText().toString());
                    });

                    if (attachments.getMediaType() == GSC.MEDIA_TYPE.VIDEO) {
                        img.setVisibility(View.VISIBLE);
                        img.setImageBitmap(MediaStore.Images.Media.getBitmap(getContentResolver(), Uri.parse(attachments.getAttachment_name())));
                    } else if (attachments.getMediaType() == GSC.MEDIA_TYPE.PICTURE) {
                        img.setVisibility(View.GONE);
                        img_play.setVisibility(View.VISIBLE);
                        videoView.setVisibility(View.VISIBLE);
                        // The controller is attached and shown on play, and hidden again on pause
                        // or completion, when the play icon comes back.
                        MediaController mediaController = new MediaController(this);
                        videoView.setListener(new PlayPauseListener() {
                            @Override
                            public void onPlay() {

                                img_play.setVisibility(View.GONE);
                                mediaController.setAnchorView(videoView);
                                videoView.setMediaController(mediaController);
                                mediaController.setVisibility(View.VISIBLE);

                            }

                            @Override
                            public void onPause() {

                                img_play.setVisibility(View.VISIBLE);
                                mediaController.setVisibility(View.GONE);


                            }
                        });

                        videoView.setOnCompletionListener(mp -> {
                            img_play.setVisibility(View.VISIBLE);
                            mediaController.setVisibility(View.GONE);
                        });

                        videoView.setVideoURI(Uri.parse(attachments.getAttachment_name()));
                        if (selectedPosition==pos) {
                            videoView.requestFocus();
                            edt_comment.requestFocus();
                        }
                        videoView.seekTo(2);

                        img_play.setOnClickListener(view12 -> {
                            videoView.start();
                        });
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
                ll_preview.addView(view);

            }
        }
    }

    /**
     * Hides the overlay, drops the large pager's child views, and redraws the thumbnail strip so
     * deletions made in the preview show there.
     */
    private void closePreview() {
        rr_preview.setVisibility(View.GONE);
        viewPager.removeAllViews();
        setAttachments();
    }

    @Override
    public void onBackPressed() {
        // Back first closes an open preview, then collapses an expanded sheet, and only then
        // leaves the screen.
        if (rr_preview.getVisibility() == View.VISIBLE) {
            closePreview();
        } else if (sheetBehavior.getState() == BottomSheetBehavior.STATE_EXPANDED) {
            sheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
        } else {
            super.onBackPressed();
            Anim.topIn(this);
        }

    }

    /**
     * Plays a model's video, starting from its stored position or from 1 ms when none is stored.
     * If the URL fails to parse, it returns before any controller is attached. On prepare the same
     * seek and start run again, and on completion the video rewinds to 1 ms.
     */
    private void videoView(final CustomVideoView videoView, final DataTypeModel model) {

        final MediaController mediaController = new MediaController(this);

        Uri uri;
        try {
            uri =  Uri.parse(model.getUrl());
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        int videoPosition = model.getVideoPosition();


        mediaController.setAnchorView(videoView);
        videoView.setMediaController(mediaController);
        videoView.setVideoURI(uri);
        videoView.requestFocus();
        videoView.start();

        if(videoPosition>0){
            videoView.seekTo(videoPosition);
        } else {
            videoView.seekTo(1);
        }


        videoView.setOnCompletionListener(mediaPlayer -> {
            videoView.seekTo(1);
        });

        videoView.setOnPreparedListener(mediaPlayer -> {
            if (videoPosition > 0) {
                videoView.seekTo(videoPosition);
            } else {
                videoView.seekTo(1);
            }

            videoView.start();
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.fab_add:
                // Toggles the sheet; the state callback set in setBottomSheet then turns the FAB.
                if (sheetBehavior.getState() != BottomSheetBehavior.STATE_EXPANDED) {
                    sheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
                } else {
                    sheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
                }
                break;

            case R.id.ll_gallery:{
                // Every attach option first checks the file-count limit against the current list
                // and returns early, leaving ACTIONTYPE and the sheet unchanged, when it fails.
                if(!FileUtils.checkAttachFileLimit(this, attach)){
                    return;
                }

                // Set before GallerySelect so a permission grant can resume the gallery path.
                ACTIONTYPE = 102;

                GallerySelect();
                sheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
                break;
            }
            case R.id.ll_camera:{
                if(!FileUtils.checkAttachFileLimit(this, attach)){
                    return;
                }
                ACTIONTYPE = 100;
                CameraOpen(ACTIONTYPE);
                sheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
                break;
            }
            case R.id.ll_video:{
                if(!FileUtils.checkAttachFileLimit(this, attach)){
                    return;
                }
                ACTIONTYPE = 101;
                CameraOpen(ACTIONTYPE);
                sheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
                break;
            }
            case R.id.ll_file:{
                if(!FileUtils.checkAttachFileLimit(this, attach)){
                    return;
                }
                // The file option records 103 and collapses the sheet; no picker is started from
                // this case.
                ACTIONTYPE = 103;
                sheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
                break;
            }
        }
    }


    /**
     * Validation order: at least a title or a description is needed. With no attachments the user
     * confirms posting without them. With attachments the count limit is checked again before
     * sending.
     */
    private void createPost() {
        if (edt_title.getText().toString().contentEquals("")&& edt_desc.getText().toString().contentEquals("")) {
            Toast.makeText(this, getResources().getString(R.string.enter_title_or_description), Toast.LENGTH_SHORT).show();
            edt_title.requestFocus();
            return;
        }
        if (attach.size()==0) {
            AlertDialog.Builder alert = new AlertDialog.Builder(this);
            alert.setTitle(getResources().getString(R.string.create_post));
            alert.setMessage(getResources().getString(R.string.proceed_without_attachments));

            // The positive button carries the NO label and reopens the attach sheet; the negative
            // button carries YES and posts without attachments.
            alert.setPositiveButton(getResources().getString(R.string.NO), (dialog, whichButton) -> {
                sheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
            });
            alert.setNegativeButton(getResources().getString(R.string.YES), (dialog, whichButton) -> {
                postPost();
            });
            alert.create().show();
            return;
        }

        // Attachments can be added after the per-action checks, so the count is checked once more
        // before sending.
        if(!FileUtils.checkAttachFileLimit(this, attach)){
            return;
        }
        postPost();
    }


    /**
     * Inner dialog fragment that inflates bottom_sheet_post_new and returns it unchanged.
     */
    public class BottomSheetFragment extends BottomSheetDialogFragment {
        @Override
        public void onCreate(@Nullable Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
        }

        @Nullable
        @Override
        public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
            View v = inflater.inflate(R.layout.bottom_sheet_post_new, container, false);


            return v;
        }
    }


    /**
     * Sends title, description, per-attachment notes and file bytes as one multipart POST. The
     * loading dialog stays up until a response arrives; the screen finishes on success.
     */
    private void postPost() {
        AlertDialog loadingbar = Utils.getLoadingBar(this);

        // The token goes in the query string here and again in the form fields built by getParams.
        String url = CGS.getPostUrl + "?token=" + pref.getString(GlobalStuffs.pref_token, "");
        Log.d("cat", "urlLogin" + CGS.getPostUrl);
        VolleyMultipartRequest multipartRequest = new VolleyMultipartRequest(Request.Method.POST, url, response -> {
            Log.e("response", response);
            try {
                // The loading dialog is dismissed before the body is inspected, whatever the
                // outcome.
                loadingbar.cancel();

                // Success rules: an empty body, status true, or a JSON body with neither "message"
                // nor "msg" all count as success and finish the screen. A message field is shown
                // and the user stays on the form.
                if (response.length() == 0) {
                    Toast.makeText(this, getResources().getString(R.string.post_created_successfully), Toast.LENGTH_SHORT).show();
                    finish();
                } else {
                    JSONObject jsonObject = new JSONObject(response);
                    if (!jsonObject.isNull("status") && jsonObject.getBoolean("status")) {
                        Toast.makeText(this, getResources().getString(R.string.post_created_successfully), Toast.LENGTH_SHORT).show();
                        finish();
                    } else {
                        if (!jsonObject.isNull("message")) {
                            Toast.makeText(this, jsonObject.getString("message"), Toast.LENGTH_SHORT).show();
                        } else if (!jsonObject.isNull("msg")) {
                            Toast.makeText(this, jsonObject.getString("msg"), Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(this, getResources().getString(R.string.post_created_successfully), Toast.LENGTH_SHORT).show();
                            finish();
                        }
                    }
                }

            } catch (JSONException e) {
                e.printStackTrace();
                Toast.makeText(this, getResources().getString(R.string.error), Toast.LENGTH_SHORT).show();
            }
        }, error -> {
            // On failure the loading dialog is kept but becomes dismissable with an error text. A
            // 500 status switches it to unknown_error. With no networkResponse, as after a
            // timeout, the lookup throws and the generic error text stays.
            loadingbar.setMessage(getResources().getString(R.string.error));
            loadingbar.setCancelable(true);

            try{
                if(error.networkResponse.statusCode==500){
                    loadingbar.setMessage(getResources().getString(R.string.unknown_error));
                    loadingbar.setCancelable(true);
                }
            } catch (Exception e) {
                e.printStackTrace();
                loadingbar.setMessage(getResources().getString(R.string.error));
                loadingbar.setCancelable(true);
            }
            Log.e("error response ", " " + error);
        }) {
            @Override
            public Map<String, String> getParams() {
                // Builds the plain form fields, one note per attachment index.
                Map<String, String> params = new HashMap<>();
                params.put("token", pref.getString(GlobalStuffs.pref_token, ""));
                params.put("post_title", edt_title.getText().toString());
                params.put("post_description", edt_desc.getText().toString());
                for(int i=0; i<attach.size();i++){
                    // A missing note is sent as an empty string so attachment_note[i] always pairs
                    // with post_files[i].
                    params.put("attachment_note["+i+"]", attach.get(i).getAttachment_note()!=null?attach.get(i).getAttachment_note():"" );
                }


                // log without the session token
                Map<String, String> loggedParams = new HashMap<>(params);
                loggedParams.remove("token");
                Log.d("params", loggedParams.toString());
                return params;
            }

            @Override
            public Map<String, DataPart> getByteData() {
                // Reads every attachment's bytes through FileUtils.getFilePost and sends them as
                // post_files[i]. The file name is the current milliseconds plus the MIME subtype,
                // for example "video/mp4" gives "<millis>.mp4", and the part's content type is the
                // full MIME type.
                Map<String, DataPart> params = new HashMap<>();

                for(int i=0; i<attach.size();i++){
                    PostAttachments attachment = attach.get(i);
                    Log.e("File", "  " + attachment.getAttachment_name());

                    String type = attachment.getMimeType();

                    if(type!=null && type.split("/").length > 1) {
                        type = type.split("/")[1];
                    }
                    params.put("post_files["+i+"]", new DataPart(System.currentTimeMillis() + "." + type, FileUtils.getFilePost(Uri.parse(attachment.getAttachment_name()), getApplicationContext(), attachment), attachment.getMimeType()));
                }
                return params;
            }
        };
        // Each attempt waits up to 5,000,000 ms, about 83 minutes, with Volley's default retry
        // count and backoff multiplier.
        multipartRequest.setRetryPolicy(new DefaultRetryPolicy(
                5000000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT
        ));

        // Queued on the shared Volley queue; the response and error lambdas run on the main
        // thread, which lets them show toasts and call finish().
        VolleySingleton.getInstance(getBaseContext()).addToRequestQueue(multipartRequest);


    }


}
