/*
 * Binds the two-button dialog layout to typed fields. inflate builds the view tree without
 * attaching it, adds it to a parent only when asked, and hands the root to bind. bind looks up
 * each required child by id and either builds the holder or throws, naming the first id it could
 * not find. The layout's root must be a CardView, because bind casts it.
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
 * Holds the views of R.layout.dialog_two_button: a question with cancel and OK buttons.
 */
public final class DialogTwoButtonBinding implements ViewBinding {

    @NonNull
    private final CardView rootView;

    @NonNull
    public final AppCompatTextView tvCancel;
    @NonNull
    public final AppCompatTextView tvOk;

    private DialogTwoButtonBinding(@NonNull CardView rootView,
                                   @NonNull AppCompatTextView tvCancel,
                                   @NonNull AppCompatTextView tvOk) {
        this.rootView = rootView;
        this.tvCancel = tvCancel;
        this.tvOk = tvOk;
    }

    @NonNull
    @Override
    public CardView getRoot() {
        return rootView;
    }

    @NonNull
    public static DialogTwoButtonBinding inflate(@NonNull LayoutInflater inflater) {
        // With no parent, the root's layout params from the XML are not applied and nothing is
        // attached.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static DialogTwoButtonBinding inflate(@NonNull LayoutInflater inflater,
                                                 @Nullable ViewGroup parent,
                                                 boolean attachToParent) {
        // Always inflates with attach false, so the returned view is the layout root itself and
        // not the parent, and bind can search under it; parent only supplies layout params.
        View root = inflater.inflate(R.layout.dialog_two_button, parent, false);
        if (attachToParent) {
            // Attached by hand after inflation, because inflating with attach true would return
            // the parent instead of the root.
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static DialogTwoButtonBinding bind(@NonNull View rootView) {
        // Holds the id being looked up, so the exception names the first view that was not found.
        int id;
        // Any failed lookup breaks out of this labeled block to the code after it, which reports
        // the last id tried; a full success returns from inside the block.
        missingId:
        {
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

            // If the layout's root is not a CardView, this cast throws ClassCastException instead
            // of the missing-view message.
            return new DialogTwoButtonBinding((CardView) rootView,
                                              tvCancel,
                                              tvOk);
        }
        // getResourceName gives the package:type/entry form, so a missing tvOk is reported by the
        // name of R.id.tvOk.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
