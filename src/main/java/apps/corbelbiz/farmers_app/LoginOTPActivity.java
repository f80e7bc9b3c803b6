/*
 * Signs a farmer in by phone with two server calls. sendOtp posts the phone number and, on a true
 * status, reveals the OTP entry area. verifyOtp posts the phone and the typed OTP; on success it
 * writes the token and the user's fields to the shared preferences and then starts HomeActivity.
 * Both calls go through post, which sends the params as a JSON body on the queue held by
 * AppController and calls the given callback only when the reply's status is true; any other reply
 * has its msg toasted. HomeActivity checks only for the stored token, so this screen is where that
 * token gets set.
 */
package apps.corbelbiz.farmers_app;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.Request;
import com.android.volley.toolbox.JsonObjectRequest;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * Sign-in by phone: asks the server to send an OTP to the phone, then verifies the OTP the farmer
 * types. The server's answer (token and farmer) is stored in the preferences and the home opens.
 * A refused step shows the server's msg.
 */
public class LoginOTPActivity extends AppCompatActivity {
    /**
     * Assigned in onCreate and written only when verification succeeds.
     */
    SharedPreferences pref;
    EditText etphone, etotp;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_otp);
        pref = getSharedPreferences(GlobalStuffs.pref_name, MODE_PRIVATE);
        ((TextView) findViewById(R.id.tvToolbarTitle)).setText(R.string.sign_in);
        findViewById(R.id.ivleftIcon).setVisibility(View.GONE);
        etphone = findViewById(R.id.etphone);
        etotp = findViewById(R.id.etotp);
        findViewById(R.id.btgetotp).setOnClickListener(v -> sendOtp());
        findViewById(R.id.btverify).setOnClickListener(v -> verifyOtp());
    }

    private void sendOtp() {
        String phone = etphone.getText().toString().trim();
        if (phone.isEmpty()) {
            Toast.makeText(this, R.string.enter_phone_number, Toast.LENGTH_SHORT).show();
            return;
        }
        Map<String, String> params = new HashMap<>();
        params.put("phone", phone);
        // The OTP section appears only once the server has accepted the phone number.
        post(GlobalStuffs.sendotpurl, params, response -> findViewById(R.id.llotp).setVisibility(View.VISIBLE));
    }

    /**
     * Unlike sendOtp there is no empty check here: an empty phone or OTP is sent as it is, and the
     * server's status decides the outcome.
     */
    private void verifyOtp() {
        Map<String, String> params = new HashMap<>();
        params.put("phone", etphone.getText().toString().trim());
        params.put("otp", etotp.getText().toString().trim());
        post(GlobalStuffs.verifyotpurl, params, response -> {
            // A missing "user", "token" or "farmer_id" throws JSONException before commit runs, so
            // nothing is stored and no screen opens; post catches the exception. The other fields
            // are optional: optString gives "" when a field is absent, login_type defaults to
            // "10", and profile_status defaults to false.
            JSONObject user = response.getJSONObject("user");
            // commit returns only after the write, so the token is already stored when
            // HomeActivity reads it.
            pref.edit()
                    .putString(GlobalStuffs.pref_token, response.getString("token"))
                    .putString(GlobalStuffs.pref_farmer_id, user.getString("farmer_id"))
                    .putString(GlobalStuffs.pref_login_type, user.optString("login_type", "10"))
                    .putString(GlobalStuffs.pref_login_phone, user.optString("phone"))
                    .putString(GlobalStuffs.pref_login_email, user.optString("email"))
                    .putBoolean(GlobalStuffs.pref_login_profile_status, user.optBoolean("profile_status"))
                    .putString(GlobalStuffs.pref_crop_id, user.optString("crop_id"))
                    .putString(GlobalStuffs.pref_crop_variety_id, user.optString("crop_variety_id"))
                    .putString(GlobalStuffs.pref_language_id, user.optString("language_id"))
                    .commit();
            startActivity(new Intent(this, HomeActivity.class));
            // Finishing removes the login screen from the back stack.
            finish();
        });
    }

    /**
     * The callback may throw JSONException, so success handlers can use the throwing getters
     * without their own try; post catches the exception.
     */
    private interface OnStatus {
        void onSuccess(JSONObject response) throws JSONException;
    }

    /** Posts the params as JSON; a true status goes to onSuccess, otherwise the msg is shown. */
    private void post(String url, Map<String, String> params, OnStatus onSuccess) {
        JsonObjectRequest req = new JsonObjectRequest(Request.Method.POST, url, new JSONObject(params), response -> {
            try {
                if (response.getBoolean("status")) {
                    onSuccess.onSuccess(response);
                } else {
                    Toast.makeText(this, response.getString("msg"), Toast.LENGTH_SHORT).show();
                }
            } catch (JSONException e) {
                // A reply that lacks "status", or a false status without "msg", is only logged,
                // and the user sees nothing.
                e.printStackTrace();
            }
        }, error -> Toast.makeText(this, R.string.error_try_again, Toast.LENGTH_SHORT).show());
        // The request is tagged "api" on the shared queue.
        AppController.getInstance().addToRequestQueue(req, "api");
    }
}
