package com.activity.utils;

import android.view.MotionEvent;
import android.view.View;

/**
 * Dims a view while it is pressed. The event is never consumed, so click listeners still fire.
 */
public class TouchEffect implements View.OnTouchListener {

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			v.setAlpha(0.6f);
		} else if (event.getAction() == MotionEvent.ACTION_UP
				|| event.getAction() == MotionEvent.ACTION_CANCEL) {
			v.setAlpha(1f);
		}
		return false;
	}
}
