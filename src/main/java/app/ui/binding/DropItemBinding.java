/*
 * Binds one drop-down row layout to typed fields. inflate builds the root detached, attaches it
 * only on request, and passes it to bind. bind reuses the root as layoutDropItem and looks up the
 * text and divider children by id. It returns a holder only when every child is present and
 * otherwise throws, naming the first missing id. The root must be a ConstraintLayout.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.privitra.btchat.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

/**
 * Holds the views of R.layout.item_drop, one row of the drop-down menu. The root is also
 * layoutDropItem, the clickable row.
 */
public final class DropItemBinding implements ViewBinding {

    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final ConstraintLayout layoutDropItem;
    @NonNull
    public final AppCompatTextView tvDropItem;
    @NonNull
    public final View viewDivider;

    private DropItemBinding(@NonNull ConstraintLayout rootView,
                            @NonNull ConstraintLayout layoutDropItem,
                            @NonNull AppCompatTextView tvDropItem,
                            @NonNull View viewDivider) {
        this.rootView = rootView;
        this.layoutDropItem = layoutDropItem;
        this.tvDropItem = tvDropItem;
        this.viewDivider = viewDivider;
    }

    @NonNull
    @Override
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static DropItemBinding inflate(@NonNull LayoutInflater inflater) {
        // With no parent, the root's XML layout params are dropped and nothing is attached.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static DropItemBinding inflate(@NonNull LayoutInflater inflater,
                                          @Nullable ViewGroup parent,
                                          boolean attachToParent) {
        // Inflated with attach false so the returned view is the row root and not the parent; the
        // parent only shapes layout params.
        View root = inflater.inflate(R.layout.item_drop, parent, false);
        if (attachToParent) {
            // Added after inflation so that bind still receives the row root.
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static DropItemBinding bind(@NonNull View rootView) {
        // Holds the id being looked up, so the exception names the first view that was not found.
        int id;
        // A failed lookup breaks out of this labeled block to the code after it, which reports the
        // last id tried; success returns from inside.
        missingId:
        {
            // layoutDropItem is the root itself, so it needs no lookup.
            ConstraintLayout layoutDropItem = (ConstraintLayout) rootView;

            id = R.id.tvDropItem;
            AppCompatTextView tvDropItem = ViewBindings.findChildViewById(rootView, id);
            if (tvDropItem == null) {
                break missingId;
            }

            id = R.id.viewDivider;
            View viewDivider = ViewBindings.findChildViewById(rootView, id);
            if (viewDivider == null) {
                break missingId;
            }

            // rootView and layoutDropItem are the same object, so getRoot() and layoutDropItem
            // always refer to one view.
            return new DropItemBinding((ConstraintLayout) rootView,
                                       layoutDropItem,
                                       tvDropItem,
                                       viewDivider);
        }
        // For example, if viewDivider is absent, id still holds R.id.viewDivider and the message
        // carries that resource's package:type/entry name.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
