/*
 * Mutable holder for a variety's int id, name and area unit, each returned exactly as set; an
 * unset id reads as 0.
 */
package apps.corbelbiz.farmers_app.models;

public class CropVariety {
    private int crop_variety_id;
    private String crop_variety_name;
    /**
     * The area unit is free text kept with the variety itself, so each variety can carry its own
     * unit.
     */
    private String crop_variety_area_unit;

    public int getCrop_variety_id() {
        return crop_variety_id;
    }

    public void setCrop_variety_id(int crop_variety_id) {
        this.crop_variety_id = crop_variety_id;
    }

    public String getCrop_variety_name() {
        return crop_variety_name;
    }

    public void setCrop_variety_name(String crop_variety_name) {
        this.crop_variety_name = crop_variety_name;
    }

    public String getCrop_variety_area_unit() {
        return crop_variety_area_unit;
    }

    public void setCrop_variety_area_unit(String crop_variety_area_unit) {
        this.crop_variety_area_unit = crop_variety_area_unit;
    }
}
