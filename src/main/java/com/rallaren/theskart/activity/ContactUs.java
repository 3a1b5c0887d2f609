/*
 * Shows contact details and a message form. Tapping the phone number, its icon or its label starts
 * a direct call, but only if the CALL_PHONE permission is already granted. The email label opens a
 * mailto chooser. The send button validates the four form fields in order, checks the network,
 * then calls SentMessage2, which sends the fields as encoded query parameters in a GET request. On
 * success, the fragment's own customalert takes the user to MainActivityRecide; on failure,
 * Helper.customalert only shows the server's message.
 */
package com.rallaren.theskart.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.JsonObjectRequest;
import com.rallaren.electrician_customer.R;
import com.rallaren.theskart.MainActivityRecide;
import com.rallaren.theskart.webserrvice.Helper;
import com.rallaren.theskart.webserrvice.ProfileSessionManager;
import com.rallaren.theskart.webserrvice.ServiceList;
import com.rallaren.theskart.webserrvice.Url;
import com.rallaren.utils.AppController;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class ContactUs extends Fragment {
    View parentView;
    ProfileSessionManager profsession;
    TextView txtphonevalue, txtemailid;
    Button btnsend;
    EditText etname, etemail, etmessage, etMobileNo;
    /**
     * These are filled from the form on each send tap and read by SentMessage2 when it builds the
     * URL, so they must be set before it runs.
     */
    String strnam, strmobile, stremail, strmessage;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        parentView = inflater.inflate(R.layout.contactus, container, false);
        profsession = new ProfileSessionManager(getActivity());

        txtphonevalue = (TextView) parentView.findViewById(R.id.txtphonevalue);
        TextView txtphone = (TextView) parentView.findViewById(R.id.txtphone);
        ImageView imgphone = (ImageView) parentView.findViewById(R.id.imgphone);
        txtemailid = (TextView) parentView.findViewById(R.id.txtemailid);
        etname = (EditText) parentView.findViewById(R.id.etname);
        etemail = (EditText) parentView.findViewById(R.id.etemail);
        etMobileNo = (EditText) parentView.findViewById(R.id.etMobileNo);
        etmessage = (EditText) parentView.findViewById(R.id.etmessage);
        btnsend = (Button) parentView.findViewById(R.id.btnsend);

        // The phone number, its icon and its label have identical handlers that all dial the same
        // number.
        txtphonevalue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent callIntent = new Intent(Intent.ACTION_CALL);
                callIntent.setData(Uri.parse("tel: 5550100000"));
                // When the permission has not been granted, the tap silently does nothing; no
                // permission request is made from here.
                if (ActivityCompat.checkSelfPermission(getActivity(), android.Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {

                    return;
                }

                if (ActivityCompat.checkSelfPermission(getActivity(), android.Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {

                    return;
                }

                startActivity(callIntent);
            }
        });
        imgphone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent callIntent = new Intent(Intent.ACTION_CALL);
                callIntent.setData(Uri.parse("tel: 5550100000"));
                if (ActivityCompat.checkSelfPermission(getActivity(), android.Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {

                    return;
                }

                if (ActivityCompat.checkSelfPermission(getActivity(), android.Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {

                    return;
                }

                startActivity(callIntent);
            }
        });
        txtphone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent callIntent = new Intent(Intent.ACTION_CALL);
                callIntent.setData(Uri.parse("tel: 5550100000"));
                if (ActivityCompat.checkSelfPermission(getActivity(), android.Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {

                    return;
                }

                if (ActivityCompat.checkSelfPermission(getActivity(), android.Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {

                    return;
                }

                startActivity(callIntent);
            }
        });
        txtemailid.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Building the mailto URI from parts escapes the address, and the null subject and
                // body leave those fields blank in the chosen client.
                Intent Email = new Intent(Intent.ACTION_SENDTO, Uri.fromParts(
                        "mailto", "support@company.example", null));
                Email.putExtra(Intent.EXTRA_SUBJECT, (String) null);
                Email.putExtra(Intent.EXTRA_TEXT, (String) null);
                startActivity(Intent.createChooser(Email, "Choose an Email client :"));
            }
        });
        btnsend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                stremail = etemail.getText().toString().trim();
                strnam = etname.getText().toString().trim();
                strmessage = etmessage.getText().toString().trim();
                strmobile = etMobileNo.getText().toString().trim();

                // The first failing field stops the chain with its own alert. All checks run on
                // trimmed text, so a name of only spaces counts as empty. The mobile check counts
                // characters only: "12345 6789" passes with 10 characters, while a 9-digit number
                // fails. The email is checked only for being non-empty, not for its format.
                if (strnam.equals("")) {
                    Helper.customalert("Please enter your name", getActivity());
                } else if (strmobile.length() != 10) {
                    Helper.customalert("Please enter your valid 10 digit mobile number", getActivity());
                } else if (stremail.equals("")) {
                    Helper.customalert("Please enter your email id", getActivity());
                } else if (strmessage.equals("")) {
                    Helper.customalert("Please enter your message", getActivity());
                } else {
                    // The network check runs last, so the user sees field errors before any
                    // connection problem.
                    if (profsession.isNetworkAvailable()) {
                        SentMessage2();
                    } else {

                        Helper.customalert("Please check your internet connection", getActivity());
                    }

                }

            }
        });
        return parentView;
    }

    private void SentMessage2() {
        final CustomProgressDialog pd = new CustomProgressDialog(getActivity());
        pd.show();
        pd.setCanceledOnTouchOutside(false);
        pd.setCancelable(true);
        // Uri.encode percent-encodes each value, so a name like "A B" is sent as "A%20B", and an
        // '&' or '=' in the message cannot split or add query parameters.
        final String urlweb = Url.GetUrl(ServiceList.RootIp + ServiceList.sentcontactusemail +
                "name=" + Uri.encode(strnam) + "&email=" + Uri.encode(stremail) + "&mobileno=" + Uri.encode(strmobile) + "&message=" + Uri.encode(strmessage));

        JsonObjectRequest jsonObjReq = new
                JsonObjectRequest(Request.Method.GET, urlweb, null, new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {
                Log.d("Userchoice", response.toString());
                Log.d("url", urlweb);

                if (response != null) {
                    try {
                        JSONObject jsonObj = response.getJSONObject("response");
                        String status = jsonObj.getString("status");
                        String message = jsonObj.getString("message");
                        // Status "1" uses this fragment's customalert, which navigates away once
                        // dismissed; any other status uses Helper.customalert with the server's
                        // message and leaves the form as it is.
                        if (status.equals("1")) {


                            customalert(message, getActivity());
                        } else {
                            Helper.customalert(message, getActivity());
                        }

                    } catch (Exception e) {
                        // If the response lacks the expected keys, the dialog is closed here and
                        // no message reaches the user; the dismiss below then has no further
                        // effect.
                        pd.dismiss();
                    }
                }
                pd.dismiss();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Connection and HTTP errors are only logged, so the user sees the progress dialog
                // close with no alert.
                VolleyLog.d("Userchoice", "Error: " + error.getMessage());
                pd.dismiss();
            }
        }) {

            /**
             * Passing some request headers
             */
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> headers = new HashMap<>();
                headers.put("Content-Type", "application/json");
                return headers;
            }

        };
        // The cached entry is evicted so that sending the same form twice still makes a new
        // request instead of reusing a stored reply.
        AppController.getInstance().getRequestQueue().getCache().remove(urlweb);
        // Adding request to request queue
        AppController.getInstance().addToRequestQueue(jsonObjReq, "jobj_req");
    }

    /**
     * act is used only to create the dialog, while the OK handler uses getActivity(), so the
     * fragment must still be attached when the button is tapped.
     */
    public void customalert(String msg, Activity act) {

        final Dialog dialog = new Dialog(act);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.custom_alertmsg1);

        TextView textv = (TextView) dialog.findViewById(R.id.AlertMsgtextview);
        textv.setText(msg);
        Button btnOk = (Button) dialog.findViewById(R.id.AlertMsgOk);

        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The OK button starts MainActivityRecide and finishes the hosting activity, so
                // after a successful send the user does not come back to the filled-in form.
                Intent ine = new Intent(getActivity(), MainActivityRecide.class);
                startActivity(ine);
                getActivity().finish();
                dialog.dismiss();
            }
        });
        dialog.show();
    }
}
