/*
 * Turns a fraction of a parent view into the touch area of a smaller delegate view. setupDelegate
 * installs it on the parent. Each down event decides, from the parent's current size, whether the
 * gesture is aimed at the delegate. Every event of that gesture is then re-sent to the delegate at
 * its centre.
 */
package com.raltenor.icd9cm.lite.util;

import android.graphics.Rect;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.TouchDelegate;
import android.view.View;

/**
 * Passes the touches that land in a fraction of a parent view on to a smaller delegate view, so
 * that a small control gets a larger touch area.
 */
public class FractionalTouchDelegate extends TouchDelegate {

	private final View mParent;
	private final View mDelegateView;
	private final RectF mSourceFraction;
	private boolean mDelegateTargeted;

	public FractionalTouchDelegate(View parent, View delegateView, RectF sourceFraction) {
		// The base rectangle stays empty, because this class does its own hit test in
		// onTouchEvent.
		super(new Rect(), delegateView);
		mParent = parent;
		mDelegateView = delegateView;
		mSourceFraction = sourceFraction;
	}

	public static void setupDelegate(View parent, View delegateView, RectF sourceFraction) {
		parent.setTouchDelegate(new FractionalTouchDelegate(parent, delegateView, sourceFraction));
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			int width = mParent.getWidth();
			int height = mParent.getHeight();
			// Fractions scale by the parent's size. With (0, 0, 0.5, 1) on a 200 by 100 parent,
			// the source is (0, 0, 100, 100), so a down at (150, 50) misses.
			Rect source = new Rect((int) (mSourceFraction.left * width),
					(int) (mSourceFraction.top * height), (int) (mSourceFraction.right * width),
					(int) (mSourceFraction.bottom * height));
			mDelegateTargeted = source.contains((int) event.getX(), (int) event.getY());
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_MOVE:
		case MotionEvent.ACTION_CANCEL:
			break;
		// Other actions, such as extra pointers, are not handled.
		default:
			return false;
		}
		if (!mDelegateTargeted)
			return false;
		// The flag is cleared at the end of a gesture, but this last event is still forwarded.
		if (event.getActionMasked() == MotionEvent.ACTION_UP
				|| event.getActionMasked() == MotionEvent.ACTION_CANCEL)
			mDelegateTargeted = false;
		// The delegate sees the touch at its own centre.
		MotionEvent forwarded = MotionEvent.obtain(event);
		// A copy moved to the delegate's centre lands inside its bounds; the parent's own event is
		// left unchanged.
		forwarded.setLocation(mDelegateView.getWidth() / 2f, mDelegateView.getHeight() / 2f);
		boolean handled = mDelegateView.dispatchTouchEvent(forwarded);
		forwarded.recycle();
		return handled;
	}
}
