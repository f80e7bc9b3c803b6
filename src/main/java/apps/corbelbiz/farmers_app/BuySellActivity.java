/*
 * Runs the buy/sell screen: a two-tab pager with an entry list on page 0 and a history page, a
 * sort popup, a filter dialog with four multi-selection spinners, and an ad carousel read from the
 * local database. On creation the grade list and the province list load from the server in
 * parallel. Each province reply starts a district load, and each district reply starts a village
 * load, so the filter spinners fill from the top down. The chosen filters live in maps under the
 * str_* keys and, with sorttype and sortorder, are pushed to the list page through
 * communicateToFragment1 after a village load, on apply, on reset and on every sort change.
 * Sorting and filtering are refused while the list page reports entered data.
 */
package apps.corbelbiz.farmers_app;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import apps.corbelbiz.farmers_app.fragments.BuySellHistoryFragment;
import apps.corbelbiz.farmers_app.fragments.BuySellListFragment;
import apps.corbelbiz.farmers_app.lib.MultiSelectionSpinner;
import apps.corbelbiz.farmers_app.lib.carouselview.CarouselView;
import apps.corbelbiz.farmers_app.models.Ads;
import apps.corbelbiz.farmers_app.models.SpinnerModel;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.toolbox.JsonObjectRequest;
import com.bumptech.glide.Glide;
import com.google.android.material.tabs.TabLayout;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements the list page's callback so the page can ask for a filter push and toggle the
 * sort/filter bar. Also implements the spinner listener, whose type argument tells which of the
 * four filter spinners fired.
 */
public class BuySellActivity extends AppCompatActivity implements BuySellListFragment.IFragmentSellToActivity, MultiSelectionSpinner.OnMultipleItemsSelectedListener {

    ViewPager viewPager;
    ViewPagerAdapter adapter;
    TabLayout tabLayout;
    LinearLayout llmenu;

    PopupWindow popUp_sort;

    /**
     * Kept parallel to ar_grade: both start with "All" (empty id here) and grow in the same order,
     * so a spinner index also indexes the matching grade id.
     */
    ArrayList<SpinnerModel> grades = new ArrayList<>();
    /**
     * Keys into maps for the four filter values.
     */
    String str_grade = "grade", str_provi = "provin", str_dist = "district", str_vill = "village";
    MultiSelectionSpinner spinner_grade, spinner_provinence, spinner_district, spinner_village;
    /**
     * Item lists for the four spinners, each starting with "All". Each reload replaces the list
     * object instead of clearing it, and the stale-reply checks in the load methods depend on
     * that.
     */
    ArrayList<String> ar_grade = new ArrayList<>(), ar_provinence = new ArrayList<>(),
            ar_district = new ArrayList<>(), ar_village = new ArrayList<>();
    /**
     * Built on the first call to showPopupFilter and reused on later calls, together with the
     * spinners inside it.
     */
    AlertDialog alertDialogfilter;
    /**
     * Current filter values: "All" or a name for province, district and village, and "All" or a
     * grade id for grade.
     */
    Map<String, String> maps = new HashMap<>();
    /**
     * Defaults until a sort radio button is checked; see the mapping in showPopupSort.
     */
    String sortorder = "1", sorttype = "0";

    SharedPreferences prefs;


