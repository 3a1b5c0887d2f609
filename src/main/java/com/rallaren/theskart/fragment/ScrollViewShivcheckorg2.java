/*
 * Shows one shop section's categories as swipeable tabs, each a two-column product grid, with a
 * cart bar showing the local item count. On create it checks the network and posts a request for
 * the section's subcategories. The reply is parsed into joboutlet on the main thread, and an
 * AsyncTask then turns it into arr_menulist, one map per category with its items kept as JSON
 * text. When that finishes, categorylist1 points at that list and setupViewPager builds one
 * DummyFragment per category, and each page re-parses its own item text through InsertItemList.
 * State is shared through static fields, so categorylist1 must be set before the pager is built.
 * The loading overlay (rlloading, rlpr, txtmsg, btntryagain) is switched at each stage.
 */
package com.rallaren.theskart.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.rallaren.electrician_customer.R;
import com.rallaren.theskart.activity.ActivitySearchItem;
import com.rallaren.theskart.activity.Fragmentcart;
import com.rallaren.theskart.adapter.RecyclerviewProductList;
import com.rallaren.theskart.webserrvice.DatabaseHandlershivgrocery;
import com.rallaren.theskart.webserrvice.Helper;
import com.rallaren.theskart.webserrvice.ProfileSessionManager;
import com.rallaren.theskart.webserrvice.ServiceList;
import com.rallaren.theskart.webserrvice.Url;
import com.rallaren.utils.AppController;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Most fields are static so the static helpers and the nested fragment, which have no activity
 * reference, can reach them. Each onCreate overwrites them.
 */
public class ScrollViewShivcheckorg2 extends AppCompatActivity {

    /**
     * Raised from 0 to 1 on the first onResume and left at 1 after that.
     */
    int isfirst = 0;
    private static final String TAG = "ScrollViewShivcheckorg2";
    /**
     * Set to this activity near the end of onCreate.
     */
    public static Activity act;
    SearchView searchView;
    public static FragmentManager fm;
    public static ProfileSessionManager profsession;
    public static RelativeLayout rlloading,rlpr;
    public static  TextView txtmsg;
    public static  Button btntryagain;

    public static TextView txtitemqty;
    public static RelativeLayout rlbottom;
    public static Animation animShow,animHide;
    public static FloatingActionButton btncart;
    public static DatabaseHandlershivgrocery dbshiv;
    ProgressBar progressBar1;
    /**
     * arr_menulist is what the background parse fills. categorylist1 is what the pager and pages
     * read, and onPostExecute points it at arr_menulist.
     */
    public static ArrayList<HashMap<String, String>> categorylist1,arr_menulist;
    /**
     * Parsed server reply from getCategory. It must be assigned before getOutletDetailsData runs,
     * because doInBackground reads it.
     */
    JSONObject joboutlet;
    public static int mNumshiv =0;
    String branch_id;
    /**
     * Overwritten by every DummyFragment.onCreateView, so it refers to the page built most
     * recently, which is not always the visible one.
     */
    public static RecyclerView recyclerView;
    public static ArrayList<HashMap<String, String>> productlist;
    /**
     * Flat list of every item across all categories. It is recreated at each parse and appended to
     * by InsertAllItems.
     */
    public static ArrayList<HashMap<String, String>> arr_all_product;
    public static ArrayList<HashMap<String,String>>arr_itemlist_temp=new ArrayList<>();

    public static String selectedtype="all";
    /**
     * Index of the page opened after loading. It is reset to 0 whenever categories arrive.
     */
    public static int selectedfirst=0;
    public static ViewPager viewPager;
    public static TabLayout tabLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before every findViewById below, which look up views in this layout.
        setContentView(R.layout.app_container_viewnew2);

        // Created before the cart count is read further down. initAnimation must also run before
        // the startAnimation calls.
        dbshiv=new DatabaseHandlershivgrocery(ScrollViewShivcheckorg2.this);
        fm=getSupportFragmentManager();
        profsession=new ProfileSessionManager(ScrollViewShivcheckorg2.this);
        initAnimation();
        arr_menulist=new ArrayList<>();
        rlloading=(RelativeLayout) findViewById(R.id.rlloading);
        rlpr=(RelativeLayout) findViewById(R.id.rlpr);
        btntryagain=(Button) findViewById(R.id.btntryagain);
        txtmsg=(TextView) findViewById(R.id.txtmsg);
        progressBar1=(ProgressBar) findViewById(R.id.progressBar1);
        btntryagain.setVisibility(View.GONE);
        rlloading.setVisibility(View.VISIBLE);
        rlpr.setVisibility(View.VISIBLE);
        txtmsg.setText("Loading data..");


