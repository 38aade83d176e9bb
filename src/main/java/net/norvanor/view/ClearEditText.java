/*
 * EditText that puts a clear icon in the right compound drawable slot whenever it has text.
 * onTextChanged keeps the icon in step with the text, and onTouchEvent empties the field when a
 * touch ends on the icon.
 */
package net.norvanor.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;

import net.norvanor.R;

/**
 * EditText with a clear icon on the right, shown while it has text; a tap on the icon empties it.
 */
public class ClearEditText extends EditText {

	private Drawable mClearDrawable;

	public ClearEditText(Context context) {
		this(context, null);
	}

	public ClearEditText(Context context, AttributeSet attrs) {
		// editTextStyle keeps the normal EditText look when the view is built from code.
		this(context, attrs, android.R.attr.editTextStyle);
	}

	public ClearEditText(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mClearDrawable = getResources().getDrawable(R.drawable.ico_clear);
		// Bounds are needed because setCompoundDrawables draws each drawable with the bounds it
		// already has.
		mClearDrawable.setBounds(0, 0, mClearDrawable.getIntrinsicWidth(), mClearDrawable.getIntrinsicHeight());
		setClearIconVisible(length() > 0);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// The icon sits between the right padding and the text area.
		if (event.getAction() == MotionEvent.ACTION_UP && getCompoundDrawables()[2] != null) {
			// Example: width 300, right padding 10 and an icon plus drawable padding of 40 give a
			// totalPaddingRight of 50, so any x between 250 and 290 hits the icon.
			if (event.getX() > getWidth() - getTotalPaddingRight() && event.getX() < getWidth() - getPaddingRight()) {
				setText("");
			}
		}
		// The touch still reaches EditText, so focus and the cursor behave as usual.
		return super.onTouchEvent(event);
	}

	/**
	 * Also runs from the super constructor, before the icon is loaded; it is then left off.
	 */
	@Override
	protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
		super.onTextChanged(text, start, lengthBefore, lengthAfter);
		setClearIconVisible(text.length() > 0);
	}

	private void setClearIconVisible(boolean visible) {
		Drawable[] drawables = getCompoundDrawables();
		setCompoundDrawables(drawables[0], drawables[1], visible ? mClearDrawable : null, drawables[3]);
	}
}
