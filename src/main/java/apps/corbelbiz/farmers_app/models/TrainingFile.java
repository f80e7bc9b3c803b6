/*
 * Describes one training file through plain accessors: an int id and an int type next to a title,
 * a file name and a preview string, none of them checked.
 */
package apps.corbelbiz.farmers_app.models;

public class TrainingFile {
    /**
     * An int, so an object never given an id reads 0, not null as the string fields do.
     */
    private int training_file_id;
    private String training_file_title;
    private String training_file_name;
    private String training_file_preview;
    /**
     * Also an int defaulting to 0, so an unset type cannot be told apart from a type set to 0.
     */
    private int training_file_type;

    public int getTraining_file_id() {
        return training_file_id;
    }

    public void setTraining_file_id(int training_file_id) {
        this.training_file_id = training_file_id;
    }

    public String getTraining_file_title() {
        return training_file_title;
    }

    public void setTraining_file_title(String training_file_title) {
        this.training_file_title = training_file_title;
    }

    public String getTraining_file_name() {
        return training_file_name;
    }

    public void setTraining_file_name(String training_file_name) {
        this.training_file_name = training_file_name;
    }

    public String getTraining_file_preview() {
        return training_file_preview;
    }

    public void setTraining_file_preview(String training_file_preview) {
        this.training_file_preview = training_file_preview;
    }

    public int getTraining_file_type() {
        return training_file_type;
    }

    public void setTraining_file_type(int training_file_type) {
        this.training_file_type = training_file_type;
    }
}
