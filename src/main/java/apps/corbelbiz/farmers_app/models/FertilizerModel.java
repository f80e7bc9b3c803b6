/*
 * Mutable holder for an int id, a title, three text values named n, p and k, and a note.
 */
package apps.corbelbiz.farmers_app.models;

public class FertilizerModel {
    private int id;
    private String title;
    /**
     * The n, p and k values are Strings, so a value like 46 must be parsed before any calculation.
     */
    private String n;
    private String p;
    private String k;
    private String note;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getN() {
        return n;
    }

    public void setN(String n) {
        this.n = n;
    }

    public String getP() {
        return p;
    }

    public void setP(String p) {
        this.p = p;
    }

    public String getK() {
        return k;
    }

    public void setK(String k) {
        this.k = k;
    }

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }
}
