/*
 * Lets the user enter search text and choose a section, then records both in static Helper fields
 * and opens FragmentItemssearchedsubscription with an Intent before closing. When created, it
 * checks connectivity and, if online, fetches the section list by GET through the shared Volley
 * queue, with a timestamp in the URL. InsertSection converts the returned array into string maps
 * led by an all-categories row. The result goes into Helper.arrcategorylistsearch and backs the
 * category spinner, whose selection sets selectedsection for the search button to pass on.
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
import com.rallaren.theskart.fragment.FragmentItemssearchedsubscription;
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

public class ActivitySearchItemSubscription extends Activity {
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
	 * Holds the section_id of the chosen spinner row. The initial "0" equals the id of the
	 * all-categories row, so it means every section until the user picks another.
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

		// Each creation puts the shared Helper.currentpage back to "1".
		Helper.currentpage = "1";

		// If offline, only an alert is shown: the section list is never requested and the spinner
		// has no rows.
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
				// The back button resets frommenu, searchtext and from before closing, so none of
				// the values set by a search remain.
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
				Intent i=new Intent(ActivitySearchItemSubscription.this, ActivityItemDetails.class);
				startActivity(i);
				finish();
			}
		});
		
		// Writes the trimmed text and selected section into Helper and marks the source as search.
		// It then starts FragmentItemssearchedsubscription as an activity and closes this one, so
		// going back does not return here.
		btnsearch.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				Helper.searchtext = etsearch.getText().toString().trim();
				Helper.searchsection = selectedsection;
				Helper.from = "search";
				Helper.frommenu = 1;
				Intent f;
				f = new Intent(ActivitySearchItemSubscription.this, FragmentItemssearchedsubscription.class);
				startActivity(f);
				finish();
			}
		});

	}

	/**
	 * Formats the current local time as year-month-day, a literal T, then hour-minute-second, with
	 * no time zone. It is called once per request to vary the URL.
	 */
	public String getTimestamp()
	{
		return new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss").format(new Date());
	}
	/**
	 * Row 0 of the result is always the fixed all-categories map, added before any parsing can
	 * fail. Each JSON object then adds a map with the same six keys, in array order.
	 */
	public ArrayList<HashMap<String, String>> InsertSection(JSONArray jarr)
	{
		ArrayList<HashMap<String, String>> retsection = new ArrayList<HashMap<String, String>>();

		// A parse error stops the loop and the partly built list is returned. With four objects
		// where the second lacks sectionimage, the result has the all-categories row and the first
		// section only.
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
				// replaceAll takes a regex here: "\\\\'" in Java source is the pattern
				// backslash-apostrophe, so each \' in the value becomes a plain apostrophe. The id
				// and title are stored unchanged.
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
		CustomProgressDialog pd = new CustomProgressDialog(ActivitySearchItemSubscription.this);
		pd.show();
		// Builds the GET address from ServiceList.RootIp and get_section, adds timestampcurrent as
		// a further parameter, then passes the whole string through Url.GetUrl.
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
						// A status of "1" is the only value that populates the spinner. Any other
						// value sends the server's message to an alert instead.
						if (status.equals("1")) {
							JSONArray sectionlist = responseobj.getJSONArray("sectionlist");
							Helper.arrcategorylistsearch= InsertSection(sectionlist);
							AdapterSpinnercategory ads=new AdapterSpinnercategory(ActivitySearchItemSubscription.this, Helper.arrcategorylistsearch, R.layout.rowscityspin);
							spcategory.setAdapter(ads);
							spcategory.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

								@Override
								public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
									// Reads section_id from Helper.arrcategorylistsearch at the
									// chosen position. The adapter was built on that same list, so
									// positions line up, and position 0 gives "0".
									selectedsection=Helper.arrcategorylistsearch.get(position).get("section_id");
								}

								@Override
								public void onNothingSelected(AdapterView<?> parent) {

								}
							});
							// The progress dialog is dismissed in every outcome: success, a status
							// other than 1, a null response, a thrown exception and the Volley
							// error listener.
							pd.dismiss();
						}
						else
						{
							Helper.customalert(message, ActivitySearchItemSubscription.this);
							pd.dismiss();
						}
					} else {
						pd.dismiss();
						Helper.customalert("Something went wrong..", ActivitySearchItemSubscription.this);
					}
				} catch (Exception e) {
					pd.dismiss();
					Helper.customalert("Something went wrong..", ActivitySearchItemSubscription.this);
				}
			}
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				VolleyLog.d("Userchoice", "Error: " + error.getMessage());
				pd.dismiss();
				Helper.customalert("Something went wrong..", ActivitySearchItemSubscription.this);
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
		// Because the cached entry for urlweb is removed just before queueing, Volley must fetch
		// this URL from the network rather than reuse a stored response.
		AppController.getInstance().addToRequestQueue(jr, "jobj_req");
	}

}
