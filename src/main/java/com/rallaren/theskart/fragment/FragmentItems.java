/*
 * Lists every item from the server and filters it by name as the user types. onCreateView resets
 * Helper.currentpage, requests the full item list when the network is available, and attaches a
 * TextWatcher to the search field. getBasicDetails turns the response array into maps through
 * InsertItems and stores them in the shared Helper.Arritemlist, which backs the list adapter. Each
 * text change either builds Helper.Arritemlisttemp from name matches via getItemSearch or, for
 * empty text, shows Arritemlist again, creating a new adapter each time.
 */
package com.rallaren.theskart.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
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
import com.rallaren.theskart.adapter.RecyclerviewItemsO1;
import com.rallaren.theskart.customview.MyEditText;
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

public class FragmentItems extends Fragment
{
	DatabaseHandlershivgrocery dbexp;
	View view;
	RecyclerView rviewcategory;
	GridLayoutManager lLayoutcat;
	ArrayList<HashMap<String, String>> Arrlist;
	ArrayList<HashMap<String, String>> ArrlistProduct;
	ProfileSessionManager profileSession;
	ProgressBar progressBar1;
	MyEditText etsearch;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) 
	{
		view= inflater.inflate(R.layout.fragmentitems, null);
		profileSession= new ProfileSessionManager(getActivity());
		dbexp = new DatabaseHandlershivgrocery(getActivity());
		
		progressBar1=(ProgressBar)view.findViewById(R.id.progressBar1);
		rviewcategory=(RecyclerView)view.findViewById(R.id.rviewcategory);
		etsearch=(MyEditText)view.findViewById(R.id.etsearch);
		lLayoutcat = new GridLayoutManager(getActivity(), 2);
		Helper.currentpage="1";
		// When offline only the alert is shown; the search watcher below is still attached.
		if(profileSession.isNetworkAvailable())
		{
			getBasicDetails();
		
		}
		else
		{
			Helper.customalert("Please check your internet connection.", getActivity());
		}
		
		etsearch.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) 
			{
				String temstr="";
				System.out.println("temstr "+temstr);
		        // A null Editable is treated as empty text, which restores the full list.
		        if(s!=null)
		        {
		            temstr=s.toString();
		            System.out.println("temstr2 "+temstr);
		        }
		        if(temstr!=null&&temstr.length()!=0)
		        {
		        	// Searching runs over the in-memory Arritemlist only; no request is sent per
		        	// keystroke.
		        	Helper.Arritemlisttemp =getItemSearch(temstr);
		        	RecyclerviewItemsO1 lazyviewcat = new RecyclerviewItemsO1(getActivity(),Helper.Arritemlisttemp);
					rviewcategory.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
					rviewcategory.setAdapter(lazyviewcat);
		        }
		        else
		        {
		        	RecyclerviewItemsO1 lazyviewcat = new RecyclerviewItemsO1(getActivity(),Helper.Arritemlist);
					rviewcategory.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
					rviewcategory.setAdapter(lazyviewcat);
		        }
		       
		        System.out.println("temstr3 "+temstr);
		}
		});
		return view;
	}

	/**
	 * Second-resolution local time; used as a query parameter so request URLs from different
	 * seconds differ.
	 */
	public String getTimestamp()
	{
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss"); 
		Date date = new Date();
		return dateFormat.format(date);
	}

	private void getBasicDetails()
	{
		final CustomProgressDialog pd = new CustomProgressDialog(getActivity());
		pd.show();
		final String urlweb = Url.GetUrl(ServiceList.RootIp+ ServiceList.get_itemsall +"timestampcurrent="+getTimestamp());
		JsonObjectRequest jsonObjReq2 = new JsonObjectRequest(Request.Method.GET,
				urlweb, null,
				new Response.Listener<JSONObject>() {
					
					@Override
					public void onResponse(JSONObject object) 
					{
						
						Log.d("Userchoice", object.toString());
						Log.d("url", urlweb);
						
						try 
						{
							// Every branch below, plus the catch and the error listener, dismisses
							// the dialog, so it closes whatever the outcome.
							if(object !=null)
							{
							JSONObject jObjresult = object.getJSONObject("response");
							String success = jObjresult.getString("status");
							String message = jObjresult.getString("message");
							
							if(success.equals("1"))
							{
								
								// Items come from the itemlisthomeoffer array; a missing array
								// throws and is reported as the generic error.
								JSONArray options = jObjresult.getJSONArray("itemlisthomeoffer");
								
								Helper.Arritemlist =InsertItems(options);
								RecyclerviewItemsO1 lazyviewcat = new RecyclerviewItemsO1(getActivity(),Helper.Arritemlist);
								rviewcategory.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
								rviewcategory.setAdapter(lazyviewcat);
								
								pd.dismiss();
							}
							else
							{
								Helper.customalert(message,getActivity());
								pd.dismiss();
							}
							}
							else
							{
								pd.dismiss();
								Helper.customalert("Something went wrong..",getActivity());
							}

						} 
						catch (Exception e) 
						{
							pd.dismiss();
							Helper.customalert("Something went wrong..",getActivity());
						}	
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						VolleyLog.d("Userchoice", "Error: " + error.getMessage());
						pd.dismiss();
						Helper.customalert("Something went wrong..",getActivity());
					}
				}) {

			/**
			 * Passing some request headers
			 * */
			@Override
			public Map<String, String> getHeaders() throws AuthFailureError {
				HashMap<String, String> headers = new HashMap<String, String>();
				headers.put("Content-Type", "application/json"); 
				return headers;
			}

		}; 
		// Adding request to request queue
		AppController.getInstance().getRequestQueue().getCache().remove(urlweb);
		AppController.getInstance().addToRequestQueue(jsonObjReq2, "jobj_req");
	}

	/**
	 * Converts each JSON item into a map of strings under the same key names. features and
	 * quantitylist are optional; every other key is required. A missing required key or a
	 * non-object element ends the loop, and the items parsed before it are returned.
	 */
	public ArrayList<HashMap<String, String>> InsertItems(JSONArray arrjarr)
	{
		ArrayList<HashMap<String, String>> InsertItems=new ArrayList<HashMap<String, String>>();
		try
		{	
			for(int j=0;j<arrjarr.length();j++) 
			{
				JSONObject jobj=arrjarr.getJSONObject(j);
				
				String item_id=jobj.getString("item_id");
				String item_name=jobj.getString("item_name").replaceAll("\'","\'");
				String item_image=jobj.getString("item_image").replaceAll("\'","\'");
				String section_id=jobj.getString("section_id");
				String category_id=jobj.getString("category_id");
				String remark=jobj.getString("remark");
				String mrp=jobj.getString("mrp");
				String features="";
				if(jobj.has("features"))
				{
					features=jobj.getString("features");
				}
				
				
				String sellingprice=jobj.getString("sellingprice");
		
				
				String discountpercent=jobj.getString("sellingprice");
				
				try
				{
					// Discount is 0 when either price is empty or the literal "null"; otherwise it
					// is (mrp - sellingprice) * 100 / mrp truncated toward zero, e.g. mrp 250 and
					// sellingprice 199 give 20.4, stored as "20"; a selling price above mrp gives
					// a negative value.
					if(jobj.getString("sellingprice").equals("") || jobj.getString("sellingprice").equals("null") || jobj.getString("mrp").equals("") || jobj.getString("mrp").equals("null"))
					{
						discountpercent="0";
					}
					else
					{
					double mrpv=Double.parseDouble(jobj.getString("mrp"));
					double selingpricev=Double.parseDouble(jobj.getString("sellingprice"));
					
					// An mrp of zero yields 0 instead of dividing by zero, which for doubles would
					// give infinity or NaN.
					double disp=mrpv==0?0:((mrpv-selingpricev)*100)/mrpv;
					discountpercent=""+(int)disp;
					}
				}
				catch (Exception e)
				{
					discountpercent="0";
				}
				
				
				String qtyunit=jobj.getString("qtyunit");
				String item_status=jobj.getString("item_status");
				String home_offer=jobj.getString("home_offer");
				
				String quantitylist="";
				if(jobj.has("quantitylist"))
				{
					quantitylist=jobj.getString("quantitylist");
				}
				else
				{
					// An empty JSON array as text, "[]", so this key always holds array text.
					quantitylist=new JSONArray().toString();
				}
				
				
				HashMap<String, String> hobj=new HashMap<String, String>();
				hobj.put("item_id", item_id);
				hobj.put("item_name", item_name);
				hobj.put("item_image", item_image);
				hobj.put("section_id", section_id);
				hobj.put("category_id", category_id);
				hobj.put("remark", remark);
				hobj.put("mrp", mrp);
				hobj.put("features", features);
				hobj.put("sellingprice", sellingprice);
				hobj.put("discountpercent", discountpercent);
				hobj.put("qtyunit", qtyunit);
				hobj.put("item_status", item_status);
				hobj.put("home_offer", home_offer);
				hobj.put("quantitylist", quantitylist);
				
				InsertItems.add(hobj);
			}
		}	
		catch (Exception e) 
		{
			return InsertItems;
		}
		return InsertItems;
	}
	
	/**
	 * Case-insensitive substring match on item_name over Helper.Arritemlist, copying each match
	 * into a new map with the same fourteen keys; e.g. "RICE" matches "Basmati rice". An empty or
	 * unloaded list yields an empty result, and an exception returns the matches found so far.
	 */
	public ArrayList<HashMap<String, String>> getItemSearch(String searchkey)
	{
		ArrayList<HashMap<String, String>> InsertItems=new ArrayList<HashMap<String, String>>();
		try {
			for (int j = 0; j < Helper.Arritemlist.size(); j++) 
			{
				HashMap<String, String> hobjj = Helper.Arritemlist.get(j);
				String category_name = hobjj.get("item_name");
				
				if(category_name.toLowerCase().contains(searchkey.toLowerCase()))
				{
					HashMap<String, String> h = new HashMap<String, String>();
					h.put("item_id", hobjj.get("item_id"));
					h.put("item_name", hobjj.get("item_name").replaceAll("\'","\'"));
					h.put("item_image", hobjj.get("item_image").replaceAll("\'","\'"));
					h.put("section_id", hobjj.get("section_id"));
					h.put("category_id", hobjj.get("category_id"));
					h.put("remark", hobjj.get("remark"));
					h.put("mrp", hobjj.get("mrp"));
					h.put("features", hobjj.get("features"));
					h.put("sellingprice", hobjj.get("sellingprice"));
					h.put("discountpercent", hobjj.get("discountpercent"));
					h.put("qtyunit", hobjj.get("qtyunit"));
					h.put("item_status", hobjj.get("item_status"));
					h.put("home_offer", hobjj.get("home_offer"));
					h.put("quantitylist", hobjj.get("quantitylist"));
					
					InsertItems.add(h);
				
				}
		
			}
		}
		catch (Exception e) 
		{
			return InsertItems;
		}
		return InsertItems;
	
	}
}
