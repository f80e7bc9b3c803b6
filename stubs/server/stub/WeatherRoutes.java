// Stand-in for the weather host WeatherActivity names (api.openweathermap.org, daily forecast).
// Tests reach it through the JVM's HTTP proxy setting (http.proxyHost/http.proxyPort = this stub
// server), so requests arrive with the absolute URL and are routed here by path. The forecast is
// computed from the lat, lon and the date of the request by a fixed formula: no canned answer, no key check.
package stub;

import org.json.JSONArray;
import org.json.JSONObject;

import java.time.LocalDate;
import java.time.ZoneId;
import java.util.Locale;

final class WeatherRoutes {
    // icon code, main, description (OpenWeatherMap's vocabulary)
    private static final String[][] SKY = {
            {"01d", "Clear", "clear sky"}, {"02d", "Clouds", "few clouds"}, {"03d", "Clouds", "scattered clouds"},
            {"04d", "Clouds", "broken clouds"}, {"09d", "Rain", "shower rain"}, {"10d", "Rain", "moderate rain"},
            {"11d", "Thunderstorm", "thunderstorm"}, {"13d", "Snow", "light snow"}, {"50d", "Mist", "mist"}};

    static void register() {
        StubServer.route("/data/2.5/forecast/daily", req -> {
            // Missing lat or lon throws here, giving a 500; OpenWeatherMap answers 400.
            double lat = Double.parseDouble(req.params.get("lat"));
            double lon = Double.parseDouble(req.params.get("lon"));
            String cnt = req.params.get("cnt");
            return daily(lat, lon, LocalDate.now(), cnt == null || cnt.isEmpty() ? 7 : Integer.parseInt(cnt));
        });
    }

    static JSONObject daily(double lat, double lon, LocalDate today, int days) throws Exception {
        JSONArray list = new JSONArray();
        for (int i = 0; i < days; i++) {
            LocalDate day = today.plusDays(i);
            // a 0..1 value fixed by place and day
            double h = frac(Math.sin(lat * 12.9898 + lon * 78.233 + day.toEpochDay() * 37.719) * 43758.5453);
            // warmer near the equator, summer around mid-July in the north and mid-January in the south
            double season = Math.signum(lat) * Math.cos(2 * Math.PI * (day.getDayOfYear() - 196) / 365.0) * Math.abs(lat) * 0.3;
            double dayTemp = 30 - 0.5 * Math.abs(lat) + season + 6 * (h - 0.5);
            int humidity = 35 + (int) (60 * frac(h * 7));
            String[] sky = SKY[dayTemp < 0 && humidity > 60 ? 7 : humidity > 88 ? 8 : (int) (frac(h * 11) * 7)];

            JSONObject d = new JSONObject();
            // noon of that day on the server's (the device's) clock, in epoch seconds
            d.put("dt", day.atTime(12, 0).atZone(ZoneId.systemDefault()).toEpochSecond());
            d.put("temp", new JSONObject().put("day", round(dayTemp)).put("min", round(dayTemp - 3 - 3 * h)).put("max", round(dayTemp + 2 + 3 * h)));
            d.put("humidity", humidity);
            d.put("speed", round(0.5 + 8 * frac(h * 13)));
            d.put("weather", new JSONArray().put(new JSONObject().put("main", sky[1]).put("description", sky[2]).put("icon", sky[0])));
            if (sky[1].equals("Rain")) d.put("rain", round(1 + 20 * frac(h * 3)));
            list.put(d);
        }
        // The name is the coordinates and the country is fixed, unlike OpenWeatherMap, which gives
        // the place's name and country code.
        JSONObject city = new JSONObject()
                .put("name", String.format(Locale.US, "%.2f%s %.2f%s", Math.abs(lat), lat < 0 ? "S" : "N", Math.abs(lon), lon < 0 ? "W" : "E"))
                .put("country", "ZZ")
                .put("coord", new JSONObject().put("lon", lon).put("lat", lat));
        return new JSONObject().put("cod", "200").put("city", city).put("cnt", days).put("list", list);
    }

    private static double frac(double x) {
        return x - Math.floor(x);
    }

    private static double round(double x) {
        return Math.round(x * 100) / 100.0;
    }
}
