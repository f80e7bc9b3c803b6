/*
 * Pairs a product unit's id with its display name, both kept as strings, so an id such as "3" is
 * compared as text, not as a number; nothing is validated.
 */
package apps.corbelbiz.farmers_app.models;

public class ProductUnit {
    private String product_unit_id;
    private String product_unit_name;

    public String getProduct_unit_id() {
        return product_unit_id;
    }

    public void setProduct_unit_id(String product_unit_id) {
        this.product_unit_id = product_unit_id;
    }

    public String getProduct_unit_name() {
        return product_unit_name;
    }

    public void setProduct_unit_name(String product_unit_name) {
        this.product_unit_name = product_unit_name;
    }
}
