/*
 * Mutable holder pairing an int grade id with its name. Values are stored and returned without
 * checks, and an unset id reads as 0.
 */
package apps.corbelbiz.farmers_app.models;

public class Grade {
    private int crop_product_grade_id;
    private String crop_product_grade_name;

    public int getCrop_product_grade_id() {
        return crop_product_grade_id;
    }

    public void setCrop_product_grade_id(int crop_product_grade_id) {
        this.crop_product_grade_id = crop_product_grade_id;
    }

    public String getCrop_product_grade_name() {
        return crop_product_grade_name;
    }

    public void setCrop_product_grade_name(String crop_product_grade_name) {
        this.crop_product_grade_name = crop_product_grade_name;
    }
}
