package com.elvitor.appinphone.widget;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.view.ViewParent;
import android.widget.CheckBox;

import com.elvitor.appinphone.kdle.R;

/**
 * A two-state switch drawn from bitmaps. The thumb can be tapped or dragged,
 * and moves between the two states with an animation.
 */
public class CheckSwitchButton extends CheckBox {
    /** The animation speed, in dp per second. */
    private final static float animSpeedDp = 350;

    /** The vertical inset of the control, in dp. */
    private final static float insetDp = 15;

    /**
     * Decoded once in the constructor. thumbBitmap always points at either pressedBitmap or
     * unpressedBitmap.
     */
    private Bitmap maskBitmap, bottomBitmap, frameBitmap, thumbBitmap, pressedBitmap, unpressedBitmap;

    private float maskWidth, maskHeight, thumbWidth;

    private Paint paint;

    private PorterDuffXfermode xfermode;

    /** The position on screen at which the thumb is anchored. */
    float position, onPosition, offPosition;

    /** The x coordinate at which the thumb bitmap is drawn. */
    float drawX;

    /** If animating, the current position of the thumb. */
    float animPosition;
    /** If animating, the signed animation speed in pixels per second. */
    float animSpeed;
    /** If true, the control is currently animating. */
    boolean animating;
    /** The speed at which the control animates, in pixels per second. */
    private float animSpeedPx;

    /** The amount of pixels to inset the control. */
    private float insetPx;

    /** The runnable used to post clicks. */
    private ClickRunnable clickRunnable;

    /** The touch coordinates and the thumb position on ACTION_DOWN. */
    private float downX, downY, downPosition;
    /** The sum of the pressed state duration and the tap timeout. */
    private int pressTimeout;
    /** The minimum distance before a drag may begin. */
    private int touchSlop;
    /** The bounds for this control's rendering area. */
    private RectF bounds;
    /** A parent view, if any. */
    private ViewParent parentView;

    /** The alpha value used while the control is enabled. */
    private final int maxAlpha = 255;
    /** The alpha value that is drawn to screen. */
    private int alpha = maxAlpha;

    /** Whether the control is currently checked. */
    private boolean checked = false;

    /**
     * If the view is currently changing checked states, this will be the
     * target checked state.
     */
    private boolean targetChecked;

    /** The most recently registered checked change listener. */
    private OnCheckedChangeListener checkedChangeListener;
    /** A second checked change listener. */
    private OnCheckedChangeListener internalCheckedListener;
    /** Prevents calling back to listeners while they are being notified. */
    private boolean notifying;

    public CheckSwitchButton(Context context) {
        this(context, null);
    }

