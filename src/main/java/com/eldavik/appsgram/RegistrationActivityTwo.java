/*
 * Collects the second registration page (email, first and last name, phone, address), validates
 * it, stores the values in the shared "user_info" preferences and opens RegistrationActivityFive.
 * Validation runs before the connectivity check, and nothing is saved unless both pass, so an
 * offline user keeps the typed values on this page and can retry.
 */
package com.eldavik.appsgram;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.eldavik.appsgram.commonutils.CommonMethod;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class RegistrationActivityTwo extends Activity {

	private Button mbtnnexttwo;
	private EditText metemailId, metfirstname,metlastname,metphone,metaddress;
	private String firstName,lastName;
	public static final String MYPREF = "user_info";
	SharedPreferences mPref;


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_registrationtwo);

		mbtnnexttwo = (Button) findViewById(R.id.btnnexttwo);
		metemailId = (EditText) findViewById(R.id.etemailId);
		metfirstname = (EditText) findViewById(R.id.etfirstname);
		metlastname = (EditText) findViewById(R.id.etlastname);
		metphone = (EditText) findViewById(R.id.etphone);
		metaddress = (EditText) findViewById(R.id.etaddress);
		mPref = getSharedPreferences(MYPREF, MODE_PRIVATE);


		mbtnnexttwo.setOnClickListener(new View.OnClickListener() {
	
			@Override
			public void onClick(View view) {

				// Each validation failure already shows its own alert, so a false result needs no
				// further handling here.
				if (checkRegistrationTwoValidation()) {

                    if (CommonMethod.isOnline(RegistrationActivityTwo.this)) {
                        String emailId = metemailId.getText().toString().trim();
                        String firstName = metfirstname.getText().toString().trim();
                        String lastName = metlastname.getText().toString().trim();
                        String phoneNumber = metphone.getText().toString().trim();
                        String address = metaddress.getText().toString().trim();

                        // Written to the same preferences file as the first page, so these keys
                        // are added alongside the values saved there; apply writes asynchronously.
                        SharedPreferences.Editor editor = mPref.edit();
                        editor.putString("emailId", emailId);
                        editor.putString("firstName", firstName);
                        editor.putString("lastName", lastName);
                        editor.putString("phoneNumber", phoneNumber);
                        editor.putString("address", address);

                        editor.apply();

                        Intent intent = new Intent(RegistrationActivityTwo.this, RegistrationActivityFive.class);

                        startActivity(intent);
                    }else{
                        CommonMethod.showAlert(getString(R.string.networkError_Message), RegistrationActivityTwo.this);
                    }
				}
			}
		});


	}

	/**
	 * All pattern matches are computed up front, then checks run in order: email empty, email
	 * format, first name, last name, phone, address. Only the first failure is reported, with
	 * focus moved to its field, and the method returns true only if every check passes.
	 */
	private boolean checkRegistrationTwoValidation() {

		boolean result = false;
		
		// Requires one or more digits and nothing else; e.g. "98765 43210" fails because of the
		// space, while length is checked separately below.
		Pattern psmobile = Pattern.compile("^[0-9]+$");
		Matcher msmobile = psmobile.matcher(metphone.getText().toString().trim());
		boolean bsmobile = msmobile.matches();

		// Every character of the trimmed address must come from the set listed in this class; a
		// single character outside it, such as a Cyrillic letter, fails the whole address.
		Pattern psadd = Pattern.compile("[a-zA-Z 0-9 , / . @ ! # $ ^ % & * () + = ' [ ]  ; , { } | \" \"  _ : <> ? \\s \\n \\r ~ ` \u00a2 \u00a3 \u00a4 \u00a1 \u00a5 \u20ac \u00a6 \u00a7  \u00a9 \u00aa \u00ab  \u00ae \u00b0 \u00b1 \u00b5 \u00b6 \u00b8 \u00bb \u00bf \u0393 \u0394 \u0395 \u0398 \u039b \u039e \u03a0 \u03a3 \u03a6 \u03a8 \u03a9 \u03b1 \u03b2 \u03b3 \u03b4 -]+");
		Matcher msAddress = psadd.matcher(metaddress.getText().toString().trim());
		boolean bsAddress = msAddress.matches();



		// Letters and spaces only; names are matched untrimmed, but because spaces are allowed,
		// leading or trailing spaces still pass, while a hyphen or apostrophe fails.
		Pattern ps = Pattern.compile("^[a-zA-Z ]+$");
		Matcher msFirstName = ps.matcher(metfirstname.getText().toString());
		boolean bsFirstName = msFirstName.matches();

		Matcher msLastName = ps.matcher(metlastname.getText().toString());
		boolean bsLastName = msLastName.matches();

			if (metemailId.getText().toString().trim().length() == 0) {
			CommonMethod.showAlert("Please Enter Email Id", this);
				metemailId.requestFocus();
		}

		else if (metemailId.getText().toString().trim().length() > 0) {
			// Format is decided by CommonMethod.isEmailValid; the name, phone and address checks
			// are reached only after it passes.
			if (CommonMethod.isEmailValid(metemailId.getText().toString().trim())== false) {
				CommonMethod.showAlert("Please Enter Valid Email", this);
				metemailId.requestFocus();

			} else {
				if (metfirstname.getText().toString().trim().length() == 0) {
					CommonMethod.showAlert("Please Enter First Name", this);
					metfirstname.requestFocus();
				} else {
					if (bsFirstName == false) {
						CommonMethod.showAlert(
								"First Name Should Be Alphabet Only", this);
						metfirstname.requestFocus();
					} else {
						if (metlastname.getText().toString().trim().length() == 0) {
							CommonMethod.showAlert("Please Enter Last Name", this);
							metlastname.requestFocus();
						} else {
							if (bsLastName == false) {
								CommonMethod.showAlert(
										"Last Name Should Be Alphabet Only", this);
								metlastname.requestFocus();
							} else {
								if (metphone.getText().toString().trim().length() == 0) {
									CommonMethod.showAlert(
											"Please Enter Mobile Number", this);
									metphone.requestFocus();				
								} 
								else {
									if (bsmobile == false) {
										CommonMethod.showAlert("Moblie Number Should Be Numeric Only", this);							
										metphone.requestFocus();
									}else {
										// Both bounds are 10, so exactly ten digits pass; e.g.
										// "987654321" matches the digit pattern but fails here
										// with the 10-digit message.
										if (metphone.getText().toString().trim().length()>=10 && metphone.getText().toString().trim().length()<=10) {
											if (metaddress.getText().toString().trim().length() == 0) {
												CommonMethod.showAlert(
														"Please Enter Address", this);
												metaddress.requestFocus();
											}else {
												if (bsAddress == false) {
													CommonMethod.showAlert(
															"Address Should Be AlphaNumeric with special character", this);
													metaddress.requestFocus();

												} else {
													result = true;
												}
											}	
										}												
										else {
											CommonMethod
											.showAlert(
													"Mobile Number Should Be 10 Digit",this);
											metphone.requestFocus();

										}
									}
								}
							}			
						}
					}
				}
			}

		}

		else {
			if (metfirstname.getText().toString().trim().length() == 0) {
				CommonMethod.showAlert("Please Enter First Name", this);
				metfirstname.requestFocus();
			} else {
				if (bsFirstName == false) {
					CommonMethod.showAlert(
							"First Name Should Be Alphabet Only", this);
					metfirstname.requestFocus();
				} else {
					if (metlastname.getText().toString().trim().length() == 0) {
						CommonMethod.showAlert("Please Enter Last Name", this);
						metlastname.requestFocus();
					} else {
						if (bsLastName == false) {
							CommonMethod.showAlert(
									"Last Name Should Be Alphabet Only", this);
							metlastname.requestFocus();
						} else {
							if (metphone.getText().toString().trim().length() == 0) {
								CommonMethod.showAlert(
										"Please Enter Mobile Number", this);
								metphone.requestFocus();				
							} 
							else {
								if (bsmobile == false) {
									CommonMethod.showAlert("Moblie Number Should Be Numeric Only", this);							
									metphone.requestFocus();
								}else {
									if (metphone.getText().toString().trim().length()>=10 && metphone.getText().toString().trim().length()<=10) {
										if (metaddress.getText().toString().trim().length() == 0) {
											CommonMethod.showAlert(
													"Please Enter Address", this);
											metaddress.requestFocus();
										}else {
											if (bsAddress == false) {
												CommonMethod.showAlert(
														"Address Should Be AlphaNumeric with special character", this);
												metaddress.requestFocus();

											} else {
												result = true;
											}
										}	
									}												
									else {
										CommonMethod
										.showAlert(
												"Mobile Number Should Be 10 Digit",this);
										metphone.requestFocus();

									}
								}
							}
						}			
					}
				}
			}		
		}
		return result;
	}

	/**
	 * Moves the task to the background instead of returning to the first page.
	 */
	@Override
	public void onBackPressed() {
		moveTaskToBack(true);
	}

}
