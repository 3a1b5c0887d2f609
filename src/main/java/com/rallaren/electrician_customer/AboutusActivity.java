/*
 * Shows an "About us" screen: a toolbar whose back arrow closes the activity, and a WebView that
 * renders the HTML held in the aboutus string resource.
 */
package com.rallaren.electrician_customer;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

public class AboutusActivity extends AppCompatActivity {
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_webview);


		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
		// The up arrow only appears here. The click listener set below is what actually handles
		// the tap.
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);

		((TextView) findViewById(R.id.appTitle)).setText("About us");

		// Finishing this activity returns the user to the screen beneath it on the back stack.
		toolbar.setNavigationOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();

			}
		});

		((WebView) findViewById(R.id.webkit)).loadData(getResources().getString(R.string.aboutus), "text/html", "UTF-8");




	}

	
}
