/*
 * Shows one past order's details and lets the user cancel it or order its items again. The order
 * data comes from the static Helper.cmap map. onCreate fills in the amounts and maps the booking
 * status code onto labels, step-marker colours and which buttons are shown. It then calls
 * setitems, which parses the order's product JSON into the list and builds the comma-joined
 * itemids string. Cancelling goes through a confirmation dialog to CancelOrder, while reordering
 * calls getBasicDetails, which fetches the items by itemids, parses them with InsertItems,
 * replaces the local cart and opens the cart or login screen.
 */
package com.rallaren.theskart.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.JsonObjectRequest;
import com.rallaren.electrician_customer.R;
import com.rallaren.theskart.MainActivityRecide;
import com.rallaren.theskart.activity.ActivityLogin;
import com.rallaren.theskart.activity.CustomProgressDialog;
import com.rallaren.theskart.activity.Fragmentcart;
import com.rallaren.theskart.adapter.RecyclerviewItemsorderconfirmationrow;
import com.rallaren.theskart.customview.MyButton;
import com.rallaren.theskart.customview.MyTextView;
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

public class FragmentOrderHistoryDetails extends Activity{
	MyTextView txtbookingid,txtpayableamount,txtrestname,txttotalpaidamout,txttotalskipforpay;
	MyButton txtbookingstatus,btnrebook,btntrack;
	RecyclerView lstproduct;
	/**
	 * Comma-separated item ids of this order, built by setitems and sent by getBasicDetails as the
	 * itemids query value. It starts empty so that the first id is added without a leading comma.
	 */
	String itemids="";
	MyTextView txtaccepted,txtdispatched,txtdelivered;
	View viewaccept,viewdispatched,viewdilivered;
	/**
	 * Gives access to the stored login values (login status, customer id) and to the network check
	 * made before each request.
	 */
	ProfileSessionManager profileSession ;
	/**
	 * Local cart store; the reorder flow clears its "tablecart" table and refills it.
	 */
	DatabaseHandlershivgrocery dbshiv;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.rowsorderhistorydetails);

		profileSession=new ProfileSessionManager(FragmentOrderHistoryDetails.this);
		dbshiv=new DatabaseHandlershivgrocery(FragmentOrderHistoryDetails.this);
		txtbookingid=(MyTextView)findViewById(R.id.txtbookingid);
		txtbookingstatus=(MyButton)findViewById(R.id.txtbookingstatus);	
		btnrebook=(MyButton)findViewById(R.id.btnrebook);
		btntrack=(MyButton)findViewById(R.id.btntrack);	
		txtpayableamount=(MyTextView)findViewById(R.id.txtpayableamount);
		txttotalpaidamout=(MyTextView)findViewById(R.id.txttotalpaidamout);
		txtrestname=(MyTextView)findViewById(R.id.txtrestname);
		ImageView img_back=(ImageView)findViewById(R.id.img_back);
		
		img_back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		MyTextView txttitle=(MyTextView)findViewById(R.id.txttitle);
		txttitle.setText("Order Details");
		ImageView img_share=(ImageView)findViewById(R.id.img_share);
		ImageView ic_cart=(ImageView)findViewById(R.id.ic_cart);
		// Both header icons are hidden on this screen, so their listeners below only run if the
		// layout or later code makes them visible again.
		img_share.setVisibility(View.GONE);
		ic_cart.setVisibility(View.GONE);
		img_share.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				Intent sharingIntent = new Intent(Intent.ACTION_SEND);
				sharingIntent.setType("text/plain");
				sharingIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, "Join DrElectrical  App");
				sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT, "Hey, invites you to Join DrElectrical  a Doctor App. Download DrElectrical  App https://play.google.com/store/apps/details?id=com.rallaren.theskart");
