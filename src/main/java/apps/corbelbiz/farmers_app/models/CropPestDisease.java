/*
 * Mutable holder for one pest or disease entry of a crop. It holds an id, a common and a
 * scientific name, a type name, four descriptive text sections and an image string. All nine
 * fields are Strings set and read through plain accessors with no checks, and nothing is computed.
 */
package apps.corbelbiz.farmers_app.models;

public class CropPestDisease {
    /**
     * The id is text, unlike the int ids in CropProduct and CropVariety.
     */
    private String crop_pest_disease_id;
    private String pest_disease_name;
    private String pest_disease_scientific_name;
    /**
     * Only the type's name is stored, not a DiseaseType object or its id, so matching against
     * DiseaseType entries means comparing names.
     */
    private String disease_type_name;
    /**
     * Symptoms and the three control sections below are independent free-text fields, and any of
     * them may be null or empty without affecting the others.
     */
    private String crop_pest_disease_symptoms;
    private String crop_pest_disease_preventive_measures;
    private String crop_pest_disease_biological_control;
    private String crop_pest_disease_chemical_control;
    /**
     * The image is held as a String, not as image bytes, and resolving it is up to the reader.
     */
    private String image;

    public String getCrop_pest_disease_id() {
        return crop_pest_disease_id;
    }

    public void setCrop_pest_disease_id(String crop_pest_disease_id) {
        this.crop_pest_disease_id = crop_pest_disease_id;
    }

    public String getPest_disease_name() {
        return pest_disease_name;
    }

    public void setPest_disease_name(String pest_disease_name) {
        this.pest_disease_name = pest_disease_name;
    }

    public String getPest_disease_scientific_name() {
        return pest_disease_scientific_name;
    }

    public void setPest_disease_scientific_name(String pest_disease_scientific_name) {
        this.pest_disease_scientific_name = pest_disease_scientific_name;
    }

    public String getDisease_type_name() {
        return disease_type_name;
    }

    public void setDisease_type_name(String disease_type_name) {
        this.disease_type_name = disease_type_name;
    }

    public String getCrop_pest_disease_symptoms() {
        return crop_pest_disease_symptoms;
    }

    public void setCrop_pest_disease_symptoms(String crop_pest_disease_symptoms) {
        this.crop_pest_disease_symptoms = crop_pest_disease_symptoms;
    }

    public String getCrop_pest_disease_preventive_measures() {
        return crop_pest_disease_preventive_measures;
    }

    public void setCrop_pest_disease_preventive_measures(String crop_pest_disease_preventive_measures) {
        this.crop_pest_disease_preventive_measures = crop_pest_disease_preventive_measures;
    }

    public String getCrop_pest_disease_biological_control() {
        return crop_pest_disease_biological_control;
    }

    public void setCrop_pest_disease_biological_control(String crop_pest_disease_biological_control) {
        this.crop_pest_disease_biological_control = crop_pest_disease_biological_control;
    }

    public String getCrop_pest_disease_chemical_control() {
        return crop_pest_disease_chemical_control;
    }

    public void setCrop_pest_disease_chemical_control(String crop_pest_disease_chemical_control) {
        this.crop_pest_disease_chemical_control = crop_pest_disease_chemical_control;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }
}
