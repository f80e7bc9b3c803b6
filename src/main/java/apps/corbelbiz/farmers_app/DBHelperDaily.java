package apps.corbelbiz.farmers_app;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import apps.corbelbiz.farmers_app.models.NewsModel;
import apps.corbelbiz.farmers_app.models.NotificationModel;

import java.util.ArrayList;

/**
 * News and notifications, the rows the server sends each day, in the same local database as
 * DBHelper. notification_read '10' is unread and '20' read.
 */
public class DBHelperDaily extends DBHelper {

    public DBHelperDaily(Context context) {
        super(context);
    }

    /** The news item with its first picture, or null when there is none. */
    public NewsModel getNewsDetails(String news_id) {
        ArrayList<String[]> rows = rows("SELECT news_title, news_description, news_doc, news_video_link, (SELECT picture_name FROM picture " +
                "WHERE picture_table='news' AND picture_referance_id=news_id AND picture_stage='10' ORDER BY picture_id LIMIT 1) " +
                "FROM news WHERE news_id=? AND news_stage='10'", news_id);
        if (rows.size() == 0) {
            return null;
        }
        String[] row = rows.get(0);
        NewsModel news = new NewsModel();
        news.setNews_title(row[0]);
        news.setNews_description(row[1]);
        news.setNews_doc(row[2]);
        news.setNews_video_link(row[3]);
        news.setImage(row[4]);
        return news;
    }

    /** The unread notifications, newest first, each with its first picture. */
    public ArrayList<NotificationModel> getNotifications() {
        ArrayList<NotificationModel> notifications = new ArrayList<>();
        for (String[] row : rows("SELECT notification_id, notification_title, notification_message, notification_created_date, " +
                "(SELECT picture_name FROM picture WHERE picture_referance_id=notification_id AND picture_table='notification' " +
                "AND picture_stage='10' LIMIT 0,1) FROM notification WHERE notification_stage='10' AND notification_read='10' " +
                "ORDER BY notification_created_date DESC")) {
            NotificationModel notification = new NotificationModel();
            notification.setNotification_id(Integer.parseInt(row[0]));
            notification.setNotification_title(row[1]);
            notification.setNotification_message(row[2]);
            notification.setNotification_date(row[3]);
            notification.setImg_name(row[4]);
            notifications.add(notification);
        }
        return notifications;
    }

    public void setNotificationsMarkRead() {
        SQLiteDatabase db = getWritableDatabase();
        try {
            db.execSQL("UPDATE notification SET notification_read='20' WHERE notification_stage='10' AND notification_read='10'");
        } finally {
            db.close();
        }
    }
}
