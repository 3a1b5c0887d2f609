/*
 * Signs a user in. The button handler checks the typed mobile number and password in turn, and
 * only when every check passes and a network is present does it start the loginUser task with both
 * values. The task posts them as a form to ConstantVariable.Login_url on a background thread and
 * hands the raw reply to onPostExecute on the main thread. There, a successful JSON reply is saved
 * through PreferenceHelper before the dashboard replaces this screen, so preferenceHelper must be
 * created in onCreate before any task can finish.
 */
package com.rallaren.electrician_customer;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.rallaren.utils.AndyUtils;
import com.rallaren.utils.ConstantVariable;
import com.rallaren.utils.PreferenceHelper;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

/**
 * Signs the user in with mobile number and password (the same accounts as the shop). The user
 * the server returns is stored in PreferenceHelper, then the dashboard opens.
 */
public class LoginActivity extends AppCompatActivity {
    EditText etMobile, etPassword;
    Button btnLogin;
    PreferenceHelper preferenceHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        // Started in a new task with nothing under it, so the toolbar has no up arrow.
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // The title is the appTitle text view, not the activity label.
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        ((TextView) findViewById(R.id.appTitle)).setText("Login");

        preferenceHelper = new PreferenceHelper(LoginActivity.this);

        etMobile = (EditText) findViewById(R.id.etMobile);
        etPassword = (EditText) findViewById(R.id.etPassword);
        btnLogin = (Button) findViewById(R.id.btnLogin);

        btnLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both values are trimmed, so input of only spaces counts as empty, and the
                // password is sent without leading or trailing spaces.
                String mobile = etMobile.getText().toString().trim();
                String password = etPassword.getText().toString().trim();
                // The checks run in a fixed order and stop at the first failure, so each tap shows
                // at most one toast; an empty mobile with an empty password reports only the
                // mobile.
                if (mobile.equals("")) {
                    Toast.makeText(LoginActivity.this, "Please enter mobile number", Toast.LENGTH_SHORT).show();
                } else if (!AndyUtils.mobNumberValidation(mobile)) {
                    Toast.makeText(LoginActivity.this, "Please enter valid 10 digit mobile number", Toast.LENGTH_SHORT).show();
                } else if (password.equals("")) {
                    Toast.makeText(LoginActivity.this, "Please enter password", Toast.LENGTH_SHORT).show();
                } else if (!isConnection()) {
                    Toast.makeText(getApplicationContext(), getString(R.string.dialog_no_inter_message), Toast.LENGTH_SHORT).show();
                } else {
                    // execute passes the values as a varargs array; doInBackground reads index 0
                    // as the mobile and index 1 as the password, so the order here must match.
                    new loginUser().execute(mobile, password);
                }
            }
        });
    }

    /**
     * Returns true while a default network is connected or still connecting; getActiveNetworkInfo
     * returns null when there is none, which counts as offline.
     */
    protected boolean isConnection() {
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = connectivityManager.getActiveNetworkInfo();
        return activeNetwork != null && activeNetwork.isConnectedOrConnecting();
    }

    /********************************************************
     * loginUser: params mobile, password
     *******************************************************/
    class loginUser extends AsyncTask<String, String, String> {
        ProgressDialog progressDialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The indeterminate dialog is shown before the request starts, and onPostExecute
            // dismisses it first on every path.
            progressDialog = ProgressDialog.show(LoginActivity.this, "", "Please Wait...", true);
        }

        @Override
        protected String doInBackground(String... params) {
            String result = null;

            List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
            nameValuePairs.add(new BasicNameValuePair("mobile", params[0]));
            nameValuePairs.add(new BasicNameValuePair("password", params[1]));

            HttpClient httpClient = new DefaultHttpClient();
            // Any exception while building, sending or reading the request leaves result null. The
            // finally block shuts the client's connection manager down whether or not the request
            // worked.
            try {
                HttpPost httpPost = new HttpPost(ConstantVariable.Login_url);
                httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
                HttpResponse response = httpClient.execute(httpPost);
                HttpEntity entity = response.getEntity();

                result = EntityUtils.toString(entity);
            } catch (Exception e) {
                e.getStackTrace();
            } finally {
                httpClient.getConnectionManager().shutdown();
            }

            return result;
        }

        @Override
        protected void onPostExecute(String result) {
            progressDialog.dismiss();
            try {
                // A null result makes the JSONObject constructor throw, so a failed request ends
                // in the generic toast below, as does a reply that is not JSON.
                JSONObject object = new JSONObject(result);
                // parseBoolean is true only for the text "true" in any case. A JSON true becomes
                // "true" through getString and passes, while a status such as "1" is treated as
                // failure.
                if (Boolean.parseBoolean(object.getString("status"))) {
                    JSONObject data = object.getJSONObject("data");
                    // All five getString calls run before putUserInfo is invoked, so a reply
                    // missing any of these keys throws and stores nothing.
                    preferenceHelper.putUserInfo(data.getString("user_id"), data.getString("name"),
                            data.getString("email"), data.getString("mobile"), data.getString("picture"));

                    Intent i = new Intent(LoginActivity.this, DashboardActivity.class);
                    startActivity(i);
                    // finish removes the login screen, so going back from the dashboard does not
                    // return here.
                    finish();
                } else {
                    Toast.makeText(LoginActivity.this, object.getString("message"), Toast.LENGTH_SHORT).show();
                }
            } catch (Exception e) {
                Toast.makeText(LoginActivity.this, "Something went wrong, please try again", Toast.LENGTH_SHORT).show();
            }
        }
    }
}
