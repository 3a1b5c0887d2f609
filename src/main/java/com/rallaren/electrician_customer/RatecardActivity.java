/*
 * Shows a rate card as an expandable list, where each server heading is a group and its priced
 * cards are the children. onCreate sets up the toolbar and list, then starts gettingRateCard. That
 * task checks connectivity in onPreExecute, fetches JSON with a GET in doInBackground, and in
 * onPostExecute rebuilds listDataHeader and listDataChild, attaches a new adapter and toggles the
 * empty-state layout. The two collections work as a pair: the list fixes group order, and the map
 * holds each group's children under the same heading string.
 */
package com.rallaren.electrician_customer;

import android.app.ProgressDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.rallaren.adapter.DailyfarecollectionsExpandableListAdapter;
import com.rallaren.utils.ConstantVariable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONObject;

public class RatecardActivity extends AppCompatActivity {
    DailyfarecollectionsExpandableListAdapter listAdapter;
    /**
     * Group order handed to the adapter; every entry is also the key for its cards in
     * listDataChild.
     */
    List<String> listDataHeader;
    /**
     * Maps a heading to its cards, each card being a map with keys id, card_name, service_price
     * and card_desc; onPostExecute replaces the whole map on each load instead of mutating it.
     */
    HashMap<String, ArrayList<HashMap<String, String>>> listDataChild;
    ExpandableListView expListView;
    LinearLayout layEmpty;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rate_card);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // Shows the toolbar's back arrow; the navigation listener below makes tapping it close
        // this screen.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        TextView txtAppTitle = (TextView) findViewById(R.id.appTitle);
        txtAppTitle.setText("Rate Card");

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        expListView = (ExpandableListView) findViewById(R.id.expandableListView);
        layEmpty = (LinearLayout) findViewById(R.id.layEmpty);

        // Started only after expListView and layEmpty are found, because onPostExecute writes to
        // both.
        new gettingRateCard().execute();

        // Listview Group click listener
        expListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {

            @Override
            public boolean onGroupClick(ExpandableListView parent, View v,
                                        int groupPosition, long id) {
                // Returning false leaves the click unconsumed, so the list still expands or
                // collapses the group itself.
                return false;
            }
        });

        // Listview Group expanded listener
        expListView.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {

            @Override
            public void onGroupExpand(int groupPosition) {
            }
        });

        // Listview Group collapsed listener
        expListView.setOnGroupCollapseListener(new ExpandableListView.OnGroupCollapseListener() {

            @Override
            public void onGroupCollapse(int groupPosition) {
            }
        });

        // Listview on child click listener
        expListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {

            @Override
            public boolean onChildClick(ExpandableListView parent, View v,
                                        int groupPosition, int childPosition, long id) {
                // False means the child tap is not consumed and the list applies its default
                // handling.
                return false;
            }
        });
    }

    /*
     * Preparing the list data
     */
    private void prepareListData() {
        listDataHeader = new ArrayList<>();
        listDataChild = new HashMap<>();

        String[] titles = {"DKS Bhawan", "Sector 15", "CBD", "Ekatm Path- Down", "North Block", "Mahanadi Bhawan", "Indravati Bhawan", "South Block", "Sector 27", "Sector 29", "HNLU"};
        for (int i = 0; i < titles.length; i++) {
            String title = "AC Repair #" + (i + 1);

            // Adding child data
            ArrayList<HashMap<String, String>> child = new ArrayList<>();
            for (int j = 0; j < 8; j++) {
                HashMap<String, String> model = new HashMap<String, String>();
                model.put("card_name", "Card Name #" + (j + i));
                model.put("card_desc", "Description #" + (j + i));
                model.put("service_price", String.valueOf(j + i));

                child.add(model);
            }

            listDataHeader.add(title);
            listDataChild.put(title, child);
        }
    }

    /**
     * Fetches the rate card off the UI thread; the body string passes from doInBackground to
     * onPostExecute, and it is null when the request threw.
     */
    class gettingRateCard extends AsyncTask<String, String, String> {
        /**
         * Created up front so onPostExecute always has a dialog to dismiss; replaced by the
         * visible dialog only when a network is available.
         */
        ProgressDialog progressDialog = new ProgressDialog(RatecardActivity.this, R.style.mAlertDialog);

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if (!isConnection()) {
                Toast.makeText(getApplicationContext(), getString(R.string.dialog_no_inter_message), Toast.LENGTH_SHORT).show();
                return;
            } else {
                progressDialog = ProgressDialog.show(RatecardActivity.this, "", "Please Wait...", true);
            }
        }

        @Override
        protected String doInBackground(String... params) {
            String response = null;

            // A new client per request, with its connection manager shut down in finally so
            // connections are released on both success and failure.
            HttpClient httpClient = new DefaultHttpClient();
            try {
                HttpGet httpGet = null;

                httpGet = new HttpGet(ConstantVariable.GetRateCard_url);

                HttpResponse httpResponse = httpClient.execute(httpGet);
                HttpEntity httpEntity = httpResponse.getEntity();
                response = EntityUtils.toString(httpEntity);
            } catch (Exception e) {
                // Any request failure leaves response null, which onPostExecute turns into an
                // empty list.
                e.printStackTrace();
            } finally {
                httpClient.getConnectionManager().shutdown();
            }

            return response;
        }

        @Override
        protected void onPostExecute(String s) {
            // Fresh collections on each load, so results from an earlier load never mix with the
            // new ones.
            listDataHeader = new ArrayList<>();
            listDataChild = new HashMap<>();

            try {
                // A null or non-JSON response throws here and is caught by the outer catch,
                // leaving both collections empty so the empty-state layout is shown.
                JSONObject jsonObject = new JSONObject(s);

                try {
                    // parseBoolean is true only for "true" in any letter case; a value such as "1"
                    // or "yes" gives false and takes the message branch.
                    boolean res = Boolean.parseBoolean(jsonObject.getString("status"));
                    if (res) {
                        JSONArray jsonArray = jsonObject.getJSONArray("data");
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject object = jsonArray.getJSONObject(i);

                            // If two groups share a title, the header list gets it twice but put
                            // keeps only the later card list, so both groups show the second
                            // group's cards.
                            String heading = object.getString("title");

                            ArrayList<HashMap<String, String>> arrayList = new ArrayList<>();
                            JSONArray childArray = object.getJSONArray("card");
                            for (int j = 0; j < childArray.length(); j++) {
                                JSONObject jsonObject1 = childArray.getJSONObject(j);
                                HashMap<String, String> hashMap = new HashMap<>();
                                hashMap.put("id", jsonObject1.getString("id"));
                                // Server fields are renamed to the keys stored for the adapter:
                                // title becomes card_name, price becomes service_price and notes
                                // becomes card_desc; price stays a string.
                                hashMap.put("card_name", jsonObject1.getString("title"));
                                hashMap.put("service_price", jsonObject1.getString("price"));
                                hashMap.put("card_desc", jsonObject1.getString("notes"));

                                arrayList.add(hashMap);
                            }

                            listDataHeader.add(heading);
                            listDataChild.put(heading, arrayList);
                        }
                    } else {
                        String msg = jsonObject.getString("message");
                        Toast.makeText(RatecardActivity.this, msg, Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // A missing key part-way through clears both collections, so a half-built list
                    // with headers lacking children is never shown.
                    listDataHeader.clear();
                    listDataChild.clear();
                }
            } catch (Exception e) {
                e.getStackTrace();
            }

            // The adapter is rebuilt on every path, including failure, so the list always reflects
            // this load.
            listAdapter = new DailyfarecollectionsExpandableListAdapter(RatecardActivity.this, listDataHeader, listDataChild);

            // setting list adapter
            expListView.setAdapter(listAdapter);

            // The empty layout shows only when there are no groups, for example a zero-length data
            // array, a false status or any parse failure.
            if(listDataHeader.size() > 0){
                layEmpty.setVisibility(View.GONE);
            }else{
                layEmpty.setVisibility(View.VISIBLE);
            }

            // Reached on every path, since both catch blocks fall through to here.
            progressDialog.dismiss();
        }
    }

    /**
     * True only when an active network exists and is connected or connecting; getActiveNetworkInfo
     * gives null when there is no default network.
     */
    protected boolean isConnection() {
        ConnectivityManager connManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = connManager.getActiveNetworkInfo();
        if (netInfo != null && netInfo.isConnectedOrConnecting())
            return true;

        return false;
    }
}
