/*
 * Shows the signed-in user's profile, filled from values kept in ProfileSessionManager, and turns
 * its rows and labels into taps that open other screens. onCreateView finds the views, fills them,
 * and wires the taps. The logout tap sets the stored login flag to "false", opens the login screen
 * and finishes the host activity. onResume fills the name, mobile and email again.
 * getUpdateProfile sends strname and strpassword to the server through the shared Volley queue
 * and, when the reply reports success, writes both back into the same session store.
 */
package com.rallaren.theskart.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.android.volley.AuthFailureError;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.JsonObjectRequest;
import com.rallaren.electrician_customer.R;
import com.rallaren.theskart.customview.MyTextView;
import com.rallaren.theskart.fragment.CustomToast;
import com.rallaren.theskart.webserrvice.Helper;
import com.rallaren.theskart.webserrvice.ProfileSessionManager;
import com.rallaren.theskart.webserrvice.ServiceList;
import com.rallaren.theskart.webserrvice.Url;
import com.rallaren.utils.AppController;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class ActivityProfile extends Fragment {
    View view;
    RelativeLayout rlmyhistory, rladdress, rllogout;
    CustomToast ct;
    Activity act;
    /**
     * Hold the name and password that getUpdateProfile puts in its request and, on a status of
     * "1", saves into the session store.
     */
    String strname, strpassword;
    ImageView editpersonal;
    MyTextView txtname, txttitle2, txtmobile, txtemail, txthungryymoneyamt, txtaddbmoney, txtprmotionalwalletorg;
    /**
     * Session store shared by every part of this class: it is read to fill the views, written by
     * logout, and written by a successful profile update.
     */
    ProfileSessionManager profsession;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragmentprofile, null);

        profsession = new ProfileSessionManager(getActivity());
        ct = new CustomToast(getActivity());

        rlmyhistory = (RelativeLayout) view.findViewById(R.id.rlmyhistory);
        rladdress = (RelativeLayout) view.findViewById(R.id.rladdress);
        txtname = (MyTextView) view.findViewById(R.id.txtname);
        txtmobile = (MyTextView) view.findViewById(R.id.txtmobile);
        txtaddbmoney = (MyTextView) view.findViewById(R.id.txtaddbmoney);
        editpersonal = (ImageView) view.findViewById(R.id.editpersonal);
        txtemail = (MyTextView) view.findViewById(R.id.txtemail);
        txthungryymoneyamt = (MyTextView) view.findViewById(R.id.txthungryymoneyamt);
        rllogout = (RelativeLayout) view.findViewById(R.id.rllogout);
        txtprmotionalwalletorg = (MyTextView) view.findViewById(R.id.txtprmotionalwalletorg);
        // Writes the static Helper.currentpage, which any other code reading that field will see.
        Helper.currentpage = "1";
        profsession = new ProfileSessionManager(getActivity());

        txtname.setText(profsession.GetSharedPreferences("username"));
        txtmobile.setText(profsession.GetSharedPreferences("user_mobile"));
        txtemail.setText(profsession.GetSharedPreferences("user_email"));
        // Balances are shown after a rupee sign with spaces on both sides, so a stored "250"
        // appears as " ₹ 250". They are set only here, not in onResume, so they keep the values
        // read when the view was created.
        txthungryymoneyamt.setText(" ₹ " + profsession.GetSharedPreferences("walletbalace"));
        txtprmotionalwalletorg.setText(" ₹ " + profsession.GetSharedPreferences("pramotionalbalance"));

        rladdress.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent i = new Intent(getActivity(),
                        ActivityAddressListNormal.class);
                startActivity(i);
            }
        });

        rlmyhistory.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent i = new Intent(getActivity(), ScrollableTabsActivityMyBooking.class);
                startActivity(i);
            }
        });

        rllogout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Logout changes only this flag. Every other stored profile value stays in the
                // session store.
                profsession.SetSharedPreferences("ormidcustomerloginstatus",
                        "false");
                Intent i = new Intent(getActivity(), ActivityLogin.class);
                startActivity(i);
                // Finishing the host activity takes the profile screen off the back stack, so
                // pressing back from the login screen does not return to it.
                getActivity().finish();
            }
        });
        editpersonal.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent i = new Intent(getActivity(),
                        ActivityUpdateProfile.class);
                startActivity(i);
            }
        });
        txtaddbmoney.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The add-money label and the balance amount below both open the same wallet
                // screen.
                Intent i = new Intent(getActivity(), FragmentWallet.class);
                startActivity(i);
            }
        });
        txthungryymoneyamt.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent i = new Intent(getActivity(), FragmentWallet.class);
                startActivity(i);
            }
        });

        return view;
    }


    @Override
    public void onResume() {
        // Reads the stored text again when the fragment resumes, so a name, mobile or email
        // changed on the update-profile screen shows on return. The wallet balances are not read
        // again here.
        txtname.setText(profsession.GetSharedPreferences("username"));
        txtmobile.setText(profsession.GetSharedPreferences("user_mobile"));
        txtemail.setText(profsession.GetSharedPreferences("user_email"));
        super.onResume();
    }


    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    private void getUpdateProfile() {
        // The dialog can be closed with back but not by touching outside it. The success,
        // parse-failure and network-error paths each dismiss it.
        final CustomProgressDialog pd = new CustomProgressDialog(getActivity());
        pd.show();
        pd.setCanceledOnTouchOutside(false);
        pd.setCancelable(true);

        // Builds a GET query by plain string joining. The user id comes from the session store,
        // the name and password come from the fields, and the timestamp comes from getTimestamp.
        String urlweb = ServiceList.RootIp
                + ServiceList.updateprofile

                + "user_id="+profsession.GetSharedPreferences("ormidcustomer_id")
                + "&user_name="+strname
                + "&password="+strpassword
                + "&timestampcurrent="+getTimestamp();

        JsonObjectRequest jsonObjReq = new JsonObjectRequest(
                com.android.volley.Request.Method.GET,
                Url.GetUrl(urlweb), null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        Log.d("Userchoice", response.toString());
                        // The full URL carries the password, so only the endpoint is logged
                        Log.d("url", ServiceList.RootIp + ServiceList.updateprofile);

                        // The reply's "response" field is itself a JSON string, so it is parsed a
                        // second time to reach "message" and "status". The status is compared as
                        // the text "1", not as a number.
                        if (response != null) {
                            String str_response;
                            try {
                                str_response = response
                                        .getString("response");
                                JSONObject object = new JSONObject(
                                        str_response);

                                String message = object.getString("message");
                                String status = object.getString("status");
                                if (status.equals("1")) {

                                    ct.showToastSuccess(message);

                                    // The new name and password are stored only on success, so a
                                    // rejected update leaves the session values unchanged.
                                    profsession.SetSharedPreferences("username",strname);

                                    profsession.SetSharedPreferences("userpassword",strpassword);

                                } else {
                                    ct.showToastError(message);
                                }
                            } catch (Exception e) {
                                // A missing key or text that is not valid JSON ends up here. It
                                // only closes the dialog, and no toast is shown.
                                pd.dismiss();
                            }
                        }
                        pd.dismiss();
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Network and server errors are only logged and the dialog is closed. The user
                // sees no message.
                VolleyLog.d("Userchoice", "Error: " + error.getMessage());
                pd.dismiss();
            }
        }) {
            /**
             * Passing some request headers
             */
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                // The request declares a JSON content type even though it is a GET with a null
                // body.
                HashMap<String, String> headers = new HashMap<String, String>();
                headers.put("Content-Type", "application/json");
                return headers;
            }
        };
        // Drops any cached reply stored under urlweb before queuing. The tag "jobj_req" lets the
        // shared queue find or cancel this request later.
        AppController.getInstance().getRequestQueue().getCache().remove(urlweb);
        // Adding request to request queue
        AppController.getInstance().addToRequestQueue(jsonObjReq, "jobj_req");
    }

    /**
     * Formats the current local time to whole seconds with a literal T between the date and the
     * time. The result is always 19 characters in the form yyyy-MM-ddTHH:mm:ss and carries no time
     * zone.
     */
    public String getTimestamp() {
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
        Date today = new Date();
        String strDate = df.format(today);
        return strDate;
    }
}
