/*
 * Binds the views of the activity_settings layout to typed fields: a toolbar with its title, an ad
 * banner container, seven RelativeLayout rows and eight image views. inflate builds the tree and
 * passes it to bind, which resolves each view by id and wraps the rlAds container in an
 * AdBannerBinding. The private constructor is called only once every lookup has succeeded. A
 * failed lookup throws a NullPointerException carrying the missing view's resource name.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.privitra.btchat.R;

public final class SettingsBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  /**
   * Comes first among the public fields and right after rootView in the constructor, though bind
   * looks it up after the icons and the ad banner.
   */
  @NonNull
  public final RelativeLayout rlCheckUpdate;

  @NonNull
  public final AppCompatImageView ivBack;

  @NonNull
  public final AppCompatImageView ivCheckUpdate;

  @NonNull
  public final AppCompatImageView ivConsent;

  @NonNull
  public final AppCompatImageView ivInApp;

  @NonNull
  public final AppCompatImageView ivLicenses;

  @NonNull
  public final AppCompatImageView ivPrivacy;

  @NonNull
  public final AppCompatImageView ivRateApp;

  @NonNull
  public final AppCompatImageView ivShareApp;

  /**
   * Nested binding over the rlAds view; the banner's children are reached through its fields, not
   * through this class.
   */
  @NonNull
  public final AdBannerBinding adBanner;

  @NonNull
  public final RelativeLayout rlConsent;

  @NonNull
  public final RelativeLayout rlInApp;

  @NonNull
  public final RelativeLayout rlLicenses;

  @NonNull
  public final RelativeLayout rlPrivacy;

  @NonNull
  public final RelativeLayout rlRateApp;

  @NonNull
  public final RelativeLayout rlShareApp;

  /**
   * tbMain and tvToolbarTitle carry ids from com.module.R, so their lookups use that module's
   * resource class.
   */
  @NonNull
  public final Toolbar tbMain;

  @NonNull
  public final AppCompatTextView tvToolbarTitle;

  /**
   * Stores each view unchanged. The nineteen parameters are positional and several share a type,
   * so swapping two RelativeLayout or AppCompatImageView arguments would compile and bind the
   * wrong view.
   */
  private SettingsBinding(@NonNull RelativeLayout rootView, @NonNull RelativeLayout rlCheckUpdate,
      @NonNull AppCompatImageView ivBack, @NonNull AppCompatImageView ivCheckUpdate,
      @NonNull AppCompatImageView ivConsent, @NonNull AppCompatImageView ivInApp,
      @NonNull AppCompatImageView ivLicenses, @NonNull AppCompatImageView ivPrivacy,
      @NonNull AppCompatImageView ivRateApp, @NonNull AppCompatImageView ivShareApp,
      @NonNull AdBannerBinding adBanner, @NonNull RelativeLayout rlConsent,
      @NonNull RelativeLayout rlInApp, @NonNull RelativeLayout rlLicenses,
      @NonNull RelativeLayout rlPrivacy, @NonNull RelativeLayout rlRateApp,
      @NonNull RelativeLayout rlShareApp, @NonNull Toolbar tbMain,
      @NonNull AppCompatTextView tvToolbarTitle) {
    this.rootView = rootView;
    this.rlCheckUpdate = rlCheckUpdate;
    this.ivBack = ivBack;
    this.ivCheckUpdate = ivCheckUpdate;
    this.ivConsent = ivConsent;
    this.ivInApp = ivInApp;
    this.ivLicenses = ivLicenses;
    this.ivPrivacy = ivPrivacy;
    this.ivRateApp = ivRateApp;
    this.ivShareApp = ivShareApp;
    this.adBanner = adBanner;
    this.rlConsent = rlConsent;
    this.rlInApp = rlInApp;
    this.rlLicenses = rlLicenses;
    this.rlPrivacy = rlPrivacy;
    this.rlRateApp = rlRateApp;
    this.rlShareApp = rlShareApp;
    this.tbMain = tbMain;
    this.tvToolbarTitle = tvToolbarTitle;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SettingsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SettingsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation never attaches here. addView below does that when attachToParent is true, which
    // requires parent to be non-null.
    View root = inflater.inflate(R.layout.activity_settings, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SettingsBinding bind(@NonNull View rootView) {
    // Each lookup records its id so that a missing view can be reported by name.
    int id;
    // Each failed lookup breaks out with id holding that view's id. With several views missing,
    // the one reported is the first in this order, starting at ivBack.
    missingId: {
      id = R.id.ivBack;
      AppCompatImageView ivBack = ViewBindings.findChildViewById(rootView, id);
      if (ivBack == null) {
        break missingId;
      }

      id = R.id.ivCheckUpdate;
      AppCompatImageView ivCheckUpdate = ViewBindings.findChildViewById(rootView, id);
      if (ivCheckUpdate == null) {
        break missingId;
      }

      id = R.id.ivConsent;
      AppCompatImageView ivConsent = ViewBindings.findChildViewById(rootView, id);
      if (ivConsent == null) {
        break missingId;
      }

      id = R.id.ivInApp;
      AppCompatImageView ivInApp = ViewBindings.findChildViewById(rootView, id);
      if (ivInApp == null) {
        break missingId;
      }

      id = R.id.ivLicenses;
      AppCompatImageView ivLicenses = ViewBindings.findChildViewById(rootView, id);
      if (ivLicenses == null) {
        break missingId;
      }

      id = R.id.ivPrivacy;
      AppCompatImageView ivPrivacy = ViewBindings.findChildViewById(rootView, id);
      if (ivPrivacy == null) {
        break missingId;
      }

      id = R.id.ivRateApp;
      AppCompatImageView ivRateApp = ViewBindings.findChildViewById(rootView, id);
      if (ivRateApp == null) {
        break missingId;
      }

      id = R.id.ivShareApp;
      AppCompatImageView ivShareApp = ViewBindings.findChildViewById(rootView, id);
      if (ivShareApp == null) {
        break missingId;
      }

      id = R.id.rlAds;
      // Only the container's presence is checked here; the views inside it are resolved by
      // AdBannerBinding.bind on the next line.
      View rlAds = ViewBindings.findChildViewById(rootView, id);
      if (rlAds == null) {
        break missingId;
      }
      AdBannerBinding binding_adBanner = AdBannerBinding.bind(rlAds);

      id = R.id.rlCheckUpdate;
      RelativeLayout rlCheckUpdate = ViewBindings.findChildViewById(rootView, id);
      if (rlCheckUpdate == null) {
        break missingId;
      }

      id = R.id.rlConsent;
      RelativeLayout rlConsent = ViewBindings.findChildViewById(rootView, id);
      if (rlConsent == null) {
        break missingId;
      }

      id = R.id.rlInApp;
      RelativeLayout rlInApp = ViewBindings.findChildViewById(rootView, id);
      if (rlInApp == null) {
        break missingId;
      }

      id = R.id.rlLicenses;
      RelativeLayout rlLicenses = ViewBindings.findChildViewById(rootView, id);
      if (rlLicenses == null) {
        break missingId;
      }

      id = R.id.rlPrivacy;
      RelativeLayout rlPrivacy = ViewBindings.findChildViewById(rootView, id);
      if (rlPrivacy == null) {
        break missingId;
      }

      id = R.id.rlRateApp;
      RelativeLayout rlRateApp = ViewBindings.findChildViewById(rootView, id);
      if (rlRateApp == null) {
        break missingId;
      }

      id = R.id.rlShareApp;
      RelativeLayout rlShareApp = ViewBindings.findChildViewById(rootView, id);
      if (rlShareApp == null) {
        break missingId;
      }

      // The toolbar pair is looked up last, so a missing toolbar is only reported when every
      // app-level view above was found.
      id = com.module.R.id.tbMain;
      Toolbar tbMain = ViewBindings.findChildViewById(rootView, id);
      if (tbMain == null) {
        break missingId;
      }

      id = com.module.R.id.tvToolbarTitle;
      AppCompatTextView tvToolbarTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvToolbarTitle == null) {
        break missingId;
      }

      // Arguments are passed in the constructor's order, which differs from the lookup order.
      // rlCheckUpdate goes second, and binding_adBanner sits between the icons and the remaining
      // rows.
      return new SettingsBinding((RelativeLayout) rootView, rlCheckUpdate, ivBack, ivCheckUpdate,
          ivConsent, ivInApp, ivLicenses, ivPrivacy, ivRateApp, ivShareApp, binding_adBanner,
          rlConsent, rlInApp, rlLicenses, rlPrivacy, rlRateApp, rlShareApp, tbMain, tvToolbarTitle);
    }
    // Only reached through a break. For example, a layout without rlPrivacy yields the message
    // Missing required view with ID: package:id/rlPrivacy, with the package part supplied by
    // getResourceName.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
