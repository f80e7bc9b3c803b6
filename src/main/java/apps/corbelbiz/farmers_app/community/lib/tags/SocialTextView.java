/*
 * Turns text into tappable mention and hashtag links. setText runs SocialView.TAG over the text
 * and puts a coloured ClickableSpan on each match. A tap goes to whichever of the two stored
 * listeners matches that span's sign. The listener is looked up when the tap happens, not when the
 * text is set, so listeners may be set before or after setText.
 */
package apps.corbelbiz.farmers_app.community.lib.tags;

import android.content.Context;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;

import java.util.regex.Matcher;

import apps.corbelbiz.farmers_app.R;

/**
 * A text view whose @mentions and #hashtags are coloured and can be tapped; a tap gives the
 * name or tag without its sign.
 */
public class SocialTextView extends AppCompatTextView implements SocialView {
    /**
     * Either listener may stay null; a tap on that kind of tag then does nothing.
     */
    private OnTagClickListener mentionListener, hashtagListener;

    public SocialTextView(Context context) {
        super(context);
    }

    public SocialTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setOnMentionClickListener(OnTagClickListener listener) {
        mentionListener = listener;
    }

    @Override
    public void setOnHashtagClickListener(OnTagClickListener listener) {
        hashtagListener = listener;
    }

    @Override
    public void setText(CharSequence text, BufferType type) {
        // Null or empty text skips the span work and goes to the superclass unchanged.
        if (text == null || text.length() == 0) {
            super.setText(text, type);
            return;
        }
        SpannableString spannable = new SpannableString(text);
        int color = ContextCompat.getColor(getContext(), R.color.mentionColor);
        Matcher m = TAG.matcher(text);
        boolean found = false;
        while (m.find()) {
            // For "@bob and #rice" the first match gives mention true and name "bob", the second
            // mention false and name "rice"; the sign is not in name, but the span from start to
            // end covers it.
            boolean mention = m.group(1).equals("@");
            String name = m.group(2);
            spannable.setSpan(new ClickableSpan() {
                @Override
                public void onClick(@NonNull View widget) {
                    OnTagClickListener l = mention ? mentionListener : hashtagListener;
                    if (l != null) l.onClick(SocialTextView.this, name);
                }

                @Override
                public void updateDrawState(@NonNull TextPaint ds) {
                    // Only the colour is set; because super.updateDrawState is not called,
                    // ClickableSpan's default link colour and underline are not applied.
                    ds.setColor(color);
                }
            }, m.start(), m.end(), SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
            found = true;
        }
        // LinkMovementMethod is what lets taps reach a ClickableSpan's onClick; it is set only
        // when at least one tag was found.
        if (found) setMovementMethod(LinkMovementMethod.getInstance());
        super.setText(spannable, BufferType.SPANNABLE);
    }
}
