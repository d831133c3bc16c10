package com.eldavik.appsgram;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.widget.EditText;

import backend.BackendStandIn;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/** Opens and drives the app's screens under Robolectric, as a user would. */
final class Screens {

	/** The back-end stand-in, and AsyncTasks run as they are started. */
	static void backEnd(String deviceImei) throws Exception {
		BackendStandIn.start();
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		TelephonyManager telephony = (TelephonyManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.TELEPHONY_SERVICE);
		shadowOf(telephony).setDeviceId(deviceImei);
	}

	static <T extends Activity> T open(Class<T> screen) {
		T activity = Robolectric.buildActivity(screen).setup().get();
		idle();
		return activity;
	}

	/** The screen that the activity started last, opened; null when it started none. */
	static Activity openNext(Activity activity) throws ClassNotFoundException {
		Intent next = shadowOf(activity).getNextStartedActivity();
		if (next == null) {
			return null;
		}
		Activity opened = Robolectric.buildActivity(
				Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
		idle();
		return opened;
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	static void type(Activity activity, int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
		idle();
	}

	/** Step two filled with good details but the mobile number given. */
	static void fillStepTwo(Activity two, String phone) {
		type(two, R.id.etemailId, "asha@mail.example");
		type(two, R.id.etfirstname, "Asha");
		type(two, R.id.etlastname, "Rao");
		type(two, R.id.etphone, phone);
		type(two, R.id.etaddress, "12, MG Road/Pune");
	}

	static void click(Activity activity, int id) {
		activity.findViewById(id).performClick();
		idle();
	}

	static String nextScreen(Activity activity) {
		Intent next = shadowOf(activity).getNextStartedActivity();
		return next == null ? null : next.getComponent().getClassName();
	}

	/** The message of the dialog shown last, or null when none is showing. */
	static String latestAlert() {
		AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
		return alert == null || !alert.isShowing() ? null : shadowOf(alert).getMessage().toString();
	}

	static SharedPreferences prefs(Context context) {
		return context.getSharedPreferences(SplashActivity.MYPREF, Context.MODE_PRIVATE);
	}
}
