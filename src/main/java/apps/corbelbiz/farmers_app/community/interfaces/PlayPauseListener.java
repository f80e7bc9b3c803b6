/*
 * Callbacks a video view fires after playback starts or pauses.
 */
package apps.corbelbiz.farmers_app.community.interfaces;

public interface PlayPauseListener {
    void onPlay();

    void onPause();
}
