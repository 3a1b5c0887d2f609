/*
 * Shows a search screen where the user types a query and picks a section from a spinner, then
 * passes both on through static Helper fields and closes. On creation it checks the network and,
 * if online, requests the section list with a timestamped GET through the app's Volley queue.
 * InsertSection turns the reply into maps led by an all-categories entry; the result is stored in
 * Helper.arrcategorylistsearch and bound to the spinner. Picking a row copies its section_id into
 * selectedsection, which the search button writes to Helper.searchsection with the trimmed text
 * before finishing.
 */
package com.rallaren.theskart.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.JsonObjectRequest;
import com.rallaren.electrician_customer.R;
import com.rallaren.theskart.adapter.AdapterSpinnercategory;
import com.rallaren.theskart.customview.MyButton;
import com.rallaren.theskart.customview.MyEditText;
import com.rallaren.theskart.customview.MyTextView;
import com.rallaren.theskart.fragment.CustomToast;
import com.rallaren.theskart.fragment.FragmentItemssearched;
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
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class ActivitySearchItem extends Activity {
	Activity act;
	DatabaseHandlershivgrocery dbgrocery;
	ListView lstsearch;
	ArrayList<HashMap<String, String>> ArrlistProduct, Arrlist;
	ImageView img_back;
	MyEditText etsearch;
	MyButton btnsearch;
	CustomToast ct;
	ProfileSessionManager profsession;
	DatabaseHandlershivgrocery dbshiv;
	ArrayList<String> AllreadyAddedFilter;
	ArrayList<HashMap<String, String>> searchListtemp;
	String strsearch = "";
	MyTextView txttitle;
	/**
	 * Section id passed on with the search. It starts as "0", the id InsertSection gives its
	 * all-categories row, so a search made before the list arrives, or while offline, keeps that
	 * value.
	 */
	String selectedsection = "0";
	Spinner spcategory;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		profsession = new ProfileSessionManager(this);
		setContentView(R.layout.activitysearchitem);
		dbshiv = new DatabaseHandlershivgrocery(this);
		dbgrocery = new DatabaseHandlershivgrocery(this);
		lstsearch = (ListView) findViewById(R.id.lstsearch);
		spcategory = (Spinner) findViewById(R.id.spcategory);
		img_back = (ImageView) findViewById(R.id.img_back);
		txttitle = (MyTextView) findViewById(R.id.txttitle);
		txttitle.setText("Search Items");
		etsearch = (MyEditText) findViewById(R.id.etsearch);
		btnsearch = (MyButton) findViewById(R.id.btnsearch);

		// Sets the shared page value back to "1" every time this screen is created.
		Helper.currentpage = "1";

		// Without a connection no request is sent and the spinner stays empty, leaving
		// selectedsection at "0".
		if (profsession.isNetworkAvailable()) {
			getBasicDetails();
		} else {
			Helper.customalert("Please check your internet connection", this);
		}

		btnsearch.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				strsearch = etsearch.getText().toString().trim();
			}
		});

		img_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Backing out clears the shared search values, so nothing from an earlier search
				// is handed on.
				Helper.frommenu = 0;
				Helper.searchtext = "";
				Helper.from = "";
				finish();
			}
		});

		lstsearch.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long arg3) {
				Helper.cmap = Arrlist.get(position);
				Intent i=new Intent(ActivitySearchItem.this,ActivityItemDetails.class);
				startActivity(i);
				finish();
			}
		});
		
		// The query leaves this screen only through these static Helper fields, which are set
		// before finish(). Helper.selectedfrag also gets a new FragmentItemssearched instance.
		btnsearch.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				Helper.searchtext = etsearch.getText().toString().trim();
				Helper.searchsection = selectedsection;
				Helper.from = "search";
				Helper.frommenu = 1;
				Helper.selectedfrag=new FragmentItemssearched();
				finish();
			}
		});

	}

	public String getTimestamp()
	{
		// Gives local time to the second, with no zone suffix and in the default locale. Each
		// request URL therefore differs from the previous one.
		return new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss").format(new Date());
	}
	/**
	 * Builds the spinner rows. Index 0 is always a fixed all-categories map with section_id "0",
	 * followed by one map per JSON object in array order. Every map holds the same six keys, so
	 * the adapter and the selection listener can read any row alike.
	 */
	public ArrayList<HashMap<String, String>> InsertSection(JSONArray jarr)
	{
		ArrayList<HashMap<String, String>> retsection = new ArrayList<HashMap<String, String>>();

		// Any failure, such as a missing key, ends the loop but keeps what was already built. If
		// the third object lacks noofplace, the list holds the all-categories row and the first
		// two sections; a null array yields only that first row.
		try
		{
			HashMap<String, String> mapallcat = new HashMap<String, String>();
			mapallcat.put("section_id", "0");
			mapallcat.put("section_title", "Search In All Category");
			mapallcat.put("sectionimage", "");
			mapallcat.put("section_description", "");
			mapallcat.put("sectionstatus", "");
			mapallcat.put("noofplace", "");
			retsection.add(mapallcat);
			for (int i = 0; i < jarr.length(); i++)
			{
				JSONObject jobj = jarr.getJSONObject(i);
				HashMap<String, String> cmap = new HashMap<String, String>();
				cmap.put("section_id", jobj.getString("section_id"));
				cmap.put("section_title", jobj.getString("section_title"));
				// The regex matches a backslash followed by an apostrophe, so a value like Men\'s
				// becomes Men's. section_id and section_title are stored without this change.
				cmap.put("sectionimage", jobj.getString("sectionimage").replaceAll("\\\\'", "'"));
				cmap.put("section_description", jobj.getString("section_description").replaceAll("\\\\'", "'"));
				cmap.put("sectionstatus", jobj.getString("sectionstatus").replaceAll("\\\\'", "'"));
				cmap.put("noofplace", jobj.getString("noofplace").replaceAll("\\\\'", "'"));
				retsection.add(cmap);
			}
		}
		catch(Exception ex)
		{

		}
		return retsection;
	}

	private void getBasicDetails() {
		CustomProgressDialog pd = new CustomProgressDialog(ActivitySearchItem.this);
		pd.show();
		String urlweb = Url.GetUrl(ServiceList.RootIp + ServiceList.get_section+"&timestampcurrent="+getTimestamp());
		JsonObjectRequest jr = new JsonObjectRequest(Request.Method.GET, urlweb,
				null, new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				Log.d("Userchoice", response.toString());
				Log.d("url", urlweb);
				try {
					if (response != null) {
						JSONObject responseobj = response.getJSONObject("response");
						String status = responseobj.getString("status");
						String message = responseobj.getString("message");
						// Only a status of "1" fills the spinner; any other status shows the
						// server's message. The dialog is dismissed on every path, including the
						// exception and error handlers.
						if (status.equals("1")) {
							JSONArray sectionlist = responseobj.getJSONArray("sectionlist");
							// The list is stored in Helper and also given to the adapter. A
							// spinner position therefore indexes the same list the selection
							// listener reads.
							Helper.arrcategorylistsearch= InsertSection(sectionlist);
							AdapterSpinnercategory ads=new AdapterSpinnercategory(ActivitySearchItem.this, Helper.arrcategorylistsearch, R.layout.rowscityspin);
							spcategory.setAdapter(ads);
							spcategory.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

								@Override
								public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
									selectedsection=Helper.arrcategorylistsearch.get(position).get("section_id");
								}

								@Override
								public void onNothingSelected(AdapterView<?> parent) {

								}
							});
							pd.dismiss();
						}
						else
						{
							Helper.customalert(message, ActivitySearchItem.this);
							pd.dismiss();
						}
					} else {
						pd.dismiss();
						Helper.customalert("Something went wrong..", ActivitySearchItem.this);
					}
				} catch (Exception e) {
					pd.dismiss();
					Helper.customalert("Something went wrong..", ActivitySearchItem.this);
				}
			}
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				VolleyLog.d("Userchoice", "Error: " + error.getMessage());
				pd.dismiss();
				Helper.customalert("Something went wrong..", ActivitySearchItem.this);
			}
		}) {

			@Override
			public Map<String, String> getHeaders() throws AuthFailureError {
				Map<String, String> headers = new HashMap<String, String>();
				headers.put("Content-Type", "application/json");
				return headers;
			}
		};

		// Adding request to request queue
		AppController.getInstance().getRequestQueue().getCache().remove(urlweb);
		// The cache entry keyed by urlweb was removed just above, so Volley cannot answer this
		// request from a stored copy.
		AppController.getInstance().addToRequestQueue(jr, "jobj_req");
	}

}
