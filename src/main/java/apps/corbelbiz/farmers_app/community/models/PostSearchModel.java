package apps.corbelbiz.farmers_app.community.models;

/**
 * A search result row: type 10 is a heading.
 */
public class PostSearchModel {
    private int type;
    private String title;

    /**
     * Compare with 10 to tell a heading row from the others.
     */
    public int getType() {
        return type;
    }

    public String getTitle() {
        return title;
    }
}
