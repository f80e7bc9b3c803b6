/*
 * Mutable holder for one offer. It holds a String id and creation date, product and grade names,
 * quantity, price and currency text, an int response value and a text flag. No field is checked or
 * derived from another.
 */
package apps.corbelbiz.farmers_app.models;

public class OfferModel {
    private String offer_id;
    private String offer_created_date;
    /**
     * Product and grade are held by name only, so no id is available here to look them up again.
     */
    private String name_product;
    private String name_grade;
    /**
     * Quantity and price are text, with their units in separate name fields, so a value such as
     * 100 must be parsed and joined to its unit by the caller.
     */
    private String offer_qty;
    private String name_qty_unit;
    private String offer_price;
    private String offer_currency;
    private String name_qty_unit_price;
    /**
     * Unlike the other fields this one is an int, so an unset response reads as 0 rather than
     * null.
     */
    private int response;
    private String flag;

    public String getOffer_id() {
        return offer_id;
    }

    public void setOffer_id(String offer_id) {
        this.offer_id = offer_id;
    }

    public String getOffer_created_date() {
        return offer_created_date;
    }

    public void setOffer_created_date(String offer_created_date) {
        this.offer_created_date = offer_created_date;
    }

    public String getName_product() {
        return name_product;
    }

    public void setName_product(String name_product) {
        this.name_product = name_product;
    }

    public String getName_grade() {
        return name_grade;
    }

    public void setName_grade(String name_grade) {
        this.name_grade = name_grade;
    }

    public String getOffer_qty() {
        return offer_qty;
    }

    public void setOffer_qty(String offer_qty) {
        this.offer_qty = offer_qty;
    }

    public String getName_qty_unit() {
        return name_qty_unit;
    }

    public void setName_qty_unit(String name_qty_unit) {
        this.name_qty_unit = name_qty_unit;
    }

    public String getOffer_price() {
        return offer_price;
    }

    public void setOffer_price(String offer_price) {
        this.offer_price = offer_price;
    }

    public String getOffer_currency() {
        return offer_currency;
    }

    public void setOffer_currency(String offer_currency) {
        this.offer_currency = offer_currency;
    }

    public String getName_qty_unit_price() {
        return name_qty_unit_price;
    }

    public void setName_qty_unit_price(String name_qty_unit_price) {
        this.name_qty_unit_price = name_qty_unit_price;
    }

    public int getResponse() {
        return response;
    }

    public void setResponse(int response) {
        this.response = response;
    }

    public String getFlag() {
        return flag;
    }

    public void setFlag(String flag) {
        this.flag = flag;
    }
}
