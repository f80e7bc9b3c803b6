/*
 * Mutable holder for a chemical brand: a String id, the brand name, its active ingredient name and
 * a dosage, each returned exactly as set.
 */
package apps.corbelbiz.farmers_app.models;

public class ChemicalBrand {
    private String chemical_brand_id;
    private String chemical_brand_name;
    private String active_ingredient_name;
    /**
     * Dosage is free text, so any amount and unit stay together in one string that the caller must
     * split.
     */
    private String dosage;

    public String getChemical_brand_id() {
        return chemical_brand_id;
    }

    public void setChemical_brand_id(String chemical_brand_id) {
        this.chemical_brand_id = chemical_brand_id;
    }

    public String getChemical_brand_name() {
        return chemical_brand_name;
    }

    public void setChemical_brand_name(String chemical_brand_name) {
        this.chemical_brand_name = chemical_brand_name;
    }

    public String getActive_ingredient_name() {
        return active_ingredient_name;
    }

    public void setActive_ingredient_name(String active_ingredient_name) {
        this.active_ingredient_name = active_ingredient_name;
    }

    public String getDosage() {
        return dosage;
    }

    public void setDosage(String dosage) {
        this.dosage = dosage;
    }
}
