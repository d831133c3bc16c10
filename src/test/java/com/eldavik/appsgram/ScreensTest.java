package com.eldavik.appsgram;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.SharedPreferences;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** The screens that need no back end, opened and clicked as a user would. */
@RunWith(RobolectricTestRunner.class)
public class ScreensTest {

	static <T extends Activity> T open(Class<T> screen) {
		return Robolectric.buildActivity(screen).setup().get();
	}

	static void type(Activity activity, int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}

	static String nextScreen(Activity activity) {
		return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
	}

	static String latestAlert() {
		return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
	}

	static SharedPreferences prefs(Activity activity) {
		return activity.getSharedPreferences(SplashActivity.MYPREF, 0);
	}

	@Test
	public void acceptingTheTermsOpensStepOne() {
		TermConditionActivity terms = open(TermConditionActivity.class);
		terms.findViewById(R.id.btnaccept).performClick();
		assertEquals(RegistrationActivityOne.class.getName(), nextScreen(terms));
	}

	@Test
	public void stepTwoRejectsABadEntryAndSavesAGoodOne() {
		RegistrationActivityTwo two = open(RegistrationActivityTwo.class);
		type(two, R.id.etemailId, "asha@mail.example");
		type(two, R.id.etfirstname, "Asha");
		type(two, R.id.etlastname, "Rao");
		type(two, R.id.etphone, "98765");
		type(two, R.id.etaddress, "12, MG Road/Pune");
		two.findViewById(R.id.btnnexttwo).performClick();
		assertEquals("Mobile Number Should Be 10 Digit", latestAlert());
		assertEquals(null, shadowOf(two).getNextStartedActivity());

		type(two, R.id.etphone, "9876543210");
		two.findViewById(R.id.btnnexttwo).performClick();
		assertEquals(RegistrationActivityFive.class.getName(), nextScreen(two));
		assertEquals("9876543210", prefs(two).getString("phoneNumber", null));
		assertEquals("12, MG Road/Pune", prefs(two).getString("address", null));
	}

	@Test
	public void addressStepSavesTheAddressAndOpensTheInvoiceStep() {
		RegistrationActivityFour four = open(RegistrationActivityFour.class);
		type(four, R.id.etaddress, "Flat 4, Lake View #2");
		four.findViewById(R.id.btnnextfour).performClick();
		assertEquals(RegistrationActivityFive.class.getName(), nextScreen(four));
		assertEquals("Flat 4, Lake View #2", prefs(four).getString("address", null));
	}

	@Test
	public void homeOpensTheDownloadAndUniqueCodeScreens() {
		NavigationActivity home = open(NavigationActivity.class);
		home.findViewById(R.id.btndownload).performClick();
		assertEquals(DownloadAppActivity.class.getName(), nextScreen(home));
		home.findViewById(R.id.btnform).performClick();
		assertEquals(FormActivity.class.getName(), nextScreen(home));
	}

	@Test
	public void downloadScreenShowsItsText() {
		DownloadAppActivity download = open(DownloadAppActivity.class);
		assertEquals(download.getString(R.string.download_text),
				((TextView) download.findViewById(R.id.tvbird)).getText().toString());
	}
}
