/*
 * Drives the level-select screen: it shows the stored pokeball count, starts the game for a chosen
 * level, and fills the gaps with interstitial ads. onCreate sets up the ad networks. It then
 * either closes the screen when offline or starts DownloadDataFromInternet, which copies four
 * promoted-app records from a remote JSON object into the shared preferences file and records
 * success under PREFS_DOWNLOADOK. That flag later decides whether earnPokeballs opens
 * MyAppsActivity or just shows an ad. The same preferences file, named after the package, holds
 * the ball count and the level2 to level4 unlock flags read by the click handlers.
 */
package us.renverix.training.pokeball.free;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.appnext.ads.interstitial.Interstitial;
import com.appnext.core.callbacks.OnAdError;
import com.startapp.android.publish.StartAppAd;
import com.startapp.android.publish.StartAppSDK;
import com.startapp.android.publish.splash.SplashConfig;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("NewApi")
public class Levels extends Activity {

	public static final String APPNEXT_PLACEMENT_ID = "YOUR_APPNEXT_PLACEMENT_ID";
	public static final String STARTAPP_APP_ID = "YOUR_STARTAPP_APP_ID";

	private ImageView l1;
	private ImageView l2;
	private ImageView l3;
	private ImageView l4;
	private TextView balls;
	private ImageView addballs;
	/**
	 * Keeps the activity as a Context for the dialog builders and the ad-error callback, where
	 * this would refer to the anonymous listener.
	 */
	private Context c=this;

	/**
	 * Set in onCreate and fetched again in onResume if it is still null.
	 */
	private SharedPreferences prefs;

	/**
	 * Created only on Ice Cream Sandwich and later, so it stays null on older systems.
	 */
	Interstitial interstitial_Ad;

	
	/**
	 * Prefers the Appnext interstitial when one is already loaded and otherwise falls back to a
	 * StartApp ad. In both branches a new Appnext load is requested, so the next call may find one
	 * ready. The version check mirrors onCreate, keeping older systems, where interstitial_Ad is
	 * null, on the StartApp path only.
	 */
	private void ads(){

		if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.ICE_CREAM_SANDWICH){

			if (interstitial_Ad.isAdLoaded()) {
				interstitial_Ad.showAd();
				interstitial_Ad.loadAd();
			} 
			else {
				// Show Start App Interstitial
				StartAppAd.showAd(this);
				interstitial_Ad.loadAd();
			}
		}

