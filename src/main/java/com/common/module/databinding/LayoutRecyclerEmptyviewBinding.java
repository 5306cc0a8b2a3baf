/*
 * Binds the views of the layout_recycler_emptyview layout to typed fields. inflate builds the tree
 * and passes its root to bind, which looks up the button, image, progress bar and two text views
 * by id. bind stores them with the LinearLayout root. The root doubles as llEmptyViewMain, so that
 * field and getRoot() return the same view.
 */
package com.common.module.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import com.common.module.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class LayoutRecyclerEmptyviewBinding implements ViewBinding {
   private final LinearLayout rootView;
   public final AppCompatButton btnEmpty;
   public final AppCompatImageView ivEmptyImage;
   /**
    * Holds the same object as rootView, because bind assigns the root here instead of searching
    * for a child.
    */
   public final LinearLayout llEmptyViewMain;
   public final ProgressBar pbLoader;
   public final AppCompatTextView tvEmptyDescription;
   public final AppCompatTextView tvEmptyTitle;

   private LayoutRecyclerEmptyviewBinding(LinearLayout rootView, AppCompatButton btnEmpty, AppCompatImageView ivEmptyImage, LinearLayout llEmptyViewMain, ProgressBar pbLoader, AppCompatTextView tvEmptyDescription, AppCompatTextView tvEmptyTitle) {
      this.rootView = rootView;
      this.btnEmpty = btnEmpty;
      this.ivEmptyImage = ivEmptyImage;
      this.llEmptyViewMain = llEmptyViewMain;
      this.pbLoader = pbLoader;
      this.tvEmptyDescription = tvEmptyDescription;
      this.tvEmptyTitle = tvEmptyTitle;
   }

   @Override
   public LinearLayout getRoot() {
      return this.rootView;
   }

   public static LayoutRecyclerEmptyviewBinding inflate(LayoutInflater inflater) {
      return inflate(inflater, null, false);
   }

   public static LayoutRecyclerEmptyviewBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
      // parent only supplies layout parameters to the inflater, and attaching is done here by
      // hand, so attachToParent true with a null parent throws.
      View root = inflater.inflate(R.layout.layout_recycler_emptyview, parent, false);
      if (attachToParent) {
         parent.addView(root);
      }

      return bind(root);
   }

   public static LayoutRecyclerEmptyviewBinding bind(View rootView) {
      String missingId;
      // Lookups run in field order and stop at the first null. id keeps the id last tried, so the
      // message names that view by its resource name. For example, a layout lacking both pbLoader
      // and the titles fails on pbLoader.
      int id = R.id.btnEmpty;
      AppCompatButton btnEmpty = ViewBindings.findChildViewById(rootView, id);
      if (btnEmpty != null) {
         id = R.id.ivEmptyImage;
         AppCompatImageView ivEmptyImage = ViewBindings.findChildViewById(rootView, id);
         if (ivEmptyImage != null) {
            // No lookup happens here because the root itself becomes llEmptyViewMain. The cast
            // throws ClassCastException if the root is not a LinearLayout.
            LinearLayout llEmptyViewMain = (LinearLayout)rootView;
            id = R.id.pbLoader;
            ProgressBar pbLoader = ViewBindings.findChildViewById(rootView, id);
            if (pbLoader != null) {
               id = R.id.tvEmptyDescription;
               AppCompatTextView tvEmptyDescription = ViewBindings.findChildViewById(rootView, id);
               if (tvEmptyDescription != null) {
                  id = R.id.tvEmptyTitle;
                  AppCompatTextView tvEmptyTitle = ViewBindings.findChildViewById(rootView, id);
                  if (tvEmptyTitle != null) {
                     return new LayoutRecyclerEmptyviewBinding((LinearLayout)rootView, btnEmpty, ivEmptyImage, llEmptyViewMain, pbLoader, tvEmptyDescription, tvEmptyTitle);
                  }
               }
            }
         }
      }

      missingId = rootView.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
   }
}
