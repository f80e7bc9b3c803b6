/*
 * Shows support requests in a RecyclerView, one row per SupportModel, with an optional picture
 * from the support folder, the request text and the reply text read from a local SQLite database.
 * Binding a row calls getSupportReplyforSupportid, which opens the database read-only, runs one
 * query and closes it again, so each bind makes its own database round trip. The picture path
 * comes from getImageWithImageName, which returns null whenever the folder, the name or the file
 * is missing.
 */
package apps.corbelbiz.farmers_app.adapters;

import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import apps.corbelbiz.farmers_app.GlobalStuffs;
import apps.corbelbiz.farmers_app.R;
import apps.corbelbiz.farmers_app.models.SupportModel;

import java.io.File;
import java.util.ArrayList;

public class SupportMyRequestAdapter extends RecyclerView.Adapter<SupportMyRequestAdapter.MyRequestViewHolder> {
    /**
     * The constructor keeps the caller's list itself rather than a copy, so later changes show up
     * only after the caller notifies the adapter.
     */
    ArrayList<SupportModel> arrayList;
    /**
     * Reassigned by openDatabase on every lookup and closed by closeDatabase at the end of it, so
     * no connection stays open between lookups.
     */
    SQLiteDatabase mDatabase;

    public SupportMyRequestAdapter(ArrayList<SupportModel> requests) {
        arrayList = requests;
    }

    @Override
    public MyRequestViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MyRequestViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_support_my_request, parent, false));
    }

    @Override
    public void onBindViewHolder(MyRequestViewHolder holder,  int position) {

        SupportModel model=arrayList.get(position);
        String plantpic=model.getSupport_pic_name();
        // A null picture name hides the image view; a picture name shows it again on a recycled view.
        if(plantpic!=null){
            holder.img_plant.setVisibility(View.VISIBLE);
            // The view stays visible when the named file is missing, because only a null name
            // hides it.
            Bitmap bitmap = BitmapFactory.decodeFile(getImageWithImageName(plantpic));
            holder.img_plant.setImageBitmap(bitmap);
        }
        else {
            holder.img_plant.setVisibility(View.GONE);
        }
        holder.tv_question.setText(model.getSupport_description());
        // The reply lookup runs synchronously on the UI thread for every bind, including rebinds
        // of recycled rows.
        holder.tv_answer.setText(getSupportReplyforSupportid(model.getSupport_id()));
        // Only the first row gets top padding; a recycled holder loses it at another position.
        holder.itemView.setPaddingRelative(0,position==0?10:0,0,0);
    }

    @Override
    public int getItemCount() {
        return arrayList.size();
    }

    public class MyRequestViewHolder extends RecyclerView.ViewHolder {
        ImageView img_plant;
        TextView tv_question,tv_answer;

        public MyRequestViewHolder(View itemView) {
            super(itemView);
            img_plant =itemView.findViewById(R.id.img_plant);
            tv_question =itemView.findViewById(R.id.tv_question);
            tv_answer =itemView.findViewById(R.id.tv_answer);
        }
    }

    /**
     * Returns the reply text for the request id, or null when no row matches or the query throws
     * SQLException. The loop overwrites result on each row, so with several replies the one the
     * cursor returns last wins.
     */
    public String getSupportReplyforSupportid(String support_id) {
        String result= null;
        try {
            try {
                openDatabase();
                String query = "SELECT " +

                        "support_replay.support_replay_description from support_replay " +
                        "where " +
                        "support_replay.support_replay_support_id=?";
                Log.d("query", query);
                // String.valueOf on a null id yields the text "null", which is then bound as the
                // query argument.
                Cursor cursor = mDatabase.rawQuery(query, new String[]{String.valueOf(support_id)});
                Log.e("getData ", "query cu count" + cursor.getCount());
                if (cursor.getCount() > 0) {
                    cursor.moveToFirst();

                    while (!cursor.isAfterLast()) {
                        result=cursor.getString(0);
                        Log.d("getData", "ID" + cursor.getString(0));
                        cursor.moveToNext();
                    }

                }
                cursor.close();
            } catch (SQLException mSQLException) {
                Log.d("getData", "exception" + mSQLException);
            }

        } finally {
            // Runs even when the query throws, so each call leaves the database closed.
            closeDatabase();
        }
        return result;
    }



    /**
     * Opens the database read-only at the shared path; closeDatabase closes it after each lookup.
     */
    public void openDatabase() throws SQLException {
        //Open the database
        mDatabase= SQLiteDatabase.openDatabase(GlobalStuffs.dbPath, null, SQLiteDatabase.OPEN_READONLY);
    }
    private void closeDatabase() {
        if (mDatabase != null) mDatabase.close();
    }

    /**
     * Returns the absolute path of the named file inside GlobalStuffs.supportfile, for example the
     * full path ending in "/a.jpg" for the name "a.jpg" when that file exists. It returns null
     * when the folder is not a directory, the name is empty or the literal text "null", or the
     * file does not exist.
     */
    public  String getImageWithImageName(String pic) {
        File mediaStorageDir = GlobalStuffs.supportfile;
        if(mediaStorageDir.isDirectory()) {
            Log.e("pic names", pic);
            if (!pic.contentEquals("")&&!pic.contentEquals("null")){
                File file = new File(mediaStorageDir+ "/"+ pic);
                if(file.exists()) {
                    return file.getAbsolutePath();
                }
                else {
                    Log.e("file Not found", " " + pic);
                }
            }
        }
        return null;
    }
}