        // Opening search also finishes this screen, so going back from search does not return
        // here.
        ImageView ic_search=(ImageView)findViewById(R.id.ic_search);
        ic_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(ScrollViewShivcheckorg2.this, ActivitySearchItem.class);
                startActivity(i);
                finish();
            }
        });

        rlbottom = (RelativeLayout) findViewById(R.id.rlbottom);
        txtitemqty = (TextView) findViewById(R.id.txtitemqty);
        btncart = (FloatingActionButton) findViewById(R.id.btncart);

        // The cart count is read from the local database when the screen is created and again on
        // each resume, so changes made in the cart show on return.
        txtitemqty.setText(dbshiv.getTotalItemCount()+" Item");

        // The cart button plays view_show. The bottom bar plays view_hide while its visibility
        // stays VISIBLE.
        rlbottom.setVisibility(View.VISIBLE);
        btncart.setVisibility(View.VISIBLE);
        btncart.startAnimation(animShow);
        rlbottom.setVisibility(View.VISIBLE);
        rlbottom.startAnimation(animHide);

        act=this;

        // Looked up here so the tab listener can use them. onPostExecute looks them up again
        // before building the pager.
        viewPager = (ViewPager) findViewById(R.id.htab_viewpager);
        tabLayout = (TabLayout) findViewById(R.id.htab_tabs);

        ImageView ic_back = (ImageView) findViewById(R.id.ic_back);
        ic_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Keeps the pager in step with a tapped tab. setupWithViewPager later links them
                // in the other direction.
                viewPager.setCurrentItem(tab.getPosition());
                Log.d(TAG, "onTabSelected: pos: " + tab.getPosition());
                switch (tab.getPosition()) {
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

        // getCategory sets the loading message itself. The text set after it overwrites that
        // message, and because the request is asynchronous this happens before any reply arrives.
        if (profsession.isNetworkAvailable()) {
            getCategory("");
            rlloading.setVisibility(View.VISIBLE);
            rlpr.setVisibility(View.VISIBLE);
            txtmsg.setVisibility(View.VISIBLE);
            btntryagain.setVisibility(View.GONE);
            txtmsg.setText("Loading Please wait...");
        }else {
            btntryagain.setVisibility(View.VISIBLE);
            rlloading.setVisibility(View.VISIBLE);
            rlpr.setVisibility(View.GONE);
            txtmsg.setText("Please check your internet connection");
        }
        // Repeats the network check from onCreate, so a tap after reconnecting posts a fresh
        // request. Each tap while online posts another one.
        btntryagain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (profsession.isNetworkAvailable()) {
                    getCategory("");
                    rlloading.setVisibility(View.VISIBLE);
                    rlpr.setVisibility(View.VISIBLE);
                    txtmsg.setVisibility(View.VISIBLE);
                    btntryagain.setVisibility(View.GONE);
                    txtmsg.setText("Loading Please wait...");
                }else {
                    btntryagain.setVisibility(View.VISIBLE);
                    rlloading.setVisibility(View.VISIBLE);
                    rlpr.setVisibility(View.GONE);
                    txtmsg.setText("Please check your internet connection");
                }
            }
        });

        // Five views open the cart: this button, the bar, the count text, the checkout text and
        // the checkout image. None of them finishes this screen, so onResume refreshes the count
        // on return.
        btncart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(ScrollViewShivcheckorg2.this, Fragmentcart.class);
                startActivity(i);
            }
        });
        rlbottom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(ScrollViewShivcheckorg2.this, Fragmentcart.class);
                startActivity(i);
            }
        });
        txtitemqty.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(ScrollViewShivcheckorg2.this, Fragmentcart.class);
                startActivity(i);
            }
        });
        TextView txtcheckout = (TextView) findViewById(R.id.txtcheckout);
        txtcheckout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(ScrollViewShivcheckorg2.this, Fragmentcart.class);
                startActivity(i);
            }
        });

        ImageView imgcheckout = (ImageView) findViewById(R.id.imgcheckout);
        imgcheckout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(ScrollViewShivcheckorg2.this, Fragmentcart.class);
                startActivity(i);
            }
        });
    }
    /**
     * Stores both animations in static fields for the cart bar and button in onCreate.
     */
    private void initAnimation() {
        animShow = AnimationUtils.loadAnimation(ScrollViewShivcheckorg2.this, R.anim.view_show);
        animHide = AnimationUtils.loadAnimation(ScrollViewShivcheckorg2.this, R.anim.view_hide);
    }

    /**
     * Adds one page per category, at index i and titled with the category name; for example, three
     * categories give pages 0 to 2. categorylist1 and fm must already be set. Each call installs a
     * new adapter in place of any earlier one.
     */
    public static void setupViewPager(ViewPager viewPager) {
        ViewPagerAdapter adapter = new ViewPagerAdapter(fm);
        for (int i = 0; i < categorylist1.size(); i++) {
            adapter.addFrag(new DummyFragment(i), categorylist1.get(i).get(Helper.Key_category_name));
        }
        viewPager.setAdapter(adapter);
    }
    @Override
    protected void onResume() {
        if (isfirst == 0) {
            isfirst++;
        }
        txtitemqty.setText(dbshiv.getTotalItemCount()+" Item");
        super.onResume();
    }
    /**
     * Returns a new JSONObject with no keys on every call.
     */
    public JSONObject createJsonObejct() {

        JSONObject object = new JSONObject();

        return object;

    }

    /**
     * First puts the overlay into its loading state. It then posts the request, and the listeners
     * below decide the outcome later on the main thread.
     */
    public void getCategory(String categoryId) {
        rlloading.setVisibility(View.VISIBLE);
        rlpr.setVisibility(View.VISIBLE);

        txtmsg.setVisibility(View.VISIBLE);
        btntryagain.setVisibility(View.GONE);
        txtmsg.setText("Loading Please wait..");

        // Queue tag made of a constant prefix and the current timestamp, so it differs from one
        // second to the next.
        String tag_json_obj = "%^(%#@RD"+getTimestamp();
        // The section id comes from the stored "or_selectedsection" preference, and the current
        // timestamp is added to the query string.
        String url=Url.GetUrl(ServiceList.RootIp + ServiceList.get_subcategory_items+"section_id="+profsession.GetSharedPreferences("or_selectedsection")+"&timestampcurrent="+getTimestamp());

        StringRequest jsonObjReq = new StringRequest(Request.Method.POST,
                url, new Response.Listener<String>() {


            @Override
            public void onResponse(final String response) {
                // The overlay is hidden before parsing. getOutletDetailsData's onPreExecute shows
                // it again straight away.
                rlloading.setVisibility(View.GONE);
                rlpr.setVisibility(View.GONE);
                txtmsg.setVisibility(View.GONE);
                btntryagain.setVisibility(View.GONE);
                txtmsg.setText("Loading please wait..");
                try {
                    // A reply that is not a JSON object throws here and ends in the catch below,
                    // which leaves a try-again state.
                    joboutlet= new JSONObject(response);
                    JSONObject jobresponse = joboutlet;
                    // A new task is made for each reply, because an AsyncTask instance can be
                    // executed only once.
                    new getOutletDetailsData().execute();
                } catch (Exception e) {
                    rlloading.setVisibility(View.GONE);
                    rlpr.setVisibility(View.GONE);
                    txtmsg.setVisibility(View.VISIBLE);
                    btntryagain.setVisibility(View.VISIBLE);
                    txtmsg.setText("Something went wrong..");
                    e.printStackTrace();
                }
            }


        }, new Response.ErrorListener() {
            // A network or server error ends in the same state as a parse failure: progress
            // hidden, message and try-again visible.
            @Override
            public void onErrorResponse(VolleyError error) {
                // Shows a short toast as well as putting the overlay into its error state.
                Toast.makeText(ScrollViewShivcheckorg2.this,"Something Wrong!", Toast.LENGTH_SHORT).show();

                System.out.println("Errrrrr"+error);
                rlloading.setVisibility(View.GONE);
                rlpr.setVisibility(View.GONE);
                txtmsg.setVisibility(View.VISIBLE);
                btntryagain.setVisibility(View.VISIBLE);
                txtmsg.setText("Something went wrong..");
            }
        }) {
            // Sends the timestamp as a form field of the POST body. It comes from a separate
            // getTimestamp call, so it can differ by a second from the one in the URL.
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("timestamp",getTimestamp());
                return params;
            }
        };