    /**
     * Set in onCreate; while true, each accepted village reply pushes the filters to the list
     * page.
     */
    boolean firstload = false;
    GlobalStuffs globalStuffs = new GlobalStuffs();
    /**
     * Filled in setCarousel and read by the carousel listeners and by onResume.
     */
    ArrayList<Ads> ads = new ArrayList<>();
    CarouselView carouselView;
    DBHelper dbHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_buy_sell);

        prefs = getSharedPreferences(GlobalStuffs.pref_name, MODE_PRIVATE);
        dbHelper = new DBHelper(this);

        TextView tvToolbarTitle = (TextView) findViewById(R.id.tvToolbarTitle);

        View ivleftIcon = findViewById(R.id.ivleftIcon);
        ivleftIcon.setOnClickListener(view -> onBackPressed());

        String title = getResources().getString(R.string.buy_sell);
        tvToolbarTitle.setText(title);
        tvToolbarTitle.setAllCaps(true);

        // setElevation exists only from API 21, so removing the toolbar shadow is skipped on older
        // devices.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar1);
            toolbar.setElevation(0f);
        }

        llmenu = (LinearLayout) findViewById(R.id.llmenu);

        // Find the view pager that will allow the user to swipe between fragments
        viewPager = (ViewPager) findViewById(R.id.viewpager);
        setupViewPager(viewPager);

        // Find the tab layout that shows the tabs
        tabLayout = (TabLayout) findViewById(R.id.tabs);
        // The pager already has its adapter from setupViewPager, which the tab layout needs in
        // order to build one tab per page title.
        tabLayout.setupWithViewPager(viewPager);

        TextView tvsort = (TextView) findViewById(R.id.tvsort);
        TextView tvfilter = (TextView) findViewById(R.id.tvfilter);
        tvfilter.setOnClickListener(view -> showPopupFilter());
        tvsort.setOnClickListener(view -> fragmentSort());

        // Set before the loads start so the village reply at the end of the province chain makes
        // the first push to the list page.
        firstload = true;
        // The grade and province requests run independently; only the province chain ends in a
        // push to the list page.
        getgrade();
        getprovinence();
        // Keeps the soft keyboard from opening when the screen appears.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

        setCarousel();
    }

    /**
     * "All" is added to both ar_grade and grades before the request, so index 0 lines up. Server
     * rows are then appended to both in the same order: with rows A and B, spinner index 2 maps to
     * B's id in grades.
     */
    private void getgrade() {
        ar_grade = new ArrayList<>();
        ar_grade.add("All");
        grades.add(new SpinnerModel("", "All"));
        String url = GlobalStuffs.productGradeurl;
        Map<String, String> params = new HashMap<>();
        params.put("token", prefs.getString(GlobalStuffs.pref_token, ""));
        JsonObjectRequest jsonObjReq = new JsonObjectRequest(
                Request.Method.POST, url, new JSONObject(params),
                response -> {
                    Log.d("getgrade", "onResponse: " + response);
                    try {
                        // On a false status, a msg equal to the invalid-token text goes to
                        // GlobalStuffs.InvalidToken; any other msg is shown as a toast.
                        if (response.getBoolean("status")) {
                            JSONArray jsonArray = response.getJSONArray("data");
                            for (int i = 0; i < jsonArray.length(); i++) {

                                JSONObject jsonObject = jsonArray.getJSONObject(i);
                                SpinnerModel model = new SpinnerModel();
                                model.setId(jsonObject.getString("product_grade_id"));
                                model.setName(jsonObject.getString("product_grade_name"));

                                ar_grade.add(model.getName());//add name
                                grades.add(model);//add model
                            }
                            // The default grade filter is the first entry, "All", a display name
                            // rather than an id, until the user picks a grade.
                            maps.put(str_grade, ar_grade.get(0));
                        } else {

                            if ((response.getString("msg")).contentEquals(GlobalStuffs.invalid_token)) {
                                GlobalStuffs.InvalidToken(BuySellActivity.this);
                            } else {
                                Toast.makeText(BuySellActivity.this, response.getString("msg"), Toast.LENGTH_SHORT).show();
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }, Throwable::printStackTrace);
        // Volley retry policy: 1000 ms initial timeout, up to 10 retries, backoff multiplier 1.0.
        // The same policy is used for every request here.
        jsonObjReq.setRetryPolicy(new DefaultRetryPolicy(1000, 10, 1.0f));
        AppController.getInstance().addToRequestQueue(jsonObjReq);
    }

    /**
     * The new list goes into both the local and the field, so the reply can later tell whether a
     * newer call has replaced the field.
     */
    private void getprovinence() {
        ArrayList<String> provinces = ar_provinence = new ArrayList<>();
        ar_provinence.add("All");
        String url = GlobalStuffs.stateurl;
        Map<String, String> params = new HashMap<>();
        params.put("token", prefs.getString(GlobalStuffs.pref_token, ""));
        JsonObjectRequest jsonObjReq = new JsonObjectRequest(
                Request.Method.POST, url, new JSONObject(params),
                response -> {
                    Log.d("getprovinence", "onResponse: " + response);
                    // A reply to an earlier request, overtaken by a newer one, is dropped.
                    if (provinces != ar_provinence) return;
                    try {
                        if (response.getBoolean("status")) {
                            JSONArray jsonArray = response.getJSONArray("data");
                            for (int i = 0; i < jsonArray.length(); i++) {

                                JSONObject jsonObject = jsonArray.getJSONObject(i);
                                ar_provinence.add(jsonObject.getString("farmer_sate"));

                            }
                            // The province filter must be in maps before getdistrict runs, because
                            // getdistrict reads it without a null check.
                            maps.put(str_provi, ar_provinence.get(0));
                            getdistrict();
                        } else {

                            Toast.makeText(BuySellActivity.this, response.getString("msg"), Toast.LENGTH_SHORT).show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }, Throwable::printStackTrace);
        jsonObjReq.setRetryPolicy(new DefaultRetryPolicy(1000, 10, 1.0f));
        // Adding request to request queue
        AppController.getInstance().addToRequestQueue(jsonObjReq);
    }

    /**
     * Requires maps to hold str_provi, set by a province reply, by selectedStrings type 1 or by
     * onReset; otherwise contentEquals fails on null. "All" is sent as an empty farmer_state,
     * while "X" is sent as "X".
     */
    private void getdistrict() {
        ArrayList<String> districts = ar_district = new ArrayList<>();
        ar_district.add("All");
        Map<String, String> params = new HashMap<>();
        params.put("token", prefs.getString(GlobalStuffs.pref_token, ""));
        params.put("farmer_state", (maps.get(str_provi).contentEquals("All")) ? "" : maps.get(str_provi));
        String url = GlobalStuffs.districturl;
        Log.d("getDistrict", "params" + params.toString());
        JsonObjectRequest jsonObjReq = new JsonObjectRequest(
                Request.Method.POST, url, new JSONObject(params),
                response -> {
                    Log.d("getdistrict", "onResponse: " + response.toString());
                    // Same stale-reply check as in getprovinence: a reply whose list has been
                    // replaced is ignored.
                    if (districts != ar_district) return;
                    try {
                        if (response.getBoolean("status")) {
                            JSONArray jsonArray = response.getJSONArray("data");
                            for (int i = 0; i < jsonArray.length(); i++) {

                                JSONObject jsonObject = jsonArray.getJSONObject(i);
                                ar_district.add(jsonObject.getString("farmer_district"));

                            }
                            // Resets the district filter to "All" and then reloads villages for
                            // the new district list.
                            maps.put(str_dist, ar_district.get(0));
                            getvillage();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // Runs on both success and failure status, so a failed reply leaves the
                    // spinner holding only "All". The spinner is null until the filter dialog is
                    // first opened.
                    if (spinner_district != null)
                        spinner_district.setItems(ar_district);
                }, Throwable::printStackTrace);
        jsonObjReq.setRetryPolicy(new DefaultRetryPolicy(1000, 10, 1.0f));
        // Adding request to request queue
        AppController.getInstance().addToRequestQueue(jsonObjReq);
    }

    private void getvillage() {
        ArrayList<String> villages = ar_village = new ArrayList<>();
        ar_village.add("All");
        Map<String, String> params = new HashMap<>();
        params.put("token", prefs.getString(GlobalStuffs.pref_token, ""));
        // Same rule as getdistrict: "All" becomes an empty farmer_district, and maps must already
        // hold str_dist.
        params.put("farmer_district", maps.get(str_dist).contentEquals("All") ? "" : maps.get(str_dist));
        String url = GlobalStuffs.villageurl;
        JsonObjectRequest jsonObjReq = new JsonObjectRequest(
                Request.Method.POST, url, new JSONObject(params),
                response -> {
                    Log.d("getvillage", "onResponse: " + response.toString());
                    if (villages != ar_village) return;
                    try {
                        if (response.getBoolean("status")) {
                            JSONArray jsonArray = response.getJSONArray("data");
                            for (int i = 0; i < jsonArray.length(); i++) {

                                JSONObject jsonObject = jsonArray.getJSONObject(i);
                                ar_village.add(jsonObject.getString("farmer_village"));

                            }
                            // A successful reply resets the village filter to "All".
                            maps.put(str_vill, ar_village.get(0));
                        } else {

                            Toast.makeText(BuySellActivity.this, response.getString("msg"), Toast.LENGTH_SHORT).show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // Like the district spinner, refreshed only once the dialog exists, and on
                    // both success and failure.
                    if (spinner_village != null)
                        spinner_village.setItems(ar_village);

                    // Pushes the filters once the province, district and village chain has
                    // settled.
                    if (firstload) {
                        communicateToFragment1();
                    }
                }, Throwable::printStackTrace);
        jsonObjReq.setRetryPolicy(new DefaultRetryPolicy(1000, 10, 1.0f));
        // Adding request to request queue
        AppController.getInstance().addToRequestQueue(jsonObjReq);
    }

    /**
     * Shows the filter dialog, or the list page's clear prompt if that page has entered data.
     */
    private void showPopupFilter() {
        BuySellListFragment f = (BuySellListFragment) adapter.getItem(0);
        // Page 0 is the list fragment, by the order used in setupViewPager. While it has entered
        // data, filtering is refused and it shows its clear prompt instead.
        if (f.getEntereddata().size() > 0) {
            f.showClearAlert();
            return;
        }
        // Built only once. Later calls reuse the dialog and its spinners, whose items are
        // refreshed by the load callbacks.
        if (alertDialogfilter == null) {
            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(BuySellActivity.this);

            View view = getLayoutInflater().inflate(R.layout.layout_filter, null);
            alertDialogBuilder.setView(view);
            spinner_grade = (MultiSelectionSpinner) view.findViewById(R.id.spinner_grade);
            spinner_provinence = (MultiSelectionSpinner) view.findViewById(R.id.spinner_provinence);
            spinner_village = (MultiSelectionSpinner) view.findViewById(R.id.spinner_village);
            spinner_district = (MultiSelectionSpinner) view.findViewById(R.id.spinner_district);
            spinner_grade.setTitleinfo(getResources().getString(R.string.grade));
            spinner_grade.setItems(ar_grade);
            // The second argument is the type reported back to selectedIndices and
            // selectedStrings: 0 grade, 1 province, 2 district, 3 village.
            spinner_grade.setListener(this, 0);
            spinner_provinence.setTitleinfo(getResources().getString(R.string.province));
            spinner_provinence.setItems(ar_provinence);
            spinner_provinence.setListener(this, 1);

            spinner_district.setTitleinfo(getResources().getString(R.string.district));
            spinner_district.setItems(ar_district);
            spinner_district.setListener(this, 2);
            spinner_village.setTitleinfo(getResources().getString(R.string.village));
            spinner_village.setItems(ar_village);
            spinner_village.setListener(this, 3);

            // Apply checks the entered-data guard again, because data may have been entered while
            // the dialog was open.
            view.findViewById(R.id.bt_apply).setOnClickListener(view1 -> {
                BuySellListFragment listFragment = (BuySellListFragment) adapter.getItem(0);
                if (listFragment.getEntereddata().size() > 0) {
                    listFragment.showClearAlert();
                    return;
                }
                // The dismissed dialog instance is kept so it can be shown again without rebuilding
                // the spinners.
                alertDialogfilter.dismiss();
                onApply();
            });
            // Reset uses the same guard, then puts every filter back to "All" through onReset.
            view.findViewById(R.id.bt_reset).setOnClickListener(view1 -> {
                BuySellListFragment listFragment = (BuySellListFragment) adapter.getItem(0);
                if (listFragment.getEntereddata().size() > 0) {
                    listFragment.showClearAlert();
                    return;
                }
                alertDialogfilter.dismiss();
                onReset();
            });

            alertDialogfilter = alertDialogBuilder.create();
        }
        // The item-selected listeners below are set again on every show, each replacing the
        // previous one.
        alertDialogfilter.show();
        spinner_grade.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                // Overwrites the first child's text with the field's title, so the closed spinner
                // shows its label rather than the selection. The cast assumes that child is a
                // TextView.
                TextView textViewq = (TextView) arg0.getChildAt(0);
                textViewq.setText(getResources().getString(R.string.grade));
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
                TextView textViewq = (TextView) arg0.getChildAt(0);
                textViewq.setText(getResources().getString(R.string.grade));
            }
        });

        spinner_provinence.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                TextView textViewq = (TextView) arg0.getChildAt(0);
                textViewq.setText(getResources().getString(R.string.province));
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
                TextView textViewq = (TextView) arg0.getChildAt(0);
                textViewq.setText(getResources().getString(R.string.province));
            }
        });

        spinner_district.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                TextView textViewq = (TextView) arg0.getChildAt(0);
                textViewq.setText(getResources().getString(R.string.district));
                Log.d("BuySellActivity", "spinner_district ");
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
                TextView textViewq = (TextView) arg0.getChildAt(0);
                textViewq.setText(getResources().getString(R.string.district));
                Log.d("BuySellActivity", "spinner_district nothing selected");
            }
        });

        spinner_village.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                TextView textViewq = (TextView) arg0.getChildAt(0);
                textViewq.setText(getResources().getString(R.string.village));
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
                TextView textViewq = (TextView) arg0.getChildAt(0);
                textViewq.setText(getResources().getString(R.string.village));
            }
        });

    }

    /**
     * Opens the sort popup unless the list page has entered data, in which case that page shows
     * its clear prompt.
     */
    private void showPopupSort(final Activity context) {
        BuySellListFragment f = (BuySellListFragment) adapter.getItem(0);
        if (f.getEntereddata().size() > 0) {
            f.showClearAlert();
            return;
        }
        // inflate the layout of the popup window
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View popupView = inflater.inflate(R.layout.filter_sort, null);

        // create the popup window
        int width = LinearLayout.LayoutParams.MATCH_PARENT;
        int height = LinearLayout.LayoutParams.MATCH_PARENT;
        boolean focusable = true; // lets taps outside the popup also dismiss it
        PopupWindow popupWindow = new PopupWindow(popupView, width, height, focusable);

        // A new popup is built on each call, full width, as tall as its content and shown at the
        // bottom of the window.
        popUp_sort = new PopupWindow(context);
        popUp_sort.setContentView(popupView);
        popUp_sort.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        popUp_sort.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        popUp_sort.setFocusable(true);
        popUp_sort.setBackgroundDrawable(new BitmapDrawable(getResources(), (Bitmap) null));
        popUp_sort.showAtLocation(popupView, Gravity.BOTTOM, 0, 0);


        RadioGroup group = (RadioGroup) popupView.findViewById(R.id.radiogroup);
        // Price buttons set sorttype "2" and quantity buttons set "1"; rb1 sets sortorder "0" and
        // rb2 sets "1". For example, quant_rb2 gives type "1" and order "1". Each change pushes at
        // once while the popup stays open.
        group.setOnCheckedChangeListener((group1, checkedId) -> {
            switch (group1.getCheckedRadioButtonId()) {
                case R.id.price_rb1:
                    sortorder = "0";
                    sorttype = "2";
                    break;
                case R.id.price_rb2:
                    sortorder = "1";
                    sorttype = "2";
                    break;
                case R.id.quant_rb1:
                    sortorder = "0";
                    sorttype = "1";
                    break;
                case R.id.quant_rb2:
                    sortorder = "1";
                    sorttype = "1";
                    break;
                default:
                    break;
            }
            communicateToFragment1();
        });
    }

    /**
     * Converts dp to pixels; adding 0.5 before truncating rounds positive values. At density 2.0,
     * 10 dp gives 20.5, truncated to 20.
     */
    public int GetPixelFromDips(float pixels) {
        // Get the screen's density scale
        final float scale = getResources().getDisplayMetrics().density;
        // Convert the dps to pixels, based on density scale
        return (int) (pixels * scale + 0.5f);
    }

    public void onApply() {
        communicateToFragment1();
    }

    /**
     * Replaces the map with a fresh one in which all four filters are "All", then pushes it.
     */
    public void onReset() {
        maps = new HashMap<>();

        maps.put(str_grade, "All");
        maps.put(str_provi, "All");
        maps.put(str_dist, "All");
        maps.put(str_vill, "All");
        communicateToFragment1();
    }

    /**
     * Pages are indexed in the order they are added. The casts of getItem(0) to
     * BuySellListFragment depend on the list page being added first.
     */
    private void setupViewPager(ViewPager viewPager) {
        adapter = new ViewPagerAdapter(getSupportFragmentManager());
        adapter.addFragment(new BuySellListFragment(), getResources().getString(R.string.my_enquiry));
        adapter.addFragment(new BuySellHistoryFragment(), getResources().getString(R.string.harvest_application_history));
        viewPager.setAdapter(adapter);
    }

    @Override
    public void communicateToFragment1() {
        // Hands the current map and sort values to the list page.
        BuySellListFragment fragment = (BuySellListFragment) adapter.getItem(0);
        if (fragment != null) {
            fragment.fragmentCommunication(maps, sorttype, sortorder);
        }
    }

    public void fragmentSort() {
        showPopupSort(this);
    }

    @Override
    public void visibleMenu(Boolean enable) {
        // INVISIBLE rather than GONE keeps the bar's space, so the layout below does not shift.
        if (enable) {
            llmenu.setVisibility(View.VISIBLE);
        } else {
            llmenu.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void selectedIndices(List<Integer> indices, int type) {
        switch (type) {
            case 0:
                maps.put(str_grade, grades.get(indices.get(0)).getId());
                break;
        }
    }

    @Override
    public boolean selectedItemisAll(int i) {
        return false;
    }

    @Override
    public void selectedStrings(List<String> strings, int type) {
        Log.d("BuySellActivity", "selectedStrings: " + strings + " " + type);
        switch (type) {
            case 0: // grade
                getprovinence();
                break;
            case 1: // state
                maps.put(str_provi, strings.get(0));
                getdistrict();
                break;
            case 2: // district
                maps.put(str_dist, strings.get(0));
                getvillage();
                break;
            case 3: // village
                maps.put(str_vill, strings.get(0));
                break;
        }
    }

    private void setCarousel() {
        // Passes the ad id saved from the previous visit, or -1 if none, to getAds.
        ads = dbHelper.getAds("buy_sell", prefs.getInt("ads_buy_sell", -1));
        carouselView = findViewById(R.id.carouselView);

        // With no ads the carousel is hidden and nothing else is set up; onResume then skips
        // playing it because ads is empty.
        if (ads.size() == 0) {
            carouselView.setVisibility(View.GONE);
            return;
        } else {
            carouselView.setVisibility(View.VISIBLE);
        }

        prefs.edit().putInt("ads_buy_sell", ads.get(0).getAds_id()).apply();

        carouselView.setPageCount(ads.size());
        carouselView.setImageListener((position, imageView) -> {
            // Resolves the ad's stored picture name to a local file path. A null path, or a
            // missing image view, leaves that page unloaded.
            String fname = GlobalStuffs.getImageWithImageName(ads.get(position).getAds_picture());

            if (fname != null && imageView != null) {
                final File imgFile = new File(fname);

                Glide.with(BuySellActivity.this)
                        .load(imgFile)
                        .into(imageView);
                // FIT_XY stretches the image to fill the view, ignoring its aspect ratio.
                imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            }
        });

        // Tapping an ad opens its URL through GlobalStuffs.openBrowser.
        carouselView.setImageClickListener(position -> {
            String url = ads.get(position).getAds_url();
            globalStuffs.openBrowser(BuySellActivity.this, url);
        });


    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stops auto-scrolling while the screen is not visible; onResume restarts it only when
        // there are ads to show.
        if (carouselView != null) {
            carouselView.pauseCarousel();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (carouselView != null && ads.size() > 0) {
            carouselView.playCarousel();
        }
    }
}
