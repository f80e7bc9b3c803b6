/*
 * Shows the fertilizers stored in the local read-only database and, in a toolbar spinner, the crop
 * varieties of the crop whose id is held in shared preferences, with that variety's N:P:K ratio.
 * onCreate calls getdata to fill the list, with translated names when a language id is stored,
 * then getVariety, which preselects the stored variety. Selecting a variety shows its NPK and
 * saves its id back to preferences, where getDocs reads it. Tapping the document label calls
 * checkDocs: it opens the newest matching PDF if it is stored locally, or else starts
 * DownloadFertiliserDoc and shows a dialog that onPostExecute updates. Each query opens its own
 * database through openDatabase and closes it in a finally block.
 */
package apps.corbelbiz.farmers_app;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import apps.corbelbiz.farmers_app.adapters.FertilizerAdapter;
import apps.corbelbiz.farmers_app.models.CropVariety;
import apps.corbelbiz.farmers_app.models.FertilizerModel;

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
import java.util.ArrayList;

public class FertilizerActivity extends AppCompatActivity {
    Spinner app_variety;
    RecyclerView recyclerView;
    FertilizerAdapter adapter;
    /**
     * Shared with the adapter; getdata appends the rows to this same instance.
     */
    ArrayList<FertilizerModel> list = new ArrayList<>();
    SharedPreferences pref;
    TextView tvfert_doc,tvnpk;
    /**
     * Set by checkDocs before the download can finish, then read by onPostExecute and onDestroy.
     */
    AlertDialog alertDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fertilizer);

        pref = getSharedPreferences(GlobalStuffs.pref_name, MODE_PRIVATE);
        TextView tvToolbarTitle = (TextView) findViewById(R.id.tvToolbarTitle);
        ImageView ivleftIcon = (ImageView) findViewById(R.id.ivleftIcon);
        ivleftIcon.setOnClickListener((View v) -> {
            onBackPressed();
        });
        tvToolbarTitle.setText(getResources().getString(R.string.fertilizer));




        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar1);
            toolbar.setElevation(0f);
        }

        tvfert_doc=(TextView)findViewById(R.id.tvfert_doc);
        tvfert_doc.setOnClickListener((View v)->{
            checkDocs();
        });

        app_variety = (Spinner) findViewById(R.id.tbspinner);
        tvnpk=(TextView)findViewById(R.id.tvnpk);
        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        adapter = new FertilizerAdapter(list);
        // Bound while list is still empty; getdata sets the adapter again in its finally block so
        // the filled list is shown.
        recyclerView.setAdapter(adapter);

        // Fertilizers are loaded before the variety spinner, whose selection only changes the NPK
        // text and the stored variety id.
        getdata();

        getVariety();

    }

    private void getVariety() {
        ArrayList<CropVariety> arrayList=new ArrayList<>();
        SQLiteDatabase database=openDatabase();
        try {
            // Only varieties with stage '10' are listed, the same stage filter the NPK and
            // document queries use; the crop id defaults to an empty string.
            String sql = "SELECT crop_variety.crop_variety_id,crop_variety.crop_variety_name,crop_variety.crop_variety_area_unit FROM crop_variety where crop_variety.crop_variety_stage='10' AND crop_variety" +
                    ".crop_variety_crop_id='" + pref.getString(GlobalStuffs.pref_crop_id, "") + "'";
            Log.d("sql", sql);
            Cursor cursor = database.rawQuery(sql, null);
            Log.d("sql", cursor.getCount() + " ");
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                while (!cursor.isAfterLast()) {
                    CropVariety variety = new CropVariety();
                    variety.setCrop_variety_id(cursor.getInt(0));
                    variety.setCrop_variety_name(cursor.getString(1));
                    variety.setCrop_variety_area_unit(cursor.getString(2));

                    arrayList.add(variety);

                    cursor.moveToNext();
                }
            }
            cursor.close();

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (database != null)
                database.close();

        }



        String crop_variety_id = pref.getString(GlobalStuffs.pref_crop_variety_id, "");
        // Set to the index of the variety whose id, as a string, equals the stored one; it stays
        // -1 when none matches.
        int position=-1;
        String[] items = new String[arrayList.size()];
        for (int i = 0; i < arrayList.size(); i++) {
            items[i] = (arrayList.get(i).getCrop_variety_name());
            // The comparison is on strings: a stored "7" matches the variety whose int id is 7.
            if (crop_variety_id.contentEquals(String.valueOf(arrayList.get(i).getCrop_variety_id())))
                position = i;
        }

        ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(FertilizerActivity.this, R.layout.simple_spinner_item_appbar, items);
        arrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        app_variety.setAdapter(arrayAdapter);
        app_variety.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // items was built in the same order as arrayList, so the spinner position indexes
                // arrayList directly.
                getCropVarietyNPK(arrayList.get(i).getCrop_variety_id());
                // Saving the id here makes getDocs look up the document for the variety now on
                // screen.
                pref.edit().putString(GlobalStuffs.pref_crop_variety_id,String.valueOf(arrayList.get(i).getCrop_variety_id())).apply();
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
        app_variety.setSelection(position);
    }


    private void getCropVarietyNPK(int id) {
        SQLiteDatabase database = openDatabase();

        try {
            String sql = "SELECT crop_variety.crop_variety_n,crop_variety.crop_variety_p,crop_variety.crop_variety_k FROM crop_variety WHERE crop_variety.crop_variety_id='" +
                    id + "'  AND crop_variety.crop_variety_crop_id='" + pref.getString(GlobalStuffs.pref_crop_id, "") + "' AND crop_variety.crop_variety_stage='10'";
            Cursor cursor = database.rawQuery(sql, null);
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                {
                    String n,p,k;
                    // Null columns show as 0: for n "12", p null and k "8", the text becomes
                    // "12:0:8".
                    n=cursor.getString(0)==null?"0":cursor.getString(0);
                    p=cursor.getString(1)==null?"0":cursor.getString(1);
                    k=cursor.getString(2)==null?"0":cursor.getString(2);
                    tvnpk.setText(n+":"+p+":"+k);
                }
            }
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (database != null)
                database.close();
        }
    }

    private void getdata() {
        // "0" means no language is chosen, so only the base fertiliser table is read; any other id
        // joins the translation table.
        String pref_language_id=pref.getString(GlobalStuffs.pref_language_id,"0");
        SQLiteDatabase database=openDatabase();
        try {
            String sql="";
            if (pref_language_id.contentEquals("0"))
                sql="SELECT `fertiliser_id`,`fertiliser_name`,`fertiliser_n`,`fertiliser_p`,`fertiliser_k`,`fertiliser_benefits` FROM fertiliser WHERE fertiliser_stage=10";
            else
                sql="SELECT `fertiliser_id`,`fertiliser_name`,`fertiliser_n`,`fertiliser_p`,`fertiliser_k`,`fertiliser_benefits`,fertiliser_language_name,fertiliser_language_benefits FROM fertiliser LEFT JOIN fertiliser_language on " +
                        "fertiliser_language.fertiliser_language_fertiliser_id=fertiliser.fertiliser_id and fertiliser_language" +
                        ".fertiliser_language_language_id="+pref_language_id+" WHERE fertiliser_stage=10";

            Log.d("sql",sql);
            Cursor cursor=database.rawQuery(sql,null);
            Log.d("getCount",cursor.getCount()+" ");
            if (cursor.getCount()>0)
            {
                cursor.moveToFirst();
                while (!cursor.isAfterLast())
                {
                    FertilizerModel fertilizerModel=new FertilizerModel();
                    fertilizerModel.setId(cursor.getInt(0));
                    fertilizerModel.setTitle(cursor.getString(1));
                    fertilizerModel.setN(cursor.getString(2));
                    fertilizerModel.setP(cursor.getString(3));
                    fertilizerModel.setK(cursor.getString(4));
                    fertilizerModel.setNote(cursor.getString(5));

                    // prefer the translated name and benefits when present
                    if (!pref_language_id.contentEquals("0"))
                    {
                        // A translation replaces the base text only when it is non-null, non-empty
                        // and not the literal string "null".
                        if (cursor.getString(6)!=null && !cursor.getString(6).contentEquals("") && !cursor.getString(6).contentEquals("null"))
                            fertilizerModel.setTitle(cursor.getString(6));
                        if (cursor.getString(7)!=null && !cursor.getString(7).contentEquals("") && !cursor.getString(7).contentEquals("null"))
                            fertilizerModel.setNote(cursor.getString(7));
                    }
                    list.add(fertilizerModel);
                    cursor.moveToNext();
                }
            }
            cursor.close();
        }
        catch (Exception e)
        {
            e.printStackTrace();
            // The toast signals a failed query; any rows already added before the failure stay in
            // list.
            Toast.makeText(FertilizerActivity.this,getResources().getString(R.string.error),Toast.LENGTH_SHORT).show();
        }
        finally
        {
            if (database!=null)
                database.close();
            // Runs even after a failure, so the RecyclerView shows whatever list holds at that
            // point.
            recyclerView.setAdapter(adapter);
        }
    }
    /**
     * Returns null if opening fails; a caller's rawQuery on null then throws inside its own try
     * and lands in its catch.
     */
    public SQLiteDatabase openDatabase() {
        try {
            return GlobalStuffs.openReadDatabase();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    private void checkDocs() {
        String doc_name=getDocs();
        // Both a missing row (null) and a stored literal "null" are treated as no document and
        // show the not-available toast.
        if (doc_name!=null && !doc_name.contentEquals("null"))
        {
            // The folder is created first so the existence check and the later download use the
            // same existing directory.
            File dir=new File(GlobalStuffs.fertiliserdoc_path);
            if (!dir.exists())
                dir.mkdirs();
            File file=new File(GlobalStuffs.fertiliserdoc_path,doc_name);
            if (!file.exists())
            {
                // The task starts before alertDialog is assigned, but onPostExecute runs on the
                // main thread only after this method returns, so the dialog is set by then.
                new DownloadFertiliserDoc().execute(doc_name);
                AlertDialog.Builder builder=new AlertDialog.Builder(FertilizerActivity.this);
                builder.setTitle(getResources().getString(R.string.file_not_found));
                builder.setMessage(getResources().getString(R.string.downloading_file_please_wait));
                builder.setPositiveButton(getResources().getString(R.string.ok), (dialogInterface, i) -> dialogInterface.dismiss());
                builder.setCancelable(true);
                alertDialog=builder.create();
                alertDialog.show();
            }
            else
            {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                // The PDF is shared through a FileProvider content Uri, and this flag lets the
                // viewer read it.
                intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                // The authority string must match a FileProvider declared in the manifest, or
                // getUriForFile throws.
                intent.setDataAndType(FileProvider.getUriForFile(FertilizerActivity.this, "com.corbelbiz.ipc_vietnam.fileprovider",file),
                        "application/pdf");
                // The viewer starts only if some installed app handles PDFs; otherwise the tap
                // does nothing.
                if (intent.resolveActivity(getPackageManager()) != null)
                    startActivity(intent);
            }
        }
        else
            Toast.makeText(FertilizerActivity.this,getResources().getString(R.string.docs_not_available),Toast.LENGTH_SHORT).show();

    }

    private String getDocs() {
        SQLiteDatabase database=openDatabase();
        String doc_name=null;
        try{
            // Matches the stored language, crop and variety ids (each defaulting to "0") and keeps
            // the newest version: with versions 1, 3 and 2, the version 3 row is returned.
            String sql="SELECT fertiliser_doc_name FROM fertiliser_doc WHERE fertiliser_doc_language_id='"+pref.getString(GlobalStuffs.pref_language_id,"0")+"' AND fertiliser_doc_crop_id='"+pref.getString(GlobalStuffs.pref_crop_id,"0")+"' AND fertiliser_doc_crop_variety_id='"+pref.getString(GlobalStuffs.pref_crop_variety_id,"0")+"' AND fertiliser_doc_stage='10' ORDER BY fertiliser_doc_version DESC LIMIT 1";
            Cursor c=database.rawQuery(sql,null);
            if (c.getCount()>0)
            {
                c.moveToFirst();
                doc_name=c.getString(0);
            }
            c.close();

        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        finally {
            if (database!=null)
                database.close();
        }

        return doc_name;
    }

    private class DownloadFertiliserDoc extends AsyncTask<String, String, String>{


        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... strings) {
            // The name is used for the download URL, the temporary file and the final file.
            String doc_name=strings[0];

            File directory=new File(GlobalStuffs.fertiliserdoc_path);
            try {
                // Spaces are escaped for the URL: "NPK guide.pdf" is requested as
                // "NPK%20guide.pdf" under the base URL.
                URL url = new URL((GlobalStuffs.fert_docurl + doc_name).replaceAll(" ", "%20"));
                if (!directory.exists())
                    directory.mkdirs();

                // download into a ".part" file and rename it once complete
                File partFile=new File(directory,doc_name+".part");
                File file=new File(directory,doc_name);
                Log.e("file",partFile+" ");

                URLConnection urlConnection=url.openConnection();
                urlConnection.getContentLength();
                // The body is copied in chunks of up to 1024 bytes through an 8192-byte input
                // buffer.
                byte data[] = new byte[1024];
                int count;

                // both streams are closed when the copy ends or fails
                try (DataOutputStream out=new DataOutputStream(new FileOutputStream(partFile));
                     InputStream is =new BufferedInputStream(urlConnection.getInputStream(), 8192)) {
                    // read returns -1 at end of stream, and each pass writes only the count bytes
                    // actually read.
                    while ((count = is.read(data)) != -1) {
                        out.write(data, 0, count);
                    }

                    out.flush();
                }
                partFile.renameTo(file);

                // This toast is posted once the file is stored under its final name.
                new Handler(FertilizerActivity.this.getApplicationContext().getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(FertilizerActivity.this.getApplicationContext(),getResources().getString(R.string.downloading_completed)+"\n"+getResources().getString(R.string.click_again_to_open_file),Toast.LENGTH_SHORT).show();
                    }
                });
                // A non-null result tells onPostExecute that the file was stored.
                return doc_name;
            }
            catch (MalformedURLException e)
            {
                e.printStackTrace();
            }
            catch (ConnectException e)
            {
                // doInBackground runs off the main thread, so the no-connection toast is posted to
                // the main looper.
                new Handler(FertilizerActivity.this.getApplicationContext().getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(FertilizerActivity.this.getApplicationContext(),getResources().getString(R.string.connect_to_internet_to_download),Toast.LENGTH_SHORT).show();
                    }
                });
            }
            catch (IOException e)
            {
                e.printStackTrace();
            }

            // Returned after any caught failure, including malformed URL and other I/O errors that
            // only print a trace.
            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            // onPostExecute runs even after a failed download (s is null then), which the dialog,
            // if still open, reports. After a stored download its button is changed to open, and
            // checkDocs then checks again whether the file exists.
            if (alertDialog.isShowing() && s==null)
                alertDialog.setMessage(getResources().getString(R.string.error));
            else if (alertDialog.isShowing())
            {
                // Reached when the dialog is still open and the task returned a name.
                alertDialog.setMessage(getResources().getString(R.string.downloading_completed));
                alertDialog.getButton(AlertDialog.BUTTON_POSITIVE).setText(getResources().getString(R.string.open));
                // A listener set directly on the button replaces the dialog's own click handling,
                // so it must dismiss the dialog itself.
                alertDialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        alertDialog.dismiss();
                        // checkDocs runs again, now finds the file and opens it in a PDF viewer.
                        checkDocs();
                    }
                });
            }
        }

        @Override
        protected void onProgressUpdate(String... values) {
            super.onProgressUpdate(values);

        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels an open dialog so its window does not outlive the destroyed activity.
        if (alertDialog!=null)
            if (alertDialog.isShowing())
                alertDialog.cancel();
    }
}
