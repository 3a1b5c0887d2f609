/*
 * Shows a splash screen with a custom font, then after a fixed delay routes onward based on
 * whether a selected latitude is saved. A blank or zero-like value sends the user to
 * Activitysearch, and any other value to MainActivityRecide. Both launches carry loginby set to
 * Guest and finish the splash.
 */
package com.rallaren.theskart.activity;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.widget.TextView;

import com.rallaren.electrician_customer.R;
import com.rallaren.theskart.MainActivityRecide;
import com.rallaren.theskart.webserrvice.Helper;
import com.rallaren.theskart.webserrvice.ProfileSessionManager;

public class ActivitySplash extends AppCompatActivity {
	ProfileSessionManager profsession;
	 /**
	  * Delay in milliseconds before routing: 3000 ms, three seconds.
	  */
	 final int splash_time = 3000;
	int isccalled = 0;
	TextView txtname;
	Handler handler = new Handler();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_splash);
		profsession = new ProfileSessionManager(this);
		txtname = (TextView) findViewById(R.id.txtname);
		Typeface type = Typeface.createFromAsset(getAssets(),"fonts/snapitc.ttf");
		txtname.setTypeface(type);
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				// Records the splash as the origin in the shared Helper.from field before either
				// launch.
				Helper.from = "Splash";
				// The saved value counts as unset when it is empty, the text null, 0 or 0.0. A
				// value such as 0.00 or 12.97 counts as set.
				if (profsession.GetSharedPreferences("selectectedlat").equals("")
						|| profsession.GetSharedPreferences("selectectedlat").equals("null") || profsession.GetSharedPreferences("selectectedlat").equals("0")||profsession.GetSharedPreferences("selectectedlat").equals("0.0"))
				{
					Intent mainintent = new Intent(ActivitySplash.this, Activitysearch.class);
					mainintent.putExtra("loginby","Guest");
					startActivity(mainintent);
					finish();
				}

				else
			{
				Intent mainintent = new Intent(ActivitySplash.this, MainActivityRecide.class);
				mainintent.putExtra("loginby","Guest");
				startActivity(mainintent);
					finish();
			}

			}
		}, splash_time);

	}

	@Override
	protected void onDestroy() {
		// Cancels the pending delayed route, so leaving the splash early does not open the next
		// screen later.
		handler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}
}
