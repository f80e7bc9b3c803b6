/*
 * Hosts SupportMyRequestFragment in the support container under a toolbar titled with the
 * my-requests label, with the left icon acting as the back button.
 */
package apps.corbelbiz.farmers_app;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatTextView;

import apps.corbelbiz.farmers_app.fragments.SupportMyRequestFragment;

/**
 * Hosts the list of the farmer's support requests and their replies.
 */
public class SupportActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_support);
        AppCompatTextView tvToolbarTitle = findViewById(R.id.tvToolbarTitle);
        tvToolbarTitle.setText(getResources().getString(R.string.my_requests));
        findViewById(R.id.ivleftIcon).setOnClickListener(v -> onBackPressed());
        // After a recreation the fragment manager restores the fragment by itself; replacing it
        // again would discard that restored instance and its state.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.support_container, new SupportMyRequestFragment())
                    .commit();
        }
    }
}
