/*
 * Holds the id and name of a disease type as Strings. Both are given at construction and can be
 * replaced through the setters.
 */
package apps.corbelbiz.farmers_app.models;

public class DiseaseType {
    private String disease_type_id;
    private String disease_type_name;

    /**
     * This is the only constructor, so both values must be supplied when an instance is created.
     */
    public DiseaseType(String disease_type_id, String disease_type_name) {
        this.disease_type_id = disease_type_id;
        this.disease_type_name = disease_type_name;
    }

    public String getDisease_type_id() {
        return disease_type_id;
    }

    public void setDisease_type_id(String disease_type_id) {
        this.disease_type_id = disease_type_id;
    }

    public String getDisease_type_name() {
        return disease_type_name;
    }

    public void setDisease_type_name(String disease_type_name) {
        this.disease_type_name = disease_type_name;
    }
}
