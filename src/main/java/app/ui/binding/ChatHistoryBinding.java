/*
 * Holds typed references to the views in the activity_chat_history layout so callers can reach
 * them without repeated lookups. Callers get an instance from one of the inflate methods, which
 * inflate that layout and pass the root to bind, or they call bind directly on a view tree that is
 * already inflated. bind looks up each required child by id in a fixed order and wraps the rlAds
 * container in its own AdBannerBinding. It throws on the first id it cannot find, so a returned
 * binding has every field set.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;
import androidx.core.widget.ContentLoadingProgressBar;
import androidx.recyclerview.widget.RecyclerView;

import com.privitra.btchat.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class ChatHistoryBinding implements ViewBinding {

    @NonNull
    private final RelativeLayout rootView;

    @NonNull
    public final RecyclerView conversationList;
    @NonNull
    public final AppCompatTextView scanButton;
    @NonNull
    public final AdBannerBinding adBanner;
    @NonNull
    public final LinearLayout emptyHolder;
    @NonNull
    public final LinearLayout loadingView;
    @NonNull
    public final ContentLoadingProgressBar pbLoading;
    @NonNull
    public final AppCompatTextView tvLoading;
    @NonNull
    public final AppCompatTextView tvToolbarTitle;
    @NonNull
    public final AppCompatTextView textView2;
    @NonNull
    public final Toolbar toolbar;
    @NonNull
    public final AppCompatImageView backImage;

    /**
     * Three parameters (tvLoading, tvToolbarTitle, textView2) share the type AppCompatTextView, so
     * the compiler cannot catch a swapped argument. bind must pass them in exactly this order, or
     * the fields point at the wrong views.
     */
    private ChatHistoryBinding(@NonNull RelativeLayout rootView,
                               @NonNull RecyclerView rvConversations,
                               @NonNull AppCompatTextView btnScan,
                               @NonNull AdBannerBinding rlAds,
                               @NonNull LinearLayout llEmptyHolder,
                               @NonNull LinearLayout llLoadingView,
                               @NonNull ContentLoadingProgressBar pbLoading,
                               @NonNull AppCompatTextView tvLoading,
                               @NonNull AppCompatTextView tvToolbarTitle,
                               @NonNull AppCompatTextView textView2,
                               @NonNull Toolbar tbMain,
                               @NonNull AppCompatImageView ivBack) {
        this.rootView = rootView;
        this.conversationList = rvConversations;
        this.scanButton = btnScan;
        this.adBanner = rlAds;
        this.emptyHolder = llEmptyHolder;
        this.loadingView = llLoadingView;
        this.pbLoading = pbLoading;
        this.tvLoading = tvLoading;
        this.tvToolbarTitle = tvToolbarTitle;
        this.textView2 = textView2;
        this.toolbar = tbMain;
        this.backImage = ivBack;
    }

    @NonNull
    @Override
    public RelativeLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ChatHistoryBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ChatHistoryBinding inflate(@NonNull LayoutInflater inflater,
                                             @Nullable ViewGroup parent,
                                             boolean attachToParent) {
        // The parent is passed so the root's layout params are built for that container, but
        // attach is always false. If the inflater attached the view, it would return the parent,
        // and bind would then search the wrong tree.
        View root = inflater.inflate(R.layout.activity_chat_history, parent, false);
        if (attachToParent) {
            // A non-null parent is required whenever attachToParent is true; with a null parent
            // this line throws NullPointerException.
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ChatHistoryBinding bind(@NonNull View rootView) {
        // Declared outside the labeled block, so after any break it still holds the id of the
        // lookup that failed. The block itself can only be left by a break or by the return, so
        // the code after it runs only when a view is missing.
        int id;
        missingId:
        {
            id = R.id.btn_scan;
            // findChildViewById searches the descendants of rootView and returns null when the id
            // is absent. Its generic result is cast to the declared type, so a view of another
            // class under this id throws ClassCastException rather than the missing-view error.
            AppCompatTextView btnScan = ViewBindings.findChildViewById(rootView, id);
            if (btnScan == null) {
                break missingId;
            }

            id = R.id.ivBack;
            AppCompatImageView ivBack = ViewBindings.findChildViewById(rootView, id);
            if (ivBack == null) {
                break missingId;
            }

            id = R.id.ll_empty_holder;
            LinearLayout llEmptyHolder = ViewBindings.findChildViewById(rootView, id);
            if (llEmptyHolder == null) {
                break missingId;
            }

            id = R.id.llLoadingView;
            LinearLayout llLoadingView = ViewBindings.findChildViewById(rootView, id);
            if (llLoadingView == null) {
                break missingId;
            }

            id = R.id.pbLoading;
            ContentLoadingProgressBar pbLoading = ViewBindings.findChildViewById(rootView, id);
            if (pbLoading == null) {
                break missingId;
            }

            id = R.id.rlAds;
            // Taken as a plain View because it is handed to AdBannerBinding.bind instead of being
            // stored directly; a missing container is reported like any other view.
            View rlAdsView = ViewBindings.findChildViewById(rootView, id);
            if (rlAdsView == null) {
                break missingId;
            }
            AdBannerBinding rlAds = AdBannerBinding.bind(rlAdsView);

            id = R.id.rv_conversations;
            RecyclerView rvConversations = ViewBindings.findChildViewById(rootView, id);
            if (rvConversations == null) {
                break missingId;
            }

            // This id and tvToolbarTitle come from com.module.R, not the app's R, so the layout
            // must use ids declared in that other resource package.
            id = com.module.R.id.tbMain;
            Toolbar tbMain = ViewBindings.findChildViewById(rootView, id);
            if (tbMain == null) {
                break missingId;
            }

            id = R.id.textView2;
            AppCompatTextView textView2 = ViewBindings.findChildViewById(rootView, id);
            if (textView2 == null) {
                break missingId;
            }

            id = R.id.tvLoading;
            AppCompatTextView tvLoading = ViewBindings.findChildViewById(rootView, id);
            if (tvLoading == null) {
                break missingId;
            }

            id = com.module.R.id.tvToolbarTitle;
            AppCompatTextView tvToolbarTitle = ViewBindings.findChildViewById(rootView, id);
            if (tvToolbarTitle == null) {
                break missingId;
            }

            // Casts the root to RelativeLayout without a check, so a tree with another root type
            // throws ClassCastException even when every child was found.
            return new ChatHistoryBinding((RelativeLayout) rootView,
                    rvConversations,
                    btnScan,
                    rlAds,
                    llEmptyHolder,
                    llLoadingView,
                    pbLoading,
                    tvLoading,
                    tvToolbarTitle,
                    textView2,
                    tbMain,
                    ivBack);
        }
        // Turns the failed id into its full resource name. For example, if btn_scan is absent, the
        // first check breaks with id = R.id.btn_scan, and the message ends with the package name
        // followed by :id/btn_scan.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
