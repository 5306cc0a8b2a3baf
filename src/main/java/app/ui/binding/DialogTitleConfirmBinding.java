/*
 * Wraps the inflated confirm card: a CardView root with a title and cancel and OK text views in
 * public final fields. inflate builds the card and hands it to bind. bind fetches the three views
 * in a fixed order and constructs the binding only when all are present; otherwise it throws,
 * naming the first id it could not find.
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
 * Holds the views of R.layout.dialog_title_confirm: a title with cancel and OK buttons.
 */
public final class DialogTitleConfirmBinding implements ViewBinding {

    @NonNull
    private final CardView rootView;

    @NonNull
    public final AppCompatTextView tvCancel;
    @NonNull
    public final AppCompatTextView tvOk;
    @NonNull
    public final AppCompatTextView tvTitle;

    /**
     * All three arguments are AppCompatTextView, so bind must pass them in this order; swapped
     * arguments would compile and fill the wrong fields.
     */
    private DialogTitleConfirmBinding(@NonNull CardView rootView,
                                      @NonNull AppCompatTextView tvCancel,
                                      @NonNull AppCompatTextView tvOk,
                                      @NonNull AppCompatTextView tvTitle) {
        this.rootView = rootView;
        this.tvCancel = tvCancel;
        this.tvOk = tvOk;
        this.tvTitle = tvTitle;
    }

    /**
     * Returns CardView rather than View, so no cast is needed.
     */
    @NonNull
    @Override
    public CardView getRoot() {
        return rootView;
    }

    @NonNull
    public static DialogTitleConfirmBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static DialogTitleConfirmBinding inflate(@NonNull LayoutInflater inflater,
                                                    @Nullable ViewGroup parent,
                                                    boolean attachToParent) {
        // parent builds layout params for the card but does not receive it. The addView below
        // attaches it and requires parent non-null when attachToParent is true.
        View root = inflater.inflate(R.layout.dialog_title_confirm, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static DialogTitleConfirmBinding bind(@NonNull View rootView) {
        // Holds the id being looked up, so the exception names the first view that was not found.
        int id;
        missingId:
        {
            // Missing tvCancel and tvOk together report tvCancel, the first lookup.
            id = R.id.tvCancel;
            AppCompatTextView tvCancel = ViewBindings.findChildViewById(rootView, id);
            if (tvCancel == null) {
                break missingId;
            }

            id = R.id.tvOk;
            AppCompatTextView tvOk = ViewBindings.findChildViewById(rootView, id);
            if (tvOk == null) {
                break missingId;
            }

            id = R.id.tvTitle;
            AppCompatTextView tvTitle = ViewBindings.findChildViewById(rootView, id);
            if (tvTitle == null) {
                break missingId;
            }

            // Throws ClassCastException for a root that is not a CardView.
            return new DialogTitleConfirmBinding((CardView) rootView,
                                                 tvCancel,
                                                 tvOk,
                                                 tvTitle);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
