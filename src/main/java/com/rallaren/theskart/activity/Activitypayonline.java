/*
 * Shows four payment option rows, net banking, credit card, debit card and PayUmoney, each
 * starting ActivityThankyoufinal on tap. This activity is not finished, so pressing back there
 * returns here. On create it also sets the static Helper.currentpage to "1", and the back arrow
 * simply finishes the screen.
 */
package com.rallaren.theskart.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.rallaren.electrician_customer.R;
import com.rallaren.theskart.fragment.CustomToast;
import com.rallaren.theskart.webserrvice.Helper;
import com.rallaren.theskart.webserrvice.ProfileSessionManager;

import java.util.ArrayList;
import java.util.HashMap;

public class Activitypayonline extends Activity{
	
	RelativeLayout rlnetbanking,rlcreditcard,rldebitcard,rlpayumoney;
	ArrayList<HashMap<String, String>> arrcartlist = new ArrayList<HashMap<String,String>>();
	CustomToast ct;
	ProfileSessionManager profsession;
	ImageView img_back;;
	String update = "false";
	Activity act;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.merchantapp2);
		act = Activitypayonline.this;
		profsession = new ProfileSessionManager(Activitypayonline.this);
		ct = new CustomToast(Activitypayonline.this);

		rlnetbanking = (RelativeLayout) findViewById(R.id.rlnetbanking);
		rlcreditcard = (RelativeLayout) findViewById(R.id.rlcreditcard);
		rldebitcard = (RelativeLayout) findViewById(R.id.rldebitcard);
		rlpayumoney = (RelativeLayout) findViewById(R.id.rlpayumoney);
		// Helper.currentpage is static, so this value outlives the activity and is seen by any
		// code that reads it later.
		Helper.currentpage="1";
	    // Repeats the assignment made above; the later instance replaces the first.
	    profsession = new ProfileSessionManager(Activitypayonline.this);
	    img_back= (ImageView)findViewById(R.id.img_back);
	    img_back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Activitypayonline.this.finish();
			}
		});
	    
	    
	    // All four rows start the same activity with no extras, so the next screen receives
	    // nothing that tells which option was tapped.
	    rlnetbanking.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent i=new Intent(Activitypayonline.this,ActivityThankyoufinal.class);
				startActivity(i);
				
			}
		});
	    rlcreditcard.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent i=new Intent(Activitypayonline.this,ActivityThankyoufinal.class);
				startActivity(i);
				
			}
		});
	    rldebitcard.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent i=new Intent(Activitypayonline.this,ActivityThankyoufinal.class);
				startActivity(i);
				
			}
		});
	    rlpayumoney.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent i=new Intent(Activitypayonline.this,ActivityThankyoufinal.class);
				startActivity(i);
				
			}
		});
	   
		
	}
	
	
	/**
	 * These lifecycle overrides only call the superclass and add no behaviour.
	 */
	@Override
	public void onResume() {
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
}
