/*
 * Pages horizontally between children that are laid out as full-width pages, snapping to each page
 * with a Scroller. onInterceptTouchEvent decides when a horizontal drag begins. On release,
 * onTouchEvent drags the content and picks the target page from the fling speed or the scroll
 * position. computeScroll drives the animation and commits currentPage when it ends. targetPage is
 * -1 except while a page change is under way, and next and previous rely on this to ignore calls
 * during a scroll.
 */
package com.elvitor.appinphone.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.Scroller;

public class ScreenShotGallery extends LinearLayout {

	// current page
	private int currentPage;
	// page to go
	private int targetPage = -1;

	private Marker pageListener;
	
	private final static int FREE = 0;
	private final static int DRAGGING = 1;
	private int dragState = FREE;
	

	/** Detects gestures on the raw touch events. */
	private GestureDetector gestureDetector;
	
	private float lastX, downY;
	
	private Scroller scroller;
	
	private VelocityTracker velocityTracker;
	
	private int touchSlop;
	
	private boolean pressed;

	private int maxFlingVelocity;

	public ScreenShotGallery(Context context) {
		this(context,null);
		requestDisallowInterceptTouchEvent(true);
	}
	
	public ScreenShotGallery(Context context, AttributeSet attrs) {
		super(context,attrs);
		this.scroller = new Scroller(getContext());

		setFocusable(true);
		setDescendantFocusability(FOCUS_AFTER_DESCENDANTS);
		setWillNotDraw(false);

		final ViewConfiguration configuration = ViewConfiguration.get(getContext());
		touchSlop = configuration.getScaledTouchSlop();
		this.maxFlingVelocity = configuration.getScaledMaximumFlingVelocity();

		gestureDetector = new GestureDetector(getContext(), new GalleryGestureListener(this));

	}

	private void scrollToPage(int page) {
		
		// A new scroll is refused while the previous one is still animating.
		if (!scroller.isFinished()) {
			return;
		}
		
		final int max = Math.max(0, getChildCount() - 1);

		// The page is clamped to the valid range: with 3 children, 5 becomes 2 and -1 becomes 0.
		// With no children it becomes 0.
		page = Math.max(0, Math.min(page, max));

		final boolean scrolling = page != currentPage;

		targetPage = page;

		final View focusedChild = getFocusedChild();
		// Focus is cleared from the page being left, so the old page does not keep it.
		if (focusedChild != null && scrolling && focusedChild == getChildAt(currentPage)) {
			focusedChild.clearFocus();
		}

		final int dx = targetPage * getWidth() - getScrollX();
		// The duration in ms is twice the distance: 720 px takes 1440 ms. A zero distance finishes
		// at once, and computeScroll then commits targetPage.
		scroller.startScroll(getScrollX(), 0, dx, 0, Math.abs(dx) * 2);
		invalidate();
	}

	public final void previous() {
		// Calls are ignored while a page change is pending.
		if (targetPage != -1){
			return;
		}
		
		if (currentPage > 0 && scroller.isFinished()) {
			scrollToPage(currentPage - 1);
		}
	}

