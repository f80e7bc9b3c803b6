package apps.corbelbiz.farmers_app.community.models;

/**
 * A community post as the server sends it (Gson maps the keys to these fields by name).
 */
public class PostModel {
    /**
     * Gson fills each field from the JSON key of the same name, so renaming a field leaves it null
     * or 0.
     */
    private int post_id;
    private String post_title;
    private String post_description;
    private String created_at;
    private User author;
    /**
     * Left null by Gson when the key is absent, so check it before iterating.
     */
    private PostAttachments[] attachments;

    public int getPost_id() {
        return post_id;
    }

    public String getPost_title() {
        return post_title;
    }

    public String getPost_description() {
        return post_description;
    }

    /** Server time, "yyyy-MM-dd HH:mm:ss". */
    public String getCreated_at() {
        return created_at;
    }

    public User getAuthor() {
        return author;
    }

    public PostAttachments[] getAttachments() {
        return attachments;
    }

    /**
     * A farmer as the server sends it: the author of a post or comment, and the profile
     * ("info") of the signed-in farmer.
     */
    public static class User {
        private int farmer_id;
        private String farmer_first_name;
        private String farmer_email;
        private String farmer_phone;
        private String farmer_address;
        private String farmer_village;
        private String farmer_district;
        private String farmer_state;
        private String farmer_pincode;
        private String farmer_image;
        /** The number of posts the farmer has made. */
        private String rank;

        public int getFarmer_id() {
            return farmer_id;
        }

        public String getFarmer_first_name() {
            return farmer_first_name;
        }

        /**
         * Never null: a missing first name gives "", unlike getFarmer_first_name.
         */
        public String getDisplayName() {
            return farmer_first_name != null ? farmer_first_name : "";
        }

        public String getFarmer_email() {
            return farmer_email;
        }

        public String getFarmer_phone() {
            return farmer_phone;
        }

        public String getFarmer_address() {
            return farmer_address;
        }

        public String getFarmer_village() {
            return farmer_village;
        }

        public String getFarmer_district() {
            return farmer_district;
        }

        public String getFarmer_state() {
            return farmer_state;
        }

        public String getFarmer_pincode() {
            return farmer_pincode;
        }

        public String getFarmer_image() {
            return farmer_image;
        }

        /**
         * The post count comes as text, so parse it before comparing numbers.
         */
        public String getRank() {
            return rank;
        }
    }
}
