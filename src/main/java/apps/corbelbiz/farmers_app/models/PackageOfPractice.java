/*
 * Mutable holder for a package of practice. It holds a String id and name, a from date and a to
 * date as Date objects, a separate to-date string and a detailed note.
 */
package apps.corbelbiz.farmers_app.models;

import java.util.Date;

public class PackageOfPractice {
    private String package_of_practice_id;
    private String package_of_practice_name;
    /**
     * The from and to dates are Date objects, so they can be compared directly, for example with
     * before or after.
     */
    private Date fromdate;
    private Date todate;
    /**
     * This string is not linked to todate. Setting either one leaves the other unchanged, so a
     * caller that needs both in step must set both.
     */
    private String package_of_practice_to_date;
    private String package_of_practice_detailed_note;

    public String getPackage_of_practice_id() {
        return package_of_practice_id;
    }

    public void setPackage_of_practice_id(String package_of_practice_id) {
        this.package_of_practice_id = package_of_practice_id;
    }

    public String getPackage_of_practice_name() {
        return package_of_practice_name;
    }

    public void setPackage_of_practice_name(String package_of_practice_name) {
        this.package_of_practice_name = package_of_practice_name;
    }

    public Date getFromdate() {
        return fromdate;
    }

    public void setFromdate(Date fromdate) {
        this.fromdate = fromdate;
    }

    public Date getTodate() {
        return todate;
    }

    public void setTodate(Date todate) {
        this.todate = todate;
    }

    public String getPackage_of_practice_to_date() {
        return package_of_practice_to_date;
    }

    public void setPackage_of_practice_to_date(String package_of_practice_to_date) {
        this.package_of_practice_to_date = package_of_practice_to_date;
    }

    public String getPackage_of_practice_detailed_note() {
        return package_of_practice_detailed_note;
    }

    public void setPackage_of_practice_detailed_note(String package_of_practice_detailed_note) {
        this.package_of_practice_detailed_note = package_of_practice_detailed_note;
    }
}