	public final void next() {
		if (targetPage != -1){
			return;
		}
		
		if (currentPage < getChildCount() - 1 && scroller.isFinished()) {
			scrollToPage(currentPage + 1);
		}
	}
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public void computeScroll() {
		if (scroller.computeScrollOffset()) {
			// 调用覆盖的方法
			super.scrollTo(scroller.getCurrX(), getScrollY());
			postInvalidate();

		} else if (targetPage != -1) {
			// This runs once the Scroller has finished. The page is clamped again because the
			// children may have changed during the scroll.
			currentPage = Math.max(0, Math.min(targetPage, getChildCount() - 1));
			targetPage = -1;
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		final int action = ev.getAction();
		// Once a drag is under way, every further move is taken from the children without checking
		// again.
		if ((action == MotionEvent.ACTION_MOVE) && (dragState != FREE)) {
			return true;
		}

		final float x = ev.getX();
		final float y = ev.getY();

		switch (action) {
		case MotionEvent.ACTION_DOWN:
			lastX = x;
			downY =y;
			pressed = true;
			// A touch that lands during a snap animation grabs the content at once.
			dragState = scroller.isFinished() ? FREE : DRAGGING;
			break;

		case MotionEvent.ACTION_MOVE:
			final int xDiff = (int) Math.abs(x - lastX);
			final int yDiff = (int) Math.abs(y - downY);
			final int touchSlop = this.touchSlop;
			final boolean xMoved = xDiff > touchSlop;
			boolean yMoved = yDiff > touchSlop;

			if (xMoved || yMoved) {
				if (xMoved) {
					// Only a mostly horizontal move past the slop starts a drag. Any move past the
					// slop cancels the child's long press.
					if(xDiff > yDiff){
						dragState = DRAGGING;
					}
				}
				if (pressed) {
					pressed = false;
					getChildAt(currentPage).cancelLongPress();
				}
			}

			break;
		case MotionEvent.ACTION_CANCEL:
		case MotionEvent.ACTION_UP:
			dragState = FREE;
			pressed = false;
			break;
		default:
			break;
		}

		// Returning true takes the rest of the gesture away from the children and sends it to
		// onTouchEvent.
		return dragState != FREE;
	}
	
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		
		final int widthMode = MeasureSpec.getMode(widthMeasureSpec);
		final int widthSize = MeasureSpec.getSize(widthMeasureSpec);
		final int heightMode = MeasureSpec.getMode(heightMeasureSpec);
		final int heightSize = MeasureSpec.getSize(heightMeasureSpec);
		// When either dimension is unspecified, the children keep the sizes from LinearLayout's
		// own pass.
		if (widthMode == MeasureSpec.UNSPECIFIED || heightMode == MeasureSpec.UNSPECIFIED) {
			return;
		}
		final int count = getChildCount();
		if (count > 0) {
			// Each child gets exactly the padded size, while paging always steps by the full
			// getWidth().
			final int childWidth = widthSize - getPaddingLeft() - getPaddingRight();
			final int childHeight = heightSize - getPaddingTop() - getPaddingBottom();
			for (int i = 0; i < count; ++i) {
				getChildAt(i).measure(MeasureSpec.makeMeasureSpec(childWidth, MeasureSpec.EXACTLY),
						MeasureSpec.makeMeasureSpec(childHeight, MeasureSpec.EXACTLY));
			}
		}
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// The gesture detector sees every event first, and its result is what this method returns.
		final boolean consumed = gestureDetector.onTouchEvent(ev);
		
		if (velocityTracker == null) {
			velocityTracker = VelocityTracker.obtain();
		}
		velocityTracker.addMovement(ev);
		
		final int action = ev.getAction();
		final float x = ev.getX();

		switch (action) {
		case MotionEvent.ACTION_DOWN:
			if (!scroller.isFinished()) {
				scroller.abortAnimation();
			}
			lastX = x;
			break;
		case MotionEvent.ACTION_MOVE:
			if (dragState == DRAGGING) {
				// A positive deltaX means the finger moved left, which scrolls toward later pages.
				final int deltaX = (int) (lastX - x);
				lastX = x;
				if (deltaX < 0) {
					if (getScrollX() > 0) {
						// A leftward scroll is capped so it stops at 0: at scrollX 30 with deltaX
						// -50, it scrolls by -30.
						final int availableToScroll = -getScrollX();
						scrollBy(Math.max(availableToScroll, deltaX), 0);
					}
				}else if (deltaX > 0) {
					// The room left is the last page's left edge minus scrollX: with a width of
					// 400 and 3 pages, at scrollX 700 only 100 px remain.
					final int availableToScroll = getWidth() * getChildCount() - getScrollX() - getWidth();
					if (availableToScroll > 0) {
						scrollBy(Math.min(availableToScroll, deltaX), 0);
					}
				}
			}
			// The first move seen here only switches to dragging, so actual scrolling starts from
			// the next move.
			dragState = DRAGGING;
			break;
		case MotionEvent.ACTION_CANCEL:
			dragState = FREE;
			break;
		case MotionEvent.ACTION_UP:
			if (dragState == DRAGGING) {
				final VelocityTracker velocityTracker = this.velocityTracker;
				// Velocity is measured in pixels per second and capped at the system's maximum
				// fling speed.
				velocityTracker.computeCurrentVelocity(1000, maxFlingVelocity);
				final int velocityX = (int) velocityTracker.getXVelocity();

				final int minFlingVelocity = 1000;
				// Faster than 1000 px/s to the right goes back a page, and to the left goes
				// forward, within the first and last pages.
				if (velocityX > minFlingVelocity && currentPage > 0) {
					scrollToPage(currentPage - 1);
				} else if (velocityX < -minFlingVelocity && currentPage < getChildCount() - 1) {
					scrollToPage(currentPage + 1);
				} else {
					final int width = getWidth();
					// Otherwise the view snaps to the nearest page: with a width of 400 and
					// scrollX 620, (620+200)/400 gives page 2.
					final int whichPage = (getScrollX() + (width / 2)) / width;
					scrollToPage(whichPage);
				}

				if (this.velocityTracker != null) {
					// The tracker is released once a drag ends; a new one is obtained on the next
					// touch event.
					this.velocityTracker.recycle();
					this.velocityTracker = null;
				}
			}
			dragState = FREE;
			break;
		}

		return consumed;
		
	}
	
	@Override
	public void requestDisallowInterceptTouchEvent(boolean disallowIntercept) {
		// True is always passed up, whatever the caller asked for.
		super.requestDisallowInterceptTouchEvent(true);
	}

}
