/*
 * Mutable holder for an int id and two strings, picture and url. The accessors store and return
 * these values without any checks.
 */
package apps.corbelbiz.farmers_app.models;

public class Ads {
    private int ads_id;
    private String ads_picture;
    private String ads_url;

    public int getAds_id() {
        return ads_id;
    }

    public void setAds_id(int ads_id) {
        this.ads_id = ads_id;
    }

    public String getAds_picture() {
        return ads_picture;
    }

    public void setAds_picture(String ads_picture) {
        this.ads_picture = ads_picture;
    }

    public String getAds_url() {
        return ads_url;
    }

    public void setAds_url(String ads_url) {
        this.ads_url = ads_url;
    }
}
