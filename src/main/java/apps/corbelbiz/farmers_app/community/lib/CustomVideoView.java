/*
 * Extends VideoView so that a listener is told after each start or pause call, letting a page show
 * or hide its play icon.
 */
package apps.corbelbiz.farmers_app.community.lib;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.VideoView;

import apps.corbelbiz.farmers_app.community.interfaces.PlayPauseListener;

/**
 * A VideoView that tells its listener when playback starts or pauses.
 */
public class CustomVideoView extends VideoView {
    private PlayPauseListener listener;

    public CustomVideoView(Context context) {
        super(context);
    }

    public CustomVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setListener(PlayPauseListener listener) {
        this.listener = listener;
    }

    @Override
    public void start() {
        // The listener runs after super.start on every call, whether or not the video is ready
        // yet; with no listener set nothing more happens.
        super.start();
        if (listener != null) listener.onPlay();
    }

    @Override
    public void pause() {
        super.pause();
        if (listener != null) listener.onPause();
    }
}
