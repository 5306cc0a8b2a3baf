/*
 * Custom view that draws a countdown as a rounded white track with a shrinking coloured bar and a
 * text label. start(time) sets value and maxValue to time and posts a ProgressTicker on the view's
 * handler. Each tick, one second apart, lowers remaining and value by one, reposts itself and
 * invalidates, so onDraw shows a bar of width value/maxValue. cancel removes the pending tick and
 * sets finished, which ProgressTicker checks before doing anything. The static accessors let
 * ProgressTicker read and write this private countdown state.
 */
package com.privitra.btchat.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;

import com.privitra.btchat.R;

public final class ExpiringProgressBar extends View {
   private final Paint barPaint;
   private final RectF bounds;
   private final Paint fillPaint;
   private final float minSize;
   private final float strokeWidth;
   private final TextPaint textPaint;
   private final Handler handler;
   private final ProgressTicker ticker;
   /**
    * Milliseconds between ticks, fixed at 1000 in the constructor, so start(time) counts down in
    * seconds.
    */
   private final long tickDelay;
   private final String stateKey;
   private final String progressKey;
   private int maxValue;
   private int value;
   private boolean finished;
   private String text;
   /**
    * Ticks left before the countdown ends. ProgressTicker decrements it and copies it into value,
    * so the two stay equal while running.
    */
   private int remaining;

   public ExpiringProgressBar(Context context, AttributeSet attr) {
      super(context, attr);
      this.stateKey = "saved_instance";
      this.progressKey = "progress";
      this.maxValue = 100;
      this.minSize = getResources().getDimension(R.dimen.epb_min_size);
      this.strokeWidth = getResources().getDimension(R.dimen.epb_stroke_width);
      this.text = "Stop";
      TextPaint text = new TextPaint();
      int color = ContextCompat.getColor(getContext(), R.color.white);
      text.setColor(color);
      Typeface font = ResourcesCompat.getFont(getContext(), R.font.cabin_regular);
      text.setTypeface(font);
      float textSize = getResources().getDimension(R.dimen.epb_text_size);
      text.setTextSize(textSize);
      text.setAntiAlias(true);
      this.textPaint = text;
      Paint fill = new Paint();
      color = ContextCompat.getColor(getContext(), R.color.white);
      fill.setColor(color);
      fill.setStrokeWidth(this.strokeWidth);
      fill.setDither(true);
      fill.setStyle(Paint.Style.FILL);
      fill.setAntiAlias(true);
      this.fillPaint = fill;
      Paint bar = new Paint();
      color = ContextCompat.getColor(getContext(), R.color.white);
      bar.setColor(color);
      bar.setStrokeWidth(this.strokeWidth);
      bar.setDither(true);
      color = ContextCompat.getColor(getContext(), R.color.background_chat_default);
      bar.setColor(color);
      bar.setStyle(Paint.Style.FILL);
      bar.setAntiAlias(true);
      this.barPaint = bar;
      this.bounds = new RectF();
      this.handler = new Handler();
      this.tickDelay = 1000L;
      // Gives the layout editor preview a fixed, partly filled bar of 69 out of 100.
      if (this.isInEditMode()) {
         this.maxValue = 100;
         this.value = 69;
      }

      this.ticker = new ProgressTicker(this);
   }

   public static final long getTickDelay(ExpiringProgressBar bar) {
      return bar.tickDelay;
   }

   public static final Handler getHandler(ExpiringProgressBar bar) {
      return bar.handler;
   }

   public static final int getRemaining(ExpiringProgressBar bar) {
      return bar.remaining;
   }

   public static final void setRemaining(ExpiringProgressBar bar, int remaining) {
      bar.remaining = remaining;
   }

   public static final boolean isFinished(ExpiringProgressBar bar) {
      return bar.finished;
   }

   public static final void setValue(ExpiringProgressBar bar, int value) {
      bar.value = value;
   }

