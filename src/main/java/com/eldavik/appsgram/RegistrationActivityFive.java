/*
 * Final registration step: collects an invoice number, date and amount, checks the amount against
 * a per-plan ceiling, then submits everything gathered in the shared "user_info" preferences to a
 * registration web service. onCreate splits two comma-separated preference strings into
 * index-paired lists of plan amounts and their maximum invoice amounts. Validation finds the
 * selected plan in one list and takes the ceiling at the same index in the other. On a valid click
 * while online, the invoice fields are saved to preferences before DataUploadAsync starts, because
 * its background call reads them back from preferences rather than from the views. The reply
 * message decides which screen opens next.
 */
package com.eldavik.appsgram;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.eldavik.appsgram.commonutils.CommonMethod;
import com.eldavik.appsgram.service.HttpClient;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class RegistrationActivityFive extends Activity implements View.OnClickListener{


	/**
	 * planamountnew and maxvalue are paired by index: entry i of one belongs with entry i of the
	 * other.
	 */
	String planAmountNew,maxValue;
	ArrayList<String> maxvalue,planamountnew;
	private Button mbtnnextfive;
	private EditText metinvoice;
	private TextView mtvinvoicedate;
	private EditText metinvoiceamount;
	SharedPreferences mPref;
	public static final String MYPREF = "user_info";
	private DataUploadAsync mDataUploadAsync;
	/**
	 * These format-check results are reset to true at the start of every validation, so an earlier
	 * failure does not carry over.
	 */
	boolean bsInvoiceAmount=true;
	boolean bsInvoicen=true;

	/**
	 * Filled during validation: the parsed invoice amount, the selected plan amount, and the
	 * allowed maximum for that plan.
	 */
	int invoiceAmountInteger,valueInteger,mvalueInteger;
	private int mDay,mMonth,mYear;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_registrationfive);

		mbtnnextfive=(Button) findViewById(R.id.btnnextfive);
		metinvoice=(EditText) findViewById(R.id.etinvoice);
		mtvinvoicedate=(TextView) findViewById(R.id.tvinvoicedate);
		metinvoiceamount=(EditText) findViewById(R.id.etinvoiceamount);     
		mPref = this.getSharedPreferences(MYPREF, Context.MODE_PRIVATE);

        maxValue = mPref.getString("maxvalue", null);
        // split gives one entry per comma-separated value, e.g. "20000,40000" becomes
        // ["20000","40000"]. This list must line up with the plan-amount list read below.
        maxvalue = new ArrayList<String>(Arrays.asList(maxValue.split(",")));
        
        planAmountNew=mPref.getString("planamountNew", null);
        planamountnew = new ArrayList<String>(Arrays.asList(planAmountNew.split(",")));
        
		mbtnnextfive.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v) {

				// Validation runs before the connectivity check, so invalid input is reported even
				// when offline.
				if(checkRegistrationFiveValidation())
				{
					if(CommonMethod.isOnline(RegistrationActivityFive.this))
					{
						System.out.println("response");
						String invoiceNumber=metinvoice.getText().toString().trim();
						String invoicedate=mtvinvoicedate.getText().toString().trim();
						String invoiceamount=metinvoiceamount.getText().toString().trim();
						System.out.println("invoicedate"+invoicedate);
						// The three invoice values are saved first because CallRegistrationService
						// reads them from preferences on the worker thread. apply updates the
						// in-memory copy at once, so that read sees them.
						SharedPreferences.Editor	  editor = mPref.edit();

						editor.putString("invoiceNumber", invoiceNumber);
						editor.putString("invoicedate", invoicedate);
						editor.putString("invoiceamount", invoiceamount);
						editor.apply();

						mDataUploadAsync = new DataUploadAsync();
						mDataUploadAsync.execute("");

					}
					else
					{
						CommonMethod.showAlert(getString(R.string.networkError_Message), RegistrationActivityFive.this);
					}
				}
			}

		});

		// Clicks on the date view go to this activity's own onClick, which opens a date picker.
		mtvinvoicedate.setOnClickListener(this);
	}

	/**
	 * Computes the format flags and the plan ceiling first, then reports only the first failing
	 * check, in this order: number empty, number format, date unset, amount empty, amount not
	 * numeric, amount over the ceiling.
	 */
	private boolean checkRegistrationFiveValidation()
	{
		boolean result=true;
		bsInvoicen=true;
		bsInvoiceAmount=true;
		
		// The pattern and limit checks run only when both fields are filled. Otherwise the flags
		// stay true and the empty field is reported below.
		if((metinvoice.getText().toString().trim().length()>0)
				&& (metinvoiceamount.getText().toString().trim().length()>0))
		{ 
			// Only letters, digits, space, '#', '/' and '.' are allowed, and matches requires the
			// whole trimmed number to use them, e.g. "INV/12#3" passes and "INV-12" fails.
			Pattern ps = Pattern.compile("[a-zA-Z0-9 0-9 # / .]+");
			Matcher msInvoiceNo = ps.matcher(metinvoice.getText().toString().trim());
			bsInvoicen = msInvoiceNo.matches();
			
			// Allows digits and spaces only, checked on the untrimmed text. "1 000" matches here
			// but then fails Integer parsing, which clears the flag below.
			Pattern psInvoiceAmount = Pattern.compile("^[0-9 ]+$");
			Matcher msInvoiceAmount = psInvoiceAmount.matcher(metinvoiceamount.getText().toString());
			bsInvoiceAmount = msInvoiceAmount.matches();
			
			
			mPref = this.getSharedPreferences(MYPREF, Context.MODE_PRIVATE);
			String planamount = mPref.getString("planamount", null);
			// The stored plan amount is read as its second space-separated token, e.g. "Plan
			// 10000" yields "10000".
			planamount =planamount.split(" ")[1];
			String inVoiceAmount=metinvoiceamount.getText().toString().trim();
			try
			{
				invoiceAmountInteger=Integer.valueOf(inVoiceAmount);
			}
			catch (NumberFormatException e)
			{
				// not a parsable number: reported as a non-numeric amount below
				bsInvoiceAmount=false;
			}
			valueInteger=Integer.valueOf(planamount.trim());
			
			// find the maximum invoice amount allowed for the selected plan
			for(int i=0;i<maxvalue.size();i++)
			{
				// When a plan amount equals the selected one, the maximum at the same index
				// becomes the ceiling; if a plan amount appears twice, the last match wins. E.g.
				// plans [5000,10000] with maxima [20000,40000] and a selected 10000 give a ceiling
				// of 40000.
				String pamount=planamountnew.get(i);
				int pamountInteger=Integer.valueOf(pamount);
				if(valueInteger==pamountInteger)
				{
					String mvalue=maxvalue.get(i);
					 mvalueInteger=Integer.valueOf(mvalue);
				}
			}
		}	

		if(metinvoice.getText().toString().trim().length()==0)
		{
			CommonMethod.showAlert("Please Enter Invoice Number", RegistrationActivityFive.this);
			metinvoice.requestFocus();
			result=false;
		}
		else if(bsInvoicen==false)
		{
			CommonMethod.showAlert("Invoice Number Should Be AlphaNumeric", RegistrationActivityFive.this);
			metinvoice.requestFocus();
			result=false;
		}
		else if(mtvinvoicedate.getText().toString().trim().equals("Enter Invoice Date"))
		{
			CommonMethod.showAlert("Please Enter Invoice Date", RegistrationActivityFive.this);
			mtvinvoicedate.requestFocus();
			result=false;
		}
		else if(metinvoiceamount.getText().toString().trim().length()==0)
		{
			CommonMethod.showAlert("Please Enter Invoice Amount", RegistrationActivityFive.this);
			metinvoiceamount.requestFocus();
			result=false;
		}
		else if(bsInvoiceAmount==false)
		{
			CommonMethod.showAlert("Invoice Amount Should Be Numeric", RegistrationActivityFive.this);
			metinvoiceamount.requestFocus();
			result=false;
		}
		else if((invoiceAmountInteger)>(mvalueInteger))
		{
			CommonMethod.showAlert("Your Plan doesn’t allow to register, Kindly give correct details", RegistrationActivityFive.this);
			metinvoiceamount.requestFocus();
			result=false;
		}

		return result;
	}

	@Override
	public void onClick(View v) {

		// Only the invoice date view is wired to this listener.
		if(v == mtvinvoicedate)
		{
			// get the current date
			final Calendar c = Calendar.getInstance();
			// The picker always opens on today's date, not on a date chosen earlier.
			mYear = c.get(Calendar.YEAR);
			mMonth = c.get(Calendar.MONTH);
			mDay = c.get(Calendar.DAY_OF_MONTH);


			// create the DatePickerDialog instance
			DatePickerDialog dpd = new DatePickerDialog(this,
					new DatePickerDialog.OnDateSetListener() {

						@Override
						public void onDateSet(DatePicker view, int year,
								int monthOfYear, int dayOfMonth) {

							// DatePicker months are zero-based, hence the +1. The text is
							// day-month-year with no zero padding, e.g. dayOfMonth 5 and
							// monthOfYear 2 give "5-3-" followed by the year.
							mtvinvoicedate.setText((dayOfMonth)+"-"+(monthOfYear+1)+"-"+year);
						}
					}, mYear, mMonth, mDay);
			// show the dialog
			dpd.show();
		}
	}

	private class DataUploadAsync extends AsyncTask<String, Void, String>
	{
		/**
		 * Left null if the request throws, and onPostExecute then reports a network problem.
		 */
		private String response=null;

		private Dialog mDialog;
		@Override
		protected void onPreExecute() {

			super.onPreExecute();
			try
			{
                // The dialog is indeterminate and not cancelable, so the user waits for the reply.
                // A failure to show it is only logged.
                mDialog = ProgressDialog.show(
                        RegistrationActivityFive.this,
                        getString(R.string.app_name), getString(R.string.please_wait), true);
                mDialog.setCancelable(false);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		@Override
		protected String doInBackground(String... params) {

			// Runs on a worker thread. All preference reads and the upload happen here.
			response = CallRegistrationService();  
			return response;
		}

		@Override
		protected void onPostExecute(String result) {

			super.onPostExecute(result);

			if(mDialog != null)
			{
				mDialog.dismiss();
			}

			try {
				if (result != null) {


					JSONObject respObj = new JSONObject(result);
					if (respObj != null) {
						// Each known message is checked in turn. A message not handled here just
						// closes the dialog and changes nothing else.
						final String responseMessage = respObj
								.getString("responseMessage");
						// On success, "flagtermcondition" is set to "yes" before
						// NavigationActivity opens. This activity is not finished.
						if(responseMessage.equals("You have been registered your profile successfully"))
						{
							SharedPreferences.Editor  editor = mPref.edit();
							editor.putString("flagtermcondition", "yes");
							editor.apply();
							Toast toast = Toast.makeText(getApplicationContext(), "Customer Register Sucessfully", Toast.LENGTH_LONG);
							toast.show();
							toast.setGravity(Gravity.CENTER, 35, 250);

							Intent intent=new Intent(getApplication(),NavigationActivity.class);
							startActivity(intent);
						}
						// Each failure reply starts a new RegistrationActivityFive on top of this
						// one. The invoice values already saved in preferences stay in place.
						if(responseMessage.equals("Registration failed")) {
							Toast toast = Toast.makeText(getApplicationContext(), "Registration failed", Toast.LENGTH_LONG);
							toast.show();
							toast.setGravity(Gravity.CENTER, 35, 250);
							Intent intent = new Intent(getApplication(), RegistrationActivityFive.class);
							startActivity(intent);
						}
						if(responseMessage.equals("Registration failed.Duplicate Form Id is not allowed"))
						{
							Toast toast = Toast.makeText(getApplicationContext(), "Registration failed.Duplicate Form Id is not allowed", Toast.LENGTH_LONG);
							toast.show();
							toast.setGravity(Gravity.CENTER, 35, 250);
							Intent intent = new Intent(getApplication(), RegistrationActivityFive.class);
							startActivity(intent);
						}
						if(responseMessage.equals("Invoice Date is more than five days older than the current date")){
							Toast toast = Toast.makeText(getApplicationContext(), "Customer Registration Fail.Invoice Date is more than five days older than the current date", Toast.LENGTH_LONG);
							toast.show();
							toast.setGravity(Gravity.CENTER, 35, 250);
							Intent intent=new Intent(getApplication(),RegistrationActivityFive.class);
							startActivity(intent);
						}
						if(responseMessage.equals("Invoice Date should not be greater than current date"))
						{
							Toast toast = Toast.makeText(getApplicationContext(), "Invoice Date should not be greater than current date", Toast.LENGTH_LONG);
							toast.show();
							toast.setGravity(Gravity.CENTER, 35, 250);
							Intent intent = new Intent(getApplication(), RegistrationActivityFive.class);
							startActivity(intent);
						}
					}
				} else {
					// A null reply means the request threw or returned nothing, and the splash
					// screen opens.
					alert("Network problem");
					Intent intent = new Intent(getApplication(), SplashActivity.class);
					startActivity(intent);
				}

			} catch (JSONException e) {

				// Malformed JSON or a missing responseMessage key ends here with a generic alert.
				e.printStackTrace();
				alert(getString(R.string.Alert_Unknown_Msg));
			}
		}

		/**
		 * Builds one multipart request from values that FormActivity, the other registration
		 * screens and this screen saved to preferences, and returns the raw reply. Any Throwable
		 * in reading or sending is logged, and the method then returns null.
		 */
		private String  CallRegistrationService() 
		{ 


			try
			{
				String url = "https://registration-host.example/webservice/customerRegistration.php";
				mPref = RegistrationActivityFive.this.getSharedPreferences(MYPREF, Context.MODE_PRIVATE);


				String formNum = mPref.getString("formNum", null);
				String emieNum = mPref.getString("emieNum", null);
				String brand = mPref.getString("brand", null);
				String model = mPref.getString("model", null);


				String planamountt = mPref.getString("planamount", null);
				// Only the second space-separated token of the stored plan amount is sent. This is
				// the same value that validation compared against the ceiling.
				String planamount=planamountt.split(" ")[1];
				String retailorname = mPref.getString("retailorName", null);
				String fieldmanagerID = mPref.getString("fieldmanagerID", null);
				String retailorID = mPref.getString("retailorID", null);
				String commission = mPref.getString("commission", null);


				String emailId = mPref.getString("emailId", null);
				String firstName = mPref.getString("firstName", null);
				String lastName = mPref.getString("lastName", null);
				String phoneNumber = mPref.getString("phoneNumber", null);

				String address = mPref.getString("address", null);
				String invoiceNumber = mPref.getString("invoiceNumber", null);
				String invoicedate = mPref.getString("invoicedate", null);
				String invoiceamount = mPref.getString("invoiceamount", null);


				HttpClient client = new HttpClient(url);
				client.connectForMultipart();
				client.addFormPart("formNum",formNum );
				// The value stored under the preference key emieNum is sent under the form field
				// name imeiNum.
				client.addFormPart("imeiNum", emieNum);
				client.addFormPart("brand", brand);
				client.addFormPart("model",model );

				client.addFormPart("planamount",planamount );
				client.addFormPart("retailorname", retailorname);
				client.addFormPart("fieldmanagerID", fieldmanagerID);
				client.addFormPart("retailorID", retailorID);
				client.addFormPart("commission", commission);

				client.addFormPart("emailId", emailId);
				client.addFormPart("firstName", firstName);
				client.addFormPart("lastName", lastName);
				client.addFormPart("phoneNumber", phoneNumber);

				client.addFormPart("address", address);

				client.addFormPart("invoiceNumber", invoiceNumber);
				client.addFormPart("invoicedate", invoicedate);
				client.addFormPart("invoiceamount", invoiceamount);
				// All parts are added between connectForMultipart and finishMultipart, and the
				// reply is read only after the form is finished.
				client.finishMultipart();
				response = client.getResponse();

			}catch (Throwable t) {
				t.printStackTrace();
			}
			return response;
		}
		public void alert( String msg )
		{
			Toast.makeText(RegistrationActivityFive.this, msg, Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * Back sends the task to the background instead of returning to the previous step.
	 */
	@Override
	public void onBackPressed() {
		moveTaskToBack(true);
	}

}
