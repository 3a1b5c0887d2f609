/*
 * Shows the sub-categories for the section id stored under the "selectedfiltersection" preference
 * and lets the user pick some before moving on. onCreateView resets the shared
 * Helper.arrfiltercategory list, wires the Next button and starts a GET request. The response
 * fills that list with one map per sub-category, each marked "0", and hands the list to
 * RecyclerViewFilterSubCat. On Next, getSelectedvalues joins the ids of maps marked "1", the
 * result overwrites the same preference key, and FragmentItemsFilter replaces this fragment.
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
import com.rallaren.theskart.adapter.RecyclerViewFilterSubCat;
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

public class FragmentFilter2 extends Fragment
{
	RecyclerView rviewcategory;
	private GridLayoutManager lLayout;
	ProfileSessionManager profsession;
	 Button btnnext;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState)
	{
		View view= inflater.inflate(R.layout.fragment_fragment_filter2, container, false);
		profsession= new ProfileSessionManager(getActivity());
		rviewcategory=(RecyclerView)view.findViewById(R.id.rviewcategory);
		// Cleared here so that pressing Next before the response arrives, or after a failed load,
		// finds no selected entries and shows the alert instead of reading an earlier list.
		Helper.arrfiltercategory=new ArrayList<HashMap<String, String>>();
		// One column, so the grid behaves as a vertical list; it is attached to the RecyclerView
		// only once data has arrived.
		lLayout = new GridLayoutManager(getActivity(), 1);
		
		btnnext=(Button)view.findViewById(R.id.btnnext);
		btnnext.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				String selectedvalues=getSelectedvalues(Helper.arrfiltercategory);
				
				// An empty string means no map has select status "1", which includes an empty
				// list.
				if(selectedvalues.equals(""))
				{
					Helper.customalert("Please select atleast one category", getActivity());
				}
				else
				{
					// Overwrites the value that makeJsonObjReq2 sent as secction_id with the
					// comma-separated category ids, so later readers of this key get the chosen
					// categories.
					profsession.SetSharedPreferences("selectedfiltersection", selectedvalues);
					FragmentFilter2.this.changeFragment2(new FragmentItemsFilter());
				}

			}
		});
		
		makeJsonObjReq2();
		return view;
	}
	
	/**
	 * Swaps the fragment in container_body with enter/exit animations; the transaction is not
	 * added to the back stack.
	 */
	private void changeFragment2(Fragment targetFragment)
	{
		FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
		ft.setCustomAnimations(R.anim.enter, R.anim.exit,
				R.anim.pop_enter, R.anim.pop_exit);
		ft.replace(R.id.container_body, targetFragment);
		ft.commit();
	}
	
	/**
	 * Local time to the second, without a zone, appended to request URLs so calls made in
	 * different seconds produce different URLs.
	 */
	public String getTimestamp()
	{
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss"); 
		Date date = new Date();
		return dateFormat.format(date);
	}
		
	
	//============Get Request=======
	private void makeJsonObjReq2() {

		final CustomProgressDialog pb = new CustomProgressDialog(getActivity());
		pb.show();
		pb.setCancelable(true);
		
		// The section id is read from the preferences at call time and sent under the query
		// parameter name secction_id.
		final String urlweb = Url.GetUrl(ServiceList.RootIp
				+ ServiceList.filter_gsubcat + "secction_id="+profsession.GetSharedPreferences("selectedfiltersection")+"&currenttime="+getTimestamp());

		final JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.GET, urlweb, null,
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject result) {
						try {
							Log.d("ressult", result.toString());
							Log.d("url", urlweb);
						if (pb != null) 
						{
							pb.dismiss();
						}
							// Expects an object under "response" holding status and message; a
							// missing key throws and is only printed below, so the dialog is
							// already gone but no adapter is set.
							JSONObject jobj=result.getJSONObject("response");
							
							String status=jobj.getString("status");
							String msg=jobj.getString("message");
							
							if (status.equals("1")) {
							
								JSONArray jar=jobj.getJSONArray("filtersubcatlist");
								// The adapter receives this same list object, so any select-status
								// change stored in these maps is what getSelectedvalues reads on
								// Next.
								Helper.arrfiltercategory=new ArrayList<>();
								for (int count = 0; count < jar.length(); count++) 
								{
									JSONObject obj2 = jar.getJSONObject(count);
									
									String category_id = obj2.getString("category_id");
									String secction_id = obj2.getString("secction_id");
									String category_title = obj2.getString("category_title");
									String categoryimage = obj2.getString("categoryimage");
									String Categorycdate = obj2.getString("Categorycdate");
									String serialno = obj2.getString("serialno");
									String category_status = obj2.getString("category_status");
									
									HashMap<String, String> h=new HashMap<String, String>();
									h.put(Helper.Key_section_id, secction_id);
									// Every entry starts unselected.
									h.put(Helper.Key_select_status, "0");
									h.put(Helper.Key_category_id, category_id);
									h.put(Helper.Key_category_name, category_title);
							
									Helper.arrfiltercategory.add(h);
								}
									RecyclerViewFilterSubCat lazyviewcat = new RecyclerViewFilterSubCat(getActivity(), Helper.arrfiltercategory);
									rviewcategory.setLayoutManager(lLayout);
									rviewcategory.setAdapter(lazyviewcat);
							}
							else
							{
								Helper.customalert(msg,  getActivity());
							}

						} 
						catch (Exception e) 
						{
							e.printStackTrace();
						} 
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						VolleyLog.d("Userchoice", "Error: " + error.getMessage());
						if (pb != null)
						{
							pb.dismiss();
						}
						Helper.customalert("Unable to load categories. Please try again", getActivity());
					}
				})
		{
			/**
			 * Passing some request headers
			 * */
			@Override
			public Map<String, String> getHeaders() throws AuthFailureError 
			{
				HashMap<String, String> headers = new HashMap<String, String>();
				headers.put("Content-Type", "application/json");
				return headers;
			}
		}; 	
	 
		// Adding request to request queue
		AppController.getInstance().getRequestQueue().getCache().remove(urlweb);
		AppController.getInstance().addToRequestQueue(jsonObjReq,"jobj_req");
		
 }
	
		/**
		 * Walks the list in order and joins the category ids whose select status is "1" with
		 * commas, no leading or trailing comma; e.g. ids 4, 7, 9 with statuses 1, 0, 1 give "4,9",
		 * and none selected gives "".
		 */
		public String getSelectedvalues(ArrayList<HashMap<String, String>> arrlist)
		{
			String selecetd="";
			
			for (int i = 0; i < arrlist.size(); i++)
			{
				HashMap<String, String> list=arrlist.get(i);
				String selectedstatus=list.get(Helper.Key_select_status);
				
				if (selectedstatus.equals("1"))
				{
					if(selecetd.equals(""))
					{
						selecetd=list.get(Helper.Key_category_id);
					}
					else
					{
						selecetd=selecetd+","+list.get(Helper.Key_category_id);
					}
				}
			}
			
			return selecetd;
		}
}
