/*
 * Holds one weather reading for a city and a point: humidity, rain, day, minimum and maximum
 * temperature, wind speed, two descriptions and an icon. Each field is a String with a plain
 * getter and setter. Nothing is parsed, rounded or checked, so every field reads null until set,
 * and numeric values keep exactly the text the setter received.
 */
package apps.corbelbiz.farmers_app.models;

public class WeatherData {
    private String weather_id;
    private String weather_city;
    /**
     * Longitude is declared before latitude; both are strings, so any map or distance use has to
     * parse them and handle null or text that is not a number.
     */
    private String weather_lon;
    private String weather_lat;
    /**
     * An unparsed string; comparing or sorting readings by date needs parsing first.
     */
    private String weather_date;
    /**
     * Humidity, rain, the three temperatures and wind speed are all kept as text, so any
     * arithmetic or formatting must parse them and cope with null.
     */
    private String weather_humidity;
    private String weather_rain;
    private String weather_day_temp;
    private String weather_min_temp;
    private String weather_max_temp;
    /**
     * Two separate free-text descriptions, the main one and a longer one, both stored as given.
     */
    private String weather_main_desc;
    private String weather_descr;
    private String weather_win_speed;
    /**
     * An icon identifier as a string; no image is held here.
     */
    private String weather_icon;

    public String getWeather_id() {
        return weather_id;
    }

    public void setWeather_id(String weather_id) {
        this.weather_id = weather_id;
    }

    public String getWeather_city() {
        return weather_city;
    }

    public void setWeather_city(String weather_city) {
        this.weather_city = weather_city;
    }

    public String getWeather_lon() {
        return weather_lon;
    }

    public void setWeather_lon(String weather_lon) {
        this.weather_lon = weather_lon;
    }

    public String getWeather_lat() {
        return weather_lat;
    }

    public void setWeather_lat(String weather_lat) {
        this.weather_lat = weather_lat;
    }

    public String getWeather_date() {
        return weather_date;
    }

    public void setWeather_date(String weather_date) {
        this.weather_date = weather_date;
    }

    public String getWeather_humidity() {
        return weather_humidity;
    }

    public void setWeather_humidity(String weather_humidity) {
        this.weather_humidity = weather_humidity;
    }

    public String getWeather_rain() {
        return weather_rain;
    }

    public void setWeather_rain(String weather_rain) {
        this.weather_rain = weather_rain;
    }

    public String getWeather_day_temp() {
        return weather_day_temp;
    }

    public void setWeather_day_temp(String weather_day_temp) {
        this.weather_day_temp = weather_day_temp;
    }

    public String getWeather_min_temp() {
        return weather_min_temp;
    }

    public void setWeather_min_temp(String weather_min_temp) {
        this.weather_min_temp = weather_min_temp;
    }

    public String getWeather_max_temp() {
        return weather_max_temp;
    }

    public void setWeather_max_temp(String weather_max_temp) {
        this.weather_max_temp = weather_max_temp;
    }

    public String getWeather_main_desc() {
        return weather_main_desc;
    }

    public void setWeather_main_desc(String weather_main_desc) {
        this.weather_main_desc = weather_main_desc;
    }

    public String getWeather_descr() {
        return weather_descr;
    }

    public void setWeather_descr(String weather_descr) {
        this.weather_descr = weather_descr;
    }

    public String getWeather_win_speed() {
        return weather_win_speed;
    }

    public void setWeather_win_speed(String weather_win_speed) {
        this.weather_win_speed = weather_win_speed;
    }

    public String getWeather_icon() {
        return weather_icon;
    }

    public void setWeather_icon(String weather_icon) {
        this.weather_icon = weather_icon;
    }
}
