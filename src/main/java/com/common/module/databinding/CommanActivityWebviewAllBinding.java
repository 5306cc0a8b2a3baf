/*
 * Binds the views of the comman_activity_webview_all layout to typed fields. inflate builds the
 * view tree from the layout resource and hands its root to bind. bind looks up the settings image,
 * toolbar, toolbar title and WebView by id and keeps them with the RelativeLayout root. Callers
 * reach the views through the public final fields and pass getRoot() to whatever displays the
 * layout.
 */
package com.common.module.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;

import com.common.module.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class CommanActivityWebviewAllBinding implements ViewBinding {
   private final RelativeLayout rootView;
   public final AppCompatImageView ivSettings;
   public final Toolbar tbMain;
   public final AppCompatTextView tvToolbarTitle;
   public final WebView wvAll;

   private CommanActivityWebviewAllBinding(RelativeLayout rootView, AppCompatImageView ivSettings, Toolbar tbMain, AppCompatTextView tvToolbarTitle, WebView wvAll) {
      this.rootView = rootView;
      this.ivSettings = ivSettings;
      this.tbMain = tbMain;
      this.tvToolbarTitle = tvToolbarTitle;
      this.wvAll = wvAll;
   }

   @Override
   public RelativeLayout getRoot() {
      return this.rootView;
   }

   public static CommanActivityWebviewAllBinding inflate(LayoutInflater inflater) {
      return inflate(inflater, null, false);
   }

   public static CommanActivityWebviewAllBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
      // The inflater never attaches the view itself and uses parent only for layout parameters.
      // The view is added below only when attachToParent is true, so a null parent then fails.
      View root = inflater.inflate(R.layout.comman_activity_webview_all, parent, false);
      if (attachToParent) {
         parent.addView(root);
      }

      return bind(root);
   }

   public static CommanActivityWebviewAllBinding bind(View rootView) {
      String missingId;
      // id always holds the id being looked up, so a null lookup makes the exception below name
      // that first missing view, and later views are never checked.
      int id = R.id.ivSettings;
      AppCompatImageView ivSettings = ViewBindings.findChildViewById(rootView, id);
      if (ivSettings != null) {
         id = R.id.tbMain;
         Toolbar tbMain = ViewBindings.findChildViewById(rootView, id);
         if (tbMain != null) {
            id = R.id.tvToolbarTitle;
            AppCompatTextView tvToolbarTitle = ViewBindings.findChildViewById(rootView, id);
            if (tvToolbarTitle != null) {
               id = R.id.wvAll;
               WebView wvAll = ViewBindings.findChildViewById(rootView, id);
               if (wvAll != null) {
                  // The root is cast without a check, so a layout whose top view is not a
                  // RelativeLayout throws ClassCastException here.
                  return new CommanActivityWebviewAllBinding((RelativeLayout)rootView, ivSettings, tbMain, tvToolbarTitle, wvAll);
               }
            }
         }
      }

      missingId = rootView.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
   }
}
