/*
 * An AppCompatEditText that passes its whole text to SocialView.colorTags after each change, with
 * the mention colour, so tags are coloured as they are typed.
 */
package apps.corbelbiz.farmers_app.community.lib.tags;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.core.content.ContextCompat;

import apps.corbelbiz.farmers_app.R;

/**
 * An edit box that colours @mentions and #hashtags as they are typed.
 */
public class SocialEditText extends AppCompatEditText {

    public SocialEditText(Context context) {
        super(context);
        init();
    }

    public SocialEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Runs after each edit, including pasted text, on the full Editable rather than
                // only the changed range; a single colour is passed for both mentions and
                // hashtags.
                SocialView.colorTags(s, ContextCompat.getColor(getContext(), R.color.mentionColor));
            }
        });
    }
}
