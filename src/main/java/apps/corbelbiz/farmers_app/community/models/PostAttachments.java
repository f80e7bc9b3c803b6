package apps.corbelbiz.farmers_app.community.models;

import apps.corbelbiz.farmers_app.community.GSC;

/**
 * A file of a post: one the server holds (attachment_name is its URL) or one picked for a new
 * post (attachment_name is the content uri).
 */
public class PostAttachments {
    private String attachment_name;
    private String attachment_type;
    private String attachment_note;
    private String mime_type;
    private long fileSize;

    public String getAttachment_name() {
        return attachment_name;
    }

    public void setAttachment_name(String attachment_name) {
        this.attachment_name = attachment_name;
    }

    /**
     * attachment_type is stored, but getMediaType never reads it; the kind comes from mime_type
     * alone.
     */
    public void setAttachment_type(String attachment_type) {
        this.attachment_type = attachment_type;
    }

    public String getAttachment_note() {
        return attachment_note;
    }

    public void setAttachment_note(String attachment_note) {
        this.attachment_note = attachment_note;
    }

    public String getMimeType() {
        return mime_type;
    }

    public void setMimeType(String mimeType) {
        this.mime_type = mimeType;
    }

    public long getFileSize() {
        return fileSize;
    }

    public void setFileSize(long fileSize) {
        this.fileSize = fileSize;
    }

    /** A file without a MIME type is taken as a video. */
    public GSC.MEDIA_TYPE getMediaType() {
        // Any non-video type, such as "audio/mpeg" or "application/pdf", is reported as PICTURE.
        return mime_type == null || mime_type.startsWith("video") ? GSC.MEDIA_TYPE.VIDEO : GSC.MEDIA_TYPE.PICTURE;
    }
}
