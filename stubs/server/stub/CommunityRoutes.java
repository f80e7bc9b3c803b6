// Stand-in for the backend's community: the terms to accept (/getTermsUrl), the feed and new
// posts with their files (/getPostUrl/), comments and replies with a picture
// (/getCommentUrl/<post>[/<comment>], one route per post and comment, added as they are made),
// likes, deleting one's own post or comment, and reports. Answers carry the keys the app's
// community screens parse; an unknown token gets Store.invalidToken().
package stub;

import org.json.JSONArray;
import org.json.JSONObject;

import java.net.URLConnection;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

final class CommunityRoutes {
    static final int TERMS_VERSION = 1;
    static final String TERMS = "<p>Be respectful to other farmers.</p><p>Share only what is true and your own.</p>"
            + "<p>Do not post private details of others. Posts that break these rules are removed.</p>";
    private static final int POSTS_PER_PAGE = 10, COMMENTS_PER_PAGE = 10;

    static void register() {
        StubServer.route("/getTermsUrl", CommunityRoutes::terms);
        StubServer.route("/getPostUrl/", CommunityRoutes::posts);
        StubServer.route("/deletePost", CommunityRoutes::deletePost);
        StubServer.route("/setLikeComment", CommunityRoutes::like);
        StubServer.route("/deleteComments", CommunityRoutes::deleteComment);
        StubServer.route("/reportPost", CommunityRoutes::report);
    }

    private static synchronized Object terms(Request req) throws Exception {
        JSONObject user = req.user();
        if (user == null) return Store.invalidToken();
        if (req.method.equals("POST")) {
            user.put("terms_version", Integer.parseInt(req.params.getOrDefault("version", "0")));
            return new JSONObject().put("status", true);
        }
        boolean agreed = user.optInt("terms_version") >= TERMS_VERSION;
        return new JSONObject().put("status", true).put("terms", agreed ? JSONObject.NULL : TERMS).put("version", TERMS_VERSION);
    }

    // ---- posts ----

    private static synchronized Object posts(Request req) throws Exception {
        JSONObject user = req.user();
        if (user == null) return Store.invalidToken().put("total", 0).put("data", new JSONArray());
        return req.method.equals("POST") ? newPost(req, user) : feed(req, user);
    }

    /** sort_type latest, oldest or my_posts; search matches title, text and "@author". */
    private static JSONObject feed(Request req, JSONObject user) throws Exception {
        String sort = req.params.getOrDefault("sort_type", "latest");
        String search = req.params.getOrDefault("search", "").trim().toLowerCase(Locale.ROOT);
        List<JSONObject> found = new ArrayList<>();
        for (JSONObject post : Store.table("posts")) {
            if (sort.equals("my_posts") && !post.getString("farmer_id").equals(user.optString("farmer_id"))) continue;
            String text = post.getString("post_title") + " " + post.getString("post_description") + " @"
                    + author(post.getString("farmer_id"), req).optString("farmer_first_name");
            if (text.toLowerCase(Locale.ROOT).contains(search)) found.add(post);
        }
        if (!sort.equals("oldest")) java.util.Collections.reverse(found);
        int page = Math.max(1, Integer.parseInt(req.params.getOrDefault("page", "1")));
        JSONArray data = new JSONArray();
        for (int i = (page - 1) * POSTS_PER_PAGE; i < Math.min(found.size(), page * POSTS_PER_PAGE); i++) {
            data.put(postJson(found.get(i), req));
        }
        return new JSONObject().put("total", found.size()).put("data", data);
    }

    private static JSONObject postJson(JSONObject post, Request req) throws Exception {
        JSONArray attachments = new JSONArray();
        JSONArray files = post.getJSONArray("files");
        for (int i = 0; i < files.length(); i++) {
            JSONObject f = files.getJSONObject(i);
            String name = f.getString("file");
            attachments.put(new JSONObject().put("attachment_name", fileUrl(name, req))
                    .put("attachment_type", name.substring(name.lastIndexOf('.') + 1))
                    .put("attachment_note", f.getString("note"))
                    .put("mime_type", URLConnection.guessContentTypeFromName(name)));
        }
        return new JSONObject().put("post_id", post.getInt("post_id"))
                .put("post_title", post.getString("post_title"))
                .put("post_description", post.getString("post_description"))
                .put("created_at", post.getString("created_at"))
                .put("author", author(post.getString("farmer_id"), req))
                .put("attachments", attachments);
    }

