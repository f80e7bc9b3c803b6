/*
 * Mutable holder for one chemical application record. It holds ids linking it to a farmer, a plot,
 * a pest or disease, a brand and a unit, plus a date, a quantity and a flag. Every field is a
 * String, so the caller compares and parses ids and quantity, and an unset field reads as null.
 * The accessors do no checks, and no field is derived from another.
 */
package apps.corbelbiz.farmers_app.models;

public class ChemicalApplication {
    /**
     * Ids are text even when they look numeric, so equals treats 07 and 7 as different values.
     */
    private String chemical_application_id;
    private String chemical_application_farmer_id;
    private String chemical_application_plot_id;
    /**
     * The date is kept as whatever text the caller sets; no format is parsed or checked.
     */
    private String chemical_application_date;
    /**
     * Each lookup field has an id and a free-text others companion. Nothing here keeps the two
     * consistent, so both may be set at once.
     */
    private String chemical_application_pest_disease_id;
    private String chemical_application_pest_disease_others;
    private String chemical_application_chemical_brand_id;
    /**
     * As with the pest field, a brand id and an others text can both be set, and nothing here
     * checks them against each other.
     */
    private String chemical_application_chemical_brand_others;
    /**
     * Quantity stays a string, so a value like 2.5 must be parsed before any arithmetic.
     */
    private String chemical_application_qty;
    /**
     * The unit is stored both as an id and as a display name, and the two are set independently of
     * each other.
     */
    private String chemical_application_unit_id;
    private String unit_name;
    /**
     * A text flag with no meaning enforced here; any string, including null, is accepted.
     */
    private String flag;

    public String getChemical_application_id() {
        return chemical_application_id;
    }

    public void setChemical_application_id(String chemical_application_id) {
        this.chemical_application_id = chemical_application_id;
    }

    public String getChemical_application_farmer_id() {
        return chemical_application_farmer_id;
    }

    public void setChemical_application_farmer_id(String chemical_application_farmer_id) {
        this.chemical_application_farmer_id = chemical_application_farmer_id;
    }

    public String getChemical_application_plot_id() {
        return chemical_application_plot_id;
    }

    public void setChemical_application_plot_id(String chemical_application_plot_id) {
        this.chemical_application_plot_id = chemical_application_plot_id;
    }

    public String getChemical_application_date() {
        return chemical_application_date;
    }

    public void setChemical_application_date(String chemical_application_date) {
        this.chemical_application_date = chemical_application_date;
    }

    public String getChemical_application_pest_disease_id() {
        return chemical_application_pest_disease_id;
    }

    public void setChemical_application_pest_disease_id(String chemical_application_pest_disease_id) {
        this.chemical_application_pest_disease_id = chemical_application_pest_disease_id;
    }

    public String getChemical_application_pest_disease_others() {
        return chemical_application_pest_disease_others;
    }

    public void setChemical_application_pest_disease_others(String chemical_application_pest_disease_others) {
        this.chemical_application_pest_disease_others = chemical_application_pest_disease_others;
    }

    public String getChemical_application_chemical_brand_id() {
        return chemical_application_chemical_brand_id;
    }

    public void setChemical_application_chemical_brand_id(String chemical_application_chemical_brand_id) {
        this.chemical_application_chemical_brand_id = chemical_application_chemical_brand_id;
    }

    public String getChemical_application_chemical_brand_others() {
        return chemical_application_chemical_brand_others;
    }

    public void setChemical_application_chemical_brand_others(String chemical_application_chemical_brand_others) {
        this.chemical_application_chemical_brand_others = chemical_application_chemical_brand_others;
    }

    public String getChemical_application_qty() {
        return chemical_application_qty;
    }

    public void setChemical_application_qty(String chemical_application_qty) {
        this.chemical_application_qty = chemical_application_qty;
    }

    public String getChemical_application_unit_id() {
        return chemical_application_unit_id;
    }

    public void setChemical_application_unit_id(String chemical_application_unit_id) {
        this.chemical_application_unit_id = chemical_application_unit_id;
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
