/*
 * Lets the user apply a promo code to the current cart. On create it clears any promo saved in the
 * profile preferences and asks the server which codes fit the user's area; the codes it returns go
 * into the shared static list Helper.Arrpromorest, which is bound to the RecyclerView. When a code
 * is typed and applied, a second request checks it against the cart total from the local database.
 * A match stores the promo details and the computed discount in preferences, updates the promo
 * views of the cart fragments through their static fields, and closes the screen. Remove clears
 * those preferences and reopens the screen.
 */
package com.rallaren.theskart.activity;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.android.volley.Cache;
import com.android.volley.Request.Method;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.JsonObjectRequest;
import com.rallaren.electrician_customer.R;
import com.rallaren.theskart.fragment.CustomToast;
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

public class ActivityPromocodeApply extends Activity {

	RecyclerView lstpromo;
	private GridLayoutManager lLayout;
	ImageView imgback;
	ProfileSessionManager profsession;
	/**
	 * Static so the response handler can reach these views; they point at the views of the most
	 * recently created instance.
	 */
	static public TextView promomessage;
	CustomToast ct;
	int isvalidation = 1;
	static public EditText etpromocode;
	String selectedpromocode = "";
	String IMEINUMBER = "";
	static public Button btnapplypromo, btnremove, btnapplynew;
	CustomProgressDialog pd;
	DatabaseHandlershivgrocery dbshiv;
	/**
	 * Request code passed to requestPermissions for the READ_PHONE_STATE request.
	 */
	final static private int REQUEST_EXTERNAL_STORAGE = 1;
	private static String[] PERMISSIONS_STORAGE = { Manifest.permission.READ_PHONE_STATE };
	int promodiscount = 0;
	/**
	 * Set to "true" once a code is accepted and reset to "false" on each create, in step with
	 * Helper.isapplypromo.
	 */
	public static String promoApply = "false";
	Dialog dialog;
	Button btnPaynow;
	ArrayList<String> arrallreadyadded;
	Boolean isFisrt = true;
	/**
	 * True once a permission request has been made during the current visible session; onStop
	 * clears it, so onResume asks again only after the screen was stopped.
	 */
	boolean permissionRequested = false;

