/*
 * Lets a signed-in customer enter an address, tag it Home, Office or a custom label, and save it
 * to the server with one GET request. onCreate wires the views: the label tabs set strlabel, the
 * state spinner sets str_state, and the GPS field and icon open GpspickerActivity. The coordinates
 * and gpsaddress are static fields that this class reads but never assigns. Submitting copies the
 * form into fields, checks them in a fixed order, builds the query into url and then calls
 * AdressAccess, which sends it and, on status "1", refreshes the cart screens' address labels and
 * opens ActivityAddressList.
 */
package com.rallaren.theskart.activity;

import android.net.Uri;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Cache;
import com.android.volley.Request;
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

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Form state lives in fields rather than locals because the anonymous listeners in onCreate and
 * the request callbacks all read and write it; strlabel in particular is shared between the tab
 * listeners and the submit handler.
 */
public class ActivityAddAddress extends AppCompatActivity {
    /**
     * Input fields read on submit; each value is trimmed before the checks, so text made only of
     * spaces counts as empty.
     */
    MyEditText et_city, et_buildingname, et_landmark, et_flatno, etotherlabel, etstreatlocality, etphone;
    /**
     * Snapshot of the form, filled only when submit is clicked and read by the URL-building code
     * in that same click.
     */
    String strcity, strbuildingno, strlandmark, strlabel, strflatno, strphone, str_streat;
    MyButton btnsubmit;
    ProfileSessionManager profsession;
    /**
     * Public and static, and read only at submit; nothing in this class assigns it, so it holds 0
     * until other code does. The submit checks reject 0 and any negative value.
     */
    public static double latitude;
    /**
     * Same rules as latitude: a value of 0 or below stops the submit with the area alert.
     */
    public static double longitude;
    /**
     * Appended to the request URL after URL encoding.
     */
    public static String gpsaddress="";
    /**
     * Static reference to this screen's GPS field; onDestroy clears it only while it still points
     * at this instance's view.
     */
    public static MyEditText et_gps;
    MyTextView txtcity;
    ImageView ic_other, ic_office, ic_home;
    MyTextView tab_txthome, tab_txtother, txtoffice;
    Activity act;
    MyEditText sparea;
    RelativeLayout tab_home, tab_office, tab_other;
    /**
     * Request URL built by the submit handler and read by AdressAccess, so it must be assigned
     * before AdressAccess runs; it starts empty.
     */
    String url;
    CustomToast ct;
    ArrayList<HashMap<String, String>> arrcartlist;
    String update = "false";
    RelativeLayout rlotherlabel;
    ImageView imggps;
    Spinner spstate;
    /**
     * Chosen state name, or empty while the spinner rests on its first entry, which the submit
     * checks reject.
     */
    String str_state;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Every screen opens with the Home label selected, so a submit without touching the tabs
        // takes the Home branch.
        strlabel = "Home";
        arrcartlist = new ArrayList<>();
        url = "";
        // setContentView has to run before the findViewById calls below, otherwise they find no
        // views.
        setContentView(R.layout.activityaddaddress);
        act = ActivityAddAddress.this;
        profsession = new ProfileSessionManager(this);
        ct = new CustomToast(ActivityAddAddress.this);
        TextView txttitle = (TextView) findViewById(R.id.txttitle);
        txttitle.setText("Add Address");
        ImageView img_back = (ImageView) findViewById(R.id.img_back);
        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ImageView img_share = (ImageView) findViewById(R.id.img_share);
        ImageView ic_cart = (ImageView) findViewById(R.id.ic_cart);
        img_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent sendIntent = new Intent();
                sendIntent.setAction(Intent.ACTION_SEND);
                sendIntent.setType("text/plain");
                // Opens the system share chooser with a fixed subject and invitation text; nothing
                // from the form is shared.
                sendIntent.putExtra(Intent.EXTRA_SUBJECT, "Join DrElectrical  App");
                sendIntent.putExtra(Intent.EXTRA_TEXT, "Hey, invites you to Join DrElectrical  a Doctor App. Download DrElectrical  App https://play.google.com/store/apps/details?id=com.rallaren.theskart");
                startActivity(Intent.createChooser(sendIntent, "Share DrElectrical  using"));
            }
        });
        ic_cart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the exact stored string "true" opens the cart; any other value sends the
                // user to the login screen.
                String strlogin = profsession.GetSharedPreferences("ormidcustomerloginstatus");
                if (strlogin.equals("true")) {
                    Intent i = new Intent(getApplicationContext(), Fragmentcart.class);
                    startActivity(i);
                } else {
                    Intent i = new Intent(getApplicationContext(), ActivityLogin.class);
                    startActivity(i);
                }
            }
        });
        rlotherlabel = (RelativeLayout) findViewById(R.id.rlotherlabel);
        tab_office = (RelativeLayout) findViewById(R.id.tab_office);
        tab_other = (RelativeLayout) findViewById(R.id.tab_other);
        tab_home = (RelativeLayout) findViewById(R.id.tab_home);
        et_gps = (MyEditText) findViewById(R.id.et_gps);
        spstate=(Spinner)findViewById(R.id.spstate);
        et_city = (MyEditText) findViewById(R.id.et_city);
        et_buildingname = (MyEditText) findViewById(R.id.et_buildingname);
        et_flatno = (MyEditText) findViewById(R.id.et_flatno);
        etstreatlocality = (MyEditText) findViewById(R.id.etstreatlocality);
        etphone = (MyEditText) findViewById(R.id.etphone);
        et_landmark = (MyEditText) findViewById(R.id.et_landmark);
        imggps = (ImageView) findViewById(R.id.imggps);
        etotherlabel = (MyEditText) findViewById(R.id.etotherlabel);
        btnsubmit = (MyButton) findViewById(R.id.btnsubmit);
        ic_home = (ImageView) findViewById(R.id.ic_home);
        ic_office = (ImageView) findViewById(R.id.ic_office);
        ic_other = (ImageView) findViewById(R.id.ic_other);
        tab_txtother = (MyTextView) findViewById(R.id.tab_txtother);
        tab_txthome = (MyTextView) findViewById(R.id.tab_txthome);
        txtoffice = (MyTextView) findViewById(R.id.txtoffice);
        txtcity = (MyTextView) findViewById(R.id.txtcity);
        sparea = (MyEditText) findViewById(R.id.sparea);

        // The city label is fixed text; the city that is sent comes from et_city, not from this
        // view.
        txtcity.setText("Allahabad");
        // Tapping the field opens the picker instead of editing text; imggps below does the same.
        et_gps.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent=new Intent(ActivityAddAddress.this,GpspickerActivity.class);
                startActivity(intent);
            }
        });

        imggps.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent=new Intent(ActivityAddAddress.this,GpspickerActivity.class);
                startActivity(intent);
            }
        });

        spstate.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Position 0 is treated as a placeholder, so choosing it clears the state instead
                // of storing that entry's text.
                if (i == 0) {
                    str_state = "";
                } else
                    str_state =spstate.getSelectedItem().toString();

            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        // Branches on strlabel: "Home" and "Office" keep their fixed label, and anything else,
        // including a label typed on an earlier submit, goes to the Other branch, which rereads
        // the custom field.
        btnsubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (strlabel.equals("Home")) {

                        strbuildingno = et_buildingname.getText().toString().trim();
                        strcity = et_city.getText().toString().trim();
                        str_streat = etstreatlocality.getText().toString().trim();
                        strphone = etphone.getText().toString().trim();
                        strlandmark = et_landmark.getText().toString().trim();
                        strflatno = et_flatno.getText().toString().trim();
                        // Checks stop at the first failure, so only one alert shows; with a picked
                        // area but a blank flat number and blank city, the user sees only the
                        // flat-number alert. Street/locality is never checked and may be sent
                        // empty.
                        if (latitude <=0) {
                            Helper.customalerterror("Please select your Area", ActivityAddAddress.this);
                        }else if (longitude <=0) {
                            Helper.customalerterror("Please select your Area", ActivityAddAddress.this);
                        }

                        else if(strflatno.equalsIgnoreCase("")){
                            Helper.customalerterror("Please enter your Flat No.", ActivityAddAddress.this);
                        }

                        else if(str_state.equals("")){
                            // str_state comes from the spinner listener rather than a text field,
                            // so it is compared without trimming.
                            Helper.customalerterror("Please select state.", ActivityAddAddress.this);

                        }

                        else if (strcity.equals("")) {
                            Helper.customalerterror("Please enter city name.", ActivityAddAddress.this);

                        } else if (strbuildingno.equals("")) {
                            Helper.customalerterror("Please enter buliding name.", ActivityAddAddress.this);

                        } else if (strphone.equals("")) {
                            Helper.customalerterror("Please enter phone number.", ActivityAddAddress.this);

                        } else if (strlandmark.equals("")) {
                            Helper.customalerterror("Please enter landmark", ActivityAddAddress.this);

                        } else {


                            // Values are URL-encoded before being concatenated into the query string.
                            // addressid is always sent with an empty value. The trailing timestamp
                            // makes every submit URL distinct, for example
                            // "...&user_id=12&timestampcurrent=" plus the formatted time.
                            url = ServiceList.RootIp + ServiceList.add_address + "state="+Uri.encode(str_state)+"&cityname=" + Uri.encode(strcity) + "&buildingno=" + Uri.encode(strbuildingno) + "&streatlocality=" + Uri.encode(str_streat) + "&phone=" + Uri.encode(strphone) + "&landmark=" + Uri.encode(strlandmark) + "&label=" + Uri.encode(strlabel) + "&flatno=" + Uri.encode(strflatno) + "&addressid=" +  "&latitude=" + latitude + "&longitude=" + longitude + "&gpsaddress=" + Uri.encode(gpsaddress) + "&user_id=" + profsession.GetSharedPreferences("ormidcustomer_id")+ "&timestampcurrent=" + getTimestamp();

                           // The request runs asynchronously, so the screen stays open until the
                           // response handler finishes it.
                           AdressAccess();

                        }
                    }
                 else if (strlabel.equals("Office")) {


                        // The Office branch reads the same fields as Home; only the label sent and
                        // the order of query parameters differ.
                        strbuildingno = et_buildingname.getText().toString().trim();
                        strcity = et_city.getText().toString().trim();
                        str_streat = etstreatlocality.getText().toString().trim();
                        strphone = etphone.getText().toString().trim();
                        strlandmark = et_landmark.getText().toString().trim();
                        strflatno = et_flatno.getText().toString().trim();



                        if (latitude <=0) {
                            Helper.customalerterror("Please select your Area", ActivityAddAddress.this);
                        }else if (longitude <=0) {
                            Helper.customalerterror("Please select your Area", ActivityAddAddress.this);
                        } else if(strflatno.equalsIgnoreCase("")){
                            Helper.customalerterror("Please enter your Flat No.", ActivityAddAddress.this);
                        }
                        else if(str_state.equals("")){
                            Helper.customalerterror("Please select state.", ActivityAddAddress.this);

                        }
                        else if (strcity.equals("")) {
                            Helper.customalerterror("Please enter city name.", ActivityAddAddress.this);

                        } else if (strbuildingno.equals("")) {
                            Helper.customalerterror("Please enter buliding name.", ActivityAddAddress.this);

                        } else if (strphone.equals("")) {
                            Helper.customalerterror("Please enter phone number.", ActivityAddAddress.this);

                        } else if (strlandmark.equals("")) {
                            Helper.customalerterror("Please enter landmark", ActivityAddAddress.this);

                        }
                        else if (latitude <=0) {
                            Helper.customalerterror("Please select your Area", ActivityAddAddress.this);
                        }else if (longitude <=0) {
                            Helper.customalerterror("Please select your Area", ActivityAddAddress.this);
                        }

                        else {

                            // Same parameter names as the Home branch, with flatno placed after
                            // longitude; label is always "Office" here. Coordinates go in through
                            // Double's string form, so 25.4358 becomes "25.4358", and user_id and
                            // the timestamp are appended without encoding.
                            url = ServiceList.RootIp + ServiceList.add_address + "state="+Uri.encode(str_state)+"&cityname=" + Uri.encode(strcity) + "&buildingno=" + Uri.encode(strbuildingno) + "&streatlocality=" + Uri.encode(str_streat) + "&phone=" + Uri.encode(strphone) + "&landmark=" + Uri.encode(strlandmark) + "&label=" + Uri.encode(strlabel) + "&addressid=" +  "&latitude=" + latitude + "&longitude=" + longitude + "&flatno=" + Uri.encode(strflatno) + "&gpsaddress=" + Uri.encode(gpsaddress) + "&user_id=" + profsession.GetSharedPreferences("ormidcustomer_id")+ "&timestampcurrent=" + getTimestamp();
                            AdressAccess();
                        }
                    }
                else {
                        // For Other, the typed label replaces strlabel, with blank text falling
                        // back to "Other"; typing " Gym " sends label=Gym. Because strlabel now
                        // holds that text, a later submit still lands in this branch and rereads
                        // the field.
                        strlabel = etotherlabel.getText().toString().trim();
                        if (strlabel.equals("")) {
                            strlabel = "Other";
                        }

                        strbuildingno = et_buildingname.getText().toString().trim();
                        strcity = et_city.getText().toString().trim();
                        str_streat = etstreatlocality.getText().toString().trim();
                        strphone = etphone.getText().toString().trim();
                        strlandmark = et_landmark.getText().toString().trim();
                        strflatno = et_flatno.getText().toString().trim();

                        if (latitude <=0) {
                            Helper.customalerterror("Please select your Area", ActivityAddAddress.this);
                        }else if (longitude <=0) {
                            Helper.customalerterror("Please select your Area", ActivityAddAddress.this);
                        }else if(strflatno.equalsIgnoreCase("")){
                            Helper.customalerterror("Please enter your Flat No.", ActivityAddAddress.this);
                        }
                        else if(str_state.equals("")){
                            Helper.customalerterror("Please select state.", ActivityAddAddress.this);

                        }
                        else if (strcity.equals("")) {
                            Helper.customalerterror("Please enter city name.", ActivityAddAddress.this);

                        } else if (strbuildingno.equals("")) {
                            Helper.customalerterror("Please enter buliding name.", ActivityAddAddress.this);

                        } else if (strphone.equals("")) {
                            Helper.customalerterror("Please enter phone number.", ActivityAddAddress.this);

                        } else if (strlandmark.equals("")) {
                            Helper.customalerterror("Please enter landmark", ActivityAddAddress.this);

                        }

                        else if (latitude <=0) {
                            Helper.customalerterror("Please select your Area", ActivityAddAddress.this);
                        }else if (longitude <=0) {
                            Helper.customalerterror("Please select your Area", ActivityAddAddress.this);
                        } else {


                            // Custom labels pass through Uri.encode, so "My Shop" becomes
                            // "My%20Shop"; here flatno sits between latitude and longitude.
                            url = ServiceList.RootIp + ServiceList.add_address + "state="+Uri.encode(str_state)+"&cityname=" + Uri.encode(strcity) + "&buildingno=" + Uri.encode(strbuildingno) + "&streatlocality=" + Uri.encode(str_streat) + "&phone=" + Uri.encode(strphone) + "&landmark=" + Uri.encode(strlandmark) + "&label=" + Uri.encode(strlabel) + "&addressid=" +  "&latitude=" + latitude + "&flatno=" + Uri.encode(strflatno) + "&longitude=" + longitude + "&gpsaddress=" + Uri.encode(gpsaddress) + "&user_id=" + profsession.GetSharedPreferences("ormidcustomer_id")+ "&timestampcurrent=" + getTimestamp();
                            AdressAccess();
                        }
                    }

            }
        });

        tab_office.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Highlights the office icon and text, greys the other two, hides and clears the
                // custom label field, and records the choice in Helper.selectedaddres. txtoffice
                // and ic_office below repeat these steps, so any of the three views selects
                // Office.
                ic_office.setBackgroundResource(R.drawable.ic_officeadrselect);
                ic_other.setBackgroundResource(R.drawable.ic_otheradr);
                ic_home.setBackgroundResource(R.drawable.ic_homeadr);
                txtoffice.setTextColor(Color.parseColor("#006DEA"));
                tab_txthome.setTextColor(Color.parseColor("#808080"));
                tab_txtother.setTextColor(Color.parseColor("#808080"));
                etotherlabel.setVisibility(View.GONE);
                rlotherlabel.setVisibility(View.GONE);
                strlabel = "Office";
                etotherlabel.setText("");
                Helper.selectedaddres="Office";

            }
        });
        txtoffice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ic_office.setBackgroundResource(R.drawable.ic_officeadrselect);
                ic_other.setBackgroundResource(R.drawable.ic_otheradr);
                ic_home.setBackgroundResource(R.drawable.ic_homeadr);
                txtoffice.setTextColor(Color.parseColor("#006DEA"));
                tab_txthome.setTextColor(Color.parseColor("#808080"));
                tab_txtother.setTextColor(Color.parseColor("#808080"));
                etotherlabel.setVisibility(View.GONE);
                rlotherlabel.setVisibility(View.GONE);
                strlabel = "Office";
                etotherlabel.setText("");

                Helper.selectedaddres="Office";
            }
        });
        ic_office.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                ic_office.setBackgroundResource(R.drawable.ic_officeadrselect);
                ic_other.setBackgroundResource(R.drawable.ic_otheradr);
                ic_home.setBackgroundResource(R.drawable.ic_homeadr);
                txtoffice.setTextColor(Color.parseColor("#006DEA"));
                tab_txthome.setTextColor(Color.parseColor("#808080"));
                tab_txtother.setTextColor(Color.parseColor("#808080"));
                etotherlabel.setVisibility(View.GONE);
                rlotherlabel.setVisibility(View.GONE);
                strlabel = "Office";
                etotherlabel.setText("");
                Helper.selectedaddres="Office";


            }
        });


        ic_home.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Resets the icons and colours and hides the custom field but, unlike Office,
                // leaves its text in place and does not write Helper.selectedaddres. tab_txthome
                // and tab_home repeat these steps.
                ic_office.setBackgroundResource(R.drawable.ic_office);
                ic_other.setBackgroundResource(R.drawable.ic_otheradr);
                ic_home.setBackgroundResource(R.drawable.ic_homeadrselect);
                txtoffice.setTextColor(Color.parseColor("#808080"));
                tab_txthome.setTextColor(Color.parseColor("#006DEA"));
                tab_txtother.setTextColor(Color.parseColor("#808080"));
                etotherlabel.setVisibility(View.GONE);
                rlotherlabel.setVisibility(View.GONE);
                strlabel = "Home";

            }
        });
        tab_txthome.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ic_office.setBackgroundResource(R.drawable.ic_office);
                ic_other.setBackgroundResource(R.drawable.ic_otheradr);
                ic_home.setBackgroundResource(R.drawable.ic_homeadrselect);
                txtoffice.setTextColor(Color.parseColor("#808080"));
                tab_txthome.setTextColor(Color.parseColor("#006DEA"));
                tab_txtother.setTextColor(Color.parseColor("#808080"));
                etotherlabel.setVisibility(View.GONE);
                rlotherlabel.setVisibility(View.GONE);
                strlabel = "Home";

            }
        });
        tab_home.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                ic_office.setBackgroundResource(R.drawable.ic_office);
                ic_other.setBackgroundResource(R.drawable.ic_otheradr);
                ic_home.setBackgroundResource(R.drawable.ic_homeadrselect);
                txtoffice.setTextColor(Color.parseColor("#808080"));
                tab_txthome.setTextColor(Color.parseColor("#006DEA"));
                tab_txtother.setTextColor(Color.parseColor("#808080"));
                etotherlabel.setVisibility(View.GONE);
                rlotherlabel.setVisibility(View.GONE);
                strlabel = "Home";



            }
        });

        tab_other.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Shows the custom label field so the submit handler can read it; strlabel is set
                // to "Other" here and replaced with the typed text only at submit. tab_txtother
                // and ic_other repeat these steps.
                ic_office.setBackgroundResource(R.drawable.ic_office);
                ic_other.setBackgroundResource(R.drawable.ic_otheradrselect);
                ic_home.setBackgroundResource(R.drawable.ic_homeadr);
                txtoffice.setTextColor(Color.parseColor("#808080"));
                tab_txthome.setTextColor(Color.parseColor("#808080"));
                tab_txtother.setTextColor(Color.parseColor("#006DEA"));
                etotherlabel.setVisibility(View.VISIBLE);
                rlotherlabel.setVisibility(View.VISIBLE);
                strlabel = "Other";
                Helper.selectedaddres="Other";
            }
        });
        tab_txtother.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                ic_office.setBackgroundResource(R.drawable.ic_office);
                ic_other.setBackgroundResource(R.drawable.ic_otheradrselect);
                ic_home.setBackgroundResource(R.drawable.ic_homeadr);
                txtoffice.setTextColor(Color.parseColor("#808080"));
                tab_txthome.setTextColor(Color.parseColor("#808080"));
                tab_txtother.setTextColor(Color.parseColor("#006DEA"));
                etotherlabel.setVisibility(View.VISIBLE);
                rlotherlabel.setVisibility(View.VISIBLE);
                strlabel = "Other";
                Helper.selectedaddres="Other";



            }
        });

        ic_other.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                ic_office.setBackgroundResource(R.drawable.ic_office);
                ic_other.setBackgroundResource(R.drawable.ic_otheradrselect);
                ic_home.setBackgroundResource(R.drawable.ic_homeadr);
                txtoffice.setTextColor(Color.parseColor("#808080"));
                tab_txthome.setTextColor(Color.parseColor("#808080"));
                tab_txtother.setTextColor(Color.parseColor("#006DEA"));
                etotherlabel.setVisibility(View.VISIBLE);
                rlotherlabel.setVisibility(View.VISIBLE);
                strlabel = "Other";
                Helper.selectedaddres="Other";


            }

        });


        // Sets the shared page marker in Helper to "1" each time this screen is created.
        Helper.currentpage="1";
        profsession = new ProfileSessionManager(ActivityAddAddress.this);

        //-----------Clic listener of back button -------------------
        ImageView back = (ImageView) findViewById(R.id.img_back);
        // This listener replaces the one set on img_back earlier in onCreate, since both look up
        // the same view; either way the click finishes the screen.
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

    }

    /**
     * Sends the saved url as a GET and handles the reply, so the caller must fill url first. The
     * progress dialog stays up until a reply or error arrives; back can cancel it, a touch outside
     * cannot.
     */
    private void AdressAccess() {
        final CustomProgressDialog pd = new CustomProgressDialog(ActivityAddAddress.this);
        pd.show();
        pd.setCanceledOnTouchOutside(false);
        pd.setCancelable(true);

        // Url.GetUrl receives the query built at submit; its result is both the request address
        // and the cache key removed below.
        final String urlweb = Url.GetUrl(url);
        JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.GET,
                urlweb, null,
                new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {
                        // Logs the whole reply and the request URL, which carries the phone number
                        // and address fields.
                        Log.d("Userchoice", response.toString());
                        Log.d("url", urlweb);

                        if (response != null) {
                            try {
                                // Expects a body shaped as
                                // {"response":{"status":...,"message":...}}; only status "1"
                                // counts as saved, and any other value shows the server's message
                                // and leaves the form open for another try.
                                JSONObject jresponse = response.getJSONObject("response");
                                  String   status = jresponse.getString("status");
                                String    message = jresponse.getString("message");

                                if (status.equals("1")) {


                                    // Each cart screen's static address label is updated only
                                    // while it exists; the text comes from the stored
                                    // "selectectedaddress" preference, which this class reads but
                                    // does not write.
                                    if(Fragmentcart.txtaddress!=null){
                                        Fragmentcart.txtaddress.setText(profsession.GetSharedPreferences("selectectedaddress"));

                                    }

                                    if(Fragmentcartsubscription.txtaddress!=null){
                                        Fragmentcartsubscription.txtaddress.setText(profsession.GetSharedPreferences("selectectedaddress"));

                                    }

                                    if(Fragmentcartorg.txtaddress!=null){
                                        Fragmentcartorg.txtaddress.setText(profsession.GetSharedPreferences("selectectedaddress"));

                                    }
                                    // After a save the address list opens and this screen
                                    // finishes, so going back from the list does not return to the
                                    // filled form.
                                    Intent myintent=new Intent(ActivityAddAddress.this ,ActivityAddressList.class);

                                    startActivity(myintent);
                                    finish();
                                    Toast.makeText(ActivityAddAddress.this, message, Toast.LENGTH_LONG).show();

                                } else {
                                    Helper.customalerterror(message, ActivityAddAddress.this);
                                }

                            } catch (Exception e) {
                                // A reply missing "response", "status" or "message" closes
                                // the dialog and shows an error alert.
                                pd.dismiss();
                                Helper.customalerterror("Unable to save address. Please try again.", ActivityAddAddress.this);
                            }
                        }
                        // Closes the dialog for every reply, whether saved, rejected or
                        // unreadable.
                        pd.dismiss();
                    }

                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // Network and HTTP errors are logged and shown to the user as an error alert.
                VolleyLog.d("Userchoice", "Error: " + error.getMessage());
                pd.dismiss();
                Helper.customalerterror("Unable to save address. Please try again.", ActivityAddAddress.this);
            }
        }) {

            /**
             * Passing some request headers
             */
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> headers = new HashMap<String, String>();
                // Only header sent; the request has no body, since all data travels in the query
                // string.
                headers.put("Content-Type", "application/json");
                return headers;
            }

        };

        // Adding request to request queue

        Cache cache = AppController.getInstance().getRequestQueue().getCache();
        // Removes any cached reply for this exact URL so the request goes to the network; the
        // timestamp in the query also makes each submit's URL differ.
        cache.remove(urlweb);
        // Queued under the tag "jobj_req" in the app-wide Volley queue from AppController.
        AppController.getInstance().addToRequestQueue(jsonObjReq, "jobj_req");
    }
    /**
     * Formats the current device time in the default time zone as year-month-day, a literal T,
     * then hours, minutes and seconds on a 24-hour clock, giving 19 characters.
     */
    public String getTimestamp() {
        SimpleDateFormat s = new SimpleDateFormat(
                "yyyy-MM-dd'T'HH:mm:ss");
        return s.format(new Date());
    }


    @Override
    public void onResume() {
        super.onResume();

    }

    @Override
    public void onPause(){
        super.onPause();

    }
    @Override
    public void onStop(){
        super.onStop();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Compares references, so the static field is cleared only while it still holds this
        // instance's view; a newer instance that replaced it keeps its own.
        if (et_gps == findViewById(R.id.et_gps)) {
            et_gps = null;
        }
    }

    //-------------returning an array list of area items--------------
    public ArrayList<HashMap<String, String>> getValueArray() {
        // Builds one map per area object, with area id, area name and city id stored under
        // Helper's key names.
        ArrayList<HashMap<String, String>> addarry = new ArrayList<>();
        // Reloads the stored map into the shared Helper.selectedrestmap before reading its area
        // list, so other code sees the same reloaded map.
        Helper.selectedrestmap = profsession.loadMap("selectedrestmap");
        try {
            // The area list is held as JSON text under Helper.Key_areaslist; a missing or
            // malformed value makes parsing throw and lands in the catch below.
            JSONArray jarray1 = new JSONArray(Helper.selectedrestmap.get(Helper.Key_areaslist));
            for (int k = 0; k < jarray1.length(); k++) {
                JSONObject obj = jarray1.getJSONObject(k);
                HashMap<String, String> hmap = new HashMap<>();
                hmap.put(Helper.Key_area_id, obj.getString("area_id"));
                hmap.put(Helper.Key_area_name, obj.getString("area_name"));
                hmap.put(Helper.Key_rest_city_id, obj.getString("city_id"));
                addarry.add(hmap);

            }
        }catch (Exception ex){
            // On any failure, one map is built from the stored selected area id, name and city id.
            // Entries added before the failure stay, so a list whose third object lacks "city_id"
            // returns the first two areas plus this fallback entry.
            HashMap<String, String> hmap = new HashMap<>();
            hmap.put(Helper.Key_area_id, profsession.GetSharedPreferences("selectectedareaid"));
            hmap.put(Helper.Key_area_name, profsession.GetSharedPreferences("selectectedarea"));
            hmap.put(Helper.Key_rest_city_id, profsession.GetSharedPreferences("selectectedcityid"));
            addarry.add(hmap);
        }

        // The list is empty only when the stored array parses and has no elements; every failure
        // path adds the fallback entry.
        return addarry;
    }

}
