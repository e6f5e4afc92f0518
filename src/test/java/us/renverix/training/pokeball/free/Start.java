package us.renverix.training.pokeball.free;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * The app's start here: launches Levels as the launcher does, with the promo stand-in serving,
 * waits for the promo list and prints the level screen, then earns pokeballs and prints the
 * app wall. Run it with: mvn -B test -Dtest=Start
 */
public class Start extends AppTest {

	@Test
	public void start() throws Exception {
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage("us.renverix.training.pokeball.free");
		Activity levels = Robolectric.buildActivity(Levels.class, launch).setup().get();
		idleUntil(() -> prefs.contains(MyAppsActivity.PREFS_DOWNLOADOK));
		System.out.println("Level screen: " + text(levels, R.id.textView1));
		System.out.println("Promo list stored: " + prefs.getBoolean(MyAppsActivity.PREFS_DOWNLOADOK, false));
		for (String title : MyAppsActivity.PREFS_TITLES)
			System.out.println("  " + title + ": " + prefs.getString(title, ""));
		AlertDialog dialog = dialog();
		if (dialog != null && dialog.isShowing())
			System.out.println("Dialog: " + title(dialog) + " / " + shadowOf(dialog).getMessage());

		levels.findViewById(R.id.imageView5).performClick();
		Intent next = shadowOf(levels).getNextStartedActivity();
		if (next == null)
			return;
		Activity wall = Robolectric.buildActivity(MyAppsActivity.class, next).setup().get();
		System.out.println("App wall:");
		int[][] slots = { { R.id.title1, R.id.description1 }, { R.id.title2, R.id.description2 },
				{ R.id.title3, R.id.description3 }, { R.id.title4, R.id.description4 } };
		for (int[] slot : slots)
			System.out.println("  " + text(wall, slot[0]) + " - " + text(wall, slot[1]));
	}
}
