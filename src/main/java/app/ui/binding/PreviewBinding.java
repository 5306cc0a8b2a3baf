/*
 * Binds the views of the activity_preview layout: back and share icons, a zoomable PhotoView, an
 * ad container and the toolbar pieces. Both inflate methods inflate that layout and pass the root
 * to bind. bind finds each child in order, wraps rlAds in an AdBannerBinding, and throws
 * NullPointerException with the resource name of the first missing id.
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

import com.privitra.btchat.R;
import com.github.chrisbanes.photoview.PhotoView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class PreviewBinding implements ViewBinding {

    @NonNull
    private final RelativeLayout rootView;

    @NonNull
    public final AppCompatImageView backButton;
    @NonNull
    public final AppCompatImageView shareButton;
    /**
     * A PhotoView from the chrisbanes PhotoView library, bound to the view with id pv_preview.
     */
    @NonNull
    public final PhotoView previewImage;
    @NonNull
    public final AdBannerBinding adBanner;
    @NonNull
    public final Toolbar toolbar;
    @NonNull
    public final AppCompatTextView tvToolbarTitle;

    /**
     * ivBack and ivShare share the type AppCompatImageView, so their order must match the call in
     * bind, or the two buttons are swapped.
     */
    private PreviewBinding(@NonNull RelativeLayout rootView,
                           @NonNull AppCompatImageView ivBack,
                           @NonNull AppCompatImageView ivShare,
                           @NonNull PhotoView pvPreview,
                           @NonNull AdBannerBinding rlAds,
                           @NonNull Toolbar tbMain,
                           @NonNull AppCompatTextView tvToolbarTitle) {
        this.rootView = rootView;
        this.backButton = ivBack;
        this.shareButton = ivShare;
        this.previewImage = pvPreview;
        this.adBanner = rlAds;
        this.toolbar = tbMain;
        this.tvToolbarTitle = tvToolbarTitle;
    }

    @NonNull
    @Override
    public RelativeLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static PreviewBinding inflate(@NonNull LayoutInflater inflater) {
        // A null parent and no attach, so layout attributes on the XML root are not resolved
        // against a container.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static PreviewBinding inflate(@NonNull LayoutInflater inflater,
                                         @Nullable ViewGroup parent,
                                         boolean attachToParent) {
        // attach stays false so bind always gets the new root, not a parent returned by the
        // inflater.
        View root = inflater.inflate(R.layout.activity_preview, parent, false);
        if (attachToParent) {
            // Throws NullPointerException if attachToParent is true while parent is null.
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static PreviewBinding bind(@NonNull View rootView) {
        // Set before each lookup, so it names the missing view after a break.
        int id;
        missingId:
        {
            id = R.id.ivBack;
            AppCompatImageView ivBack = ViewBindings.findChildViewById(rootView, id);
            if (ivBack == null) {
                break missingId;
            }

            id = R.id.ivShare;
            AppCompatImageView ivShare = ViewBindings.findChildViewById(rootView, id);
            if (ivShare == null) {
                break missingId;
            }

            // The id is pv_preview although the field is previewImage. The layout must use the
            // underscored name.
            id = R.id.pv_preview;
            // The result is cast to PhotoView, so a plain ImageView under this id would throw
            // ClassCastException rather than a missing-view error.
            PhotoView pvPreview = ViewBindings.findChildViewById(rootView, id);
            if (pvPreview == null) {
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

            // tbMain and tvToolbarTitle take their ids from com.module.R, not the app's R.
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

            // The unchecked cast requires the layout's root to be a RelativeLayout.
            return new PreviewBinding((RelativeLayout) rootView,
                    ivBack,
                    ivShare,
                    pvPreview,
                    rlAds,
                    tbMain,
                    tvToolbarTitle);
        }
        // For example, if the layout has no pv_preview view, the third lookup breaks with id =
        // R.id.pv_preview, and the message ends with :id/pv_preview after the package name.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
