package com.rallaren.theskart.activity;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * The shop's "please wait" dialog shown while a request runs: an indeterminate spinner with a
 * short message. Callers decide whether it can be cancelled.
 */
public class CustomProgressDialog extends ProgressDialog {

    public CustomProgressDialog(Context context) {
        super(context);
        setIndeterminate(true);
        setMessage("Please wait...");
    }
}