	/**
	 * Resets promo state, wires the buttons, starts the promo list request and binds the list to
	 * whatever Helper.Arrpromorest already holds.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.railbillingdetails);
		dbshiv = new DatabaseHandlershivgrocery(ActivityPromocodeApply.this);

		ct = new CustomToast(ActivityPromocodeApply.this);
		profsession = new ProfileSessionManager(ActivityPromocodeApply.this);
		// Clears any earlier promo choice so the cart carries no discount until a code is applied
		// here; the discount amount and wallet amount go back to "0".
		profsession.SetSharedPreferences("selectectedaddress", "");
		profsession.SetSharedPreferences("selectedpromooffinorderrs", "0");
		profsession.SetSharedPreferences("selectedpromooffinorderin", "");
		profsession.SetSharedPreferences("selectedpromoaddtowalleters", "0");
		profsession.SetSharedPreferences("selectedpromoaddtowalletein", "0");
		profsession.SetSharedPreferences("selectedpromocodeid", "");

		// Both flags go back to "false" here and only become "true" in the success path of
		// makeJsonObjgetpromocode.
		Helper.isapplypromo = "false";
		promoApply = "false";
		profsession.SetSharedPreferences("selectectedaddress", "");

		lLayout = new GridLayoutManager(this, 1);
		lstpromo = (RecyclerView) findViewById(R.id.lstpromo);

		TextView txttitle = (TextView) findViewById(R.id.txttitle);
		txttitle.setText("Apply Promocode");

		promomessage = (TextView) findViewById(R.id.promomessage);
		promomessage.setVisibility(View.GONE);
		etpromocode = (EditText) findViewById(R.id.etpromocode);
		btnapplypromo = (Button) findViewById(R.id.btnapplypromo);
		btnremove = (Button) findViewById(R.id.btnremove);
		btnapplynew = (Button) findViewById(R.id.btnapplypromo);
		// Starts in the "not applied" state: apply is visible and remove is hidden until a code is
		// accepted.
		btnapplypromo.setVisibility(View.VISIBLE);
		btnapplynew.setVisibility(View.VISIBLE);
		btnremove.setVisibility(View.GONE);

		// Asked for on create and again on a resume after the screen was stopped, while
		// READ_PHONE_STATE is not granted.
		if (!verifyStoragePermissions(ActivityPromocodeApply.this)) {
			permissionRequested = true;
			ActivityCompat.requestPermissions(
					ActivityPromocodeApply.this, PERMISSIONS_STORAGE, REQUEST_EXTERNAL_STORAGE);

		}

		btnapplypromo.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The text is trimmed, so input made only of spaces counts as empty and no request
				// is sent.
				selectedpromocode = etpromocode.getText().toString().trim();
				if (selectedpromocode.equals("")) {
					ct.showToastError("Please enter promocode first");

				} else {
					if (profsession.isNetworkAvailable()) {
						makeJsonObjgetpromocode();
					} else {
						ct.showToastError("Please check internet connection");
					}

				}
			}
		});

		btnremove.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Puts the promo preferences back to a no-discount state: status "false", amount
				// "0", and "rs" for both kinds.
				profsession.SetSharedPreferences("selectedpromooffinorderin",
						"rs");
				profsession.SetSharedPreferences("selectedpromocodeid", "");
				profsession
						.SetSharedPreferences("selectedpromocodestatus", "false");
				profsession.SetSharedPreferences("selectedpromooffinorderrs",
						"0");
				profsession.SetSharedPreferences("selectedpromocode", "");
				profsession.SetSharedPreferences("selectedpromoaddtowalleters",
						"0");
				profsession.SetSharedPreferences("selectedpromoaddtowalletein",
						"rs");
				// Each cart fragment's views are static fields, and that fragment is updated only
				// when its lnpromovalue is set; after the reset it shows "₹ 0".
				if (Fragmentcart.lnpromovalue != null) {
					Fragmentcart.lnpromovalue.setVisibility(View.VISIBLE);
					Fragmentcart.lnpromo.setVisibility(View.GONE);
					Fragmentcart.txtpromodiscount.setText("\u20B9 "
							+ profsession
									.GetSharedPreferences("selectedpromooffinorderrs"));
				}
				if (Fragmentcartorg.lnpromovalue != null) {
					Fragmentcartorg.lnpromovalue.setVisibility(View.VISIBLE);
					Fragmentcartorg.lnpromo.setVisibility(View.GONE);
					Fragmentcartorg.txtpromodiscount.setText("\u20B9 "
							+ profsession
									.GetSharedPreferences("selectedpromooffinorderrs"));

				}
				// restart the screen so it shows the promocode list again
				Intent i = new Intent(ActivityPromocodeApply.this,
						ActivityPromocodeApply.class);
				startActivity(i);
				finish();
			}
		});

		btnapplynew.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				selectedpromocode = etpromocode.getText().toString().trim();
				if (selectedpromocode.equals("")) {
					ct.showToastError("Please enter promocode first");

				} else {
					if (profsession.isNetworkAvailable()) {
						makeJsonObjgetpromocode();
					} else {
						ct.showToastError("Please check internet connection");
					}

				}
			}
		});

		// Sets the shared delivery type to "Delivery" each time this screen is created.
		Helper.selecteddeliverytype = "Delivery";

		imgback = (ImageView) findViewById(R.id.imgback);
		imgback.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		// Without a network only a toast is shown, and the list keeps whatever the static list
		// held before.
		if (profsession.isNetworkAvailable()) {
			getPromocode();
		} else {
			ct.showToastError("Please check your intenet connection and try again");
		}

		// Until getPromocode's response arrives and swaps in its own adapter, this adapter shows
		// the static list as it was left by an earlier load.
		lLayout = new GridLayoutManager(this, 1);
		lstpromo = (RecyclerView) findViewById(R.id.lstpromo);

		RecyclerViewAdapterpromocode2 rcv = new RecyclerViewAdapterpromocode2(
				ActivityPromocodeApply.this, Helper.Arrpromorest);

		lstpromo.setAdapter(rcv);

	}

	/**
	 * Formats the current local time to the second as year-month-day, a literal T, then
	 * hours:minutes:seconds; it is sent as timestampcurrent, so requests made in different seconds
	 * have different URLs.
	 */
	public String getTimestamp() {
		SimpleDateFormat sdfDate = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
		Date now = new Date();
		String strDate = sdfDate.format(now);
		return strDate;
	}

