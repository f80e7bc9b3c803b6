/*
 * Lists training items that onCreate reads once from the local database into trainingFiles.
 * TrainingAdapter receives this activity as both its context and its OnItemClickListener, and
 * reports row events back through these callbacks. onItemClick builds an ACTION_VIEW intent: type
 * 30 items open their stored name as a URI, and every other type is treated as a video under the
 * training base URL. onItemRefresh redraws the single row the adapter names.
 */
package apps.corbelbiz.farmers_app;

import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Bundle;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import apps.corbelbiz.farmers_app.adapters.TrainingAdapter;
import apps.corbelbiz.farmers_app.models.TrainingFile;

import java.util.ArrayList;

/**
 * Lists the training material stored in the local database. Files are downloaded, opened and
 * deleted through TrainingAdapter; videos that are not downloaded yet and links open in a viewer.
 */
public class TrainingActivity extends AppCompatActivity implements TrainingAdapter.OnItemClickListener {
    RecyclerView recyclerView;
    TrainingAdapter adapter;
    ArrayList<TrainingFile> trainingFiles;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_training);
        AppCompatTextView tvToolbarTitle = findViewById(R.id.tvToolbarTitle);
        tvToolbarTitle.setText(getResources().getString(R.string.training));
        findViewById(R.id.ivleftIcon).setOnClickListener(v -> onBackPressed());
        // The same list object goes to the adapter, so the rows follow the query's order.
        trainingFiles = getTrainingFiles();
        adapter = new TrainingAdapter(trainingFiles, this, this);
        recyclerView = findViewById(R.id.recycler_training);
        recyclerView.setAdapter(adapter);
    }

    private ArrayList<TrainingFile> getTrainingFiles() {
        ArrayList<TrainingFile> list = new ArrayList<>();
        SQLiteDatabase db = GlobalStuffs.openReadDatabase();
        // Only rows with stage '10' are read, sorted by ascending id. The getter indices 0 to 4
        // below depend on this column order.
        Cursor cursor = db.rawQuery("SELECT training_file_id, training_file_title, training_file_name, training_file_preview, training_file_type"
                + " FROM training_file WHERE training_file_stage='10' ORDER BY training_file_id", null);
        while (cursor.moveToNext()) {
            TrainingFile file = new TrainingFile();
            file.setTraining_file_id(cursor.getInt(0));
            file.setTraining_file_title(cursor.getString(1));
            file.setTraining_file_name(cursor.getString(2));
            file.setTraining_file_preview(cursor.getString(3));
            file.setTraining_file_type(cursor.getInt(4));
            list.add(file);
        }
        cursor.close();
        db.close();
        return list;
    }

    /**
     * A video that is not stored locally is streamed from the server; a link (type 30) is opened
     * as it is.
     */
    @Override
    public void onItemClick(TrainingFile trainingFile) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        if (trainingFile.getTraining_file_type() == 30) {
            intent.setData(Uri.parse(trainingFile.getTraining_file_name()));
        } else {
            // Only spaces are encoded, so "crop care.mp4" becomes "crop%20care.mp4"; other special
            // characters pass through unchanged.
            intent.setDataAndType(Uri.parse((GlobalStuffs.trainingurl + trainingFile.getTraining_file_name()).replaceAll(" ", "%20")), "video/*");
        }
        // resolveActivity is null when no installed app handles the intent; checking first avoids
        // the ActivityNotFoundException that startActivity would throw.
        if (intent.resolveActivity(getPackageManager()) != null) {
            startActivity(intent);
        } else {
            Toast.makeText(this, getResources().getString(R.string.cant_open_file), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onItemDownload(int pos) {
    }

    @Override
    public void onItemRefresh(int position) {
        // Only the given row is rebound, not the whole list.
        adapter.notifyItemChanged(position);
    }
}
