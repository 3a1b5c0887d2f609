/*
 * Shows the signed-in customer's order history as a list. When the view is created, and on each
 * refresh click, it builds a GET URL from the stored customer id and the current time, then queues
 * a Volley request. The JSON reply is parsed into string maps held in the shared
 * Helper.arrhistorylist2, and the list adapter is built over that same list. Tapping a row copies
 * its map into Helper.cmap before opening FragmentOrderHistoryDetailsSubscription, so the details
 * screen reads the chosen order from that shared field. Every outcome sets the same six overlay
 * views to a loading, empty or error state.
 */
package com.rallaren.theskart.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.JsonObjectRequest;
import com.rallaren.electrician_customer.R;
import com.rallaren.theskart.adapter.AdapterHistory2;
import com.rallaren.theskart.customview.MyButton;
import com.rallaren.theskart.customview.MyTextView;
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

public class FragmentOrderHistory2 extends Fragment {

	/**
	 * Static, so it is reassigned every time a view is created and points at the most recently
	 * inflated list until that view is destroyed, when it is cleared.
	 */
	public static ListView lsthistory;
	/**
	 * Created in onCreateView and read only to supply the customer id used in the request URL.
	 */
	ProfileSessionManager profileSession;
	/**
	 * Root of the inflated layout, kept so onDestroyView can tell whether the static list still
	 * belongs to this fragment.
	 */
	View view;
	ImageView logo, imgnoorder;
	ProgressBar progressBar1;
	MyTextView txtmessage;
	MyButton btnRefresh;
	/**
	 * Overlay container that stays visible in every empty or failure state and is hidden only when
	 * the list has at least one row.
	 */
	RelativeLayout rlloading;

	public FragmentOrderHistory2() {
	}

