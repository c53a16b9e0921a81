/*
 * Text view for adapter rows whose links stay tappable: touches reach the movement method by hand,
 * then normal TextView handling.
 */
package com.dralatix.utility;

import android.content.Context;
import android.text.Spannable;
import android.text.method.MovementMethod;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

/**
 * Special Text View to enable links in an adapter
 *
 */
public class TextViewWithLinkEnabled extends TextView {

	public TextViewWithLinkEnabled(Context context) {
		super(context);
	}

	public TextViewWithLinkEnabled(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override public void setPressed(boolean pressed) {
	    // Ignore the pressed state while the parent is already pressed
	    if (pressed && ((View) getParent()).isPressed()) {
	        return;
	    }
	    super.setPressed(pressed);
	}

	@Override public boolean onTouchEvent(MotionEvent event) {
	    if (getMovementMethod() == null) {
	        return super.onTouchEvent(event);
	    }
	    MovementMethod movementMethod = getMovementMethod();
	    // Cleared so super.onTouchEvent does not pass the same event to the movement method again;
	    // getText() must be Spannable for the casts below.
	    setMovementMethod(null);
	    boolean res = movementMethod.onTouchEvent(this,
	            (Spannable) getText(), event);
	    if (res && event.getAction() == MotionEvent.ACTION_DOWN) {
	        // A handled DOWN is replayed as UP so a link that acts on release fires at once; the
	        // action is then set back to DOWN before super sees it.
	        event.setAction(MotionEvent.ACTION_UP);
	        res = movementMethod.onTouchEvent(this,
	                (Spannable) getText(), event);
	        event.setAction(MotionEvent.ACTION_DOWN);
	    }
	    res = super.onTouchEvent(event) || res;
		setMovementMethod(movementMethod);
		// Setting a movement method makes a TextView focusable again, so focus is switched off
		// after each touch.
		setFocusable(false);
	    return res;
	}
	
}
