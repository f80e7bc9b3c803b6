/*
 * Shows one news item from the daily database, picked by the id in GlobalStuffs.news_id: its
 * title, its text, an optional image, and an action icon that opens either an attached PDF or a
 * video link. setValues fills the views and chooses the icon. A click on the icon calls
 * DownloadNews when doc is set, and otherwise opens the video URL. DownloadNews opens a local copy
 * under GlobalStuffs.news_path through a FileProvider. If that copy is missing, it starts
 * DownloadNewsDoc and shows a dialog, which the task updates from onPostExecute through the shared
 * alertDialog field.
 */
package apps.corbelbiz.farmers_app;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.content.FileProvider;

import apps.corbelbiz.farmers_app.models.NewsModel;

import java.io.BufferedInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.ConnectException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;

public class NewsDetailsActivity extends AppCompatActivity {
    TextView tv_heading, tv_news;
    AppCompatImageView downloadfile;
    /**
     * Both are null when the item has no usable attachment; setValues turns an empty string or the
     * text "null" into null, so the click handler only has to test for null.
     */
    String doc = null, video = null;
    int news_id;
    ImageView image_news;
    AlertDialog alertDialog;
    ZoomageView zoomImageview;
    /**
     * Built during field initialization, before onCreate runs, with the activity itself as
     * context.
     */
    DBHelperDaily dbHelperDaily = new DBHelperDaily(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_news_details);
        TextView tv_title = findViewById(R.id.tvToolbarTitle);
        findViewById(R.id.ivleftIcon).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        tv_title.setText(getResources().getString(R.string.news_details));
        // The id comes from a static shared field rather than from the Intent extras.
        news_id = GlobalStuffs.news_id;
        tv_heading = findViewById(R.id.tv_heading);
        downloadfile = findViewById(R.id.img_download_pdf);
        tv_news = findViewById(R.id.tv_news);
        image_news = findViewById(R.id.image_news);
        zoomImageview = findViewById(R.id.zoomImageview);
        NewsModel newsModel = dbHelperDaily.getNewsDetails(String.valueOf(news_id));
        // When no row matches, the views keep their layout defaults and the download icon gets no
        // click handler.
        if (newsModel != null){
            setValues(newsModel);
        }
    }

    @Override
    public void onBackPressed() {
        // Back first closes the full-screen zoom view if it is open, so a second press is needed
        // to leave the activity.
        if (zoomImageview.getVisibility() == View.VISIBLE) {
            zoomImageview.setVisibility(View.GONE);
        }
        else {
            super.onBackPressed();
        }
    }
    private void setValues(NewsModel newsModel) {
        tv_heading.setText(newsModel.getNews_title());
        tv_news.setText(newsModel.getNews_description());
        doc = newsModel.getNews_doc();
        video = newsModel.getNews_video_link();

        // The listener reads doc and video at click time, after the checks below have reset empty
        // values to null, so a PDF takes precedence over a video when both exist.
        downloadfile.setOnClickListener(v -> {
            if (doc != null) {
                DownloadNews();
            } else if (video != null) {
                GlobalStuffs.openURL(this, video);
            }
        });

        if (newsModel.getImage() == null) {
            image_news.setVisibility(View.GONE);
        } else {
            try {
                // The image is stored by file name; decodeFile returns null for a missing or
                // unreadable file, which leaves the view blank instead of hidden.
                image_news.setImageBitmap(BitmapFactory.decodeFile(GlobalStuffs.getImageWithImageName(newsModel.getImage())));
                image_news.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The bitmap is decoded again on each tap rather than reusing the one
                        // shown in image_news.
                        zoomImageview.setImageBitmap(BitmapFactory.decodeFile(GlobalStuffs.getImageWithImageName(newsModel.getImage())));
                        zoomImageview.setVisibility(View.VISIBLE);
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Stored values may be an empty string or the literal text "null", and both count as no
        // document. Example: doc "" and video "null" both become null, and the icon is hidden.
        if (doc != null && (!doc.contentEquals("") && !doc.contentEquals("null"))) {
            // The getDrawable overload that takes a theme exists only from API 21, so older
            // devices use the one-argument form.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                downloadfile.setImageDrawable(getResources().getDrawable(R.drawable.ic_pdf, null));
            } else {
                downloadfile.setImageDrawable(getResources().getDrawable(R.drawable.ic_pdf));
            }
        } else {
            doc = null;
            if (video != null) {
                if (!video.contentEquals("") && !video.contentEquals("null")) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        downloadfile.setImageDrawable(getResources().getDrawable(R.drawable.ic_video, null));
                    } else {
                        downloadfile.setImageDrawable(getResources().getDrawable(R.drawable.ic_video));
                    }
                    // Returning keeps the video icon visible; falling through to the line below
                    // hides the icon when neither attachment is usable.
                    return;
                } else {
                    video = null;
                }
            }
            downloadfile.setVisibility(View.GONE);
        }
    }

    private void DownloadNews() {
        if (doc != null && !doc.contentEquals("null")) {
            File dir = new File(GlobalStuffs.news_path);
            if (!dir.exists())
                dir.mkdirs();
            // doc is a name taken from the database and may contain path segments; the
            // canonical-path check below rejects names such as ../x.pdf that resolve outside the
            // news folder.
            File docFile = new File(dir, doc);
            Log.d("qq->", " " + docFile.getAbsolutePath());
            boolean inFolder;
            try {
                inFolder = isInsideFolder(dir, docFile);
            } catch (IOException e) {
                // A failure while resolving paths is handled the same way as a name outside the
                // folder.
                inFolder = false;
            }
            if (!inFolder) {
                Toast.makeText(this, getResources().getString(R.string.docs_not_available), Toast.LENGTH_SHORT).show();
                return;
            }
            if (!docFile.exists()) {
                // The download runs in the background while the dialog shows at once; the dialog
                // is kept in alertDialog so onPostExecute can change its message and button.
                new DownloadNewsDoc().execute(doc);
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle(getResources().getString(R.string.file_not_found));
                builder.setMessage(getResources().getString(R.string.downloading_file_please_wait));
                builder.setPositiveButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                    }
                });
                builder.setCancelable(true);
                alertDialog = builder.create();
                alertDialog.show();
                return;
            }
            Intent intent = new Intent(Intent.ACTION_VIEW);
            // The flag lets the receiving viewer read the content URI that FileProvider builds for
            // the file.
            intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            Uri photoURI = FileProvider.getUriForFile(this,
                    "com.corbelbiz.ipc_vietnam.fileprovider", docFile);
            intent.setDataAndType(photoURI, "application/pdf");
            // When no installed app can show PDFs, nothing happens and no message is shown.
            if (intent.resolveActivity(getPackageManager()) != null) {
                startActivity(intent);
            }
        } else {
            Toast.makeText(this, getResources().getString(R.string.docs_not_available), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Compares canonical paths, which resolve .. segments and symbolic links. The trailing
     * separator stops a sibling such as /news2/a.pdf from matching base /news. A child equal to
     * the folder itself also fails, because its path lacks the trailing separator.
     */
    private static boolean isInsideFolder(File folder, File child) throws IOException {
        String base = folder.getCanonicalPath();
        if (!base.endsWith(File.separator)) {
            base = base + File.separator;
        }
        return child.getCanonicalPath().startsWith(base);
    }

    /**
     * Takes the document name as its only parameter and returns that name on success. It returns
     * null after an early return or any caught failure, and onPostExecute picks the dialog text
     * from that result.
     */
    private class DownloadNewsDoc extends AsyncTask<String, String, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... docNames) {
            String docname = docNames[0];
            File dir = new File(GlobalStuffs.news_path);
            try {
                // Only spaces are encoded, as %20; other characters are passed unchanged. Example:
                // "crop guide.pdf" becomes newsdocurl + "crop%20guide.pdf".
                URL url = new URL((GlobalStuffs.newsdocurl + docname).replaceAll(" ", "%20"));
                if (!dir.exists()) {
                    dir.mkdirs();
                }
                // Download into a ".part" file and rename it once complete
                File partFile = new File(dir, docname + ".part");
                File docFile = new File(dir, docname);
                // Both the temporary and the final name must resolve inside the folder before
                // anything is written.
                if (!isInsideFolder(dir, partFile) || !isInsideFolder(dir, docFile)) {
                    return null;
                }
                Log.d("file", partFile + " ");
                URLConnection connection = url.openConnection();
                connection.getContentLength();
                byte data[] = new byte[1024];
                int count;
                // Both streams are closed when the copy ends or fails.
                try (DataOutputStream outputStream = new DataOutputStream(new FileOutputStream(partFile));
                     InputStream input = new BufferedInputStream(connection.getInputStream(), 8192)) {
                    // read returns -1 at end of stream, and count can be below 1024, so only the
                    // bytes actually read are written.
                    while ((count = input.read(data)) != -1) {
                        outputStream.write(data, 0, count);
                    }
                    outputStream.flush();
                }
                // The final name appears only after the whole copy, so the exists check in
                // DownloadNews does not treat a partial download as complete.
                partFile.renameTo(docFile);
                // Toasts must be posted to the main looper because this runs on a background
                // thread; this toast is posted once the download is stored.
                Handler handler = new Handler(getApplicationContext().getMainLooper());
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(getApplicationContext(), getResources().getString(R.string.downloading_completed) + "\n" +
                                getResources().getString(R.string.click_again_to_open_file), Toast.LENGTH_SHORT).show();
                    }
                });
                return docname;
            } catch (MalformedURLException e) {
                e.printStackTrace();
            } catch (ConnectException e) {
                // ConnectException is a subclass of IOException, so it must be caught before the
                // general IOException handler to show the offline message; the method then returns
                // null.
                Handler handler = new Handler(getApplicationContext().getMainLooper());
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(getApplicationContext(), getResources().getString(R.string.connect_to_internet_to_download), Toast.LENGTH_SHORT).show();
                    }
                });
            } catch (IOException e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(String str) {
            super.onPostExecute(str);
            // alertDialog is always set before the result arrives, because DownloadNews creates
            // it right after execute. A download that returned early or failed (str is null) is
            // reported in the dialog; a stored one switches it to "open".
            if (alertDialog.isShowing() && str == null) {
                alertDialog.setMessage(getResources().getString(R.string.error));
            } else if (alertDialog.isShowing()) {
                alertDialog.setMessage(getResources().getString(R.string.downloading_completed));
                alertDialog.getButton(AlertDialog.BUTTON_POSITIVE).setText(getResources().getString(R.string.open));
                alertDialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The dialog is closed first; calling DownloadNews again opens the file if
                        // the rename happened, or starts another download with its own dialog.
                        alertDialog.dismiss();
                        DownloadNews();
                    }
                });
            }
        }

        @Override
        protected void onProgressUpdate(String... progress) {
            super.onProgressUpdate(progress);
        }
    }

}
