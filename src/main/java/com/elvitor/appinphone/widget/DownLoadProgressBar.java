/*
 * Draws a flat progress bar: a grey track, a blue fill sized to progress out of 100, and the
 * number followed by a smaller percent sign. setProgress stores the value and invalidates.
 * onMeasure fixes viewWidth and viewHeight, which onDraw uses for every size.
 */
package com.elvitor.appinphone.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

public class DownLoadProgressBar  extends View{

	private int backgroundColor;
	
	private int progressColor;
	
	private int progress;
	
	private int viewWidth,viewHeight;
	
	private int textColor;
	
	private boolean drawDefault;
	
	private Paint paint;


	
	public DownLoadProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		initPaint();
	}

	public DownLoadProgressBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initPaint();
	}

	
	private void initPaint(){
		paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setAntiAlias(true);
		paint.setStyle(Paint.Style.FILL);
		backgroundColor = Color.parseColor("#DCDCDC");
		progressColor = Color.parseColor("#2894FF");
		textColor = Color.parseColor("#000000");
	}
	
	
	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
	}
	
	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
	}

	@SuppressLint("DrawAllocation")
	@Override
	protected synchronized void onDraw(Canvas canvas) {
		if(drawDefault){
			super.onDraw(canvas);
		}else{
			
			paint.setColor(backgroundColor);
			RectF trackRect = new RectF(0,0,viewWidth,viewHeight);
			canvas.drawRect(trackRect, paint);
			
			paint.setColor(progressColor);
			// The fill width is progress percent of the width, truncated: with a width of 300 and
			// progress 45, 300*45/100.0 gives 135 px.
			int progressWidth = (int)(viewWidth *progress/100.0f);
			RectF progressRect = new RectF(0,0,progressWidth,viewHeight);
			canvas.drawRect(progressRect, paint);
			
			paint.setColor(textColor);
			// The text is not measured to centre it. It starts 20 px left of the middle, its
			// baseline sits two thirds down, and it is half the bar's height.
			float xPosition = viewWidth/2.0f - 20.0f;
			float yPosition = viewHeight *2/3.0f;
			paint.setTextSize(viewHeight/2.0f);
			canvas.drawText(progress+"", xPosition, yPosition, paint);
			
			paint.setTextSize(viewHeight/3.0f);
			// measureText runs after the size has dropped to a third of the height. The sign's
			// offset is therefore 1.6 times the digits' width at that smaller size, about 1.07
			// times their drawn width.
			canvas.drawText("%",xPosition + paint.measureText(progress+"") * 1.6f, yPosition, paint);
		}
	}

	/**
	 * No range check is done here; onDraw uses the value directly as a percentage.
	 */
	public void setProgress(int progress) {
		this.progress = progress;
		invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int widthMode = MeasureSpec.getMode(widthMeasureSpec);
		int widthSize = MeasureSpec.getSize(widthMeasureSpec);
		int heightSize = MeasureSpec.getSize(heightMeasureSpec);
		// Only an exact width uses the given sizes, and the height is then taken from the spec
		// whatever its mode. Otherwise a fixed 200 by 20 dp is turned into pixels.
		if (widthMode == MeasureSpec.EXACTLY) {
			viewWidth = widthSize;
			viewHeight = heightSize;
		}else{
			float density = getResources().getDisplayMetrics().density;
			// Adding 0.5 rounds to the nearest pixel. At density 2 this gives 400 by 40 px.
			viewWidth = (int) (200 * density + 0.5f);
			viewHeight = (int) (20 * density + 0.5f);
		}

		setMeasuredDimension(viewWidth,viewHeight);
	}


}
