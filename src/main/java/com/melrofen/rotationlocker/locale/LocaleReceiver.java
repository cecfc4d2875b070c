/*
 * Applies a saved Locale setting when Locale fires it, and ignores any other action or an intent
 * with no bundle. It reads the orientation state and the persistent flag, stops LayoutService if
 * it is running, writes the system accelerometer-rotation setting, and then starts the service
 * again with the chosen orientation and flag.
 */
package com.melrofen.rotationlocker.locale;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.provider.Settings;

import com.melrofen.rotationlocker.LayoutService;
import com.melrofen.rotationlocker.RotationLockerActivity;

public class LocaleReceiver extends BroadcastReceiver
{
    @Override
    public void onReceive(final Context context, final Intent intent)
    {
        if (com.twofortyfouram.locale.api.Intent.ACTION_FIRE_SETTING.equals(intent.getAction()))
        {
			final Bundle bundle = intent.getBundleExtra(com.twofortyfouram.locale.api.Intent.EXTRA_BUNDLE);
			if (null != bundle)
	        {
				// A missing key gives AUTO, and a missing persistent flag gives false.
				int state = bundle.getInt(LocaleActivity.ROTATION_STATE, LocaleActivity.AUTO);
				boolean persistent = bundle.getBoolean(LocaleActivity.IS_PERSISTENT);
	        	// The stop comes first so the start in setAttributes runs with the new extras. A
	        	// state outside the three cases still stops the service, but nothing after it
	        	// runs.
	        	if(LayoutService.isRunning )
	        	{
		            context.stopService(new Intent(context, LayoutService.class));
	        	}
	            // The orientation value handed to LayoutService differs from the Locale state value
	            switch(state)
	            {
	            	// AUTO and PORTRAIT both pass SCREEN_ORIENTATION_USER to the service. They differ only
	            	// in the ACCELEROMETER_ROTATION value, 1 versus 0.
	            	case LocaleActivity.AUTO:
	            		RotationLockerActivity.print("Locale: Auto");
						android.provider.Settings.System.putInt(context.getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 1);
						setAttributes(context, ActivityInfo.SCREEN_ORIENTATION_USER, persistent);
	            		break;
	            	case LocaleActivity.LANDSCAPE:
	            		RotationLockerActivity.print("Locale: Landscape");
						android.provider.Settings.System.putInt(context.getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 0);
						setAttributes(context, ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, persistent);
	            		break;
	            	case LocaleActivity.PORTRAIT:
	            		RotationLockerActivity.print("Locale: Portrait");
						android.provider.Settings.System.putInt(context.getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 0);
						setAttributes(context, ActivityInfo.SCREEN_ORIENTATION_USER, persistent);
	            		break;
	            }
	        }
        }
        
    }
    
	/**
	 * The service receives these values only through the string keys "orientation" and
	 * "persistent".
	 */
	private void setAttributes(final Context context,int orientation,boolean persistent)
	 {
			Intent intent = new Intent(context, LayoutService.class);
	        intent.putExtra("orientation", orientation );
	        intent.putExtra("persistent", persistent );
			context.startService(intent);
	 }
}
