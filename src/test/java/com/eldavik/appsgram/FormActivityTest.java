/*
 * Drives FormActivity as a user would, with the back end started before each test for one IMEI,
 * and checks three results of submitting a unique code. A blank entry gives an alert and no new
 * screen. A code the back end knows saves the retailer details to the shared preferences and opens
 * step one. An unknown code gives a toast.
 */
package com.eldavik.appsgram;

import static com.eldavik.appsgram.Screens.backEnd;
import static com.eldavik.appsgram.Screens.click;
import static com.eldavik.appsgram.Screens.latestAlert;
import static com.eldavik.appsgram.Screens.nextScreen;
import static com.eldavik.appsgram.Screens.open;
import static com.eldavik.appsgram.Screens.prefs;
import static com.eldavik.appsgram.Screens.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The unique-code form against the back-end stand-in (stubs/backend.tsv). */
@RunWith(RobolectricTestRunner.class)
public class FormActivityTest {

	@Before
	public void startBackEnd() throws Exception {
		backEnd("490154203237518");
	}

	@Test
	public void emptyCodeIsAskedFor() {
		FormActivity form = open(FormActivity.class);
		// An entry of only spaces must be treated as no code at all, so the same alert is expected
		// here.
		type(form, R.id.etformNum, "   ");
		click(form, R.id.btnForm);
		assertEquals("Please Enter Unique Code", latestAlert());
		assertNull(nextScreen(form));
	}

	@Test
	public void knownCodeSavesTheRetailerAndOpensStepOne() {
		FormActivity form = open(FormActivity.class);
		type(form, R.id.etformNum, "SHOP00000002");
		click(form, R.id.btnForm);
		assertEquals(RegistrationActivityOne.class.getName(), nextScreen(form));
		assertEquals("City Electronics", prefs(form).getString("retailorName", null));
		assertEquals("3500", prefs(form).getString("planValueDb", null));
		assertEquals("R102", prefs(form).getString("retailorID", null));
	}

	@Test
	public void unknownCodeIsToasted() {
		FormActivity form = open(FormActivity.class);
		type(form, R.id.etformNum, "SHOP99999999");
		click(form, R.id.btnForm);
		assertEquals("Invalid Unique Code Please Re Enter it", ShadowToast.getTextOfLatestToast());
		// An unknown code is expected to start FormActivity again, rather than leave no started
		// screen.
		assertEquals(FormActivity.class.getName(), nextScreen(form));
	}
}
