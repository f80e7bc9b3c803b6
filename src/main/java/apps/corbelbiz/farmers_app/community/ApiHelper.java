/*
 * Sends the community actions that only need a yes or no answer: deleting a post or comment,
 * liking a comment and reporting content. Each public method hands its path and key/value pairs to
 * send, which builds the JSON body, POSTs it through the app's shared Volley queue and passes the
 * reply on to the optional Callback. A request is tried only once, with a ten second timeout.
 */
package apps.corbelbiz.farmers_app.community;

import android.util.Log;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.toolbox.JsonObjectRequest;

import org.json.JSONException;
import org.json.JSONObject;

import apps.corbelbiz.farmers_app.AppController;
import apps.corbelbiz.farmers_app.GlobalStuffs;
import apps.corbelbiz.farmers_app.R;

/**
 * The community calls that only need a yes or no: each POSTs a JSON body to BASE_URL + its own
 * name with the token in the query, and the server answers {status, message|msg}.
 */
public class ApiHelper {

    /**
     * Receives the server's status and message, or false and the app's generic error text when the
     * request itself fails.
     */
    public interface Callback {
        void onResult(boolean status, String message);
    }

    public static void deletePost(int post_id, String token, Callback callback) {
        send("deletePost", token, callback, "post_id", post_id);
    }

    public static void deleteComments(int post_id, int comment_id, String token, Callback callback) {
        send("deleteComments", token, callback, "post_id", post_id, "comment_id", comment_id);
    }

    /** type 10 likes the comment, 20 takes the like back. */
    public static void setLikeComment(int post_id, int comment_id, int type, String token) {
        // No callback is passed, so the server's answer to a like is never seen by the caller.
        send("setLikeComment", token, null, "post_id", post_id, "comment_id", comment_id, "type", type);
    }

    /** type 1 reports a post, 2 a comment (comment_id). */
    public static void reportPost(int type, int post_id, int comment_id, String token, String reason, String remarks, Callback callback) {
        send("reportPost", token, callback, "type", type, "post_id", post_id, "comment_id", comment_id,
                "reason", reason, "remarks", remarks);
    }

    /**
     * keyValues alternates a String key and its value, so it must hold an even count; for example
     * "post_id", 7 becomes {"post_id":7}.
     */
    private static void send(String path, String token, Callback callback, Object... keyValues) {
        JSONObject body = new JSONObject();
        try {
            // A JSONException ends the loop, so the pairs after it are left out and the request is
            // still sent with the pairs built so far.
            for (int i = 0; i < keyValues.length; i += 2) body.put((String) keyValues[i], keyValues[i + 1]);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        JsonObjectRequest req = new JsonObjectRequest(Request.Method.POST,
                GlobalStuffs.BASE_URL + path + "?token=" + token, body,
                response -> {
                    // The message is read from "message", then "msg", then taken as empty; a
                    // missing or non-boolean status counts as false.
                    if (callback != null)
                        callback.onResult(response.optBoolean("status"),
                                response.optString("message", response.optString("msg", "")));
                },
                error -> {
                    Log.e(path, " " + error);
                    // Network errors, timeouts and HTTP error codes all end up here, and the
                    // caller sees the localized error string rather than the server text.
                    if (callback != null)
                        callback.onResult(false, AppController.getInstance().getString(R.string.error));
                });
        // Allows ten seconds and zero retries, so a POST like a delete is never sent twice by
        // Volley.
        req.setRetryPolicy(new DefaultRetryPolicy(10000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        AppController.getInstance().addToRequestQueue(req, "api");
    }
}
