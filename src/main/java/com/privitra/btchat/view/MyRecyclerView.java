/*
 * A RecyclerView that carries auto-scroll settings for other classes, which read and write them
 * only through static accessors that take the view as their argument. The step, delay and handler
 * are fixed at construction; scrollOffset is the one field an outside class can set.
 * ScrollDelegate and ScrollHost describe the same settings as interfaces.
 */
package com.privitra.btchat.view;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;

import androidx.recyclerview.widget.RecyclerView;

/**
 * RecyclerView of the emoji palette. It holds the auto-scroll state that AutoScroller and
 * MyRecyclerViewDelegate read through the static accessors.
 */
public final class MyRecyclerView extends RecyclerView {
   /**
    * Bound to the main looper, so anything posted to it runs on the UI thread, whichever thread
    * posts it.
    */
   private final Handler autoScrollHandler;
   private final int autoScrollStep;
   private final long autoScrollDelay;
   private boolean autoScrollingUp;
   private boolean autoScrollingDown;
   private long scrollDelay;
   private float scrollOffset;
   private float scrollSpeed;
   private ScrollHost scrollHost;

   public MyRecyclerView(Context context, AttributeSet attr) {
      super(context, attr);
      this.autoScrollHandler = new Handler(Looper.getMainLooper());
      // Step and delay are fixed for each view; no accessor changes them.
      this.autoScrollStep = 10;
      this.autoScrollDelay = 16L;
   }

   /**
    * Static with the view as an argument rather than instance methods. Each accessor just returns
    * or sets one field, with no other effect.
    */
   public static final boolean isAutoScrollingUp(MyRecyclerView view) {
      return view.autoScrollingUp;
   }

   public static final boolean isAutoScrollingDown(MyRecyclerView view) {
      return view.autoScrollingDown;
   }

   public static final int getAutoScrollStep(MyRecyclerView view) {
      return view.autoScrollStep;
   }

   public static final Handler getAutoScrollHandler(MyRecyclerView view) {
      return view.autoScrollHandler;
   }

   public static final long getAutoScrollDelay(MyRecyclerView view) {
      return view.autoScrollDelay;
   }

   public static final long getScrollDelay(MyRecyclerView view) {
      return view.scrollDelay;
   }

   /**
    * Stores the offset only; nothing in this class scrolls or redraws because of it.
    */
   public static final void setScrollOffset(MyRecyclerView view, float offset) {
      view.scrollOffset = offset;
   }

   public static final float getScrollSpeed(MyRecyclerView view) {
      return view.scrollSpeed;
   }

   public static final ScrollHost getScrollHost(MyRecyclerView view) {
      return view.scrollHost;
   }

   /** Scroll settings seen from outside the view. */
   public interface ScrollDelegate {
      /**
       * Each method matches one of the view's scroll fields: delay, offset, speed and host.
       */
      long getDelay();

      void setOffset(float offset);

      float getSpeed();

      ScrollHost getHost();
   }

   /** The owner a ScrollDelegate reports to. */
   public interface ScrollHost {
   }
}
