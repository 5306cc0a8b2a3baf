/*
 * Binds the views of the activity_display_media layout: four toolbar icons, a Lottie loading
 * animation, an image list, an empty-state text, the toolbar pieces and an ad container. Both
 * inflate methods inflate that layout and pass the root to bind. bind looks up each child in a
 * fixed order, builds a nested AdBannerBinding for the rlAds view, and constructs the binding only
 * if every lookup succeeds. Otherwise it throws NullPointerException carrying the resource name of
 * the first missing id.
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
import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;
import com.privitra.btchat.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class DisplayMediaBinding implements ViewBinding {

    @NonNull
    private final RelativeLayout rootView;

    @NonNull
    public final AppCompatImageView backButton;
    @NonNull
    public final AppCompatImageView selectAllButton;
    @NonNull
    public final AppCompatImageView deleteButton;
    @NonNull
    public final AppCompatImageView shareButton;
    @NonNull
    public final LottieAnimationView loadingAnimation;
    @NonNull
    public final AdBannerBinding adBanner;
    @NonNull
    public final RecyclerView imageList;
    /**
     * Bound to the view with id tvNoMediaFileFound.
     */
    @NonNull
    public final AppCompatTextView emptyText;
    @NonNull
    public final AppCompatTextView tvToolbarTitle;
    @NonNull
    public final Toolbar tbMain;

    /**
     * ivBack, ivSelectAll, ivDelete and ivShare are all AppCompatImageView, and bind looks them up
     * in a different order (ivDelete before ivSelectAll) than they are passed here. The call stays
     * correct only because it passes each local by name in this parameter order.
     */
    private DisplayMediaBinding(@NonNull RelativeLayout rootView,
                                @NonNull AppCompatImageView ivBack,
                                @NonNull AppCompatImageView ivSelectAll,
                                @NonNull AppCompatImageView ivDelete,
                                @NonNull AppCompatImageView ivShare,
                                @NonNull LottieAnimationView lottieLoadingAnimation,
                                @NonNull AdBannerBinding rlAds,
                                @NonNull RecyclerView rvImages,
                                @NonNull Toolbar tbMain,
                                @NonNull AppCompatTextView tvNoMediaFileFound,
                                @NonNull AppCompatTextView tvToolbarTitle) {
        this.rootView = rootView;
        this.backButton = ivBack;
        this.selectAllButton = ivSelectAll;
        this.deleteButton = ivDelete;
        this.shareButton = ivShare;
        this.loadingAnimation = lottieLoadingAnimation;
        this.adBanner = rlAds;
        this.imageList = rvImages;
        this.tbMain = tbMain;
        this.emptyText = tvNoMediaFileFound;
        this.tvToolbarTitle = tvToolbarTitle;
    }

    @NonNull
    @Override
    public RelativeLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static DisplayMediaBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflates with a null parent and no attach, so layout attributes on the XML root are not
        // resolved against a container.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static DisplayMediaBinding inflate(@NonNull LayoutInflater inflater,
                                              @Nullable ViewGroup parent,
                                              boolean attachToParent) {
        // attach is always false here. With true, the inflater would return the parent, and bind
        // would search that tree instead.
        View root = inflater.inflate(R.layout.activity_display_media, parent, false);
        if (attachToParent) {
            // Requires a non-null parent when attachToParent is true, or this throws
            // NullPointerException.
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static DisplayMediaBinding bind(@NonNull View rootView) {
        // Holds the id of the current lookup, so after a break it identifies the missing view for
        // the error message.
        int id;
        missingId:
        {
            id = R.id.ivBack;
            AppCompatImageView ivBack = ViewBindings.findChildViewById(rootView, id);
            if (ivBack == null) {
                break missingId;
            }

            id = R.id.ivDelete;
            AppCompatImageView ivDelete = ViewBindings.findChildViewById(rootView, id);
            if (ivDelete == null) {
                break missingId;
            }

            id = R.id.ivSelectAll;
            AppCompatImageView ivSelectAll = ViewBindings.findChildViewById(rootView, id);
            if (ivSelectAll == null) {
                break missingId;
            }

            id = R.id.ivShare;
            AppCompatImageView ivShare = ViewBindings.findChildViewById(rootView, id);
            if (ivShare == null) {
                break missingId;
            }

            id = R.id.lottieLoadingAnimation;
            // The generic result is cast to LottieAnimationView, so a view of another class with
            // this id throws ClassCastException instead of reporting a missing view.
            LottieAnimationView lottieLoadingAnimation = ViewBindings.findChildViewById(rootView, id);
            if (lottieLoadingAnimation == null) {
                break missingId;
            }

            id = R.id.rlAds;
            View rlAdsView = ViewBindings.findChildViewById(rootView, id);
            if (rlAdsView == null) {
                break missingId;
            }
            // Only the container's presence is checked here; its own children are handled by
            // AdBannerBinding.bind.
            AdBannerBinding rlAds = AdBannerBinding.bind(rlAdsView);

            id = R.id.rvImages;
            RecyclerView rvImages = ViewBindings.findChildViewById(rootView, id);
            if (rvImages == null) {
                break missingId;
            }

            // tbMain and tvToolbarTitle use ids from com.module.R, so the layout must contain
            // views with ids from that resource package.
            id = com.module.R.id.tbMain;
            Toolbar tbMain = ViewBindings.findChildViewById(rootView, id);
            if (tbMain == null) {
                break missingId;
            }

            id = R.id.tvNoMediaFileFound;
            AppCompatTextView tvNoMediaFileFound = ViewBindings.findChildViewById(rootView, id);
            if (tvNoMediaFileFound == null) {
                break missingId;
            }

            id = com.module.R.id.tvToolbarTitle;
            AppCompatTextView tvToolbarTitle = ViewBindings.findChildViewById(rootView, id);
            if (tvToolbarTitle == null) {
                break missingId;
            }

            // The cast requires the layout's root to be a RelativeLayout.
            return new DisplayMediaBinding((RelativeLayout) rootView,
                    ivBack,
                    ivSelectAll,
                    ivDelete,
                    ivShare,
                    lottieLoadingAnimation,
                    rlAds,
                    rvImages,
                    tbMain,
                    tvNoMediaFileFound,
                    tvToolbarTitle);
        }
        // For example, if the layout has no rvImages, the seven earlier lookups succeed, the next
        // one breaks with id = R.id.rvImages, and the message ends with :id/rvImages after the
        // package name.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
