/*
 * Runs under its own RobolectricTestRunner, outside AppTestBase, so it starts the server, sets
 * Utilities.serverUrl and stops the server in finally itself. It reports by printing to standard
 * output, and fails only when no activity follows the splash screen.
 */
package com.mivivik;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mivivik.common.AbstractFragmanager;
import com.mivivik.common.Utility.Utilities;
import com.mivivik.fragment.signuplogin.SignupLoginFragmanager;
import com.mivivik.main.InitActivity;
import com.mivivik.main.MainFragmanager;
import com.mivivik.server.BackendServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start: plays the host's part. It starts the backend replacement on this machine, points the
 * app at it, launches InitActivity as the launcher would, runs the looper until the next activity
 * shows, and prints that activity, its current fragment tag and the texts on screen.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

	@Test
	public void start() throws Exception {
		BackendServer server = new BackendServer(0).start();
		try {
			// The base URL is read back from the started server rather than built here.
			Utilities.serverUrl = server.getBaseUrl();
			Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
			Activity init = Robolectric.buildActivity(InitActivity.class, launch).setup().get();
			Intent next = null;
			// Allows up to ten seconds of real time; each pass runs 100 ms of simulated looper
			// time, then sleeps 20 ms so replies from the server have real time to arrive.
			for (long end = System.currentTimeMillis() + 10000; next == null && System.currentTimeMillis() < end;) {
				shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
				next = shadowOf(init).getNextStartedActivity();
				Thread.sleep(20);
			}
			if (next == null) {
				throw new AssertionError("no activity followed the splash screen");
			}
			@SuppressWarnings("unchecked")
			Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(next.getComponent().getClassName());
			Activity shown = Robolectric.buildActivity(cls, next).setup().get();
			shadowOf(Looper.getMainLooper()).idle();
			// MivivikMainActivity is paired with MainFragmanager; any other activity is read
			// through SignupLoginFragmanager.
			AbstractFragmanager manager = cls == com.mivivik.main.MivivikMainActivity.class
					? MainFragmanager.inst : SignupLoginFragmanager.inst;
			System.out.println("Activity: " + cls.getName());
			System.out.println("Fragment: " + manager.currentTag);
			printTexts(shown.getWindow().getDecorView());
		} finally {
			server.stop();
		}
	}

	private static void printTexts(View v) {
		// A view that is not visible is skipped together with all its children, and empty texts
		// are not printed.
		if (v.getVisibility() != View.VISIBLE) {
			return;
		}
		if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
			System.out.println("Text: " + ((TextView) v).getText());
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				printTexts(((ViewGroup) v).getChildAt(i));
			}
		}
	}
}
