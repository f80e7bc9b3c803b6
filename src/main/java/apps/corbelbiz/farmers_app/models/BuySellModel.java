/*
 * Mutable holder for one offer row together with the offering farmer's contact details. Every
 * field is a String, including quantities, prices and the counter, and the getters return each one
 * exactly as set. No field is validated, defaulted or derived from another, so a field that was
 * never set reads as null.
 */
package apps.corbelbiz.farmers_app.models;

public class BuySellModel {
    /**
     * The farmer contact fields sit beside the offer fields on the same object rather than in a
     * nested type.
     */
    private String farmer_first_name;
    private String farmer_village;
    private String farmer_email;
    private String farmer_phone;
    private String grade_name;
    private String offer_id;
    private String offer_date;
    /**
     * Quantity and its unit are separate strings, so a value such as 25 and its unit must be
     * combined by the caller.
     */
    private String offer_qty;
    private String qty_unit;
    /**
     * Price, its unit and its currency are likewise separate text, and parsing them to numbers is
     * left to whoever reads them.
     */
    private String offer_price;
    private String price_unit;
    private String offer_currency;
    private String product_name;
    /**
     * The counter is held as text, so comparing two counters as numbers requires parsing them
     * first; compared as strings, 10 sorts before 9.
     */
    private String counter;

    public String getFarmer_first_name() {
        return farmer_first_name;
    }

    public void setFarmer_first_name(String farmer_first_name) {
        this.farmer_first_name = farmer_first_name;
    }

    public String getFarmer_village() {
        return farmer_village;
    }

    public void setFarmer_village(String farmer_village) {
        this.farmer_village = farmer_village;
    }

    public String getFarmer_email() {
        return farmer_email;
    }

    public void setFarmer_email(String farmer_email) {
        this.farmer_email = farmer_email;
    }

    public String getFarmer_phone() {
        return farmer_phone;
    }

    public void setFarmer_phone(String farmer_phone) {
        this.farmer_phone = farmer_phone;
    }

    public String getGrade_name() {
        return grade_name;
    }

    public void setGrade_name(String grade_name) {
        this.grade_name = grade_name;
    }

    public String getOffer_id() {
        return offer_id;
    }

    public void setOffer_id(String offer_id) {
        this.offer_id = offer_id;
    }

    public String getOffer_date() {
        return offer_date;
    }

    public void setOffer_date(String offer_date) {
        this.offer_date = offer_date;
    }

    public String getOffer_qty() {
        return offer_qty;
    }

    public void setOffer_qty(String offer_qty) {
        this.offer_qty = offer_qty;
    }

    public String getQty_unit() {
        return qty_unit;
    }

    public void setQty_unit(String qty_unit) {
        this.qty_unit = qty_unit;
    }

    public String getOffer_price() {
        return offer_price;
    }

    public void setOffer_price(String offer_price) {
        this.offer_price = offer_price;
    }

    public String getPrice_unit() {
        return price_unit;
    }

    public void setPrice_unit(String price_unit) {
        this.price_unit = price_unit;
    }

    public String getOffer_currency() {
        return offer_currency;
    }

    public void setOffer_currency(String offer_currency) {
        this.offer_currency = offer_currency;
    }

    public String getProduct_name() {
        return product_name;
    }

    public void setProduct_name(String product_name) {
        this.product_name = product_name;
    }

    public String getCounter() {
        return counter;
    }

    public void setCounter(String counter) {
        this.counter = counter;
    }
}