	// check the entered promocode against the current order
	private void makeJsonObjgetpromocode() {

		// Cancelable with back but not by touching outside; both request listeners dismiss it.
		final CustomProgressDialog pd = new CustomProgressDialog(ActivityPromocodeApply.this);
		pd.show();
		pd.setCanceledOnTouchOutside(false);
		pd.setCancelable(true);
		// The query sends the customer id, the typed code, the selected area, the cart total from
		// the local database and promotype=1.
		String urlweb = Url.GetUrl(ServiceList.RootIp+ServiceList.e_getcheckpromocode
				+ "user_id="
				+ profsession.GetSharedPreferences("ormidcustomer_id")
				+ "&promo_code="
				+ selectedpromocode
				+ "&area_id="
				+ profsession.GetSharedPreferences("selectectedareaid")
				+ "&order_amt="
				+ dbshiv.getTotalAmount()
				+ "&promotype=1&imie="
				+ IMEINUMBER + "&timestampcurrent=" +  getTimestamp());

		// remove cache
		Cache cache = AppController.getInstance().getRequestQueue().getCache();
		// The URL's cache entry is removed both from the Volley cache and through AppController so
		// the check always goes to the server.
		cache.remove(urlweb);
		AppController.getInstance().DeletelCacheFromSomeURL(urlweb);

		JsonObjectRequest jsonObjReq = new JsonObjectRequest(Method.GET,
				urlweb, null, new Response.Listener<JSONObject>() {

					@Override
					public void onResponse(JSONObject response) {
						Log.d("Userchoice", response.toString());
						Log.d("url", urlweb);
						AppController
								.getInstance()
								.getRequestQueue()
								.getCache()
								.remove(
										response.toString());

						if (response != null) {
							try {

								JSONObject jsonRootObject = response
										.getJSONObject("response");

								String status = jsonRootObject
										.getString("status");

								String message = jsonRootObject
										.getString("message");

								// Only status "1" is treated as a match; any other status shows
								// the server's message as an error toast.
								if (status.equals("1")) {

									JSONArray jsondata = jsonRootObject
											.getJSONArray("data");
									// Each entry in data is checked on its own: first the minimum
									// order, then the area.
									for (int i = 0; i < jsondata.length(); i++) {

										JSONObject dataObj = jsondata
												.getJSONObject(i);

										// Both sides are parsed as doubles; with minimumorder
										// "500" and a cart total of "450", 500 <= 450 is false, so
										// the alert reads "valid for minimum order of Rs. 500".
										if (Double
												.parseDouble(dataObj
														.getString("minimumorder")) <= Double
												.parseDouble(dbshiv
														.getTotalAmount())) {

											// An area_id of "-1" matches any area; otherwise it
											// must equal the area saved in selectectedareaid.
											if ((dataObj.getString("area_id")
													.equals("-1"))
													|| dataObj
															.getString(
																	"area_id")
															.equals(profsession
																	.GetSharedPreferences("selectectedareaid"))) {
												profsession
														.SetSharedPreferences(
																"selectedpromocodeid",
																dataObj.getString("promo_id"));
												profsession
														.SetSharedPreferences(
																"selectedpromocode",
																dataObj.getString("promo_code"));
												profsession
														.SetSharedPreferences(
																"selectedpromoaddtowalleters",
																dataObj.getString("add_to_wallete_rs"));
												// The displayed discount is reset to "0" and the
												// server's raw value is kept under the _server key,
												// because the amount is worked out below from the
												// kind stored in off_in_order_in.
												profsession.SetSharedPreferences(
														"selectedpromooffinorderrs",
														"0");
												profsession
														.SetSharedPreferences(
																"selectedpromooffinorderrs_server",
																dataObj.getString("off_in_order_rs"));
												profsession
														.SetSharedPreferences(
																"selectedpromoaddtowalletein",
																dataObj.getString("add_to_wallate_in"));
												profsession
														.SetSharedPreferences(
																"selectedpromooffinorderin",
																dataObj.getString("off_in_order_in"));
												// Locks the input and the apply button and swaps the
												// visible button to remove, so the same code cannot
												// be sent twice.
												etpromocode
														.setFocusable(false);
												etpromocode
														.setFocusableInTouchMode(false);
												btnapplypromo
														.setFocusable(false);
												btnapplypromo
														.setFocusableInTouchMode(false);
												btnapplypromo
														.setClickable(false);
												btnapplypromo
														.setText("Applied");
												btnapplynew
														.setVisibility(View.GONE);
												btnapplypromo
														.setVisibility(View.GONE);
												btnremove
														.setVisibility(View.VISIBLE);

												promoApply = "true";
												Helper.isapplypromo = "true";
												promomessage.setText(dataObj
														.getString("prmo_message"));
												promomessage
														.setVisibility(View.VISIBLE);
												ct.showToastSuccess(message);

												// "rs" means a fixed amount, otherwise a percentage of the order total
												if (profsession
														.GetSharedPreferences(
																"selectedpromooffinorderin")
														.equals("rs")) {
													profsession
															.SetSharedPreferences(
																	"selectedpromooffinorderrs",
																	profsession
																			.GetSharedPreferences("selectedpromooffinorderrs_server"));

												} else {

													// The product is divided by 100 and cast to int,
													// which drops the fraction: a total of 850 at 10
													// gives 85, and 199 at 15 gives 29.85, stored as
													// "29".
													int percentamount = (int) ((Double
															.parseDouble(dbshiv
																	.getTotalAmount()) * Double
															.parseDouble(profsession
																	.GetSharedPreferences("selectedpromooffinorderrs_server"))) / 100);

													profsession
															.SetSharedPreferences(
																	"selectedpromooffinorderrs",
																	percentamount
																			+ "");

												}

												// Both branches mark the promo as applied and show
												// the amount in the cart fragments; only a non-zero,
												// non-empty discount also resets the bonanza
												// preferences.
												if (!profsession
														.GetSharedPreferences(
																"selectedpromooffinorderrs")
														.equals("0")
														&& !profsession
																.GetSharedPreferences(
																		"selectedpromooffinorderrs")
																.equals("")) {
													profsession
															.SetSharedPreferences(
																	"selectedpromocodestatus",
																	"true");

													if (Fragmentcart.lnpromovalue != null) {
														Fragmentcart.lnpromovalue
																.setVisibility(View.VISIBLE);
														Fragmentcart.lnpromo
																.setVisibility(View.GONE);
														Fragmentcart.txtpromodiscount
																.setText("\u20B9 "
																		+ profsession
																				.GetSharedPreferences("selectedpromooffinorderrs"));
													}
													if (Fragmentcartorg.lnpromovalue != null) {
														Fragmentcartorg.lnpromovalue
																.setVisibility(View.VISIBLE);
														Fragmentcartorg.lnpromo
																.setVisibility(View.GONE);
														Fragmentcartorg.txtpromodiscount
																.setText("\u20B9 "
																		+ profsession
																				.GetSharedPreferences("selectedpromooffinorderrs"));
													}

													// Clears any bonanza amount and status, so the promo
													// discount is not combined with a bonanza.
													profsession.SetSharedPreferences(
															"bonanzaamt", "0");
													profsession.SetSharedPreferences(
															"bonanzaamtapplied",
															"0");
													profsession.SetSharedPreferences(
															"bonanzastatus",
															"false");

												} else {
													profsession
															.SetSharedPreferences(
																	"selectedpromocodestatus",
																	"true");

													if (Fragmentcart.lnpromovalue != null) {
														Fragmentcart.lnpromovalue
																.setVisibility(View.VISIBLE);
														Fragmentcart.lnpromo
																.setVisibility(View.GONE);
														Fragmentcart.txtpromodiscount
																.setText("\u20B9 "
																		+ profsession
																				.GetSharedPreferences("selectedpromooffinorderrs"));

													}
													if (Fragmentcartorg.lnpromovalue != null) {
														Fragmentcartorg.lnpromovalue
																.setVisibility(View.VISIBLE);
														Fragmentcartorg.lnpromo
																.setVisibility(View.GONE);
														Fragmentcartorg.txtpromodiscount
																.setText("\u20B9 "
																		+ profsession
																				.GetSharedPreferences("selectedpromooffinorderrs"));

													}

												}

												// Closes the screen and goes back to the caller,
												// which reads the promo from the shared preferences.
												finish();
											} else {
												// Shown when the minimum order is met but the code's
												// area is neither "-1" nor the selected area.
												Helper.customalerterror(
														"This promocode Not Valid for selected restaurant area",
														ActivityPromocodeApply.this);

											}

										} else {
											Helper.customalerterror(
													"This promocode valid for minimum order of Rs. "
															+ dataObj
																	.getString("minimumorder"),
													ActivityPromocodeApply.this);
										}

									}
								} else {

									ct.showToastError(message);
								}

							} catch (Exception e) {
								// Reached when the response lacks a field that getString or
								// getJSONObject expects, or when a parseDouble fails; nothing is
								// applied and the user is asked to retry.
								pd.dismiss();
								ct.showToastError("Unable to apply promocode, please try again");
							}
						}
						pd.dismiss();

					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						// A network or HTTP failure is only logged and the dialog closed; the user
						// sees no message.
						VolleyLog.d("Userchoice", "Error: " + error.getMessage());
						pd.dismiss();

					}
				}) {
			// Both requests send a JSON Content-Type header with their GET.
			@Override
			public Map<String, String> getHeaders() throws AuthFailureError {
				HashMap<String, String> headers = new HashMap<String, String>();
				headers.put("Content-Type", "application/json");
				return headers;
			}
		};

		// Access the RequestQueue through your singleton class.
		AppController.getInstance().getRequestQueue().getCache().remove(urlweb);
		// Queued under the tag "jobj_req", the same tag getPromocode uses.
		AppController.getInstance().addToRequestQueue(jsonObjReq, "jobj_req");
	}

