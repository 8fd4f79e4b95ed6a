/*
 * Robolectric tests for the launch path: the manifest's launcher activity must be the splash,
 * which after a delay of between 2 and 3 seconds starts the main screen in trial mode and
 * finishes, and the main screen's gallery button starts GalleryActivity. nextStarted is shared
 * with GalleryActivityTest, which uses it to pick up the intent a click started.
 */
package com.talvero.wirecam.lite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** The launcher's splash opens the main screen, which opens the gallery. */
@RunWith(RobolectricTestRunner.class)
public class SplashScreenTest {

	/** Starts the launcher activity that the manifest names, as the launcher does. */
	@SuppressWarnings("unchecked")
	static ActivityController<Activity> launch() throws Exception {
		// Resolves the launcher through the package manager instead of naming SplashScreen, so a
		// manifest change shows up as a failure of the class assertion.
		Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage("com.talvero.wirecam.lite");
		Class<Activity> launcher = (Class<Activity>) Class.forName(intent.getComponent().getClassName());
		return Robolectric.buildActivity(launcher, intent).setup();
	}

	static Intent nextStarted() {
		// Pops the oldest intent the application started that has not yet been taken, or null when
		// none is left.
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	@Test
	public void splashOpensMainScreenThatOpensGallery() throws Exception {
		Activity splash = launch().get();
		assertEquals(SplashScreen.class, splash.getClass());
		// Nothing is started after 2 s, and one more second starts the main screen, which bounds
		// the splash delay.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertNull(nextStarted());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		Intent main = nextStarted();
		assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
		assertEquals("Trial", main.getStringExtra("Mode"));
		assertTrue(splash.isFinishing());

		MainActivity activity = Robolectric.buildActivity(MainActivity.class, main).setup().get();
		activity.findViewById(R.id.gallery).performClick();
		assertEquals(GalleryActivity.class.getName(), nextStarted().getComponent().getClassName());
	}

	@Test
	public void splashLeftEarlyStartsNothing() throws Exception {
		// Destroying the splash before its delay ends must cancel the pending start.
		launch().pause().stop().destroy();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
		assertNull(nextStarted());
	}
}