	@Override
	public void onDestroyView() {
		// The static list is cleared only if it is still the one inside this fragment's view; if a
		// newer instance has since overwritten it, that instance's list is left in place.
		if (view != null && lsthistory != null
				&& view.findViewById(R.id.lsthistory) == lsthistory) {
			lsthistory = null;
		}
		super.onDestroyView();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// Views are bound from this root before the fetch starts, because the response callbacks
		// read every field below.
		view = inflater.inflate(R.layout.fragmentorderhistory, null);

		lsthistory = (ListView) view.findViewById(R.id.lsthistory);
		profileSession = new ProfileSessionManager(getActivity());

		btnRefresh = (MyButton) view.findViewById(R.id.btnRefresh);
		rlloading = (RelativeLayout) view.findViewById(R.id.rlloading);

		logo = (ImageView) view.findViewById(R.id.logo);
		imgnoorder = (ImageView) view.findViewById(R.id.imgnoorder);
		txtmessage = (MyTextView) view.findViewById(R.id.txtmessage);

		progressBar1 = (ProgressBar) view.findViewById(R.id.progressBar1);
		// A refresh reruns the whole fetch and replaces the shared list rather than appending to
		// it.
		btnRefresh.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getRestaurants();
			}
		});

		// The request is asynchronous, so the view returned here first shows the loading overlay
		// set by getRestaurants.
		getRestaurants();
		return view;
	}

	/**
	 * Formats the device's current local time to the second, with a literal T between date and
	 * time and no zone suffix; a new formatter is built on each call.
	 */
	public String getTimestamp() {
		SimpleDateFormat sd = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
		Date date = new Date();
		return sd.format(date);
	}

	/**
	 * Resets the overlay to its loading state, then queues the request; Volley delivers the reply
	 * to one of the two listeners below on the main thread.
	 */
	private void getRestaurants() {
		rlloading.setVisibility(View.VISIBLE);
		progressBar1.setVisibility(View.VISIBLE);
		logo.setVisibility(View.VISIBLE);
		txtmessage.setVisibility(View.VISIBLE);
		btnRefresh.setVisibility(View.GONE);
		imgnoorder.setVisibility(View.GONE);

		txtmessage.setText("Loading...");
		String tag_json_obj = "jobj_req";

		// The customer id is read from the "ormidcustomer_id" preference, and booking_status is
		// fixed to all; because the timestamp changes each second, calls made in different seconds
		// produce different URLs.
		String s = ServiceList.RootIp + ServiceList.order_history_sub
				+ "user_id="
				+ profileSession.GetSharedPreferences("ormidcustomer_id")
				+ "&booking_status=all&" + "timestampcurrent=" + getTimestamp();

		// Final so the anonymous listeners can log it and so the cache entry removed below uses
		// the same key as the request.
		final String urlweb = Url.GetUrl(s);

		JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.GET,
				urlweb, null, new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						Log.d("Userchoice", response.toString());

						Log.d("url", urlweb);

						try {

							// A null reply shows the retry button, unlike the status and
							// empty-list cases below, which show the no-order image instead.
							if (response != null) {

								JSONObject object = response
										.getJSONObject("response");
								String status = object.getString("status");

								String message = object.getString("message");

								// Status is compared as a string; any value other than "1" falls
								// to the empty-list message with no retry button.
								if (status.equals("1")) {

									// A successful reply that has no orderlist key is treated as
									// having no orders.
									if (object.has("orderlist")) {
										JSONArray array = object
												.getJSONArray("orderlist");

										// The list is replaced, not cleared, before parsing, so a
										// refresh never duplicates rows, and any adapter built
										// earlier keeps its old list.
										Helper.arrhistorylist2 = new ArrayList<HashMap<String, String>>();

										for (int i = 0; i < array.length(); i++) {

											// Each getString call throws if its key is absent,
											// which aborts the whole loop into the catch block;
											// rows parsed before that stay in the shared list, but
											// no adapter is set.
											JSONObject c = array
													.getJSONObject(i);

											HashMap<String, String> map = new HashMap<String, String>();

											map.put(Helper.Key_h_booking_id,
													c.getString("booking_id"));

											map.put(Helper.Key_h_user_id,
													c.getString("user_id"));

											map.put(Helper.Key_h_user_name,
													c.getString("user_name"));
											map.put(Helper.Key_h_user_mobile, c
													.getString("user_mobile"));
											map.put(Helper.Key_h_user_email,
													c.getString("user_email"));
											map.put(Helper.Key_h_booking_lat,
													c.getString("booking_lat"));
											map.put(Helper.Key_h_booking_long,
													c.getString("booking_long"));
											map.put(Helper.Key_h_delivery_address,
													c.getString("delivery_address"));
											map.put(Helper.Key_h_booking_time,
													c.getString("booking_time"));
											map.put(Helper.Key_h_delivery_timeslot,
													c.getString("delivery_timeslot"));
											map.put(Helper.Key_h_rest_id,
													c.getString("rest_id"));
											map.put(Helper.Key_h_rest_name,
													c.getString("rest_name"));
											map.put(Helper.Key_h_rest_lat,
													c.getString("rest_lat"));
											map.put(Helper.Key_h_rest_long,
													c.getString("rest_long"));
											map.put(Helper.Key_h_totalitemprice,
													c.getString("totalitemprice"));
											map.put(Helper.Key_h_vat,
													c.getString("vat"));

											map.put(Helper.Key_h_servicetax,
													c.getString("servicetax"));

											map.put(Helper.Key_h_delivery_charge,
													c.getString("delivery_charge"));
											map.put(Helper.Key_h_total_amount,
													c.getString("total_amount"));
											map.put(Helper.Key_h_pay_by_wallet,
													c.getString("pay_by_wallet"));
											map.put(Helper.Key_h_pay_by_bindozzcash,
													c.getString("pay_by_bindozzcash"));
											map.put(Helper.Key_h_pay_by_promo,
													c.getString("pay_by_promo"));
											map.put(Helper.Key_h_pay_by_cash,
													c.getString("pay_by_cash"));

											map.put(Helper.Key_h_pay_online,
													c.getString("pay_online"));

											map.put(Helper.Key_h_skip_payableamt,
													c.getString("skip_payableamt"));
											map.put(Helper.Key_h_delvery_boy_id,
													c.getString("delvery_boy_id"));
											map.put(Helper.Key_h_delivery_boy_name,
													c.getString("delivery_boy_name"));

											map.put(Helper.Key_h_delivery_boy_mobile,
													c.getString("delivery_boy_mobile"));
											map.put(Helper.Key_h_placed_time,
													c.getString("placed_time"));

											map.put(Helper.Key_h_accept_rest_time,
													c.getString("accept_rest_time"));
											map.put(Helper.Key_h_accept_by_db_time,
													c.getString("accept_by_db_time"));

											map.put(Helper.Key_h_completeby_db_time,
													c.getString("completeby_db_time"));
											map.put(Helper.Key_h_booking_status,
													c.getString("booking_status"));

											map.put(Helper.Key_h_product_list,
													c.getString("product_list"));

											map.put(Helper.Key_h_remark,
													c.getString("remark"));

											map.put(Helper.Key_h_promoid,
													c.getString("promoid"));

											map.put(Helper.Key_h_subscription_start_from,
													c.getString("subscription_start_from"));

											map.put(Helper.Key_h_productlist1,
													c.getString("productlist1"));

											// Each map holds every field of one order as a string
											// under the Helper key constants, including
											// product_list and productlist1 as raw strings.
											Helper.arrhistorylist2.add(map);

										}

										AdapterHistory2 adapterrestlist = new AdapterHistory2(
												getActivity(),
												Helper.arrhistorylist2,
												R.layout.rowsorderhistorydatewise);

										lsthistory.setAdapter(adapterrestlist);

										// An orderlist array with zero elements gives an adapter
										// count of 0 and falls to the empty-list branch.
										if (lsthistory.getAdapter().getCount() > 0) {

											lsthistory
													.setOnItemClickListener(new AdapterView.OnItemClickListener() {

														@Override
														public void onItemClick(
																AdapterView<?> parent,
																View view,
																int position,
																long id) {
															// The tapped position is used directly as an index
															// into the shared list the adapter was given, so the
															// details screen receives the same map.
															Helper.cmap = Helper.arrhistorylist2
																	.get(position);

															Intent in = new Intent(
																	getActivity(),
																	FragmentOrderHistoryDetailsSubscription.class);
															startActivity(in);

														}
													});

											rlloading
													.setVisibility(View.GONE);
											progressBar1
													.setVisibility(View.GONE);
											logo.setVisibility(View.GONE);
											txtmessage
													.setVisibility(View.GONE);
											btnRefresh
													.setVisibility(View.GONE);
											imgnoorder
													.setVisibility(View.GONE);

											// The text is set even though the message view was
											// just hidden.
											txtmessage.setText("Success.");

										} else {
											// Empty state: the overlay stays up with the no-order
											// image and no retry button, since a refresh would
											// return the same empty list.
											rlloading
													.setVisibility(View.VISIBLE);
											progressBar1
													.setVisibility(View.GONE);
											logo.setVisibility(View.GONE);
											txtmessage
													.setVisibility(View.VISIBLE);
											btnRefresh
													.setVisibility(View.GONE);
											imgnoorder
													.setVisibility(View.VISIBLE);

											txtmessage
													.setText("There is no live orders at this moment.");

										}

									} else {
										rlloading.setVisibility(View.VISIBLE);
										progressBar1.setVisibility(View.GONE);
										logo.setVisibility(View.GONE);
										txtmessage.setVisibility(View.VISIBLE);
										btnRefresh.setVisibility(View.GONE);
										imgnoorder.setVisibility(View.VISIBLE);

										txtmessage
												.setText("There is no live orders at this moment.");
									}

								} else {
									rlloading.setVisibility(View.VISIBLE);
									progressBar1.setVisibility(View.GONE);
									logo.setVisibility(View.GONE);
									txtmessage.setVisibility(View.VISIBLE);
									btnRefresh.setVisibility(View.GONE);
									imgnoorder.setVisibility(View.VISIBLE);

									txtmessage
											.setText("There is no live orders at this moment.");

								}

							} else {
								// Failure states show the retry button and hide the no-order
								// image, which separates them from the empty state.
								rlloading.setVisibility(View.VISIBLE);
								progressBar1.setVisibility(View.GONE);
								logo.setVisibility(View.GONE);
								txtmessage.setVisibility(View.VISIBLE);
								btnRefresh.setVisibility(View.VISIBLE);
								imgnoorder.setVisibility(View.GONE);

								txtmessage
										.setText("Something went wrong please try again.");

							}

						} catch (Exception e) {

							// Reached on any exception inside the try, such as a missing JSON key
							// or a non-string status; it shows the same retry state as a network
							// error.
							rlloading.setVisibility(View.VISIBLE);
							progressBar1.setVisibility(View.GONE);
							logo.setVisibility(View.GONE);
							txtmessage.setVisibility(View.VISIBLE);
							btnRefresh.setVisibility(View.VISIBLE);
							imgnoorder.setVisibility(View.GONE);

							txtmessage
									.setText("Something went wrong please try again.");

						}

					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						// Network, timeout and HTTP errors end here with the same retry state as a
						// parse failure.
						VolleyLog.d("Userchoice", "Error: " + error.getMessage());

						rlloading.setVisibility(View.VISIBLE);
						progressBar1.setVisibility(View.GONE);
						logo.setVisibility(View.GONE);
						txtmessage.setVisibility(View.VISIBLE);
						btnRefresh.setVisibility(View.VISIBLE);
						imgnoorder.setVisibility(View.GONE);

						txtmessage
								.setText("Something went wrong please try again.");

					}
				}) {

			// Adds a JSON content-type header to every request, even though this GET sends no
			// body.
			@Override
			public Map<String, String> getHeaders() throws AuthFailureError {
				HashMap<String, String> headers = new HashMap<String, String>();
				headers.put("Content-Type", "application/json");
				return headers;
			}

		};
		// drop any cached copy so the history is always fetched fresh
		AppController.getInstance().getRequestQueue().getCache()
				.remove(urlweb);
		// Queued under the tag "jobj_req"; the method returns at once, and the list or message is
		// filled in only when a listener runs.
		AppController.getInstance().addToRequestQueue(jsonObjReq, tag_json_obj);

	}
}
