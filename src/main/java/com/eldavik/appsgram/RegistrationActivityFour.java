/*
 * Takes an address, checks it against a pattern of allowed characters, stores it in the shared
 * "user_info" preferences under "address", and opens RegistrationActivityFive, which later
 * includes it in the registration upload. The click handler validates first and also requires
 * connectivity before moving on.
 */
package com.eldavik.appsgram;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.eldavik.appsgram.commonutils.CommonMethod;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class RegistrationActivityFour extends Activity {

	private Button mbtnnextfour;
	private EditText metaddress;
	private String address;
	SharedPreferences mPref;
	public static final String MYPREF = "user_info";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_registrationfour);

		mbtnnextfour = (Button) findViewById(R.id.btnnextfour);
		metaddress = (EditText) findViewById(R.id.etaddress);
		mPref = this.getSharedPreferences(MYPREF, Context.MODE_PRIVATE);

		mbtnnextfour.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v) {

				if(checkRegistrationFourValidation())
				{
					// Connectivity is checked here, although this screen sends nothing; the upload
					// happens in the next step.
					if(CommonMethod.isOnline(RegistrationActivityFour.this))
					{

						String address=metaddress.getText().toString().trim();
						SharedPreferences.Editor	  editor = mPref.edit();

						editor.putString("address", address);
						// apply updates the in-memory preferences at once, so
						// RegistrationActivityFive can read the address immediately.
						editor.apply();

						Intent intent = new Intent(RegistrationActivityFour.this, RegistrationActivityFive.class);
						startActivity(intent);
					}
					else
					{
						CommonMethod.showAlert(getString(R.string.networkError_Message), RegistrationActivityFour.this);
					}
				}
			}

		});

	}

	/**
	 * Returns true only for non-empty text that the pattern fully matches. Empty input is reported
	 * before the pattern result.
	 */
	private boolean checkRegistrationFourValidation()
	{
		boolean result=false;

		// The class lists letters, digits, space, common punctuation and a set of currency,
		// typographic and Greek symbols. matches requires every character of the trimmed address
		// to come from it, so a character outside the list, such as an emoji, fails.
		Pattern ps = Pattern.compile("[a-zA-Z 0-9 , / . @ ! # $ ^ % & * () + = ' [ ]  ; , { } | \" \"  _ : <> ? /s /n /r ~ ` ¢ £ ¤ ¡ ¥ € ¦ §  © ª « ® ° ± µ ¶ ¸ » ¿ Γ Δ Ε Θ Λ Ξ Π Σ Φ Ψ Ω α β γ δ -]+");
		Matcher msAddress = ps.matcher(metaddress.getText().toString().trim());
		boolean bsAddress = msAddress.matches();
		if(metaddress.getText().toString().trim().length()==0)
		{
			CommonMethod.showAlert("Please Enter Address", RegistrationActivityFour.this);
			metaddress.requestFocus();
		}
		else if(bsAddress==false)
		{
			CommonMethod.showAlert("Address Should Be AlphaNumeric with special character", RegistrationActivityFour.this);
			metaddress.requestFocus();
		}
		else
			result=true;
		return result;
	}

	/**
	 * Back sends the task to the background instead of finishing this screen.
	 */
	@Override
	public void onBackPressed() {
		moveTaskToBack(true);
	}
}
