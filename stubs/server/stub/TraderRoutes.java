// Stand-in for the backend's buy & sell service: the filter lists of BuySellActivity (grades, states,
// districts, villages), the farmers' offers a trader sees (filtered and sorted as asked), the
// trader's counter prices, and their history by date. Farmers' offers are seeded here: the app
// keeps a farmer's own offers in its local database and never sends them.
package stub;

import org.json.JSONArray;
import org.json.JSONObject;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.TreeSet;

final class TraderRoutes {
    private static final String[][] GRADES = {{"1", "Grade A"}, {"2", "Grade B"}, {"3", "Standard"}, {"4", "Bold"}, {"5", "Garbled"}};

    /** Offer keys as the app reads them. */
    private static final String[] OFFER_KEYS = {"offer_id", "farmer_first_name", "farmer_village", "farmer_phone", "grade_name",
            "offer_date", "offer_qty", "qty_unit", "offer_price", "price_unit", "offer_currency", "product_name"};

    static void register() {
        seed();
        StubServer.route("/productGradeurl", req -> {
            if (req.user() == null) return Store.invalidToken();
            JSONArray data = new JSONArray();
            for (String[] g : GRADES) data.put(new JSONObject().put("product_grade_id", g[0]).put("product_grade_name", g[1]));
            return ok(data);
        });
        // "farmer_sate" (sic) is the key BuySellActivity reads.
        StubServer.route("/stateurl", req -> req.user() == null ? Store.invalidToken()
                : ok(distinct("farmer_state", null, null, "farmer_sate")));
        StubServer.route("/districturl", req -> req.user() == null ? Store.invalidToken()
                : ok(distinct("farmer_district", "farmer_state", req.params.get("farmer_state"), "farmer_district")));
        StubServer.route("/villageurl", req -> req.user() == null ? Store.invalidToken()
                : ok(distinct("farmer_village", "farmer_district", req.params.get("farmer_district"), "farmer_village")));

        // Filters: "" is no filter. sorttype 1 quantity, 2 price, else offer date; sortorder 0 ascending, else descending.
        StubServer.route("/traderbuysellurl", req -> {
            if (req.user() == null) return Store.invalidToken();
            List<JSONObject> offers = new ArrayList<>();
            for (JSONObject o : offers()) {
                if (matches(o, "product_grade_id", req.params.get("grade")) && matches(o, "farmer_state", req.params.get("farmer_state"))
                        && matches(o, "farmer_district", req.params.get("farmer_district"))
                        && matches(o, "farmer_village", req.params.get("farmer_village"))) {
                    offers.add(o);
                }
            }
            String sorttype = req.params.getOrDefault("sorttype", "0");
            Comparator<JSONObject> order = sorttype.equals("1") ? Comparator.comparingDouble(o -> o.optDouble("offer_qty"))
                    : sorttype.equals("2") ? Comparator.comparingDouble(o -> o.optDouble("offer_price"))
                    : Comparator.comparing(o -> o.optString("offer_date"));
            offers.sort("0".equals(req.params.get("sortorder")) ? order : order.reversed());
            JSONArray data = new JSONArray();
            for (JSONObject o : offers) data.put(copy(o, OFFER_KEYS));
            return ok(data);
        });

        // Body: token and data = [{offer_id, offer_counter_price}]; stored under today's date.
        StubServer.route("/tradercounterofferurl", req -> {
            JSONObject user = req.user();
            if (user == null) return Store.invalidToken();
            JSONArray data = req.body().optJSONArray("data");
            if (data == null || data.length() == 0) return fail("No counter prices were sent");
            List<JSONObject> rows = new ArrayList<>();
            for (int i = 0; i < data.length(); i++) {
                JSONObject d = data.getJSONObject(i);
                if (offer(d.optString("offer_id")) == null) return fail("Offer not found");
                double price;
                try {
                    price = Double.parseDouble(d.optString("offer_counter_price"));
                } catch (NumberFormatException e) {
                    price = 0;
                }
                if (!(price > 0)) return fail("Enter a valid counter price");
                rows.add(new JSONObject().put("offer_id", d.getString("offer_id"))
                        .put("offer_counter_price", d.getString("offer_counter_price"))
                        .put("offer_counter_date", LocalDate.now().toString())
                        .put("trader_id", user.optString("farmer_id")));
            }
            Store.table("offer_counters").addAll(rows);
            return new JSONObject().put("status", true).put("msg", "Counter prices sent");
        });
        StubServer.route("/traderbuyselldatesurl", req -> {
            JSONObject user = req.user();
            if (user == null) return Store.invalidToken();
            TreeSet<String> dates = new TreeSet<>(Comparator.reverseOrder());
            for (JSONObject c : counters(user)) dates.add(c.optString("offer_counter_date"));
            JSONArray data = new JSONArray();
            for (String d : dates) data.put(new JSONObject().put("offer_counter_date", d));
            return ok(data);
        });
        StubServer.route("/traderbuyselldatesdataurl", req -> {
            JSONObject user = req.user();
            if (user == null) return Store.invalidToken();
            String date = req.params.getOrDefault("offer_counter_date", "");
            JSONArray data = new JSONArray();
            for (JSONObject c : counters(user)) {
                if (!date.equals(c.optString("offer_counter_date"))) continue;
                JSONObject o = offer(c.optString("offer_id"));
                data.put(copy(o, OFFER_KEYS).put("farmer_email", o.optString("farmer_email"))
                        .put("offer_counter_price", c.optString("offer_counter_price")));
            }
            return ok(data);
        });
    }

