/*
 * Shows the package-of-practice entries for a chosen crop variety, grouped by month in an
 * expandable list, and opens or downloads that variety's PDF document. onCreate sets up the
 * toolbar and group indicator, then getVariety fills the spinner from the database and restores
 * the saved variety. Each selection stores the variety id, reloads practices and calls
 * populatedata to rebuild the list. The document button calls CheckDocs, which either opens the
 * local file through a FileProvider or starts DownloadPOPDoc and shows a dialog that the task
 * updates when it ends. alertDialog is shared by CheckDocs, the task and onDestroy.
 */
package apps.corbelbiz.farmers_app;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ExpandableListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;

import apps.corbelbiz.farmers_app.adapters.POPListAdapter;
import apps.corbelbiz.farmers_app.models.CropVariety;
import apps.corbelbiz.farmers_app.models.PackageOfPractice;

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
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class POPListActivity extends AppCompatActivity {

    DBHelper mDBHelper;
    ExpandableListView expendablelistview;
    /**
     * Records from the latest getPOPListData call; populatedata reads this list, so it must be
     * filled before populatedata runs.
     */
    ArrayList<PackageOfPractice> practices;
    POPListAdapter adapter;
    Spinner app_variety;
    /**
     * Download dialog created by CheckDocs; DownloadPOPDoc.onPostExecute changes its message and
     * button, and onDestroy cancels it if it is still showing.
     */
    AlertDialog alertDialog;

    SharedPreferences pref;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_poplist);

        // Holds the selected variety id, so the same variety is preselected the next time the
        // screen opens.
        pref = getSharedPreferences(GlobalStuffs.pref_name, Context.MODE_PRIVATE);
        mDBHelper = new DBHelper(POPListActivity.this);
        expendablelistview = (ExpandableListView) findViewById(R.id.expendablelistview);


        TextView toolbar_text = (TextView) findViewById(R.id.tvToolbarTitle);
        View leftIcon = findViewById(R.id.ivleftIcon);

        leftIcon.setOnClickListener(v -> onBackPressed());

        toolbar_text.setText(getResources().getString(R.string.pop));

        // Get display width
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        int width = metrics.widthPixels;