		else{
			StartAppAd.showAd(this);
		}

	}
	
	@Override
	public void onBackPressed() {
	    // Lets StartApp handle the back press before the normal back handling runs.
	    StartAppAd.onBackPressed(this);
	    super.onBackPressed();
	} 
	

	/**
	 * Opens the app wall only when the last promoted-app download stored every field; otherwise
	 * the player just gets an ad.
	 */
	private void earnPokeballs(){
		if(prefs.getBoolean(MyAppsActivity.PREFS_DOWNLOADOK, false))
			startActivity(new Intent(getApplicationContext(),MyAppsActivity.class));
		else
			ads();	
	}


	private void noPokeballsInfo() {

		// Cannot be cancelled, so the player must press the button, which leads to earnPokeballs.
		new AlertDialog.Builder(c)
		.setTitle("ZERO POKEBALLS")
		.setMessage("Install new app to earn 50 pokeballs!")
		.setCancelable(false)
		.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				earnPokeballs();
			}
		}).setIcon(android.R.drawable.ic_dialog_alert).show();

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		// Initialised before the splash and the StartApp ad calls made later.
		StartAppSDK.init(this, STARTAPP_APP_ID, true);
		StartAppAd.showSplash(this, savedInstanceState,  new SplashConfig()
		.setTheme(SplashConfig.Theme.DEEP_BLUE)
		);
		setContentView(R.layout.levels);


		if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.ICE_CREAM_SANDWICH){
			interstitial_Ad = new Interstitial(this, APPNEXT_PLACEMENT_ID);

			// load Ad
			interstitial_Ad.loadAd();

			// If Appnext reports an error, a StartApp ad is shown at once instead.
			interstitial_Ad.setOnAdErrorCallback(new OnAdError() {

				@Override
				public void adError(String error) {

					StartAppAd.showAd(c);
				}

			});
		}

		// This is the same file that MyAppsActivity and NewAppReceiver open, so the ball count and
		// app data are shared between them.
		prefs=getSharedPreferences(getPackageName(),Context.MODE_PRIVATE);
		
		// Without a network the app data cannot be fetched, so the dialog's only button closes the
		// activity; the listeners below are still attached meanwhile.
		if(!isNetworkConnected()){

		new AlertDialog.Builder(c)
		.setTitle("No connection")
		.setMessage("Please connect turn on the Internet")
		.setCancelable(false)
		.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
	        public void onClick(DialogInterface dialog, int which) { 
 
	        	finish();
	        }
	     })
	     .setIcon(android.R.drawable.ic_dialog_alert).show();
		}
		else
			new DownloadDataFromInternet().execute("");
		
		l1=(ImageView)findViewById(R.id.imageView1);
		l2=(ImageView)findViewById(R.id.imageView2);
		l3=(ImageView)findViewById(R.id.imageView3);
		l4=(ImageView)findViewById(R.id.imageView4);
		addballs=(ImageView)findViewById(R.id.imageView5);

		balls=(TextView)findViewById(R.id.textView1);
		// 15 is the default used everywhere the key is read, so a fresh install starts with 15
		// balls.
		balls.setText("Balls: "+prefs.getInt("balls", 15));

		l1.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// A count of zero blocks every level, level 1 included, and offers a way to earn
				// more.
				if(prefs.getInt("balls",15)==0){
					noPokeballsInfo();
				}
				else{
					startActivity(new Intent(getApplicationContext(),PokemonGame.class).putExtra("level", 1));
				}
			}
		});

		l2.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				if(prefs.getInt("balls",15)==0){
					noPokeballsInfo();
				}
				else{
					// Level 2 opens only once the level2 flag is true; otherwise a blocking notice
					// is shown, followed by an ad.
					if(prefs.getBoolean("level2", false))
						startActivity(new Intent(getApplicationContext(),PokemonGame.class).putExtra("level", 2));
					else{
						new AlertDialog.Builder(c)
						.setTitle("NO ACCESS")
						.setMessage("You must finish level 1!")
						.setCancelable(false)
						.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) { 
								ads();
							}
						})
						.setIcon(android.R.drawable.ic_dialog_alert).show();
					}
				}
			}
		});

		l3.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				if(prefs.getInt("balls",15)==0){
					noPokeballsInfo();
				}
				else{
					// Same gate as level 2, using the level3 flag.
					if(prefs.getBoolean("level3", false))
						startActivity(new Intent(getApplicationContext(),PokemonGame.class).putExtra("level", 3));
					else{
						new AlertDialog.Builder(c)
						.setTitle("NO ACCESS")
						.setMessage("You must finish level 2!")
						.setCancelable(false)
						.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) { 
								ads();
							}
						})
						.setIcon(android.R.drawable.ic_dialog_alert).show();
					}
				}
			}
		});

		l4.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				if(prefs.getInt("balls",15)==0){
					noPokeballsInfo();
				}
				else{
					// Same gate again, using the level4 flag.
					if(prefs.getBoolean("level4", false))
						startActivity(new Intent(getApplicationContext(),PokemonGame.class).putExtra("level", 4));
					else{
						new AlertDialog.Builder(c)
						.setTitle("NO ACCESS")
						.setMessage("You must finish level 3!")
						.setCancelable(false)
						.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) { 
								ads();
							}
						})
						.setIcon(android.R.drawable.ic_dialog_alert).show();
					}
				}
			}
		});

		addballs.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				earnPokeballs();

			}
		});

	}

	@Override
	protected void onResume() {

		// The null checks keep this working even if onCreate had not set either field; the label
		// is refreshed so it matches the stored count after returning from another screen.
		if(prefs==null)
			prefs=getSharedPreferences(getPackageName(),Context.MODE_PRIVATE);

		if(balls==null)
			balls=(TextView)findViewById(R.id.textView1);

		balls.setText("Balls: "+prefs.getInt("balls", 15));


		super.onResume();
	}
	
	private boolean isNetworkConnected() {
		  ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);

		  // Any active network counts as connected; no request is made to confirm access.
		  return cm.getActiveNetworkInfo() != null;
		}
	
	
	/**
	 * Runs on a background thread and returns whether all sixteen values were stored;
	 * onPostExecute then saves that result on the UI thread.
	 */
	private class DownloadDataFromInternet extends AsyncTask<String, String, Boolean> {

		@Override
		protected Boolean doInBackground(String... args) {

			boolean succeeded=false;
			ParseJson jParser = new ParseJson();
			// A null result skips parsing and leaves succeeded false.
			JSONObject json = jParser.getJSONFromUrl(MyAppsActivity.URL);

			if(json!=null){
				try {

					SharedPreferences.Editor e=prefs.edit();

					// Each of the four slots needs a non-empty description, title, package and
					// image, read under JSON keys that are the same strings as the preference
					// keys.
					for(int i=0;i<MyAppsActivity.PREFS_DESCRIPTIONS.length;i++){

						String tmp = json.getString(MyAppsActivity.PREFS_DESCRIPTIONS[i]);

						// An empty value returns false before commit, so no staged edit is saved.
						// For example, if slot 3's title is empty, the values already staged for
						// slots 1 and 2 are discarded too.
						if(tmp!=null && !tmp.equals(""))
							e.putString(MyAppsActivity.PREFS_DESCRIPTIONS[i], tmp);
						else
							return false;

						tmp = json.getString(MyAppsActivity.PREFS_TITLES[i]);

						if(tmp!=null && !tmp.equals(""))
							e.putString(MyAppsActivity.PREFS_TITLES[i], tmp);
						else
							return false;

						tmp = json.getString(MyAppsActivity.PREFS_PACKAGES[i]);

						if(tmp!=null && !tmp.equals(""))
							e.putString(MyAppsActivity.PREFS_PACKAGES[i], tmp);
						else
							return false;

						tmp = json.getString(MyAppsActivity.PREFS_IMAGES[i]);

						if(tmp!=null && !tmp.equals(""))
							e.putString(MyAppsActivity.PREFS_IMAGES[i], tmp);
						else
							return false;
					}

					// Writes all sixteen values in one commit.
					e.commit();
					succeeded=true;

				} catch (JSONException e) {
					// A missing key makes getString throw, which also ends without a commit.
					succeeded=false;
				}
			}

			return succeeded;
		}


		@Override
		protected void onPostExecute(Boolean result) {
			// Stored even when false, so a failed download clears a flag set by an earlier
			// success.
			prefs.edit().putBoolean(MyAppsActivity.PREFS_DOWNLOADOK, result).commit();
			super.onPostExecute(result);
		}

	}


}
