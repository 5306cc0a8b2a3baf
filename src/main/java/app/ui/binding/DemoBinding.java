/*
 * Binds the five views of the activity_demo layout to final fields. Both inflate methods funnel
 * into bind, which looks up each child by id and throws NullPointerException naming the first one
 * missing.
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

import com.privitra.btchat.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class DemoBinding implements ViewBinding {

    @NonNull
    private final RelativeLayout rootView;

    @NonNull
    public final AppCompatImageView logoImage;
    @NonNull
    public final AppCompatTextView description;
    @NonNull
    public final AppCompatTextView nameText;
    @NonNull
    public final AppCompatTextView navigateText;
    @NonNull
    public final AppCompatTextView skipText;

    /**
     * Four parameters are AppCompatTextView, so their order must match the call in bind exactly; a
     * swap would compile but bind the wrong views.
     */
    private DemoBinding(@NonNull RelativeLayout rootView,
                        @NonNull AppCompatImageView ivLogo,
                        @NonNull AppCompatTextView tvDescription,
                        @NonNull AppCompatTextView tvName,
                        @NonNull AppCompatTextView tvNavigate,
                        @NonNull AppCompatTextView tvSkip) {
        this.rootView = rootView;
        this.logoImage = ivLogo;
        this.description = tvDescription;
        this.nameText = tvName;
        this.navigateText = tvNavigate;
        this.skipText = tvSkip;
    }

    @NonNull
    @Override
    public RelativeLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static DemoBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflates with no parent and no attach, so layout attributes on the XML root have no
        // container to resolve against.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static DemoBinding inflate(@NonNull LayoutInflater inflater,
                                      @Nullable ViewGroup parent,
                                      boolean attachToParent) {
        // Attaching is done by hand below, because attaching in the inflater would return the
        // parent instead of the new root.
        View root = inflater.inflate(R.layout.activity_demo, parent, false);
        if (attachToParent) {
            // Throws NullPointerException if attachToParent is true while parent is null.
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static DemoBinding bind(@NonNull View rootView) {
        // Set before every lookup, so after a break it names the view that was not found.
        int id;
        missingId:
        {
            id = R.id.ivLogo;
            // The result of findChildViewById is cast to the declared type, so a view of another
            // class under this id fails with ClassCastException.
            AppCompatImageView ivLogo = ViewBindings.findChildViewById(rootView, id);
            if (ivLogo == null) {
                break missingId;
            }

            id = R.id.tvDescription;
            AppCompatTextView tvDescription = ViewBindings.findChildViewById(rootView, id);
            if (tvDescription == null) {
                break missingId;
            }

            id = R.id.tvName;
            AppCompatTextView tvName = ViewBindings.findChildViewById(rootView, id);
            if (tvName == null) {
                break missingId;
            }

            id = R.id.tvNavigate;
            AppCompatTextView tvNavigate = ViewBindings.findChildViewById(rootView, id);
            if (tvNavigate == null) {
                break missingId;
            }

            id = R.id.tvSkip;
            AppCompatTextView tvSkip = ViewBindings.findChildViewById(rootView, id);
            if (tvSkip == null) {
                break missingId;
            }

            // The unchecked cast requires the inflated root to be a RelativeLayout.
            return new DemoBinding((RelativeLayout) rootView,
                    ivLogo,
                    tvDescription,
                    tvName,
                    tvNavigate,
                    tvSkip);
        }
        // Lookups run in order, so if only tvSkip is absent, the four earlier checks pass, and the
        // message ends with :id/tvSkip after the package name.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