// Set the indicator bounds
        expendablelistview.setIndicatorBounds(width - GetPixelFromDips(50), width - GetPixelFromDips(10));

        // The getDrawable overload that takes a Theme exists only from API 21, so older devices
        // use the single-argument form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            expendablelistview.setGroupIndicator(getResources().getDrawable(R.drawable.indicator_grey, null));
        } else {
            expendablelistview.setGroupIndicator(getResources().getDrawable(R.drawable.indicator_grey));
        }

        findViewById(R.id.btdoc).setOnClickListener(v -> CheckDocs());

        // Runs last because it needs mDBHelper, pref and the list view already set up.
        getVariety();
    }

    private void getVariety() {
        app_variety = (Spinner) findViewById(R.id.tbspinner);


        // The name array is built in the same order as this list, so a spinner position is also an
        // index into the list, which the listener relies on.
        final ArrayList<CropVariety> list = mDBHelper.getVariety();

        // An empty default means no saved variety; pos then stays -1 and no selection is forced.
        String usvarityid = pref.getString(GlobalStuffs.pref_crop_variety_id, "");

        int pos = -1;
        String app_tmpvariety[] = new String[list.size()];
        for (int i = 0; i < list.size(); i++) {

            app_tmpvariety[i] = list.get(i).getCrop_variety_name();

            // Ids are compared as strings; if several entries match, the last one wins.
            if (usvarityid.contentEquals(String.valueOf(list.get(i).getCrop_variety_id()))) {
                pos = i;
            }
        }

        // Creating adapter for spinner
        ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(POPListActivity.this, R.layout.simple_spinner_item_appbar, app_tmpvariety);

        // Drop down layout style - list view with radio button
        arrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        app_variety.setAdapter(arrayAdapter);
        // Guards setSelection against an index outside the adapter.
        if (pos > -1 && pos < app_tmpvariety.length) {
            app_variety.setSelection(pos);
        }

        // The spinner also reports its initial selection, so the list is filled on start without a
        // direct call to populatedata.
        app_variety.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                //save crop variety to preference
                pref.edit().putString(GlobalStuffs.pref_crop_variety_id, String.valueOf(list.get(position).getCrop_variety_id())).apply();
                // The global id is set before getPOPListData is called.
                GlobalStuffs.CROP_VARIETY_ID = String.valueOf(list.get(position).getCrop_variety_id());

                //fetch records
                practices = mDBHelper.getPOPListData();
                populatedata();
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });

        if (pos != -1) {
            app_variety.setSelection(pos);
        }
    }

    /**
     * Adding 0.5 before truncating rounds to the nearest pixel: 50dp at density 2.0 gives 100.5,
     * which becomes 100.
     */
    public int GetPixelFromDips(float pixels) {
        // Get the screen's density scale
        final float scale = getResources().getDisplayMetrics().density;
        // Convert the dps to pixels, based on density scale
        return (int) (pixels * scale + 0.5f);
    }

    /**
     * Puts each practice under the short month name of its start date and of every later month
     * through its end date. headinglist keeps headings in the order first seen, and that becomes
     * the group order. Then it finds the group for the current month and opens it.
     */
    private void populatedata() {

        Map<String, List<PackageOfPractice>> dataset = new HashMap<String, List<PackageOfPractice>>();

        List<String> headinglist = new ArrayList<>();
        for (int i = 0; i < practices.size(); i++) {
            PackageOfPractice practice = practices.get(i);

            Calendar calendar = Calendar.getInstance();
            calendar.setTime(practice.getFromdate());

            Calendar calendar2 = Calendar.getInstance();
            calendar2.setTime(practice.getTodate());

            Log.d("date", " " + calendar.getTime() + " ----" + practice.getTodate());

            // Headings use the device locale's month abbreviations, and the later parse uses the
            // same locale, so the two stay consistent.
            SimpleDateFormat sdf = new SimpleDateFormat("MMM", getResources().getConfiguration().locale);
            String heading = sdf.format(calendar.getTime());

            Log.d("HEAD", heading + " " + practice.getPackage_of_practice_to_date());
            // Headings are month names only, so the same month in different years shares one
            // group.
            if (dataset.containsKey(heading)) {
                dataset.get(heading).add(practice);
            } else {

                List<PackageOfPractice> labels = new ArrayList<>();
                labels.add(practice);
                dataset.put(heading, labels);
                headinglist.add(heading);
            }

            // Only ranges whose end month number is greater than the start month's spread further.
            // For example, 10 March to 5 May adds the practice to March, then April, then May, and
            // the loop stops once the month reaches May or the year passes the end year.
            if (calendar2.get(Calendar.MONTH) > calendar.get(Calendar.MONTH)) {

                boolean monthcheck = true;
                do {
                    calendar.add(Calendar.MONTH, 1);
                    heading = sdf.format(calendar.getTime());
                    Log.d("HEAD", heading + " " + calendar.getTime());
                    if (dataset.containsKey(heading)) {
                        dataset.get(heading).add(practice);
                    } else {

                        List<PackageOfPractice> labels = new ArrayList<>();
                        labels.add(practice);
                        dataset.put(heading, labels);
                        headinglist.add(heading);
                    }
                    if (calendar2.get(Calendar.MONTH) <= calendar.get(Calendar.MONTH))
                        monthcheck = false;
                    else if (calendar2.get(Calendar.YEAR) < calendar.get(Calendar.YEAR))
                        monthcheck = false;

                } while (monthcheck);

            }

        }

        // Index of the group for the current month, or -1 if no heading matches.
        int findex = -1;
        for (int i = 0; i < headinglist.size(); i++) {

            String heading = headinglist.get(i);
            Calendar calendar = Calendar.getInstance();

            SimpleDateFormat sdf = new SimpleDateFormat("MMM", getResources().getConfiguration().locale);
            Date lastDate = null;
            try {
                // Parsing a bare month name gives a date in an arbitrary year, so only the month
                // field is compared.
                lastDate = sdf.parse(heading);
                Date currdate = calendar.getTime();

                Calendar cal2 = Calendar.getInstance();
                cal2.setTime(currdate);

                Calendar cal3 = Calendar.getInstance();
                cal3.setTime(lastDate);

                if (cal3.get(Calendar.MONTH) == cal2.get(Calendar.MONTH)) {
                    findex = i;
                }
            } catch (ParseException e) {
                e.printStackTrace();
            }

        }

        adapter = new POPListAdapter(this, headinglist, dataset, findex);
        expendablelistview.setAdapter(adapter);
        // listener for Expand list view so that only one group is expanded at a time
        expendablelistview.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
            // Remembers the last expanded group so that opening another one collapses it; each
            // rebuild creates a new listener, so this resets when the variety changes.
            int previousGroup = -1;

            @Override
            public void onGroupExpand(int groupPosition) {
                if (groupPosition != previousGroup)
                    expendablelistview.collapseGroup(previousGroup);
                previousGroup = groupPosition;
            }
        });


        // Opens the current month's group and scrolls it to the top of the list.
        if (findex > -1) {
            expendablelistview.expandGroup(findex);
            expendablelistview.smoothScrollToPosition(findex);
            expendablelistview.setSelectionFromTop(findex, 0);
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // A dialog still showing when the activity is destroyed would otherwise leak its window.
        if (alertDialog != null && alertDialog.isShowing()) {
            alertDialog.cancel();
        }
    }

    /**
     * Downloads the named document from GlobalStuffs.popdocurl into GlobalStuffs.pop_path and
     * returns the name on success or null on any failure.
     */
    private class DownloadPOPDoc extends AsyncTask<String, String, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }

        @Override
        protected String doInBackground(String... strings) {

            int count;
            String docname = strings[0];


            File dir = new File(GlobalStuffs.pop_path);
            try {
                // Only spaces are encoded, so a name like "Rice guide.pdf" becomes
                // "Rice%20guide.pdf"; other characters pass unchanged.
                URL url = new URL((GlobalStuffs.popdocurl + docname).replaceAll(" ", "%20"));
                if (!dir.exists()) {
                    dir.mkdirs();
                }
                // Data is written to a ".part" file and renamed only after the copy ends, so an
                // interrupted copy never appears under the document's own name.
                File file = new File(dir, docname + ".part");
                File loadfile = new File(dir, docname);

                Log.e("file", file + " ");
                URLConnection conection = url.openConnection();

                conection.getContentLength();

                // Output stream to write file, and input stream to read file - with 8k buffer; both
                // are closed when the copy ends or fails
                try (DataOutputStream output = new DataOutputStream(new FileOutputStream(file));
                     InputStream input = new BufferedInputStream(conection.getInputStream(), 8192)) {
                    // Copies up to 1024 bytes per read until read returns -1 at the end of the
                    // stream.
                    byte data[] = new byte[1024];
                    while ((count = input.read(data)) != -1) {
                        output.write(data, 0, count);

                    }

                    output.flush();
                }
                file.renameTo(loadfile);

                // doInBackground runs on a worker thread, so the toast is posted to the main
                // looper.
                new Handler(getApplicationContext().getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(getApplicationContext(), getResources().getString(R.string.downloading_completed) + "\n" + getResources().getString(R.string.click_again_to_open_file), Toast.LENGTH_SHORT).show();

                    }
                });
                // The returned name tells onPostExecute that the download succeeded.
                return docname;

            } catch (final MalformedURLException e) {
                e.printStackTrace();


            } catch (final ConnectException e1) {
                // A connection failure is reported to the user. Other I/O and URL errors are only
                // logged; after either, the dialog shows the error message.
                new Handler(getApplicationContext().getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(getApplicationContext(), getResources().getString(R.string.connect_to_internet_to_download), Toast.LENGTH_SHORT).show();

                    }
                });
            } catch (IOException e) {
                e.printStackTrace();

            }

            // Reached after any caught exception; null makes onPostExecute show the error message.
            return null;
        }

        @Override
        protected void onProgressUpdate(String... values) {
            super.onProgressUpdate(values);
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);

            // The dialog is updated only while it is still showing. After a download that stored
            // the file (s is its name), its Open button closes it and calls CheckDocs again,
            // which opens the file under the final name.
            if (alertDialog.isShowing() && s == null) {
                alertDialog.setMessage(getResources().getString(R.string.error));
            } else if (alertDialog.isShowing()) {
                alertDialog.setMessage(getResources().getString(R.string.downloading_completed));

                alertDialog.getButton(DialogInterface.BUTTON_POSITIVE).setText(getResources().getString(R.string.open));
                alertDialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(v -> {
                    alertDialog.dismiss();
                    CheckDocs();

                });
            }
        }
    }

    /**
     * Gets the document name from the database and treats both null and the text "null" as no
     * document. If the file is missing under filesDir/pop, it starts a download and shows a
     * waiting dialog; otherwise it hands the file to a PDF viewer.
     */
    private void CheckDocs() {

        String docname = mDBHelper.getPOPDocs();
        Log.e("docs name", " " + docname);

        if (docname != null && !docname.contentEquals("null")) {
            File dir = new File(getFilesDir(), "pop");
            if (!dir.exists()) {
                dir.mkdirs();
            }

            File file = new File(dir, docname);
            Log.e("qq->", " " + file.getAbsolutePath());
            if (!file.exists()) {
                // onPostExecute runs later on the main thread, so alertDialog is always assigned
                // below before the task can touch it.
                new DownloadPOPDoc().execute(docname);


                AlertDialog.Builder builder = new AlertDialog.Builder(POPListActivity.this);

                builder.setTitle(getResources().getString(R.string.file_not_found));
                builder.setMessage(getResources().getString(R.string.downloading_file_please_wait));
                builder.setPositiveButton(getResources().getString(R.string.ok), (dialog, which) -> dialog.dismiss());
                builder.setCancelable(true);

                alertDialog = builder.create();
                alertDialog.show();

            } else {
                Intent targetIntent = new Intent(Intent.ACTION_VIEW);
                // Lets the receiving viewer read the content URI without holding storage
                // permission itself.
                targetIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                Log.e("uri", " =com.corbelbiz.ipc_vietnam.fileprovider");
                // The authority must match a FileProvider declared for the app, or getUriForFile
                // throws.
                Uri uri = FileProvider.getUriForFile(POPListActivity.this, "com.corbelbiz.ipc_vietnam.fileprovider", file);

                targetIntent.setDataAndType(uri, "application/pdf");

                // With no app able to show PDFs, nothing is started and the user sees nothing.
                if (targetIntent.resolveActivity(getPackageManager()) != null) {
                    startActivity(targetIntent);
                }
            }
        } else {

            // Shown when the database has no document name for the current variety.
            Toast.makeText(this, getResources().getString(R.string.docs_not_available), Toast.LENGTH_SHORT).show();
        }
    }
}
