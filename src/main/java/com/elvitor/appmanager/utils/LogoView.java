package com.elvitor.appmanager.utils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * Loading logo: a ring drawn as far as the progress (0-100) of its LogoAnimation, replayed until
 * drawDefault is set.
 */
public class LogoView extends View {

	boolean drawDefault = false;
	LogoAnimation animation;
	private int progress = 0;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public LogoView(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(6.0f);
		paint.setColor(Color.parseColor("#2894FF"));
		animation = new LogoAnimation(this);
		animation.setDuration(1000);
		animation.setAnimationListener(new LogoAnimationListener(this));
	}

	public void setProgress(int progress) {
		this.progress = progress;
		invalidate();
	}

	public void playAnimation() {
		startAnimation(animation);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (drawDefault) {
			super.onDraw(canvas);
			return;
		}
		float inset = paint.getStrokeWidth();
		canvas.drawArc(new RectF(inset, inset, getWidth() - inset, getHeight() - inset), -90.0f,
				progress * 3.6f, false, paint);
	}
}
