/*
 * A Gallery that moves one item per fling by sending a d-pad key instead of scrolling by velocity.
 * It takes over touches from its children once a finger moves past a small threshold.
 * evaluateTouchEvent keeps the press and drag state shared by interception and normal touch
 * handling, and reports horizontal dragging to an optional listener.
 */
package com.valravia.student.ui.viewsupport;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.Gallery;

public class CustomGallery extends Gallery {
	protected boolean isDragging;
	protected boolean isPressed;
	protected float startPressX;
	protected float startPressY;
	/**
	 * Movement in pixels, on either axis, that turns a press into a drag.
	 */
	protected static final float DRAG_THRESHOLD = 10.0f;
	private OnTouchEventChangeListener onTouchEventChangeListener;


	public CustomGallery(Context context) {
		super(context);
	}

	public CustomGallery(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		int kEvent;
		// A finger moving right (end x greater than start x) counts as scrolling left and steps to
		// the previous item.
		if (isScrollingLeft(e1, e2)) // Check if scrolling left
			kEvent = KeyEvent.KEYCODE_DPAD_LEFT;
		else
			// Otherwise scrolling right
			kEvent = KeyEvent.KEYCODE_DPAD_RIGHT;
		onKeyDown(kEvent, null);
		return Boolean.TRUE;
	}

	private boolean isScrollingLeft(MotionEvent e1, MotionEvent e2) {
		return e2.getX() > e1.getX();
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		return evaluateTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		evaluateTouchEvent(event);
		return super.onTouchEvent(event);
	}

	protected boolean evaluateTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			this.isPressed = true;
			this.startPressX = event.getX();
			this.startPressY = event.getY();
			if (onTouchEventChangeListener != null)
				onTouchEventChangeListener.isDragging(false);
			break;

		case MotionEvent.ACTION_MOVE:
			if (this.isPressed && !this.isDragging) {
				float deltaX = event.getX() - this.startPressX;
				float deltaY = event.getY() - this.startPressY;
				if (Math.abs(deltaX) > DRAG_THRESHOLD
						|| Math.abs(deltaY) > DRAG_THRESHOLD) {
					// Once the gesture is intercepted, the Gallery itself never saw the original
					// down event, so a down at the start point is replayed so that its scroll
					// begins there. The location formula reduces to startPressX and startPressY.
					MotionEvent downEvent = MotionEvent.obtain(event);
					downEvent.setAction(MotionEvent.ACTION_DOWN);
					downEvent.setLocation(event.getX()
							- (event.getX() - this.startPressX), event.getY()
							- (event.getY() - this.startPressY));
					super.onTouchEvent(downEvent);
					// From here onInterceptTouchEvent returns true, and children stop receiving
					// the gesture until the finger lifts.
					this.isDragging = true;
				}
			}
			if (onTouchEventChangeListener != null) {

				// The listener sees only horizontal movement: a move of 4 across and 15 down drags
				// the view but reports false.
				float deltaX = event.getX() - this.startPressX;
				if (Math.abs(deltaX) > DRAG_THRESHOLD) {
					onTouchEventChangeListener.isDragging(true);
				} else {
					onTouchEventChangeListener.isDragging(false);
				}
			}
			break;

		case MotionEvent.ACTION_UP:
			if (this.isPressed) {
				this.isPressed = false;
				if (this.isDragging) {
					this.isDragging = false;
				}
			}
			if (onTouchEventChangeListener != null) {
				onTouchEventChangeListener.isDragging(false);
			}
			break;
		}

		return this.isDragging;
	}

	public interface OnTouchEventChangeListener {
		void isDragging(boolean isDragging);
	}

	public void setOnTouchEventChangeListener(
			OnTouchEventChangeListener onTouchEventChangeListener) {
		this.onTouchEventChangeListener = onTouchEventChangeListener;
	}

}
