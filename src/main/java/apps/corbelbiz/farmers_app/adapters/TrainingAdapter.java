/*
 * Lists training items (PDFs, videos and links) in a RecyclerView and manages their local copies
 * in GlobalStuffs.training_path. Binding picks each row's controls from two facts: whether the
 * file exists locally and whether its id is in the shared GlobalStuffs.downloadMap. A downloaded
 * row offers watch and delete, a row in the map shows progress, and any other row offers download.
 * Starting a download puts the id in the map as "  0%" and runs DownloadFileFromURL, which writes
 * a ".part" file, renames it when done, removes the id and then refreshes the row or calls the
 * listener. openDoc hands a local file to a viewer app through FileProvider, or passes a type 30
 * link straight to an intent.
 */
package apps.corbelbiz.farmers_app.adapters;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Space;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import apps.corbelbiz.farmers_app.GlobalStuffs;
import apps.corbelbiz.farmers_app.R;
import apps.corbelbiz.farmers_app.RoundProgressBar;
import apps.corbelbiz.farmers_app.models.TrainingFile;

import java.io.BufferedInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

public class TrainingAdapter extends RecyclerView.Adapter<TrainingAdapter.MyViewHolder> {
    /**
     * Replaced by the constructor argument. The adapter reads the caller's list directly and uses
     * indexOf on it to find the row of a finished download.
     */
    List<TrainingFile> trainingFiles = new ArrayList<>();
    Activity activity;
    OnItemClickListener listener;
    /**
     * The localized downloading label, read once here and used as the prefix of the progress text.
     */
    String downloading;

    /**
     * This constructor leaves listener null. As a result, stream clicks on items without a local
     * file do nothing, type 20 thumbnail clicks start a download, and a finished download whose
     * holder was recycled triggers no refresh.
     */
    public TrainingAdapter(List<TrainingFile> trainingFiles, Activity activity) {
        this.trainingFiles = trainingFiles;
        this.activity = activity;
        this.listener=listener;
        downloading=  activity.getResources().getString(R.string.downloading);
    }



