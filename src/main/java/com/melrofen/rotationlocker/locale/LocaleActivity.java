/*
 * Edits one Locale plug-in setting, made of a three-way orientation choice in radio buttons and a
 * persistent checkbox, and returns it as an activity result when the screen closes. onCreate fills
 * the widgets from the launching intent's extras, and finish reads them back into a bundle with a
 * short readable blurb. The checkbox listener keeps the isPersistent field current, and finish
 * reads that field instead of the checkbox itself. The menu items pick save or cancel by setting
 * mIsCancelled before they call finish. LocaleReceiver reads the returned bundle with the same
 * ROTATION_STATE and IS_PERSISTENT keys.
 */
package com.melrofen.rotationlocker.locale;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RadioButton;

import com.melrofen.rotationlocker.R;
import com.twofortyfouram.locale.BreadCrumber;

public class LocaleActivity extends Activity
{
	/**
	 * False unless the don't-save item was chosen, so any other way of finishing, such as the back
	 * key, returns RESULT_OK with the current choices.
	 */
	private boolean mIsCancelled;

    /**
     * These codes are stored in the bundle, and LocaleReceiver switches on the same values.
     */
    public static final int AUTO = 0;
    public static final int LANDSCAPE = 1;
    public static final int PORTRAIT = 2;

    public static  String ROTATION_STATE = "com.melrofen.rotationlocker.ROTATION_STATE";
    public static  String IS_PERSISTENT = "com.melrofen.rotationlocker.IS_PERSISTENT";
    boolean isPersistent = false;

	
	
	
	/**
	 * A state outside the three codes matches no case, so every radio button keeps its layout
	 * default.
	 */
	private void setSwitchState(int state)
	{
		RadioButton radio_portrait = (RadioButton)findViewById(R.id.portrait_radio);
		RadioButton radio_landscape = (RadioButton)findViewById(R.id.landscape_radio);
		RadioButton radio_auto = (RadioButton)findViewById(R.id.auto_radio);
		switch(state){
	    case AUTO:
	    	radio_auto.setChecked(true);
	    	
	        break;
	    case LANDSCAPE:
	    	radio_landscape.setChecked(true);
	    	break;
	    case PORTRAIT:
	    	radio_portrait.setChecked(true);
	    	break;
	    default:
	        break;
		}
	}
	
	/**
	 * Checks buttons in the order portrait, landscape, auto, and returns AUTO when none is
	 * checked.
	 */
	private int getSwitchState()
	{
		int res = AUTO;
		RadioButton radio_portrait = (RadioButton)findViewById(R.id.portrait_radio);
		RadioButton radio_landscape = (RadioButton)findViewById(R.id.landscape_radio);
		RadioButton radio_auto = (RadioButton)findViewById(R.id.auto_radio);
		if(radio_portrait.isChecked())res = PORTRAIT;
		else if(radio_landscape.isChecked())res = LANDSCAPE;
		else if(radio_auto.isChecked())res = AUTO;
		return res;
	}
	
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // The custom title feature must be requested before setContentView, or Android throws.
        requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
        
        setContentView(R.layout.locale);
        
        CheckBox checkBox = (CheckBox) findViewById(R.id.persistent_checkbox);
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                isPersistent = isChecked;
            }
        });
        
 
	    Intent intent = getIntent();
        setTitle(BreadCrumber.generateBreadcrumb(getApplicationContext(), getIntent(), getString(R.string.app_name)));
        // Widgets are filled from the intent only on a fresh start, so a recreated activity keeps
        // the views' own restored state.
        if (null == savedInstanceState)
        {
        	// Checking the box fires the listener above, which sets isPersistent to true.
        	if(intent.getBooleanExtra(IS_PERSISTENT, false))checkBox.setChecked(true);
        	// A new setting has no extra, so it opens with AUTO selected.
        	setSwitchState(intent.getIntExtra(ROTATION_STATE,AUTO));
        }
    }

    
    public boolean onCreateOptionsMenu(Menu menu)
    {
    	super.onCreateOptionsMenu(menu);
        
    	getMenuInflater().inflate(R.menu.localemenu, menu);
        
        return true;
    }
    
    @Override
    public void finish() 
    {
        if (mIsCancelled)
        {
            setResult(RESULT_CANCELED);
        }
        else
        {
        	int targetState = getSwitchState();
            final Intent returnIntent = new Intent();
            final Bundle bundle = new Bundle();
            bundle.putInt(ROTATION_STATE, targetState);
            bundle.putBoolean(IS_PERSISTENT,isPersistent);
            // Locale hands this bundle back to LocaleReceiver when the setting fires.
            returnIntent.putExtra(com.twofortyfouram.locale.api.Intent.EXTRA_BUNDLE, bundle);

            // The blurb has the form "<rotation_state> <landscape>\n<background_service> <enable>"
            // for a landscape, persistent choice.
            String displayedText = getString(R.string.rotation_state);
            displayedText += " ";
        	switch(targetState)
        	{
        		case AUTO: displayedText += getString(R.string.auto); break;
        		case PORTRAIT: displayedText += getString(R.string.portrait); break;
        		case LANDSCAPE: displayedText += getString(R.string.landscape); break;
        	}
            displayedText += "\n";
            
            
            
            displayedText += getString(R.string.background_service);
            displayedText += " ";
            displayedText += isPersistent?getString(R.string.enable):getString(R.string.disable);
            returnIntent.putExtra(com.twofortyfouram.locale.api.Intent.EXTRA_STRING_BLURB, displayedText);
            
            setResult(RESULT_OK, returnIntent);
        }
        // setResult has to come before this call, or the result is not delivered.
        super.finish();
    }

    @Override
    public boolean onMenuItemSelected(final int featureId, final MenuItem item)
    {
        switch (item.getItemId())
        {
            case R.id.menu_dontsave:
            {
            	// The flag must be set before finish, since finish checks it to choose between
            	// cancel and save.
            	mIsCancelled = true;
            	finish();
                return true;
            }
            case R.id.menu_save:
            {
            	finish();
                return true;
            }
            
        }
        
        return super.onMenuItemSelected(featureId, item);
    }


}
