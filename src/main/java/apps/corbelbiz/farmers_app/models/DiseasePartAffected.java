/*
 * Holds the id and name of an affected plant part as Strings. Both are filled at construction and
 * can be changed later through the setters.
 */
package apps.corbelbiz.farmers_app.models;

public class DiseasePartAffected {
    private String disease_part_affected_id;
    private String disease_part_affected_name;

    /**
     * No no-argument constructor is declared, so every instance starts from the two values passed
     * here, either of which may be null.
     */
    public DiseasePartAffected(String disease_part_affected_id, String disease_part_affected_name) {
        this.disease_part_affected_id = disease_part_affected_id;
        this.disease_part_affected_name = disease_part_affected_name;
    }

    public String getDisease_part_affected_id() {
        return disease_part_affected_id;
    }

    public void setDisease_part_affected_id(String disease_part_affected_id) {
        this.disease_part_affected_id = disease_part_affected_id;
    }

    public String getDisease_part_affected_name() {
        return disease_part_affected_name;
    }

    public void setDisease_part_affected_name(String disease_part_affected_name) {
        this.disease_part_affected_name = disease_part_affected_name;
    }
}
