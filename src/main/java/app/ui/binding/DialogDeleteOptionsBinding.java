/*
 * Wraps the inflated delete-options dialog: a CardView root with cancel, delete-for-everyone and
 * delete-for-me text views in public final fields. inflate builds the card and passes it to bind,
 * which fetches the three views in order and only then constructs the binding. The first view not
 * found ends the search and is named in a NullPointerException.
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
 * Holds the views of R.layout.dialog_delete_options: the ways to delete a message.
 */
public final class DialogDeleteOptionsBinding implements ViewBinding {

    @NonNull
    private final CardView rootView;

    /**
     * Non-null by construction: bind only builds the object after finding each view.
     */
    @NonNull
    public final AppCompatTextView tvCancel;
    @NonNull
    public final AppCompatTextView tvDeleteForEveryone;
    @NonNull
    public final AppCompatTextView tvDeleteForMe;

    private DialogDeleteOptionsBinding(@NonNull CardView rootView,
                                       @NonNull AppCompatTextView tvCancel,
                                       @NonNull AppCompatTextView tvDeleteForEveryone,
                                       @NonNull AppCompatTextView tvDeleteForMe) {
        this.rootView = rootView;
        this.tvCancel = tvCancel;
        this.tvDeleteForEveryone = tvDeleteForEveryone;
        this.tvDeleteForMe = tvDeleteForMe;
    }

    /**
     * Returns the CardView type itself, so callers can set card properties without a cast.
     */
    @NonNull
    @Override
    public CardView getRoot() {
        return rootView;
    }

    /**
     * Inflates with no parent and no attach, leaving placement to the caller.
     */
    @NonNull
    public static DialogDeleteOptionsBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static DialogDeleteOptionsBinding inflate(@NonNull LayoutInflater inflater,
                                                     @Nullable ViewGroup parent,
                                                     boolean attachToParent) {
        // Inflating against parent but not attaching gives the card parent's layout params.
        // addView then attaches it, and needs a non-null parent when attachToParent is true.
        View root = inflater.inflate(R.layout.dialog_delete_options, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static DialogDeleteOptionsBinding bind(@NonNull View rootView) {
        // Holds the id being looked up, so the exception names the first view that was not found.
        int id;
        missingId:
        {
            // Order matters only for the message: with tvCancel and tvDeleteForMe both absent,
            // tvCancel is the one reported.
            id = R.id.tvCancel;
            AppCompatTextView tvCancel = ViewBindings.findChildViewById(rootView, id);
            if (tvCancel == null) {
                break missingId;
            }

            id = R.id.tvDeleteForEveryone;
            AppCompatTextView tvDeleteForEveryone = ViewBindings.findChildViewById(rootView, id);
            if (tvDeleteForEveryone == null) {
                break missingId;
            }

            id = R.id.tvDeleteForMe;
            AppCompatTextView tvDeleteForMe = ViewBindings.findChildViewById(rootView, id);
            if (tvDeleteForMe == null) {
                break missingId;
            }

            // A root that is not a CardView makes this cast throw ClassCastException.
            return new DialogDeleteOptionsBinding((CardView) rootView,
                                                  tvCancel,
                                                  tvDeleteForEveryone,
                                                  tvDeleteForMe);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