    public TrainingAdapter(List<TrainingFile> trainingFiles, Activity activity,OnItemClickListener listener) {
        this.trainingFiles = trainingFiles;
        this.activity = activity;
        this.listener=listener;
        downloading=  activity.getResources().getString(R.string.downloading);
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_training, viewGroup, false);
        return new MyViewHolder(v);
    }

    @Override
    public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        TrainingFile trainingFile = trainingFiles.get(position);
        holder.name.setText(trainingFile.getTraining_file_title());
        // A preview is drawn only when the item has a preview name and
        // GlobalStuffs.checkImageFileStatus accepts it. Type 10 then gets the PDF badge and every
        // other type gets the play badge; without a preview, a type-based placeholder is shown and
        // the badge is hidden.
        if (trainingFile.getTraining_file_preview() != null && GlobalStuffs.checkImageFileStatus(trainingFile.getTraining_file_preview())) {
            holder.thumb.setImageBitmap(BitmapFactory.decodeFile(GlobalStuffs.getImageWithImageName(trainingFile.getTraining_file_preview())));
            holder.img_play.setVisibility(View.VISIBLE);
            holder.img_play.setImageResource(trainingFile.getTraining_file_type() == 10?R.drawable.ic_pdf_file:R.drawable.ic_play_circle_stroke);
        } else {
            holder.thumb.setImageResource(trainingFile.getTraining_file_type() == 10?R.mipmap.pdf_color:R.mipmap.video_image);
            holder.img_play.setVisibility(View.GONE);
        }
        // Only types 20 and 30 show the stream button and its spacer. A click opens the local copy
        // if one exists and otherwise hands the item to the listener.
        if(trainingFile.getTraining_file_type()==20||trainingFile.getTraining_file_type()==30){
            holder.tv_stream.setOnClickListener(v -> {
                if(!checkFilestatus(trainingFile.getTraining_file_name())) {
                    if (listener != null)
                        listener.onItemClick(trainingFile);
                }
                else
                    openDoc(trainingFile);
            });
            holder.tv_stream.setVisibility(View.VISIBLE);
            holder.sp1.setVisibility(View.VISIBLE);
        }
        else {
            holder.tv_stream.setVisibility(View.GONE);
            holder.sp1.setVisibility(View.GONE);
        }
        // Download controls apply only to items that have a file name and are not type 30. Other
        // items fall to the last branch, where only non-30 types show the watch button.
        if (trainingFile.getTraining_file_name() != null && trainingFile.getTraining_file_type()!=30 ) {
            if (checkFilestatus(trainingFile.getTraining_file_name())) {
                holder.tvwatchvideo.setVisibility(View.VISIBLE);
                holder.roundProgressBar.setVisibility(View.GONE);
                holder.tvpercent.setVisibility(View.GONE);
                holder.tvdownload.setVisibility(View.GONE);
                holder.tv_delete.setVisibility(View.VISIBLE);
                holder.tv_delete.setOnClickListener(view -> {
                    File getfile = new File(GlobalStuffs.training_path, trainingFile.getTraining_file_name());
                    if (getfile.exists()) {
                        // The row is refreshed, with or without a listener, once the file is gone.
                        if(getfile.delete()){
                            notifyItemChanged(position);
                        }
                    }
                });
            } else {
                holder.tv_delete.setVisibility(View.GONE);
                // No local file and no running download for this id, so only the download button
                // is offered.
                if (!GlobalStuffs.downloadMap.containsKey(trainingFile.getTraining_file_id())) {
                    holder.tvwatchvideo.setVisibility(View.GONE);
                    holder.roundProgressBar.setVisibility(View.GONE);
                    holder.tvpercent.setVisibility(View.GONE);
                    holder.tvdownload.setVisibility(View.VISIBLE);
                    holder.tv_delete.setVisibility(View.GONE);
                    holder.tvdownload.setOnClickListener(v -> {
                        holder.tvpercent.setText(downloading);
                        holder.tvwatchvideo.setVisibility(View.GONE);
                        holder.roundProgressBar.setVisibility(View.VISIBLE);
                        holder.tvpercent.setVisibility(View.VISIBLE);
                        holder.tvdownload.setVisibility(View.GONE);
                        // The map is checked again at click time because a thumbnail click may
                        // already have started this download. Putting the id before execute stops
                        // a second click from starting a second task.
                        if (!GlobalStuffs.downloadMap.containsKey(trainingFile.getTraining_file_id())) {
                            GlobalStuffs.downloadMap.put(trainingFile.getTraining_file_id(), "  0%");
                            new DownloadFileFromURL().execute(holder, trainingFile);
                        }
                    });
                } else {
                    Log.d("progress>>>", GlobalStuffs.downloadMap.get(trainingFile.getTraining_file_id()) + "<<");
                    String progress = GlobalStuffs.downloadMap.get(trainingFile.getTraining_file_id());
                    holder.tvpercent.setText(downloading);
                    holder.tvwatchvideo.setVisibility(View.GONE);
                    holder.roundProgressBar.setVisibility(View.VISIBLE);
                    holder.tvpercent.setVisibility(View.VISIBLE);
                    holder.tvdownload.setVisibility(View.GONE);

                }
            }
        } else {
            holder.tvwatchvideo.setVisibility(trainingFile.getTraining_file_type()==30 ? View.GONE : View.VISIBLE);
            holder.tvdownload.setVisibility(View.GONE);
            holder.roundProgressBar.setVisibility(View.GONE);
            holder.tvpercent.setVisibility(View.GONE);
            holder.tv_delete.setVisibility(View.GONE);
        }
        // Opens the local copy, or the link for type 30. Failing that, a type 20 item goes to the
        // listener when there is one, and anything else, including a type 10 PDF, starts a
        // download unless its id is already in the map.
        holder.thumb.setOnClickListener((view) -> {
            Log.e("THUMB", trainingFile.getTraining_file_type() + " >" + trainingFile.getTraining_file_id() + " " + checkFilestatus(trainingFile.getTraining_file_name()));
            if (checkFilestatus(trainingFile.getTraining_file_name())||trainingFile.getTraining_file_type()==30)
                openDoc(trainingFile);
            else {
                if (listener != null && trainingFile.getTraining_file_type()==20) {
                    listener.onItemClick(trainingFile);
                }
                else {
                    if (!GlobalStuffs.downloadMap.containsKey(trainingFile.getTraining_file_id())) {
                        GlobalStuffs.downloadMap.put(trainingFile.getTraining_file_id(), "  0%");
                        new DownloadFileFromURL().execute(holder, trainingFile);
                    }
                }
            }
        });
        holder.tvwatchvideo.setOnClickListener((view) -> {
            openDoc(trainingFile);
        });

    }

    /**
     * Type 30 opens the file name as a URI, type 10 as a local PDF, and any other type as a local
     * video. The last two go through FileProvider. An item without a file name cannot be opened.
     */
    private void openDoc(TrainingFile trainingFile) {
        Log.e("openDoc", trainingFile.getTraining_file_type() + ", " + trainingFile.getTraining_file_name());
        if(trainingFile.getTraining_file_name()==null){
            Toast.makeText(activity, activity.getResources().getString(R.string.cant_open_file),Toast.LENGTH_SHORT).show();
            return;
        }
        // Type 30 treats the file name as a URI and shows a toast when no app can handle it.
        if(trainingFile.getTraining_file_type()==30){

            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(trainingFile.getTraining_file_name()));
            intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

            if (intent.resolveActivity(activity.getPackageManager()) != null) {
                activity.startActivity(intent);
            }else{
                Toast.makeText(activity, "Cant Open File",Toast.LENGTH_SHORT).show();
            }
        }else
        if (trainingFile.getTraining_file_type() == 10) {
            File getfile= new File(GlobalStuffs.training_path,trainingFile.getTraining_file_name());
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            Uri uri = FileProvider.getUriForFile(
                    activity, "com.corbelbiz.ipc_vietnam.fileprovider", getfile);
            intent.setDataAndType(uri, "application/pdf");
            if (intent.resolveActivity(activity.getPackageManager()) != null) {
                activity.startActivity(intent);
            }
        } else {

            File getfile = new File(GlobalStuffs.training_path, trainingFile.getTraining_file_name());

            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            Uri uri = FileProvider.getUriForFile(
                    activity, "com.corbelbiz.ipc_vietnam.fileprovider", getfile);
            intent.setDataAndType(uri, "video/*");
            if (intent.resolveActivity(activity.getPackageManager()) != null) {
                activity.startActivity(intent);
            }
        }

    }

    /**
     * True when the named file exists in the training folder; false for no name.
     */
    private boolean checkFilestatus(String filename) {
        boolean status = false;
        if (filename == null) return false;
        // The name is resolved relative to the training folder, the same place downloads rename
        // their finished files to.
        File file = new File(GlobalStuffs.training_path, filename);

        if(file.exists()) {
            status = true;
        } else {
            Log.e("file Not found", " " + filename);
        }
        return status;
    }

    @Override
    public int getItemCount() {
        return trainingFiles.size();
    }

    /**
     * Holds the row views. sp1 is the spacer shown and hidden together with the stream button.
     */
    public static class MyViewHolder extends RecyclerView.ViewHolder {
        AppCompatImageView thumb, img_play;
        AppCompatTextView name, tvpercent, tvwatchvideo, tvdownload, tv_stream,tv_delete;
        RoundProgressBar roundProgressBar;
        Space sp1;
        MyViewHolder(View itemView) {

            super(itemView);
            name = itemView.findViewById(R.id.tvname);
            tvwatchvideo = (AppCompatTextView) itemView.findViewById(R.id.tvwatchvideo);
            tvdownload = (AppCompatTextView) itemView.findViewById(R.id.tvdownload);
            tvpercent = (AppCompatTextView) itemView.findViewById(R.id.tvpercent);
            roundProgressBar = (RoundProgressBar) itemView.findViewById(R.id.roundProgressBar);
            thumb = (AppCompatImageView) itemView.findViewById(R.id.thumb);
            img_play = (AppCompatImageView) itemView.findViewById(R.id.img_play);
            tv_stream = (AppCompatTextView) itemView.findViewById(R.id.tv_stream);
            tv_delete = itemView.findViewById(R.id.tv_delete);

            sp1 = itemView.findViewById(R.id.sp1);
        }
    }


    /**
     * On a new thread with its own Looper, waits 2000 ms and then GETs the URL, with spaces
     * replaced by %20, into filename.part in the training folder. It reports percentages under id
     * through publishDownloadProgress and renames the file to filename when the copy completes.
     */
    void send_request(String _url, String filename, int id) {
        try {
            Thread trd = new Thread() {
                @Override
                public void run() {
                    // Looper.prepare must come before creating the Handler on this thread.
                    // Looper.loop below blocks the thread until the finally block quits the
                    // looper.
                    Looper.prepare(); //For Preparing Message Pool for the child Thread
                    final Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            HttpURLConnection conn = null;
                            try {
                                String request_str = _url;
                                request_str = request_str.replaceAll(" ", "%20");
                                URL url = new URL(request_str);
                                conn = (HttpURLConnection) url.openConnection();
                                conn.setRequestMethod("GET");
                                int resp_status = conn.getResponseCode();
                                Log.d("GET RX", " status=> " + resp_status);

                                File file = new File(GlobalStuffs.training_path);
                                File tempfile = null, outputFile = null;

                                if (!file.exists()) {
                                    file.mkdirs();
                                }
                                tempfile = new File(file, filename + ".part");
                                outputFile = new File(file, filename);

                                try {
                                    DataOutputStream dataOutput = new DataOutputStream(new FileOutputStream(tempfile));

                                    int lenghtOfFile = conn.getContentLength();
                                    // The body is read through url.openStream(), which is a second
                                    // request, while the content length comes from conn.
                                    InputStream inputStream = new BufferedInputStream(url.openStream(), 8192);

                                    byte data[] = new byte[1024];

                                    long total = 0;
                                    int count;

                                    while ((count = inputStream.read(data)) != -1) {
                                        total += count;
                                        // Percent = total*100/length. For example, 512 of 2048
                                        // bytes gives 25. An unknown (-1) or zero length shows no
                                        // percentage.
                                        if (lenghtOfFile > 0)
                                            publishDownloadProgress(id, (int) ((total * 100) / lenghtOfFile) + "");
                                        dataOutput.write(data, 0, count);
                                    }

                                    dataOutput.flush();
                                    dataOutput.close();
                                    inputStream.close();

                                    if (!tempfile.renameTo(outputFile)) {
                                        HandleExceptions();
                                        notifyDataSetChanged();
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    Log.e("TX", "error => ");
                                }
                            } catch (Exception e) {
                                Log.e("TX", " error => " + e.getMessage());
                                e.printStackTrace();
                            } finally {
                                if (conn != null) {
                                    conn.disconnect();
                                }
                                handler.removeCallbacks(this);
                                Looper.myLooper().quit();
                            }
                        }
                    }, 2000);
                    Looper.loop();
                }
            };


            trd.start();
        } catch (Exception e) {

            Log.e("ERROR =>", e.getMessage() + "");
            e.printStackTrace();
        }
    }

    /**
     * Stores the percentage only while the id is still in the map, so a download whose entry was
     * removed is not added back. It then redraws the whole list on the UI thread. The stored value
     * has no "%" sign, unlike the initial "  0%".
     */
    private void publishDownloadProgress(final int id, final String s) {
        if (GlobalStuffs.downloadMap.get(id) != null) {
            GlobalStuffs.downloadMap.put(id, s);
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    notifyDataSetChanged();
                }
            });
        }
        return;
    }

    private void HandleExceptions() {
        return;
    }

    /**
     * Takes the holder and the TrainingFile as its two params and downloads from
     * GlobalStuffs.trainingurl plus the file name, with spaces replaced by %20. Only an HTTP 200
     * response writes a file. onPostExecute runs whatever the outcome and always clears the map
     * entry.
     */
    private class DownloadFileFromURL extends AsyncTask<Object, String, String> {
         RoundProgressBar progressBar;
         TextView tvpercent;
         int count;

        MyViewHolder holder;
        TrainingFile model;
        File tempfile, outputFile;

        @Override
        protected String doInBackground(Object... params) {
            // The holder is captured when the download starts. Progress and the end state go to it
            // only while it still shows this item.
            holder = (MyViewHolder) params[0];
            progressBar = holder.roundProgressBar;
            tvpercent=holder.tvpercent;
            try {
                model=(TrainingFile)params[1];
                String name=model.getTraining_file_name();
                String urls= GlobalStuffs.trainingurl+name;
                urls=urls.replaceAll(" ","%20");
                URL url = new URL(urls);


                File file = new File(GlobalStuffs.training_path);

                if (!file.exists()) {
                    file.mkdirs();
                }

                tempfile = new File(file, name+".part");
                outputFile = new File(file, name);
                Log.e("file", outputFile + " ");
                HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
                int resp_status = urlConnection.getResponseCode();
                Log.d("status", "code= " + resp_status);

                // Any other status leaves no file behind, so after the map entry is cleared the
                // row offers download again.
                if (resp_status == HttpURLConnection.HTTP_OK) {

                    int lenghtOfFile = 0;

                    DataOutputStream dataOutput =
                            new DataOutputStream(new FileOutputStream(tempfile));

                    lenghtOfFile = urlConnection.getContentLength();
                    InputStream inputStream = new BufferedInputStream(url.openStream(), 8192);

                    byte data[] = new byte[1024];

                    long total = 0;
                    while ((count = inputStream.read(data)) != -1) {
                        total += count;
                        // Same percentage formula as in send_request, skipped for an unknown or
                        // zero length.
                        if (lenghtOfFile > 0)
                            publishProgress("" + (int) ((total * 100) / lenghtOfFile));
                        dataOutput.write(data, 0, count);
                    }
                    dataOutput.flush();
                    dataOutput.close();
                    inputStream.close();
                    // The ".part" name keeps checkFilestatus false until this rename, so a partial
                    // file is never offered for opening.
                    if (!tempfile.renameTo(outputFile)) {
                        HandleExceptions();
                    }


                }
                urlConnection.disconnect();


            } catch (MalformedURLException e) {
                e.printStackTrace();
            } catch(ConnectException e){
                // doInBackground runs off the main thread, so the toast is posted to the main
                // looper.
                new Handler(activity.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(activity,activity.getResources().getString(R.string.connect_to_internet_to_download),Toast.LENGTH_SHORT).show();
                    }
                });

            }
            catch (IOException e) {
                e.printStackTrace();

            }
            // The result is always null, so onPostExecute cannot tell success from failure; the
            // file's presence decides the row's next state.
            return null;
        }


        @Override
        protected void onProgressUpdate(String... progress)
        {
            // updating progress bar value
            if(holder!=null && holder.getAdapterPosition()==trainingFiles.indexOf(model)) {
                // The progress string is an integer percent. "%02d" pads small values, so 7 is
                // shown as "07%".
                progressBar.setProgress(Integer.valueOf(progress[0]));
                holder.tvpercent.setText(downloading+" "+String.format("%02d",Integer.valueOf(progress[0]))+"%");
            }
            Log.d("Progress"," value ="+progress[0]);

            super.onProgressUpdate(progress);
        }



        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // Removing the id lets the next bind show watch and delete if the file arrived, or
            // download again if it did not.
            if (model!=null && GlobalStuffs.downloadMap.containsKey(model.getTraining_file_id()))
                GlobalStuffs.downloadMap.remove(model.getTraining_file_id());
            if(holder!=null && holder.getAdapterPosition()==trainingFiles.indexOf(model)){
                holder.tvpercent.setVisibility(View.GONE);
                holder.tvwatchvideo.setVisibility(View.VISIBLE);
                holder.roundProgressBar.setVisibility(View.GONE);
                holder.tvdownload.setVisibility(View.GONE);
              // While the holder still shows this item, the row is refreshed directly and the
              // listener is not called.
              if(trainingFiles!=null && trainingFiles.size() > 0) {
                    int pos = trainingFiles.indexOf(model);
                    if(pos >= 0 && pos < trainingFiles.size()){
                        notifyItemChanged(pos);
                        return;
                    }
                }
            }
            // Reached when the captured holder now shows another item. The listener's
            // onItemRefresh is then asked to refresh the row; without a listener nothing is
            // refreshed.
            if(trainingFiles!=null && trainingFiles.size() > 0) {
                int pos = trainingFiles.indexOf(model);
                Log.e("Post execute","pos "+pos);
                if(pos >= 0 && pos < trainingFiles.size()){
                    if(listener!=null)
                        listener.onItemRefresh(pos);
                }
            }
            Log.e("Post execute","done "+result);
        }
    }


    /**
     * Implemented by the screen that owns the list. onItemClick receives stream and type 20
     * requests, and onItemRefresh receives the position of a finished download whose holder was
     * recycled.
     */
    public interface OnItemClickListener {
        void onItemClick(TrainingFile trainingFile);
        void onItemDownload(int pos);
        void onItemRefresh(int position);
    }

}
