/*
 * Wraps the inflated conversation-actions card: a CardView root with disconnect, pin-to-home and
 * remove text views held in public final fields. inflate creates the card and delegates to bind.
 * bind finds the three views in order and constructs the object only once all are found, so the
 * fields are never null. A missing view ends the lookup and raises a NullPointerException naming
 * its resource.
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
 * Holds the views of R.layout.dialog_remove_options: the actions offered for a conversation.
 */
public final class DialogRemoveOptionsBinding implements ViewBinding {

    @NonNull
    private final CardView rootView;

    @NonNull
    public final AppCompatTextView tvDisconnect;
    @NonNull
    public final AppCompatTextView tvPinToHome;
    @NonNull
    public final AppCompatTextView tvRemove;

    /**
     * Private, and the three text-view parameters share one type, so bind's positional arguments
     * must follow this order exactly.
     */
    private DialogRemoveOptionsBinding(@NonNull CardView rootView,
                                       @NonNull AppCompatTextView tvDisconnect,
                                       @NonNull AppCompatTextView tvPinToHome,
                                       @NonNull AppCompatTextView tvRemove) {
        this.rootView = rootView;
        this.tvDisconnect = tvDisconnect;
        this.tvPinToHome = tvPinToHome;
        this.tvRemove = tvRemove;
    }

    /**
     * Declared as CardView, so callers need no cast.
     */
    @NonNull
    @Override
    public CardView getRoot() {
        return rootView;
    }

    @NonNull
    public static DialogRemoveOptionsBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static DialogRemoveOptionsBinding inflate(@NonNull LayoutInflater inflater,
                                                     @Nullable ViewGroup parent,
                                                     boolean attachToParent) {
        // parent only supplies layout params here. The card joins parent through addView below,
        // which needs parent non-null when attachToParent is true.
        View root = inflater.inflate(R.layout.dialog_remove_options, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static DialogRemoveOptionsBinding bind(@NonNull View rootView) {
        // Holds the id being looked up, so the exception names the first view that was not found.
        int id;
        missingId:
        {
            // findChildViewById looks only below rootView, so the root itself is never returned
            // for these ids.
            id = R.id.tvDisconnect;
            AppCompatTextView tvDisconnect = ViewBindings.findChildViewById(rootView, id);
            if (tvDisconnect == null) {
                break missingId;
            }

            id = R.id.tvPinToHome;
            AppCompatTextView tvPinToHome = ViewBindings.findChildViewById(rootView, id);
            if (tvPinToHome == null) {
                break missingId;
            }

            id = R.id.tvRemove;
            AppCompatTextView tvRemove = ViewBindings.findChildViewById(rootView, id);
            if (tvRemove == null) {
                break missingId;
            }

            // The cast fails with ClassCastException if rootView is not a CardView.
            return new DialogRemoveOptionsBinding((CardView) rootView,
                                                  tvDisconnect,
                                                  tvPinToHome,
                                                  tvRemove);
        }
        // Only reached by break; getResourceName turns the int id into a package:type/name string
        // for the message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
