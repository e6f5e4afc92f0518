/*
 * Runs one level of a swipe-to-throw catching game in a full-screen activity over a GameSurface
 * preview. Touch events record the swipe, throwPokeball animates a ball and, once it lands,
 * compares the throw distance with the row of the creature that generateCreature showed.
 * refreshInfo updates the counters, stores the ball count in SharedPreferences and opens the win
 * or game-over dialog, which returns to Levels. The counters, currentHeight, throwsInFlight and
 * levelEnded are shared across these methods on the UI thread.
 */
package us.renverix.training.pokeball.free;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.appnext.ads.interstitial.Interstitial;
import com.appnext.core.callbacks.OnAdError;
import com.startapp.android.publish.StartAppAd;
import com.startapp.android.publish.StartAppSDK;

import java.util.Random;

public class PokemonGame extends Activity {

	private GameSurface preview;
	private ImageView pokeball;
	private LinearLayout receiver;
	/**
	 * Touch positions of the last swipe, in pixels relative to receiver; only their difference is
	 * used.
	 */
	private float firstY = 0;
	private float lastY = 0;
	/**
	 * Eight drawables; generateCreature picks one at random for each new target.
	 */
	private int[] creatures = new int[] { R.drawable.qq, R.drawable.vcxxon6, R.drawable.tdtg, R.drawable.rsgf,
			R.drawable.fx5, R.drawable.sdan2, R.drawable.gw4, R.drawable.grson8 };

	/**
	 * Index (0 to 3) of the visible entry in creaturesViews, which is the row a throw must reach.
	 */
	private int currentHeight = 0;

	private TextView pokeballText;
	private TextView catchedText;

	private int catchedCreatures = 0;
	/**
	 * Replaced in onCreate by the stored "balls" value.
	 */
	private int pokeballs = 10;
	private int tocatch = 10;
	/**
	 * reward and tocatch keep these level-one values when the level extra is missing or outside 1
	 * to 4.
	 */
	private int reward = 30;
	private int level = 1;
	/**
	 * Index order matters: index 0 is the shortest throw band and index 3 the longest.
	 */
	private ImageView[] creaturesViews = new ImageView[4];
	// balls thrown that have not landed yet, and whether the level has ended
	private int throwsInFlight = 0;
	private boolean levelEnded = false;

	private SharedPreferences prefs;
	
	// Interstitial sdk
	private Context context = this;
	Interstitial interstitial_Ad;

