/*
 * Builds window parameters for a zero-size, non-focusable, translucent overlay that asks the
 * window manager for a given screen orientation.
 */
package com.melrofen.rotationlocker;

import android.graphics.PixelFormat;
import android.view.Gravity;
import android.view.WindowManager;

public class CustomLayout extends WindowManager.LayoutParams {

	public CustomLayout(int orientation) {
		super(0, 0, WindowManager.LayoutParams.TYPE_TOAST, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT);
		gravity = Gravity.TOP;
		screenOrientation = orientation;
	}

}
