/*
 * Mutable holder for one fertiliser application. It holds an int id, a date, the fertiliser as an
 * int id with an others text, a quantity with its unit name, and a flag. The accessors store and
 * return values without checks.
 */
package apps.corbelbiz.farmers_app.models;

public class FertiliserApplication {
    /**
     * An unset int id reads as 0, which callers cannot tell apart from a real id of 0.
     */
    private int fertiliser_application_id;
    private String fertiliser_application_date;
    /**
     * The fertiliser id and the others text are set independently, and nothing here clears one
     * when the other is used.
     */
    private int fertiliser_application_fertiliser_id;
    private String fertiliser_application_fertiliser_others;
    /**
     * Quantity is text, so 1.5 must be parsed before arithmetic. Only the unit name is held, not a
     * unit id as in ChemicalApplication.
     */
    private String fertiliser_application_qty;
    private String unit_name;
    private String flag;

    public int getFertiliser_application_id() {
        return fertiliser_application_id;
    }

    public void setFertiliser_application_id(int fertiliser_application_id) {
        this.fertiliser_application_id = fertiliser_application_id;
    }

    public String getFertiliser_application_date() {
        return fertiliser_application_date;
    }

    public void setFertiliser_application_date(String fertiliser_application_date) {
        this.fertiliser_application_date = fertiliser_application_date;
    }

    public int getFertiliser_application_fertiliser_id() {
        return fertiliser_application_fertiliser_id;
    }

    public void setFertiliser_application_fertiliser_id(int fertiliser_application_fertiliser_id) {
        this.fertiliser_application_fertiliser_id = fertiliser_application_fertiliser_id;
    }

    public String getFertiliser_application_fertiliser_others() {
        return fertiliser_application_fertiliser_others;
    }

    public void setFertiliser_application_fertiliser_others(String fertiliser_application_fertiliser_others) {
        this.fertiliser_application_fertiliser_others = fertiliser_application_fertiliser_others;
    }

    public String getFertiliser_application_qty() {
        return fertiliser_application_qty;
    }

    public void setFertiliser_application_qty(String fertiliser_application_qty) {
        this.fertiliser_application_qty = fertiliser_application_qty;
    }

    public String getUnit_name() {
        return unit_name;
    }

    public void setUnit_name(String unit_name) {
        this.unit_name = unit_name;
    }

    public String getFlag() {
        return flag;
    }

    public void setFlag(String flag) {
        this.flag = flag;
    }
}
