/*
 * Shows a contact screen with the title "Contact us" and a back arrow that finishes the activity,
 * returning to the previous screen. A helper can also show a message dialog whose OK closes both
 * the dialog and this screen.
 */
package com.rallaren.theskart.activity;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;

import com.rallaren.electrician_customer.R;
import com.rallaren.theskart.customview.MyTextView;
import com.rallaren.theskart.webserrvice.Helper;
import com.rallaren.theskart.webserrvice.ProfileSessionManager;

public class Activitycontactus extends Activity {

	String strusername,strpassword; 
    Helper ct;
    ProfileSessionManager profsession;
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.contactus);
        ct = new Helper();
        profsession = new ProfileSessionManager(Activitycontactus.this);
        ImageView img_back= (ImageView)findViewById(R.id.img_back);
	    img_back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Activitycontactus.this.finish();
			}
		});
	    MyTextView txttitle=(MyTextView)findViewById(R.id.txttitle);
	    txttitle.setText("Contact us");
     }
	
	/**
	 * The message goes into the txtmessage view of custom_alertmsg1. OK dismisses the dialog
	 * before finishing, so the dialog is closed before its activity is.
	 */
	public void customalert(String msg,Activity activity) {
		final Dialog dialog = new Dialog(activity);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.custom_alertmsg1);
		MyTextView msgTxt=(MyTextView)dialog.findViewById(R.id.txtmessage);
		msgTxt.setText(msg);
		Button ok = (Button)dialog.findViewById(R.id.AlertMsgOk);
		ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				Activitycontactus.this.finish();
			}
		});
		dialog.show();
	}
   
    
   
}