//starting the chooser activity to select the source to send the message
				startActivity(Intent.createChooser(sharingIntent, "Share DrElectrical  using"));


			}



		});

		ic_cart.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only the exact string "true" counts as logged in; any other stored value sends
				// the user to ActivityLogin instead of the cart.
				if(profileSession.GetSharedPreferences("ormidcustomerloginstatus").equals("true"))
				{
					Intent activity = new Intent(getApplicationContext(), Fragmentcart.class);
					startActivity(activity);

				}else{

					Intent activity = new Intent(getApplicationContext(), ActivityLogin.class);
					startActivity(activity);
				}

			}
		});
		
		viewaccept=(View)findViewById(R.id.viewaccept);
		viewdispatched=(View)findViewById(R.id.viewdispatched);
		viewdilivered=(View)findViewById(R.id.viewdilivered);
		
		txtaccepted=(MyTextView)findViewById(R.id.txtaccepted);
		txtdispatched=(MyTextView)findViewById(R.id.txtdispatched);
		txtdelivered=(MyTextView)findViewById(R.id.txtdelivered);
		txttotalskipforpay=(MyTextView)findViewById(R.id.txttotalskipforpay);

		lstproduct=(RecyclerView)findViewById(R.id.lstproduct);
		// The order is read from the static Helper.cmap, not from the launching Intent, so that
		// map must be filled before this activity starts. It is final so the cancel listeners
		// below can read the booking id.
		final HashMap<String,String>fragvalue= Helper.cmap;
		
		txtbookingid.setText("#"+fragvalue.get(Helper.Key_h_booking_id));
		txtpayableamount.setText("₹ "+fragvalue.get(Helper.Key_h_total_amount));
		
		// Paid amount is total minus the skip payable amount, truncated toward zero by the int
		// cast: total "250.75" and skip "50.5" give 200.25, shown as "₹ 200". Both values must
		// parse as numbers, or parseDouble throws here in onCreate.
		txttotalpaidamout.setText("₹ "+(int)(Double.parseDouble(fragvalue.get(Helper.Key_h_total_amount))-Double.parseDouble(fragvalue.get(Helper.Key_h_skip_payableamt))));
		txttotalskipforpay.setText("₹ "+fragvalue.get(Helper.Key_h_skip_payableamt));
		
		// Status codes "0" to "5" each set the header text, the three step labels, the
		// btnovalgreen or btnovalred backgrounds of the three markers and the button visibility. A
		// code outside this range leaves all of them as the layout defines.
		if(fragvalue.get(Helper.Key_h_booking_status).equals("0"))
		{
			txtbookingstatus.setText("Current Order status : Placed");
			btntrack.setVisibility(View.VISIBLE);
			btntrack.setText("Cancel Order");
			// The track button becomes a cancel button only for codes "0" and "1". It passes the
			// booking id read from Helper.cmap when clicked.
			btntrack.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					customalertconfirmationcancel("Are you sure want to cancel this order?", FragmentOrderHistoryDetails.this, fragvalue.get(Helper.Key_h_booking_id));
				}
			});
			txtaccepted.setText("Placed");
			txtdispatched.setText("Picked Up");
			txtdelivered.setText("Delivered");
			btnrebook.setVisibility(View.GONE);
			viewaccept.setBackgroundResource(R.drawable.btnovalred);
			viewdispatched.setBackgroundResource(R.drawable.btnovalred);
			viewdilivered.setBackgroundResource(R.drawable.btnovalred);
		}else if(fragvalue.get(Helper.Key_h_booking_status).equals("1"))
		{
			txtbookingstatus.setText("Current Order status : D.B. Alloted");
			btntrack.setVisibility(View.VISIBLE);
			btntrack.setText("Cancel Order");
			btntrack.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					customalertconfirmationcancel("Are you sure want to cancel this order?", FragmentOrderHistoryDetails.this, fragvalue.get(Helper.Key_h_booking_id));
				}
			});
			txtaccepted.setText("Accepted");
			txtdispatched.setText("D.B. Alloted");
			txtdelivered.setText("Delivered");
			btnrebook.setVisibility(View.GONE);
			viewaccept.setBackgroundResource(R.drawable.btnovalgreen);
			viewdispatched.setBackgroundResource(R.drawable.btnovalgreen);
			viewdilivered.setBackgroundResource(R.drawable.btnovalred);
		}
		else if(fragvalue.get(Helper.Key_h_booking_status).equals("2"))
		{
			txtbookingstatus.setText("Current Order status : Picked Up");
			btntrack.setVisibility(View.GONE);
			txtaccepted.setText("Accepted");
			txtdispatched.setText("Picked Up");
			txtdelivered.setText("Delivered");
			btnrebook.setVisibility(View.GONE);
			viewaccept.setBackgroundResource(R.drawable.btnovalgreen);
			viewdispatched.setBackgroundResource(R.drawable.btnovalgreen);
			viewdilivered.setBackgroundResource(R.drawable.btnovalred);
		}
		else if(fragvalue.get(Helper.Key_h_booking_status).equals("3"))
		{
			txtbookingstatus.setText("Current Order status : Delivered");
			btntrack.setVisibility(View.GONE);
			txtaccepted.setText("Accepted");
			txtdispatched.setText("Picked Up");
			txtdelivered.setText("Delivered");
			btnrebook.setVisibility(View.VISIBLE);
			viewaccept.setBackgroundResource(R.drawable.btnovalgreen);
			viewdispatched.setBackgroundResource(R.drawable.btnovalgreen);
			viewdilivered.setBackgroundResource(R.drawable.btnovalgreen);
		}
		else if(fragvalue.get(Helper.Key_h_booking_status).equals("4"))
		{
			// Codes "4" and "5" show the same labels and colours. Code "5" also shows the rebook
			// button, while code "4" leaves its visibility as the layout sets it.
			txtbookingstatus.setText("Current Order status : Cancelled");
			btntrack.setVisibility(View.GONE);
			txtaccepted.setText("Accepted");
			txtdispatched.setText("Dispatched");
			txtdelivered.setText("Cancelled");
			viewaccept.setBackgroundResource(R.drawable.btnovalred);
			viewdispatched.setBackgroundResource(R.drawable.btnovalred);
			viewdilivered.setBackgroundResource(R.drawable.btnovalgreen);
		}
		
		else if(fragvalue.get(Helper.Key_h_booking_status).equals("5"))
		{
			txtbookingstatus.setText("Current Order status : Cancelled");
			btntrack.setVisibility(View.GONE);
			txtaccepted.setText("Accepted");
			txtdispatched.setText("Dispatched");
			txtdelivered.setText("Cancelled");
			viewaccept.setBackgroundResource(R.drawable.btnovalred);
			viewdispatched.setBackgroundResource(R.drawable.btnovalred);
			viewdilivered.setBackgroundResource(R.drawable.btnovalgreen);
			btnrebook.setVisibility(View.VISIBLE);
		}
		// The listener is attached for every status, but it can only fire where the button is
		// visible. The network check runs before getBasicDetails so no progress dialog is shown
		// without a connection.
		btnrebook.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (profileSession.isNetworkAvailable()) {
					getBasicDetails();
				}
				else {
					Helper.customalert("Please check your internet connection", FragmentOrderHistoryDetails.this);
				}
			}
		});
		// Runs last, after btnrebook is looked up, because setitems hides that button when parsing
		// fails.
		setitems(lstproduct, fragvalue.get(Helper.Key_h_productlist1));
	}
	public String getTimestamp()
	{
		// Local time with no zone, to the second, for example the pattern gives
		// "yyyy-MM-ddTHH:mm:ss". Both requests append it, so URLs sent in different seconds
		// differ.
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");

		// Get the current date.
		Date today = new Date();
		// Using DateFormat format method we can create a string
		// representation of a date with the defined format.
		String reportDate = df.format(today);

		return reportDate;
	}
	
	public void setitems(RecyclerView lst,String items)
	{
		try {
			// Replaced with a fresh list on each call, and the adapter below is given this same
			// static list.
			Helper.ArrproduclistR = new ArrayList<HashMap<String,String>>();
			JSONArray jaincatlist=new JSONArray(items);
			for (int i = 0; i < jaincatlist.length(); i++) {
				final JSONObject jaincatobject=jaincatlist.getJSONObject(i);

				final HashMap<String,String>map=new HashMap<String,String>();
				// For items with ids 7 then 12, the first pass sets "7" and the second gives
				// "7,12".
				if(itemids.equals(""))
				{
					itemids = jaincatobject.getString("item_id");
				}else
				{
					itemids = itemids+","+jaincatobject.getString("item_id");

				}
				map.put(Helper.Key_h_id, jaincatobject.getString("id"));
				map.put(Helper.Key_h_booking_id, jaincatobject.getString("booking_id"));
				map.put(Helper.Key_h_item_id, jaincatobject.getString("item_id"));
				map.put(Helper.Key_h_item_name, jaincatobject.getString("item_name"));
				map.put(Helper.Key_h_item_image, jaincatobject.getString("item_image"));
				map.put(Helper.Key_h_mrp, jaincatobject.getString("mrp"));
				map.put(Helper.Key_h_sellingprice, jaincatobject.getString("sellingprice"));
				map.put(Helper.Key_h_qty, jaincatobject.getString("qty"));
				map.put(Helper.Key_h_qtyunit, jaincatobject.getString("qty_unit"));
				map.put(Helper.Key_h_totalamount,jaincatobject.getString("totalamount"));
				map.put(Helper.Key_h_type_veg, jaincatobject.getString("type_veg"));
				map.put(Helper.Key_h_category_id, jaincatobject.getString("category_id"));
				map.put(Helper.Key_h_category_name, jaincatobject.getString("category_name"));
				map.put(Helper.Key_h_hotel_id, jaincatobject.getString("id"));
				map.put(Helper.Key_h_vendor_id, jaincatobject.getString("vendor_id"));
				map.put(Helper.Key_h_hotel_name, jaincatobject.getString("hotel_name"));
				map.put(Helper.Key_h_isrecomended, jaincatobject.getString("isrecomended"));
				map.put(Helper.Key_h_productdesc, jaincatobject.getString("productdesc"));
				Helper.ArrproduclistR.add(map);

			}
			RecyclerviewItemsorderconfirmationrow recyclerviewadapter=new RecyclerviewItemsorderconfirmationrow(FragmentOrderHistoryDetails.this,Helper.ArrproduclistR);
			lst.setLayoutManager(new LinearLayoutManager(FragmentOrderHistoryDetails.this,LinearLayoutManager.VERTICAL,false));
			lst.setAdapter(recyclerviewadapter);
		} catch (Exception e) {
			e.printStackTrace();
			itemids = "";
			btnrebook.setVisibility(View.GONE);
			Helper.customalert("Something went wrong..", FragmentOrderHistoryDetails.this);
		}

	}
	/**
	 * Builds a title-less confirmation dialog from custom_alertconfirmation. Its yes button sends
	 * the cancel request and its no button just closes the dialog.
	 */
	public void customalertconfirmationcancel(String message, final Activity act, final String booking_id) {
		final Dialog dialog = new Dialog(act);
		Log.i("Dialog", "Created");
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		dialog.setContentView(R.layout.custom_alertconfirmation);
		dialog.closeOptionsMenu();
		final MyTextView txtmeaasge = (MyTextView) dialog.findViewById(R.id.txtmessage);
		txtmeaasge.setText(message);
		MyButton btnno = (MyButton) dialog.findViewById(R.id.btnno);
		MyButton btnok = (MyButton) dialog.findViewById(R.id.btnyes);
		btnok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// The dialog closes only after the request is queued. Without a network it stays
				// open and an alert is shown on top, so the user can retry.
				if (profileSession.isNetworkAvailable()) {
					CancelOrder(booking_id);
					dialog.dismiss();
				}
				else {
					Helper.customalert("No Internet connection please try again..", act);
				}
			}
		});
		btnno.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});

		dialog.show();
		// Set after show(); back press or an outside tap can close the dialog.
		dialog.setCancelable(true);

	}
	/**
	 * Sends the cancel request as a GET with the user id taken from preferences. On status "1" it
	 * shows the server message and closes this screen, otherwise the server message is shown in an
	 * alert. A network error hides the progress dialog and shows an alert.
	 */
	private void CancelOrder(final String booking_id) {
		final String jsonTeg = "jobj_req";
		final CustomProgressDialog	pd = new CustomProgressDialog(FragmentOrderHistoryDetails.this);
		pd.show();
		// The query is built by plain concatenation of the customer id from preferences, the
		// booking id and the current timestamp.
		final String urlweb = Url.GetUrl(ServiceList.RootIp + ServiceList.cancelbookingbyuser + "user_id=" + profileSession.GetSharedPreferences("ormidcustomer_id")+"&booking_id="+booking_id+"&timestampcurrent=" +getTimestamp());
		final JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.GET,
				urlweb, null,
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						Log.d("Userchoice", response.toString());
						Log.d("url", urlweb);
						pd.dismiss();
						try {
							// The progress dialog is already dismissed above, so every branch
							// below only has to report the result.
							if (response != null) {
								JSONObject jotpdetails=response.getJSONObject("response");
								final	String status = jotpdetails.getString("status");
								final String message=jotpdetails.getString("message");

								// Status "1" means cancelled. The toast shows the server message
								// and finish() returns to the previous screen.
								if (status.equals("1")) {
									Toast.makeText(FragmentOrderHistoryDetails.this, message, Toast.LENGTH_LONG).show();
									finish();

								}else
								{
									Helper.customalert(message, FragmentOrderHistoryDetails.this);
								}
							}
							else {

								pd.dismiss();
								Helper.customalert("Something went wrong..", FragmentOrderHistoryDetails.this);
							}
						} catch (Exception e) {
							e.printStackTrace();
							pd.dismiss();
							Helper.customalert("Something went wrong..", FragmentOrderHistoryDetails.this);
						}
					}
				}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				VolleyLog.d("Userchoice", "Error: " + error.getMessage());
				pd.dismiss();
				Helper.customalert("Something went wrong..", FragmentOrderHistoryDetails.this);
			}
		})
		{
			@Override
			public Map<String, String> getHeaders() throws AuthFailureError {
				HashMap<String, String> headers = new HashMap<String, String>();
				headers.put("Content-Type", "application/json");
				return headers;
			}
		};
		// Removing any cached entry for this URL first stops Volley from answering from its cache
		// instead of the server.
		AppController.getInstance().getRequestQueue().getCache().remove(urlweb);



		// Adding request to request queue
		AppController.getInstance().addToRequestQueue(jsonObjReq,
				jsonTeg);
	}
	// Rebook: fetches the order's items again and puts them into a fresh cart.
	private void getBasicDetails() {
		final CustomProgressDialog pd = new CustomProgressDialog(FragmentOrderHistoryDetails.this);
		pd.show();



		// itemids holds the ids collected by setitems. If parsing failed it is empty, but the
		// rebook button is hidden then.
		final String urlweb = Url.GetUrl(ServiceList.RootIp +ServiceList.getfavitems+ "itemids=" +itemids+"&timestampcurrent=" +getTimestamp());

		final JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.GET,
				urlweb, null,
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						Log.d("Userchoice", response.toString());
						Log.d("url", urlweb);
						try {
							if (response != null) {
								JSONObject jotpdetails=response.getJSONObject("response");
								String	status = jotpdetails.getString("status");
								String message=jotpdetails.getString("message");
								if (status.equals("1")) {
									JSONArray jaitemlist=jotpdetails.getJSONArray("itemlisthomeoffer");
									// InsertItems returns an empty list if any item fails to
									// parse, so the cart below is then left untouched.
									Helper.Arrfavitemlist = InsertItems(jaitemlist);

									if (Helper.Arrfavitemlist.size()>0) {

										// The cart is cleared before inserting, so afterwards it
										// holds only this order's items and not the earlier cart.
										dbshiv.DeleteAllServiceTabelWisegrocery("tablecart");
										
										for (int i = 0; i < Helper.Arrfavitemlist.size(); i++) {
											HashMap<String, String> hashMap=new HashMap<>();
											hashMap=Helper.Arrfavitemlist.get(i);
											int totalqty=	dbshiv.CheckExistitemCart(hashMap.get("item_id"));
											// Each item goes in with quantity "1", whatever
											// quantity the old order had. When CheckExistitemCart
											// reports a nonzero count, as for an id repeated in
											// the list, the row is updated to quantity 1 instead
											// of being inserted again.
											if(totalqty==0)
											{
												dbshiv.InsertItemCartgrocery(hashMap.get("item_id"), hashMap.get("item_name"),hashMap.get("item_image"),hashMap.get("section_id"),hashMap.get("category_id"), hashMap.get("remark"), hashMap.get("mrp"), hashMap.get("sellingprice"), hashMap.get("qtyunit"), hashMap.get("item_status"), 1+"");

											}
											else
											{
												int newqty=1;
												dbshiv.updatCart(hashMap.get("item_id"),hashMap.get("mrp"),hashMap.get("sellingprice"),newqty+"");


											}
											totalqty=	dbshiv.CheckExistitemCart(hashMap.get("item_id"));

											// These are static views on the home screen and can be
											// null when that screen has not created them, so each
											// one is checked before it is updated with the new
											// totals.
											if(MainActivityRecide.txtqtycarthome!=null)
											{
												MainActivityRecide.txtqtycarthome.setText(dbshiv.getTotalItemCount());
											}
											if(MainActivityRecide.txtamountbottomhome!=null)
											{
												MainActivityRecide.txtamountbottomhome.setText("₹ "+dbshiv.getTotalAmount());
											}
											if(MainActivityRecide.txtqtybottomhome!=null)
											{
												MainActivityRecide.txtqtybottomhome.setText(dbshiv.getTotalItemCount());
											}

										}
										// Navigation happens only after the whole cart is rebuilt,
										// and follows the same login rule as the cart icon.
										if(profileSession.GetSharedPreferences("ormidcustomerloginstatus").equals("true"))
										{
											Intent activity = new Intent(getApplicationContext(), Fragmentcart.class);
											startActivity(activity);

										}else{

											Intent activity = new Intent(getApplicationContext(), ActivityLogin.class);
											startActivity(activity);
										}



									}else
									{
										// Reached when the server returns an empty item list, and
										// also when InsertItems gave up on a malformed item.
										Helper.customalert("You don't have item in your favourite cart", FragmentOrderHistoryDetails.this);
									}
									// Dismissed after the next screen is started, in both the
									// filled and the empty case.
									pd.dismiss();


								}else
								{
									Helper.customalert(message, FragmentOrderHistoryDetails.this);
									pd.dismiss();
								}
							}
							else {

								pd.dismiss();
								Helper.customalert("Something went wrong..", FragmentOrderHistoryDetails.this);
							}
						} catch (Exception e) {
							// Catches missing keys in the response and any exception thrown by the
							// cart database calls, leaving the cart as far as it got.
							pd.dismiss();
							Helper.customalert("Something went wrong..", FragmentOrderHistoryDetails.this);
						}
					}
				}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				VolleyLog.d("Userchoice", "Error: " + error.getMessage());
				pd.dismiss();
				Helper.customalert("Something went wrong..", FragmentOrderHistoryDetails.this);
			}
		})
		{
			@Override
			public Map<String, String> getHeaders() throws AuthFailureError {
				HashMap<String, String> headers = new HashMap<String, String>();
				headers.put("Content-Type", "application/json");
				return headers;
			}
		};
		// Adding request to request queue
		AppController.getInstance().getRequestQueue().getCache().remove(urlweb);
		AppController.getInstance().addToRequestQueue(jsonObjReq,
				"jobj_req");
	}
	/**
	 * Maps each JSON item to the string fields the cart insert reads. A missing required key ends
	 * parsing and returns an empty list. "features" and "quantitylist" are optional and
	 * default to "" and an empty JSON array.
	 */
	public ArrayList<HashMap<String, String>> InsertItems(JSONArray jaresposeuserprofileinfo) {

		ArrayList<HashMap<String, String>> subtypearray = new ArrayList<HashMap<String, String>>();
		HashMap<String, String> hashMap = null;
		try {
			// Items are appended in server order, and each one gets a new map so entries never
			// share state.
			for (int i = 0; i < jaresposeuserprofileinfo.length(); i++) {
				JSONObject innerobject = jaresposeuserprofileinfo.getJSONObject(i);

				hashMap = new HashMap<String, String>();
				hashMap.put("item_id", innerobject.getString("item_id"));
				hashMap.put("item_name", innerobject.getString("item_name").replaceAll("'", "'"));
				hashMap.put("item_image", innerobject.getString("item_image").replaceAll("'", "'"));
				hashMap.put("section_id", innerobject.getString("section_id"));
				hashMap.put("category_id", innerobject.getString("category_id"));
				hashMap.put("remark", innerobject.getString("remark"));
				hashMap.put("mrp", innerobject.getString("mrp"));
				if(innerobject.has("features"))
				{
					hashMap.put("features", innerobject.getString("features"));

				}else
				{
					hashMap.put("features","");
				}
				hashMap.put("sellingprice",innerobject.getString("sellingprice"));
				try
				{
					// A blank or literal "null" price in either field means no discount can be
					// computed, so "0" is stored.
					if(innerobject.getString("sellingprice").equals("")||innerobject.getString("sellingprice").equals("null")||innerobject.getString("mrp").equals("")||innerobject.getString("mrp").equals("null"))
					{
						hashMap.put("discountpercent", "0");

					}
					else
					{
						// Discount percent is (mrp - sellingprice) * 100 / mrp, kept to two
						// decimals; for example, mrp 200 and sellingprice 150 give "25.00". Double
						// division by zero does not throw, so an mrp of "0" is checked first and
						// stores "0.00" rather than "NaN" or an infinity string. String.format uses
						// the default locale, so the decimal separator may be a comma.
						double discountpercent=Double.parseDouble(innerobject.getString("mrp"))==0?0:((Double.parseDouble(innerobject.getString("mrp"))-Double.parseDouble(innerobject.getString("sellingprice")))*100)/Double.parseDouble(innerobject.getString("mrp"));
						hashMap.put("discountpercent", ""+String.format("%.2f",Double.parseDouble(discountpercent+"")));

					}
				}catch(Exception e)
				{
					hashMap.put("discountpercent", "0");

				}
				// These three keys are required; if any is missing, getString throws and the outer
				// catch returns an empty list.
				hashMap.put("qtyunit",innerobject.getString("qtyunit"));
				hashMap.put("item_status",innerobject.getString("item_status"));
				hashMap.put("home_offer",innerobject.getString("home_offer"));

				if(innerobject.has("quantitylist"))
				{
					hashMap.put("quantitylist",innerobject.getString("quantitylist"));
				}else
				{
					// Stored as the string "[]", so readers can always parse this field as a JSON
					// array.
					hashMap.put("quantitylist",new JSONArray().toString());
				}
				subtypearray.add(hashMap);

			}
			return subtypearray;
		} catch (Exception e) {
			e.printStackTrace();
			return new ArrayList<HashMap<String, String>>();
		}
	}
}
