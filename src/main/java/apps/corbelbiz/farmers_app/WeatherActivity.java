/*
 * Shows a weather screen with today's conditions and a six-slot daily forecast, read from a local
 * SQLite table named weather that is keyed by a yyyy-MM-dd date string. onCreate reads today's row
 * and the rows from today onward, and starts a download whenever today's row is missing or fewer
 * than six rows remain. A download checks connectivity and the location mode, takes one location
 * fix, fetches the daily forecast from OpenWeatherMap on a worker thread, and posts the JSON back
 * to the main thread. There InsertDBDaily replaces the table contents and redraws both sections.
 * The today_str field ties these steps together: every query, delete and "Today" label compares
 * against it.
 */
package apps.corbelbiz.farmers_app;

import android.Manifest;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.location.Location;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;

import apps.corbelbiz.farmers_app.models.WeatherData;

import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Ties the screen's lifecycle to the download: location updates started by PrepareDownload are
 * removed again in onDestroy.
 */
public class WeatherActivity extends AppCompatActivity {

    /**
     * Stays null until PrepareDownload runs, so onDestroy checks it before removing updates.
     */
    FusedLocationProviderClient mFusedLocationProviderClient;

    /**
     * Views for today's conditions, then six numbered date and temperature slots that setWeekData
     * fills by index, 1 through 6.
     */
    TextView cityField, dateField, temperature, minTemp, maxTemp, winspeed, humidity, Rain, tvwea_desc, tv1temp, tv1date, tv2date, tv2temp, tv3date, tv3temp, tv4date, tv4temp, tv5date, tv5temp, tv6date, tv6temp;
    /**
     * mainimageView shows today's icon; img1 to img6 line up with the six week slots.
     */
    ImageView mainimageView, img1, img2, img3, img4, img5, img6;

