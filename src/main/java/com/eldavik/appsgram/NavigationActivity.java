/*
 * Home screen with two buttons, each opening another screen by an explicit Intent; this activity
 * never calls finish, so it stays on the back stack beneath the screen it opens.
 */
package com.eldavik.appsgram;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

/**
 * Home screen, reached once the device is known or registered.
 */
public class NavigationActivity extends Activity {

	private Button mbtndownload;
	private Button mbtnform;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_navigation);

		// These lookups run after setContentView, because before it findViewById returns null and
		// the listener calls below would throw.
		mbtndownload = (Button) findViewById(R.id.btndownload);
		mbtnform = (Button) findViewById(R.id.btnform);

		mbtndownload.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				startActivity(new Intent(NavigationActivity.this, DownloadAppActivity.class));
			}
		});

		mbtnform.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				startActivity(new Intent(NavigationActivity.this, FormActivity.class));
			}
		});
	}
}
