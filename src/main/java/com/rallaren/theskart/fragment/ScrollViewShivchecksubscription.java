/*
 * Shows subscription products in swipeable tabs, one per section, with links to search and the
 * subscription cart. onCreate wires the views and, when a network is reported, calls getCategory,
 * which POSTs through Volley and keeps the reply in joboutlet. getOutletDetailsData parses that
 * off the main thread into arr_menulist and arr_all_product. Its onPostExecute publishes the
 * sections as categorylist1 and builds the pager, whose DummyFragment pages each turn their
 * section's item JSON into a two-column grid through InsertItemList. Views, lists and the fragment
 * manager are static so the static fragment and helpers can reach them.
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
import com.rallaren.theskart.activity.ActivitySearchItemSubscription;
import com.rallaren.theskart.activity.Fragmentcartsubscription;
import com.rallaren.theskart.adapter.RecyclerviewProductListsub;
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
 * Loading state is shown through rlloading, rlpr, txtmsg and btntryagain; each step of the request
 * flow sets all four so the screen never mixes a spinner with the try-again button.
 */
public class ScrollViewShivchecksubscription extends AppCompatActivity {
    public static Activity act=null;

    /**
     * Set in onCreate and read by the static setupViewPager, so the pager can only be built after
     * onCreate has run.
     */
    public static FragmentManager fm;
    SearchView searchView;

    public static Button btntryagain;
    public static TextView txtmsg;
    public static  RelativeLayout rlloading,rlpr;
    public static RecyclerView   recyclerView;
    JSONObject   joboutlet;
    public static ProfileSessionManager profsession;
    /**
     * categorylist1 holds one map per section, and setupViewPager and every DummyFragment index
     * into it by tab position. productlist is overwritten by whichever page was created last.
     */
    public static ArrayList<HashMap<String,String>>   categorylist1,productlist;
    public static  ViewPager viewPager;
    public static TabLayout tabLayout;
    private final static String TAG = ScrollViewShivchecksubscription.class.getSimpleName();

    public   static Animation animShow, animHide;
    public static RelativeLayout rlbottom;
    public static TextView txtitemqty;
    
