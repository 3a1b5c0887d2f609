/*
 * Lets the user pick one or more filter sections loaded from the server, then stores the chosen
 * section ids as a comma-separated string under "selectedfiltersection" and opens FragmentFilter2.
 * makeJsonObjReq2 fetches the sections with a Volley GET and fills the shared
 * Helper.arrfiltersection with one map per section, each starting with select status "0"; the same
 * list object goes to RecyclerViewFilterSection. When Next is pressed, getSelectedvalues reads the
 * select status of each entry in that shared list, so a pick counts only if it is written into
 * those maps.
 */
package com.rallaren.theskart.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.JsonObjectRequest;
import com.rallaren.electrician_customer.R;
import com.rallaren.theskart.activity.CustomProgressDialog;
import com.rallaren.theskart.adapter.RecyclerViewFilterSection;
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

public class FragmentFilter extends Fragment {

	ProfileSessionManager profsession;
	RecyclerView rviewcategory;
	private GridLayoutManager lLayout;
	Button btnnext;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflate the layout for this fragment
		View view= inflater.inflate(R.layout.fragment_fragment_filter, container, false);
		profsession=new ProfileSessionManager(getActivity());
		rviewcategory = (RecyclerView) view.findViewById(R.id.rviewcategory);
		// Reset each time the view is created, so picks from an earlier visit are gone; if Next is
		// pressed before the response arrives, the list is empty and the alert shows.
		Helper.arrfiltersection = new ArrayList<>();
		int numOfColumns = 1; // number of columns
		// A one-column grid, applied to the list only when the sections load successfully.
		lLayout = new GridLayoutManager(getActivity(), numOfColumns);
		btnnext=(Button)view.findViewById(R.id.btnnext);

		btnnext.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// An empty string means that no entry has select status "1".
				String selectedsectionidstring=getSelectedvalues(Helper.arrfiltersection);
				if(selectedsectionidstring.equals(""))
					{
						Helper.customalert("Please select atleast one category", getActivity());
					}
				else
					{
						profsession.SetSharedPreferences("selectedfiltersection",selectedsectionidstring);
						changeFragment2(new FragmentFilter2());
					}
			}
		});

		makeJsonObjReq2();
		return view;
	}


	public String getTimestamp() {
		SimpleDateFormat formatter = new SimpleDateFormat(
				"yyyy-MM-dd'T'HH:mm:ss");
		String currDate = formatter.format(new Date());
		return currDate;
	}



	private void makeJsonObjReq2() {
		final CustomProgressDialog pd = new CustomProgressDialog(getActivity());
		pd.show();
		// The user can close the dialog with Back while the request is still pending.
		pd.setCancelable(true);
		// The current time is appended, so the URL differs each second, and its cache entry is
		// removed below before the request is queued.
		final String urlweb = Url.GetUrl(ServiceList.RootIp
									+ ServiceList.filter_gsection
									+ "currenttime=" + getTimestamp());
		// Creating volley request obj
		JsonObjectRequest jsonObjReq = new JsonObjectRequest(
									Request.Method.GET, urlweb, null,
									new Response.Listener<JSONObject>() {

		@Override
		public void onResponse(JSONObject response) {
			try {
		Log.d("ressult", response.toString());
		Log.d("url", urlweb);

				// The dialog is closed first, so a parse failure below leaves no dialog showing.
				if (pd != null) {
	pd.dismiss();
				}
				JSONObject jobj = response.getJSONObject("response");
				String status = jobj.getString("status");
				String message = jobj.getString("message");
				if (status.equals("1")) {
	// Retrieve filter sections
	JSONArray mylocation = jobj.getJSONArray("filtersectionlist");
	// A new list replaces the old one before the loop. If an entry lacks a field, getString
	// throws: the partly filled list stays in Helper, the adapter is never set, and the error is
	// only printed.
	Helper.arrfiltersection = new ArrayList<>();

	for (int i = 0; i < mylocation.length(); i++) {

		JSONObject objloc = mylocation.getJSONObject(i);
		String sectionid = objloc.getString("section_id");
		String sectiontitle = objloc.getString("section_title");
		String sectionimage = objloc.getString("sectionimage");
		String sectionicon = objloc.getString("sectionicon");
		String sectionistatus = objloc.getString("sectionstatus");
		String sectioncdate=objloc.getString("sectioncdate");
		String noofplace = objloc.getString("noofplace");

		HashMap<String, String> item = new HashMap<>();

		item.put(Helper.Key_section_id,sectionid);
		item.put(Helper.Key_section_title,sectiontitle);
		item.put(Helper.Key_sectionimage,sectionimage);
		item.put(Helper.Key_sectionicon,sectionicon);
		item.put(Helper.Key_sectionstatus,sectionistatus);
		// Every section starts unpicked; getSelectedvalues later collects only the entries whose
		// status is "1".
		item.put(Helper.Key_select_status,"0");

		item.put(Helper.Key_noofplace,noofplace);
		item.put(Helper.Key_sectioncdate,sectioncdate);
		Helper.arrfiltersection.add(item);
	}

	// The adapter receives the same list object that Helper holds, not a copy.
	RecyclerViewFilterSection myadapter = new RecyclerViewFilterSection(getActivity(), Helper.arrfiltersection);
	rviewcategory.setLayoutManager(lLayout);
	rviewcategory.setAdapter(myadapter);
				} else {
	Helper.customalert(message, getActivity());
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
									},
									new Response.ErrorListener() {
		@Override
		public void onErrorResponse(VolleyError error) {
			// Network failures and HTTP error responses both end here, closing the dialog and
			// asking the user to retry.
			VolleyLog.d("Userchoice", "Error: " + error.getMessage());
			if (pd != null) {
	pd.dismiss();
			}
			Helper.customalert("Unable to load categories. Please try again.", getActivity());
		}
									}) {

		// Replaces Volley's default header map with a single Content-Type header.
		@Override
		public Map<String, String> getHeaders() throws AuthFailureError {
			Map<String, String> params = new HashMap<String, String>();
			params.put("Content-Type", "application/json");
			return params;
		}

									};
		// Drop any cached response for this url
		AppController.getInstance().getRequestQueue().getCache()
									.remove(urlweb);
		// Adding request to request queue
		AppController.getInstance().addToRequestQueue(jsonObjReq,
								"jobj_req");
	}


	/**
	 * Joins, in list order, the section ids of the entries whose select status is "1", using
	 * commas and no spaces: statuses 1, 0, 1 with ids 4, 7, 9 give "4,9". Returns an empty string
	 * when the list is empty or nothing is selected. Every entry must carry a select status, or
	 * equals throws a NullPointerException.
	 */
	public String getSelectedvalues(ArrayList<HashMap<String,String>> arrselecteditem)
	{
		String gettingvalues="";

		for (int i=0;i<arrselecteditem.size();i++)
			{
		HashMap<String,String> itemselected= arrselecteditem.get(i);
		if(itemselected.get(Helper.Key_select_status).equals("1"))
			if(gettingvalues.equals(""))
	gettingvalues= itemselected.get(Helper.Key_section_id);
	else
	gettingvalues= gettingvalues+","+itemselected.get(Helper.Key_section_id);
			}
		return gettingvalues;
	}

	/**
	 * Replaces the container content without a back stack entry, so Back does not return to this
	 * filter screen.
	 */
	private void changeFragment2(Fragment fragment) {
		FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
		transaction.setCustomAnimations(R.anim.enter,R.anim.exit,R.anim.pop_enter,R.anim.pop_exit);
		transaction.replace(R.id.container_body, fragment);
		transaction.commit();
	}
}
