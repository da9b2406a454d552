// Stand-in for SlidingMenu's com.jeremyfeinstein.slidingmenu.lib.SlidingMenu, with the members the
// app calls (a(float), i() and j() keep the short names the app calls them by). A plain frame: the menu ("behind") view lies under the content
// view; showing the menu makes it visible and moves the content aside by the menu's width, so the
// menu can be seen and touched; showing the content hides the menu again.
package com.jeremyfeinstein.slidingmenu.lib;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

public class SlidingMenu extends FrameLayout {
	private final FrameLayout behind;
	private final FrameLayout content;
	private boolean showing;
	private int side; // 0: menu on the left, else on the right
	private float contentShare; // share of the width the content keeps in view while the menu shows

	public SlidingMenu(Context context) {
		super(context);
		behind = new FrameLayout(context);
		content = new FrameLayout(context);
		addView(behind, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.LEFT));
		addView(content, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		behind.setVisibility(View.GONE);
	}

	/** Puts the menu view in place of any earlier one. */
	public void setMenu(View view) {
		behind.removeAllViews();
		behind.addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	public void setContent(View view) {
		content.removeAllViews();
		content.addView(view);
	}

	public FrameLayout getContentFrame() {
		return content;
	}

	/** Which side the menu is on: 0 left, otherwise right. */
	public void setMode(int side) {
		this.side = side;
		((LayoutParams) behind.getLayoutParams()).gravity = side == 0 ? Gravity.LEFT : Gravity.RIGHT;
		requestLayout();
	}

	/** The share (0..1) of the width the content keeps in view beside the open menu. */
	public void a(float share) {
		contentShare = share;
		requestLayout();
	}

	/** How far the menu is dimmed while it slides (0..1); ignored, the frame does not slide. */
	public void setFadeDegree(float degree) {
	}

	/** Which touches may drag the menu open; ignored, the frame opens only through toggle(). */
	public void setTouchModeAbove(int mode) {
	}

	/** The drawable for the shadow at the content's edge; ignored, not drawn. */
	public void setShadowDrawable(int drawableRes) {
	}

	/** Whether the menu fades while it slides; ignored, the frame does not slide. */
	public void setFadeEnabled(boolean fade) {
	}

	/** A setting the app asks for without a value; nothing in this frame depends on it. */
	public void i() {
	}

	/** A setting the app asks for without a value; nothing in this frame depends on it. */
	public void j() {
	}

	/** Toggles between menu and content. */
	public void toggle() {
		if (showing)
			showContent();
		else
			showMenu();
	}

	/** Shows the content (hides the menu). */
	public void showContent() {
		showing = false;
		behind.setVisibility(View.GONE);
		content.setTranslationX(0);
	}

	/** Whether the menu is showing. */
	public boolean isMenuShowing() {
		return showing;
	}

	private void showMenu() {
		showing = true;
		behind.setVisibility(View.VISIBLE);
		requestLayout();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		boolean part = width > 0 && contentShare > 0 && contentShare < 1;
		behind.getLayoutParams().width = part ? Math.round(width * (1 - contentShare)) : LayoutParams.MATCH_PARENT;
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		content.setTranslationX(!showing ? 0 : side == 0 ? behind.getWidth() : -behind.getWidth());
	}
}
