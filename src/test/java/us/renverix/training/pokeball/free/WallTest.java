/*
 * Opens MyAppsActivity, the app wall, the way Levels does after a good download, then reads its
 * four slots. Each SLOTS row holds a slot's clickable view, icon, title and description. The tests
 * check that stored titles, descriptions and icons are shown, that packages are copied to 0-based
 * "packageN" keys, how a click behaves depending on whether an app is installed, and that
 * NewAppReceiver adds 50 balls only for a promoted package.
 */
package us.renverix.training.pokeball.free;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.widget.ImageView;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class WallTest extends AppTest {

	private static final int[][] SLOTS = { { R.id.app1, R.id.icon1, R.id.title1, R.id.description1 },
			{ R.id.app2, R.id.icon2, R.id.title2, R.id.description2 },
			{ R.id.app3, R.id.icon3, R.id.title3, R.id.description3 },
			{ R.id.app4, R.id.icon4, R.id.title4, R.id.description4 } };

	/** Opens the wall as earning pokeballs does after a good download. */
	private MyAppsActivity wall() throws Exception {
		// The download leaves the good flag set, so the earn-pokeballs click starts the wall,
		// whose intent is then built into the activity.
		Levels levels = download();
		levels.findViewById(R.id.imageView5).performClick();
		return Robolectric.buildActivity(MyAppsActivity.class, shadowOf(levels).getNextStartedActivity()).setup().get();
	}

	private static Bitmap icon(MyAppsActivity wall, int id) {
		Drawable icon = ((ImageView) wall.findViewById(id)).getDrawable();
		// Returns null while no drawable is set, so idleUntil can poll for an icon without
		// failing.
		return icon == null ? null : ((BitmapDrawable) icon).getBitmap();
	}

	@Test
	public void theWallShowsEachStoredAppWithItsIcon() throws Exception {
		MyAppsActivity wall = wall();
		for (int i = 0; i < SLOTS.length; i++) {
			assertEquals(prefs.getString(MyAppsActivity.PREFS_TITLES[i], null), text(wall, SLOTS[i][2]));
			assertEquals(prefs.getString(MyAppsActivity.PREFS_DESCRIPTIONS[i], null), text(wall, SLOTS[i][3]));
			// Each 1-based "packN" key is copied to "package" + i with 0-based i; for example,
			// pack1 is stored under package0.
			assertEquals(prefs.getString(MyAppsActivity.PREFS_PACKAGES[i], null), prefs.getString("package" + i, null));
		}
		// Icons arrive after setup, so the test waits until the fourth is set before checking all
		// widths.
		idleUntil(() -> icon(wall, R.id.icon4) != null);
		for (int[] slot : SLOTS)
			assertEquals(48, icon(wall, slot[1]).getWidth());
	}

	@Test
	public void aClickLaunchesAnInstalledAppOrOpensTheStorePageOfAnother() throws Exception {
		// Giving pack1's package a launcher activity makes slot one count as installed; pack2 has
		// none.
		String installed = new JSONObject(server.list).getString("pack1");
		ComponentName main = new ComponentName(installed, installed + ".Main");
		IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
		launcher.addCategory(Intent.CATEGORY_LAUNCHER);
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(main);
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(main, launcher);

		MyAppsActivity wall = wall();
		wall.findViewById(R.id.app1).performClick();
		assertEquals(main, shadowOf(wall).getNextStartedActivity().getComponent());
		wall.findViewById(R.id.app2).performClick();
		// An app that is not installed opens its store page through a market URI.
		assertEquals(Uri.parse("market://details?id=" + prefs.getString("pack2", null)),
				shadowOf(wall).getNextStartedActivity().getData());
	}

	@Test
	public void aSlotWithoutAPackageKeepsItsTextAndHasNoClick() throws Exception {
		download();
		prefs.edit().remove("pack4").commit();
		// Built without an intent, so the wall reads only what the prefs hold.
		MyAppsActivity wall = Robolectric.buildActivity(MyAppsActivity.class).setup().get();
		assertEquals("No app", text(wall, R.id.title4));
		assertFalse(wall.findViewById(R.id.app4).hasOnClickListeners());
		// With pack4 removed, slot four shows "No app", has no click listener and its package3
		// entry is stored as "".
		assertEquals("", prefs.getString("package3", null));
	}

	@Test
	public void installingAPromotedAppEarnsFiftyBalls() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		Intent other = new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:org.example.other"));
		// The manifest registers NewAppReceiver for PACKAGE_ADDED; a package outside the list is
		// used for this check.
		assertEquals(NewAppReceiver.class.getName(),
				app.getPackageManager().queryBroadcastReceivers(other, 0).get(0).activityInfo.name);

		wall();
		Intent promoted = new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:" + prefs.getString("pack3", null)));
		new NewAppReceiver().onReceive(app, promoted);
		// 15 starting balls plus 50 gives 65.
		assertEquals(65, prefs.getInt("balls", 0));
		assertEquals("50 pokeballs earned", ShadowToast.getTextOfLatestToast());

		// A package that is not in the list leaves the count at 65 and shows no second toast.
		new NewAppReceiver().onReceive(app, other);
		assertEquals(65, prefs.getInt("balls", 0));
		assertEquals(1, ShadowToast.shownToastCount());
	}
}
