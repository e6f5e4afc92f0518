/*
 * Drives the Levels activity through Robolectric. It builds the screen, clicks the four level
 * buttons and the earn-pokeballs button, and reads back the dialogs, the started intents and the
 * lines the ad classes print. Each test seeds the shared prefs ("balls", "levelN") or server.list
 * before it builds the activity, because the screen reads them when it sets up or resumes.
 * download() clears the download flag first, so waiting for the flag to reappear means this
 * screen's own fetch has ended.
 */
package us.renverix.training.pokeball.free;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

public class LevelsTest extends AppTest {

	/**
	 * Index level - 1 gives a level's button, so LEVEL_BUTTONS[2] is level three's; imageView5,
	 * the earn-pokeballs button, is not in this array.
	 */
	private static final int[] LEVEL_BUTTONS = { R.id.imageView1, R.id.imageView2, R.id.imageView3, R.id.imageView4 };

	@Test
	public void startShowsTheSplashAndTheBallsAndRefreshesThemOnResume() {
		ActivityController<Levels> levels = Robolectric.buildActivity(Levels.class);
		// setup runs create, start and resume inside adsDuring, so the splash line is printed
		// during it; 15 is the count shown before any test stores "balls".
		assertTrue(adsDuring(levels::setup).contains("StartApp splash ad shown"));
		assertEquals("Balls: 15", text(levels.get(), R.id.textView1));

		// Storing 42 and then pausing and resuming checks that the label is read again from prefs
		// on resume, not only on create.
		prefs.edit().putInt("balls", 42).commit();
		levels.pause().resume();
		assertEquals("Balls: 42", text(levels.get(), R.id.textView1));
	}

	@Test
	public void withoutANetworkTheDialogFinishesLevelsAndNothingIsDownloaded() throws Exception {
		ConnectivityManager cm = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
		// A null active network is what makes Levels report no connection.
		shadowOf(cm).setActiveNetworkInfo(null);
		Levels levels = Robolectric.buildActivity(Levels.class).setup().get();

		AlertDialog dialog = dialog();
		assertEquals("No connection", title(dialog));
		press(dialog);
		assertTrue(levels.isFinishing());
		// The sleep and idle give a download time to finish if one had started, so the flag still
		// being absent shows that none ran.
		Thread.sleep(1000);
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(prefs.contains(MyAppsActivity.PREFS_DOWNLOADOK));
	}

	@Test
	public void levelOneOpensTheGameAtLevelOne() {
		Levels levels = Robolectric.buildActivity(Levels.class).setup().get();
		levels.findViewById(R.id.imageView1).performClick();

		Intent game = shadowOf(levels).getNextStartedActivity();
		assertEquals(PokemonGame.class.getName(), game.getComponent().getClassName());
		assertEquals(1, game.getIntExtra("level", 0));
	}

	@Test
	public void lockedLevelsAskForThePreviousOneAndTheirButtonShowsAnAd() {
		Levels levels = Robolectric.buildActivity(Levels.class).setup().get();
		// No "levelN" flag is stored, so each click must refuse and name the level before it; for
		// example, level 3 asks for level 2.
		for (int level = 2; level <= 4; level++) {
			levels.findViewById(LEVEL_BUTTONS[level - 1]).performClick();

			AlertDialog dialog = dialog();
			assertEquals("NO ACCESS", title(dialog));
			assertEquals("You must finish level " + (level - 1) + "!", shadowOf(dialog).getMessage().toString());
			// press captures only the output printed during the button click, so the ad line comes
			// from the dialog's button.
			assertTrue(press(dialog).contains("StartApp ad shown"));
			// Null means the refused click started no activity.
			assertNull(shadowOf(levels).getNextStartedActivity());
		}
	}

	@Test
	public void unlockedLevelsOpenTheGameAtTheirLevel() {
		// Only levels 2 to 4 need a flag; levelOneOpensTheGameAtLevelOne shows that level one
		// opens without one.
		for (int level = 2; level <= 4; level++)
			prefs.edit().putBoolean("level" + level, true).commit();
		Levels levels = Robolectric.buildActivity(Levels.class).setup().get();
		for (int level = 2; level <= 4; level++) {
			levels.findViewById(LEVEL_BUTTONS[level - 1]).performClick();
			// getNextStartedActivity takes each intent off the queue, so each pass sees only the
			// intent from its own click.
			assertEquals(level, shadowOf(levels).getNextStartedActivity().getIntExtra("level", 0));
		}
	}

	@Test
	public void withZeroBallsEveryLevelOffersToEarnPokeballs() throws Exception {
		// Levels 3 and 4 stay locked, yet all four buttons show ZERO POKEBALLS, so the ball check
		// comes before the lock check.
		prefs.edit().putInt("balls", 0).putBoolean("level2", true).commit();
		Levels levels = download();
		assertTrue(downloaded());
		for (int button : LEVEL_BUTTONS) {
			levels.findViewById(button).performClick();
			assertEquals("ZERO POKEBALLS", title(dialog()));
			assertNull(shadowOf(levels).getNextStartedActivity());
		}
		// Only the last dialog is pressed; pressing it after a good download starts
		// MyAppsActivity.
		press(dialog());
		assertEquals(MyAppsActivity.class.getName(), started(levels));
	}

	@Test
	public void earningPokeballsOpensTheWallAfterAGoodDownloadAndElseShowsAnAd() throws Exception {
		String list = server.list;
		// "{}" parses as JSON but has none of the keys, so the download ends with the flag stored
		// false.
		server.list = "{}";
		Levels levels = download();
		assertFalse(downloaded());
		assertTrue(adsDuring(levels.findViewById(R.id.imageView5)::performClick).contains("StartApp ad shown"));
		assertNull(shadowOf(levels).getNextStartedActivity());

		// After the list is restored, a second download stores the flag true, and the same button
		// now opens the wall instead of showing an ad.
		server.list = list;
		levels = download();
		assertTrue(downloaded());
		levels.findViewById(R.id.imageView5).performClick();
		assertEquals(MyAppsActivity.class.getName(), started(levels));
	}
}
