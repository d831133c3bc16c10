/*
 * Takes a unique code from the user, posts it to a lookup web service in the background, and acts
 * on the reply. A click validates the field and checks connectivity, then runs
 * FetchRetailorNameAsync. That task shows a non-cancelable progress dialog, sends the code as a
 * multipart form part off the UI thread, and parses the JSON reply back on the UI thread. A found
 * reply stores five retailer fields in the shared "user_info" preferences, several of which
 * RegistrationActivityFive reads back, then opens RegistrationActivityOne. A rejected code
 * restarts this screen, and a null reply opens the splash screen.
 */
package com.eldavik.appsgram;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.eldavik.appsgram.commonutils.CommonMethod;
import com.eldavik.appsgram.service.HttpClient;

import org.json.JSONException;
import org.json.JSONObject;

public class FormActivity extends Activity {

    /**
     * RegistrationActivityFour and RegistrationActivityFive open preferences under this same name,
     * so values written here are visible to them.
     */
    public static final String MYPREF = "user_info";
    private Button mbtnForm;
    private EditText metformNum;
    SharedPreferences mPref;
    /**
     * A new task is created on each click because an AsyncTask instance can execute only once.
     */
    private FetchRetailorNameAsync mFetchRetailorNameAsync = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_form);

        mbtnForm = (Button) findViewById(R.id.btnForm);
        metformNum = (EditText) findViewById(R.id.etformNum);
        mPref = this.getSharedPreferences(MYPREF, Context.MODE_PRIVATE);

        // The code field turns red while it has focus and green once focus leaves it.
        metformNum.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                System.out.println("hii" + hasFocus);
                if (hasFocus) {
                    metformNum.setTextColor(Color.RED);
                } else {
                    metformNum.setTextColor(Color.GREEN);
                }
            }
        });

        mbtnForm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Empty input is rejected before connectivity is checked, so no request is sent
                // for a blank code.
                if (checkFormValidation()) {
                    if (CommonMethod.isOnline(FormActivity.this)) {
                        mFetchRetailorNameAsync = new FetchRetailorNameAsync();
                        // The string argument is ignored; doInBackground reads the code straight
                        // from the field.
                        mFetchRetailorNameAsync.execute("");
                    } else {
                        CommonMethod.showAlert(getString(R.string.networkError_Message), FormActivity.this);
                    }
                }
            }
        });

    }

    /**
     * Fails and shows an alert only when the trimmed code is empty, e.g. "   " trims to length 0;
     * any other text passes with no format check.
     */
    private boolean checkFormValidation() {
        boolean result;
        if (metformNum.getText().toString().trim().length() == 0) {
            CommonMethod.showAlert("Please Enter Unique Code", FormActivity.this);
            result = false;
        } else {
            result = true;
        }
        return result;
    }

    private class FetchRetailorNameAsync extends AsyncTask<String, Void, String> {

        /**
         * Set by FetchRetailorNameService and left null if the request throws, which onPostExecute
         * treats as a network problem.
         */
        private String response = null;
        private Dialog mDialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            try {
                // The true argument makes the dialog indeterminate. An exception here is caught so
                // the request still runs, and mDialog then stays null, which onPostExecute checks.
                mDialog = ProgressDialog.show(FormActivity.this, getString(R.string.app_name), getString(R.string.please_wait), true);
                mDialog.setCancelable(false);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        protected String doInBackground(String... params) {
            // Runs on a worker thread, so the blocking network call stays off the UI thread.
            response = FetchRetailorNameService();
            return response;

        }

        @Override
        protected void onPostExecute(String result) {
            System.out.println("result" + result);
            super.onPostExecute(result);
            // The dialog is dismissed before parsing, so it closes whatever the reply contains.
            if (mDialog != null) {
                mDialog.dismiss();
            }
            try {
                if (result != null) {
                    // Malformed JSON or a missing responseMessage key throws JSONException, which
                    // is caught below and shown as a generic alert.
                    JSONObject respObj = new JSONObject(result);
                    if (respObj != null) {

                        String responseMessage = respObj.getString("responseMessage");
                        // Messages are compared exactly. A message other than the three handled
                        // here leaves the screen as it is and shows nothing.
                        if (responseMessage.equals("Retailor Name Found")) {
                            // getString throws JSONException if a key is missing. Nothing is
                            // saved, an alert is shown and the screen stays.
                            String retailorName = respObj.getString("retailorName");
                            String planValueDb = respObj.getString("planValue");
                            String fieldmanagerID = respObj.getString("fieldmanagerID");
                            String retailorID = respObj.getString("retailorID");
                            String commission = respObj.getString("commission");

                            // apply writes to disk asynchronously but updates the in-memory
                            // preferences at once, so the next activity can read these values
                            // immediately.
                            SharedPreferences.Editor editor = mPref.edit();
                            editor.putString("retailorName", retailorName);
                            editor.putString("planValueDb", planValueDb);
                            editor.putString("fieldmanagerID", fieldmanagerID);
                            editor.putString("retailorID", retailorID);
                            editor.putString("commission", commission);
                            editor.apply();
                            Intent intent = new Intent(getApplication(), RegistrationActivityOne.class);
                            startActivity(intent);
                            // This screen is closed only after the next one has been started.
                            finish();
                        }
                        if (responseMessage.equals("Invalid Form Id")) {
                            Toast toast = Toast.makeText(getApplicationContext(),
                                    "Invalid Unique Code Please Re Enter it", Toast.LENGTH_LONG);
                            toast.show();
                            toast.setGravity(Gravity.CENTER, 35, 250);
                            // Starting a new FormActivity and finishing this one gives the user a
                            // fresh, empty code field.
                            Intent intent = new Intent(getApplication(), FormActivity.class);
                            startActivity(intent);
                            finish();
                        }
                        if (responseMessage.equals("Coupan Already Used")) {
                            Toast toast = Toast.makeText(getApplicationContext(),
                                    "Coupan Already Used", Toast.LENGTH_LONG);
                            toast.show();
                            toast.setGravity(Gravity.CENTER, 35, 250);
                            Intent intent = new Intent(getApplication(), FormActivity.class);
                            startActivity(intent);
                            finish();
                        }
                    }
                } else {
                    // A null result means the request threw or returned nothing. The splash screen
                    // opens, and this activity is not finished.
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
         * Sends the trimmed code as the single form part "form_id" and returns the raw reply text.
         * Any Throwable is logged and swallowed, so the caller gets null instead of an exception.
         */
        private String FetchRetailorNameService() {

            String url = "https://www.retail-lookup.example/webservice/fetchRetailorName.php";
            try {
                HttpClient client = new HttpClient(url);
                client.connectForMultipart();
                client.addFormPart("form_id", metformNum.getText().toString().trim());
                client.finishMultipart();
                response = client.getResponse();
            } catch (Throwable t) {
                t.printStackTrace();
            }
            return response;

        }

        public void alert(String msg) {
            Toast.makeText(FormActivity.this, msg, Toast.LENGTH_LONG).show();
        }

    }

    /**
     * Back sends the whole task to the background instead of finishing this activity.
     */
    @Override
    public void onBackPressed() {
        moveTaskToBack(true);
    }
}
