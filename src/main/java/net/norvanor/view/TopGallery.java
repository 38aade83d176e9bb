/*
 * Gallery that turns every fling into a single step to the neighbouring item. It does this by
 * replaying the fling as a left or right D-pad key press instead of running Gallery's speed-based
 * scroll.
 */
package net.norvanor.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.Gallery;

/**
 * Banner gallery: a fling moves exactly one banner, whatever its speed.
 */
public class TopGallery extends Gallery {

	public TopGallery(Context context) {
		super(context);
	}

	public TopGallery(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		// A fling to the right shows the previous banner, to the left the next one.
		onKeyDown(velocityX > 0 ? KeyEvent.KEYCODE_DPAD_LEFT : KeyEvent.KEYCODE_DPAD_RIGHT, null);
		// Returning true marks the fling as handled, so Gallery's own fling never runs.
		return true;
	}
}
