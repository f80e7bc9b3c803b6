/*
 * Holds the id and name of a pest or disease as Strings. An instance can be built empty or with
 * both values, and the setters can change either one.
 */
package apps.corbelbiz.farmers_app.models;

public class PestDisease {
    private String pest_disease_id;
    private String pest_disease_name;

    /**
     * The empty constructor leaves both fields null until the setters fill them.
     */
    public PestDisease() {
    }

    public PestDisease(String pest_disease_id, String pest_disease_name) {
        this.pest_disease_id = pest_disease_id;
        this.pest_disease_name = pest_disease_name;
    }

    public String getPest_disease_id() {
        return pest_disease_id;
    }

    public void setPest_disease_id(String pest_disease_id) {
        this.pest_disease_id = pest_disease_id;
    }

    public String getPest_disease_name() {
        return pest_disease_name;
    }

    public void setPest_disease_name(String pest_disease_name) {
        this.pest_disease_name = pest_disease_name;
    }
}
