/*
 * Keeps a unit's id and name as two strings that are set and read through plain accessors; nothing
 * is checked or converted.
 */
package apps.corbelbiz.farmers_app.models;

public class Units {
    private String units_id;
    private String units_name;

    public String getUnits_id() {
        return units_id;
    }

    public void setUnits_id(String units_id) {
        this.units_id = units_id;
    }

    public String getUnits_name() {
        return units_name;
    }

    public void setUnits_name(String units_name) {
        this.units_name = units_name;
    }
}
