/*
 * Shows a list of promo codes, one code per row, and checks a chosen code with the server. The
 * constructor takes the hosting Activity as its Context and builds the toast, session and
 * cart-database helpers from it. RowClick takes a row position, copies that row's code into the
 * static input of ActivityPromocodeApply, and passes it to makeJsonObjgetpromocode through
 * selectedpromocode. That request reads the reply, checks the minimum order against the cart
 * total, and then either saves the promo into session preferences, locks the apply screen and
 * closes the activity, or shows an error. onClickf1 opens or closes the detail panel inside one
 * row view.
 */
package com.rallaren.theskart.activity;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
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

/**
 * Each item is a HashMap keyed by Helper constants; binding reads only Helper.Key_promo_code from
 * it.
 */
public class RecyclerViewAdapterpromocode3 extends RecyclerView.Adapter<RecyclerViewHoldersPromocode> {

	private Context context;
	ArrayList<HashMap<String, String>> data;
	Activity activity;
	CustomToast ct;
	ProfileSessionManager profsession;
	DatabaseHandlershivgrocery dbshiv;

	public RecyclerViewAdapterpromocode3(Context context, ArrayList<HashMap<String, String>> data) {
		this.context = context;
		this.data = data;
		// The cast throws ClassCastException if the adapter gets a non-Activity context such as
		// the application context; the toast helper and activity.finish() both need an Activity.
		activity = (Activity) this.context;
		ct = new CustomToast(activity);
		profsession = new ProfileSessionManager(this.context);
		dbshiv = new DatabaseHandlershivgrocery(this.context);
	}

	ImageView selectedimageview;
	/**
	 * Starts empty and is set by RowClick just before makeJsonObjgetpromocode runs, so the request
	 * URL carries the code of the row clicked last.
	 */
	String selectedpromocode = "";
	String selectedurl;

	@Override
	public RecyclerViewHoldersPromocode onCreateViewHolder(ViewGroup parent, int viewType) {
		// Inflating with a null root ignores the layout_ attributes on the row layout's root, so
		// the row gets RecyclerView's default layout params.
		View layoutView = LayoutInflater.from(parent.getContext()).inflate(R.layout.rowspromocodeapply, null);
		RecyclerViewHoldersPromocode rcv = new RecyclerViewHoldersPromocode(layoutView);
		return rcv;
	}

	@Override
	public void onBindViewHolder(RecyclerViewHoldersPromocode holder, int i) {
		HashMap<String, String> map = new HashMap<String, String>();

		// The row's map is read by adapter position; if it has no promo-code key, setText gets
		// null and the TextView shows empty text.
		map = data.get(i);

		holder.txtpromoapply.setText(map.get(Helper.Key_promo_code));
	}

	@Override
	public int getItemCount() {
		// The adapter keeps the caller's list reference, so changes to that list appear only after
		// a notify call.
		return data.size();

	}
	/**
	 * Current local time to the second, in the default time zone; a new formatter per call means
	 * no SimpleDateFormat state is shared between calls.
	 */
	public String getTimestamp(){
	    return new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss").format(new Date());
	}

