/*
 * Mutable holder for one irrigation record: an int id, text farmer and plot ids, a date string and
 * a flag, all stored and returned without checks.
 */
package apps.corbelbiz.farmers_app.models;

public class Irrigation {
    /**
     * The record id is an int, while the farmer and plot ids it links to are Strings, so comparing
     * them needs a conversion.
     */
    private int irrigation_id;
    private String irrigation_farmer_id;
    private String irrigation_plot_id;
    private String irrigation_date;
    /**
     * The flag is free text here, unlike the int flag in PhotoCaptures.
     */
    private String flag;

    public int getIrrigation_id() {
        return irrigation_id;
    }

    public void setIrrigation_id(int irrigation_id) {
        this.irrigation_id = irrigation_id;
    }

    public String getIrrigation_farmer_id() {
        return irrigation_farmer_id;
    }

    public void setIrrigation_farmer_id(String irrigation_farmer_id) {
        this.irrigation_farmer_id = irrigation_farmer_id;
    }

    public String getIrrigation_plot_id() {
        return irrigation_plot_id;
    }

    public void setIrrigation_plot_id(String irrigation_plot_id) {
        this.irrigation_plot_id = irrigation_plot_id;
    }

    public String getIrrigation_date() {
        return irrigation_date;
    }

    public void setIrrigation_date(String irrigation_date) {
        this.irrigation_date = irrigation_date;
    }

    public String getFlag() {
        return flag;
    }

    public void setFlag(String flag) {
        this.flag = flag;
    }
}
