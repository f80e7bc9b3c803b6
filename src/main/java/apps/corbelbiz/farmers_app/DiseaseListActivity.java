/*
 * Lists pests and diseases from the local database, filtered by two spinners (disease type and
 * part affected), and lets the user pick a photo from the gallery or camera. setSpinners loads
 * both option lists through DBHelper and puts a placeholder entry with an empty id at index 0.
 * Each spinner selection stores its id in typeid or partid, and setListview then queries with both
 * ids and swaps a fresh adapter into the RecyclerView. The floating button asks gallery or camera.
 * Each start method goes through PermissionUtils, onRequestPermissionsResult retries it after a
 * grant, and onActivityResult turns the returned image into a Bitmap for NextAcitvity.
 */
package apps.corbelbiz.farmers_app;

import android.Manifest;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import apps.corbelbiz.farmers_app.adapters.PestDiseaseAdapter;
import apps.corbelbiz.farmers_app.diseasesearch.PermissionUtils;
import apps.corbelbiz.farmers_app.models.CropPestDisease;
import apps.corbelbiz.farmers_app.models.DiseasePartAffected;
import apps.corbelbiz.farmers_app.models.DiseaseType;

import java.util.ArrayList;
import java.util.List;

public class DiseaseListActivity extends AppCompatActivity {
    RecyclerView mRecyclerView;
    PestDiseaseAdapter adapter;
    SQLiteDatabase mDatabase;
    DBHelper dbHelper;
    SharedPreferences pref;
    Spinner spinner_type,spinner_part_affected;
    /**
     * Filled by setSpinners with the placeholder at index 0, so a spinner position i maps directly
     * to type.get(i).
     */
    ArrayList<DiseaseType> type=new ArrayList<>();
    /**
     * Same layout as type: placeholder at index 0, then the rows from
     * DBHelper.getDiseasePartEffected in order.
     */
    ArrayList<DiseasePartAffected> parteffected=new ArrayList<>();
    /**
     * Current filter ids passed together to getDiseaseList; choosing a placeholder row sets the
     * matching id back to an empty string.
     */
    String typeid="",partid="";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_disease_list);

        pref=getSharedPreferences(GlobalStuffs.pref_name,MODE_PRIVATE);
        dbHelper=new DBHelper(DiseaseListActivity.this);

        TextView tvToolbarTitle=(TextView)findViewById(R.id.tvToolbarTitle);
        ImageView ivleftIcon=(ImageView)findViewById(R.id.ivleftIcon);
        ivleftIcon.setOnClickListener((View v)->{

            onBackPressed();
        });
        tvToolbarTitle.setText(getResources().getString(R.string.pest_and_diseases));

        spinner_type=(Spinner)findViewById(R.id.sp_type);
        spinner_part_affected=(Spinner)findViewById(R.id.sp_part_effected);
        mRecyclerView = (RecyclerView) findViewById(R.id.recycler_id);
        // Field initializers run before onCreate, so arrayList is still the empty list here; the
        // first real data arrives through setListview.
        adapter = new PestDiseaseAdapter(this,arrayList);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar1);
            toolbar.setElevation(0f);
        }

        // Setting the spinner adapters usually fires onItemSelected for position 0 after layout,
        // which calls setListview and replaces this first, empty adapter.
        setSpinners();

        mRecyclerView.setAdapter(adapter);


        View fab = findViewById(R.id.fab);
        fab.setOnClickListener((View view) -> {


            AlertDialog.Builder builder = new AlertDialog.Builder(DiseaseListActivity.this);
            builder.setMessage(R.string.dialog_select_prompt)
                    .setPositiveButton(R.string.dialog_select_gallery, (dialoginterface, i) -> startGalleryChooser())
                    .setNegativeButton(R.string.dialog_select_camera, (dialogInterface, i) -> startCamera());
            builder.create().show();
        });
    }
    /**
     * Activity-result codes; these and the permission codes below (0 to 3) are all distinct, so
     * each callback can tell its source.
     */
    private static final int GALLERY_IMAGE_REQUEST = 1;
    public static final int CAMERA_IMAGE_REQUEST = 3;

    private void startGalleryChooser()
    {
        // The chooser starts only when requestPermission returns true; otherwise
        // onRequestPermissionsResult calls this method again after a grant.
        if (PermissionUtils.requestPermission(this, GALLERY_PERMISSIONS_REQUEST, Manifest.permission.READ_EXTERNAL_STORAGE))
        {
            Intent intent = new Intent();
            intent.setType("image/*");
            intent.setAction(Intent.ACTION_GET_CONTENT);
            // The result comes back to onActivityResult under GALLERY_IMAGE_REQUEST, where
            // data.getData() holds the chosen image's Uri.
            startActivityForResult(Intent.createChooser(intent, "Select Picture"), GALLERY_IMAGE_REQUEST);
        }
    }
    public void startCamera()
    {
        // The camera path needs both storage read and camera permissions, requested together under
        // one code.
        if (PermissionUtils.requestPermission(
                this,
                CAMERA_PERMISSIONS_REQUEST,
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.CAMERA))
        {
            Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            // With no output Uri given, the capture result carries only a small bitmap in the
            // "data" extra, which onActivityResult reads.
            startActivityForResult(takePictureIntent, CAMERA_IMAGE_REQUEST);
        }
    }

    private static final int GALLERY_PERMISSIONS_REQUEST = 0;
    public static final int CAMERA_PERMISSIONS_REQUEST = 2;

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
    {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Each case re-enters the start method that asked for the permission, so a granted request
        // continues straight to the picker or camera.
        switch (requestCode) {
            case GALLERY_PERMISSIONS_REQUEST:
                if (PermissionUtils.permissionGranted(requestCode, GALLERY_PERMISSIONS_REQUEST, grantResults))
                {
                    startGalleryChooser();
                }
                break;
            case CAMERA_PERMISSIONS_REQUEST:
                if (PermissionUtils.permissionGranted(requestCode, CAMERA_PERMISSIONS_REQUEST, grantResults))
                {
                    startCamera();
                }
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);

        Bitmap bitmap;
        // Gallery results need a non-null Intent because the image Uri is read from it.
        if (requestCode == GALLERY_IMAGE_REQUEST && resultCode == RESULT_OK && data != null)
        {
            Uri uri = data.getData();
            try
            {
                // Decodes the full image from the content resolver; any failure while loading
                // lands in the catch and shows a toast instead of continuing.
                bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), uri);
                NextAcitvity(bitmap);
            }
            catch (Exception e)
            {
                Log.e("errrrr","gallery\n");
                e.printStackTrace();
                Toast.makeText(this, getResources().getString(R.string.failed_to_load_image), Toast.LENGTH_SHORT).show();
            }
        }
        else if (requestCode == CAMERA_IMAGE_REQUEST && resultCode == RESULT_OK)
        {
            // Reads the bitmap the camera returned in its extras.
            bitmap = (Bitmap) data.getExtras().get("data");
            NextAcitvity(bitmap);
        }
    }

    private void NextAcitvity(Bitmap bitmap)
    {
    }

    private void setSpinners() {
        // Replaces the field's initial list with the database rows before the placeholder is
        // added.
        type=dbHelper.getDiseaseType();

        List<String> list_type=new ArrayList<>();
        // The placeholder has an empty id, so selecting it clears the type filter; the string
        // resource supplies its visible label.
        type.add(0,new DiseaseType("",getResources().getString(R.string.type_spinner)));

        for (int i=0;i<type.size();i++)
        {
            list_type.add(type.get(i).getDisease_type_name());
        }

        // Spinner labels are built in the same order as type, so the selected position indexes
        // both lists.
        ArrayAdapter<String> arrayAdapter=new ArrayAdapter<String>(DiseaseListActivity.this,R.layout.spinner_pest_diseases,list_type);
        arrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner_type.setAdapter(arrayAdapter);
        spinner_type.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                String selected=spinner_type.getSelectedItem().toString();
                Log.e("tag",type.size()+" "+i+" "+selected+" "+type.get(i).getDisease_type_id());
                // For example, with two types loaded, position 2 is the second database row,
                // because index 0 is the placeholder.
                typeid=type.get(i).getDisease_type_id();
                setListview();
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });


        parteffected=dbHelper.getDiseasePartEffected();
        List<String> list_parteffected=new ArrayList<>();
        // Same placeholder scheme as the type spinner, so parteffected.get(i) matches spinner
        // position i.
        parteffected.add(0,new DiseasePartAffected("",getResources().getString(R.string.part_affected_spinner)));

        for (int i=0;i<parteffected.size();i++)
        {
            list_parteffected.add(parteffected.get(i).getDisease_part_affected_name());
        }

        ArrayAdapter<String> arrayAdapter1=new ArrayAdapter<String>(DiseaseListActivity.this,R.layout.spinner_pest_diseases,list_parteffected);
        arrayAdapter1.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner_part_affected.setAdapter(arrayAdapter1);
        spinner_part_affected.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Re-queries with the new part id combined with whatever typeid currently holds.
                partid=parteffected.get(i).getDisease_part_affected_id();
                setListview();
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

    }


    /**
     * Reassigned by each setListview call; the adapter built in onCreate keeps the original empty
     * list.
     */
    ArrayList<CropPestDisease> arrayList=new ArrayList<>();
    private void setListview() {
        // Both current filter ids go to the query together, so the list reflects the latest
        // selection of both spinners.
        arrayList=dbHelper.getDiseaseList(typeid,partid);

        // A new adapter is built for each query instead of updating the old one, so the
        // RecyclerView always shows the returned list.
        adapter=new PestDiseaseAdapter(DiseaseListActivity.this, arrayList);
        mRecyclerView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
    }
}
