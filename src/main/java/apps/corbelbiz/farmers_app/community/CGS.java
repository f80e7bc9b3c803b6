package apps.corbelbiz.farmers_app.community;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.text.format.DateUtils;

import androidx.appcompat.app.AlertDialog;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import apps.corbelbiz.farmers_app.GlobalStuffs;
import apps.corbelbiz.farmers_app.R;
import apps.corbelbiz.farmers_app.community.models.PostCommentModel;
import apps.corbelbiz.farmers_app.community.models.PostModel;

/**
 * Community settings and state: the server URLs, the post or comment a screen is opened for
 * (screens pass these through here, not through extras), the comment draft, and helpers that
 * show authors and times.
 */
public class CGS {

    // Posts: GET pages of the feed, POST a new post. A post id may follow as a path segment.
    public static String getPostUrl = GlobalStuffs.BASE_URL + "getPostUrl/";
    // GET the terms to accept, POST the accepted version.
    public static String getTermsUrl = GlobalStuffs.BASE_URL + "getTermsUrl";
    /** When set, the feed shows just this post. */
    public static String __POST_ID = null;

    // The post, and the comment whose replies are shown, for PostCommentsActivity.
    public static int POST_ID = 0;
    /**
     * This is set together with POST_ID before the comments screen opens.
     */
    public static PostModel POST_MODEL;
    /**
     * 0 opens the post's top-level comments; any other id opens that comment's replies.
     */
    public static int COMMENT_ID = 0;
    /**
     * Pages count from 1; openComments resets this to 1.
     */
    public static int COMMENT_PAGE = 1;
    public static PostCommentModel COMMENT_MODEL;

    // The comment being written, kept while moving between threads.
    public static String COMMENT_REPLY_TEXT = "";
    /**
     * This is a static, so the bitmap stays in memory until it is replaced.
     */
    public static Bitmap COMMENT_REPLY_IMAGE;

    // What PostReportActivity reports: type 1 a post, 2 a comment.
    public static int REPORT_TYPE;
    /**
     * This is always set before PostReportActivity starts.
     */
    public static int REPORT_POST_ID;
    /**
     * It is 0 when a post, not a comment, is reported.
     */
    public static int REPORT_COMMENT_ID;

    /** The comments of a post; "/" and a comment id give the replies of that comment. */
    public static String getCommentUrl(int postId) {
        return GlobalStuffs.BASE_URL + "getCommentUrl/" + postId;
    }

    /** Server time, "yyyy-MM-dd HH:mm:ss", or null. */
    public static Date string2date(String serverTime) {
        try {
            // Locale.US keeps the digits and format fixed whatever the device language. The text
            // is read in the device's time zone.
            return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).parse(serverTime);
        } catch (ParseException | NullPointerException e) {
            return null;
        }
    }

    /** e.g. "2 hours ago, 10:30" or the date for older posts. */
    public static String string2dateStrPost(Context context, String serverTime) {
        Date date = string2date(serverTime);
        if (date == null) return "";
        // Times are relative down to minutes for up to a week; older ones show the date.
        return DateUtils.getRelativeDateTimeString(context, date.getTime(), DateUtils.MINUTE_IN_MILLIS,
                DateUtils.WEEK_IN_MILLIS, 0).toString();
    }

    /** e.g. "5 minutes ago". */
    public static CharSequence getCreatedTime(Date date) {
        if (date == null) return "";
        // Anything under a minute rounds to minutes, e.g. "0 minutes ago".
        return DateUtils.getRelativeTimeSpanString(date.getTime(), System.currentTimeMillis(), DateUtils.MINUTE_IN_MILLIS);
    }

    /** Shows the full date and time. */
    public static void AlertTimeDisplay(Date date, Context context) {
        if (date == null) return;
        new AlertDialog.Builder(context)
                .setMessage(DateFormat.getDateTimeInstance(DateFormat.LONG, DateFormat.SHORT).format(date))
                .setPositiveButton(R.string.ok, null)
                .show();
    }

    public static CharSequence getFarmerName(PostModel.User user) {
        // user must not be null.
        return user.getDisplayName();
    }

    /** "<n> posts", or nothing when the server gives no rank. */
    public static CharSequence getRank(PostModel.User user, Context context) {
        if (user.getRank() == null || user.getRank().contentEquals("")) return "";
        return user.getRank() + " " + context.getResources().getString(R.string.posts);
    }

    /** Name, place and rank of an author. */
    public static void showUserDetailsDialog(PostModel.User user, Activity activity) {
        StringBuilder details = new StringBuilder();
        for (String s : new String[]{user.getFarmer_village(), user.getFarmer_district(), user.getFarmer_state()}) {
            // Null or empty parts are skipped, and commas go only between parts. For example,
            // village "A" and state "C" give "A, C".
            if (s != null && !s.contentEquals("")) details.append(details.length() > 0 ? ", " : "").append(s);
        }
        CharSequence rank = getRank(user, activity);
        // The rank goes on its own line, and only after a place if there is one.
        if (rank.length() > 0) details.append(details.length() > 0 ? "\n" : "").append(rank);
        new AlertDialog.Builder(activity)
                .setTitle(getFarmerName(user))
                .setMessage(details)
                .setPositiveButton(R.string.ok, null)
                .show();
    }
}
