/*
 * Collects the first page of a registration. Once a 12-character unique code is typed, it posts
 * the code to a retailer lookup service, then chains a second request that loads plan amounts into
 * the spinner. The two AsyncTask inner classes share this activity's fields: the retailer task
 * sets planValueDb, which the plan task needs to reorder the plan list. For that reason the plan
 * request is only started from the retailer task's success branch. Lookup results and form input
 * are written to the "user_info" preferences, which RegistrationActivityTwo also opens, and the
 * Next button validates the fields before saving and moving on.
 */
package com.eldavik.appsgram;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import com.eldavik.appsgram.commonutils.CommonMethod;
import com.eldavik.appsgram.service.HttpClient;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RegistrationActivityOne extends Activity {

	private Button mbtnnextone;
	private EditText metcoupanCode, metimei,metbrand,metmodel,metretailorname;
    private Spinner msprplanamount;

	public static final String MYPREF = "user_info";
	SharedPreferences mPref;

    /**
     * Spinner labels, each raw plan value prefixed with "Rs. ", rebuilt from planAmountNew on each
     * successful plan fetch.
     */
    private ArrayList<String> planAmount = new ArrayList<String>();
	private ArrayList<String> planAmountSelected = new ArrayList<String>();

    /**
     * Raw plan values from the plan service, kept index-aligned with maxvalue so a removal or
     * insertion in one is mirrored in the other.
     */
    private ArrayList<String> planAmountNew = new ArrayList<String>();
	private ArrayList<String> maxvalue = new ArrayList<String>();

    /**
     * Device identifiers are read once in onCreate and copied into the locked fields only after
     * the retailer lookup succeeds.
     */
    private String imeiNo;
    private String brand;
    private String model,maxvalueNew;
    private String planValueDb;
    private String mvalueSelected;
	/**
	 * Each lookup creates a new task object because an AsyncTask instance can be executed only
	 * once.
	 */
	private FetchPlanDetailAsync mFetchPlanDetailAsync = null;
	private FetchRetailorNameAsync mFetchRetailorNameAsync = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_registrationone);

		mbtnnextone = (Button) findViewById(R.id.btnnextone);
		metcoupanCode = (EditText) findViewById(R.id.etcoupanCode);
		metimei = (EditText) findViewById(R.id.etimei);
		metbrand = (EditText) findViewById(R.id.etbrand);
		metmodel = (EditText) findViewById(R.id.etmodel);
		msprplanamount = (Spinner) findViewById(R.id.sprplanamount);
		metretailorname = (EditText) findViewById(R.id.etretailorname);

        mPref = getSharedPreferences(MYPREF, MODE_PRIVATE);

        // getDeviceId can return null when no identifier is available, so the retailer callback
        // substitutes an empty string when filling the IMEI field.
        TelephonyManager tmanager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        imeiNo = tmanager.getDeviceId();

        brand = Build.BRAND;
        model = Build.MODEL;

        mPref = getSharedPreferences(MYPREF, MODE_PRIVATE);

        // a complete 12-character unique code triggers the retailer lookup
        metcoupanCode.addTextChangedListener(new TextWatcher() {

            // Runs on every edit, so a code that stays at 12 characters after another change, such
            // as replacing one character, starts a fresh lookup each time; shorter or longer codes
            // do nothing. The code is saved as formNum in the same step so later screens can read
            // it.
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (!TextUtils.isEmpty(s.toString().trim())) {
                    if ((metcoupanCode.getText().toString().trim().length() == 12)) {
                        if (CommonMethod.isOnline(RegistrationActivityOne.this)) {
                            mFetchRetailorNameAsync = new FetchRetailorNameAsync();
                            mFetchRetailorNameAsync.execute("");
                            String formNum = metcoupanCode.getText().toString().trim();
                            SharedPreferences.Editor editor = mPref.edit();
                            editor.putString("formNum", formNum);
                            editor.apply();
                        } else {
                            CommonMethod.showAlert(getString(R.string.networkError_Message), RegistrationActivityOne.this);
                        }
                    }
                }
            }
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

		mbtnnextone.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {

				// Fields are saved only after validation passes; the spinner text is stored as
				// shown, e.g. "Rs. 500", not the raw value.
				if (checkRegistrationOneValidation()) {
					String emieNum = metimei.getText().toString().trim();
					String brand = metbrand.getText().toString().trim();
					String model = metmodel.getText().toString().trim();
                    String planamount = msprplanamount.getSelectedItem().toString();

					SharedPreferences.Editor editor = mPref.edit();
					editor.putString("emieNum", emieNum);
					editor.putString("brand", brand);
					editor.putString("model", model);
                    editor.putString("planamount", planamount);
					editor.apply();

					// No finish() here, so this activity stays in the back stack beneath the
					// second page.
					Intent intent = new Intent(RegistrationActivityOne.this,
							RegistrationActivityTwo.class);

					startActivity(intent);

				}
			}
		});

	}

	/**
	 * Checks fields in a fixed order: unique code, IMEI, brand, model, spinner selection, retailer
	 * name. The first failing check shows an alert, moves focus to that field and returns false,
	 * and true is returned only when all pass. The spinner counts as unselected only when its text
	 * is exactly "Select Plan Amount".
	 */
	private boolean checkRegistrationOneValidation() {

		boolean result = false;
		// empty validation
		if (metcoupanCode.getText().toString().trim().length() == 0) {
			CommonMethod.showAlert("Please Enter Unique Code", this);
			metcoupanCode.requestFocus();
		} else if (metimei.getText().toString().trim().length() == 0) {
			CommonMethod.showAlert("Please Enter IMEI Number", this);
			metimei.requestFocus();
		} else if (metbrand.getText().toString().trim().length() == 0) {
			CommonMethod.showAlert("Please Enter Brand", this);
			metbrand.requestFocus();
		} else if (metmodel.getText().toString().trim().length() == 0) {
			CommonMethod.showAlert("Please Enter Model", this);
			metmodel.requestFocus();

		}else if (msprplanamount.getSelectedItem().toString().equals("Select Plan Amount")) {
			CommonMethod.showAlert("Select Plan Amount", this);
			msprplanamount.requestFocus();
		}
		else if (metretailorname.getText().toString().trim().length() == 0) {
			CommonMethod.showAlert("Please Enter Retailor Name", this);
			metretailorname.requestFocus();
		} else {
			result = true;
		}
		return result;
	}

    /**
     * Looks up the retailer for the entered unique code; on success it fills and locks the device
     * and retailer fields, stores the retailer data and starts the plan fetch.
     */
    private class FetchRetailorNameAsync extends AsyncTask<String, Void, String> {
        private Dialog mDialog;
        private String response = null;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            try {
                // The non-cancelable progress dialog blocks input until onPostExecute dismisses
                // it; if creating it throws, the error is only logged and mDialog stays null,
                // which onPostExecute checks.
                mDialog = ProgressDialog.show(RegistrationActivityOne.this,
                        getString(R.string.app_name),
                        getString(R.string.please_wait), true);
                mDialog.setCancelable(false);

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        protected String doInBackground(String... args) {
            response = FetchRetailorNameService();
            return response;
        }

        @Override
        protected void onPostExecute(String result) {

            super.onPostExecute(result);
            if (mDialog != null) {
                mDialog.dismiss();
            }
            System.out.println("resultRO" + result);
            try {
                // A null result means the request threw or the client returned null; it is treated
                // as a network problem and the app opens SplashActivity. A body that is not JSON,
                // or lacks an expected key, raises JSONException and shows the generic
                // unknown-error message.
                if (result != null) {
                    JSONObject respObj = new JSONObject(result);
                    if (respObj != null) {
                        String responseMessage = respObj.getString("responseMessage");
                        // Only this exact message counts as success; a missing key among the five
                        // read below aborts through JSONException before anything is saved.
                        if (responseMessage.equals("Retailor Name Found")) {
                            String retailorName = respObj.getString("retailorName");
                             planValueDb = respObj.getString("planValue");
                            String fieldmanagerID = respObj.getString("fieldmanagerID");
                            String retailorID = respObj.getString("retailorID");
                            String commission = respObj.getString("commission");

                            SharedPreferences.Editor editor = mPref.edit();
                            editor.putString("retailorName", retailorName);
                            editor.putString("planValueDb", planValueDb);
                            editor.putString("fieldmanagerID",fieldmanagerID);
                            editor.putString("retailorID", retailorID);
                            editor.putString("commission", commission);
                            editor.apply();

                            // Device fields come from the local device, not the server, and are
                            // disabled together with the retailer name so the user cannot edit
                            // them afterwards.
                            metimei.setText(imeiNo == null ? "" : imeiNo.trim());
                            metbrand.setText(brand.trim());
                            metmodel.setText(model.trim());
                            metretailorname.setText(retailorName.trim());

                            metimei.setEnabled(false);
                            metbrand.setEnabled(false);
                            metmodel.setEnabled(false);
                            metretailorname.setEnabled(false);

                            // planValueDb is assigned just above, so starting the plan task only
                            // from here ensures it is set when the plan list is reordered.
                            if (CommonMethod.isOnline(RegistrationActivityOne.this)) {
                                mFetchPlanDetailAsync = new FetchPlanDetailAsync();
                                mFetchPlanDetailAsync.execute("");
                            }else{
                                CommonMethod.showAlert(getString(R.string.networkError_Message), RegistrationActivityOne.this);
                            }

                           }
                         else if (responseMessage.equals("Invalid Form Id")) {

                            final Toast toast = Toast.makeText(getApplicationContext(),
                                    "Invalid Unique Code Please Re Enter it", Toast.LENGTH_LONG);
                            toast.show();
                            toast.setGravity(Gravity.CENTER, 35, 250);
                        }
                        // Not chained with else, but the messages are distinct, so at most one
                        // branch runs. A used coupon restarts this screen with empty fields and
                        // finishes the current instance.
                        if (responseMessage.equals("Coupan Already Used")) {
                            final Toast toast = Toast.makeText(getApplicationContext(),
                                    "Coupan Already Used", Toast.LENGTH_LONG);
                            toast.show();
                            toast.setGravity(Gravity.CENTER, 35, 250);

                            Intent intent = new Intent(getApplication(), RegistrationActivityOne.class);
                            startActivity(intent);
                            finish();
                        }
                    }
                } else {
                    alert("Network problem");
                    Intent intent = new Intent(getApplication(), SplashActivity.class);
                    startActivity(intent);
                }

            } catch (JSONException e) {
                e.printStackTrace();
                alert(getString(R.string.Alert_Unknown_Msg));
            }

        }

        /**
         * Sends the trimmed unique code as the form_id multipart field, calling the client in the
         * order connect, add parts, finish, read. Any Throwable is logged and swallowed, leaving
         * response null.
         */
        private String FetchRetailorNameService() {
            String url = "https://registration.example/webservice/fetchRetailorName.php";

            try {
                HttpClient client = new HttpClient(url);
                client.connectForMultipart();


                client.addFormPart("form_id", metcoupanCode.getText().toString().trim());

                client.finishMultipart();
                response = client.getResponse();

            } catch (Throwable t) {
                t.printStackTrace();
            }

            return response;
        }
        public void alert(String msg) {
            Toast.makeText(RegistrationActivityOne.this, msg, Toast.LENGTH_LONG)
                    .show();
        }
    }

	int commIndex = 0;

	/**
	 * Loads the plan amounts and their maxvalues, puts the retailer's plan value first, saves both
	 * lists as comma-joined strings and fills the spinner.
	 */
	private class FetchPlanDetailAsync extends AsyncTask<String, Void, String> {
		private Dialog mDialog;
		private String response = null;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			try {
				mDialog = ProgressDialog.show(RegistrationActivityOne.this,
						getString(R.string.app_name),
						getString(R.string.please_wait), true);
				mDialog.setCancelable(false);

			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		@Override
		protected String doInBackground(String... args) {
			response = FetchPlanDetailService();
			return response;
		}

		@Override
		protected void onPostExecute(String result) {

			super.onPostExecute(result);
			System.out.println("resultROPANA" + result);
			if (mDialog != null) {
				mDialog.dismiss();
			}
			try {
				if (result != null) {
					JSONObject respObj = new JSONObject(result);
					if (respObj != null) {
						String responseMessage = respObj.getString("responseMessage");

						if (responseMessage.equals("Plan Amount Found")) {


							// All three lists are cleared first so a repeated lookup replaces
							// rather than appends; planAmountNew and maxvalue are filled in
							// parallel from each entry's value and maxvalue.
							JSONArray jsonArrayList = respObj.getJSONArray("planDetail");
							planAmount.clear();
							planAmountNew.clear();
							maxvalue.clear();
							for (int i = 0; i < jsonArrayList.length(); i++) {
								JSONObject data = jsonArrayList.getJSONObject(i);
								String valuen = data.getString("value");
								planAmountNew.add(valuen);
								String mvalue = data.getString("maxvalue");
								maxvalue.add(mvalue);
							}
							// move the retailer's plan value to the top of the list
							for (int i = 0; i < planAmountNew.size(); i++) {

								// When an entry equals planValueDb it is removed from both lists
								// and its maxvalue is kept in maxvalueNew; if no entry matches,
								// maxvalueNew keeps the value from an earlier fetch, or null on
								// the first.
								String pstring = planAmountNew.get(i);
								if (planValueDb.equals(pstring)) {
									planAmountNew.remove(i);
									maxvalueNew = maxvalue.get(i);
									maxvalue.remove(i);
								}
							}

							// Example: values 100, 200, 300 with maxvalues 10, 20, 30 and
							// planValueDb 200 become 200, 100, 300 and 20, 10, 30, so the spinner
							// shows "Rs. 200" as its initial selection.
							planAmountNew.add(0, planValueDb);
							maxvalue.add(0,maxvalueNew);
							for (int i = 0; i < planAmountNew.size(); i++) {

								String valuen = planAmountNew.get(i);
								String value = "Rs. " + valuen;
								planAmount.add(value);

							}
							// Joins with commas and no trailing delimiter, e.g. 20,10,30; both
							// stored strings keep the same order so entries can be matched by
							// position.
							StringBuilder maxValue = new StringBuilder();
							String delim = "";
							for (String s : maxvalue) {
								maxValue.append(delim);
								maxValue.append(s);
								 delim = ",";
							}

							StringBuilder planamount = new StringBuilder();
							String delimplanAmount = "";
							for (String s : planAmountNew) {
								planamount.append(delimplanAmount);
								planamount.append(s);

								delimplanAmount = ",";
							}


							SharedPreferences.Editor editor = mPref.edit();
							editor.putString("maxvalue", maxValue.toString());
							editor.putString("planamountNew", planamount.toString());
							editor.apply();
							System.out.println("resultplanAmount" + planamount.toString());

	                    ArrayAdapter<String> planAmountAdapter = new ArrayAdapter<String>(RegistrationActivityOne.this, R.layout.custom_spinner, planAmount);

							msprplanamount.setAdapter(planAmountAdapter);

						}

						// Starts another instance of this screen without finishing the current
						// one.
						if (responseMessage.equals("Plan Amount Not Found")) {


							Intent intent = new Intent(getApplication(), RegistrationActivityOne.class);
							startActivity(intent);
						}
					}
				} else {
					alert("Network problem");
					Intent intent = new Intent(getApplication(), SplashActivity.class);
					startActivity(intent);
				}

			} catch (JSONException e) {
				e.printStackTrace();
				alert(getString(R.string.Alert_Unknown_Msg));
			}

		}

		private String FetchPlanDetailService() {
			String url = "https://registration.example/webservice/fetchplanDetail.php";

			try {
				HttpClient client = new HttpClient(url);
				client.connectForMultipart();


				// Posts a fixed field name and value rather than the entered code, so the plan
				// list does not depend on which coupon was typed.
				client.addFormPart("forid", "formid");

				client.finishMultipart();
				response = client.getResponse();

			} catch (Throwable t) {
				t.printStackTrace();
			}

			return response;
		}

		public void alert(String msg) {
			Toast.makeText(RegistrationActivityOne.this, msg, Toast.LENGTH_LONG)
					.show();
		}
	}
	/**
	 * Sends the whole task to the background instead of finishing, so Back never returns to an
	 * earlier screen from here.
	 */
	@Override
	public void onBackPressed() {
		moveTaskToBack(true);
	}
}