    /** Multipart: post_title, post_description, post_files[i] with attachment_note[i]. */
    private static JSONObject newPost(Request req, JSONObject user) throws Exception {
        String title = req.params.getOrDefault("post_title", "").trim();
        String description = req.params.getOrDefault("post_description", "").trim();
        if (title.isEmpty() && description.isEmpty()) {
            return new JSONObject().put("status", false).put("message", "Please enter a title or a description");
        }
        int id = Store.nextId("posts");
        JSONArray files = new JSONArray();
        for (int i = 0; req.files.containsKey("post_files[" + i + "]"); i++) {
            String key = "post_files[" + i + "]", original = req.fileNames.get(key);
            String name = "post_" + id + "_" + i + original.substring(Math.max(0, original.lastIndexOf('.')));
            Store.saveFile(name, req.files.get(key));
            files.put(new JSONObject().put("file", name).put("note", req.params.getOrDefault("attachment_note[" + i + "]", "")));
        }
        Store.table("posts").add(new JSONObject().put("post_id", id).put("farmer_id", user.optString("farmer_id"))
                .put("post_title", title).put("post_description", description).put("created_at", now()).put("files", files));
        StubServer.route("/getCommentUrl/" + id, r -> comments(r, id, 0));
        return new JSONObject().put("status", true).put("message", "Post created");
    }

    private static synchronized Object deletePost(Request req) throws Exception {
        JSONObject user = req.user();
        if (user == null) return Store.invalidToken();
        JSONObject post = find("posts", "post_id", req.params.getOrDefault("post_id", ""));
        if (post == null) return new JSONObject().put("status", false).put("message", "Post not found");
        if (!post.getString("farmer_id").equals(user.optString("farmer_id"))) {
            return new JSONObject().put("status", false).put("message", "You can delete only your own posts");
        }
        Store.table("posts").remove(post);
        Store.table("comments").removeIf(c -> c.optInt("post_id") == post.optInt("post_id"));
        return new JSONObject().put("status", true).put("message", "Post deleted");
    }

    // ---- comments ----

    /** GET: a page of the comments (parent 0) or replies, newest first; POST: a new one. */
    private static synchronized Object comments(Request req, int postId, int parent) throws Exception {
        JSONObject user = req.user();
        if (user == null) return Store.invalidToken();
        if (find("posts", "post_id", String.valueOf(postId)) == null) {
            return new JSONObject().put("status", false).put("message", "Post not found");
        }
        if (req.method.equals("POST")) return newComment(req, user, postId);
        List<JSONObject> thread = replies(postId, parent);
        int page = Math.max(1, Integer.parseInt(req.params.getOrDefault("page", "1")));
        JSONArray data = new JSONArray();
        for (int i = (page - 1) * COMMENTS_PER_PAGE; i < Math.min(thread.size(), page * COMMENTS_PER_PAGE); i++) {
            data.put(commentJson(thread.get(i), user, req, true));
        }
        JSONObject res = new JSONObject().put("data", data).put("current_page", page)
                .put("last_page", Math.max(1, (thread.size() + COMMENTS_PER_PAGE - 1) / COMMENTS_PER_PAGE))
                .put("per_page", COMMENTS_PER_PAGE).put("total", thread.size());
        JSONObject main = find("comments", "comment_id", String.valueOf(parent));
        if (main != null) res.put("main", commentJson(main, user, req, true));
        return res;
    }

    /** Multipart: comment_description, comment_parent (a reply) and comment_files[0]. */
    private static JSONObject newComment(Request req, JSONObject user, int postId) throws Exception {
        String text = req.params.getOrDefault("comment_description", "").trim();
        byte[] picture = req.files.get("comment_files[0]");
        if (text.isEmpty() && picture == null) {
            return new JSONObject().put("status", false).put("message", "Please write a comment");
        }
        int parent = Integer.parseInt(req.params.getOrDefault("comment_parent", "0"));
        if (parent != 0 && find("comments", "comment_id", String.valueOf(parent)) == null) {
            return new JSONObject().put("status", false).put("message", "Comment not found");
        }
        int id = Store.nextId("comments");
        JSONObject comment = new JSONObject().put("comment_id", id).put("post_id", postId).put("parent", parent)
                .put("farmer_id", user.optString("farmer_id")).put("description", text).put("created_at", now())
                .put("likes", new JSONArray());
        if (picture != null) {
            String original = req.fileNames.get("comment_files[0]");
            String name = "comment_" + id + original.substring(Math.max(0, original.lastIndexOf('.')));
            Store.saveFile(name, picture);
            comment.put("file", name);
        }
        Store.table("comments").add(comment);
        StubServer.route("/getCommentUrl/" + postId + "/" + id, r -> comments(r, postId, id));
        return new JSONObject().put("status", true).put("message", "Comment added");
    }

