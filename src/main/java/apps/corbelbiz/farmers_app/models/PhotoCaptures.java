/*
 * Mutable holder for one captured photo: an int id, a title, a path string, the creation time as
 * text and an int flag.
 */
package apps.corbelbiz.farmers_app.models;

public class PhotoCaptures {
    private int photo_capture_id;
    private String photo_capture_title;
    /**
     * The path is stored as given, and nothing here checks that a file exists there.
     */
    private String photo_capture_path;
    private String created_at;
    /**
     * The flag is an int, so an unset flag reads as 0, and what each value means is decided by
     * callers, not here.
     */
    private int flag;

    public int getPhoto_capture_id() {
        return photo_capture_id;
    }

    public void setPhoto_capture_id(int photo_capture_id) {
        this.photo_capture_id = photo_capture_id;
    }

    public String getPhoto_capture_title() {
        return photo_capture_title;
    }

    public void setPhoto_capture_title(String photo_capture_title) {
        this.photo_capture_title = photo_capture_title;
    }

    public String getPhoto_capture_path() {
        return photo_capture_path;
    }

    public void setPhoto_capture_path(String photo_capture_path) {
        this.photo_capture_path = photo_capture_path;
    }

    public String getCreated_at() {
        return created_at;
    }

    public void setCreated_at(String created_at) {
        this.created_at = created_at;
    }

    public int getFlag() {
        return flag;
    }

    public void setFlag(int flag) {
        this.flag = flag;
    }
}
