package apps.corbelbiz.farmers_app.community.models;

/**
 * A video to play and the position (ms) to start it at.
 */
public class DataTypeModel {
    private String url;
    private int videoPosition;

    public String getUrl() {
        return url;
    }

    /**
     * Milliseconds; 0 when the field was never filled.
     */
    public int getVideoPosition() {
        return videoPosition;
    }
}
