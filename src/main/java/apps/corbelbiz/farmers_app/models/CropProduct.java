/*
 * Mutable holder pairing an int id with a name; an unset id reads as 0 and an unset name reads as
 * null.
 */
package apps.corbelbiz.farmers_app.models;

public class CropProduct {
    private int crop_product_id;
    private String crop_product_name;

    public int getCrop_product_id() {
        return crop_product_id;
    }

    public void setCrop_product_id(int crop_product_id) {
        this.crop_product_id = crop_product_id;
    }

    public String getCrop_product_name() {
        return crop_product_name;
    }

    public void setCrop_product_name(String crop_product_name) {
        this.crop_product_name = crop_product_name;
    }
}
