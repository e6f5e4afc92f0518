package us.renverix.training.pokeball.free;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Looper;
import android.widget.TextView;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.function.BooleanSupplier;

import promo.PromoServer;

/** What the tests and the start share: the promo stand-in behind MyAppsActivity.URL, the prefs and the dialogs. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

	/**
	 * One server serves the whole run: a server stopped while a download connects can leave that
	 * download waiting for ever, and with it every later AsyncTask.
	 */
	static PromoServer server;
	private static String promoList;
	SharedPreferences prefs;

	@Before
	public void pointAtThePromoServer() throws Exception {
		if (server == null) {
			server = new PromoServer();
			promoList = server.list;
		}
		server.list = promoList;
		MyAppsActivity.URL = server.url();
		prefs = RuntimeEnvironment.getApplication().getSharedPreferences("us.renverix.training.pokeball.free", 0);
	}

	static void idleUntil(BooleanSupplier done) throws InterruptedException {
		for (int i = 0; i < 400 && !done.getAsBoolean(); i++) {
			Thread.sleep(25);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	/** Opens Levels and waits until its download of the promo list has ended. */
	Levels download() throws InterruptedException {
		prefs.edit().remove(MyAppsActivity.PREFS_DOWNLOADOK).commit();
		Levels levels = Robolectric.buildActivity(Levels.class).setup().get();
		idleUntil(() -> prefs.contains(MyAppsActivity.PREFS_DOWNLOADOK));
		return levels;
	}

	boolean downloaded() {
		return prefs.getBoolean(MyAppsActivity.PREFS_DOWNLOADOK, false);
	}

	static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/** The class of the next activity that the given one started. */
	static String started(Activity activity) {
		return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
	}

	static AlertDialog dialog() {
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	static String title(AlertDialog dialog) {
		return shadowOf(dialog).getTitle().toString();
	}

	/** Presses the dialog's button and returns the ads that it showed. */
	static String press(AlertDialog dialog) {
		return adsDuring(() -> {
			dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			shadowOf(Looper.getMainLooper()).idle();
		});
	}

	/** Runs the action and returns the lines that the ad stand-ins printed meanwhile. */
	static String adsDuring(Runnable action) {
		PrintStream out = System.out;
		ByteArrayOutputStream ads = new ByteArrayOutputStream();
		System.setOut(new PrintStream(ads, true));
		try {
			action.run();
		} finally {
			System.setOut(out);
		}
		return ads.toString();
	}
}
