/*
 * Collects a new address, with the locality prefilled from the stored "gpslocation" preference,
 * and saves it to the server as query parameters on a Volley GET request. The tab, text and icon
 * listeners only change which label is highlighted and set strlabel. The submit listener reads
 * strlabel to pick a branch, checks the fields, builds the url field and then calls AdressAccess,
 * which reads that field; url must therefore be assigned before the call. On a status of "1" the
 * activity refreshes two cart address views if they exist, opens the address list and finishes; on
 * any other status it shows the server's message.
 */
package com.rallaren.theskart.activity;

import android.net.Uri;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request.Method;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.JsonObjectRequest;
import com.rallaren.electrician_customer.R;
import com.rallaren.theskart.customview.MyButton;
import com.rallaren.theskart.customview.MyEditText;
import com.rallaren.theskart.customview.MyTextView;
import com.rallaren.theskart.fragment.CustomToast;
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

import org.json.JSONObject;

/**
 * Fields hold state shared between the click listeners and the request callbacks; they are reset
 * only when the activity is created again.
 */
public class ActivityAddAddressgps extends Activity
{
	Activity act;
	ProfileSessionManager profsession;
	String update="false";
	ImageView img_back,ic_home,ic_office,ic_other;
	RelativeLayout tab_home,tab_office,tab_other;
	MyTextView tab_txthome,tab_txtother;
	MyButton btnsubmit;
	MyEditText et_landmark,etstreatlocality,et_flatnumber,etotherlabel,sparea;
	/**
	 * strlabel starts as "Home", so tapping submit before any tab takes the Home branch, matching
	 * the untouched form.
	 */
	String strestlocality,strlandmark,strbuildingno,strlabel="Home";
	MyTextView txtoffice,txtcity;
	CustomToast ct;
	ArrayList<HashMap<String, String>> arrcartlist=new ArrayList<HashMap<String, String>>();
	/**
	 * Empty until a submit passes validation; AdressAccess builds its request from whatever this
	 * holds at call time.
	 */
	String url="";
	RelativeLayout rlotherlabel;
	/**
	 * Filled from session preferences on each submit; the Home branch then replaces the area id,
	 * area name, city id and city name.
	 */
	String strareaid,strcityid,strareaname,strcityname;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activityaddaddress2);
		act=this;
		// Session preferences supply the stored location, the selected area and city, the customer
		// id and the address shown in the cart.
		profsession=new ProfileSessionManager(act);
		ct=new CustomToast(act);
		
		TextView txttitle=(TextView)findViewById(R.id.txttitle);
		txttitle.setText("Add Address");
		
		ImageView img_back=(ImageView)findViewById(R.id.img_back);
		img_back.setOnClickListener(new OnClickListener() 
		{
			@Override
			public void onClick(View v)
			{
				finish();
			}
		});
		
		rlotherlabel=(RelativeLayout)findViewById(R.id.rlotherlabel);
		tab_office=(RelativeLayout)findViewById(R.id.tab_office);
		tab_other=(RelativeLayout)findViewById(R.id.tab_other);
		tab_home=(RelativeLayout)findViewById(R.id.tab_home);
		
		etstreatlocality=(MyEditText)findViewById(R.id.etstreatlocality);
		et_landmark=(MyEditText)findViewById(R.id.et_landmark);
		et_flatnumber=(MyEditText)findViewById(R.id.et_flatnumber);
		etotherlabel=(MyEditText)findViewById(R.id.etotherlabel);
		btnsubmit=(MyButton)findViewById(R.id.btnsubmit);
		
		ic_home=(ImageView)findViewById(R.id.ic_home);
		ic_office=(ImageView)findViewById(R.id.ic_office);
		ic_other=(ImageView)findViewById(R.id.ic_other);
		
		tab_txtother=(MyTextView)findViewById(R.id.tab_txtother);
		tab_txthome=(MyTextView)findViewById(R.id.tab_txthome);
		txtoffice=(MyTextView)findViewById(R.id.txtoffice);
		txtcity=(MyTextView)findViewById(R.id.txtcity);
		
		sparea=(MyEditText)findViewById(R.id.sparea);
		
		// The city text is fixed here, and the Home branch sends the same fixed city name with
		// city id "1".
		txtcity.setText("Allahabad");
		// Only a prefill: the user may edit it, and submit reads the trimmed text, not the
		// preference.
		etstreatlocality.setText(profsession.GetSharedPreferences("gpslocation"));
		
		btnsubmit.setOnClickListener(new OnClickListener() 
		{
			@Override
			public void onClick(View v)
			{
				// These four reads are replaced inside each branch below, so a branch's own
				// assignments decide what gets sent.
				strareaid=profsession.GetSharedPreferences("selectectedareaid");
				strareaname=profsession.GetSharedPreferences("selectectedarea");
				strcityid=profsession.GetSharedPreferences("selectectedcityid");
				strcityname=profsession.GetSharedPreferences("selectectedcity");
				
				// strlabel changes only through the tab listeners; any value other than "Home" or
				// "Office" falls through to the Other branch, which also requires a typed label.
				if(strlabel.equals("Home"))
				{
					strestlocality=etstreatlocality.getText().toString().trim();
					strlandmark=et_landmark.getText().toString().trim();
					strbuildingno=et_flatnumber.getText().toString().trim();
					
					// Home addresses use the typed area with the default area and city ids
					strareaid="1";
					strareaname=sparea.getText().toString().trim();
					strcityid="1";
					strcityname="Allahabad";
					
					// Checks run in a fixed order (locality, landmark, building number) and stop
					// at the first empty one; for example, locality "MG Road", landmark "" and
					// building "12" shows only "Please enter Landmark" and sends nothing.
					if(strestlocality.equals(""))
					{
						Helper.customalerterror("Please enter locality",ActivityAddAddressgps.this);
					}
					else if(strlandmark.equals(""))
					{
						Helper.customalerterror("Please enter Landmark",ActivityAddAddressgps.this);
					}
					else if(strbuildingno.equals(""))
					{
						Helper.customalerterror("Please enter Flat/House/Buildin No. etc.",ActivityAddAddressgps.this);
					}
					else{
						// Free text passes through Uri.encode so spaces and separators cannot
						// break the query: "Civil Lines, 2" becomes "Civil%20Lines%2C%202". The
						// ids, the customer id and the timestamp are appended without encoding,
						// and addressid is sent empty.
						url=ServiceList.RootIp+ServiceList.add_address+"streatlocality="+Uri.encode(strestlocality)+"&buildingno="+Uri.encode(strbuildingno)+"&landmark="+Uri.encode(strlandmark)+"&label="+Uri.encode(strlabel)+"&addressid="+""+"&areaname="+Uri.encode(strareaname)+"&areaid="+strareaid+"&cityname="+Uri.encode(strcityname)+"&cityid="+strcityid+"&user_id="+profsession.GetSharedPreferences("ormidcustomer_id")+"&timestampcurrent="+getTimestamp();
						// Must follow the assignment above, since AdressAccess reads the url field
						// rather than taking a parameter.
						AdressAccess();
					}
				}
				else if(strlabel.equals("Office"))
				{
					strestlocality=etstreatlocality.getText().toString().trim();
					strlandmark=et_landmark.getText().toString().trim();
					strbuildingno=et_flatnumber.getText().toString().trim();
					
					// Unlike Home, Office sends the area and city stored in the session instead of
					// the typed area.
					strareaid=profsession.GetSharedPreferences("selectectedareaid");
					strareaname=profsession.GetSharedPreferences("selectectedarea");
					strcityid=profsession.GetSharedPreferences("selectectedcityid");
					strcityname=profsession.GetSharedPreferences("selectectedcity");
					
					if(strestlocality.equals(""))
					{
						Helper.customalerterror("Please enter locality",ActivityAddAddressgps.this);
					}
					else if(strlandmark.equals(""))
					{
						Helper.customalerterror("Please enter Landmark",ActivityAddAddressgps.this);
					}
					else if(strbuildingno.equals(""))
					{
						Helper.customalerterror("Please enter Flat/House/Buildin No. etc.",ActivityAddAddressgps.this);
					}
					else
					{
						// Same query as the Home branch, but it carries the stored area and city
						// and the label "Office".
						url=ServiceList.RootIp+ServiceList.add_address+"streatlocality="+Uri.encode(strestlocality)+"&buildingno="+Uri.encode(strbuildingno)+"&landmark="+Uri.encode(strlandmark)+"&label="+Uri.encode(strlabel)+"&addressid="+""+"&areaname="+Uri.encode(strareaname)+"&areaid="+strareaid+"&cityname="+Uri.encode(strcityname)+"&cityid="+strcityid+"&user_id="+profsession.GetSharedPreferences("ormidcustomer_id")+"&timestampcurrent="+getTimestamp();
						AdressAccess();
					}
				}
				else
				{
					
					strestlocality=etstreatlocality.getText().toString().trim();
					strlandmark=et_landmark.getText().toString().trim();
					strbuildingno=et_flatnumber.getText().toString().trim();
					// The typed text is kept apart from strlabel, so a later tap on submit still
					// takes this branch whatever label was typed.
					String strotherlabel=etotherlabel.getText().toString().trim();
					
					strareaid=profsession.GetSharedPreferences("selectectedareaid");
					strareaname=profsession.GetSharedPreferences("selectectedarea");
					strcityid=profsession.GetSharedPreferences("selectectedcityid");
					strcityname=profsession.GetSharedPreferences("selectectedcity");
					// The same three checks as the other branches, followed by a fourth check for
					// the typed label.
					if(strestlocality.equals(""))
					{
						Helper.customalerterror("Please enter locality",ActivityAddAddressgps.this);
					}
					else if(strlandmark.equals(""))
					{
						Helper.customalerterror("Please enter Landmark",ActivityAddAddressgps.this);
					}
					else if(strbuildingno.equals(""))
					{
						Helper.customalerterror("Please enter Flat/House/Buildin No. etc.",ActivityAddAddressgps.this);
					}
					else if(strotherlabel.equals(""))
					{
						Helper.customalerterror("Please enter Label.",ActivityAddAddressgps.this);
					}
					else{
						// The label parameter carries the typed text rather than strlabel, so the
						// server never receives the word "Other" from this branch.
						url=ServiceList.RootIp+ServiceList.add_address+"streatlocality="+Uri.encode(strestlocality)+"&buildingno="+Uri.encode(strbuildingno)+"&landmark="+Uri.encode(strlandmark)+"&label="+Uri.encode(strotherlabel)+"&addressid="+""+"&areaname="+Uri.encode(strareaname)+"&areaid="+strareaid+"&cityname="+Uri.encode(strcityname)+"&cityid="+strcityid+"&user_id="+profsession.GetSharedPreferences("ormidcustomer_id")+"&timestampcurrent="+getTimestamp();
					AdressAccess();
					}
				}	
			}
		});
		
		// Each label has three views (tab, text and icon) with identical listeners; any change to
		// one of them has to be copied to the other two or the highlight and strlabel can disagree
		// depending on where the user taps.
		tab_office.setOnClickListener(new OnClickListener() 
		{
			@Override
			public void onClick(View v)
			{
				ic_office.setBackgroundResource(R.drawable.ic_officeadrselect);
				ic_other.setBackgroundResource(R.drawable.ic_otheradr);
				ic_home.setBackgroundResource(R.drawable.ic_homeadr);
				
				txtoffice.setTextColor(Color.parseColor("#006DEA"));
				tab_txthome.setTextColor(Color.parseColor("#808080"));
				tab_txtother.setTextColor(Color.parseColor("#808080"));
				// Hiding and clearing the custom label means a switch from Other to Office drops
				// any label already typed.
				etotherlabel.setVisibility(View.GONE);
				rlotherlabel.setVisibility(View.GONE);
				strlabel="Office";
				etotherlabel.setText("");
				// Records the choice in a static field of Helper, where it outlives this activity.
				Helper.selectedaddres="Office";
			}
		});
		
		txtoffice.setOnClickListener(new OnClickListener() 
		{
			@Override
			public void onClick(View v)
			{
				ic_office.setBackgroundResource(R.drawable.ic_officeadrselect);
				ic_other.setBackgroundResource(R.drawable.ic_otheradr);
				ic_home.setBackgroundResource(R.drawable.ic_homeadr);
				
				txtoffice.setTextColor(Color.parseColor("#006DEA"));
				tab_txthome.setTextColor(Color.parseColor("#808080"));
				tab_txtother.setTextColor(Color.parseColor("#808080"));
				etotherlabel.setVisibility(View.GONE);
				rlotherlabel.setVisibility(View.GONE);
				strlabel="Office";
				etotherlabel.setText("");
				Helper.selectedaddres="Office";
			}
		});
		
		ic_office.setOnClickListener(new OnClickListener() 
		{
			@Override
			public void onClick(View v)
			{
				ic_office.setBackgroundResource(R.drawable.ic_officeadrselect);
				ic_other.setBackgroundResource(R.drawable.ic_otheradr);
				ic_home.setBackgroundResource(R.drawable.ic_homeadr);
				
				txtoffice.setTextColor(Color.parseColor("#006DEA"));
				tab_txthome.setTextColor(Color.parseColor("#808080"));
				tab_txtother.setTextColor(Color.parseColor("#808080"));
				etotherlabel.setVisibility(View.GONE);
				rlotherlabel.setVisibility(View.GONE);
				strlabel="Office";
				etotherlabel.setText("");
				Helper.selectedaddres="Office";
			}
		});
		
		// The Home listeners neither clear the custom label nor update Helper.selectedaddres, so
		// that field keeps the last Office or Other choice.
		ic_home.setOnClickListener(new OnClickListener() 
		{
			@Override
			public void onClick(View v)
			{
				ic_office.setBackgroundResource(R.drawable.ic_office);
				ic_other.setBackgroundResource(R.drawable.ic_otheradr);
				ic_home.setBackgroundResource(R.drawable.ic_homeadrselect);
				
				txtoffice.setTextColor(Color.parseColor("#808080"));
				tab_txthome.setTextColor(Color.parseColor("#006DEA"));
				tab_txtother.setTextColor(Color.parseColor("#808080"));
				etotherlabel.setVisibility(View.GONE);
				rlotherlabel.setVisibility(View.GONE);
				strlabel="Home";
			}
		});
		
		tab_txthome.setOnClickListener(new OnClickListener() 
		{
			@Override
			public void onClick(View v)
			{
				ic_office.setBackgroundResource(R.drawable.ic_office);
				ic_other.setBackgroundResource(R.drawable.ic_otheradr);
				ic_home.setBackgroundResource(R.drawable.ic_homeadrselect);
				
				txtoffice.setTextColor(Color.parseColor("#808080"));
				tab_txthome.setTextColor(Color.parseColor("#006DEA"));
				tab_txtother.setTextColor(Color.parseColor("#808080"));
				etotherlabel.setVisibility(View.GONE);
				rlotherlabel.setVisibility(View.GONE);
				strlabel="Home";
			}
		});
		
		tab_home.setOnClickListener(new OnClickListener() 
		{
			@Override
			public void onClick(View v)
			{
				ic_office.setBackgroundResource(R.drawable.ic_office);
				ic_other.setBackgroundResource(R.drawable.ic_otheradr);
				ic_home.setBackgroundResource(R.drawable.ic_homeadrselect);
				
				txtoffice.setTextColor(Color.parseColor("#808080"));
				tab_txthome.setTextColor(Color.parseColor("#006DEA"));
				tab_txtother.setTextColor(Color.parseColor("#808080"));
				etotherlabel.setVisibility(View.GONE);
				rlotherlabel.setVisibility(View.GONE);
				strlabel="Home";
			}
		});
		
		// Shows the custom label row without clearing it, so text typed earlier (and not cleared
		// by Office) reappears.
		tab_other.setOnClickListener(new OnClickListener() 
		{
			@Override
			public void onClick(View v)
			{
				ic_office.setBackgroundResource(R.drawable.ic_office);
				ic_other.setBackgroundResource(R.drawable.ic_otheradrselect);
				ic_home.setBackgroundResource(R.drawable.ic_homeadr);
				
				txtoffice.setTextColor(Color.parseColor("#808080"));
				tab_txthome.setTextColor(Color.parseColor("#808080"));
				tab_txtother.setTextColor(Color.parseColor("#006DEA"));
				etotherlabel.setVisibility(View.VISIBLE);
				rlotherlabel.setVisibility(View.VISIBLE);
				strlabel="Other";
				Helper.selectedaddres="Other";
			}
		});
		
		tab_txtother.setOnClickListener(new OnClickListener() 
		{
			@Override
			public void onClick(View v)
			{
				ic_office.setBackgroundResource(R.drawable.ic_office);
				ic_other.setBackgroundResource(R.drawable.ic_otheradrselect);
				ic_home.setBackgroundResource(R.drawable.ic_homeadr);
				
				txtoffice.setTextColor(Color.parseColor("#808080"));
				tab_txthome.setTextColor(Color.parseColor("#808080"));
				tab_txtother.setTextColor(Color.parseColor("#006DEA"));
				etotherlabel.setVisibility(View.VISIBLE);
				rlotherlabel.setVisibility(View.VISIBLE);
				strlabel="Other";
				Helper.selectedaddres="Other";
			}
		});
		
		ic_other.setOnClickListener(new OnClickListener() 
		{
			@Override
			public void onClick(View v)
			{
				ic_office.setBackgroundResource(R.drawable.ic_office);
				ic_other.setBackgroundResource(R.drawable.ic_otheradrselect);
				ic_home.setBackgroundResource(R.drawable.ic_homeadr);
				
				txtoffice.setTextColor(Color.parseColor("#808080"));
				tab_txthome.setTextColor(Color.parseColor("#808080"));
				tab_txtother.setTextColor(Color.parseColor("#006DEA"));
				etotherlabel.setVisibility(View.VISIBLE);
				rlotherlabel.setVisibility(View.VISIBLE);
				strlabel="Other";
				
				Helper.selectedaddres="Other";
			}
		});
		
		// Sets a static page marker in Helper each time this screen is created.
		Helper.currentpage="1";
		
		// Replaces the session manager created at the start of onCreate with a new one on the same
		// activity.
		profsession=new ProfileSessionManager(ActivityAddAddressgps.this);
		
		// Assigns the field (the earlier lookup went to a local variable); the listener set next
		// replaces the earlier one on this view with the same behaviour.
		img_back=(ImageView)findViewById(R.id.img_back);
		
		img_back.setOnClickListener(new OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{
				finish();
			}
		});
	}
	/**
	 * Sends the prepared url field as a GET request and handles the reply on the main thread
	 * through Volley callbacks, closing the progress dialog on each path shown below.
	 */
	private void AdressAccess()
	{
		// The dialog can be dismissed with the back button but not by touching outside it; the
		// request keeps running either way.
		final CustomProgressDialog pd = new CustomProgressDialog(ActivityAddAddressgps.this);
		pd.show();
		pd.setCanceledOnTouchOutside(false);
		pd.setCancelable(true);
		// The request goes to whatever Url.GetUrl returns for url, and that same value is logged
		// and used as the cache key below.
		final String urlweb=Url.GetUrl(url);
		JsonObjectRequest req = new JsonObjectRequest(Method.GET, urlweb, null,
				new Response.Listener<JSONObject>() {
				@Override
				public void onResponse(JSONObject response) {
				Log.d("Userchoice", response.toString());
				Log.d("url", urlweb);
				if (response != null) {
					try {
						// Expects a body shaped as {"response":{"status":...,"message":...}}; a
						// missing key throws JSONException, which the catch below handles by only
						// closing the dialog, with no message to the user.
						JSONObject json = response.getJSONObject("response");
						String status = json.getString("status");
						String message = json.getString("message");
						
						// Status is compared as the string "1"; any other value, such as "0",
						// shows the server's message in an alert and leaves the form as it was.
						if(status.equals("1"))
						{
							// These are static views of the cart fragments and are null when those
							// fragments have not created them; they show the stored
							// "selectectedaddress" preference, not the address just saved.
							if(Fragmentcart.txtaddress!=null)
							{
								Fragmentcart.txtaddress.setText(profsession.GetSharedPreferences("selectectedaddress"));
							}
							if(Fragmentcartorg.txtaddress!=null)
							{
								Fragmentcartorg.txtaddress.setText(profsession.GetSharedPreferences("selectectedaddress"));
							}
							// Finishing after starting the list means pressing back from the list
							// does not return to this form.
							Intent inc=new Intent(ActivityAddAddressgps.this, ActivityAddressList.class);
					    	startActivity(inc);
						    finish();
							Toast.makeText(ActivityAddAddressgps.this, message, Toast.LENGTH_LONG).show();
							
						}
						else
						{
							Helper.customalerterror(message,ActivityAddAddressgps.this);
						}
					} catch (Exception e) 
					{
					pd.dismiss();
					}
				}
					// Runs after both the success path and the failure-status path, so the dialog
					// closes once the body has been handled.
					pd.dismiss();
					}
				}, 
				new Response.ErrorListener() 
				{
					@Override
					public void onErrorResponse(VolleyError error) 
					{
						// Network and HTTP errors are logged, the dialog closed and an alert shown.
						VolleyLog.d("Userchoice", "Error: " + error.getMessage());
						pd.dismiss();
						Helper.customalerterror("Unable to save address. Please try again.",ActivityAddAddressgps.this);
					}
				}){
				// Adds a JSON Content-Type header to every request built here, even though the GET
				// carries no body.
				@Override
				public Map<String, String> getHeaders() throws AuthFailureError
				{
				HashMap<String, String> headers = new HashMap<String, String>();
				headers.put("Content-Type", "application/json");
				return headers;
				}
				};
				
				// Removes any cached reply for this URL before queueing, so the save always goes
				// to the network instead of reusing a stored response.
				AppController.getInstance().getRequestQueue().getCache().remove(urlweb);
				// Queued through the app-wide controller under the tag "jobj_req".
				AppController.getInstance().addToRequestQueue(req, "jobj_req");
	}
	
	
	
	/**
	 * The lifecycle overrides only call the superclass and add no behaviour.
	 */
	@Override
	public void onResume() 
	{
		super.onResume();
	}
	
	@Override
	public void onPause() 
	{
		super.onPause();
	}
	
	@Override
	public void onStop() 
	{
		super.onStop();
	}
	
	/**
	 * Produces the local device time with a literal T between date and time, to the second, with
	 * no milliseconds and no zone offset; the submit listener appends it to the query unencoded,
	 * colons included.
	 */
	public String getTimestamp()
	{
		String date_;
		// A new formatter is created on each call, so no SimpleDateFormat instance, which is not
		// thread-safe, is ever shared between calls.
		SimpleDateFormat dateFormatter1 = new SimpleDateFormat(
				"yyyy-MM-dd'T'HH:mm:ss");
		Date myDate = new Date();
		date_ = dateFormatter1.format(myDate);
		return date_ ;
	}
}
