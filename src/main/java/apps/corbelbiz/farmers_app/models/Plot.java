/*
 * Holds one plot's id and name as plain strings; the setters store whatever they are given, null
 * included, with no checks.
 */
package apps.corbelbiz.farmers_app.models;

public class Plot {
    private String plot_id;
    private String plot_name;

    public String getPlot_id() {
        return plot_id;
    }

    public void setPlot_id(String plot_id) {
        this.plot_id = plot_id;
    }

    public String getPlot_name() {
        return plot_name;
    }

    public void setPlot_name(String plot_name) {
        this.plot_name = plot_name;
    }
}
