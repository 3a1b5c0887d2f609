/*
 * List adapter backed by a string array; each row is a freshly inflated notificationadapter
 * layout.
 */
package com.rallaren.theskart.activity;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.rallaren.electrician_customer.R;

public class NotificationAdapter extends ArrayAdapter<String> {
    Activity activity;
    String[] abc;
    private LayoutInflater inflater;

    NotificationAdapter(Activity activity, String[] abc) {
        super(activity, R.layout.notificationadapter, abc);
        this.abc = abc;
        this.activity = activity;
    }
    /**
     * Inflates a new row on every call without using position, convertView or abc, so every row
     * shows only what the layout itself contains.
     */
    public View getView(int position, View convertView, ViewGroup parent) {
        inflater = activity.getWindow().getLayoutInflater();
        View element = inflater.inflate(R.layout.notificationadapter, parent, false);
        return element;
    }
}
