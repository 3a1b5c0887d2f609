package com.rallaren.electrician_customer;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

/**
 * Simple screen that shows the privacy policy text in a web view, as AboutusActivity does.
 */
public class PolicyActivity extends AppCompatActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_webview);

		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		// The title is the appTitle text view, not the activity label.
		getSupportActionBar().setDisplayShowTitleEnabled(false);

		((TextView) findViewById(R.id.appTitle)).setText("Privacy Policy");

		toolbar.setNavigationOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		((WebView) findViewById(R.id.webkit)).loadData(getResources().getString(R.string.policy_page), "text/html", "UTF-8");
	}
}