	// Validates the selected promo code with the server and stores it in the session when accepted.
	private void makeJsonObjgetpromocode() {
		// Back can cancel the dialog but a touch outside cannot; both the response and the error
		// listener dismiss it.
		final CustomProgressDialog pd = new CustomProgressDialog((Activity) context);
		pd.show();
		pd.setCanceledOnTouchOutside(false);
		pd.setCancelable(true);
		
		
		// The user id comes from the session and the code from selectedpromocode; promotype is
		// fixed at 1, and imie and timestampcurrent both get the same current timestamp.
		String urlweb = Url.GetUrl(ServiceList.RootIp + ServiceList.e_getcheckpromocode + "user_id="
				+ profsession.GetSharedPreferences("ormidcustomer_id") + "&promo_code="
				+ selectedpromocode + "&promotype=" + "1" + "&imie=" + getTimestamp() + "&timestampcurrent="
				+ getTimestamp());

		// Removes any Volley cache entry stored under this URL, so a repeated check is not
		// answered from the cache.
		AppController.getInstance().getRequestQueue().getCache().remove(urlweb);
		AppController.getInstance().DeletelCacheFromSomeURL(urlweb);

		JsonObjectRequest jsonobj = new JsonObjectRequest(Request.Method.GET, urlweb, null,
				new Response.Listener<JSONObject>() {

					@Override
					public void onResponse(JSONObject response) {
						Log.d("Userchoice", response.toString());
						Log.d("url", urlweb);
						AppController.getInstance().getRequestQueue().getCache().remove(response.toString());

						if (response != null) {
							try {
								// This expects {"response":{"status","message","data":[...]}}. A
								// missing key throws JSONException, which is caught below and
								// shown as an error message.
								JSONObject resp = response.getJSONObject("response");

								// The message is read before the status test, so both the success
								// toast and the error toast can use it.
								String status = resp.getString("status");
								String msg = resp.getString("message");
								if (status.equals("1")) {
									// Each entry that passes its checks writes the session keys
									// and calls finish, so with several entries the last one that
									// passes decides the stored promo.
									JSONArray array = resp.getJSONArray("data");

									for (int i = 0; i < array.length(); i++) {
										JSONObject obj = array.getJSONObject(i);

										// Both branches run the same minimum-order checks and
										// writes; any forcategories value other than "all" takes
										// the second branch.
										if (obj.getString("forcategories").equals("all")) {
											// An empty value, "null", "0" or "0.0" means there is
											// no minimum, and the code applies at once.
											if (!obj.getString("minimumorder").equals("")
													&& !obj.getString("minimumorder").equals("null")
													&& !obj.getString("minimumorder").equals("0")
													&& !obj.getString("minimumorder").equals("0.0")) {

												// Both values are parsed as doubles: with
												// minimumorder "500" and a cart total of "450.0",
												// 500 <= 450 is false and the alert names Rs. 500; a
												// total of "600" applies the code. Text that is not
												// a number throws NumberFormatException, and the
												// catch below turns it into the error toast.
												if (Double.parseDouble(obj.getString("minimumorder")) <= Double
														.parseDouble(dbshiv
																.getTotalAmount()))

												{
													// Six session preferences hold the accepted promo;
													// they are written before the input is locked and
													// the activity closes.
													profsession.SetSharedPreferences("selectedpromocodeid",
															obj.getString("promo_id"));
													profsession.SetSharedPreferences("selectedpromocode",
															obj.getString("promo_code"));
													profsession.SetSharedPreferences("selectedpromoaddtowalleters",
															obj.getString("add_to_wallete_rs"));
													profsession.SetSharedPreferences("selectedpromooffinorderrs",
															obj.getString("off_in_order_rs"));
													profsession.SetSharedPreferences("selectedpromoaddtowalletein",
															obj.getString("add_to_wallate_in"));

													profsession.SetSharedPreferences("selectedpromooffinorderin",
															obj.getString("off_in_order_in"));

													// The static views of ActivityPromocodeApply are
													// locked so the applied code can't be edited or
													// applied again.
													ActivityPromocodeApply.etpromocode.setFocusable(false);
													ActivityPromocodeApply.etpromocode.setFocusableInTouchMode(false);

													ActivityPromocodeApply.btnapplynew.setFocusable(false);
													ActivityPromocodeApply.btnapplynew.setFocusableInTouchMode(false);
													ActivityPromocodeApply.btnapplynew.setClickable(false);
													ActivityPromocodeApply.btnapplynew
															.setText("Applied");
													// Both flags are the string "true", not a boolean.
													ActivityPromocodeApply.promoApply = "true";
													Helper.isapplypromo = "true";

													ActivityPromocodeApply.promomessage.setText(obj
															.getString("prmo_message"));
													ActivityPromocodeApply.promomessage.setVisibility(View.VISIBLE);
													ct.showToastSuccess(msg);
													// The activity closes here; pd.dismiss() still runs
													// at the end of onResponse.
													activity.finish();

												} else {
													// The activity stays open, so the user can pick
													// another code.
													Helper.customalerterror(
															"This promocode valid for minimum order of Rs. "
																	+ obj.getString("minimumorder"),
															activity);
												}

											} else {
												// No minimum order: the promo is saved and applied
												// without a cart-total check.
												profsession.SetSharedPreferences("selectedpromocodeid",
														obj.getString("promo_id"));
												profsession.SetSharedPreferences("selectedpromocode",
														obj.getString("promo_code"));
												profsession.SetSharedPreferences("selectedpromoaddtowalleters",
														obj.getString("add_to_wallete_rs"));
												profsession.SetSharedPreferences("selectedpromooffinorderrs",
														obj.getString("off_in_order_rs"));
												profsession.SetSharedPreferences("selectedpromoaddtowalletein",
														obj.getString("add_to_wallate_in"));

												profsession.SetSharedPreferences("selectedpromooffinorderin",
														obj.getString("off_in_order_in"));

												ActivityPromocodeApply.etpromocode.setFocusable(false);
												ActivityPromocodeApply.etpromocode.setFocusableInTouchMode(false);

												ActivityPromocodeApply.btnapplynew.setFocusable(false);
												ActivityPromocodeApply.btnapplynew.setFocusableInTouchMode(false);
												ActivityPromocodeApply.btnapplynew.setClickable(false);
												ActivityPromocodeApply.btnapplynew.setText("Applied");
												ActivityPromocodeApply.promoApply = "true";
												Helper.isapplypromo = "true";

												ActivityPromocodeApply.promomessage.setText(obj
														.getString("prmo_message"));
												ActivityPromocodeApply.promomessage.setVisibility(View.VISIBLE);
												ct.showToastSuccess(msg);
												activity.finish();

											}

										} else {
											if (!obj.getString("minimumorder").equals("")
													&& !obj.getString("minimumorder").equals("null")
													&& !obj.getString("minimumorder").equals("0")
													&& !obj.getString("minimumorder").equals("0.0")) {
												// The same cart-total rule as in the "all" branch,
												// for promos limited to some categories.
												if (Double.parseDouble(obj.getString("minimumorder")) <= Double
														.parseDouble(dbshiv.getTotalAmount())) {
													profsession.SetSharedPreferences("selectedpromocodeid",
															obj.getString("promo_id"));
													profsession.SetSharedPreferences("selectedpromocode",
															obj.getString("promo_code"));
													profsession.SetSharedPreferences("selectedpromoaddtowalleters",
															obj.getString("add_to_wallete_rs"));
													profsession.SetSharedPreferences("selectedpromooffinorderrs",
															obj.getString("off_in_order_rs"));
													profsession.SetSharedPreferences("selectedpromoaddtowalletein",
															obj.getString("add_to_wallate_in"));

													profsession.SetSharedPreferences("selectedpromooffinorderin",
															obj.getString("off_in_order_in"));

													ActivityPromocodeApply.etpromocode.setFocusable(false);
													ActivityPromocodeApply.etpromocode.setFocusableInTouchMode(false);

													ActivityPromocodeApply.btnapplynew.setFocusable(false);
													ActivityPromocodeApply.btnapplynew.setFocusableInTouchMode(false);
													ActivityPromocodeApply.btnapplynew.setClickable(false);
													ActivityPromocodeApply.btnapplynew
															.setText("Applied");
													ActivityPromocodeApply.promoApply = "true";
													Helper.isapplypromo = "true";

													ActivityPromocodeApply.promomessage.setText(obj
															.getString("prmo_message"));
													ActivityPromocodeApply.promomessage.setVisibility(View.VISIBLE);

													ct.showToastSuccess(msg);
													activity.finish();

												} else {
													Helper.customalerterror(
															"This promocode valid for minimum order of Rs. "
																	+ obj.getString("minimumorder"),
															activity);
												}
											} else {
												// No minimum order for a category promo: saved and
												// applied straight away.
												profsession.SetSharedPreferences("selectedpromocodeid",
														obj.getString("promo_id"));
												profsession.SetSharedPreferences("selectedpromocode",
														obj.getString("promo_code"));
												profsession.SetSharedPreferences("selectedpromoaddtowalleters",
														obj.getString("add_to_wallete_rs"));
												profsession.SetSharedPreferences("selectedpromooffinorderrs",
														obj.getString("off_in_order_rs"));
												profsession.SetSharedPreferences("selectedpromoaddtowalletein",
														obj.getString("add_to_wallate_in"));

												profsession.SetSharedPreferences("selectedpromooffinorderin",
														obj.getString("off_in_order_in"));

												ActivityPromocodeApply.etpromocode.setFocusable(false);
												ActivityPromocodeApply.etpromocode.setFocusableInTouchMode(false);

												ActivityPromocodeApply.btnapplynew.setFocusable(false);
												ActivityPromocodeApply.btnapplynew.setFocusableInTouchMode(false);
												ActivityPromocodeApply.btnapplynew.setClickable(false);
												ActivityPromocodeApply.btnapplynew.setText("Applied");
												ActivityPromocodeApply.promoApply = "true";
												Helper.isapplypromo = "true";

												ActivityPromocodeApply.promomessage.setText(obj
														.getString("prmo_message"));
												ActivityPromocodeApply.promomessage.setVisibility(View.VISIBLE);

												ct.showToastSuccess(msg);
												activity.finish();
											}
										}
									}

								}

								else {
									// Any status other than "1" shows the server's message as an
									// error, and nothing is saved.
									ct.showToastError(msg);
								}
								

							} catch (final Exception ex) {
								// A missing key, a wrong type or a minimumorder that can't be
								// parsed all end up here.
								Log.e("Userchoice", "Promo code response could not be read", ex);
								ct.showToastError("Unable to apply this promocode");
								pd.dismiss();
							}

						}
						// Runs on every path through onResponse, including after the catch;
						// dismissing a dialog that is already closed does nothing.
						pd.dismiss();

					}

				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						// A network or HTTP error is only logged and the dialog closed; the user
						// sees no message.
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

		AppController.getInstance().getRequestQueue().getCache().remove(urlweb);

		// The request is queued under the tag "jobj_req".
		AppController.getInstance().addToRequestQueue(jsonobj, "jobj_req");

	}

	/**
	 * Takes a row view and a list position; the position is fixed when the listener is made, so it
	 * can point to a different item if the list changes afterwards.
	 */
	private class RowClick implements View.OnClickListener {
		View cview;
		int pos;

		public RowClick(View vi, int position) {
			cview = vi;
			pos = position;
		}

		@Override
		public void onClick(View v) {
			HashMap<String, String> map = new HashMap<String, String>();

				map = data.get(pos);

				// The input is filled only when the apply screen's static field is set; the code
				// is still stored and checked if it is not.
				if (ActivityPromocodeApply.etpromocode != null) {
					ActivityPromocodeApply.etpromocode.setText(map
							.get(Helper.Key_promo_code));
				}
		
				if (ActivityPromocodeApply.etpromocode != null) {
					ActivityPromocodeApply.etpromocode.setText(map
							.get(Helper.Key_promo_code));
				}

				// The code must be stored before the call, because makeJsonObjgetpromocode builds
				// its URL from this field.
				selectedpromocode = map.get(Helper.Key_promo_code);

					makeJsonObjgetpromocode();

		}
	}

	/**
	 * Works on the row view passed in rather than on the clicked view, so any child of the row can
	 * open or close that row's panel.
	 */
	private class onClickf1 implements View.OnClickListener {
		View cview;
		int pos;

		public onClickf1(View vi, int position) {
			cview = vi;
			pos = position;
		}

		@Override
		public void onClick(View v) {
			TextView lblpromocode = (TextView) cview
					.findViewById(R.id.lblpromocode);
			LinearLayout layoutf1 = (LinearLayout) cview
					.findViewById(R.id.layoutf1);
			RelativeLayout layoutf2 = (RelativeLayout) cview
					.findViewById(R.id.layoutf2);

			ImageView imgopenclose = (ImageView) cview
					.findViewById(R.id.imgopenclose);

			// Open panel: hide it and show the dropdown icon; a closed panel opens and shows the
			// close icon.
			if (layoutf2.getVisibility() == View.VISIBLE) {
				layoutf2.setVisibility(View.GONE);
				imgopenclose.setImageResource(R.drawable.ic_dropdownoffer);
			} else {
				layoutf2.setVisibility(View.VISIBLE);
				imgopenclose
						.setImageResource(R.drawable.ic_dropdownofferclose);
			}

		}
	}
}
