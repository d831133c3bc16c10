package com.eldavik.appsgram;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * Starts the app as its host does, against the back-end stand-in, and prints the screen reached:
 * mvn -B test -Dtest=AppStart -Dimei=356938035643809
 * Outside the default test run.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

	@Test
	public void start() throws Exception {
		Screens.backEnd(System.getProperty("imei"));
		Activity screen = Screens.open(SplashActivity.class);
		for (Activity next; (next = Screens.openNext(screen)) != null; ) {
			screen = next;
		}
		System.out.println("Screen: " + screen.getClass().getSimpleName());
		printTexts(screen.getWindow().getDecorView());
		System.out.println("Alert: " + Screens.latestAlert());
		System.out.println("Toast: " + ShadowToast.getTextOfLatestToast());
	}

	private static void printTexts(View view) {
		if (view instanceof TextView) {
			TextView text = (TextView) view;
			System.out.println("  " + (text.getText().length() > 0 ? text.getText() : "[" + text.getHint() + "]"));
		} else if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				printTexts(((ViewGroup) view).getChildAt(i));
			}
		}
	}
}