   private final float getProgressAngle() {
      return (float)this.value / (float)this.maxValue * 360.0F;
   }

   /**
    * Returns the size for one axis. With minSize 120, AT_MOST 80 gives 80, AT_MOST 200 gives 120,
    * and UNSPECIFIED gives 120.
    */
   private final int measureDimension(int measureSpec) {
      int result = 0;
      int mode = MeasureSpec.getMode(measureSpec);
      int size = MeasureSpec.getSize(measureSpec);
      // EXACTLY uses the given size. AT_MOST
      // caps minSize at the limit. UNSPECIFIED takes minSize as is.
      if (mode == MeasureSpec.EXACTLY) {
         result = size;
      } else {
         result = (int)this.minSize;
         if (mode == MeasureSpec.AT_MOST) {
            result = Math.min(result, size);
         }
      }

      return result;
   }

   public final void cancel() {
      this.handler.removeCallbacks(this.ticker);
      this.remaining = 0;
      this.finished = true;
   }

   public final String getText() {
      return this.text;
   }

   public final void setText(String text) {
      this.text = text;
   }

   /**
    * Restarts the countdown from time with a full bar, and the first decrement arrives one
    * tickDelay later.
    */
   public final void start(int time) {
      this.remaining = time;
      this.finished = false;
      this.maxValue = time;
      this.value = time;
      this.handler.postDelayed(this.ticker, this.tickDelay);
   }

   @Override
   protected void onDraw(Canvas canvas) {
      super.onDraw(canvas);
      float margin = 10.0F;
      // The track is inset by strokeWidth plus a 10 px margin on every side.
      RectF oval = new RectF(this.strokeWidth + margin, this.strokeWidth + margin, (float)this.getWidth() - this.strokeWidth - margin, (float)this.getHeight() - this.strokeWidth - margin);
      float angle = this.getProgressAngle();
      float radi = 30.0F;
      canvas.drawRoundRect(oval, radi, radi, this.fillPaint);
      // Bar width is the track width scaled by value/maxValue. For example, a 200 px track at 30
      // of 60 gives a 100 px bar drawn from the left edge.
      float barWidth = oval.width() * ((float)this.value / (float)this.maxValue);
      RectF barRect = new RectF(oval.left, oval.top, oval.left + barWidth, oval.bottom);
      canvas.drawRoundRect(barRect, radi, radi, this.barPaint);
      float textHeight = this.textPaint.descent() + this.textPaint.ascent();
      // ascent is negative, so this centres the text vertically with x fixed at 0. For example,
      // height 100, ascent -30 and descent 8 give textHeight -22 and a baseline at (100 + 22) / 2
      // = 61.
      canvas.drawText(this.getText(), 0.0F, ((float)this.getHeight() - textHeight) / 2.0F, this.textPaint);
   }

   @Override
   protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
      int width = this.measureDimension(widthMeasureSpec);
      int height = this.measureDimension(heightMeasureSpec);
      this.setMeasuredDimension(width, height);
   }

   @Override
   protected void onRestoreInstanceState(Parcelable state) {
      if (state instanceof Bundle) {
         Bundle bundle = (Bundle)state;
         // Only value comes back from the bundle, while maxValue, remaining and finished keep
         // whatever they hold at restore time.
         this.value = bundle.getInt(this.progressKey);
         Parcelable parcelable = bundle.getParcelable(this.stateKey);
         super.onRestoreInstanceState(parcelable);
      } else {
         super.onRestoreInstanceState(state);
      }

   }

   @Override
   protected Parcelable onSaveInstanceState() {
      Bundle bundle = new Bundle();
      // The superclass state is nested under stateKey, so onRestoreInstanceState can unwrap it
      // before passing it up.
      bundle.putParcelable(this.stateKey, super.onSaveInstanceState());
      bundle.putInt(this.progressKey, this.value);
      return bundle;
   }
}
