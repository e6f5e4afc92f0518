package us.renverix.training.pokeball.free;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import promo.PromoServer;

/**
 * The app's start here: launches Levels as the launcher does, with the promo stand-in serving,
 * waits for the promo list and prints the level screen, then earns pokeballs and prints the
 * app wall. Run it with: mvn -B test -Dtest=Start
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

	@Test
	public void start() throws Exception {
		PromoServer server = new PromoServer();
		MyAppsActivity.URL = server.url();
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage("us.renverix.training.pokeball.free");
		Activity levels = Robolectric.buildActivity(Levels.class, launch).setup().get();
		SharedPreferences prefs = levels.getSharedPreferences(levels.getPackageName(), 0);
		for (int i = 0; i < 100 && !prefs.contains(MyAppsActivity.PREFS_DOWNLOADOK); i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
		System.out.println("Level screen: " + ((TextView) levels.findViewById(R.id.textView1)).getText());
		System.out.println("Promo list stored: " + prefs.getBoolean(MyAppsActivity.PREFS_DOWNLOADOK, false));
		for (String title : MyAppsActivity.PREFS_TITLES)
			System.out.println("  " + title + ": " + prefs.getString(title, ""));
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		if (dialog != null && dialog.isShowing())
			System.out.println("Dialog: " + shadowOf(dialog).getTitle() + " / " + shadowOf(dialog).getMessage());

		levels.findViewById(R.id.imageView5).performClick();
		Intent next = shadowOf(levels).getNextStartedActivity();
		if (next == null)
			return;
		Activity wall = Robolectric.buildActivity(MyAppsActivity.class, next).setup().get();
		System.out.println("App wall:");
		int[][] slots = { { R.id.title1, R.id.description1 }, { R.id.title2, R.id.description2 },
				{ R.id.title3, R.id.description3 }, { R.id.title4, R.id.description4 } };
		for (int[] slot : slots)
			System.out.println("  " + ((TextView) wall.findViewById(slot[0])).getText() + " - "
					+ ((TextView) wall.findViewById(slot[1])).getText());
	}
}
