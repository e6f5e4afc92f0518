/*
 * Shows a wall of up to four promoted apps whose package, title, description and image URL were
 * stored in the shared preferences by Levels. onCreate binds the four slot views and copies each
 * package name into a package0 to package3 key for NewAppReceiver. Each slot is wired to launch
 * its app if installed or open its store page if not. DownloadImagesFromInternet then fetches the
 * icons in the background and sets them on the UI thread.
 */
package us.renverix.training.pokeball.free;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.startapp.android.publish.StartAppAd;
import com.startapp.android.publish.StartAppSDK;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class MyAppsActivity extends Activity{

	public static String URL="https://promo.example/data/apps.txt";
	/**
	 * Preference key under which Levels records whether the last download succeeded.
	 */
	public static final String PREFS_DOWNLOADOK="download";
	
	//apps details
	public static final String[] 
			PREFS_PACKAGES={"pack1","pack2","pack3","pack4"},
			PREFS_TITLES={"title1","title2","title3","title4"},
			PREFS_DESCRIPTIONS={"description1","description2","description3","description4"},
			PREFS_IMAGES={"image1","image2","image3","image4"};
	
	/**
	 * Index i in each view array is slot i, matching index i of the PREFS_ arrays.
	 */
	private ImageView[] icons=new ImageView[4];
	private TextView[] titles=new TextView[4],descriptions=new TextView[4];
	private LinearLayout[] apps =new LinearLayout[4];
	SharedPreferences preferences;
	/**
	 * Starts true and is set false once any listed app is found missing; onCreate shows a StartApp
	 * ad only while it stays true.
	 */
	boolean atLeastOneNotInstalled=true;
	 
	/**
	 * Asks the package manager for the package's info; a NameNotFoundException means it is not
	 * installed.
	 */
	public static boolean isPackageInstalled(String packagename, Context context) {
	    PackageManager pm = context.getPackageManager();
	    try {
	        pm.getPackageInfo(packagename, PackageManager.GET_ACTIVITIES);
	        return true;
	    } catch (PackageManager.NameNotFoundException e) {
	        return false;
	    }
	}
	 

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		StartAppSDK.init(this, Levels.STARTAPP_APP_ID, true);
		
		setContentView(R.layout.wall);
		
		preferences=this.getSharedPreferences(getPackageName(), Context.MODE_PRIVATE);
		
		//remember and prepare application templates
		icons[0]=(ImageView)findViewById(R.id.icon1);
		icons[1]=(ImageView)findViewById(R.id.icon2);
		icons[2]=(ImageView)findViewById(R.id.icon3);
		icons[3]=(ImageView)findViewById(R.id.icon4);
		
		titles[0]=(TextView)findViewById(R.id.title1);
		titles[1]=(TextView)findViewById(R.id.title2);
		titles[2]=(TextView)findViewById(R.id.title3);
		titles[3]=(TextView)findViewById(R.id.title4);
		
		descriptions[0]=(TextView)findViewById(R.id.description1);
		descriptions[1]=(TextView)findViewById(R.id.description2);
		descriptions[2]=(TextView)findViewById(R.id.description3);
		descriptions[3]=(TextView)findViewById(R.id.description4);
		
		apps[0]=(LinearLayout)findViewById(R.id.app1);
		apps[1]=(LinearLayout)findViewById(R.id.app2);
		apps[2]=(LinearLayout)findViewById(R.id.app3);
		apps[3]=(LinearLayout)findViewById(R.id.app4);
		
		//check installs
		for(int i=0;i<icons.length;i++){
			
			// An empty default marks a slot with no data; its package key is still written, as an
			// empty string.
			final String pack=preferences.getString(PREFS_PACKAGES[i], "");
			// NewAppReceiver reads these package0 to package3 keys to reward installs.
			preferences.edit().putString("package"+i, pack).commit();
			
			if(!pack.equals("")){
				
				
				if(isPackageInstalled(pack, this)){
					
					apps[i].setOnClickListener(new View.OnClickListener(){  
		 			    @Override
		 			   public void onClick(View v) {  
		 				   Intent LaunchIntent = getPackageManager().getLaunchIntentForPackage(pack);  
		 				   // an installed app with no launcher activity has nothing to start
		 				   if (LaunchIntent == null)
		 				   	return;
		 				   startActivity(LaunchIntent);  
		 				   // The wall closes after a launch, so it is not left on the back stack.
		 				   finish();
		 			   } 
		 			});  
				}
				
				else{
					
					atLeastOneNotInstalled=false;
					
					apps[i].setOnClickListener(new View.OnClickListener(){  
		 			    @Override
		 			   public void onClick(View v) {  
		 				   try {
		 					   Intent intent = new Intent(Intent.ACTION_VIEW);
		 					   // The market scheme opens the store's page for the package. If
		 					   // nothing handles the intent, startActivity throws, the exception
		 					   // is ignored, and the wall stays open.
		 					   intent.setData(Uri.parse("market://details?id="+pack));
		 					   startActivity(intent);
		 					   finish();
		 					} catch (Exception e2) {
		 					   
		 					}
		 			   }  
		 			});  
				}
				
				// Title and description are set only for slots with a package; other slots keep
				// their layout text.
				final String title=preferences.getString(PREFS_TITLES[i], "");
				titles[i].setText(title);
				
				final String desc=preferences.getString(PREFS_DESCRIPTIONS[i], "");
				descriptions[i].setText(desc);
			}
		}
		
		//load images
		new DownloadImagesFromInternet().execute("");
		
		if(atLeastOneNotInstalled)
			StartAppAd.showAd(this); 
		
	}

	  @Override
	    public void onBackPressed() {
	        StartAppAd.onBackPressed(this);
	        super.onBackPressed();
	    } 
	
	/**
	 * Returns null if opening or reading the connection throws an IOException, or if the stream
	 * cannot be decoded as an image.
	 */
	public Bitmap getBitmapFromURL(String src) {
		
		 Bitmap bitmap=null;
		 HttpURLConnection connection=null;

		    try {
		        URL url = new URL(src);
		        connection = (HttpURLConnection) url.openConnection();
		        connection.setDoInput(true);
		        connection.connect();
		        InputStream input = connection.getInputStream();
		        bitmap = BitmapFactory.decodeStream(input);
		    } catch (IOException e) {
		      
		    } finally {
		        // releases the connection and its stream, whether the download worked or not
		        if (connection != null)
		            connection.disconnect();
		    }
		
		    return bitmap;
	}
	class DownloadImagesFromInternet extends AsyncTask<String, String, String> {

		/**
		 * One bitmap per slot; an entry stays null for an empty URL or a failed download.
		 */
		Bitmap[] images=new Bitmap[4];
		
        @Override
        protected String doInBackground(String... f_url) {
           
            for(int i=0;i<images.length;i++){
            	// Reads the shared preferences from the background thread, and the downloads run
            	// one after another.
            	final String url=preferences.getString(PREFS_IMAGES[i],"");
            	if(!url.equals(""))
            		images[i]=getBitmapFromURL(url);
            }
            
            return "";
        }

  
        @Override
        protected void onPostExecute(String result) {

        	// A null bitmap clears that slot's icon.
        	for(int i=0;i<images.length;i++)
        			icons[i].setImageBitmap(images[i]);
        	
        	super.onPostExecute(result);
        }
        
    }
}
