// Stand-in for the backend's farmer profile: /profileurl answers the signed-in farmer's profile
// ("info" with the keys of PostModel.User), /profileUpdateurl stores the fields and the photo of
// RegistrationActivity's multipart save and marks the profile complete.
package stub;

import org.json.JSONObject;

import java.util.List;

final class ProfileRoutes {
    /** Profile fields the app sends that are kept under their own names. */
    private static final String[] FIELDS = {"farmer_address", "farmer_village", "farmer_district", "farmer_state",
            "farmer_country", "farmer_pincode"};

    static void register() {
        StubServer.route("/profileurl", req -> {
            JSONObject user = req.user();
            if (user == null) return Store.invalidToken();
            return new JSONObject().put("status", true).put("info", info(user, req));
        });
        StubServer.route("/profileUpdateurl", req -> {
            JSONObject user = req.user();
            if (user == null) return Store.invalidToken();
            String name = req.params.getOrDefault("farmer_first_name", "").trim();
            if (name.isEmpty()) return new JSONObject().put("status", false).put("message", "Please enter your name");
            synchronized (user) {
                user.put("name", name);
                for (String key : FIELDS) {
                    if (req.params.containsKey(key)) user.put(key, req.params.get(key).trim());
                }
                if (req.params.containsKey("farmer_email")) user.put("email", req.params.get("farmer_email").trim());
                if (req.params.containsKey("farmer_phone")) user.put("phone", req.params.get("farmer_phone").trim());
                byte[] photo = req.files.get("farmer_image");
                if (photo != null) {
                    String file = "farmer_" + user.get("farmer_id") + "_" + System.currentTimeMillis() + ".jpeg";
                    Store.saveFile(file, photo);
                    user.put("farmer_image", file);
                }
                user.put("profile_status", true);
            }
            return new JSONObject().put("status", true).put("msg", "Profile saved");
        });
    }

    /**
     * The farmer as the app reads it (PostModel.User): empty values are left out, the photo is a
     * URL on this server and rank is the number of posts the farmer has made.
     */
    static JSONObject info(JSONObject user, Request req) throws Exception {
        JSONObject info = new JSONObject()
                .put("farmer_id", user.optInt("farmer_id"))
                .put("farmer_first_name", value(user, "name"))
                .put("farmer_email", value(user, "email"))
                .put("farmer_phone", value(user, "phone"));
        for (String key : FIELDS) info.put(key, value(user, key));
        String image = value(user, "farmer_image");
        if (image != null) info.put("farmer_image", "http://" + req.header("Host") + "/files/" + image);
        int posts = 0;
        List<JSONObject> table = Store.table("posts");
        synchronized (table) {
            for (JSONObject post : table) {
                if (user.optString("farmer_id").equals(post.optString("farmer_id"))) posts++;
            }
        }
        return info.put("rank", String.valueOf(posts));
    }

    private static String value(JSONObject user, String key) {
        String v = user.optString(key, "");
        return v.isEmpty() ? null : v;
    }
}
