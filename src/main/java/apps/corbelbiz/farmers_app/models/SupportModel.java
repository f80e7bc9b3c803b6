/*
 * Carries one support entry: an id, a date, a description and the name of a picture, all strings
 * with plain getters and setters and no checks.
 */
package apps.corbelbiz.farmers_app.models;

public class SupportModel {
    private String support_id;
    /**
     * Kept as an unparsed string, so sorting or comparing dates needs parsing first.
     */
    private String support_date;
    private String support_description;
    /**
     * Only a picture's name, not the image data; it reads null until set.
     */
    private String support_pic_name;

    public String getSupport_id() {
        return support_id;
    }

    public void setSupport_id(String support_id) {
        this.support_id = support_id;
    }

    public String getSupport_date() {
        return support_date;
    }

    public void setSupport_date(String support_date) {
        this.support_date = support_date;
    }

    public String getSupport_description() {
        return support_description;
    }

    public void setSupport_description(String support_description) {
        this.support_description = support_description;
    }

    public String getSupport_pic_name() {
        return support_pic_name;
    }

    public void setSupport_pic_name(String support_pic_name) {
        this.support_pic_name = support_pic_name;
    }
}
