/*
 * Binds the six views of the activity_info layout to final fields. The inflate methods inflate
 * that layout and pass the root to bind. bind finds each child by id, wraps the rlAds view in an
 * AdBannerBinding, and throws NullPointerException with the resource name of the first missing id.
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

import com.airbnb.lottie.LottieAnimationView;
import com.privitra.btchat.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class InfoBinding implements ViewBinding {

    @NonNull
    private final RelativeLayout rootView;

    @NonNull
    public final Toolbar tbMain;
    @NonNull
    public final AppCompatImageView backButton;
    /**
     * A nested binding over the rlAds child, not a view.
     */
    @NonNull
    public final AdBannerBinding rlAds;
    @NonNull
    public final LottieAnimationView lottieDoodleAnimation;
    @NonNull
    public final AppCompatTextView stepText;
    @NonNull
    public final AppCompatTextView tvToolbarTitle;

    /**
     * Toolbar, LottieAnimationView and AdBannerBinding have distinct types, but the two
     * AppCompatTextView parameters can be swapped silently, so their order must match the call in
     * bind.
     */
    private InfoBinding(@NonNull RelativeLayout rootView,
                        @NonNull Toolbar tbMain,
                        @NonNull AppCompatImageView ivBack,
                        @NonNull AdBannerBinding rlAds,
                        @NonNull LottieAnimationView lottieDoodleAnimation,
                        @NonNull AppCompatTextView tvStepOfConnection,
                        @NonNull AppCompatTextView tvToolbarTitle) {
        this.rootView = rootView;
        this.tbMain = tbMain;
        this.backButton = ivBack;
        this.rlAds = rlAds;
        this.lottieDoodleAnimation = lottieDoodleAnimation;
        this.stepText = tvStepOfConnection;
        this.tvToolbarTitle = tvToolbarTitle;
    }

    @NonNull
    @Override
    public RelativeLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static InfoBinding inflate(@NonNull LayoutInflater inflater) {
        // A null parent and no attach, so root layout attributes have no container to resolve
        // against.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static InfoBinding inflate(@NonNull LayoutInflater inflater,
                                      @Nullable ViewGroup parent,
                                      boolean attachToParent) {
        // attach stays false so bind receives the new root, not the parent the inflater would
        // return on attach.
        View root = inflater.inflate(R.layout.activity_info, parent, false);
        if (attachToParent) {
            // Throws NullPointerException if attachToParent is true and parent is null.
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static InfoBinding bind(@NonNull View rootView) {
        // Keeps the id of the lookup in progress, so a break leaves the missing id here.
        int id;
        missingId:
        {
            id = R.id.ivBack;
            AppCompatImageView ivBack = ViewBindings.findChildViewById(rootView, id);
            if (ivBack == null) {
                break missingId;
            }

            id = R.id.lottieDoodleAnimation;
            LottieAnimationView lottieDoodleAnimation = ViewBindings.findChildViewById(rootView, id);
            if (lottieDoodleAnimation == null) {
                break missingId;
            }

            id = R.id.rlAds;
            View rlAdsView = ViewBindings.findChildViewById(rootView, id);
            if (rlAdsView == null) {
                break missingId;
            }
            // The container is checked for presence here; its own children are handled by
            // AdBannerBinding.bind.
            AdBannerBinding rlAds = AdBannerBinding.bind(rlAdsView);

            // Uses an id from com.module.R, as tvToolbarTitle does below.
            id = com.module.R.id.tbMain;
            Toolbar tbMain = ViewBindings.findChildViewById(rootView, id);
            if (tbMain == null) {
                break missingId;
            }

            id = R.id.tvStepOfConnection;
            AppCompatTextView tvStepOfConnection = ViewBindings.findChildViewById(rootView, id);
            if (tvStepOfConnection == null) {
                break missingId;
            }

            id = com.module.R.id.tvToolbarTitle;
            AppCompatTextView tvToolbarTitle = ViewBindings.findChildViewById(rootView, id);
            if (tvToolbarTitle == null) {
                break missingId;
            }

            // Casts the root to RelativeLayout without a check.
            return new InfoBinding((RelativeLayout) rootView,
                    tbMain,
                    ivBack,
                    rlAds,
                    lottieDoodleAnimation,
                    tvStepOfConnection,
                    tvToolbarTitle);
        }
        // If, say, tvStepOfConnection is absent, the four earlier lookups succeed, and the message
        // ends with :id/tvStepOfConnection after the package name.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
