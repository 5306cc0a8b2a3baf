/*
 * Binds twenty views of the activity_main layout, plus its RelativeLayout root, to final fields.
 * These include image buttons, text views, two ConstraintLayout containers, two guidelines, a
 * scroll view, a switch, the toolbar and an ad container. Both inflate methods inflate that layout
 * and pass the root to bind. bind checks every one of the twenty ids in a fixed order and wraps
 * rlAds in an AdBannerBinding. Only when all are found does it call the private constructor;
 * otherwise it throws NullPointerException naming the first missing id.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;

import com.privitra.btchat.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class MainBinding implements ViewBinding {

    @NonNull
    private final RelativeLayout rootView;

    @NonNull
    public final AppCompatImageView appCompatImageView;
    @NonNull
    public final AppCompatImageView appCompatImageView4;
    @NonNull
    public final AppCompatTextView appCompatTextView;
    @NonNull
    public final AppCompatTextView appCompatTextView3;
    @NonNull
    public final AppCompatTextView appCompatTextView4;
    @NonNull
    public final ConstraintLayout clChat;
    @NonNull
    public final ConstraintLayout clMainView;
    /**
     * Guideline is a ConstraintLayout helper. Its id comes from com.module.R, while guideline2's
     * comes from the app's R.
     */
    @NonNull
    public final Guideline guideline;
    @NonNull
    public final Guideline guideline2;
    @NonNull
    public final AppCompatImageView ivInApp;
    @NonNull
    public final AppCompatImageView ivInfo;
    @NonNull
    public final AppCompatImageView ivMainTopBg;
    @NonNull
    public final AppCompatImageView ivRateHome;
    @NonNull
    public final AppCompatImageView ivScanAndConnectButton;
    @NonNull
    public final AppCompatImageView ivScanText;
    @NonNull
    public final AppCompatImageView ivSettings;
    @NonNull
    public final AdBannerBinding rlAds;
    @NonNull
    public final ScrollView scrollView2;
    @NonNull
    public final SwitchCompat swOnOffFocusedMode;
    @NonNull
    public final Toolbar tbMain;

    /**
     * Nine parameters are AppCompatImageView and three are AppCompatTextView, so the compiler
     * cannot catch a reordering within those groups. The call in bind must keep exactly this
     * order, or fields will point at the wrong views.
     */
    private MainBinding(@NonNull RelativeLayout rootView,
                        @NonNull AppCompatImageView appCompatImageView,
                        @NonNull AppCompatImageView appCompatImageView4,
                        @NonNull AppCompatTextView appCompatTextView,
                        @NonNull AppCompatTextView appCompatTextView3,
                        @NonNull AppCompatTextView appCompatTextView4,
                        @NonNull ConstraintLayout clChat,
                        @NonNull ConstraintLayout clMainView,
                        @NonNull Guideline guideline,
                        @NonNull Guideline guideline2,
                        @NonNull AppCompatImageView ivInApp,
                        @NonNull AppCompatImageView ivInfo,
                        @NonNull AppCompatImageView ivMainTopBg,
                        @NonNull AppCompatImageView ivRateHome,
                        @NonNull AppCompatImageView ivScanAndConnectButton,
                        @NonNull AppCompatImageView ivScanText,
                        @NonNull AppCompatImageView ivSettings,
                        @NonNull AdBannerBinding rlAds,
                        @NonNull ScrollView scrollView2,
                        @NonNull SwitchCompat swOnOffFocusedMode,
                        @NonNull Toolbar tbMain) {
        this.rootView = rootView;
        this.appCompatImageView = appCompatImageView;
        this.appCompatImageView4 = appCompatImageView4;
        this.appCompatTextView = appCompatTextView;
        this.appCompatTextView3 = appCompatTextView3;
        this.appCompatTextView4 = appCompatTextView4;
        this.clChat = clChat;
        this.clMainView = clMainView;
        this.guideline = guideline;
        this.guideline2 = guideline2;
        this.ivInApp = ivInApp;
        this.ivInfo = ivInfo;
        this.ivMainTopBg = ivMainTopBg;
        this.ivRateHome = ivRateHome;
        this.ivScanAndConnectButton = ivScanAndConnectButton;
        this.ivScanText = ivScanText;
        this.ivSettings = ivSettings;
        this.rlAds = rlAds;
        this.scrollView2 = scrollView2;
        this.swOnOffFocusedMode = swOnOffFocusedMode;
        this.tbMain = tbMain;
    }

    @NonNull
    @Override
    public RelativeLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static MainBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflates with no parent and no attach, so layout attributes on the XML root are not
        // resolved against a container.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static MainBinding inflate(@NonNull LayoutInflater inflater,
                                      @Nullable ViewGroup parent,
                                      boolean attachToParent) {
        // attach is passed as false on purpose. Attaching in the inflater would make it return the
        // parent, and bind would then search that tree and cast it.
        View root = inflater.inflate(R.layout.activity_main, parent, false);
        if (attachToParent) {
            // A null parent with attachToParent true throws NullPointerException here.
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static MainBinding bind(@NonNull View rootView) {
        // Assigned before each of the twenty lookups, so after any break it still holds the id
        // that was not found.
        int id;
        // The block is left only by the return or a break, so the lines after it run only when a
        // lookup returned null.
        missingId:
        {
            id = R.id.appCompatImageView;
            // findChildViewById searches rootView's descendants and returns null when the id is
            // absent. The result is cast to the declared type, so a view of another class under an
            // id throws ClassCastException instead.
            AppCompatImageView appCompatImageView = ViewBindings.findChildViewById(rootView, id);
            if (appCompatImageView == null) {
                break missingId;
            }

            id = R.id.appCompatImageView4;
            AppCompatImageView appCompatImageView4 = ViewBindings.findChildViewById(rootView, id);
            if (appCompatImageView4 == null) {
                break missingId;
            }

            id = R.id.appCompatTextView;
            AppCompatTextView appCompatTextView = ViewBindings.findChildViewById(rootView, id);
            if (appCompatTextView == null) {
                break missingId;
            }

            id = R.id.appCompatTextView3;
            AppCompatTextView appCompatTextView3 = ViewBindings.findChildViewById(rootView, id);
            if (appCompatTextView3 == null) {
                break missingId;
            }

            id = R.id.appCompatTextView4;
            AppCompatTextView appCompatTextView4 = ViewBindings.findChildViewById(rootView, id);
            if (appCompatTextView4 == null) {
                break missingId;
            }

            id = R.id.clChat;
            ConstraintLayout clChat = ViewBindings.findChildViewById(rootView, id);
            if (clChat == null) {
                break missingId;
            }

            id = R.id.clMainView;
            ConstraintLayout clMainView = ViewBindings.findChildViewById(rootView, id);
            if (clMainView == null) {
                break missingId;
            }

            // Looked up in com.module.R, unlike guideline2 below, so each id must be declared in
            // its own resource package.
            id = com.module.R.id.guideline;
            Guideline guideline = ViewBindings.findChildViewById(rootView, id);
            if (guideline == null) {
                break missingId;
            }

            id = R.id.guideline2;
            Guideline guideline2 = ViewBindings.findChildViewById(rootView, id);
            if (guideline2 == null) {
                break missingId;
            }

            id = R.id.ivInApp;
            AppCompatImageView ivInApp = ViewBindings.findChildViewById(rootView, id);
            if (ivInApp == null) {
                break missingId;
            }

            id = R.id.ivInfo;
            AppCompatImageView ivInfo = ViewBindings.findChildViewById(rootView, id);
            if (ivInfo == null) {
                break missingId;
            }

            id = R.id.ivMainTopBg;
            AppCompatImageView ivMainTopBg = ViewBindings.findChildViewById(rootView, id);
            if (ivMainTopBg == null) {
                break missingId;
            }

            id = R.id.ivRateHome;
            AppCompatImageView ivRateHome = ViewBindings.findChildViewById(rootView, id);
            if (ivRateHome == null) {
                break missingId;
            }

            id = R.id.ivScanAndConnectButton;
            AppCompatImageView ivScanAndConnectButton = ViewBindings.findChildViewById(rootView, id);
            if (ivScanAndConnectButton == null) {
                break missingId;
            }

            id = R.id.ivScanText;
            AppCompatImageView ivScanText = ViewBindings.findChildViewById(rootView, id);
            if (ivScanText == null) {
                break missingId;
            }

            // ivSettings also takes its id from com.module.R, while the other image views use the
            // app's R.
            id = com.module.R.id.ivSettings;
            AppCompatImageView ivSettings = ViewBindings.findChildViewById(rootView, id);
            if (ivSettings == null) {
                break missingId;
            }

            id = R.id.rlAds;
            // Fetched as a plain View because it is passed to AdBannerBinding.bind, not stored.
            View rlAdsView = ViewBindings.findChildViewById(rootView, id);
            if (rlAdsView == null) {
                break missingId;
            }
            AdBannerBinding rlAds = AdBannerBinding.bind(rlAdsView);

            id = R.id.scrollView2;
            ScrollView scrollView2 = ViewBindings.findChildViewById(rootView, id);
            if (scrollView2 == null) {
                break missingId;
            }

            id = R.id.swOnOffFocusedMode;
            // Must be a SwitchCompat, or the cast from the generic lookup fails.
            SwitchCompat swOnOffFocusedMode = ViewBindings.findChildViewById(rootView, id);
            if (swOnOffFocusedMode == null) {
                break missingId;
            }

            // No tvToolbarTitle is looked up in this binding, so the layout is not required to
            // have one. It needs only tbMain from com.module.R.
            id = com.module.R.id.tbMain;
            Toolbar tbMain = ViewBindings.findChildViewById(rootView, id);
            if (tbMain == null) {
                break missingId;
            }

            // Casts the root to RelativeLayout without a check; another root type throws
            // ClassCastException.
            return new MainBinding((RelativeLayout) rootView,
                    appCompatImageView,
                    appCompatImageView4,
                    appCompatTextView,
                    appCompatTextView3,
                    appCompatTextView4,
                    clChat,
                    clMainView,
                    guideline,
                    guideline2,
                    ivInApp,
                    ivInfo,
                    ivMainTopBg,
                    ivRateHome,
                    ivScanAndConnectButton,
                    ivScanText,
                    ivSettings,
                    rlAds,
                    scrollView2,
                    swOnOffFocusedMode,
                    tbMain);
        }
        // Because the checks run in order, if both clChat and tbMain were absent, only clChat
        // would be reported: the break at the sixth lookup leaves id = R.id.clChat, and the
        // message ends with :id/clChat.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
