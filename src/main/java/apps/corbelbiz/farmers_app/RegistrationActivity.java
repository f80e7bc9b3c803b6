/*
 * Shows the farmer's profile form and submits edits to the server. On creation the form is first
 * filled from the login details in preferences, then replaced by the server profile once
 * getProfile answers. A new photo comes from the camera (request 2001) or the gallery (2002).
 * Either way it goes through ImageCropActivity (2003), whose bytes are read back from
 * GlobalStuffs.CROPPED_BITMAP_BYTE_ARRAY into the bitmap field. The zipfetch flag ties the pincode
 * field to getLocation, which fills district and state by geocoding. Submitting validates three
 * fields and then sends a multipart request carrying the text fields and the optional image.
 */
package apps.corbelbiz.farmers_app;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.location.Address;
import android.location.Geocoder;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import apps.corbelbiz.farmers_app.community.FileUtils;
import apps.corbelbiz.farmers_app.community.models.PostModel;
import apps.corbelbiz.farmers_app.lib.CircleImageView;
import apps.corbelbiz.farmers_app.lib.cropview.ImageCropActivity;
import apps.corbelbiz.farmers_app.lib.volley.VolleyMultipartRequest;
import apps.corbelbiz.farmers_app.lib.volley.VolleySingleton;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.material.button.MaterialButton;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.squareup.picasso.Picasso;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class RegistrationActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * Holds the MediaStore uri the camera writes into, or the uri picked from the gallery; the
     * crop step reads whichever was set last.
     */
    public Uri fileUri;
    /**
     * Set to "image/jpeg" only on the camera path and used as the content type of the uploaded
     * image part, so after a gallery pick it keeps whatever an earlier capture set, or null.
     */
    String mimetype;
    /**
     * The cropped photo decoded in onActivityResult; while it is null no image part is uploaded.
     */
    Bitmap bitmap;
    SharedPreferences pref;
    MaterialButton btregister;
    EditText etname,etph_no,etAddress,etvillage,etdistrict,etstate,etcountry,etpincode,etemail;
    Spinner spinner,spinnercrop;
    ArrayAdapter spinadapter;
    /**
     * Defaults to "10" and is replaced in onCreate by the login type stored in preferences; only
     * the JSON request in PostJson sends it.
     */
    String loginType="10";
    Activity _activity=this;
    /**
     * True once getLocation has run for the current pincode text; every edit clears it, so
     * pressing register geocodes again only when the pincode changed since the last lookup.
     */
    boolean zipfetch = false;
    CircleImageView imguser;
    LatLng latLng;
    AppCompatImageView imguser_cam;
    AppCompatTextView tvlocation,imguser_rank;
    /**
     * Last profile received from the server, kept so the rank label can be rebuilt from it.
     */
    PostModel.User user;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The camera's output uri outlives the activity, which may be recreated for the 2001 result.
        if (savedInstanceState != null) fileUri = savedInstanceState.getParcelable("fileUri");
        setContentView(R.layout.activity_registration);
        AppCompatTextView tvToolbarTitle = findViewById(R.id.tvToolbarTitle);
        tvToolbarTitle.setText(getResources().getString(R.string.profile));
        AppCompatImageView ivleftIcon = findViewById(R.id.ivleftIcon);
        ivleftIcon.setOnClickListener(v -> onBackPressed());
        pref = getSharedPreferences(GlobalStuffs.pref_name, MODE_PRIVATE);
        // The crop list offers a single fixed entry.
        String[] arrlist = { "Pepper" };
        spinadapter = new ArrayAdapter(this,
                android.R.layout.simple_spinner_item, arrlist);
        spinadapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner = findViewById(R.id.spinnercrop);
        spinner.setAdapter(spinadapter);
        btregister=findViewById(R.id.btregister);
        btregister.setOnClickListener(this);
        etname=findViewById(R.id.etname);
        etph_no=findViewById(R.id.etph_no);
        etAddress=findViewById(R.id.etaddress);
        etvillage=findViewById(R.id.etvillage);
        etdistrict=findViewById(R.id.etdistrict);
        etstate=findViewById(R.id.etstate);
        etcountry=findViewById(R.id.etcountry);
        etpincode=findViewById(R.id.etpincode);
        etemail=findViewById(R.id.etemail);
        tvlocation=findViewById(R.id.tvlocation);
        etcountry.setText(getResources().getString(R.string.app_country));
        // Falls back to "10" when no login type was stored, matching the field's default.
        loginType = pref.getString(GlobalStuffs.pref_login_type,"10");
        String email=pref.getString(GlobalStuffs.pref_login_email, "");
        String phone=pref.getString(GlobalStuffs.pref_login_phone,"");
        // An email or phone used to sign in is shown locked; setUserData later decides the enabled
        // state again from the server profile.
        if(!email.contentEquals("")){
            etemail.setText(email);
            etemail.setEnabled(false);
        }
        if(!phone.contentEquals("")){
            etph_no.setText(phone);
            etph_no.setEnabled(false);
        }
        imguser_rank = findViewById(R.id.imguser_rank);
        imguser = findViewById(R.id.imguser);
        imguser_cam = findViewById(R.id.imguser_cam);
        imguser.setOnClickListener(view -> showAlert());
        imguser_cam.setOnClickListener(view -> showAlert());
        // The profile request is asynchronous, so its answer overwrites the values and locks set
        // above whenever it arrives.
        getProfile();
        etpincode.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Any change to the pincode makes the district and state found earlier stale, so
                // the next submit must look them up again.
                zipfetch = false;
            }
        });
        etpincode.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Leaving the pincode field triggers the lookup, which fills district and state
                // before the user reaches the register button.
                if(!hasFocus) {
                    getLocation();
                }
            }
        });
    }
    @Override
    protected void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // Pairs with the restore in onCreate, so the capture target survives the activity being
        // recreated while the camera is open.
        outState.putParcelable("fileUri", fileUri);
    }
    /**
     * Offers camera or gallery in a custom dialog; each choice cancels the dialog before launching
     * its intent.
     */
    private void showAlert() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setCancelable(true);
        LayoutInflater lf = getLayoutInflater();
        View view = lf.inflate(R.layout.layout_capture_photo, null);
        builder.setView(view);
        final AlertDialog dialog = builder.create();
        view.findViewById(R.id.ll_camera).setOnClickListener(view1 -> {
            dialog.cancel();
            cameraIntent();
        });
        view.findViewById(R.id.ll_gallery).setOnClickListener(view1 -> {
            dialog.cancel();
            galleryIntent();
        });
        dialog.show();
    }

    /**
     * Checks read storage, then camera, then write storage, and requests the first one missing
     * instead of launching. Only the camera request (1001) resumes the capture in
     * onRequestPermissionsResult; after a storage grant the user has to choose the camera again.
     */
    private void cameraIntent() {
        ContentValues values = new ContentValues(1);
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/png");
        if (Utils.isReadStorageAllowed(_activity)) {
            if (Utils.isCameraAllowed(_activity)) {
                if (Utils.isWriteStorageAllowed(_activity)) {
                    Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    // Inserting an empty MediaStore row gives the camera app a uri to write the
                    // full-size photo into. The PNG type only labels that row; the result is later
                    // uploaded as JPEG.
                    fileUri = _activity.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                    takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, fileUri);
                    // The camera app needs these grants to write into the content uri it receives.
                    takePictureIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                    _activity.startActivityForResult(takePictureIntent, 2001);
                    Log.e("uri2", " " + fileUri.toString());
                } else {
                    Utils.requestStorageWritePermission(_activity, 1002);
                }
            } else {
                Utils.requestCameraPermission(_activity, 1001);
            }
        } else {
            Utils.requestStoragePermission(_activity, 1002);
        }
    }

    /**
     * Gallery picks come back to onActivityResult under request code 2002.
     */
    private void galleryIntent() {
        UtilsFile.galleryIntent(this);
    }
    @Override
    public void onClick(View view) {
        switch (view.getId())
        {
            case R.id.btregister:
                // getLocation blocks until the geocoder answers, so district and state are already
                // updated when the request body is built.
                if(!zipfetch){
                    getLocation();
                }
                Validation();
                break;
        }
    }
    /**
     * Checks only name, address and pincode, in that order, and shows the toast for the first
     * empty one; whitespace-only text counts as empty, but the untrimmed text is what gets sent.
     * Email, phone, village, district and state pass without checks.
     */
    private void Validation() {
        String usrname=etname.getText().toString();
        String email=etemail.getText().toString();
        String phone=etph_no.getText().toString();
        String Address=etAddress.getText().toString();
        String Village=etvillage.getText().toString();
        String Distict=etdistrict.getText().toString();
        String state=etstate.getText().toString();
        String Country=etcountry.getText().toString();
        String pincode=etpincode.getText().toString();


        if (usrname.trim().contentEquals("")) {
            Toast.makeText(this, getResources().getString(R.string.please_enter_name), Toast.LENGTH_SHORT).show();
        } else if (Address.trim().contentEquals("")) {
            Toast.makeText(this, getResources().getString(R.string.please_enter_your_address), Toast.LENGTH_SHORT).show();
        }
        else if (pincode.trim().contentEquals("")) {
            Toast.makeText(this, getResources().getString(R.string.please_enter_zipcode), Toast.LENGTH_SHORT).show();
        }
        else {
            updateProfile();
        }
    }
    /**
     * Sends every form field, plus the token and login type, as one JSON body; an empty middle and
     * last name are always posted alongside the first name.
     */
    private void PostJson()
    {
        String url = GlobalStuffs.profileUpdateurl;
        ProgressDialog loading = new ProgressDialog(this);
        loading.setMessage("Loading.....");
        loading.setCancelable(false);
        loading.show();
        Map<String, String> params = new HashMap<>();
            params.put("token",pref.getString(GlobalStuffs.pref_token,""));
            params.put("farmer_first_name",etname.getText().toString());
            params.put("farmer_middle_name", "");
            params.put("farmer_last_name", "");
            params.put("farmer_email",etemail.getText().toString());
            params.put("farmer_phone",etph_no.getText().toString());
            params.put("farmer_address",etAddress.getText().toString());
            params.put("farmer_village", etvillage.getText().toString());
            params.put("farmer_district", etdistrict.getText().toString());
            params.put("farmer_state", etstate.getText().toString());
            params.put("farmer_country", etcountry.getText().toString());
            params.put("farmer_pincode", etpincode.getText().toString());
            params.put("farmer_type",loginType);
        Log.d("Registration",params.toString());
        Log.d("cat","urlLogin"+url);
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, url, new JSONObject(params),response -> {
            Log.d("getOfferDateList", "onResponse: "+response.toString());
            try {
                Log.d("SendPatch","response"+response);
                // A response without "status" throws here, and the catch still hides the loading
                // dialog.
                if(response.getBoolean("status"))
                {
                    // commit writes the profile-complete flag synchronously before the screen
                    // closes; the server's "msg" is toasted on both branches.
                    pref.edit().putBoolean(GlobalStuffs.pref_login_profile_status,true).commit();
                    loading.hide();
                    finish();
                }else {
                    loading.hide();
                }
                Toast.makeText(this, response.getString("msg"), Toast.LENGTH_SHORT).show();
            } catch (JSONException e) {
                e.printStackTrace();
                loading.hide();
                Log.d("pat","erorr"+e);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

            }
        });
        // With a 1000 ms start and a backoff multiplier of 1.0, Volley doubles the timeout after
        // each failure (1 s, 2 s, 4 s …) for up to 10 retries.
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(1000,10,1.0f));
        AppController.getInstance().addToRequestQueue(jsonObjectRequest);
    }
    private void NextActivity()
    {
        // Opens the OTP login screen on top of this one without finishing it.
        startActivity(new Intent(this,LoginOTPActivity.class));
    }
    private Boolean EmailValidation(CharSequence target) {
        try {

            Pattern p;
            Matcher m;
            String regex = "^[_A-Za-z0-9-]+(\\.[_A-Za-z0-9-]+)*@[A-Za-z0-9]+(\\.[A-Za-z0-9]+)*(\\.[A-Za-z]{2,})$";
            p =       Pattern.compile(regex);
            m = p.matcher(target);
            // Any exception from compiling or matching falls through to the final false.
            if (m.matches())
                return true;
            else
                return false;
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return false;
    }
    private Boolean PhoneValidation(CharSequence target) {
        // Uses the platform's loose phone pattern against the whole input, so digits mixed with
        // spaces, dashes or parentheses pass.
        if (Patterns.PHONE.matcher(target).matches()) {
            return true;
        } else {
            return false;
        }
    }

    private void getLocation() {
        // A US-locale geocoder asked for at most one result by the pincode text; the call runs
        // synchronously on the calling thread.
        Geocoder geocoder = new Geocoder(this, Locale.US);
        List<Address> adresses = null;
        try {
            // Set before the lookup, so a lookup that throws still counts as done until the
            // pincode is edited.
            zipfetch = true;
            adresses = geocoder.getFromLocationName(etpincode.getText().toString(), 1);
            if(adresses.size()>0) {
                // Takes the district from the sub-admin area and the state from the admin area of
                // the first match.
                String district = adresses.get(0).getSubAdminArea();
                String state = adresses.get(0).getAdminArea();
                // After a match the manual location inputs are hidden and their values are shown
                // in the read-only label instead; they still hold the values that get submitted.
                etvillage.setVisibility(View.GONE);
                etdistrict.setVisibility(View.GONE);
                etcountry.setVisibility(View.GONE);
                etstate.setVisibility(View.GONE);
                etdistrict.setText(district);
                etstate.setText(state);
                tvlocation.setText(getResources().getString(R.string.district)+": "+district+"\n"+getResources().getString(R.string.state)+": "+state);
                tvlocation.setVisibility(View.VISIBLE);
            }else{
                // With no match the district and state are blanked and the label is hidden, while
                // the inputs hidden by an earlier match stay hidden.
                etdistrict.setText("");
                etstate.setText("");
                tvlocation.setText("");
                tvlocation.setVisibility(View.GONE);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        Log.e("PERMISSION_CODE", " ->" + requestCode);
        switch (requestCode) {
            case 1001:
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    Log.e("CAmera Granted", "allowed");
                    if (Utils.isWriteStorageAllowed(_activity)) {
                        Log.e("isWriteStorageAllowed", "allowed");
                        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

                        ContentValues values = new ContentValues(1);
                        values.put(MediaStore.Images.Media.MIME_TYPE, "image/png");
                        fileUri = _activity.getContentResolver().
                                insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                        takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, fileUri);
                        takePictureIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                        startActivityForResult(takePictureIntent, 2001);
                    } else {
                        Log.e("isWriteStorageAllowed", " not allowed");
                        Utils.requestStorageWritePermission(_activity, 1002);
                    }
                } else {
                    Toast.makeText(_activity, getResources().getString(R.string.permission_denied), Toast.LENGTH_LONG).show();
                }
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A gallery pick goes straight to cropping; mimetype is not set on this path.
        if (requestCode == 2002 && resultCode == RESULT_OK && data != null && data.getData() != null) {
            try {
                fileUri = data.getData();
                Intent crop_intent = new Intent(this, ImageCropActivity.class);
                crop_intent.putExtra("uri", "" + fileUri.toString());
                startActivityForResult(crop_intent, 2003);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            // The photo is already in fileUri, so only the result code matters here; data is not
            // read.
            if (requestCode == 2001) {
                if (resultCode == Activity.RESULT_OK) {
                    try {
                        mimetype = "image/jpeg";
                        Intent crop_intent = new Intent(this, ImageCropActivity.class);
                        crop_intent.putExtra("uri", "" + fileUri.toString());
                        startActivityForResult(crop_intent, 2003);

                    } catch (Exception e) {
                        e.printStackTrace();

                    }
                } else if (resultCode == Activity.RESULT_CANCELED) {
                    Toast.makeText(this, getResources().getString(R.string.user_canceled_capture), Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(this, getResources().getString(R.string.failed_to_capture_image), Toast.LENGTH_SHORT).show();
                }

            } else if (requestCode == 2003 && resultCode == Activity.RESULT_OK) {
                if (GlobalStuffs.CROPPED_BITMAP_BYTE_ARRAY != null) {
                    bitmap = BitmapFactory.decodeStream(new ByteArrayInputStream(GlobalStuffs.CROPPED_BITMAP_BYTE_ARRAY));
                    imguser.setImageBitmap(bitmap);

                }
            } else {
                // Any other code goes to the superclass, including a gallery result without data.
                super.onActivityResult(requestCode, resultCode, data);
            }
        }
    }
    private void getProfile() {
        // The token travels in the query string of a GET request.
        String urlSearch = GlobalStuffs.profileurl +"?&token="+pref.getString(GlobalStuffs.pref_token,"");
        Log.d("cat", "url" + GlobalStuffs.profileurl);
        JsonObjectRequest req = new JsonObjectRequest(urlSearch, null,
                response -> {
                    Log.d("response", " " +response);
                    try {
                        // A missing or false status, or any parse error, leaves the form with the
                        // values filled in onCreate.
                        if(!response.isNull("status"))
                        {
                            if(response.getBoolean("status"))
                            {
                                Gson gson = new GsonBuilder().setPrettyPrinting().create();
                                PostModel.User user;
                                // Only the "info" object is mapped onto PostModel.User.
                                user = gson.fromJson(response.getJSONObject("info").toString(), PostModel.User.class);
                                setUserData(user);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }, error -> {
            // If the profile cannot be loaded, the register button is disabled and stays that way
            // for this screen.
            btregister.setClickable(false);
            btregister.setEnabled(false);
        });
        // Each attempt gets 10 s; the single retry gets 20 s because the multiplier doubles the
        // timeout.
        req.setRetryPolicy(new DefaultRetryPolicy(10000, 1, 1.0f));
        AppController.getInstance().addToRequestQueue(req, "api");
    }
    /**
     * Copies the server profile into the form and rebuilds the location label from whichever of
     * district and state are present; for example, district "X" with no state gives "District: X"
     * plus a trailing line break.
     */
    private void setUserData(PostModel.User user) {
        this.user = user;
        etname.setText(user.getFarmer_first_name());
        etemail.setText(user.getFarmer_email());
        etph_no.setText(user.getFarmer_phone());
        etAddress.setText(user.getFarmer_address());
        etvillage.setText(user.getFarmer_village());
        etdistrict.setText(user.getFarmer_district());
        etstate.setText(user.getFarmer_state());
        etpincode.setText(user.getFarmer_pincode());
        String tvlocationstr = "";
        if(user.getFarmer_district()!=null){
            tvlocationstr = getResources().getString(R.string.district)+": "+user.getFarmer_district()+"\n";
        }
        if(user.getFarmer_state()!=null){
            tvlocationstr = tvlocationstr + getResources().getString(R.string.state)+": "+user.getFarmer_state();
        }
        if(!tvlocationstr.contentEquals("")){
            tvlocation.setText(tvlocationstr);
            tvlocation.setVisibility(View.VISIBLE);
        }else{
            tvlocation.setVisibility(View.GONE);
        }
        // The enabled state decides what is submitted, because getParams sends only the editable
        // one of email and phone. With both present the phone branch wins: phone is locked and
        // email stays editable.
        if(user.getFarmer_email()==null&&user.getFarmer_phone()==null){
            etph_no.setEnabled(false);
            etemail.setEnabled(false);
        }else if(user.getFarmer_phone()!=null){
            etph_no.setEnabled(false);
            etemail.setEnabled(true);
        }else if(user.getFarmer_email()!=null){
            etph_no.setEnabled(true);
            etemail.setEnabled(false);
        }
        if(user.getFarmer_image()!=null){
            // Picasso loads the profile picture from its URL, or the bundled placeholder when
            // there is none.
            Picasso.get().load(user.getFarmer_image()).into(imguser);
        }else{
            Picasso.get().load(R.drawable.pfnoimage).into(imguser);
        }
        // The rank label reads as "<rank> <posts>" and is hidden when the rank is null or empty.
        if(user.getRank()==null||user.getRank().contentEquals("")){
            imguser_rank.setVisibility(View.GONE);
        }else{
            imguser_rank.setVisibility(View.VISIBLE);
            imguser_rank.setText(this.user.getRank()+" "+getResources().getString(R.string.posts));
        }
    }

    private void updateProfile() {
        final AlertDialog alertDialog = apps.corbelbiz.farmers_app.community.Utils.getLoadingBar(this);
        // The token goes in the query string, and the form fields go in the multipart body.
        String urlSearch = GlobalStuffs.profileUpdateurl +"?token="+pref.getString(GlobalStuffs.pref_token,"");
        Log.d("cat", "urlLogin" + GlobalStuffs.profileUpdateurl);
        VolleyMultipartRequest volleyMultipartRequest = new VolleyMultipartRequest(Request.Method.POST, urlSearch, response -> {
            Log.e("response", response);

            try {
                // The loading dialog is closed before parsing, so it goes away for every response
                // that arrives.
                alertDialog.cancel();
                JSONObject obj = new JSONObject(response);
                // Success sets the profile flag and closes the screen. Otherwise the server's
                // "message" or "msg" is shown and the screen stays open. A body carrying neither,
                // such as {"status":false}, shows the success toast and closes without setting the
                // flag.
                if (!obj.isNull("status") && obj.getBoolean("status")) {
                    // apply saves the flag in the background; finish does not wait for the write.
                    pref.edit().putBoolean(GlobalStuffs.pref_login_profile_status,true).apply();

                    Toast.makeText(this, getResources().getString(R.string.success), Toast.LENGTH_SHORT).show();
                    finish();
                }else if(!obj.isNull("message")) {
                    Toast.makeText(this,  obj.getString("message"),
                            Toast.LENGTH_SHORT).show();
                }else if(!obj.isNull("msg")) {
                    Toast.makeText(this,  obj.getString("msg"),
                            Toast.LENGTH_SHORT).show();
                }else {
                    Toast.makeText(this, getResources().getString(R.string.success),
                            Toast.LENGTH_SHORT).show();
                    finish();
                }
            } catch (JSONException e) {
                e.printStackTrace();
                Toast.makeText(this, getResources().getString(R.string.error), Toast.LENGTH_SHORT).show();
            }
        }, error -> {

            try {
                // networkResponse is null when no HTTP answer arrived, such as on a timeout; the
                // catch then shows the generic error.
                if (error.networkResponse.statusCode == 500) {
                    alertDialog.setMessage(getResources().getString(R.string.unknown_error));
                    // The loading dialog stays open with the error text and only now becomes
                    // cancelable, so the user can dismiss it.
                    alertDialog.setCancelable(true);
                } else {
                    alertDialog.setMessage(getResources().getString(R.string.error));
                    alertDialog.setCancelable(true);
                }
            } catch (Exception e) {
                e.printStackTrace();
                alertDialog.setMessage(getResources().getString(R.string.error));
                alertDialog.setCancelable(true);
            }
            Log.e("error response ", " " + String.valueOf(error));
            //Failure Callback
        }) {
            @Override
            public Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("farmer_first_name", etname.getText().toString());
                params.put("farmer_address", etAddress.getText().toString());
                params.put("farmer_village", etvillage.getText().toString());
                params.put("farmer_district", etdistrict.getText().toString());
                params.put("farmer_state", etstate.getText().toString());
                params.put("farmer_country", etcountry.getText().toString());
                params.put("farmer_pincode", etpincode.getText().toString());
                // A locked email or phone is the login identifier, so only an editable one is
                // sent.
                if(etemail.isEnabled()) {
                    params.put("farmer_email", etemail.getText().toString());
                }
                if(etph_no.isEnabled()) {
                    params.put("farmer_phone", etph_no.getText().toString());
                }
                Log.d("params", params.toString());
                return params;
            }
            @Override
            public Map<String, DataPart> getByteData() {
                Map<String, DataPart> params = new HashMap<>();
                // The image part's file name is the current time in milliseconds plus ".jpeg", and
                // its content type is mimetype.
                if(bitmap!=null) {
                    params.put("farmer_image", new DataPart(System.currentTimeMillis() + ".jpeg", FileUtils.bitMap2Bytes(bitmap), mimetype));
                }
                return params;
            }
        };

        // Each attempt may wait 5,000,000 ms (about 83 minutes) with Volley's default single
        // retry, so a slow upload waits for the server instead of timing out.
        volleyMultipartRequest.setRetryPolicy(new DefaultRetryPolicy(5000000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        VolleySingleton.getInstance(getBaseContext()).addToRequestQueue(volleyMultipartRequest);

    }
}
