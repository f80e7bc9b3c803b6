package apps.corbelbiz.farmers_app.community.lib.tags;

import android.text.Spannable;
import android.text.style.ForegroundColorSpan;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * A text view that picks out @mentions and #hashtags.
 */
public interface SocialView {
    /** group 1 is "@" or "#", group 2 the name or tag. */
    Pattern TAG = Pattern.compile("([@#])(\\w+)");

    interface OnTagClickListener {
        void onClick(SocialView view, CharSequence text);
    }

    void setOnMentionClickListener(OnTagClickListener listener);

    void setOnHashtagClickListener(OnTagClickListener listener);

    /** Colours every mention and hashtag in text. */
    static void colorTags(Spannable text, int color) {
        // Every ForegroundColorSpan is removed first, including ones not set here, so a tag edited
        // away loses its colour.
        for (ForegroundColorSpan span : text.getSpans(0, text.length(), ForegroundColorSpan.class))
            text.removeSpan(span);
        Matcher m = TAG.matcher(text);
        while (m.find())
            text.setSpan(new ForegroundColorSpan(color), m.start(), m.end(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
    }
}
