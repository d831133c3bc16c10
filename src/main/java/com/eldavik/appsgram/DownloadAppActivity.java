/*
 * Inflates the download screen layout and looks up one of its text views when the activity is
 * created.
 */
package com.eldavik.appsgram;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

public class DownloadAppActivity extends Activity{
	private TextView mtvbird;
	private TextView  mtvphoneback;
	private TextView mtvauto;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_download);
		mtvbird=(TextView) findViewById(R.id.tvbird);
		
	}
}
