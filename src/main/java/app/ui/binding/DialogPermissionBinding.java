/*
 * Wraps the inflated permission dialog: a CardView root with a title, a description and allow and
 * skip text views, each in a public final field. Both inflate overloads hand the new tree to bind,
 * and bind can wrap a tree inflated elsewhere. It looks the four views up in a fixed order and
 * builds the binding only when every one is present; otherwise it throws, naming the first missing
 * id.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.cardview.widget.CardView;

import com.privitra.btchat.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

/**
 * Holds the views of R.layout.dialog_permission: why a permission is needed, with allow and
 * skip buttons.
 */
public final class DialogPermissionBinding implements ViewBinding {

    @NonNull
    private final CardView rootView;

    @NonNull
    public final AppCompatTextView tvAllow;
    @NonNull
    public final AppCompatTextView tvDescription;
    @NonNull
    public final AppCompatTextView tvSkip;
    @NonNull
    public final AppCompatTextView tvTitle;

    /**
     * Arguments are positional and all four are AppCompatTextView, so bind must pass them in this
     * exact order. A swap would still compile but fill the wrong fields.
     */
    private DialogPermissionBinding(@NonNull CardView rootView,
                                    @NonNull AppCompatTextView tvAllow,
                                    @NonNull AppCompatTextView tvDescription,
                                    @NonNull AppCompatTextView tvSkip,
                                    @NonNull AppCompatTextView tvTitle) {
        this.rootView = rootView;
        this.tvAllow = tvAllow;
        this.tvDescription = tvDescription;
        this.tvSkip = tvSkip;
        this.tvTitle = tvTitle;
    }

    /**
     * Covariant return gives callers the CardView directly.
     */
    @NonNull
    @Override
    public CardView getRoot() {
        return rootView;
    }

    /**
     * Same as passing a null parent and false.
     */
    @NonNull
    public static DialogPermissionBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static DialogPermissionBinding inflate(@NonNull LayoutInflater inflater,
                                                  @Nullable ViewGroup parent,
                                                  boolean attachToParent) {
        // Inflating with parent but without attaching lets parent build the card's layout params.
        // Attaching is left to addView below, which needs parent non-null.
        View root = inflater.inflate(R.layout.dialog_permission, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static DialogPermissionBinding bind(@NonNull View rootView) {
        // Holds the id being looked up, so the exception names the first view that was not found.
        int id;
        missingId:
        {
            // First missing view wins: if tvAllow and tvTitle are both absent, only tvAllow is
            // named.
            id = R.id.tvAllow;
            AppCompatTextView tvAllow = ViewBindings.findChildViewById(rootView, id);
            if (tvAllow == null) {
                break missingId;
            }

            id = R.id.tvDescription;
            AppCompatTextView tvDescription = ViewBindings.findChildViewById(rootView, id);
            if (tvDescription == null) {
                break missingId;
            }

            id = R.id.tvSkip;
            AppCompatTextView tvSkip = ViewBindings.findChildViewById(rootView, id);
            if (tvSkip == null) {
                break missingId;
            }

            id = R.id.tvTitle;
            AppCompatTextView tvTitle = ViewBindings.findChildViewById(rootView, id);
            if (tvTitle == null) {
                break missingId;
            }

            // The cast throws ClassCastException when the root is not a CardView.
            return new DialogPermissionBinding((CardView) rootView,
                                               tvAllow,
                                               tvDescription,
                                               tvSkip,
                                               tvTitle);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
