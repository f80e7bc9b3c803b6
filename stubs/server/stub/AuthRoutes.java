// Stand-in for sign-in by phone. /sendotpurl makes a 6-digit OTP for the phone and, where an SMS
// would carry it, writes it to the server log and to target/stub-otp.txt (property stub.otp.file).
// /verifyotpurl checks it and answers the token and the farmer, creating the farmer on first sign-in.
// Farmer 1, whose rows the seed DB holds (support requests), exists from the start with FARMER1_PHONE.
package stub;

import org.json.JSONObject;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.SecureRandom;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

final class AuthRoutes {
    static final Map<String, String> otpByPhone = new ConcurrentHashMap<>();
    private static final SecureRandom random = new SecureRandom();
    static final String FARMER1_PHONE = "9800000001";

    static void register() {
        try {
            if (Store.usersById.isEmpty()) newFarmer(FARMER1_PHONE);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
        StubServer.route("/sendotpurl", req -> {
            String phone = req.params.getOrDefault("phone", "").trim();
            if (!phone.matches("\\+?[0-9]{6,15}")) {
                return new JSONObject().put("status", false).put("msg", "Enter a valid phone number");
            }
            String otp = String.format("%06d", random.nextInt(1000000));
            otpByPhone.put(phone, otp);
            StubServer.log("OTP for " + phone + ": " + otp);
            File file = new File(System.getProperty("stub.otp.file", "target/stub-otp.txt"));
            if (file.getParentFile() != null) file.getParentFile().mkdirs();
            Files.write(file.toPath(), (otp + "\n").getBytes(StandardCharsets.UTF_8));
            return new JSONObject().put("status", true).put("msg", "OTP sent to " + phone);
        });
        StubServer.route("/verifyotpurl", req -> {
            String phone = req.params.getOrDefault("phone", "").trim();
            String otp = otpByPhone.get(phone);
            if (otp == null || !otp.equals(req.params.getOrDefault("otp", "").trim())) {
                return new JSONObject().put("status", false).put("msg", "Wrong OTP");
            }
            otpByPhone.remove(phone);
            JSONObject user = null;
            for (JSONObject u : Store.usersById.values()) {
                if (phone.equals(u.optString("phone"))) user = u;
            }
            if (user == null) user = newFarmer(phone);
            String token = UUID.randomUUID().toString();
            Store.usersByToken.put(token, user);
            return new JSONObject().put("status", true).put("msg", "Signed in").put("token", token).put("user", user);
        });
    }

    private static JSONObject newFarmer(String phone) throws Exception {
        String id = String.valueOf(Store.nextId("farmers"));
        JSONObject user = new JSONObject().put("farmer_id", id).put("phone", phone).put("email", "").put("name", "")
                .put("login_type", "10").put("profile_status", false)
                .put("crop_id", "1").put("crop_variety_id", "1").put("language_id", "0");
        Store.usersById.put(id, user);
        return user;
    }
}