    private static void seed() {
        List<JSONObject> t = Store.table("trader_offers");
        synchronized (t) {
            if (!t.isEmpty()) return;
            String[][] rows = {
                    // id, farmer, email, phone, state, district, village, grade id, product, date, qty, qty unit, price, price unit
                    {"s1", "Ravi", "ravi@example.org", "9000000001", "Kerala", "Palakkad", "Alathur", "1", "Paddy", "2024-05-02", "20", "Quintal", "2500", "Quintal"},
                    {"s2", "Suma", "suma@example.org", "9000000002", "Kerala", "Palakkad", "Chittur", "2", "Paddy", "2024-05-04", "1200", "kg", "24", "kg"},
                    {"s3", "Joseph", "joseph@example.org", "9000000003", "Kerala", "Wayanad", "Pulpally", "4", "Black pepper", "2024-05-05", "300", "kg", "520", "kg"},
                    {"s4", "Meena", "meena@example.org", "9000000004", "Karnataka", "Kodagu", "Virajpet", "5", "Black pepper", "2024-05-01", "150", "kg", "480", "kg"},
                    {"s5", "Arun", "arun@example.org", "9000000005", "Kerala", "Wayanad", "Pulpally", "4", "Black pepper", "2024-05-06", "650", "kg", "505", "kg"},
                    {"s6", "Latha", "latha@example.org", "9000000006", "Kerala", "Palakkad", "Alathur", "3", "Rice bran", "2024-05-03", "800", "kg", "18", "kg"}};
            for (String[] r : rows) {
                try {
                    t.add(new JSONObject().put("offer_id", r[0]).put("farmer_first_name", r[1]).put("farmer_email", r[2])
                            .put("farmer_phone", r[3]).put("farmer_state", r[4]).put("farmer_district", r[5]).put("farmer_village", r[6])
                            .put("product_grade_id", r[7]).put("grade_name", GRADES[Integer.parseInt(r[7]) - 1][1])
                            .put("product_name", r[8]).put("offer_date", r[9]).put("offer_qty", r[10]).put("qty_unit", r[11])
                            .put("offer_price", r[12]).put("price_unit", r[13]).put("offer_currency", "Rs"));
                } catch (Exception e) {
                    throw new RuntimeException(e);
                }
            }
        }
    }

    private static List<JSONObject> offers() {
        List<JSONObject> t = Store.table("trader_offers");
        synchronized (t) {
            return new ArrayList<>(t);
        }
    }

    private static JSONObject offer(String id) {
        for (JSONObject o : offers()) {
            if (o.optString("offer_id").equals(id)) return o;
        }
        return null;
    }

    private static List<JSONObject> counters(JSONObject user) {
        List<JSONObject> t = Store.table("offer_counters");
        List<JSONObject> mine = new ArrayList<>();
        synchronized (t) {
            for (JSONObject c : t) {
                if (c.optString("trader_id").equals(user.optString("farmer_id"))) mine.add(c);
            }
        }
        return mine;
    }

    private static boolean matches(JSONObject o, String key, String value) {
        return value == null || value.isEmpty() || value.equals(o.optString(key));
    }

    /** The distinct values of key over the offers whose filterKey equals filter ("" or null: all), as {outKey: value}. */
    private static JSONArray distinct(String key, String filterKey, String filter, String outKey) throws Exception {
        TreeSet<String> values = new TreeSet<>();
        for (JSONObject o : offers()) {
            if (filterKey == null || matches(o, filterKey, filter)) values.add(o.optString(key));
        }
        JSONArray data = new JSONArray();
        for (String v : values) data.put(new JSONObject().put(outKey, v));
        return data;
    }

    private static JSONObject copy(JSONObject o, String[] keys) throws Exception {
        JSONObject out = new JSONObject();
        for (String k : keys) out.put(k, o.optString(k));
        return out;
    }

    private static JSONObject ok(JSONArray data) throws Exception {
        return new JSONObject().put("status", true).put("data", data);
    }

    private static JSONObject fail(String msg) throws Exception {
        return new JSONObject().put("status", false).put("msg", msg);
    }
}
