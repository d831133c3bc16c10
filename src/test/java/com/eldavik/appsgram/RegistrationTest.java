/*
 * Walks the registration screens, with the back end started before each test for the device id
 * IMEI. stepOne only types a unique code into step one; the lookup of retailer and plans is
 * expected to follow from the text change alone. invoiceStep continues through step two to the
 * invoice screen. submitInvoice fills that screen and picks the date through its dialog.
 */
package com.eldavik.appsgram;

import static com.eldavik.appsgram.Screens.backEnd;
import static com.eldavik.appsgram.Screens.click;
import static com.eldavik.appsgram.Screens.fillStepTwo;
import static com.eldavik.appsgram.Screens.latestAlert;
import static com.eldavik.appsgram.Screens.nextScreen;
import static com.eldavik.appsgram.Screens.open;
import static com.eldavik.appsgram.Screens.openNext;
import static com.eldavik.appsgram.Screens.prefs;
import static com.eldavik.appsgram.Screens.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.os.Build;
import android.widget.EditText;
import android.widget.Spinner;

import java.time.LocalDate;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The registration steps against the back-end stand-in (stubs/backend.tsv). */
@RunWith(RobolectricTestRunner.class)
public class RegistrationTest {

	private static final String IMEI = "490154203237518";

	@Before
	public void startBackEnd() throws Exception {
		backEnd(IMEI);
	}

	private static String text(Activity activity, int id) {
		return ((EditText) activity.findViewById(id)).getText().toString();
	}

	private static RegistrationActivityOne stepOne(String uniqueCode) {
		RegistrationActivityOne one = open(RegistrationActivityOne.class);
		type(one, R.id.etcoupanCode, uniqueCode);
		return one;
	}

	/** Steps one and two done for the code, with the retailer's plan; the invoice step open. */
	private static Activity invoiceStep(String uniqueCode) throws Exception {
		RegistrationActivityOne one = stepOne(uniqueCode);
		click(one, R.id.btnnextone);
		// openNext builds the screen that the click started, and returns null if validation
		// stopped the step.
		Activity two = openNext(one);
		fillStepTwo(two, "9876543210");
		click(two, R.id.btnnexttwo);
		return openNext(two);
	}

	private static void submitInvoice(Activity five, LocalDate date, String amount) {
		type(five, R.id.etinvoice, "INV/204");
		click(five, R.id.tvinvoicedate);
		DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// DatePickerDialog counts months from zero while LocalDate counts from one, so one is
		// subtracted: June is month 6 in LocalDate and month 5 here.
		picker.updateDate(date.getYear(), date.getMonthValue() - 1, date.getDayOfMonth());
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		type(five, R.id.etinvoiceamount, amount);
		click(five, R.id.btnnextfive);
	}

	@Test
	public void uniqueCodeFillsTheDeviceAndRetailerAndListsItsPlanFirst() {
		RegistrationActivityOne one = stepOne("SHOP00000002");
		assertEquals(IMEI, text(one, R.id.etimei));
		assertEquals(Build.BRAND, text(one, R.id.etbrand));
		assertEquals(Build.MODEL, text(one, R.id.etmodel));
		assertEquals("City Electronics", text(one, R.id.etretailorname));
		Spinner plans = (Spinner) one.findViewById(R.id.sprplanamount);
		assertEquals(3, plans.getCount());
		// The retailer's own plan of 3500 is expected first. maxvalue then lists one maximum for
		// each spinner entry in the same order, so 3500 pairs with 35000.
		assertEquals("Rs. 3500", plans.getItemAtPosition(0));
		assertEquals("Rs. 1000", plans.getItemAtPosition(1));
		assertEquals("35000,10000,20000", prefs(one).getString("maxvalue", null));
	}

	@Test
	public void editingTheUniqueCodeAgainListsThePlansOnce() {
		RegistrationActivityOne one = stepOne("SHOP00000002");
		// Shortening the code and restoring it runs the lookup again. The count staying at 3
		// checks that the plans are not appended a second time.
		type(one, R.id.etcoupanCode, "SHOP0000000");
		type(one, R.id.etcoupanCode, "SHOP00000002");
		assertEquals(3, ((Spinner) one.findViewById(R.id.sprplanamount)).getCount());
		assertEquals("35000,10000,20000", prefs(one).getString("maxvalue", null));
	}

	@Test
	public void uniqueCodeOnADeviceWithoutAnIdLeavesTheImeiEmpty() throws Exception {
		// With a null device id no IMEI is available, so the field should stay empty while the
		// code lookup still works.
		backEnd(null);
		RegistrationActivityOne one = stepOne("SHOP00000002");
		assertEquals("", text(one, R.id.etimei));
		assertEquals("City Electronics", text(one, R.id.etretailorname));
	}

	@Test
	public void unknownUniqueCodeIsToasted() {
		RegistrationActivityOne one = stepOne("SHOP99999999");
		assertEquals("Invalid Unique Code Please Re Enter it", ShadowToast.getTextOfLatestToast());
		assertEquals("", text(one, R.id.etretailorname));
	}

	@Test
	public void amountOverThePlansMaxValueIsRejected() throws Exception {
		Activity five = invoiceStep("SHOP00000002");
		// 35001 is one over the 35000 maximum paired with the 3500 plan, which step one selects
		// first. So the alert is expected and no screen opens.
		submitInvoice(five, LocalDate.now(), "35001");
		assertEquals("Your Plan doesn’t allow to register, Kindly give correct details", latestAlert());
		assertNull(nextScreen(five));
	}

	@Test
	public void goodRegistrationGoesHome() throws Exception {
		Activity five = invoiceStep("SHOP00000001");
		submitInvoice(five, LocalDate.now(), "20000");
		assertEquals(NavigationActivity.class.getName(), nextScreen(five));
		assertEquals("yes", prefs(five).getString("flagtermcondition", null));
		assertEquals("Customer Register Sucessfully", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void invoiceTooOldIsRefusedByTheServer() throws Exception {
		Activity five = invoiceStep("SHOP00000002");
		// Six days back is more than the five days named in the refusal message. The refusal
		// arrives as a toast, and the invoice screen is started again.
		submitInvoice(five, LocalDate.now().minusDays(6), "1000");
		assertEquals("Customer Registration Fail.Invoice Date is more than five days older than the current date",
				ShadowToast.getTextOfLatestToast());
		assertEquals(RegistrationActivityFive.class.getName(), nextScreen(five));
	}
}
