package com.rallaren.theskart.webserrvice;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;

/**
 * The shop's session store: the logged-in user, the chosen location and the other values the
 * screens keep between starts, as strings in one SharedPreferences file.
 */
public class ProfileSessionManager {

    private static final String PREF_NAME = "theskart_session";

    private final Context context;
    private final SharedPreferences pref;

    public ProfileSessionManager(Context context) {
        this.context = context;
        pref = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    /** The value stored under the key, or "" when none was stored. */
    public String GetSharedPreferences(String key) {
        return pref.getString(key, "");
    }

    public void SetSharedPreferences(String key, String value) {
        pref.edit().putString(key, value).commit();
    }

    /** The map stored under the key as a JSON object of strings; empty when none was stored. */
    public HashMap<String, String> loadMap(String key) {
        HashMap<String, String> map = new HashMap<String, String>();
        try {
            JSONObject json = new JSONObject(pref.getString(key, "{}"));
            Iterator<String> keys = json.keys();
            while (keys.hasNext()) {
                String k = keys.next();
                map.put(k, json.getString(k));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return map;
    }

    public boolean isNetworkAvailable() {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}
