/*
 * Mutable holder for one notification: an int id, a title, a message, the date as text and an
 * image name, each returned exactly as set.
 */
package apps.corbelbiz.farmers_app.models;

public class NotificationModel {
    private int notification_id;
    private String notification_title;
    private String notification_message;
    /**
     * The date is kept as text, so sorting notifications by this field orders them as strings, not
     * as dates.
     */
    private String notification_date;
    /**
     * Only the image's name is held; building a path or address from it is left to the reader.
     */
    private String img_name;

    public int getNotification_id() {
        return notification_id;
    }

    public void setNotification_id(int notification_id) {
        this.notification_id = notification_id;
    }

    public String getNotification_title() {
        return notification_title;
    }

    public void setNotification_title(String notification_title) {
        this.notification_title = notification_title;
    }

    public String getNotification_message() {
        return notification_message;
    }

    public void setNotification_message(String notification_message) {
        this.notification_message = notification_message;
    }

    public String getNotification_date() {
        return notification_date;
    }

    public void setNotification_date(String notification_date) {
        this.notification_date = notification_date;
    }

    public String getImg_name() {
        return img_name;
    }

    public void setImg_name(String img_name) {
        this.img_name = img_name;
    }
}
