/*
 * Declares only the two-argument constructor that layout inflation calls, so instances normally
 * come from XML.
 */
package com.common.module.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.RecyclerView;

/** RecyclerView used by the chat and scan lists; the layout manager comes from code or from XML. */
public class CustomRecyclerView extends RecyclerView {

   public CustomRecyclerView(Context context, AttributeSet attr) {
      super(context, attr);
   }
}
