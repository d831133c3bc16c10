/*
 * Checks where SplashActivity sends the app at start: home, the terms, step one, or no screen with
 * an alert. The outcome depends on the device id given to backEnd, the terms flag in the shared
 * preferences and the network state.
 */
package com.eldavik.appsgram;

import static com.eldavik.appsgram.Screens.backEnd;
import static com.eldavik.appsgram.Screens.latestAlert;
import static com.eldavik.appsgram.Screens.nextScreen;
import static com.eldavik.appsgram.Screens.open;
import static com.eldavik.appsgram.Screens.prefs;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The start: the device's IMEI checked against the back-end stand-in. */
@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

	@Test
	public void registeredDeviceGoesHome() throws Exception {
		// This IMEI is expected to be known to the back end, and the splash is expected to save it
		// under emieNum.
		backEnd("356938035643809");
		SplashActivity splash = open(SplashActivity.class);
		assertEquals(NavigationActivity.class.getName(), nextScreen(splash));
		assertEquals("356938035643809", prefs(splash).getString("emieNum", null));
	}

	@Test
	public void unknownDeviceGoesToTheTermsThenToStepOneOnceTheyAreAccepted() throws Exception {
		backEnd("490154203237518");
		assertEquals(TermConditionActivity.class.getName(), nextScreen(open(SplashActivity.class)));

		// Once flagtermcondition is yes, an unknown device skips the terms and goes straight to
		// step one.
		prefs(RuntimeEnvironment.getApplication()).edit().putString("flagtermcondition", "yes").apply();
		assertEquals(RegistrationActivityOne.class.getName(), nextScreen(open(SplashActivity.class)));
	}

	@Test
	public void noImeiOrNoNetworkGivesItsAlert() throws Exception {
		// With no device id, no screen starts and the alert names the missing calling feature.
		backEnd(null);
		assertNull(nextScreen(open(SplashActivity.class)));
		assertEquals("Device don't support calling feature", latestAlert());

		backEnd("490154203237518");
		Context app = RuntimeEnvironment.getApplication();
		// A null active network is what isOnline in CommonMethod reads as offline, so the splash
		// is expected to stop with the network alert.
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		assertNull(nextScreen(open(SplashActivity.class)));
		assertEquals(app.getString(R.string.networkError_Message), latestAlert());
	}
}