    public static FloatingActionButton btncart;
    public static String selectedtype="all";
    public static int mNumshiv = 0,selectedfirst=0;
    public static DatabaseHandlershivgrocery dbshiv;
    /**
     * arr_menulist is rebuilt on each parse, so a retry replaces the sections instead of appending
     * to them.
     */
    public static ArrayList<HashMap<String,String>> arr_menulist,arr_itemlist_temp= new ArrayList<>();
    ProgressBar progressBar1;
    int isfirst=0;
    /**
     * Flat list of every item across all sections, reset before each parse and filled by
     * InsertAllItems.
     */
    public static ArrayList<HashMap<String,String>> arr_all_product;
    String branch_id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.app_container_viewnewsub);
        dbshiv=new DatabaseHandlershivgrocery(ScrollViewShivchecksubscription.this);

        fm=getSupportFragmentManager();
        profsession=new ProfileSessionManager(ScrollViewShivchecksubscription.this);
        initAnimation();
        arr_menulist=new ArrayList<>();
        rlloading=(RelativeLayout)findViewById(R.id.rlloading);
        rlpr=(RelativeLayout)findViewById(R.id.rlpr);
        btntryagain=(Button)findViewById(R.id.btntryagain);
        txtmsg=(TextView)findViewById(R.id.txtmsg);
        progressBar1= (ProgressBar)findViewById(R.id.progressBar1);
        btntryagain.setVisibility(View.GONE);
        rlloading.setVisibility(View.VISIBLE);
        rlpr.setVisibility(View.VISIBLE);
        txtmsg.setText("Loading data..");
        rlbottom=(RelativeLayout)findViewById(R.id.rlbottom);
        txtitemqty=(TextView)findViewById(R.id.txtitemqty);
        btncart=(FloatingActionButton)findViewById(R.id.btncart);
        ImageView ic_search=(ImageView)findViewById(R.id.ic_search);
        ic_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(ScrollViewShivchecksubscription.this,ActivitySearchItemSubscription.class);

                startActivity(i);
            }
        });

        // The count comes from the local database when the screen is created and on each resume.
        txtitemqty.setText(dbshiv.getTotalItemCount_sub()+" Item");
        // The bottom bar and cart button start visible with their animations; the button runs the
        // show animation and the bar runs the hide animation.
        rlbottom.setVisibility(View.VISIBLE);
        btncart.setVisibility(View.VISIBLE);
        btncart.startAnimation(animShow);
        rlbottom.setVisibility(View.VISIBLE);
        rlbottom.startAnimation(animHide);
        // Stored statically so code outside this activity can reach the running instance.
        act=ScrollViewShivchecksubscription.this;
        viewPager = (ViewPager) findViewById(R.id.htab_viewpager);
        tabLayout = (TabLayout) findViewById(R.id.htab_tabs);
        ImageView ic_back=(ImageView)findViewById(R.id.ic_back);
        ic_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Selecting a tab moves the pager to the same index; tabs and pages share positions
        // because both come from categorylist1 in order.
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                viewPager.setCurrentItem(tab.getPosition());
                Log.d(TAG, "onTabSelected: pos: " + tab.getPosition());


                final int position = tab.getPosition();
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

        // Only requests data when the session manager reports a network; otherwise the try-again
        // button is left showing with a connection message and no spinner.
        if(profsession.isNetworkAvailable()) {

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


        // Repeats the startup check, so a user who regains a connection can reload without
        // reopening the screen.
        btntryagain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(profsession.isNetworkAvailable()) {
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

        // The cart button, bottom bar, item count and both checkout views all open the same
        // subscription cart screen.
        btncart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i=new Intent(ScrollViewShivchecksubscription.this,Fragmentcartsubscription.class);

                startActivity(i);
            }
        });
        rlbottom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i=new Intent(ScrollViewShivchecksubscription.this,Fragmentcartsubscription.class);

                startActivity(i);
            }
        });

        txtitemqty.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i=new Intent(ScrollViewShivchecksubscription.this,Fragmentcartsubscription.class);

                startActivity(i);
            }
        });
        TextView txtcheckout=(TextView)findViewById(R.id.txtcheckout);
        txtcheckout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i=new Intent(ScrollViewShivchecksubscription.this,Fragmentcartsubscription.class);

                startActivity(i);
            }
        });
        ImageView imgcheckout=(ImageView)findViewById(R.id.imgcheckout);
        imgcheckout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i=new Intent(ScrollViewShivchecksubscription.this,Fragmentcartsubscription.class);

                startActivity(i);
            }
        });
    }

    private void initAnimation(){
        animShow = AnimationUtils.loadAnimation( ScrollViewShivchecksubscription.this, R.anim.view_show);
        animHide = AnimationUtils.loadAnimation( ScrollViewShivchecksubscription.this, R.anim.view_hide);
    }
    /**
     * Adds one page per entry in categorylist1, titled with its section title and given its index,
     * so categorylist1 must be filled before this is called. With three sections the pager gets
     * pages 0, 1 and 2.
     */
    public static void setupViewPager(ViewPager viewPager) {
        ViewPagerAdapter adapter = new ViewPagerAdapter(fm);

        for(int i=0;i<categorylist1.size();i++){
            adapter.addFrag(new DummyFragment(i), categorylist1.get(i).get(Helper.Key_section_title));
        }

        viewPager.setAdapter(adapter);
    }
    @SuppressLint("ValidFragment")
    public static class DummyFragment extends Fragment {
        int pos;
        /**
         * Kept for the framework to rebuild the fragment. A fragment made this way takes pos from
         * the arguments the other constructor set, so it shows its own section.
         */
        public DummyFragment(){

        }
        @SuppressLint("ValidFragment")
        public DummyFragment(int pos){
            this.pos=pos;
            Bundle args=new Bundle();
            args.putInt("pos",pos);
            setArguments(args);

        }
        @Override
        public View onCreateView(LayoutInflater inflater,
                                 ViewGroup container,
                                 Bundle savedInstanceState) {
            if(getArguments()!=null) pos=getArguments().getInt("pos");
            View view = inflater.inflate(R.layout.dummy_fragment, container, false);
            // The page's list is also published through the static recyclerView, so it refers to
            // the most recently created page.
            recyclerView = (RecyclerView)view.findViewById(R.id.dummyfrag_scrollableview);

            LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity().getBaseContext());
            recyclerView.setLayoutManager(layoutManager);

            recyclerView.setHasFixedSize(true);

            // Rebuilds this section's products from the item list stored as JSON text in its map.
            // A missing key or bad JSON leaves an empty list, so the tab shows no products instead
            // of crashing.
            try {
                productlist=InsertItemList(new JSONArray(categorylist1.get(pos).get("itemlist")),categorylist1.get(pos).get(Helper.Key_section_title));
            }catch (Exception ex){
                productlist=new ArrayList<>();

            }

            GridLayoutManager mLayoutManager;
            mLayoutManager = new GridLayoutManager(getActivity(), 2);
            RecyclerviewProductListsub recycleradapter = new RecyclerviewProductListsub(getActivity(), productlist);
            // This grid replaces the linear manager set above, so pages show two products per row.
            recyclerView.setLayoutManager(mLayoutManager);

            recyclerView.setAdapter(recycleradapter);

            return view;
        }

    }

    /**
     * Pages and titles are two parallel lists indexed by position. addFrag must be called for
     * every page before setAdapter so getCount already matches the tab count.
     */
    private static class ViewPagerAdapter extends FragmentPagerAdapter {
        private final List<Fragment> mFragmentList = new ArrayList<>();
        private final List<String> mFragmentTitleList = new ArrayList<>();

        public ViewPagerAdapter(FragmentManager manager) {
            super(manager);
        }

        @Override
        public Fragment getItem(int position) {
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
            return mFragmentTitleList.get(position);
        }
    }
    @Override
    protected void onResume() {
        if(isfirst==0){
            isfirst++;
        }
        // Refreshes the item count on every return to this screen, for example after items change
        // in the cart or search screens.
        txtitemqty.setText(dbshiv.getTotalItemCount_sub()+" Item");



        super.onResume();
    }
    public JSONObject createJsonObejct(){
        JSONObject jsonObject = new JSONObject();

        return jsonObject;
    }
    /**
     * The branch argument is not read; the request is built only from the service list and the
     * current timestamp.
     */
    public void getCategory(String branch_id1) {
        rlloading.setVisibility(View.VISIBLE);
        rlpr.setVisibility(View.VISIBLE);
        txtmsg.setVisibility(View.VISIBLE);
        btntryagain.setVisibility(View.GONE);
        txtmsg.setText("Loading Please wait..");

        String tag_string_req = "%^(%#@RD" + getTimestamp();

        // The timestamp is sent both in the query string and, through getParams, in the POST body.
        String llurl=Url.GetUrl(ServiceList.RootIp+ServiceList.get_section_with_subs_items+"&timestampcurrent="+getTimestamp());

        StringRequest strReq = new StringRequest(Request.Method.POST, llurl, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                // Hides the loading area before parsing, then onPreExecute of the parse task shows
                // it again until the pager is ready.
                rlloading.setVisibility(View.GONE);
                rlpr.setVisibility(View.GONE);
                txtmsg.setVisibility(View.GONE);
                btntryagain.setVisibility(View.GONE);
                txtmsg.setText("Loading please wait..");

                try {

                    // joboutlet must be assigned before the task starts, because doInBackground
                    // reads this field instead of taking the reply as an argument.
                    joboutlet = new JSONObject(response);
                    new getOutletDetailsData().execute();

                } catch (Exception e) {
                    // A response that is not JSON hides the progress area and shows the message
                    // with the try-again button.
                    rlloading.setVisibility(View.GONE);
                    rlpr.setVisibility(View.GONE);
                    txtmsg.setVisibility(View.VISIBLE);
                    btntryagain.setVisibility(View.VISIBLE);
                    txtmsg.setText("Something went wrong..");

                    e.printStackTrace();

                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // Network failures and timeouts end up here after Volley's retries, showing a
                // toast and the try-again button.
                Toast.makeText(ScrollViewShivchecksubscription.this, "Something Wrong!", Toast.LENGTH_SHORT).show();
                System.out.println("Errrrrr" + error);
                rlloading.setVisibility(View.GONE);
                rlpr.setVisibility(View.GONE);
                txtmsg.setVisibility(View.VISIBLE);
                btntryagain.setVisibility(View.VISIBLE);
                txtmsg.setText("Something went wrong..");
            }
        }) {

            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("timestamp", getTimestamp());


                return params;
            }

        };

        // Allows each attempt up to 120000 ms, two minutes, with Volley's default retry count and
        // backoff multiplier.
        strReq.setRetryPolicy(new DefaultRetryPolicy(120000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        // Adding request to request queue
        AppController.getInstance().addToRequestQueue(strReq, tag_string_req);
    }
    /**
     * Formats the current time as date and time joined by T, to the second, for example
     * 2020-01-31T14:05:09. No time zone is set on the format, so the device's default zone is
     * used.
     */
    public String getTimestamp() {
        String timeStamp = "";

        SimpleDateFormat dateFormatGmt = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
        Date currentTimeZone = new Date();

        timeStamp = dateFormatGmt.format(currentTimeZone);

        return timeStamp;
    }


    /**
     * Parses the stored reply off the main thread and builds the tabs once done.
     */
    class getOutletDetailsData extends AsyncTask<String, String, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            rlloading.setVisibility(View.VISIBLE);
            rlpr.setVisibility(View.VISIBLE);
            txtmsg.setVisibility(View.VISIBLE);
            btntryagain.setVisibility(View.GONE);
            txtmsg.setText("Loading please wait..");
        }

        protected String doInBackground(String... args) {


            // The result is success in every path; onPostExecute decides what to show from the
            // number of sections parsed, not from this value.
            String Status = "success";
            try {
                // Expects a "response" object holding a "categorylist" array. A missing field
                // throws, stops the loop and keeps the sections parsed so far.
                JSONObject jobjresponse = joboutlet.getJSONObject("response");

                    arr_menulist=new ArrayList<>();
                    JSONArray jarbanner = jobjresponse.getJSONArray("categorylist");
                    arr_all_product=new ArrayList<>();
                    for (int k = 0; k < jarbanner.length(); k++) {
                        JSONObject job = jarbanner.getJSONObject(k);


                        HashMap<String, String> stringHashMap = new HashMap<>();
                        stringHashMap.put(Helper.Key_section_id, job.getString("section_id"));
                        stringHashMap.put(Helper.Key_section_title, job.getString("section_title"));
                        stringHashMap.put(Helper.Key_sectionimage, job.getString("sectionimage"));
                        stringHashMap.put(Helper.Key_sectionicon, job.getString("sectionicon"));
                        stringHashMap.put(Helper.Key_noofplace, job.getString("noofplace"));
                        stringHashMap.put(Helper.Key_sectionstatus, job.getString("sectionstatus"));
                        // The item array is stored as JSON text so each tab page can parse it
                        // later with InsertItemList.
                        stringHashMap.put(Helper.Key_itemlist, job.getString("itemlist"));
                        arr_menulist.add(stringHashMap);
                        JSONArray jarindownitem=job.getJSONArray("itemlist");
                        InsertAllItems(jarindownitem,job.getString("section_id"));

                    }

            } catch (Exception e) {

                try {
                    e.printStackTrace();
                } catch (Exception et) {
                }
            }

            return Status;
        }

        protected void onPostExecute(String status) {

            // Builds the pager and tabs here, after parsing, so the adapter is only created once
            // categorylist1 holds the sections.
            ScrollViewShivchecksubscription.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // categorylist1 and arr_menulist become the same list object here.
                    categorylist1 = arr_menulist;
                    if (categorylist1.size() > 0) {

                        selectedfirst = 0;

                        viewPager = (ViewPager) findViewById(R.id.htab_viewpager);
                        tabLayout = (TabLayout) findViewById(R.id.htab_tabs);
                        setupViewPager(viewPager);
                        // Links the tab strip to the pager, so tab titles come from the adapter's
                        // page titles.
                        tabLayout.setupWithViewPager(viewPager);

                        rlloading.setVisibility(View.GONE);
                        rlpr.setVisibility(View.GONE);
                        txtmsg.setVisibility(View.GONE);
                        btntryagain.setVisibility(View.GONE);
                        txtmsg.setText("Something  went wrong please try again..");
                    } else {
                        // An empty or unparsable reply leaves no sections, so the loading area
                        // stays up with a no-data message and the try-again button.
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
     * Appends every item of one section to the shared arr_all_product, which must already exist.
     * doInBackground creates it before the first call. The section id argument is not read; each
     * item's own section_id is stored.
     */
    public static ArrayList<HashMap<String, String>> InsertAllItems(JSONArray jarindownitem , String section_id){
        try {

            for (int j = 0; j < jarindownitem.length(); j++) {

                JSONObject job = jarindownitem.getJSONObject(j);

                HashMap<String, String> stringHashMap2=new HashMap<>();
                stringHashMap2.put("item_id",job.getString("item_id"));
                stringHashMap2.put("item_name",job.getString("item_name"));
                stringHashMap2.put("item_image",job.getString("item_image"));
                stringHashMap2.put("section_id",job.getString("section_id"));
                stringHashMap2.put("category_id",job.getString("category_id"));
                stringHashMap2.put("remark",job.getString("remark"));
                stringHashMap2.put("item_status",job.getString("item_status"));
                stringHashMap2.put("home_offer",job.getString("home_offer"));
                stringHashMap2.put("mrp",job.getString("mrp"));
                stringHashMap2.put("sellingprice",job.getString("sellingprice"));
                stringHashMap2.put("qtyunit",job.getString("qtyunit"));
                stringHashMap2.put("is_subscription",job.getString("is_subscription"));
                stringHashMap2.put("number_of_days",job.getString("number_of_days"));
                stringHashMap2.put("best_offer",job.getString("best_offer"));
                if(job.has("features")) {
                    stringHashMap2.put("features", job.getString("features"));
                } else{
                    stringHashMap2.put("features","");
                }
                stringHashMap2.put("sellingprice",job.getString("sellingprice"));

                // discount percent of selling price against mrp
                try {
                    // Missing prices, given as empty text or the text null, give a discount of 0
                    // instead of a parse error.
                    if(job.getString("sellingprice").equals("") || job.getString("sellingprice").equals("null") || job.getString("mrp").equals("") || job.getString("mrp").equals("null")) {
                        stringHashMap2.put("discountpercent","0");


                    } else {
                        double itemrealprice = Double.parseDouble(job.getString("mrp"));
                        // Discount is (mrp minus sellingprice) times 100 over mrp, cut to a whole
                        // number by the int cast. For example mrp 200 and sellingprice 150 give
                        // 25, mrp 300 and sellingprice 200 give 33.33 and so 33, and mrp 0 gives 0
                        // to avoid dividing by zero.
                        double calculateDivide = itemrealprice == 0 ? 0 : (itemrealprice - Double.parseDouble(job.getString("sellingprice")))*100/itemrealprice;
                        String discount= (int)calculateDivide+"";

                        stringHashMap2.put("discountpercent",""+discount);
                    }
                } catch (Exception e) {
                    // Any non-numeric price text also falls back to a discount of 0 for that item
                    // only.
                    stringHashMap2.put("discountpercent","0");

                }

                arr_all_product.add(stringHashMap2);

            }
            return arr_all_product;
        }catch (Exception e){
            // A missing field stops the loop, but items already appended stay in the shared list.
            return arr_all_product;
        }

    }
    /**
     * Builds a fresh product list for one tab page with the same fields and discount rule as
     * InsertAllItems. A missing field ends the loop and returns the items read so far. The section
     * title argument is not read.
     */
    public static ArrayList<HashMap<String, String>> InsertItemList(JSONArray jarindownitem , String section_title){
        ArrayList<HashMap<String, String>> arr_itemlist_tempsub = new ArrayList<>();

        try {

            for (int j = 0; j < jarindownitem.length(); j++) {

                JSONObject job = jarindownitem.getJSONObject(j);

                HashMap<String, String> stringHashMap2 = new HashMap<>();
                stringHashMap2.put("item_id", job.getString("item_id"));
                stringHashMap2.put("item_name", job.getString("item_name"));
                stringHashMap2.put("item_image", job.getString("item_image"));
                stringHashMap2.put("section_id", job.getString("section_id"));
                stringHashMap2.put("category_id", job.getString("category_id"));
                stringHashMap2.put("remark", job.getString("remark"));
                stringHashMap2.put("item_status", job.getString("item_status"));
                stringHashMap2.put("home_offer", job.getString("home_offer"));
                stringHashMap2.put("mrp", job.getString("mrp"));
                stringHashMap2.put("sellingprice", job.getString("sellingprice"));
                stringHashMap2.put("qtyunit", job.getString("qtyunit"));
                stringHashMap2.put("is_subscription", job.getString("is_subscription"));
                stringHashMap2.put("number_of_days", job.getString("number_of_days"));
                stringHashMap2.put("best_offer", job.getString("best_offer"));
                if (job.has("features")) {
                    stringHashMap2.put("features", job.getString("features"));
                } else {
                    stringHashMap2.put("features", "");
                }
                stringHashMap2.put("sellingprice", job.getString("sellingprice"));

                // discount percent of selling price against mrp
                try {
                    // Empty or null price text gives a discount of 0; otherwise the discount is
                    // computed as in InsertAllItems.
                    if (job.getString("sellingprice").equals("") || job.getString("sellingprice").equals("null") || job.getString("mrp").equals("") || job.getString("mrp").equals("null")) {
                        stringHashMap2.put("discountpercent", "0");


                    } else {
                        double itemrealprice = Double.parseDouble(job.getString("mrp"));
                        // Same rule as in InsertAllItems: mrp 120 and sellingprice 90 give 30
                        // times 100 over 120, which is 25.
                        double calculateDivide = itemrealprice == 0 ? 0 : (itemrealprice - Double.parseDouble(job.getString("sellingprice"))) * 100 / itemrealprice;
                        String discount = (int) calculateDivide + "";

                        stringHashMap2.put("discountpercent", "" + discount);
                    }
                } catch (Exception e) {
                    stringHashMap2.put("discountpercent", "0");

                }

                arr_itemlist_tempsub.add(stringHashMap2);

            }
            return arr_itemlist_tempsub;
        }catch (Exception e){
            return arr_itemlist_tempsub;
        }

    }

}
