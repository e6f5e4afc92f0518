/*
 * Plays PokemonGame by sending touch events to its layout: a swipe up from (160, 450) whose length
 * falls in a row's band throws a ball at that row. land() then advances the main looper past the
 * ball's flight. The tests check that a ball is spent when the swipe is made, that a catch counts
 * only after the ball lands, each level's target and reward, the single end dialog on the last
 * ball, and that the camera is stopped and released.
 */
package us.renverix.training.pokeball.free;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.View;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.time.Duration;

public class PokemonGameTest extends AppTest {

	/** Rows five, four, three, two, nearest the ball first. */
	private static final int[] ROWS = { R.id.five, R.id.four, R.id.three, R.id.two };
	/** A swipe length in each row's band on the 470 px high display. */
	private static final int[] SWIPES = { 100, 235, 330, 420 };

	/**
	 * Each call builds a new game with the "level" extra set and runs it through setup.
	 */
	private static ActivityController<PokemonGame> game(int level) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), PokemonGame.class).putExtra("level", level);
		return Robolectric.buildActivity(PokemonGame.class, intent).setup();
	}

	/**
	 * Returns the index into ROWS of the first creature view that is visible, so the result can be
	 * passed straight to swipe.
	 */
	private static int visibleRow(PokemonGame game) {
		for (int row = 0; row < ROWS.length; row++)
			if (game.findViewById(ROWS[row]).getVisibility() == View.VISIBLE)
				return row;
		throw new AssertionError("no creature shows");
	}

	/** Swipes up by the length of the row's band. */
	private static void swipe(PokemonGame game, int row) {
		View layout = game.findViewById(R.id.layout);
		// Both events share one timestamp; only the vertical distance decides the row, for example
		// 450 - 235 = 215 for row four.
		long now = SystemClock.uptimeMillis();
		layout.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 160, 450, 0));
		layout.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 160, 450 - SWIPES[row], 0));
	}

	private static void land() {
		// 1100 ms of main-looper time is enough for the ball to land, and the pokedex changes only
		// after it.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
	}

	@Test
	public void aSwipeInTheCreaturesBandSpendsABallAndCatchesIt() {
		PokemonGame game = game(1).get();
		assertEquals("Pokedex: 0/10", text(game, R.id.pokedex));
		assertEquals("Balls: 15", text(game, R.id.balls));

		swipe(game, visibleRow(game));
		// The ball is taken at the swipe, both on screen and in prefs, while the catch waits for
		// land().
		assertEquals("Balls: 14", text(game, R.id.balls));
		assertEquals(14, prefs.getInt("balls", 0));
		assertEquals("Pokedex: 0/10", text(game, R.id.pokedex));
		land();
		assertEquals("Pokedex: 1/10", text(game, R.id.pokedex));
	}

	@Test
	public void aSwipeInAnotherBandCatchesNothing() {
		PokemonGame game = game(1).get();
		for (int miss = 1; miss < ROWS.length; miss++) {
			// miss runs from 1 to 3, so each of the other three bands is swiped once; with row 3
			// visible and miss 2, row 1 is swiped.
			swipe(game, (visibleRow(game) + miss) % ROWS.length);
			land();
			assertEquals("Pokedex: 0/10", text(game, R.id.pokedex));
		}
	}

	@Test
	public void eachLevelHasItsTargetAndRewardAndUnlocksTheNext() {
		// Each entry is level, target and reward; level 7 is expected to use level one's target
		// and reward.
		int[][] levels = { { 1, 10, 30 }, { 2, 30, 60 }, { 3, 60, 100 }, { 4, 100, 1000 }, { 7, 10, 30 } };
		for (int[] rules : levels) {
			int level = rules[0], target = rules[1], reward = rules[2];
			// 1000 balls means the level can't run out before reaching its target.
			prefs.edit().putInt("balls", 1000).commit();
			PokemonGame game = game(level).get();
			assertEquals("Pokedex: 0/" + target, text(game, R.id.pokedex));
			for (int caught = 0; caught < target; caught++) {
				swipe(game, visibleRow(game));
				land();
			}

			AlertDialog dialog = dialog();
			assertTrue(shadowOf(dialog).getMessage().toString().contains("You earned " + reward + " pokeballs!"));
			assertEquals(level == 4 ? "NICE" : "COMPLETED", title(dialog));
			press(dialog);
			// For level 2 this is 1000 - 30 + 60 = 1030.
			assertEquals(1000 - target + reward, prefs.getInt("balls", 0));
			// Level 4 must not store a "level5" flag, and its dialog is titled NICE instead of
			// COMPLETED.
			assertEquals(level != 4, prefs.getBoolean("level" + (level + 1), false));
			assertEquals(Levels.class.getName(), started(game));
			assertTrue(game.isFinishing());
		}
	}

	@Test
	public void theLastBallEndsTheGameOnceWhenItLands() {
		// With a single ball, the first swipe leaves zero balls, and the game may end only once
		// that ball has landed and been counted.
		prefs.edit().putInt("balls", 1).commit();
		PokemonGame game = game(1).get();
		swipe(game, visibleRow(game));
		land();

		assertEquals("Pokedex: 1/10", text(game, R.id.pokedex));
		// Exactly one dialog shows that the game ended once.
		assertEquals(1, ShadowDialog.getShownDialogs().size());
		AlertDialog dialog = dialog();
		assertEquals("0 POKEBALLS", title(dialog));
		press(dialog);
		assertEquals(Levels.class.getName(), started(game));
		assertNull(shadowOf(game).getNextStartedActivity());

		// the last ball catches the last creature: the level is won, and only won
		prefs.edit().putInt("balls", 10).commit();
		// Ten balls against a target of ten: the last ball also makes the last catch.
		game = game(1).get();
		for (int caught = 0; caught < 10; caught++) {
			swipe(game, visibleRow(game));
			land();
		}
		// The shown-dialog list still holds the dialog from the first game, so 2 means that one
		// more dialog was shown, titled COMPLETED and not 0 POKEBALLS.
		assertEquals(2, ShadowDialog.getShownDialogs().size());
		assertEquals("COMPLETED", title(dialog()));
	}

	@Test
	public void theCreatedSurfacePreviewsTheCameraUntilTheGamePausesOrTheSurfaceGoes() throws Exception {
		ActivityController<PokemonGame> controller = game(1);
		GameSurface surface = controller.get().findViewById(R.id.pokemon);
		SurfaceHolder holder = surface.getHolder();
		// camera is private, so reflection reads the Camera that surfaceCreated opened.
		Field field = GameSurface.class.getDeclaredField("camera");
		field.setAccessible(true);
		// The first pass ends through the activity's pause, the second through surfaceDestroyed.
		for (boolean pause : new boolean[] { true, false }) {
			// GameSurface added itself as a holder callback in its constructor, so calling the
			// registered callbacks by hand runs its surfaceCreated.
			for (SurfaceHolder.Callback callback : shadowOf(surface).getFakeSurfaceHolder().getCallbacks())
				callback.surfaceCreated(holder);
			Camera camera = (Camera) field.get(surface);
			assertTrue(shadowOf(camera).isPreviewing());
			assertEquals(holder, shadowOf(camera).getPreviewDisplay());

			if (pause)
				controller.pause();
			else
				for (SurfaceHolder.Callback callback : shadowOf(surface).getFakeSurfaceHolder().getCallbacks())
					callback.surfaceDestroyed(holder);
			// Both paths must stop the preview and release the camera.
			assertFalse(shadowOf(camera).isPreviewing());
			assertTrue(shadowOf(camera).isReleased());
		}
	}
}
