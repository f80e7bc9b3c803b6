/*
 * Supplies a ViewPager with one page per attachment, each page a fresh view that is added in
 * instantiateItem and removed in destroyItem. As thumbnails, pictures are cropped to fill the page
 * and videos show only a play icon. In preview mode, pictures are shown whole and videos play in
 * place, with the icon following the playback state. When editable, each page has a note box that
 * writes straight into its attachment object.
 */
package apps.corbelbiz.farmers_app.community.lib;

import android.app.Activity;
import android.net.Uri;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.viewpager.widget.PagerAdapter;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import apps.corbelbiz.farmers_app.R;
import apps.corbelbiz.farmers_app.community.GSC;
import apps.corbelbiz.farmers_app.community.adapters.PostAdapter;
import apps.corbelbiz.farmers_app.community.interfaces.PlayPauseListener;
import apps.corbelbiz.farmers_app.community.models.PostAttachments;
import apps.corbelbiz.farmers_app.community.models.PostModel;

/**
 * Pages of a post's pictures and videos. As thumbnails (preview false) a tap goes to the
 * listener with the post; in the full preview pictures show whole and videos play. With
 * editable, each page also takes a note for its file.
 */
public class MyPagerPreview extends PagerAdapter {
    private final Activity activity;
    private final PostAttachments[] items;
    private final boolean preview;
    private final PostAdapter.OnItemClickListener listener;
    private final PostModel post;
    private final boolean editable;

    /**
     * Builds a read-only pager with no note boxes.
     */
    public MyPagerPreview(Activity activity, PostAttachments[] items, boolean preview, PostAdapter.OnItemClickListener listener, PostModel post) {
        this(activity, items, preview, listener, post, false);
    }

    public MyPagerPreview(Activity activity, PostAttachments[] items, boolean preview, PostAdapter.OnItemClickListener listener, PostModel post, boolean editable) {
        this.activity = activity;
        this.items = items;
        this.preview = preview;
        this.listener = listener;
        this.post = post;
        this.editable = editable;
    }

    @Override
    public int getCount() {
        return items.length;
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        // Each page's view is also its key object, returned by instantiateItem.
        return view == object;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        // Inflated without attaching, then added to the container once the page is set up.
        View view = LayoutInflater.from(activity).inflate(R.layout.row_post_attachments_preview, container, false);
        PostAttachments item = items[position];
        AppCompatImageView img = view.findViewById(R.id.img);
        AppCompatImageView img_play = view.findViewById(R.id.img_play);

        // Outside preview a video page only shows the play icon over the image view; no picture is
        // loaded into it.
        if (item.getMediaType() == GSC.MEDIA_TYPE.VIDEO) {
            img_play.setVisibility(View.VISIBLE);
            if (preview) {
                CustomVideoView videoView = view.findViewById(R.id.videoView);
                img.setVisibility(View.GONE);
                videoView.setVisibility(View.VISIBLE);
                videoView.setListener(new PlayPauseListener() {
                    @Override
                    public void onPlay() {
                        img_play.setVisibility(View.GONE);
                    }

                    @Override
                    public void onPause() {
                        img_play.setVisibility(View.VISIBLE);
                    }
                });
                // Shows the play icon again when the video ends, since completion does not call
                // pause.
                videoView.setOnCompletionListener(mp -> img_play.setVisibility(View.VISIBLE));
                videoView.setVideoURI(Uri.parse(item.getAttachment_name()));
                videoView.seekTo(1);
                // Playback starts only from the icon; start then hides the icon through the
                // listener.
                img_play.setOnClickListener(v -> videoView.start());
                // A tap pauses a playing video, and the pause listener brings the icon back. A tap
                // on a paused video does nothing.
                videoView.setOnClickListener(v -> {
                    if (videoView.isPlaying()) videoView.pause();
                });
            }
        } else {
            // fit scales to the image view's size; the preview uses centerInside so the whole
            // picture shows, and thumbnails use centerCrop to fill the page.
            RequestCreator request = Picasso.get().load(item.getAttachment_name()).fit();
            (preview ? request.centerInside() : request.centerCrop()).into(img);
        }

        // Notes are kept on the PostAttachments objects themselves, so whoever holds the items
        // array sees them without a separate save step.
        if (editable) {
            AppCompatEditText edt_comment = view.findViewById(R.id.edt_comment);
            edt_comment.setVisibility(View.VISIBLE);
            edt_comment.setText(item.getAttachment_note());
            edt_comment.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    item.setAttachment_note(s.toString());
                }
            });
        }
        // With a null listener the page has no tap handler, and a video page still reacts only to
        // its own icon and video view.
        if (listener != null) view.setOnClickListener(v -> listener.onItemClick(post));

        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        // Drops the page view that instantiateItem added.
        container.removeView((View) object);
    }
}
