/*
 * Mutable holder for one news item: a title, a description, a document reference, a video link and
 * an image. All five are Strings, and there is no id field.
 */
package apps.corbelbiz.farmers_app.models;

public class NewsModel {
    private String news_title;
    private String news_description;
    /**
     * The document, the video link and the image are independent strings, and any combination of
     * them may be null.
     */
    private String news_doc;
    private String news_video_link;
    private String image;

    public String getNews_title() {
        return news_title;
    }

    public void setNews_title(String news_title) {
        this.news_title = news_title;
    }

    public String getNews_description() {
        return news_description;
    }

    public void setNews_description(String news_description) {
        this.news_description = news_description;
    }

    public String getNews_doc() {
        return news_doc;
    }

    public void setNews_doc(String news_doc) {
        this.news_doc = news_doc;
    }

    public String getNews_video_link() {
        return news_video_link;
    }

    public void setNews_video_link(String news_video_link) {
        this.news_video_link = news_video_link;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }
}
