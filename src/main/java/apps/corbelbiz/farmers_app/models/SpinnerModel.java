/*
 * Pairs an id with a display name as strings; the empty constructor leaves both null until the
 * setters run, while the two-argument one fills both at once.
 */
package apps.corbelbiz.farmers_app.models;

public class SpinnerModel {
    private String id;
    private String name;

    public SpinnerModel() {
    }

    public SpinnerModel(String id, String name) {
        this.id = id;
        this.name = name;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
