/*
 * Shows the items whose discount falls inside a percentage band read from the shared preferences
 * "discountfrom" and "discountto", which the band list screen stores before opening this fragment.
 * onCreateView checks the network and then starts getBasicDetails, which sends one Volley GET to
 * the discount endpoint with the band and a current timestamp as query values. On status "1"
 * InsertItems flattens the JSON items into string maps, which are stored in the shared static
 * Helper.Arritemlist and shown in a vertical list; any other outcome closes the progress dialog
 * and shows an alert. getItemSearch filters that same shared list by item name, so it finds items
 * only after a load has succeeded.
 */
package com.rallaren.theskart.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.JsonObjectRequest;
import com.rallaren.electrician_customer.R;
import com.rallaren.theskart.activity.CustomProgressDialog;
import com.rallaren.theskart.adapter.RecyclerviewItemsDiscountO2;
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

public class FragmentDiscount extends Fragment {
View view;
ProfileSessionManager profileSession;
DatabaseHandlershivgrocery dbexp;
RecyclerView rviewcategory;
ProgressBar progressBar1;

public FragmentDiscount() {
	// Required empty public constructor
	}

@Override
public View onCreateView(LayoutInflater inflater, ViewGroup container,
							Bundle savedInstanceState) {
	view = inflater.inflate(R.layout.fragmentcategories, null);
	profileSession = new ProfileSessionManager(getActivity());
	dbexp = new DatabaseHandlershivgrocery(getActivity());
	progressBar1 = (ProgressBar) view.findViewById(R.id.progressBar1);
	rviewcategory = (RecyclerView) view.findViewById(R.id.rviewcategory);

	int numOfColumns = 2; // number of columns
	GridLayoutManager gLayout = new GridLayoutManager(getActivity(), numOfColumns);
	// Marks this screen in the shared Helper state; it is set whether or not the load below runs.
	Helper.currentpage = "discount";
	// Without a connection no request is made and the list stays empty.
	if (profileSession.isNetworkAvailable()) {
		getBasicDetails();
	} else {
		Helper.customalert("Please check your internet connection.", getActivity());
	}
	return view;
}

/**
 * Formats the current device time as year-month-day, a literal T, then 24-hour hours, minutes and
 * seconds; a new formatter is made on each call, and the value is appended to the request URL.
 */
public String getTimestamp() {
	SimpleDateFormat formatter = new SimpleDateFormat(
							"yyyy-MM-dd'T'HH:mm:ss");
	String currDate = formatter.format(new Date());
	return currDate;
}

/**
 * Shows a progress dialog, builds the URL from the stored band bounds and queues the request;
 * every listener path below dismisses the dialog before or alongside its alert.
 */
private void getBasicDetails()
{
	final CustomProgressDialog pd = new CustomProgressDialog(getActivity());
	pd.show();
	// The band bounds are concatenated as stored, with no encoding or range check.
	final String urlweb = Url.GetUrl(ServiceList.RootIp
							+ ServiceList.getitemsbasedondiscount+
							"frompercent="+profileSession.GetSharedPreferences("discountfrom")+"&topercent="+ profileSession.GetSharedPreferences("discountto")+
							"&timestampcurrent=" + getTimestamp());
	// Creating volley request obj
	JsonObjectRequest jsonObjReq = new JsonObjectRequest(
							Request.Method.GET, urlweb, null,
							new Response.Listener<JSONObject>() {


	@Override
	public void onResponse(JSONObject response) {
		Log.d("Userchoice", response.toString());
		Log.d("url", urlweb);
		try
	{
		// The message field is read before status is checked, so a response that lacks it throws
		// and ends in the generic alert below.
		if (response != null) {
		JSONObject job = response.getJSONObject("response");
		String status = job.getString("status");
		String msg = job.getString("message");
		if (status.equals("1")) {
			JSONArray itemlist = job.getJSONArray("itemlisthomeoffer");
			// retrieve list of items
			Helper.Arritemlist = InsertItems(itemlist);
			RecyclerviewItemsDiscountO2 myadapter = new RecyclerviewItemsDiscountO2(getActivity(),
									Helper.Arritemlist);
			// Items are drawn as a single vertical column.
			rviewcategory.setLayoutManager(new LinearLayoutManager(getActivity(),LinearLayoutManager.VERTICAL,false));
			rviewcategory.setAdapter(myadapter);
			pd.dismiss();
		} else {
			Helper.customalert(msg, getActivity());
			pd.dismiss();
		}
	} else {
		pd.dismiss();
		Helper.customalert("Something went wrong..", getActivity());
	}
	} catch (Exception e) {
		// Any JSON error lands here, including a missing "response", "status" or
		// "itemlisthomeoffer" field.
		pd.dismiss();
		Helper.customalert("Something went wrong..", getActivity());
	}
	}
							},
							new Response.ErrorListener() {
	@Override
	public void onErrorResponse(VolleyError error) {
		// Network failures and HTTP error responses both end here.
		VolleyLog.d("Userchoice", "Error: " + error.getMessage());
		pd.dismiss();
		Helper.customalert("Something went wrong..", getActivity());
	}
							}) {

	// Replaces Volley's default header map for this request with a single Content-Type header.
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
	AppController.getInstance().addToRequestQueue(jsonObjReq,"jobj_req");


}

/**
 * Copies each JSON item into a map of strings with fixed keys. Fields read with getString must
 * exist, while "features" and "quantitylist" fall back to an empty string and the empty JSON array
 * text "[]". A missing required field throws, which ends the loop.
 */
public ArrayList<HashMap<String, String>> InsertItems(JSONArray data_array) {

	ArrayList<HashMap<String, String>> arrliitemlist = new ArrayList<>();
	try {
		for (int i = 0; i < data_array.length(); i++) {
			JSONObject arritem_object = data_array.getJSONObject(i);

			HashMap<String, String> item = new HashMap<String, String>();
			item.put("item_id", arritem_object.getString("item_id"));
			item.put("item_name", arritem_object.getString("item_name").replaceAll("'", "'"));
			item.put("item_image", arritem_object.getString("item_image").replaceAll("'", "'"));
			item.put("section_id", arritem_object.getString("section_id"));
			item.put("category_id", arritem_object.getString("category_id"));
			item.put("remark", arritem_object.getString("remark"));
			item.put("mrp", arritem_object.getString("mrp"));
			if (arritem_object.has("features")) {
				item.put("features", arritem_object.getString("features"));
			} else {
				item.put("features", "");
			}
			item.put("sellingprice", arritem_object.getString("sellingprice"));
			// discount percent of the selling price against the mrp, truncated
	try {
		// Both prices must be present and not the text "null" before parsing; a non-numeric price
		// throws NumberFormatException, and the catch below then stores "0".
		if (!arritem_object.getString("sellingprice").equals("") && !arritem_object.getString("sellingprice").equals("null")
							&& !arritem_object.getString("mrp").equals("") && !arritem_object.getString("mrp").equals("null")) {
	double doumrp = Double.parseDouble(arritem_object.getString("mrp"));
	double dousellingprice = Double.parseDouble(arritem_object
							.getString("sellingprice"));
	// The int cast cuts the percentage to a whole number: MRP 200 and selling price 150 give 50 ×
	// 100 / 200 = 25, while MRP 300 and 200 give 33.33, stored as "33".
	String roundnumber = "" + (int) ((doumrp - dousellingprice) * 100.0 / doumrp);
				item.put("discountpercent", "" + roundnumber);
		} else {
			item.put("discountpercent", "0");
		}
	}
	catch (Exception e)
	{
		item.put("discountpercent", "0");
	}

	item.put("qtyunit", arritem_object.getString("qtyunit"));
	item.put("item_status", arritem_object.getString("item_status"));
	item.put("home_offer", arritem_object.getString("home_offer"));
			if (arritem_object.has("quantitylist")) {
	item.put("quantitylist", arritem_object.getString("quantitylist"));
			} else {
	item.put("quantitylist", new JSONArray().toString());
			}
			arrliitemlist.add(item);
		}
		} catch (Exception e) {
			// stop at the first malformed item and keep what was read
		}

	return  arrliitemlist;
}


/**
 * Returns copies of the shared items whose lowercased name contains search exactly as given, so
 * search text with capitals never matches; an empty search matches every item. The copies keep
 * every key InsertItems sets, and a null shared list or name ends the scan through the catch
 * below.
 */
public ArrayList<HashMap<String, String>> getItemSearch(String search) {

	ArrayList<HashMap<String, String>> arrliitemlist = new ArrayList<>();
	try {
		for (int i = 0; i < Helper.Arritemlist.size(); i++) {


			HashMap<String, String> item = Helper.Arritemlist.get(i);

			if (item.get("item_name").toLowerCase().contains(search))
	{
		HashMap<String, String> item2 = new HashMap<String, String>();
		item2.put("item_id", item.get("item_id"));
		item2.put("item_name", item.get("item_name").replaceAll("'", "'"));
		item2.put("item_image", item.get("item_image").replaceAll("'", "'"));
		item2.put("section_id", item.get("section_id"));
		item2.put("category_id", item.get("category_id"));
		item2.put("remark", item.get("remark"));
		item2.put("mrp", item.get("mrp"));
		item2.put("features", item.get("features"));
		item2.put("sellingprice", item.get("sellingprice"));
		item2.put("discountpercent", item.get("discountpercent"));
		item2.put("qtyunit", item.get("qtyunit"));
		item2.put("item_status", item.get("item_status"));
		item2.put("home_offer", item.get("home_offer"));
		item2.put("quantitylist", item.get("quantitylist"));
		arrliitemlist.add(item2);

	}
		}
	} catch (Exception e) {
		// return the matches found so far
	}
	return arrliitemlist;
}


}
