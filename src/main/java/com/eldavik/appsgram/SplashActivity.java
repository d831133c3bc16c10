/*
 * On launch, reads the device identifier from the telephony service. If there is one and the
 * device is online, a background task posts it as a multipart form field and parses the JSON
 * reply. The reply's responseMessage picks the next screen. A known identifier is saved in the
 * "user_info" preferences under "emieNum", and the navigation screen replaces this one. An unknown
 * identifier opens registration if "flagtermcondition" is stored, and the terms screen otherwise.
 * A missing identifier, offline state, null reply or bad JSON ends in an alert or toast, and no
 * navigation happens.
 */
package com.eldavik.appsgram;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.telephony.TelephonyManager;
import android.view.Gravity;
import android.widget.Toast;

import com.eldavik.appsgram.commonutils.CommonMethod;
import com.eldavik.appsgram.service.HttpClient;

import org.json.JSONException;
import org.json.JSONObject;

public class SplashActivity extends Activity {
	
	
	private Handler handler;
	private Runnable runnable;
	/**
	 * Starts null; the null check in onCreate means this activity instance runs at most one lookup
	 * task.
	 */
	private CheckImieAsync mCheckImieAsync = null;
	
	private final int SPLASH_DISPLAY_LENGHT = 3000;
	SharedPreferences mPref;
	
	/**
	 * TermConditionActivity declares the same file name, so both screens open one shared
	 * preference store.
	 */
	public static final String MYPREF = "user_info";
	
	/**
	 * Set in onCreate before the task starts, and read by the background task as the form value.
	 */
	String imeiNo;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_splash);
		
		// Kept in a field because onPostExecute later writes to and reads from this same
		// preference store.
		mPref = getSharedPreferences(MYPREF, MODE_PRIVATE);
		
		TelephonyManager tmanager = (TelephonyManager)getSystemService(Context.TELEPHONY_SERVICE);
		    // getDeviceId can return null, for example on devices without telephony; the else
		    // branch below handles that case.
		    imeiNo = tmanager.getDeviceId();
		    
		System.out.println("imeiNoresp"+imeiNo);
		    
		// Connectivity is checked only once an identifier exists. Each failure branch shows an
		// alert and leaves the splash screen up with no navigation.
		if(imeiNo!=null)
		{
			if (CommonMethod.isOnline(SplashActivity.this))
			{
				if (mCheckImieAsync == null)
				{
					
					mCheckImieAsync = new CheckImieAsync();
					mCheckImieAsync.execute("");
				}
			} else
			{
				CommonMethod.showAlert(
						getString(R.string.networkError_Message),SplashActivity.this);
			}
		}
		else
		{
			CommonMethod.showAlert("Device don't support calling feature",SplashActivity.this);
		}
	}
	
	
	/**
	 * Performs the service call off the main thread, then handles the reply in onPostExecute on
	 * the main thread, where toasts and starting activities are allowed.
	 */
	private class CheckImieAsync extends AsyncTask<String, Void, String> {

		private String response = null;
       private   Dialog mDialog;

		@Override
		protected void onPreExecute() {
			
			super.onPreExecute();

		}

		@Override
		protected String doInBackground(String... params)
		{
			// The result is also kept in the response field, which CallImeiService assigns as
			// well.
			response = CallImeiService();
			return response;
		}

		@Override
		protected void onPostExecute(String result) {
			
			System.out.println("result"+result);
			super.onPostExecute(result);
			try {
				
				if(result!=null)
				{
					// Malformed text or a missing "responseMessage" key throws JSONException,
					// which the catch below turns into a toast.
					JSONObject respObj = new JSONObject(result);
					if(respObj!=null)
					{
						String responseMessage = respObj.getString("responseMessage");
						// Exact, case-sensitive comparisons. A message matching neither string
						// leaves the user on this screen with no feedback.
						if(responseMessage.equals("Imei Number Exist"))
						{
							
					
							Toast toast = Toast.makeText(getApplicationContext(), "IMEI Number Exist", Toast.LENGTH_LONG);
							toast.show();
							toast.setGravity(Gravity.TOP|Gravity.CENTER, 35, 250);
							
							String imeiNum = respObj.getString("imeiNo");
							
							System.out.println("resultimeiNum"+imeiNum);
							
							SharedPreferences.Editor editor = mPref.edit();
							// Stores the identifier echoed back by the server under "emieNum", not
							// the locally read value.
							editor.putString("emieNum", imeiNum);
							editor.apply();
							
							Intent intent = new Intent(getApplication(), NavigationActivity.class);
	    	    			startActivity(intent);
	    	    			// finish takes the splash screen off the back stack, so going back
	    	    			// from navigation does not land here.
	    	    			finish();
						}
						
						if(responseMessage.equals("Imei Number does not Exist"))
						{
							mPref=getSharedPreferences(MYPREF,MODE_PRIVATE);
					
							
							// A null value means the terms flag was never stored, so the terms
							// screen is shown first.
							String flagTermCondition = mPref.getString("flagtermcondition", null);
							
							
							if(flagTermCondition != null)
							{
								Intent intent = new Intent(getApplication(), RegistrationActivityOne.class);
								startActivity(intent);
								
							}
							else
							{
				
	    	    			Intent intent = new Intent(getApplication(), TermConditionActivity.class);
	    	    			startActivity(intent);
							}
							
							
						}
					}
				}
				else
				{
					// A null result means the request threw inside CallImeiService or never
					// produced a reply.
					alert("Network problem");
				}

			} catch (JSONException e) {
				e.printStackTrace();
				alert(getString(R.string.Alert_Unknown_Msg));
			}

		}

		/**
		 * Sends one form field, "imeiNum", calling connect, add field, finish and read reply in
		 * that order. Any Throwable is printed and swallowed, so the method returns whatever
		 * response holds, which stays null if getResponse was never reached.
		 */
		private String CallImeiService() {

			String url = "https://imei-check.example/webservice/checkImeiNumber.php";
			try {
				
				HttpClient client = new HttpClient(url);
				client.connectForMultipart();
				
			
				
				client.addFormPart("imeiNum", imeiNo);
				
				
				client.finishMultipart();
				response = client.getResponse();

			} catch (Throwable t) {
				t.printStackTrace();
			}

			return response;

		}
		
		
		/**
		 * Long toast tied to the activity context, used for network and parse failures.
		 */
		public void alert(String msg)
    	{
			Toast.makeText(SplashActivity.this, msg, Toast.LENGTH_LONG).show();
			
    	}	
		
	}
}
