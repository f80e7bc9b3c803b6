package apps.corbelbiz.farmers_app.community;

import android.app.Activity;

import apps.corbelbiz.farmers_app.R;

/**
 * Screen transitions, called right after startActivity or finish.
 */
public class Anim {
    /** The new screen comes in from the right. */
    public static void rightIn(Activity activity) {
        // The new screen slides in from the right while the current one slides out to the left.
        activity.overridePendingTransition(R.anim.right_in, R.anim.left_out);
    }

    /** The new screen comes up from the bottom. */
    public static void bottomIn(Activity activity) {
        // 0 leaves the screen underneath still; only the new screen moves.
        activity.overridePendingTransition(R.anim.bottom_in, 0);
    }

    /** The closing screen goes down, leaving the one on top of the stack. */
    public static void topIn(Activity activity) {
        // 0 means the screen left on top appears without its own animation.
        activity.overridePendingTransition(0, R.anim.bottom_out);
    }
}