	/**
	 * Asks for READ_PHONE_STATE here only when no request was made since the last onStop, so a
	 * resume right after onCreate's request does not ask twice.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		if (!isFisrt) {
			isFisrt = false;
		} else {
			isFisrt = false;
		}
		if (!permissionRequested && !verifyStoragePermissions(ActivityPromocodeApply.this)) {
			permissionRequested = true;
			ActivityCompat.requestPermissions(
					ActivityPromocodeApply.this, PERMISSIONS_STORAGE, REQUEST_EXTERNAL_STORAGE);

		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Lets the next onResume ask for the permission again if it is still not granted.
		permissionRequested = false;
	}

	// checks whether READ_PHONE_STATE is granted
	public static boolean verifyStoragePermissions(Activity activity) {
		// Returns true only when checkSelfPermission reports PERMISSION_GRANTED; any other result
		// gives false.
		int permission = ActivityCompat.checkSelfPermission(activity,
				Manifest.permission.READ_PHONE_STATE);

		if (permission != PackageManager.PERMISSION_GRANTED) {
			return false;
		} else {
			return true;
		}

	}

	// GET PROMOCODE
	private void getPromocode() {

		// Uses its own progress dialog, just like makeJsonObjgetpromocode, so each request closes
		// only the dialog it opened.
		final CustomProgressDialog pd = new CustomProgressDialog(
				ActivityPromocodeApply.this);
		pd.show();
		pd.setCanceledOnTouchOutside(false);
		pd.setCancelable(true);

		// Unlike the check request, this URL sends no promo code or order amount, only the
		// customer, the area and the timestamp.
		String urlweb = ServiceList.RootIp+ServiceList.e_getpromocode
				+ "user_id="
				+ profsession.GetSharedPreferences("ormidcustomer_id")
				+ "&area_id="
				+ profsession.GetSharedPreferences("selectectedareaid") + "&imie="
				+ IMEINUMBER + "&timestampcurrent=" +  getTimestamp();

		// cache
		Cache cache = AppController.getInstance().getRequestQueue().getCache();
		cache.remove(urlweb);

		JsonObjectRequest jsonObjReq = new JsonObjectRequest(Method.GET,
				Url.GetUrl(urlweb), null,
				new Response.Listener<JSONObject>() {

					@Override
					public void onResponse(JSONObject response) {
						Log.d("Userchoice", response.toString());
						Log.d("url", urlweb);

						if (response != null) {
							try {
								JSONObject jsonRootObject = response
										.getJSONObject("response");

								String status = jsonRootObject
										.getString("status");

								String message = jsonRootObject
										.getString("message");

								if (status.equals("1")) {

									JSONArray jsondata = jsonRootObject
											.getJSONArray("data");
									// The static list is rebuilt from scratch on each successful
									// load, so codes from an earlier load are dropped.
									Helper.Arrpromorest = new ArrayList<>();
									for (int i = 0; i < jsondata.length(); i++) {

										JSONObject dataObj = jsondata
												.getJSONObject(i);

										// Each data entry carries its own promolist_rest array of
										// code objects; every field of a code is copied into one
										// map under the Helper key names.
										JSONArray jsonpromorest = dataObj
												.getJSONArray("promolist_rest");

										// The static list is created once before the loop, so every
										// data entry's promolist_rest stays in it.

										for (int j = 0; j < jsonpromorest
												.length(); j++) {
											JSONObject objpromorest = jsonpromorest
													.getJSONObject(j);
											HashMap<String, String> map = new HashMap<>();
											// adding each child node to HashMap
											// key => value
											map.put(Helper.Key_promo_code,
													objpromorest
															.getString("promo_code"));
											map.put(Helper.Key_prmo_message,
													objpromorest
															.getString("prmo_message"));
											map.put(Helper.Key_add_to_wallete_rs,
													objpromorest
															.getString("add_to_wallete_rs"));
											map.put(Helper.Key_off_in_order_rs,
													objpromorest
															.getString("off_in_order_rs"));
											map.put(Helper.Key_add_to_wallate_in,
													objpromorest
															.getString("add_to_wallate_in"));
											map.put(Helper.Key_off_in_order_in,
													objpromorest
															.getString("off_in_order_in"));
											map.put(Helper.Key_promo_image,
													objpromorest
															.getString("promo_image"));
											map.put(Helper.Key_promo_id,
													objpromorest
															.getString("promo_id"));
											map.put(Helper.Key_promo_status,
													objpromorest
															.getString("promo_status"));
											map.put(Helper.Key_promo_area_id,
													objpromorest
															.getString("area_id"));
											map.put(Helper.Key_promo_area_name,
													objpromorest
															.getString("area_name"));
											map.put(Helper.Key_promo_f_status,
													objpromorest
															.getString("f_status"));

											map.put(Helper.Key_promo_minimumorder,
													objpromorest
															.getString("minimumorder"));
											map.put(Helper.Key_promo_type,
													objpromorest
															.getString("promo_type"));

											// Keeps only codes longer than one character whose
											// text is not "null"; the rest are parsed but never
											// added.
											if (objpromorest.getString(
													"promo_code").length() > 1) {
												if (!objpromorest.getString(
														"promo_code").equals(
														"")
														&& !objpromorest
																.getString(
																		"promo_code")
																.equals("null")) {
													Helper.Arrpromorest
															.add(map);
												}
											}

										}

										// The layout manager and adapter are attached again after
										// each data entry, so the list shows the codes gathered so
										// far.
										lLayout = new GridLayoutManager(
												ActivityPromocodeApply.this, 1);
										lstpromo = (RecyclerView) findViewById(R.id.lstpromo);

										RecyclerViewAdapterpromocoderail rcv = new RecyclerViewAdapterpromocoderail(
												ActivityPromocodeApply.this,
												Helper.Arrpromorest);

										// Attach layout manager to the
										// RecyclerView
										lstpromo.setLayoutManager(lLayout);

										// Attach the adapter to the recyclerview
										// to
										// populate items
										lstpromo.setAdapter(rcv);
										// When no code has been kept, the list is replaced by a
										// fresh empty list with its own adapter.
										if (Helper.Arrpromorest.size() < 1) {
											lLayout = new GridLayoutManager(
													ActivityPromocodeApply.this,
													1);
											lstpromo = (RecyclerView) findViewById(R.id.lstpromo);

											Helper.Arrpromorest = new ArrayList<>();

											RecyclerViewAdapterpromocoderail rcv1 = new RecyclerViewAdapterpromocoderail(
													ActivityPromocodeApply.this,
													Helper.Arrpromorest);

											// Attach layout manager to the
											// RecyclerView
											lstpromo.setLayoutManager(lLayout);

											lstpromo.setAdapter(rcv1);
										}

									}
								} else {
									// On a non-"1" status the list is reset only when it is
									// already empty; otherwise the earlier adapter and list stay
									// on screen, and the message is shown as a toast.
									if (Helper.Arrpromorest.size() < 1) {
										lLayout = new GridLayoutManager(
												ActivityPromocodeApply.this, 1);
										lstpromo = (RecyclerView) findViewById(R.id.lstpromo);

										Helper.Arrpromorest = new ArrayList<>();

										RecyclerViewAdapterpromocoderail rcv1 = new RecyclerViewAdapterpromocoderail(
												ActivityPromocodeApply.this,
												Helper.Arrpromorest);

										// Attach layout manager to the
										// RecyclerView
										lstpromo.setLayoutManager(lLayout);

										lstpromo.setAdapter(rcv1);
									}
									ct.showToastError(message);
								}

							} catch (Exception e) {
								// Any JSON field missing or of the wrong type ends parsing here;
								// codes added before the failure stay in the static list.
								pd.dismiss();
								ct.showToastError("Unable to load promocodes, please try again");
							}
						}
						pd.dismiss();

					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						// As with the check request, errors are only logged and the dialog
						// dismissed.
						VolleyLog.d("Userchoice", "Error: " + error.getMessage());
						pd.dismiss();
					}
				}) {
			@Override
			public Map<String, String> getHeaders() throws AuthFailureError {
				HashMap<String, String> headers = new HashMap<String, String>();
				headers.put("Content-Type", "application/json");
				return headers;
			}
		};

		// Access the RequestQueue through your singleton class.
		AppController.getInstance().getRequestQueue().getCache().remove(urlweb);
		AppController.getInstance().addToRequestQueue(jsonObjReq, "jobj_req");

	}

	/**
	 * Subtracts 12 from a 24-hour value: 15 gives 3 and 9 gives -3, since no range check is made.
	 */
	private int getHoursValue(int hourOfDay) {
		int hours = hourOfDay - 12;
		return hours;
	}

}
