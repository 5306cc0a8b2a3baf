/*
 * Binds the views of the activity_scan_bluetooth layout, including toolbar views identified by
 * another module's ids and an embedded ad banner, to typed fields. inflate builds the tree and
 * passes it to bind, which resolves every required child by id in a fixed order and only then
 * calls the private constructor. The ad banner is a nested binding: bind finds its container view
 * by the rlAds id and lets AdBannerBinding.bind resolve the views inside it. Any missing view
 * stops the lookups and is reported by its resource name.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.privitra.btchat.R;
import com.privitra.btchat.view.ExpiringProgressBar;
import com.common.module.view.CustomRecyclerView;

public final class ScanBluetoothBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final AppCompatButton btnTurnOn;

  @NonNull
  public final FrameLayout flProgress;

  /**
   * Holds a nested binding over the view with id rlAds rather than a view itself; the banner's own
   * views are reached through its fields.
   */
  @NonNull
  public final AdBannerBinding adBanner;

  @NonNull
  public final AppCompatImageView ivBack;

  @NonNull
  public final AppCompatImageView ivDeviceNotConnected;

  @NonNull
  public final LinearLayout llMakeVisible;

  @NonNull
  public final LinearLayout llTurnOffView;

  /**
   * Typed as the app's ExpiringProgressBar, so the layout element with id pbScan must be of that
   * class for the assignment in bind to succeed.
   */
  @NonNull
  public final ExpiringProgressBar pbScan;

  @NonNull
  public final RelativeLayout rlRequestDeviceForChatScreen;

  @NonNull
  public final CustomRecyclerView rvScanDevices;

  @NonNull
  public final AppCompatTextView textView;

  @NonNull
  public final AppCompatTextView tvCancel;

  @NonNull
  public final AppCompatTextView tvMakeVisible;

  @NonNull
  public final AppCompatTextView tvRequestToChatText;

  @NonNull
  public final AppCompatTextView tvScan;

  @NonNull
  public final AppCompatTextView tvTextOK;

  /**
   * The ids for tbMain and tvToolbarTitle come from com.module.R, the resource class of another
   * module, not from this app's R.
   */
  @NonNull
  public final Toolbar tbMain;

  @NonNull
  public final AppCompatTextView tvToolbarTitle;

  private ScanBluetoothBinding(@NonNull RelativeLayout rootView,
      @NonNull AppCompatButton btnTurnOn, @NonNull FrameLayout flProgress,
      @NonNull AppCompatImageView ivBack, @NonNull AppCompatImageView ivDeviceNotConnected,
      @NonNull LinearLayout llMakeVisible, @NonNull LinearLayout llTurnOffView,
      @NonNull ExpiringProgressBar pbScan, @NonNull AdBannerBinding adBanner,
      @NonNull RelativeLayout rlRequestDeviceForChatScreen,
      @NonNull CustomRecyclerView rvScanDevices, @NonNull AppCompatTextView textView,
      @NonNull AppCompatTextView tvCancel, @NonNull AppCompatTextView tvMakeVisible,
      @NonNull AppCompatTextView tvRequestToChatText, @NonNull AppCompatTextView tvScan,
      @NonNull AppCompatTextView tvTextOK, @NonNull Toolbar tbMain,
      @NonNull AppCompatTextView tvToolbarTitle) {
    this.rootView = rootView;
    this.btnTurnOn = btnTurnOn;
    this.flProgress = flProgress;
    this.adBanner = adBanner;
    this.ivBack = ivBack;
    this.ivDeviceNotConnected = ivDeviceNotConnected;
    this.llMakeVisible = llMakeVisible;
    this.llTurnOffView = llTurnOffView;
    this.pbScan = pbScan;
    this.rlRequestDeviceForChatScreen = rlRequestDeviceForChatScreen;
    this.rvScanDevices = rvScanDevices;
    this.textView = textView;
    this.tvCancel = tvCancel;
    this.tvMakeVisible = tvMakeVisible;
    this.tvRequestToChatText = tvRequestToChatText;
    this.tvScan = tvScan;
    this.tvTextOK = tvTextOK;
    this.tbMain = tbMain;
    this.tvToolbarTitle = tvToolbarTitle;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ScanBluetoothBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ScanBluetoothBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout parameters during inflation. Attachment happens through
    // addView, so bind sees the same tree either way, and attachToParent true needs a non-null
    // parent.
    View root = inflater.inflate(R.layout.activity_scan_bluetooth, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ScanBluetoothBinding bind(@NonNull View rootView) {
    // Each lookup records its id so that a missing view can be reported by name.
    int id;
    // When a lookup fails, break leaves this block with id set to the failed id. The lookups run
    // in this order from btnTurnOn onward, so with several views missing only the first is named.
    missingId: {
      id = R.id.btnTurnOn;
      AppCompatButton btnTurnOn = ViewBindings.findChildViewById(rootView, id);
      if (btnTurnOn == null) {
        break missingId;
      }

      // The layout id is fl_progress while the field is flProgress; it is the id, not the field
      // name, that must match the layout.
      id = R.id.fl_progress;
      FrameLayout flProgress = ViewBindings.findChildViewById(rootView, id);
      if (flProgress == null) {
        break missingId;
      }

      id = R.id.ivBack;
      AppCompatImageView ivBack = ViewBindings.findChildViewById(rootView, id);
      if (ivBack == null) {
        break missingId;
      }

      id = R.id.ivDeviceNotConnected;
      AppCompatImageView ivDeviceNotConnected = ViewBindings.findChildViewById(rootView, id);
      if (ivDeviceNotConnected == null) {
        break missingId;
      }

      id = R.id.llMakeVisible;
      LinearLayout llMakeVisible = ViewBindings.findChildViewById(rootView, id);
      if (llMakeVisible == null) {
        break missingId;
      }

      id = R.id.llTurnOffView;
      LinearLayout llTurnOffView = ViewBindings.findChildViewById(rootView, id);
      if (llTurnOffView == null) {
        break missingId;
      }

      id = R.id.pbScan;
      ExpiringProgressBar pbScan = ViewBindings.findChildViewById(rootView, id);
      if (pbScan == null) {
        break missingId;
      }

      id = R.id.rlAds;
      // Looked up as a plain View because only its presence is checked here; the banner's own
      // children are bound by AdBannerBinding.bind.
      View rlAds = ViewBindings.findChildViewById(rootView, id);
      if (rlAds == null) {
        break missingId;
      }
      // Runs only after the rlAds check passes, so a missing container is reported under rlAds
      // before AdBannerBinding.bind is reached.
      AdBannerBinding binding_adBanner = AdBannerBinding.bind(rlAds);

      id = R.id.rlRequestDeviceForChatScreen;
      RelativeLayout rlRequestDeviceForChatScreen = ViewBindings.findChildViewById(rootView, id);
      if (rlRequestDeviceForChatScreen == null) {
        break missingId;
      }

      id = R.id.rvScanDevices;
      CustomRecyclerView rvScanDevices = ViewBindings.findChildViewById(rootView, id);
      if (rvScanDevices == null) {
        break missingId;
      }

      // Resolved with com.module.R ids, so these two views must carry that module's ids in the
      // inflated tree.
      id = com.module.R.id.tbMain;
      Toolbar tbMain = ViewBindings.findChildViewById(rootView, id);
      if (tbMain == null) {
        break missingId;
      }

      id = R.id.textView;
      AppCompatTextView textView = ViewBindings.findChildViewById(rootView, id);
      if (textView == null) {
        break missingId;
      }

      id = R.id.tvCancel;
      AppCompatTextView tvCancel = ViewBindings.findChildViewById(rootView, id);
      if (tvCancel == null) {
        break missingId;
      }

      id = R.id.tvMakeVisible;
      AppCompatTextView tvMakeVisible = ViewBindings.findChildViewById(rootView, id);
      if (tvMakeVisible == null) {
        break missingId;
      }

      id = R.id.tvRequestToChatText;
      AppCompatTextView tvRequestToChatText = ViewBindings.findChildViewById(rootView, id);
      if (tvRequestToChatText == null) {
        break missingId;
      }

      id = R.id.tvScan;
      AppCompatTextView tvScan = ViewBindings.findChildViewById(rootView, id);
      if (tvScan == null) {
        break missingId;
      }

      id = R.id.tvTextOK;
      AppCompatTextView tvTextOK = ViewBindings.findChildViewById(rootView, id);
      if (tvTextOK == null) {
        break missingId;
      }

      id = com.module.R.id.tvToolbarTitle;
      AppCompatTextView tvToolbarTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvToolbarTitle == null) {
        break missingId;
      }

      // Arguments follow the constructor's parameter list, not the lookup order: adBanner comes
      // right after pbScan and tbMain sits near the end. Any reordering must keep the call and the
      // parameter list in step.
      return new ScanBluetoothBinding((RelativeLayout) rootView, btnTurnOn, flProgress, ivBack,
          ivDeviceNotConnected, llMakeVisible, llTurnOffView, pbScan, binding_adBanner,
          rlRequestDeviceForChatScreen, rvScanDevices, textView, tvCancel, tvMakeVisible,
          tvRequestToChatText, tvScan, tvTextOK, tbMain, tvToolbarTitle);
    }
    // Reached only by a break above. getResourceName yields a name such as package:id/tvScan for
    // the first missing view, and that name becomes the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
