/*
 * Opens screens that make no network call and clicks through them with the Screens helpers. Each
 * test checks which screen a click starts and what is saved to the shared preferences. Step two is
 * checked twice in one activity: first with a bad phone number, then with the same form corrected.
 */
package com.eldavik.appsgram;

import static com.eldavik.appsgram.Screens.click;
import static com.eldavik.appsgram.Screens.fillStepTwo;
import static com.eldavik.appsgram.Screens.latestAlert;
import static com.eldavik.appsgram.Screens.nextScreen;
import static com.eldavik.appsgram.Screens.open;
import static com.eldavik.appsgram.Screens.prefs;
import static com.eldavik.appsgram.Screens.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The screens that need no back end, opened and clicked as a user would. */
@RunWith(RobolectricTestRunner.class)
public class ScreensTest {

	@Test
	public void acceptingTheTermsOpensStepOne() {
		TermConditionActivity terms = open(TermConditionActivity.class);
		click(terms, R.id.btnaccept);
		assertEquals(RegistrationActivityOne.class.getName(), nextScreen(terms));
	}

	@Test
	public void stepTwoRejectsABadEntryAndSavesAGoodOne() {
		RegistrationActivityTwo two = open(RegistrationActivityTwo.class);
		// 98765 has only five digits, so the ten-digit rule fails before anything is saved or
		// started.
		fillStepTwo(two, "98765");
		click(two, R.id.btnnexttwo);
		assertEquals("Mobile Number Should Be 10 Digit", latestAlert());
		assertNull(nextScreen(two));

		// Only the phone is retyped; the other fields keep what fillStepTwo typed.
		type(two, R.id.etphone, "9876543210");
		click(two, R.id.btnnexttwo);
		// Step two is expected to go straight to the invoice step, RegistrationActivityFive,
		// without passing through step four.
		assertEquals(RegistrationActivityFive.class.getName(), nextScreen(two));
		assertEquals("9876543210", prefs(two).getString("phoneNumber", null));
		assertEquals("12, MG Road/Pune", prefs(two).getString("address", null));
	}

	@Test
	public void addressStepSavesTheAddressAndOpensTheInvoiceStep() {
		RegistrationActivityFour four = open(RegistrationActivityFour.class);
		type(four, R.id.etaddress, "Flat 4, Lake View #2");
		click(four, R.id.btnnextfour);
		assertEquals(RegistrationActivityFive.class.getName(), nextScreen(four));
		assertEquals("Flat 4, Lake View #2", prefs(four).getString("address", null));
	}

	@Test
	public void homeOpensTheDownloadAndUniqueCodeScreens() {
		NavigationActivity home = open(NavigationActivity.class);
		click(home, R.id.btndownload);
		assertEquals(DownloadAppActivity.class.getName(), nextScreen(home));
		// nextScreen uses getNextStartedActivity, which removes the intent it returns. So this
		// check sees only the intent started by btnform.
		click(home, R.id.btnform);
		assertEquals(FormActivity.class.getName(), nextScreen(home));
	}

	@Test
	public void downloadScreenShowsItsText() {
		DownloadAppActivity download = open(DownloadAppActivity.class);
		assertEquals(download.getString(R.string.download_text),
				((TextView) download.findViewById(R.id.tvbird)).getText().toString());
	}
}
