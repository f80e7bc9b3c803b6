/*
 * Shows one stored photo capture read-only by hosting a single-tab ViewPager whose only page is
 * AddCapturePhotoFragment in history mode. The entry to show must already be in
 * GlobalStuffs.modelPhotoCapture, which that fragment reads. The toolbar back icon and the system
 * back button both go through onBackPressed, which may send the task to the background instead of
 * finishing.
 */
package apps.corbelbiz.farmers_app.dairy.p;

import android.app.ActivityManager;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import apps.corbelbiz.farmers_app.R;
import apps.corbelbiz.farmers_app.ViewPagerAdapter;

import com.google.android.material.tabs.TabLayout;

import java.util.List;

public class CapturePhotoHistoryViewActivty extends AppCompatActivity {

    private TabLayout tabLayout;
    private ViewPager viewPager;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_history_view);

        TextView tvToolbarTitle = findViewById(R.id.tvToolbarTitle);
        tvToolbarTitle.setTextColor(Color.WHITE);
        tvToolbarTitle.setText(getString(R.string.capture_photo));

        ImageView ivleftIcon = findViewById(R.id.ivleftIcon);
        // The toolbar icon goes through the same back logic as the system back button.
        ivleftIcon.setOnClickListener(view -> onBackPressed());

        viewPager = findViewById(R.id.viewpager);
        setupViewPager(viewPager);

        tabLayout = findViewById(R.id.tabs);
        tabLayout.setupWithViewPager(viewPager);

    }

    private void setupViewPager(ViewPager viewPager) {
        ViewPagerAdapter adapter = new ViewPagerAdapter(getSupportFragmentManager());
        // History mode hides the save and delete controls and shows the shared model entry.
        adapter.addFragment(new AddCapturePhotoFragment(true), "" + getString(R.string.fertilizerApplicationHistory));
        viewPager.setAdapter(adapter);
    }

    @Override
    public void onBackPressed() {
        ActivityManager mngr = (ActivityManager) getSystemService(ACTIVITY_SERVICE);

        // getRunningTasks(3) returns up to three tasks with the current one first; on newer
        // Android only the caller's own tasks are listed.
        List<ActivityManager.RunningTaskInfo> taskList = mngr.getRunningTasks(3);
        Log.d("st", "count" + taskList.size());
        ActivityManager.RunningTaskInfo runningTask = taskList.get(0);

        // With few activities left in the task, send the task to the background instead of closing it
        if (runningTask.numActivities < 3) {
            moveTaskToBack(true);
        } else {
            super.onBackPressed();
        }
    }
}