// Adding request to request queue
        jsonObjReq.setRetryPolicy(new DefaultRetryPolicy(120000, 1, 1.0f));
        // The policy set just above allows 120000 ms and one retry. With multiplier 1.0, Volley's
        // DefaultRetryPolicy doubles the timeout to 240000 ms for the retry. The method returns at
        // once.
        AppController.getInstance().addToRequestQueue(jsonObjReq, tag_json_obj);
    }



    /**
     * Local time at second resolution in the pattern yyyy-MM-dd'T'HH:mm:ss, with no time zone. A
     * new formatter is made on each call.
     */
    public String getTimestamp(){
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
        Date date = new Date();
        return dateFormat.format(date);
    }

    /**
     * Appends each item's 12 copied fields to the static arr_all_product and returns that same
     * list, so arr_all_product must already exist. If an item lacks any of those keys, getString
     * throws and the catch ends the loop: items before it stay in the list and later ones are not
     * added.
     */
    public static ArrayList<HashMap<String, String>> InsertAllItems(JSONArray jarrayproduct,String cat_id) {
            try {
                for (int j = 0; j < jarrayproduct.length(); j++) {
                    JSONObject job = jarrayproduct.getJSONObject(j);
                    HashMap<String, String> map = new HashMap<String, String>();

                    map.put("item_id", job.getString("item_id"));
                    map.put("item_name", job.getString("item_name"));
                    map.put("item_image", job.getString("item_image"));
                    map.put("section_id", job.getString("section_id"));
                    map.put("category_id", job.getString("category_id"));
                    map.put("remark", job.getString("remark"));
                    map.put("item_status", job.getString("item_status"));
                    map.put("home_offer", job.getString("home_offer"));
                    map.put("mrp", job.getString("mrp"));
                    map.put("sellingprice", job.getString("sellingprice"));
                    map.put("qtyunit", job.getString("qtyunit"));
                    map.put("best_offer", job.getString("best_offer"));

                    arr_all_product.add(map);
                }

            } catch (Exception e) {

            }
        return arr_all_product;
    }
    /**
     * Builds a fresh list for one page, adding "features", "quantitylist" and "discountpercent" to
     * the fields InsertAllItems copies. It returns an empty list for an empty array.
     */
    public static ArrayList<HashMap<String, String>> InsertItemList(JSONArray jarrayproduct,String cat_id) {
        // A new list on each call, so pages do not share item maps.
        ArrayList<HashMap<String,String>> arr_temp_product=new ArrayList<>();

        try {
            for (int j = 0; j < jarrayproduct.length(); j++) {
                JSONObject job = jarrayproduct.getJSONObject(j);
                HashMap<String, String> map = new HashMap<String, String>();

                map.put("item_id", job.getString("item_id"));
                map.put("item_name", job.getString("item_name"));
                map.put("item_image", job.getString("item_image"));
                map.put("section_id", job.getString("section_id"));
                map.put("category_id", job.getString("category_id"));
                map.put("remark", job.getString("remark"));
                map.put("item_status", job.getString("item_status"));
                map.put("home_offer", job.getString("home_offer"));
                map.put("mrp", job.getString("mrp"));
                map.put("sellingprice", job.getString("sellingprice"));
                map.put("qtyunit", job.getString("qtyunit"));
                map.put("best_offer", job.getString("best_offer"));
                // A missing "features" key becomes an empty string rather than an absent entry.
                if(job.has("features")) {
                    map.put("features", job.getString("features"));
                }else {
                    map.put("features","");
                }
                // The pack sizes, as JSON text, for the details screen's pack-size dialog.
                if(job.has("quantitylist")) {
                    map.put("quantitylist", job.getString("quantitylist"));
                }else {
                    // The default "[]" keeps this value readable as a JSON array even when the
                    // server sent no pack sizes.
                    map.put("quantitylist","[]");
                }
                map.put("sellingprice", job.getString("sellingprice"));

                try {
                    // Both prices must be present and not the text "null", otherwise the discount
                    // is "0". A non-numeric price throws in parseDouble and is caught just below,
                    // also giving "0". Because this inner try catches it, a bad price never drops
                    // the item, unlike a missing key, which ends the whole loop.
                    if (!job.getString("sellingprice").equals("") && !job.getString("sellingprice").equals("null") && !job.getString("mrp").equals("") && !job.getString("mrp").equals("null")) {
                        double mrp = Double.parseDouble(job.getString("mrp"));
                        double sp = Double.parseDouble(job.getString("sellingprice"));

                        // Integer percent off MRP, truncated toward zero: mrp 300, sellingprice
                        // 199 gives 101*100/300 = 33.67, stored as "33". A selling price above MRP
                        // gives a negative value (mrp 100, sp 110 gives "-10"). An mrp of 0 gives
                        // "0" rather than an infinite result that the int cast would make huge.
                        String temp_discount = (int) (mrp == 0 ? 0 : ((mrp - sp) * 100) / mrp) + "";
                        map.put("discountpercent", temp_discount + "");
                    } else {
                        map.put("discountpercent", "0");
                    }
                } catch (Exception e) {
                    map.put("discountpercent", "0");
                }
                arr_temp_product.add(map);
            }

        } catch (Exception e) {

        }
        return arr_temp_product;
    }

    /**
     * Not static, so it can read joboutlet and call findViewById. The JSON walk runs off the main
     * thread, and the pager is built in onPostExecute.
     */
    class getOutletDetailsData extends AsyncTask<String, String, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Runs on the main thread before doInBackground and shows the overlay again that
            // onResponse hid.
            rlloading.setVisibility(View.VISIBLE);
            rlpr.setVisibility(View.VISIBLE);
            txtmsg.setVisibility(View.VISIBLE);
            btntryagain.setVisibility(View.GONE);
            txtmsg.setText("Loading please wait..");
        }

        @Override
        protected String doInBackground(String... strings) {

            try {
                // Expects the categories under response.categorylist. Each entry carries
                // category_id, secction_id, category_title and itemlist.
                JSONObject jobresponse=joboutlet.getJSONObject("response");

                // Both lists are recreated on each run, so a retry replaces earlier results rather
                // than adding to them.
                arr_menulist = new ArrayList<>();
                JSONArray jarraycategory=jobresponse.getJSONArray("categorylist");
                arr_all_product = new ArrayList<>();
                for(int i=0;i<jarraycategory.length();i++){
                    JSONObject jobsubcategory=jarraycategory.getJSONObject(i);


                    HashMap<String,String> mapc=new HashMap<>();
                    mapc.put(Helper.Key_category_id,jobsubcategory.getString("category_id"));
                    mapc.put(Helper.Key_section_id,jobsubcategory.getString("secction_id"));
                    mapc.put(Helper.Key_category_name,jobsubcategory.getString("category_title"));
                    // getString on an array gives its JSON text. Each page parses this text again
                    // with InsertItemList when its view is created.
                    mapc.put(Helper.Key_itemlist,jobsubcategory.getString("itemlist"));
                    arr_menulist.add(mapc);
                    // The returned list is not kept here, because InsertAllItems appends to
                    // arr_all_product directly.
                    InsertAllItems(jobsubcategory.getJSONArray("itemlist"),jobsubcategory.getString("secction_id"));
                }


            } catch (Exception e) {
                e.printStackTrace();
            }

            return "success";
        }

        @Override
        protected void onPostExecute(final String s) {
            // onPostExecute already runs on the main thread, so runOnUiThread runs this Runnable
            // at once.
            ScrollViewShivcheckorg2.this.runOnUiThread(new Runnable() {
                @Override

                public void run() {
                    // Must be assigned before setupViewPager, because both the adapter titles and
                    // each page's items are read from categorylist1.
                    categorylist1=arr_menulist;
                    if(categorylist1.size()>0){
                        selectedfirst=0;

                        viewPager = (ViewPager) findViewById(R.id.htab_viewpager);
                        tabLayout = (TabLayout) findViewById(R.id.htab_tabs);
                        setupViewPager(viewPager);
                        // Fills the tabs from the adapter's page titles and links tab taps and
                        // swipes.
                        tabLayout.setupWithViewPager(viewPager);

                        // Opens on the section's first category.
                        viewPager.setCurrentItem(selectedfirst);


                        // The overlay is hidden on success. The message text changes while it is
                        // not shown.
                        rlloading.setVisibility(View.GONE);
                        rlpr.setVisibility(View.GONE);
                        txtmsg.setVisibility(View.GONE);
                        btntryagain.setVisibility(View.GONE);
                        txtmsg.setText("Something  went wrong please try again..");
                    }else {
                        rlloading.setVisibility(View.VISIBLE);
                        rlpr.setVisibility(View.GONE);
                        txtmsg.setVisibility(View.VISIBLE);
                        btntryagain.setVisibility(View.VISIBLE);
                        txtmsg.setText("No Menu Data found..");
                    }

                }
            });
        }
    }






    /**
     * One pager page. pos is the category's index in categorylist1.
     */
    public static class DummyFragment extends Fragment  {

        int pos;
        public DummyFragment(){
        }

        /**
         * Stores pos in the arguments as well as the field, so a page rebuilt later through the
         * empty constructor still knows its category.
         */
        @SuppressLint("ValidFragment")
        public DummyFragment(int pos) {
            this.pos=pos;
            Bundle args = new Bundle();
            args.putInt("pos", pos);
            setArguments(args);
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            // A page rebuilt by the framework (rotation, restore) comes back through the empty
            // constructor; its arguments still carry the position.
            if (getArguments() != null) pos = getArguments().getInt("pos");
            View v = inflater.inflate(R.layout.dummy_fragment, container, false);
            // Stores this page's list in the shared static field.
            recyclerView = (RecyclerView) v.findViewById(R.id.dummyfrag_scrollableview);

            /*************   Layout manager for recycler view  *****************/
            LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity().getBaseContext());
            recyclerView.setLayoutManager(layoutManager);
            recyclerView.setHasFixedSize(true);

            /*************  Creating array list for data items  ******************/
            try {
                // The category name is passed as cat_id. Any failure, such as categorylist1 being
                // null, pos out of range or bad JSON, leaves the page with an empty list instead
                // of throwing.
                productlist=InsertItemList(new JSONArray(categorylist1.get(pos).get("itemlist")),categorylist1.get(pos).get(Helper.Key_category_name));
            }catch (Exception e){
                productlist=new ArrayList<>();
            }
            /*************  Creating recycler view adaptor object  ******************/
            GridLayoutManager gridLayoutManager=new GridLayoutManager(getActivity(),2);   //two column item inside recycler view
            RecyclerviewProductList mRecyclerAdapter= new RecyclerviewProductList(getActivity(),productlist);

            recyclerView.setLayoutManager(gridLayoutManager);
            recyclerView.setAdapter(mRecyclerAdapter);
            return v;
        }

    }




    /**
     * Keeps fragments and titles in two parallel lists. addFrag appends to both, so index i of
     * each always refers to the same page.
     */
    private static class ViewPagerAdapter extends FragmentPagerAdapter {
        private final List<Fragment> mFragmentList = new ArrayList<>();
        private final List<String> mFragmentTitleList = new ArrayList<>();

        public ViewPagerAdapter(FragmentManager fragmentManager) {
            super(fragmentManager);
        }

        @Override
        public Fragment getItem(int position) {
            // Returns the instance built by setupViewPager. FragmentPagerAdapter asks for it only
            // when the FragmentManager does not already hold a fragment for that position.
            return mFragmentList.get(position);
        }

        @Override
        public int getCount() {
            return mFragmentList.size();
        }

        public void addFrag(Fragment fragment, String title) {
            mFragmentList.add(fragment);
            mFragmentTitleList.add(title);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Read from the same index of the parallel title list, so it matches the page that
            // getItem returns.
            return mFragmentTitleList.get(position);
        }
    }


}