    /** Newest first. */
    private static List<JSONObject> replies(int postId, int parent) {
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject c : Store.table("comments")) {
            if (c.optInt("post_id") == postId && c.optInt("parent") == parent) list.add(0, c);
        }
        return list;
    }

    private static JSONObject commentJson(JSONObject c, JSONObject user, Request req, boolean withReplies) throws Exception {
        JSONArray likes = c.getJSONArray("likes");
        JSONObject json = new JSONObject().put("comment_id", c.getInt("comment_id"))
                .put("comment_post_id", c.getInt("post_id"))
                .put("comment_description", c.getString("description"))
                .put("created_at", c.getString("created_at"))
                .put("author", author(c.getString("farmer_id"), req))
                .put("is_liked", indexOf(likes, user.optString("farmer_id")) >= 0 ? 1 : 0)
                .put("likes_count", likes.length());
        if (c.has("file")) json.put("attachments", new JSONObject().put("comment_attachment_name", fileUrl(c.getString("file"), req)));
        if (withReplies) {
            List<JSONObject> replies = replies(c.getInt("post_id"), c.getInt("comment_id"));
            JSONArray last = new JSONArray();
            for (int i = 0; i < Math.min(2, replies.size()); i++) last.put(commentJson(replies.get(i), user, req, false));
            json.put("replay_count", replies.size()).put("lastreplay", last);
        }
        return json;
    }

    /** type 10 likes, 20 unlikes. */
    private static synchronized Object like(Request req) throws Exception {
        JSONObject user = req.user();
        if (user == null) return Store.invalidToken();
        JSONObject comment = find("comments", "comment_id", req.params.getOrDefault("comment_id", ""));
        if (comment == null) return new JSONObject().put("status", false).put("message", "Comment not found");
        JSONArray likes = comment.getJSONArray("likes");
        String me = user.optString("farmer_id");
        int at = indexOf(likes, me);
        if (req.params.getOrDefault("type", "").equals("10") && at < 0) likes.put(me);
        if (req.params.getOrDefault("type", "").equals("20") && at >= 0) likes.remove(at);
        return new JSONObject().put("status", true);
    }

    private static synchronized Object deleteComment(Request req) throws Exception {
        JSONObject user = req.user();
        if (user == null) return Store.invalidToken();
        JSONObject comment = find("comments", "comment_id", req.params.getOrDefault("comment_id", ""));
        if (comment == null) return new JSONObject().put("status", false).put("message", "Comment not found");
        if (!comment.getString("farmer_id").equals(user.optString("farmer_id"))) {
            return new JSONObject().put("status", false).put("message", "You can delete only your own comments");
        }
        removeThread(comment);
        return new JSONObject().put("status", true).put("message", "Comment deleted");
    }

    private static void removeThread(JSONObject comment) {
        for (JSONObject reply : replies(comment.optInt("post_id"), comment.optInt("comment_id"))) removeThread(reply);
        Store.table("comments").remove(comment);
    }

    /** type 1 a post, 2 a comment; stored with the reporter, reason and remarks. */
    private static synchronized Object report(Request req) throws Exception {
        JSONObject user = req.user();
        if (user == null) return Store.invalidToken();
        String type = req.params.getOrDefault("type", "");
        boolean found = type.equals("1") ? find("posts", "post_id", req.params.getOrDefault("post_id", "")) != null
                : type.equals("2") && find("comments", "comment_id", req.params.getOrDefault("comment_id", "")) != null;
        if (!found) return new JSONObject().put("status", false).put("message", "Nothing to report");
        String reason = req.params.getOrDefault("reason", "").trim();
        if (reason.isEmpty()) return new JSONObject().put("status", false).put("message", "Please select a reason");
        Store.table("reports").add(new JSONObject().put("report_id", Store.nextId("reports")).put("type", Integer.parseInt(type))
                .put("post_id", req.params.get("post_id")).put("comment_id", req.params.getOrDefault("comment_id", "0"))
                .put("farmer_id", user.optString("farmer_id")).put("reason", reason)
                .put("remarks", req.params.getOrDefault("remarks", "")).put("created_at", now()));
        return new JSONObject().put("status", true).put("message", "Reported");
    }

    // ---- helpers ----

    private static JSONObject find(String table, String key, String value) {
        for (JSONObject row : Store.table(table)) if (row.optString(key).equals(value)) return row;
        return null;
    }

    private static int indexOf(JSONArray array, String value) {
        for (int i = 0; i < array.length(); i++) if (array.optString(i).equals(value)) return i;
        return -1;
    }

    private static JSONObject author(String farmerId, Request req) throws Exception {
        JSONObject user = Store.usersById.get(farmerId);
        return user != null ? ProfileRoutes.info(user, req) : new JSONObject().put("farmer_id", Integer.parseInt(farmerId));
    }

    private static String fileUrl(String name, Request req) {
        return "http://" + req.header("Host") + "/files/" + name;
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
    }
}
