/*
 * Shows the terms screen; its accept button opens the first registration screen on top of this
 * activity. Pressing back sends the whole task to the background instead of closing this screen.
 */
package com.eldavik.appsgram;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

public class TermConditionActivity extends Activity{
	
	private Button mbtnaccept;
	
	public static final String MYPREF = "user_info";
	
	SharedPreferences mPref;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
	
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_termcondition);
		
		mbtnaccept = (Button) findViewById(R.id.btnaccept);
		
		// Opens the same "user_info" store that SplashActivity checks for the terms flag.
		mPref = getSharedPreferences(MYPREF, MODE_PRIVATE);
		
		mbtnaccept.setOnClickListener(new View.OnClickListener() 
		{
			
			@Override
			public void onClick(View v) {
				
				Intent intent = new Intent(TermConditionActivity.this, RegistrationActivityOne.class);
				startActivity(intent);
				
			}
		});
		
	}

	@Override
	public void onBackPressed() {
		 // moveTaskToBack(true) hides the task without finishing this activity, so reopening the
		 // app returns to the terms screen.
		 moveTaskToBack(true);}
}
