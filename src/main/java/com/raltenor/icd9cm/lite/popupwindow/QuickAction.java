/*
 * Builds a drop-down popup for an anchor view. Actions are queued with addActionItem. Each show
 * inflates a fresh layout, adds one icon-and-title row per queued action in order, picks an
 * animation and opens the window below the anchor. Clicking an item runs only that item's own
 * listener; the popup closes through dismiss or a touch outside.
 */
package com.raltenor.icd9cm.lite.popupwindow;

import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.raltenor.icd9cm.lite.R;

import java.util.ArrayList;
import java.util.List;

/**
 * A popup under the anchor view with a row of actions, each its icon above its title.
 */
public class QuickAction {

	public static final int ANIM_GROW_FROM_LEFT = 1;
	public static final int ANIM_GROW_FROM_RIGHT = 2;
	public static final int ANIM_GROW_FROM_CENTER = 3;
	/**
	 * The auto style is resolved at show time from where the anchor is on screen.
	 */
	public static final int ANIM_AUTO = 4;

	private final View anchor;
	private final PopupWindow window;
	private final LayoutInflater inflater;
	private final List<ActionItem> actionList = new ArrayList<ActionItem>();
	private int animStyle = ANIM_AUTO;

	public QuickAction(View anchor) {
		this.anchor = anchor;
		inflater = LayoutInflater.from(anchor.getContext());
		window = new PopupWindow(anchor.getContext());
		window.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
		window.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		window.setFocusable(true);
		// Outside touches reach the window, and with a background drawable set the popup closes on
		// them.
		window.setOutsideTouchable(true);
		window.setBackgroundDrawable(new ColorDrawable(0xff333333));
	}

	public void addActionItem(ActionItem action) {
		actionList.add(action);
	}

	public void setAnimStyle(int animStyle) {
		this.animStyle = animStyle;
	}

	public void show() {
		View root = inflater.inflate(R.layout.quickaction, null);
		ViewGroup track = (ViewGroup) root.findViewById(R.id.tracks);
		for (ActionItem action : actionList) {
			// The row is inflated against track without attaching, so it takes the track's layout
			// params before addView.
			View item = inflater.inflate(R.layout.action_item, track, false);
			((ImageView) item.findViewById(R.id.icon)).setImageDrawable(action.getIcon());
			((TextView) item.findViewById(R.id.title)).setText(action.getTitle());
			item.setOnClickListener(action.getListener());
			track.addView(item);
		}
		window.setContentView(root);
		window.setAnimationStyle(getAnimationStyle());
		window.showAsDropDown(anchor);
	}

	public void dismiss() {
		window.dismiss();
	}

	/**
	 * ANIM_AUTO grows from the side of the screen the anchor's centre is on.
	 */
	private int getAnimationStyle() {
		int style = animStyle;
		if (style == ANIM_AUTO) {
			int[] location = new int[2];
			anchor.getLocationOnScreen(location);
			int centre = location[0] + anchor.getWidth() / 2;
			int screenWidth = anchor.getResources().getDisplayMetrics().widthPixels;
			// The screen is split into thirds by integer division. On a 900-pixel screen, a centre
			// below 300 grows from the left, one above 600 from the right, and anything else from
			// the centre.
			if (centre < screenWidth / 3)
				style = ANIM_GROW_FROM_LEFT;
			else if (centre > screenWidth * 2 / 3)
				style = ANIM_GROW_FROM_RIGHT;
			else
				style = ANIM_GROW_FROM_CENTER;
		}
		switch (style) {
		case ANIM_GROW_FROM_LEFT:
			return R.style.Animations_PopUpMenu_Left;
		case ANIM_GROW_FROM_RIGHT:
			return R.style.Animations_PopUpMenu_Right;
		// Any other animStyle value also gets the centre animation.
		default:
			return R.style.Animations_PopUpMenu_Center;
		}
	}
}
