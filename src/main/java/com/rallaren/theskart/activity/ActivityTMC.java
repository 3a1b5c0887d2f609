/*
 * Shows a static screen from its layout, with a back arrow that simply finishes the activity. No
 * input is read and no request is made.
 */
package com.rallaren.theskart.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.rallaren.electrician_customer.R;
import com.rallaren.theskart.fragment.CustomToast;
import com.rallaren.theskart.webserrvice.ProfileSessionManager;

public class ActivityTMC extends Activity
{
	CustomToast ct;
	ProfileSessionManager profsession;
	EditText etusername,etpassword;
	Button btnlogin;
	String strusername,strpassword;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_tmc);
		ct = new CustomToast(this);
		profsession = new ProfileSessionManager(this);

		ImageView imgBack= (ImageView) findViewById(R.id.imgback);

		imgBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		// The title view is looked up, but its text is left as the layout sets it.
		TextView txttitle=(TextView)findViewById(R.id.txttitle);

	}


}
