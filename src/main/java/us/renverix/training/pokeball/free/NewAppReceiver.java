/*
 * Rewards the player for installing a promoted app. When the broadcast's data names a package
 * stored under one of the package0 to package3 keys written by MyAppsActivity, 50 balls are added
 * to the stored count and a toast confirms it.
 */
package us.renverix.training.pokeball.free;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.Toast;

public class NewAppReceiver extends BroadcastReceiver{
 
	@Override
	public void onReceive(Context context, Intent intent) {
		
		SharedPreferences prefs=context.getSharedPreferences(context.getPackageName(),Context.MODE_PRIVATE);
		
		// getSchemeSpecificPart gives the text after the scheme, so for a package URI it is the
		// package name. The four checks are independent, so a package stored in two slots earns
		// 100.
		if(prefs.getString("package0","").equals(intent.getData().getSchemeSpecificPart())){
						
			// Uses the same default of 15, so a player who never had the key goes from 15 to 65.
			prefs.edit().putInt("balls",prefs.getInt("balls", 15)+50).commit();
			Toast.makeText(context, "50 pokeballs earned", Toast.LENGTH_LONG).show();
			
		}
		 
		if(prefs.getString("package1","").equals(intent.getData().getSchemeSpecificPart())){
			
			prefs.edit().putInt("balls",prefs.getInt("balls", 15)+50).commit();
			Toast.makeText(context, "50 pokeballs earned", Toast.LENGTH_LONG).show();
			
		}
		
		if(prefs.getString("package2","").equals(intent.getData().getSchemeSpecificPart())){
			
			prefs.edit().putInt("balls",prefs.getInt("balls", 15)+50).commit();
			Toast.makeText(context, "50 pokeballs earned", Toast.LENGTH_LONG).show();
			
		}
		
		if(prefs.getString("package3","").equals(intent.getData().getSchemeSpecificPart())){
			
			prefs.edit().putInt("balls",prefs.getInt("balls", 15)+50).commit();
			Toast.makeText(context, "50 pokeballs earned", Toast.LENGTH_LONG).show();
			
		}
		
	}

	
}
