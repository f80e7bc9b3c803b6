package apps.corbelbiz.farmers_app.community;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import apps.corbelbiz.farmers_app.GlobalStuffs;
import apps.corbelbiz.farmers_app.R;

/**
 * Lets the user pick one reason from a fixed list, or type one under "Others", and report the
 * post or comment identified in CGS.
 */
public class PostReportActivity extends AppCompatActivity {

    LinearLayout ll_others;
    RadioGroup rb_group;
    AppCompatButton bt_submit;

    AppCompatEditText edt_others, edt_remarks;
    SharedPreferences pref;
    /**
     * The index in this array is stored as each radio button's tag, and the chosen text is sent as
     * the reason, save for "Others", whose typed text is sent.
     */
    String[] data = {
            "Exposed Private Information",
            "Violence, Abuse and Spam",
            "Harassment",
            "Nudity",
            "False News",
            "Others"
    };

    /**
     * -1 means no reason chosen. reportContent() refuses to send in that state.
     */
    int selected_po = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_post_report);

        AppCompatTextView tvToolbarTitle = findViewById(R.id.tvToolbarTitle);
        tvToolbarTitle.setText(getResources().getString(R.string.report));

        AppCompatImageView ivleftIcon = findViewById(R.id.ivleftIcon);
        ivleftIcon.setOnClickListener(v -> {
            onBackPressed();
        });


        ll_others = findViewById(R.id.ll_others);
        bt_submit = findViewById(R.id.bt_submit);
        rb_group = findViewById(R.id.rb_group);
        edt_others = findViewById(R.id.edt_others);
        edt_remarks = findViewById(R.id.edt_remarks);

        pref = getSharedPreferences(GlobalStuffs.pref_name, MODE_PRIVATE);

        bt_submit.setOnClickListener(v -> validateContent());
        setButtons();
    }

    private void validateContent() {
        // Free-text "other" reason is required only while its layout is visible.
        if (ll_others.getVisibility() == View.VISIBLE) {
            if (edt_others.getText().toString().contentEquals("")) {
                Toast.makeText(this, getResources().getString(R.string.enter_other_reason), Toast.LENGTH_SHORT).show();
                return;
            }
        }
        reportContent(CGS.REPORT_TYPE, CGS.REPORT_POST_ID, CGS.REPORT_COMMENT_ID);

    }

    private void setButtons() {
        int i = 0;
        for (String reason : data) {
            final RadioButton myButton = new RadioButton(this);
            myButton.setLayoutParams(new LinearLayout.LayoutParams(RadioGroup.LayoutParams.MATCH_PARENT, RadioGroup.LayoutParams.WRAP_CONTENT));
            myButton.setText(reason);

            // Rebuilds the check state from selected_po. It is -1 on first creation, so all
            // buttons start unchecked.
            myButton.setChecked(i == selected_po);
            // The tag is read back as the array index. setTag below runs before any click can
            // happen. The free-text box shows only while "Others", the last reason, is chosen.
            myButton.setOnClickListener(v -> {
                selected_po = (int) v.getTag();
                ll_others.setVisibility(selected_po == data.length - 1 ? View.VISIBLE : View.GONE);
            });
            myButton.setTag(i);
            rb_group.addView(myButton);
            i++;
        }
    }


    private void reportContent(int type, int post_id, int comment_id) {

        if (selected_po == -1) {
            Toast.makeText(this, getResources().getString(R.string.select_reason), Toast.LENGTH_SHORT).show();
            return;
        }

        // The remarks field may be empty. "Others" sends the typed reason. Only a successful report
        // closes the screen; otherwise the server message is shown.
        String reason = ll_others.getVisibility() == View.VISIBLE ? edt_others.getText().toString() : data[selected_po];
        ApiHelper.reportPost(type, post_id, comment_id, pref.getString(GlobalStuffs.pref_token, ""), reason, edt_remarks.getText().toString(),(status, message) -> {
            if (status) {
                Toast.makeText(this, getResources().getString(R.string.post_reported_successfully), Toast.LENGTH_SHORT).show();
                finish();
            } else {
                Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
            }
        });

    }

}
