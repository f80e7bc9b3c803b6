/*
 * Holds the kinds of media an attachment can be.
 */
package apps.corbelbiz.farmers_app.community;

/**
 * Community constants.
 */
public class GSC {
    public enum MEDIA_TYPE {PICTURE, VIDEO}
}
