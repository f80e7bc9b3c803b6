/*
 * Holds one comment or reply as parsed from the server, with its author, like state and counts,
 * the newest replies and an optional picture. Only the two like fields have setters, so a screen
 * can change them in place after a like or unlike without building a new model.
 */
package apps.corbelbiz.farmers_app.community.models;

import android.content.Context;

import java.util.Date;

import apps.corbelbiz.farmers_app.community.CGS;

/**
 * A comment or reply as the server sends it.
 */
public class PostCommentModel {
    private int comment_id;
    private int comment_post_id;
    private String comment_description;
    private String created_at;
    private PostModel.User author;
    private int is_liked;
    private int likes_count;
    private int replay_count;
    /** The newest replies, newest first. */
    private PostCommentModel[] lastreplay;
    /** The picture of the comment, null when it has none. */
    private Attachments attachments;

    public int getComment_id() {
        return comment_id;
    }

    public int getComment_post_id() {
        return comment_post_id;
    }

    public String getComment_description() {
        return comment_description;
    }

    /**
     * Converts the raw created_at text through CGS.string2date on every call; nothing is cached.
     */
    public Date getCreated_at(Context context) {
        return CGS.string2date(created_at);
    }

    public PostModel.User getAuthor() {
        return author;
    }

    public int getIs_liked() {
        return is_liked;
    }

    /**
     * Together with setLikes_count, this lets the like state and count be changed locally without
     * refetching the comment.
     */
    public void setIs_liked(int is_liked) {
        this.is_liked = is_liked;
    }

    public int getLikes_count() {
        return likes_count;
    }

    public void setLikes_count(int likes_count) {
        this.likes_count = likes_count;
    }

    public int getReplay_count() {
        return replay_count;
    }

    /**
     * May hold fewer entries than replay_count, since it carries only the newest replies.
     */
    public PostCommentModel[] getLastreplay() {
        return lastreplay;
    }

    public Attachments getAttachments() {
        return attachments;
    }

    public static class Attachments {
        private String comment_attachment_name;

        /** The picture's URL. */
        public String getComment_attachment_name() {
            return comment_attachment_name;
        }
    }
}
