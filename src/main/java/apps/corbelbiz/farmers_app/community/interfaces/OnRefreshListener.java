package apps.corbelbiz.farmers_app.community.interfaces;

/**
 * Asks the list's screen to reload, then to refresh the row at position.
 */
public interface OnRefreshListener {
    /**
     * position is the adapter row to refresh after the reload.
     */
    void onRefresh(int position);
}
