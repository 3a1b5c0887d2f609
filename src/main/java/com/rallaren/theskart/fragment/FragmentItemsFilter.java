/*
 * Shows the items of one category, chosen through a shared preference, as a vertical list with a
 * name search box and a sort spinner. onCreateView wires the views and the spinner, then fetches
 * items from the filter service. Each successful response keeps the raw JSON array in
 * itemlisthomeoffer and flattens it through InsertItems into Helper.Arritemlist, which the
 * adapter, the text search and the name sorts all read. Name sorts reorder the cached array
 * locally. Price sorts set orderby and fetch again, so the server decides that order.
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
import android.widget.AdapterView;
import android.widget.ProgressBar;
import android.widget.Spinner;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.JsonObjectRequest;
import com.rallaren.electrician_customer.R;
import com.rallaren.theskart.activity.CustomProgressDialog;
import com.rallaren.theskart.adapter.AdapterSortsFilter;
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
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FragmentItemsFilter extends Fragment {
	ArrayList<HashMap<String, String>> ArrlistProduct;
	ArrayList<HashMap<String, String>> Arrlist;
	Spinner spinnersort;	
	DatabaseHandlershivgrocery dbexp;
	ProfileSessionManager profileSession;
	ProgressBar progressBar1;
	/**
	 * Raw item array from the latest successful response. It stays null until the first response
	 * arrives, and the A-Z and Z-A sorts reorder this array rather than the flattened list.
	 */
	JSONArray itemlisthomeoffer;
	View view;
	RecyclerView rviewcategory;
	GridLayoutManager lLayoutcat;
	MyEditText etsearch;
	/**
	 * Sent as order_by by getBasicDetailsminmax. The spinner must assign it before that request is
	 * built.
	 */
	String orderby = "";

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragmentitemsfilter, null);
		spinnersort = (Spinner) view.findViewById(R.id.spinnersort);
		profileSession = new ProfileSessionManager(getActivity());
		dbexp = new DatabaseHandlershivgrocery(getActivity());
		progressBar1 = (ProgressBar) view.findViewById(R.id.progressBar1);
		rviewcategory = (RecyclerView) view.findViewById(R.id.rviewcategory);
		etsearch = (MyEditText) view.findViewById(R.id.etsearch);
		lLayoutcat = new GridLayoutManager(getActivity(), 2);
		// The spinner is wired before the first fetch. Position 0 ("Sorts by") matches no branch
		// of the listener, so the spinner's initial selection leaves the list alone.
		loadlist();
		Helper.currentpage = "1";

		// Without a network the list is never loaded, so Helper.Arritemlist keeps whatever it held
		// before.
		if (profileSession.isNetworkAvailable() == true) {

			getBasicDetails();

		} else {
			Helper.customalert("Please check your internet connection.",
					getActivity());
		}

		etsearch.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// afterTextChanged runs on every edit. An empty box restores the full
				// Helper.Arritemlist; any other text rebuilds the adapter from a filtered copy.
				String temstr = "";
				System.out.println("temstr " + temstr);
				if (s != null) {
					temstr = s.toString();
					System.out.println("temstr2 " + temstr);
				}

				if (temstr == null || temstr.length() == 0) {

					RecyclerviewItemsO1 adapterfavorites = new RecyclerviewItemsO1(
							getActivity(), Helper.Arritemlist);
					rviewcategory.setLayoutManager(new LinearLayoutManager(
							getActivity(), LinearLayoutManager.VERTICAL, false));
					rviewcategory.setAdapter(adapterfavorites);
				} else {

					// The filtered result goes into Helper.Arritemlisttemp, so the full list in
					// Helper.Arritemlist is kept for the next keystroke. For example, "ric"
					// matches "Brown Rice" because both sides are lower-cased.
					Helper.Arritemlisttemp = getItemSearch(temstr);
					RecyclerviewItemsO1 adapterfavorites = new RecyclerviewItemsO1(
							getActivity(), Helper.Arritemlisttemp);
					rviewcategory.setLayoutManager(new LinearLayoutManager(
							getActivity(), LinearLayoutManager.VERTICAL, false));
					rviewcategory.setAdapter(adapterfavorites);

				}
				System.out.println("temstr3 " + temstr);

			}
		});

		return view;
	}

	/**
	 * Formats the current local time with second precision and no zone. The value is appended to
	 * request URLs so that each request has a distinct URL.
	 */
	public String getTimestamp() {
		String tmpstp = "";
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
		Date d = new Date();
		String time = sdf.format(d);
		tmpstp = time;
		return tmpstp;
	}

	private void getBasicDetails() {
		final CustomProgressDialog pd = new CustomProgressDialog(getActivity());
		pd.show();

		// The category id comes from the "selectedfiltersection" preference. Whatever screen opens
		// this fragment must store it beforehand.
		final String urlweb = Url
				.GetUrl(ServiceList.RootIp
						+ ServiceList.filter_items
						+ "cat_id="
						+ profileSession
								.GetSharedPreferences("selectedfiltersection")
						+ "&timestampcurrent=" + getTimestamp());
		JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.GET,
				urlweb, null, new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						Log.d("url", urlweb);

						Log.d("Userchoice", response.toString());
						try {
							// The response is usable only if it has a "response" object with
							// "status" and "message". A missing key throws into the catch below,
							// which shows the generic alert.
							if (!(response == null)) {

								JSONObject responsedata = response
										.getJSONObject("response");

								String status = responsedata.getString("status");
								String message = responsedata
										.getString("message");

								// Only status "1" counts as success. Any other value shows the
								// server's message and leaves the current list and
								// itemlisthomeoffer unchanged.
								if (status.equals("1")) {

									itemlisthomeoffer = responsedata
											.getJSONArray("itemlisthomeoffer");

									// This replaces the shared list that the search box filters,
									// so a search typed afterwards works on this result.
									Helper.Arritemlist = InsertItems(itemlisthomeoffer);
									RecyclerviewItemsO1 adapterfavorites = new RecyclerviewItemsO1(
											getActivity(), Helper.Arritemlist);
									rviewcategory
											.setLayoutManager(new LinearLayoutManager(
													getActivity(),
													LinearLayoutManager.VERTICAL,
													false));
									rviewcategory.setAdapter(adapterfavorites);

									// The dialog is dismissed on every path: success, server
									// failure, null response, parse exception and network error.
									pd.dismiss();
								} else {
									Helper.customalert(message, getActivity());
									pd.dismiss();
								}
							} else {
								pd.dismiss();
								Helper.customalert("Something went wrong..",
										getActivity());
							}
						} catch (Exception e) {
							pd.dismiss();
							Helper.customalert("Something went wrong..",
									getActivity());
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						VolleyLog.d("Userchoice",
								"Error: " + error.getMessage());
						pd.dismiss();
						Helper.customalert("Something went wrong..",
								getActivity());
					}
				}) {

			@Override
			public Map<String, String> getHeaders() throws AuthFailureError {
				HashMap<String, String> headers = new HashMap<String, String>();
				headers.put("Content-Type", "application/json");
				return headers;
			}

		};

		// Removing the cache entry for this exact URL keeps Volley from answering with a stored
		// copy instead of a fresh server result.
		AppController.getInstance().getRequestQueue().getCache()
				.remove(urlweb);
		// Adding request to request queue
		AppController.getInstance().addToRequestQueue(jsonObjReq, "jobj_req");
	}

	/**
	 * Does the same as getBasicDetails but adds order_by, so the server returns items in price
	 * order. The result replaces both itemlisthomeoffer and Helper.Arritemlist, so a later name
	 * sort starts from this list.
	 */
	private void getBasicDetailsminmax() {
		final CustomProgressDialog pd = new CustomProgressDialog(getActivity());
		pd.show();

		final String urlweb = Url
				.GetUrl(ServiceList.RootIp
						+ ServiceList.filterminmax
						+ "cat_id="
						+ profileSession
								.GetSharedPreferences("selectedfiltersection")
						+ "&order_by=" + orderby + "&timestampcurrent="
						+ getTimestamp());
		JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.GET,
				urlweb, null, new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						Log.d("url", urlweb);

						Log.d("Userchoice", response.toString());
						try {
							if (!(response == null)) {

								JSONObject responsedata = response
										.getJSONObject("response");

								String status = responsedata.getString("status");
								String message = responsedata
										.getString("message");

								if (status.equals("1")) {

									itemlisthomeoffer = responsedata
											.getJSONArray("itemlisthomeoffer");

									Helper.Arritemlist = InsertItems(itemlisthomeoffer);
									RecyclerviewItemsO1 adapterfavorites = new RecyclerviewItemsO1(
											getActivity(), Helper.Arritemlist);
									rviewcategory
											.setLayoutManager(new LinearLayoutManager(
													getActivity(),
													LinearLayoutManager.VERTICAL,
													false));
									rviewcategory.setAdapter(adapterfavorites);									

									pd.dismiss();
								} else {
									Helper.customalert(message, getActivity());
									pd.dismiss();
								}
							} else {
								pd.dismiss();
								Helper.customalert("Something went wrong..",
										getActivity());
							}
						} catch (Exception e) {
							pd.dismiss();
							Helper.customalert("Something went wrong..",
									getActivity());
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						VolleyLog.d("Userchoice",
								"Error: " + error.getMessage());
						pd.dismiss();
						Helper.customalert("Something went wrong..",
								getActivity());
					}
				}) {

			@Override
			public Map<String, String> getHeaders() throws AuthFailureError {
				HashMap<String, String> headers = new HashMap<String, String>();
				headers.put("Content-Type", "application/json");
				return headers;
			}

		};

		AppController.getInstance().getRequestQueue().getCache()
				.remove(urlweb);
		// Adding request to request queue
		AppController.getInstance().addToRequestQueue(jsonObjReq, "jobj_req");
	}

	/**
	 * Flattens each JSON item into a string map with the keys the list adapter and getItemSearch
	 * read. If a required key is missing or an element is not an object, the outer catch returns
	 * the items parsed so far. For example, a failure on the third element yields two maps.
	 */
	public ArrayList<HashMap<String, String>> InsertItems(JSONArray jarr) {
		ArrayList<HashMap<String, String>> arrlist = new ArrayList<HashMap<String, String>>();

		try {
			for (int i = 0; i < jarr.length(); i++) {
				JSONObject job = jarr.getJSONObject(i);

				HashMap<String, String> map = new HashMap<String, String>();
				map.put("item_id", job.getString("item_id"));
				map.put("item_name", job.getString("item_name").replaceAll(
						"'", "'"));
				map.put("item_image", job.getString("item_image").replaceAll(
						"'", "'"));
				map.put("section_id", job.getString("section_id"));
				map.put("category_id", job.getString("category_id"));
				map.put("remark", job.getString("remark"));
				map.put("mrp", job.getString("mrp"));

				// "features" and "quantitylist" are optional. Missing values become an empty
				// string and an empty JSON array string, so readers always find both keys.
				if (job.has("features"))
					map.put("features", job.getString("features"));
				else
					map.put("features", "");

				map.put("sellingprice", job.getString("sellingprice"));

				// Worked example: mrp 200 and sellingprice 150 give a diff of 50, then 5000, then
				// 5000/200 = 25, stored as "25". The cast truncates, so mrp 3 and price 2 give
				// 33.33 and store "33". An mrp of 0 gives "0". A price above mrp gives a negative
				// value, and non-numeric text throws into the catch, which stores "0".
				try {
					if (job.getString("sellingprice").equals("")
							|| job.getString("sellingprice").equals("null")
							|| job.getString("mrp").equals("")
							|| job.getString("mrp").equals("null")) {

						map.put("discountpercent", "0");

					} else {
						double mrpOld = Double.parseDouble(job
								.getString("mrp"));
						double mrpNew = Double.parseDouble(job
								.getString("sellingprice"));
						double diff = mrpOld - mrpNew;
						double div = diff * 100;
						double percentage = mrpOld == 0 ? 0 : div / mrpOld;
						String discountper = "" + (int) percentage;
						map.put("discountpercent", "" + discountper);
					}
				} catch (Exception e) {
					map.put("discountpercent", "0");
				}
				map.put("qtyunit", job.getString("qtyunit"));
				map.put("item_status", job.getString("item_status"));
				map.put("home_offer", job.getString("home_offer"));

				// quantitylist is kept as a JSON string. Any consumer has to parse it again.
				if (job.has("quantitylist"))
					map.put("quantitylist", job.getString("quantitylist"));
				else
					map.put("quantitylist", new JSONArray().toString());

				arrlist.add(map);

			}

			return arrlist;
		} catch (Exception e) {

			return arrlist;
		}

	}

	/**
	 * Matches items whose name contains the query, ignoring case, and copies each match into a new
	 * map with the same keys. If Helper.Arritemlist is null, or an entry has no item_name, the
	 * catch returns the matches collected so far.
	 */
	public ArrayList<HashMap<String, String>> getItemSearch(
			String items_search_name) {
		ArrayList<HashMap<String, String>> arrlist = new ArrayList<HashMap<String, String>>();

		try {
			for (int i = 0; i < Helper.Arritemlist.size(); i++) {

				HashMap<String, String> job = Helper.Arritemlist.get(i);

				if ((job.get("item_name").toLowerCase())
						.contains(items_search_name.toLowerCase())) {

					HashMap<String, String> map = new HashMap<String, String>();
					map.put("item_id", job.get("item_id"));
					map.put("item_name", job.get("item_name").replaceAll("'",
							"'"));
					map.put("item_image", job.get("item_image").replaceAll(
							"'", "'"));
					map.put("section_id", job.get("section_id"));
					map.put("category_id", job.get("category_id"));
					map.put("remark", job.get("remark"));
					map.put("mrp", job.get("mrp"));

					map.put("features", job.get("features"));

					map.put("sellingprice", job.get("sellingprice"));

					map.put("discountpercent", job.get("discountpercent"));
					map.put("qtyunit", job.get("qtyunit"));
					map.put("item_status", job.get("item_status"));
					map.put("home_offer", job.get("home_offer"));
					map.put("quantitylist", job.get("quantitylist"));

					arrlist.add(map);

				}

			}

			return arrlist;
		} catch (Exception e) {

			return arrlist;
		}

	}

	/**
	 * The index of each entry is the spinner position tested in loadlist: 1 and 2 sort by name
	 * locally, 3 and 4 ask the server for price order. A fresh list is built on each call, so the
	 * listener's lookup by position always matches this order.
	 */
	public ArrayList<HashMap<String, String>> getsortfilterArraylist() {
		ArrayList<HashMap<String, String>> arrPackageName = new ArrayList<HashMap<String, String>>();

		String sortname[] = { "Sorts by", "Sorts A to Z", "Sorts Z to A",
				"Sorts Min to Max Price", "Sorts Max to Min price" };

		for (int i = 0; i < sortname.length; i++) {
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("titlesort", sortname[i]);
			arrPackageName.add(map);
		}
		return arrPackageName;

	}

	public void loadlist() {
		AdapterSortsFilter categories_adapter = new AdapterSortsFilter(
				getActivity(), getsortfilterArraylist());

		spinnersort.setAdapter(categories_adapter);

		spinnersort.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long row_id) {

				// Records the chosen option in Helper, even for position 0, which otherwise does
				// nothing.
				Helper.selectedsortby = getsortfilterArraylist().get(position);

				if (position == 1) {

					// Sorting starts from the raw itemlisthomeoffer, not the search result. The
					// rebuilt Helper.Arritemlist shows the whole category even while search text
					// remains in the box.
					JSONArray jsonarray = sortJsonArrayAssending(itemlisthomeoffer);
					Helper.Arritemlist = InsertItems(jsonarray);
					RecyclerviewItemsO1 adapterfavorites = new RecyclerviewItemsO1(
							getActivity(), Helper.Arritemlist);
					rviewcategory
							.setLayoutManager(new LinearLayoutManager(
									getActivity(),
									LinearLayoutManager.VERTICAL,
									false));
					rviewcategory.setAdapter(adapterfavorites);
					
				} else if (position == 2) {

					JSONArray jsonarray = sortJsonArrayDesending(itemlisthomeoffer);
					Helper.Arritemlist = InsertItems(jsonarray);
					RecyclerviewItemsO1 adapterfavorites = new RecyclerviewItemsO1(
							getActivity(), Helper.Arritemlist);
					rviewcategory
							.setLayoutManager(new LinearLayoutManager(
									getActivity(),
									LinearLayoutManager.VERTICAL,
									false));
					rviewcategory.setAdapter(adapterfavorites);
				} else if (position == 3) {
					// orderby must be set before the call below, because getBasicDetailsminmax
					// reads it while building the URL.
					orderby = "mintomax";
					getBasicDetailsminmax();
				} else if (position == 4) {
					orderby = "maxtomin";
					getBasicDetailsminmax();
				}

			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {

			}

		});

	}

	/**
	 * Returns a new array ordered by item_name using String.compareTo, which is case-sensitive:
	 * "Zucchini" sorts before "apple". An element without item_name compares as the empty string
	 * and lands at the front.
	 */
	public static JSONArray sortJsonArrayAssending(JSONArray array) {

		List<JSONObject> jsons = new ArrayList<JSONObject>();
		try {
			for (int i = 0; i < array.length(); i++) {
				jsons.add(array.getJSONObject(i));
			}

			Collections.sort(jsons, new Comparator<JSONObject>() {

				@Override
				public int compare(JSONObject c1, JSONObject c2) {

					String valA = "";
					String valB = "";

					try {
						valA = c1.getString("item_name");
						valB = c2.getString("item_name");
					} catch (Exception e) {
					}

					return valA.compareTo(valB);
				}
			});
		} catch (Exception e) {
		}

		// If reading an element throws, the sort is skipped and the result holds only the elements
		// collected before the failure, in their original order. Before the items have loaded (a
		// null array) the result is empty.
		array = new JSONArray(jsons);

		return array;
	}

	/**
	 * Orders by sellingprice after trimming it and parsing it as an int. A price that does not
	 * parse, such as "12.5", leaves the empty string for that side and sorts first.
	 */
	public static JSONArray sortJsonArraymintomax(JSONArray array) {

		List<JSONObject> jsons = new ArrayList<JSONObject>();
		try {
			for (int i = 0; i < array.length(); i++) {
				jsons.add(array.getJSONObject(i));
			}

			Collections.sort(jsons, new Comparator<JSONObject>() {

				@Override
				public int compare(JSONObject c1, JSONObject c2) {

					String valA = "";
					String valB = "";

					try {
						valA = String.valueOf(Integer.parseInt(c1
								.getString("sellingprice").trim()));
						valB = String.valueOf(Integer.parseInt(c2
								.getString("sellingprice").trim()));
					} catch (Exception e) {
					}

					return valA.compareTo(valB);
				}
			});
		} catch (JSONException e) {
		}

		array = new JSONArray(jsons);

		return array;
	}

	/**
	 * Same collection and fallbacks as sortJsonArrayAssending, but the operands of compareTo are
	 * swapped, which reverses the order. Items missing item_name therefore land at the end.
	 */
	public static JSONArray sortJsonArrayDesending(JSONArray array) {

		List<JSONObject> jsons = new ArrayList<JSONObject>();
		try {
			for (int i = 0; i < array.length(); i++) {
				jsons.add(array.getJSONObject(i));
			}

			Collections.sort(jsons, new Comparator<JSONObject>() {

				@Override
				public int compare(JSONObject c1, JSONObject c2) {

					String valA = "";
					String valB = "";

					try {
						valA = c1.getString("item_name");
						valB = c2.getString("item_name");
					} catch (Exception e) {
					}

					return valB.compareTo(valA);
				}
			});
		} catch (Exception e) {
		}

		array = new JSONArray(jsons);

		return array;
	}

	/**
	 * Mirror of sortJsonArraymintomax with the operands swapped. Prices that fail to parse compare
	 * as the empty string and end up last.
	 */
	public static JSONArray sortJsonArrayMaxtomin(JSONArray array) {

		List<JSONObject> jsons = new ArrayList<JSONObject>();
		try {
			for (int i = 0; i < array.length(); i++) {
				jsons.add(array.getJSONObject(i));
			}

			Collections.sort(jsons, new Comparator<JSONObject>() {

				@Override
				public int compare(JSONObject c1, JSONObject c2) {

					String valA = "";
					String valB = "";

					try {
						valA = String.valueOf(Integer.parseInt(c1
								.getString("sellingprice").trim()));
						valB = String.valueOf(Integer.parseInt(c2
								.getString("sellingprice").trim()));
					} catch (Exception e) {
					}

					return valB.compareTo(valA);
				}
			});
		} catch (JSONException e) {
		}

		array = new JSONArray(jsons);

		return array;
	}

}