    public CheckSwitchButton(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.checkboxStyle);
    }

    public CheckSwitchButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        paint = new Paint();
        paint.setColor(Color.WHITE);
        Resources res = context.getResources();

        // An ACTION_UP that comes sooner than this and stays within touchSlop counts as a tap.
        this.pressTimeout = ViewConfiguration.getPressedStateDuration() + ViewConfiguration.getTapTimeout();

        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
            /* bitmap init */
        bottomBitmap = BitmapFactory.decodeResource(res, R.drawable.checkswitch_bottom1);
        pressedBitmap = BitmapFactory.decodeResource(res, R.drawable.checkswitch_btn_pressed1);
        unpressedBitmap = BitmapFactory.decodeResource(res, R.drawable.checkswitch_btn_unpressed1);
        frameBitmap = BitmapFactory.decodeResource(res, R.drawable.checkswitch_frame1);
        maskBitmap = BitmapFactory.decodeResource(res, R.drawable.checkswitch_mask1);
        thumbBitmap = unpressedBitmap;

        thumbWidth = pressedBitmap.getWidth();
        maskWidth = maskBitmap.getWidth();
        maskHeight = maskBitmap.getHeight();

        // Positions are thumb centres. The clamping and the animation treat offPosition as the
        // lower end, which holds when the thumb bitmap is wider than the mask. Example: mask 100,
        // thumb 140 gives on 70 and off 30.
        onPosition = thumbWidth / 2;
        offPosition = maskWidth - thumbWidth / 2;

        // checked is still false here, so the thumb starts at onPosition. In the example above
        // drawX is 0.
        position = checked ? offPosition : onPosition;
        drawX = toDrawX(position);

        float density = getResources().getDisplayMetrics().density;

        // Rounded to whole pixels. At density 2 this gives 700 px/s, and the inset below becomes
        // 30 px.
        animSpeedPx = (int) (animSpeedDp * density + 0.5f); // round to int

        insetPx = (int) (insetDp * density + 0.5f); // round to int

        // The mask area shifted down by the inset. onDraw limits its layer to this rect.
        bounds = new RectF(0, insetPx, maskBitmap.getWidth(), maskBitmap.getHeight() + insetPx);

        // SRC_IN keeps the bottom bitmap only where the mask already drew opaque pixels.
        xfermode = new PorterDuffXfermode(PorterDuff.Mode.SRC_IN);
    }

    private float toDrawX(float position) {
        return position - thumbWidth / 2;
    }

    private void postAnimation(boolean checked) {
        // The checked state is applied 10 ms after the animation reaches an end, not during the
        // frame.
        postDelayed(new SetCheckedRunnable(this, checked), 10);
    }

    /** Advances the running animation by one frame and stops it at either end. */
    void doAnimation() {
        animPosition += animSpeed * 16.0f / 1000.0f;
        if (animPosition <= offPosition) {
            animating = false;
            animPosition = offPosition;
            postAnimation(true);
        } else if (animPosition >= onPosition) {
            animating = false;
            animPosition = onPosition;
            postAnimation(false);
        }
        position = animPosition;
        drawX = toDrawX(position);
        invalidate();
    }

    /**
     * Begin animating the control between off and on.
     */
    private void startAnimation(boolean isOn) {
        animating = true;
        // isOn true gives a negative speed, so the thumb runs to offPosition.
        animSpeed = isOn ? -animSpeedPx : animSpeedPx;
        animPosition = position;
        // The first step runs right away on the calling thread.
        new CheckPollRunnable(this).run();
    }


    @Override
    public boolean isChecked() {
        return checked;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The whole control is drawn into one layer at the current alpha, so a disabled control
        // fades uniformly. The mask must be drawn first because SRC_IN depends on it.
        canvas.saveLayerAlpha(bounds, alpha, Canvas.MATRIX_SAVE_FLAG | Canvas.CLIP_SAVE_FLAG | Canvas.HAS_ALPHA_LAYER_SAVE_FLAG | Canvas.FULL_COLOR_LAYER_SAVE_FLAG | Canvas.CLIP_TO_LAYER_SAVE_FLAG);
        canvas.drawBitmap(maskBitmap, 0, insetPx, paint);

        paint.setXfermode(xfermode);
        canvas.drawBitmap(bottomBitmap, drawX, insetPx, paint);

        // Reset so the frame and thumb draw normally over the masked bottom.
        paint.setXfermode(null);
        canvas.drawBitmap(frameBitmap, 0, insetPx, paint);

        canvas.drawBitmap(thumbBitmap, drawX, insetPx, paint);
        canvas.restore();

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Room for the inset above and below. Example: a mask 40 high with a 30 px inset measures
        // 100.
        setMeasuredDimension((int)maskWidth, (int)(maskHeight + 2 * insetPx));
    }


    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        final int action = ev.getAction();
        final float x = ev.getX();
        final float y = ev.getY();
        float dx = Math.abs(x - downX);
        float dy = Math.abs(y - downY);

        switch (action) {
            case MotionEvent.ACTION_DOWN:
                // Stops a scrolling parent from taking over the horizontal drag.
                parentView = getParent();
                if (parentView != null)
                    parentView.requestDisallowInterceptTouchEvent(true);

                downX = x;
                downY = y;

                thumbBitmap = pressedBitmap;

                // A drag starts from the resting position of the current state.
                if (checked) {
                    downPosition = offPosition;
                } else {
                    downPosition = onPosition;
                }

                break;
            case MotionEvent.ACTION_MOVE:
                // Follows the finger's offset from the down point, clamped to the range from
                // offPosition to onPosition.
                position = downPosition + ev.getX() - downX;

                if (position >= onPosition) {
                    position = onPosition;
                }
                if (position <= offPosition) {
                    position = offPosition;
                }

                // True when the thumb is past the midpoint towards onPosition. With on 70 and off
                // 30 the midpoint is 50, so 60 gives true. On release the thumb animates to the
                // nearer end.
                boolean pastMidpoint = position > (onPosition - offPosition) / 2  + offPosition;
                targetChecked = pastMidpoint ? true : false;
                drawX = toDrawX(position);
                break;
            case MotionEvent.ACTION_UP:
                thumbBitmap = unpressedBitmap;

                long eventTime = ev.getEventTime() - ev.getDownTime();
                // Posting the click lets the pressed redraw happen first. If the post fails, the
                // click runs at once.
                if (dy < touchSlop && dx < touchSlop && eventTime < pressTimeout) {
                    if (clickRunnable == null)
                        clickRunnable = new ClickRunnable(this);
                    if (!post(clickRunnable))
                        performClick();
                } else {
                    startAnimation(!targetChecked ? true : false);
                }
                break;
        }

        invalidate();
        // When disabled, returning false on ACTION_DOWN means no further events of that gesture
        // reach this view.
        return isEnabled();
    }

    @Override
    public boolean performClick() {
        // Toggles through the animation. The new checked state is only applied when the animation
        // finishes.
        startAnimation(!checked);
        return true;
    }




    @Override
    public void setChecked(boolean checked) {
        // Setting the current value again does nothing and notifies nobody.
        if (this.checked != checked) {
            this.checked = checked;

            position = checked ? offPosition : onPosition;
            drawX = toDrawX(position);

            invalidate();

            // Avoid infinite recursions if setChecked() is called from a
            // listener.
            if (notifying)
                return;

            notifying = true;

            if (checkedChangeListener != null)
                checkedChangeListener.onCheckedChanged(this, this.checked);

            if (internalCheckedListener != null)
                internalCheckedListener.onCheckedChanged(this, this.checked);

            notifying = false;
        }
    }

    @Override
    public void setEnabled(boolean enabled) {
        // A disabled control draws at alpha 127, because the integer division 255 / 2 truncates.
        this.alpha = enabled ? maxAlpha : maxAlpha / 2;

        super.setEnabled(enabled);
    }

    @Override
    public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
        // Keeps only the latest listener, and super is not told about it.
        checkedChangeListener = listener;
    }

    @Override
    public void toggle() {
        setChecked(!checked);
    }

}
