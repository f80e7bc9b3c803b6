/*
 * Lists notifications from the daily database in a RecyclerView and then marks them read through
 * DBHelperDaily. onCreate loads the list, binds NotificationAdapter and marks the rows read, in
 * that order, so the adapter gets rows fetched before the update. getUnreadData and markasRead run
 * their own SQL on database handles from GlobalStuffs and close them in finally blocks.
 */
package apps.corbelbiz.farmers_app;

import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.util.Log;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import apps.corbelbiz.farmers_app.adapters.NotificationAdapter;
import apps.corbelbiz.farmers_app.models.NotificationModel;

import java.util.ArrayList;

public class NotificationActivity extends AppCompatActivity {

    /**
     * Replaced in onCreate by the list from DBHelperDaily, which is then handed to the adapter.
     */
    ArrayList<NotificationModel> notifications = new ArrayList<>();
    RecyclerView recyclerView_new;
    NotificationAdapter adapter_new;
    DBHelperDaily dbHelperDaily = new DBHelperDaily(this);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notification);

        TextView tv_title = findViewById(R.id.tvToolbarTitle);
        findViewById(R.id.ivleftIcon).setOnClickListener(v -> {
            onBackPressed();
        });
        tv_title.setText(getResources().getString(R.string.notifications));

        recyclerView_new = findViewById(R.id.new_notifi);

        notifications = dbHelperDaily.getNotifications();

        adapter_new = new NotificationAdapter(notifications, this);
        recyclerView_new.setAdapter(adapter_new);

        // Runs after the list is fetched, so the rows shown reflect their state before marking.
        dbHelperDaily.setNotificationsMarkRead();

    }

    public void getUnreadData() {

        ArrayList<NotificationModel> notofications = new ArrayList<>();
        SQLiteDatabase db = GlobalStuffs.openReadDatabase();

        try {
            // Takes only rows with stage '10' and read flag '10', newest first. The correlated
            // subquery returns at most one picture whose reference id, table name and stage match,
            // and gives null as pic when none exists.
            String sql = "SELECT notification.notification_id, notification.notification_title, notification.notification_message, notification.notification_created_date, (SELECT picture.picture_name FROM picture WHERE picture.picture_referance_id=notification.notification_id AND picture.picture_table='notification' AND picture.picture_stage='10' LIMIT 0,1) AS pic" +
                    " FROM notification WHERE notification.notification_stage='10' AND notification_read='10' ORDER BY notification.notification_created_date DESC";

            Log.d("query", sql);

            Cursor cursor = db.rawQuery(sql, null);
            Log.e("getData ", "query cu count" + cursor.getCount());
            // The count check skips the loop for an empty result; moveToFirst, moveToNext and
            // isAfterLast visit each row once.
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                while (!cursor.isAfterLast()) {

                    NotificationModel notificationModel = new NotificationModel();

                    notificationModel.setNotification_id(cursor.getInt(0));
                    notificationModel.setNotification_title(cursor.getString(1));
                    notificationModel.setNotification_message(cursor.getString(2));
                    notificationModel.setNotification_date((cursor.getString(3)));

                    notificationModel.setImg_name(cursor.getString(4));

                    notofications.add(notificationModel);

                    Log.d("getData", "ID" + cursor.getString(3));
                    cursor.moveToNext();
                }
            }

            cursor.close();
        } catch (SQLException e) {
            Log.d("getData", "exception" + e);
            e.printStackTrace();
        } finally {
            // The handle is closed even when the query throws, since each method opens its own.
            if (db != null) {
                db.close();
            }
        }
    }

    private void markasRead() {

        SQLiteDatabase db = GlobalStuffs.openWriteDatabase();

        try {
            // Setting the read flag to '20' takes the rows out of the '10' filter that
            // getUnreadData uses, so both queries agree on which rows count as unread.
            String sql = "UPDATE notification SET notification_read='20' WHERE notification.notification_stage='10' AND notification_read='10'";
            Log.d("query", sql);
            db.execSQL(sql);
        } catch (SQLException e) {
            Log.d("getData", "exception" + e);
            e.printStackTrace();
        } finally {
            if (db != null) {
                db.close();
            }
        }
    }
}
