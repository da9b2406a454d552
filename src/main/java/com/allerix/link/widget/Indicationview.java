/*
 * ImageView that draws its bitmap rotated according to a progress value and drives that value with
 * an IndicationAnimation. showProgress, animateProgress and animateSlowlyToFull each reuse the
 * current animation only if its mode matches. Mode 0 runs instantly, mode 1 takes two seconds and
 * mode 2 takes twenty. Otherwise the current animation is cleared and replaced. Each frame stores
 * the progress and invalidates the view. onDraw then rotates the bitmap and reports the value to
 * the listener, which is also told when an animation ends.
 */
package com.allerix.link.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.animation.Animation;
import android.widget.ImageView;

public class Indicationview extends ImageView implements Animation.AnimationListener{
 
 private Bitmap bitmap;
 private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
 private IndicationAnimation animation;

 private IndicationListener listener;
 private PaintFlagsDrawFilter drawFilter = new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG); 

 int progress = 0;
 
 public Indicationview(Context context, AttributeSet attrs){
  super(context, attrs);
  // The image set on the view must be a BitmapDrawable, or this cast throws ClassCastException.
  BitmapDrawable bd = (BitmapDrawable) getDrawable();
  if (bd != null){
   bitmap = bd.getBitmap();
  }
  paint.setAntiAlias(true);
  animation = new IndicationAnimation(this);
 }
 
 /**
  * The duration is chosen from the mode, and the target is the progress already stored. The run
  * therefore goes from the animation's previous end value to the new value.
  */
 private void playAnimation(){
  if(this.animation != null){
   if(animation.mode == 0){
    animation.setDuration(0);
   }else if(animation.mode == 1){
    animation.setDuration(2000);
   }else if(animation.mode == 2){
    animation.setDuration(20000);
   }
   animation.setAnimationListener(this);
   animation.setTarget(progress);
   this.startAnimation(animation);
  }
 }
 
 public final void animateSlowlyToFull() {
  if(this.animation != null){
   if(this.animation.mode != 2){
    this.clearAnimation();
    animation = null;
   }
  }
  if(this.animation == null){
   animation = new IndicationAnimation(this);
   animation.mode = 2;
  }
  // Storing 100 first is what makes playAnimation target full progress.
  this.setProgress(100);
  playAnimation();
 }

 public final void showProgress(int progress) {
  if(this.animation != null){
   if(this.animation.mode != 0){
    this.clearAnimation();
    animation = null;
   }
  }
  if(this.animation == null){
   animation = new IndicationAnimation(this);
   animation.mode = 0;
  }
  // Start and end become the same clamped value, so every frame draws that value.
  animation.jumpTo(progress);
  animation.setAnimationListener(this);
  this.startAnimation(animation);
 }

 public final void setListener(IndicationListener listener) {
  this.listener = listener;
 }
 
 public final int getProgress(){
  return progress;
 }

 public final void animateProgress(int progress) {
  if(this.animation != null){
   if(this.animation.mode != 1){
    this.clearAnimation();
    animation = null;
   }
  }
  if(this.animation == null){
   animation = new IndicationAnimation(this);
   animation.mode = 1;
  }
  // The new value is stored before playAnimation reads it as the target; the first frame then
  // resets the drawn value to the animation's start.
  this.setProgress(progress);
  playAnimation();
 }
 
 public final void setProgress(int progress){
  this.progress = progress;
  this.invalidate();
 }
 
 @Override
 protected void onAttachedToWindow() {
  super.onAttachedToWindow();
 }
 
 @Override
 protected void onDetachedFromWindow() {
  super.onDetachedFromWindow();
 }
 
 @Override
 protected void onDraw(Canvas canvas) {
  canvas.save();
  
  canvas.setDrawFilter(drawFilter);  
  
  Matrix matrix = new Matrix();
  // Up to 90, each unit turns 2 degrees, so 90 gives 180. Above 90, each unit adds 4 degrees, so
  // 100 gives 180 + 40 = 220. The pivot is the bitmap's centre.
  if(progress <= 90){
   matrix.setRotate(progress * 2, bitmap.getWidth() / 2f, bitmap.getHeight() / 2f);
  }else{
   matrix.setRotate(360 - 180 + (progress - 90) * 4, bitmap.getWidth() / 2f, bitmap.getHeight() / 2f);
  }
  canvas.drawBitmap(bitmap, matrix, null);
  
  canvas.restore();
  // This fires on every redraw, even when the progress has not changed.
  if(listener != null){
   listener.onProgress(progress);
  }
 }

 @Override
 public void onAnimationEnd(Animation animation) {
  // Called for every finished animation, including the instant ones from showProgress.
  if(listener != null){
   listener.onFinished();
  }
 }

 @Override
 public void onAnimationRepeat(Animation animation) {
 }

 @Override
 public void onAnimationStart(Animation animation) {
 }
 
}