	// ads
	private void ads() {
		
		// Same version check as in onCreate, where interstitial_Ad is created; below that version
		// the field stays null and only StartApp is shown.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
			if (interstitial_Ad.isAdLoaded()) {
				interstitial_Ad.showAd();
				// Loads the next interstitial right away so a later call can show it.
				interstitial_Ad.loadAd();
			} else {
				StartAppAd.showAd(this);
				interstitial_Ad.loadAd();
			}
		} else {
			StartAppAd.showAd(this);
		}
	}

	@Override
	public void onBackPressed() {
		StartAppAd.onBackPressed(this);
		super.onBackPressed();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

		// Initialised before setContentView and before any ads() call.
		StartAppSDK.init(this, Levels.STARTAPP_APP_ID, true);

		setContentView(R.layout.game);

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {

			// Interstitial
			interstitial_Ad = new Interstitial(this, Levels.APPNEXT_PLACEMENT_ID);
			interstitial_Ad.loadAd();

			// When the interstitial fails, a StartApp ad is shown instead.
			interstitial_Ad.setOnAdErrorCallback(new OnAdError() {
				public void adError(String error) {
					StartAppAd.showAd(context);
				}
			});
		}

		Bundle extras = getIntent().getExtras();
		if (extras != null) {

			// Get the current level and set your pokemondex rules
			level = extras.getInt("level");
			// A missing "level" key reads as 0, so none of these branches match and the defaults
			// stay.
			if (level == 1) {
				reward = 30;
				tocatch = 10;
			} else if (level == 2) {
				reward = 60;
				tocatch = 30;
			} else if (level == 3) {
				reward = 100;
				tocatch = 60;
			} else if (level == 4) {
				reward = 1000;
				tocatch = 100;
			}

		}

		prefs = this.getSharedPreferences(getPackageName(), Context.MODE_PRIVATE);
		// 15 is the count used when nothing has been stored yet.
		pokeballs = prefs.getInt("balls", 15);

		preview = (GameSurface) findViewById(R.id.pokemon);
		pokeball = (ImageView) findViewById(R.id.pokeball);
		receiver = (LinearLayout) findViewById(R.id.layout);
		pokeballText = (TextView) findViewById(R.id.balls);
		catchedText = (TextView) findViewById(R.id.pokedex);

		creaturesViews[0] = (ImageView) findViewById(R.id.five);
		creaturesViews[1] = (ImageView) findViewById(R.id.four);
		creaturesViews[2] = (ImageView) findViewById(R.id.three);
		creaturesViews[3] = (ImageView) findViewById(R.id.two);

		// hide pokemon
		creaturesViews[0].setVisibility(View.INVISIBLE);
		creaturesViews[1].setVisibility(View.INVISIBLE);
		creaturesViews[2].setVisibility(View.INVISIBLE);
		creaturesViews[3].setVisibility(View.INVISIBLE);

		// set up the listener
		receiver.setOnTouchListener(new View.OnTouchListener() {

			public boolean onTouch(View v, MotionEvent e) {

				// Only the vertical positions of the press and the release matter; moves in
				// between are ignored.
				if (e.getAction() == MotionEvent.ACTION_DOWN) {
					firstY = e.getY();
				}

				else if (e.getAction() == MotionEvent.ACTION_UP && pokeballs > 0) {
					// A release while no balls remain does nothing.
					lastY = e.getY();
					throwPokeball();
				}

				// Consuming ACTION_DOWN is needed so the listener also receives the matching
				// ACTION_UP.
				return true;
			}
		});

		// Set up the initial info
		generateCreature();
		// Draws the counters and stores the ball count before any throw.
		refreshInfo();
	}

	// refresh the current information, pokeballs and how much you need to get
	// your training award
	private void refreshInfo() {

		// Once the level has ended, balls still landing change nothing, so the dialog's button
		// alone saves the count.
		if (levelEnded)
			return;

		catchedText.setText("Pokedex: " + catchedCreatures + "/" + tocatch);
		pokeballText.setText("Balls: " + pokeballs);

		// Each refresh stores the current count, so leaving mid-level keeps the balls already
		// thrown spent.
		prefs.edit().putInt("balls", pokeballs).commit();

		// end of game, won or game over

		if (catchedCreatures == tocatch) {

			// Set before the dialog so later landings cannot open a second dialog or overwrite the
			// saved count.
			levelEnded = true;

			ads();

			// Level 4 is the last, so it unlocks nothing; other levels set the "level" + (level +
			// 1) flag.
			if (level == 4) {
				new AlertDialog.Builder(context)
						.setTitle("NICE")
						.setMessage("Congratulations! You finished training!\nYou earned " + reward + " pokeballs!")
						.setCancelable(false)
						.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								// Reads the stored count, which refreshInfo saved just before, and
								// adds the reward.
								prefs.edit().putInt("balls", reward + prefs.getInt("balls", 15)).commit();
								startActivity(new Intent(getApplicationContext(), Levels.class));
								finish();
							}
						}).setIcon(android.R.drawable.ic_dialog_alert).show();
			} else {
				new AlertDialog.Builder(context)
						.setTitle("COMPLETED")
						.setMessage("Congratulations! You can now play level " + (level + 1) + "!\nYou earned " + reward + " pokeballs!")
						.setCancelable(false)
						.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								prefs.edit().putInt("balls", reward + prefs.getInt("balls", 15)).commit();
								prefs.edit().putBoolean("level" + (level + 1), true).commit();
								startActivity(new Intent(getApplicationContext(), Levels.class));
								finish();
							}
						}).setIcon(android.R.drawable.ic_dialog_alert).show();
			}

		} else if (pokeballs == 0 && throwsInFlight == 0) {

			// the last ball has landed without reaching the target
			levelEnded = true;
			ads();

			// Reached only when no balls remain and none are in flight, so a ball still in the air
			// can still win the level.
			new AlertDialog.Builder(context).setTitle("0 POKEBALLS").setMessage("You have 0 pokeballs!").setCancelable(false)
					.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							startActivity(new Intent(getApplicationContext(), Levels.class));
							finish();
						}
					}).setIcon(android.R.drawable.ic_dialog_alert).show();
		}

	}

	// generate new pokemon
	private void generateCreature() {

		creaturesViews[0].setVisibility(View.INVISIBLE);
		creaturesViews[1].setVisibility(View.INVISIBLE);
		creaturesViews[2].setVisibility(View.INVISIBLE);
		creaturesViews[3].setVisibility(View.INVISIBLE);

		// Picks the row first; the image choice below is independent of it.
		currentHeight = new Random().nextInt(4);
		creaturesViews[currentHeight].setVisibility(View.VISIBLE);
		creaturesViews[currentHeight].setImageResource(creatures[new Random().nextInt(creatures.length)]);
	}

	// throw pokeball and animate accordingly
	private void throwPokeball() {
		// throwsInFlight rises before refreshInfo, so throwing the last ball cannot end the level
		// before it lands.
		pokeballs--;
		throwsInFlight++;
		refreshInfo();

		Display display = getWindowManager().getDefaultDisplay();
		// Screen height in pixels sets the band width: for 1000 px, jumpForEveryHeight is -800, so
		// the bands split at -1600, -2400 and -3200.
		int height = display.getHeight();
		// An upward swipe makes firstY larger than lastY, so travelY is negative and the ball travels
		// up four times the swipe length.
		final float travelY = -4 * (firstY - lastY);
		// Integer division happens before the float conversion.
		final float jumpForEveryHeight = (-4 * height) / 5;

		AnimationSet animSet = new AnimationSet(true);

		// ABSOLUTE values are pixel offsets from the ball's own position; only Y moves.
		TranslateAnimation translate = new TranslateAnimation(Animation.ABSOLUTE, 0.0f, Animation.ABSOLUTE, 0.0f, Animation.ABSOLUTE,
				0.0f, Animation.ABSOLUTE, travelY);
		translate.setDuration(1000);
		translate.setFillAfter(true);
		animSet.addAnimation(translate);

		// scale to small
		ScaleAnimation scale = new ScaleAnimation(1.0f, 0.2f, 1.0f, 0.2f);
		// Every part lasts 1000 ms, matching the delay of the landing check below.
		scale.setDuration(1000);
		scale.setFillAfter(true);
		animSet.addAnimation(scale);

		// small transparency
		AlphaAnimation transparency = new AlphaAnimation(1.0f, 0.3f);
		transparency.setDuration(1000);
		transparency.setFillAfter(true);
		animSet.addAnimation(transparency);

		// Set on the set, which was built with shareInterpolator true, so all three parts ease the
		// same way.
		animSet.setInterpolator(new AccelerateDecelerateInterpolator());

		pokeball.startAnimation(animSet);

		Handler handler = new Handler();
		// Runs on the UI thread one second later, once the animation has finished; each throw
		// posts its own check.
		handler.postDelayed(new Runnable() {

			public void run() {

				// Lowered first so refreshInfo sees this ball as landed. Example: a 500 px upward
				// swipe gives travelY -2000, which lies between -1600 and -2400 on a 1000 px
				// screen and so catches only when currentHeight is 1.
				throwsInFlight--;
				// Comparisons are strict, so a throw landing exactly on a band edge catches
				// nothing. A tap (travelY 0) or a downward swipe falls in the first band.
				if (travelY > jumpForEveryHeight * 2 && currentHeight == 0) {
					// caught at the first height
					generateCreature();
					catchedCreatures++;
					refreshInfo();
				} else if (travelY < jumpForEveryHeight * 2 && travelY > jumpForEveryHeight * 3 && currentHeight == 1) {
					// caught at the second height
					generateCreature();
					catchedCreatures++;
					refreshInfo();
				} else if (travelY < jumpForEveryHeight * 3 && travelY > jumpForEveryHeight * 4 && currentHeight == 2) {
					// caught at the third height
					generateCreature();
					catchedCreatures++;
					refreshInfo();
				} else if (travelY < jumpForEveryHeight * 4 && currentHeight == 3) {
					// caught at the fourth height
					generateCreature();
					catchedCreatures++;
					refreshInfo();
				} else if (pokeballs == 0) {
					// missed with no balls left: the game may end now that the ball has landed
					refreshInfo();
				}
			}
		}, 1000);

	}

	@Override
	protected void onPause() {
		// Stops the preview's camera whenever the activity leaves the foreground.
		if (preview != null)
			preview.removeCamera();
		super.onPause();
	}
}