    /**
     * Today's date in the same yyyy-MM-dd form InsertDBDaily stores, so an exact match finds
     * today's row and string order matches date order.
     */
    String today_str = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_weather);
        TextView toolbar_title = (TextView) findViewById(R.id.tvToolbarTitle);
        toolbar_title.setText(getResources().getString(R.string.weather));

        ImageView ivBackIcon = (ImageView) findViewById(R.id.ivleftIcon);
        ivBackIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        // Views must be bound here, before setToday or setWeekData writes to them.
        setViewsID();

        try {
            Calendar c = Calendar.getInstance();

            // The pattern must stay the same as the one InsertDBDaily uses for weather_date, or
            // getToday's equality match and the < and >= comparisons stop lining up.
            SimpleDateFormat dateformat = new SimpleDateFormat("yyyy-MM-dd");
            today_str = dateformat.format(c.getTime()).toString();
        } catch (Exception e) {
            e.printStackTrace();
        }


        ArrayList<WeatherData> weatherDataToday = getToday(today_str);

        Log.e("Data size", " -> " + weatherDataToday.size());
        // A stored row for today means the cache is used; the week check inside setWeekData can
        // still start a download when fewer than six days are left.
        if (weatherDataToday.size() > 0) {
            setToday(weatherDataToday);
            setWeekData();
        } else {
            NODATA();
        }

        // Runs after the rows have been read, and removes every day before today; the text
        // comparison works because yyyy-MM-dd strings sort in date order.
        DeleteData();
    }

    /**
     * Purges past days; any failure, such as a missing database file, is only logged.
     */
    private void DeleteData() {
        try {

            SQLiteDatabase db = openDatabase();
            db.execSQL("DELETE FROM weather WHERE weather_date<'" + today_str + "'");
            db.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Fills up to six forecast slots from rows dated today or later, then asks for a fresh
     * download when fewer than six such rows exist.
     */
    private void setWeekData() {
        ArrayList<WeatherData> weatherDataWeek = getWeekData();
        if (weatherDataWeek.size() > 0) {
            ImageView[] imageViewsWeek = {img1, img2, img3, img4, img5, img6};
            TextView[] tvTemp = {tv1temp, tv2temp, tv3temp, tv4temp, tv5temp, tv6temp};
            TextView[] tvDate = {tv1date, tv2date, tv3date, tv4date, tv5date, tv6date};


            // getWeekData caps the list at six rows, so i never passes the last of the six view
            // slots.
            for (int i = 0; i < weatherDataWeek.size(); i++) {
                WeatherData weatherData = weatherDataWeek.get(i);

                // The stored min and max are parsed as numbers and rounded to whole degrees for
                // display, so "12.6" becomes "13". A stored "NA" or "-" is not a number and is
                // shown as it is.
                String mintemp = weatherData.getWeather_min_temp();
                String maxtemp = weatherData.getWeather_max_temp();
                if (!mintemp.equals("NA") && !mintemp.equals("-"))
                    mintemp = String.format("%.0f", Double.parseDouble(mintemp));
                if (!maxtemp.equals("NA") && !maxtemp.equals("-"))
                    maxtemp = String.format("%.0f", Double.parseDouble(maxtemp));
                // The row for today is labelled "Today"; other dates are formatted through
                // GlobalStuffs.
                if (weatherDataWeek.get(i).getWeather_date().equals(today_str)) {
                    tvDate[i].setText("Today");
                } else {
                    tvDate[i].setText(GlobalStuffs.string2dtString(weatherData.getWeather_date(), WeatherActivity.this));
                }
                // With min "12.6" and max "20.2" the slot reads "13°/ 20°C".
                tvTemp[i].setText(mintemp+"°/ "+maxtemp+"°C");

                setimage(imageViewsWeek[i], weatherData.getWeather_icon());
            }
        }
        // Also true when the list is empty, so an expired cache, for example only three future
        // days left, triggers a new download.
        if (weatherDataWeek.size() < 6) {
            NODATA();
        }
    }

    /**
     * Starts high-accuracy location updates every second; the callback keeps only the first result
     * and then unregisters, so at most one fetch follows.
     */
    private void PrepareDownload() {

        LocationRequest request = new LocationRequest().setInterval(1000L).setFastestInterval(1000L).setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        mFusedLocationProviderClient = LocationServices.getFusedLocationProviderClient(WeatherActivity.this);

        // Continues when either fine or coarse location is granted; with neither, the user is told
        // and nothing is requested.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            Toast.makeText(WeatherActivity.this, "Please Enable Location Permission", Toast.LENGTH_SHORT).show();
            return;
        }

        // Looper.myLooper() delivers the callback on the calling thread's looper, which is the
        // main thread on the onCreate path.
        mFusedLocationProviderClient.requestLocationUpdates(request, mLocationCallback, Looper.myLooper());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A location fix that has not come by now is no longer wanted.
        if (mFusedLocationProviderClient != null)
            mFusedLocationProviderClient.removeLocationUpdates(mLocationCallback);
    }

    /**
     * Decides how to get data when the cache falls short: no network means a message and closing
     * the screen, location off means opening the location settings and closing, and otherwise a
     * location request starts.
     */
    private void NODATA() {
        if (checkConnectivity() == true) {
            int locationMode;

            try {
                // Throws SettingNotFoundException when the setting is absent, which is handled
                // below with a message.
                locationMode = Settings.Secure.getInt(getContentResolver(), Settings.Secure.LOCATION_MODE);
                Log.e("LOCATION MODE", locationMode + "");
                if (locationMode == Settings.Secure.LOCATION_MODE_OFF) {
                    Toast.makeText(WeatherActivity.this, "Pls enable GPS", Toast.LENGTH_LONG).show();
                    Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                    startActivity(intent);
                    // The screen closes after opening settings, so the user has to reopen it to
                    // trigger the check again.
                    finish();
                } else {
                    PrepareDownload();
                }

            } catch (Settings.SettingNotFoundException e) {
                e.printStackTrace();
                Toast.makeText(WeatherActivity.this, "Location Settings Not Found. Please Check/Enable GPS settings and permissions", Toast.LENGTH_SHORT).show();
            }
        } else {
            Toast.makeText(WeatherActivity.this, "No DATA & No Internet Connection Please Connect to Intenet", Toast.LENGTH_SHORT).show();
            finish();
        }
    }

    /**
     * True only when an active network exists and reports itself both available and connected; no
     * active network gives false.
     */
    public boolean checkConnectivity() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null && info.isAvailable() && info.isConnected();
    }


    private void setViewsID() {
        cityField = (TextView) findViewById(R.id.tvPlace);
        dateField = (TextView) findViewById(R.id.tvDate);
        temperature = (TextView) findViewById(R.id.tvTemp);
        minTemp = (TextView) findViewById(R.id.tvMinTemp);
        maxTemp = (TextView) findViewById(R.id.tvMaxTemp);
        winspeed = (TextView) findViewById(R.id.tvWinSpeed);
        humidity = (TextView) findViewById(R.id.tvHumi);
        Rain = (TextView) findViewById(R.id.tvRain);
        tvwea_desc = (TextView) findViewById(R.id.tvwea_desc);
        mainimageView = (ImageView) findViewById(R.id.mainimageView);

        img1 = (ImageView) findViewById(R.id.img1);
        img2 = (ImageView) findViewById(R.id.img2);
        img3 = (ImageView) findViewById(R.id.img3);
        img4 = (ImageView) findViewById(R.id.img4);
        img5 = (ImageView) findViewById(R.id.img5);
        img6 = (ImageView) findViewById(R.id.img6);

        tv1temp = (TextView) findViewById(R.id.tv1temp);
        tv2temp = (TextView) findViewById(R.id.tv2temp);
        tv3temp = (TextView) findViewById(R.id.tv3temp);
        tv4temp = (TextView) findViewById(R.id.tv4temp);
        tv5temp = (TextView) findViewById(R.id.tv5temp);
        tv6temp = (TextView) findViewById(R.id.tv6temp);

        tv1date = (TextView) findViewById(R.id.tv1date);
        tv2date = (TextView) findViewById(R.id.tv2date);
        tv3date = (TextView) findViewById(R.id.tv3date);
        tv4date = (TextView) findViewById(R.id.tv4date);
        tv5date = (TextView) findViewById(R.id.tv5date);
        tv6date = (TextView) findViewById(R.id.tv6date);

    }


    /**
     * Opens the existing database file read-write without creating it, so the file and its weather
     * table must already exist; every caller closes the handle it gets.
     */
    public SQLiteDatabase openDatabase() {
        File dbFile = getDatabasePath(GlobalStuffs.DB_NAME_WEATHER);
        return SQLiteDatabase.openDatabase(dbFile.getPath(), null, SQLiteDatabase.OPEN_READWRITE);
    }

    /**
     * Returns the rows whose weather_date equals day, usually zero or one; any error yields
     * whatever was read so far, possibly an empty list.
     */
    public ArrayList<WeatherData> getToday(String day) {
        ArrayList<WeatherData> weatherDataArrayList = new ArrayList<>();

        try {
            SQLiteDatabase db = openDatabase();

            String querry = "SELECT * FROM weather WHERE weather_date=?";
            Cursor cur = db.rawQuery(querry, new String[]{day});

            Log.d("getToday ", querry + " " + cur.getCount());

            if (cur.getCount() > 0) {
                for (cur.moveToFirst(); !cur.isAfterLast(); cur.moveToNext()) {
                    WeatherData data = new WeatherData();

                    // Columns are read by position, 0 to 13, in the table's column order; a null
                    // text column becomes "-".
                    data.setWeather_id(cur.getString(0) == null ? "-" : cur.getString(0));
                    data.setWeather_city(cur.getString(1) == null ? "-" : cur.getString(1));
                    data.setWeather_lon(cur.getString(2) == null ? "-" : cur.getString(2));

                    data.setWeather_lat(cur.getString(3) == null ? "-" : cur.getString(3));

                    data.setWeather_date(cur.getString(4) == null ? "-" : cur.getString(4));
                    data.setWeather_humidity(cur.getString(5) == null ? "-" : cur.getString(5));

                    data.setWeather_rain(cur.getString(6) == null ? "-" : cur.getString(6));
                    data.setWeather_day_temp(cur.getString(7) == null ? "-" : cur.getString(7));
                    data.setWeather_min_temp(cur.getString(8) == null ? "-" : cur.getString(8));

                    data.setWeather_max_temp(cur.getString(9) == null ? "-" : cur.getString(9));
                    data.setWeather_main_desc(cur.getString(10) == null ? "-" : cur.getString(10));
                    data.setWeather_descr(cur.getString(11) == null ? "-" : cur.getString(11));

                    data.setWeather_win_speed(cur.getString(12) == null ? "-" : cur.getString(12));
                    // A null icon becomes "" rather than "-", and setimage matches no case for it,
                    // so the image is left as it was.
                    data.setWeather_icon(cur.getString(13) == null ? "" : cur.getString(13));

                    Log.e("day temp", data.getWeather_day_temp() + " " + cur.getString(13));
                    weatherDataArrayList.add(data);
                }
            }
            cur.close();
            db.close();

        } catch (Exception e) {
            e.printStackTrace();
        }
        return weatherDataArrayList;
    }

    /**
     * Shows only the first row, with raw stored numbers, so a min of "12.6" appears as "12.6°C",
     * unlike the rounded week slots.
     */
    private void setToday(ArrayList<WeatherData> weatherDataToday) {
        if (weatherDataToday.size() > 0) {
            WeatherData weatherData = weatherDataToday.get(0);
            setimage(mainimageView, weatherData.getWeather_icon());
            humidity.setText(weatherData.getWeather_humidity() + " %");

            cityField.setText(weatherData.getWeather_city());
            dateField.setText(GlobalStuffs.string2dtString(weatherData.getWeather_date(), WeatherActivity.this));

            minTemp.setText(weatherData.getWeather_min_temp()+"°C");
            maxTemp.setText(weatherData.getWeather_max_temp()+"°C");

            // The m/s label matches the metric units that getJSONDaily requests.
            winspeed.setText(weatherData.getWeather_win_speed() + " m/s");
            temperature.setText(weatherData.getWeather_day_temp()+"°C");
            Rain.setText(weatherData.getWeather_rain());
            // With main "Rain" and description "Light Rain" this reads "Rain( Light Rain )".
            tvwea_desc.setText(weatherData.getWeather_main_desc() + "( " + weatherData.getWeather_descr() + " )");
        }
    }

    /**
     * Blocking network call, so it must run off the main thread; returns the parsed forecast, or
     * null on a network error, a parse error or a non-200 "cod".
     */
    public JSONObject getJSONDaily(Context context, Double lat, Double lon) {
        Log.i("Remote fetch", "remote fetch " + lat + lon);
        // Asks for seven daily entries in metric units at the given coordinates; InsertDBDaily
        // stores only the first six.
        String url = "http://api.openweathermap.org/data/2.5/forecast/daily?&lat=" + lat + "&lon=" + lon + "&units=metric&cnt=7&APPID=" + getResources().getString(R.string.open_weather_maps_app_id);
        HttpURLConnection con = null;

        try {
            con = (HttpURLConnection) (new URL(String.format(url))).openConnection();
            con.addRequestProperty("x-api-key", context.getString(R.string.open_weather_maps_app_id));
            con.addRequestProperty("APPID", context.getString(R.string.open_weather_maps_app_id));
            // HttpURLConnection throws from getInputStream on an HTTP error status, which the
            // catch below turns into null.
            BufferedReader reader = new BufferedReader(new InputStreamReader(con.getInputStream()));

            StringBuffer json = new StringBuffer(1024);
            String tmp = "";
            while ((tmp = reader.readLine()) != null)
                json.append(tmp).append("\n");
            reader.close();
            Log.i("Remote fetch Json", " " + json.toString());

            JSONObject data = new JSONObject(json.toString());


            // The body carries its own status field; anything other than 200 is treated as a
            // failed fetch.
            if (data.getInt("cod") != 200) {
                return null;
            } else {
                Log.i("date:", "  " + data);
                return data;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            // Closes the response on every path, including a read or parse failure.
            if (con != null)
                con.disconnect();
        }
    }

    /**
     * Handles the first non-empty location result: starts the fetch for the most recent fix and
     * unregisters itself, so later fixes do not start more downloads.
     */
    LocationCallback mLocationCallback = new LocationCallback() {
        @Override
        public void onLocationResult(LocationResult result) {
            List<Location> locations = result.getLocations();
            if (locations.size() > 0) {
                Location location = locations.get(locations.size() - 1); // the recent location
                Log.i("MapsActivity", "Location: " + location.getLatitude() + " " + location.getLongitude());

                getdataFromURL(location.getLatitude(), location.getLongitude());
                // Removed right after the fetch thread starts, so the one-second interval yields a
                // single download.
                mFusedLocationProviderClient.removeLocationUpdates(mLocationCallback);
            }
        }
    };
    /**
     * Fetches the hourly forecast with the same read-then-parse steps as getJSONDaily, asking for
     * up to 50 entries; any exception yields null without a stack trace.
     */
    public JSONObject getJSONHourly(Context context, Double lat, Double lon) {

        try {
            URL url = new URL(String.format("http://api.openweathermap.org/data/2.5/forecast/hourly?"
                    + "lat=" + lat + "&" + "lon=" + lon + "&units=metric&cnt=50&APPID" + "=YOUR_OPENWEATHERMAP_APP_ID"));
            HttpURLConnection connection = (HttpURLConnection) url.openConnection();
            BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream()));
            StringBuffer json = new StringBuffer(1024);
            String tmp = "";
            while ((tmp = reader.readLine()) != null)
                json.append(tmp).append("\n");
            reader.close();

            JSONObject data = new JSONObject(json.toString());
            Log.i("Json", " " + json.toString());

            if (data.getInt("cod") != 200) {
                return null;
            }
            Log.i("date:", "  " + data);
            return data;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Runs the blocking fetch on a new thread and hands the result back through a Handler, so
     * database writes and view updates happen on the thread that created it.
     */
    private void getdataFromURL(Double lat, Double lon) {
        // A no-argument Handler binds to the current thread's looper, which is the main looper
        // here because the location callback is delivered there.
        final Handler handler = new Handler();

        try {
            Thread mThread = new Thread() {
                @Override
                public void run() {
                    // Network I/O stays on this worker thread; only the Runnables posted below
                    // touch views or the database.
                    final JSONObject json = getJSONDaily(getApplicationContext(), lat, lon);

                    if (json == null) {
                        handler.post(new Runnable() {
                            public void run() {
                                Toast.makeText(
                                        getApplicationContext(),
                                        getApplicationContext().getString(
                                                R.string.place_not_found),
                                        Toast.LENGTH_LONG).show();
                            }
                        });
                    } else {
                        handler.post(new Runnable() {
                            public void run() {
                                InsertDBDaily(json);
                            }
                        });
                    }
                }
            };
            mThread.start();
        } catch (NullPointerException e) {
            Toast.makeText(WeatherActivity.this, "Your Location is turned OFF", Toast.LENGTH_SHORT).show();
            Log.w("Nullpointer Exception:", " " + e);
            Log.w("check App Permission", " ");
        }
    }


    /**
     * Rewrites the forecast cache from one daily JSON response and redraws the screen from it:
     * city and coordinates are parsed once, the table is cleared, and six day rows are inserted
     * before the refresh.
     */
    public boolean InsertDBDaily(JSONObject json) {
        Log.i("getting data", "from json");
        String city = null;
        String lon = null;
        String lat = null;

        Log.d("json-->", json.toString());
        SQLiteDatabase db = openDatabase();

        try {
            if (!json.isNull("city")) {
                JSONObject cityJson = json.getJSONObject("city");
                JSONObject coordJson = null;
                if (!cityJson.isNull("coord"))
                    coordJson = cityJson.getJSONObject("coord");

                if (!coordJson.isNull("lon"))
                    lon = coordJson.getString("lon");

                if (!coordJson.isNull("lat"))
                    lat = coordJson.getString("lat");

                if (!cityJson.isNull("nam") || !cityJson.isNull("country")) {
                    // City is the upper-cased name plus the country, e.g. name "Oslo" and country
                    // "NO" give "OSLO, NO".
                    city = cityJson.getString("name").toUpperCase(Locale.US) + ", " + cityJson.getString("country");
                }
            }

            // Clearing happens only after the city block has parsed, so a JSON error before this
            // point leaves the old cache in place.
            db.execSQL("Delete from weather");

            // Six rows fill the six week slots, with entry 0 expected to be today.
            for (int i = 0; i < 6; i++) {
                // every day starts from "NA" values
                String day_str = "NA";

                String humidity = "NA";

                String dayTemp = "NA";
                String minTemp = "NA";
                String maxTemp = "NA";

                String mainWeather = "NA";
                String descWeather = "NA";
                String iconWeather = "NA";

                String wind_sp = "NA";
                String Rain = "NA";

                if (!json.isNull("list")) {
                    JSONArray list = json.getJSONArray("list");

                    // Throws a JSONException when the list has fewer than six entries, which ends
                    // the whole method with false and leaves the rows already inserted.
                    JSONObject jsonList = list.getJSONObject(i);

                    // dt is in seconds, so multiplying by 1000 gives the milliseconds the
                    // formatter expects; the default time zone decides the day, the same zone that
                    // formats today_str.
                    day_str = new SimpleDateFormat("yyyy-MM-dd").format(jsonList.getLong("dt") * 1000);
                    Log.w("DBHp InsrtDB stng Date", " " + day_str);

                    if (!jsonList.isNull("humidity"))
                        humidity = jsonList.getString("humidity");

                    if (!jsonList.isNull("speed"))
                        wind_sp = jsonList.getString("speed");

                    if (!list.getJSONObject(i).isNull("temp")) {
                        JSONObject jsonTemp = list.getJSONObject(i).getJSONObject("temp");
                        if (!jsonTemp.isNull("day"))
                            dayTemp = jsonTemp.getString("day");

                        if (!jsonTemp.isNull("min"))
                            minTemp = jsonTemp.getString("min");

                        if (!jsonTemp.isNull("max"))
                            maxTemp = jsonTemp.getString("max");
                    }

                    if (!jsonList.getJSONArray("weather").isNull(0)) {
                        JSONObject jsonWeather = jsonList.getJSONArray("weather").getJSONObject(0);

                        if (!jsonWeather.isNull("main"))
                            mainWeather = jsonWeather.getString("main");


                        // Rain gets a value such as "3 mm" only when the main condition is "Rain"
                        // and a rain figure exists; otherwise it is stored empty.
                        if (mainWeather.equals("Rain") && !jsonList.isNull("rain"))
                            Rain = jsonList.getString("rain") + " mm";
                        else
                            Rain = "";

                        // Capitalizes each word, so "light rain" becomes "Light Rain".
                        String[] descriptionsplt = jsonWeather.getString("description").split(" ");

                        StringBuffer description = new StringBuffer();

                        for (String s1 : descriptionsplt) {
                            char c[] = s1.trim().toCharArray();
                            c[0] = Character.toUpperCase(c[0]);
                            s1 = new String(c);
                            description.append(s1).append(" ");
                        }

                        descWeather = description.toString().trim();

                        // The "a" prefix turns an icon code such as "10d" into "a10d", the form
                        // setimage's cases expect.
                        iconWeather = "a" + jsonWeather.getString("icon");
                    }

                    // The inner catch keeps one failed day from stopping the rest of the loop.
                    try {
                        ContentValues contentValues = new ContentValues();
                        contentValues.put("weather_city", city);
                        contentValues.put("weather_lon", lon);
                        contentValues.put("weather_lat", lat);
                        contentValues.put("weather_date", day_str);
                        contentValues.put("weather_humidity", humidity);
                        contentValues.put("weather_day_temp", dayTemp);
                        contentValues.put("weather_min_temp", minTemp);
                        contentValues.put("weather_max_temp", maxTemp);
                        contentValues.put("weather_main_desc", mainWeather);
                        contentValues.put("weather_descr", descWeather);
                        contentValues.put("weather_win_speed", wind_sp);
                        contentValues.put("weather_icon", iconWeather);
                        contentValues.put("weather_rain", Rain);

                        db.insert("weather", null, contentValues);
                        Log.i("Inserted ", "success");

                    } catch (Exception e) {
                        Log.w("Exception", "  exception  " + e);
                    }
                }
            }
            // Returning false after a JSON error closes the database but skips the screen refresh.
            db.close();
        } catch (JSONException e1) {
            Log.i("Json Exception", "   " + e1);
            db.close();
            return false;
        }

        // Runs on the Handler's thread, so the views are safe to update, and it reads back what
        // was just written rather than the JSON.
        setToday(getToday(today_str));
        setWeekData();
        return true;
    }


    /**
     * Returns up to six rows dated today or later, read by position like getToday; errors yield
     * the rows read so far.
     */
    public ArrayList<WeatherData> getWeekData() {
        ArrayList<WeatherData> weatherDataArrayList = new ArrayList<>();

        try {
            SQLiteDatabase db = openDatabase();

            String querry = "SELECT * FROM weather WHERE weather_date>='" + today_str + "' limit 6";
            Cursor cur = db.rawQuery(querry, null);

            Log.d("getToday ", querry + " " + cur.getCount());

            if (cur.getCount() > 0) {
                for (cur.moveToFirst(); !cur.isAfterLast(); cur.moveToNext()) {
                    WeatherData data = new WeatherData();

                    // Same column-by-position mapping and null handling as getToday.
                    data.setWeather_id(cur.getString(0) == null ? "-" : cur.getString(0));
                    data.setWeather_city(cur.getString(1) == null ? "-" : cur.getString(1));
                    data.setWeather_lon(cur.getString(2) == null ? "-" : cur.getString(2));

                    data.setWeather_lat(cur.getString(3) == null ? "-" : cur.getString(3));

                    data.setWeather_date(cur.getString(4) == null ? "-" : cur.getString(4));
                    data.setWeather_humidity(cur.getString(5) == null ? "-" : cur.getString(5));

                    data.setWeather_rain(cur.getString(6) == null ? "-" : cur.getString(6));
                    data.setWeather_day_temp(cur.getString(7) == null ? "-" : cur.getString(7));
                    data.setWeather_min_temp(cur.getString(8) == null ? "-" : cur.getString(8));

                    data.setWeather_max_temp(cur.getString(9) == null ? "-" : cur.getString(9));
                    data.setWeather_main_desc(cur.getString(10) == null ? "-" : cur.getString(10));
                    data.setWeather_descr(cur.getString(11) == null ? "-" : cur.getString(11));

                    data.setWeather_win_speed(cur.getString(12) == null ? "-" : cur.getString(12));
                    data.setWeather_icon(cur.getString(13) == null ? "" : cur.getString(13));

                    Log.e("day temp week", data.getWeather_day_temp() + " " + cur.getString(13));
                    weatherDataArrayList.add(data);
                }
            }
            cur.close();
            db.close();

        } catch (Exception e) {
            e.printStackTrace();
        }


        return weatherDataArrayList;
    }

    /**
     * Maps a stored icon code to a bundled drawable; null only logs and returns.
     */
    public void setimage(ImageView imgView, String icon) {
        Log.w("icon", " " + icon);

        if (icon == null) {
            Log.e("weather icon is null", " " + icon);
            return;
        }

        // Each night code ("n") uses the same drawable as its day code ("d"); codes with no case,
        // including "" and "NA", leave the view unchanged.
        switch (icon) {
            case "a01d":
                imgView.setImageResource(R.drawable.a01d);
                break;
            case "a01n":
                imgView.setImageResource(R.drawable.a01d);
                break;
            case "a02d":
                imgView.setImageResource(R.drawable.a02d);
                break;
            case "a02n":
                imgView.setImageResource(R.drawable.a02d);
                break;
            case "a03d":
                imgView.setImageResource(R.drawable.a03d);
                break;
            case "a03n":
                imgView.setImageResource(R.drawable.a03d);
                break;
            case "a04d":
                imgView.setImageResource(R.drawable.a04d);
                break;
            case "a04n":
                imgView.setImageResource(R.drawable.a04d);
                break;
            case "a09d":
                imgView.setImageResource(R.drawable.a09d);
                break;
            case "a09n":
                imgView.setImageResource(R.drawable.a09d);
                break;
            case "a10d":
                imgView.setImageResource(R.drawable.a10d);
                break;
            case "a10n":
                imgView.setImageResource(R.drawable.a10d);
                break;
            case "a11d":
                imgView.setImageResource(R.drawable.a11d);
                break;
            case "a11n":
                imgView.setImageResource(R.drawable.a11d);
                break;
            case "a13d":
                imgView.setImageResource(R.drawable.a13d);
                break;
            case "a13n":
                imgView.setImageResource(R.drawable.a13d);
                break;
            case "a50d":
                imgView.setImageResource(R.drawable.a50d);
                break;
            case "a50n":
                imgView.setImageResource(R.drawable.a50d);
                break;

        }
    }
}
