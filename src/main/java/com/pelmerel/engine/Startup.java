/*
 * Android activity that runs the game fullscreen in landscape and passes lifecycle events to the
 * myCanvas view in its layout. That view gets this activity, is paused in onPause, and saves and
 * restores its state through the instance Bundle.
 */
package com.pelmerel.engine;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;

public class Startup extends Activity {
	
	public myCanvas myCanvas;

	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Android requires window features to be requested before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);

		setContentView(R.layout.main);
		myCanvas = (myCanvas)findViewById(R.id.graphics);
		myCanvas.setParentActivity(this);
		// The Bundle is null on a fresh start, so state is restored only after recreation.
		if (savedInstanceState!=null) {
			myCanvas.restoreState(savedInstanceState);
		}


    }

	
	@Override
    protected void onPause() {
        super.onPause();
		myCanvas.pause();
    }

    @Override
	protected void onSaveInstanceState(Bundle state) {
		super.onSaveInstanceState(state);
		myCanvas.saveState(state);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

}
