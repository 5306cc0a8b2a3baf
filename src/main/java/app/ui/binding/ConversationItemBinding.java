/*
 * Wraps one inflated conversation row: a ConstraintLayout root with an avatar, a pinned icon and
 * four text views, each in a public final field. inflate builds the row from item_conversation and
 * hands it to bind. bind finds every child by id in a fixed order and builds the object only when
 * all six exist, so no field is ever null. A missing view stops the lookup at once and throws with
 * that view's resource name.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.privitra.btchat.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

/**
 * Holds the views of R.layout.item_conversation, one row of the conversation list.
 */
public final class ConversationItemBinding implements ViewBinding {

    @NonNull
    private final ConstraintLayout rootView;

    /**
     * Set once in the private constructor, so a binding stays tied to the views of the single row
     * it was bound to.
     */
    @NonNull
    public final AppCompatImageView avatar;
    @NonNull
    public final AppCompatTextView lastMessage;
    @NonNull
    public final AppCompatImageView pinnedIcon;
    @NonNull
    public final AppCompatTextView subtitle;
    @NonNull
    public final AppCompatTextView title;
    @NonNull
    public final AppCompatTextView unreadBadge;

    /**
     * Private, so every instance passes through bind's checks.
     */
    private ConversationItemBinding(@NonNull ConstraintLayout rootView,
                                    @NonNull AppCompatImageView avatar,
                                    @NonNull AppCompatTextView lastMessage,
                                    @NonNull AppCompatImageView pinnedIcon,
                                    @NonNull AppCompatTextView subtitle,
                                    @NonNull AppCompatTextView title,
                                    @NonNull AppCompatTextView unreadBadge) {
        this.rootView = rootView;
        this.avatar = avatar;
        this.lastMessage = lastMessage;
        this.pinnedIcon = pinnedIcon;
        this.subtitle = subtitle;
        this.title = title;
        this.unreadBadge = unreadBadge;
    }

    @NonNull
    @Override
    public ConstraintLayout getRoot() {
        return rootView;
    }

    /**
     * With no parent, the layout params named on the row's root in the layout file are not built.
     */
    @NonNull
    public static ConversationItemBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ConversationItemBinding inflate(@NonNull LayoutInflater inflater,
                                                  @Nullable ViewGroup parent,
                                                  boolean attachToParent) {
        // Passing parent with false builds the row's layout params from parent without adding it;
        // the addView below adds it when asked.
        View root = inflater.inflate(R.layout.item_conversation, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ConversationItemBinding bind(@NonNull View rootView) {
        // Holds the id being looked up, so the exception names the first view that was not found.
        int id;
        missingId:
        {
            // Lookups go in this order, so when several views are missing the message names only
            // the first: a row lacking avatar and title reports avatar.
            id = R.id.avatar;
            // findChildViewById searches only below rootView, so the root itself never matches.
            AppCompatImageView avatar = ViewBindings.findChildViewById(rootView, id);
            if (avatar == null) {
                break missingId;
            }

            id = R.id.lastMessage;
            AppCompatTextView lastMessage = ViewBindings.findChildViewById(rootView, id);
            if (lastMessage == null) {
                break missingId;
            }

            id = R.id.pinnedIcon;
            AppCompatImageView pinnedIcon = ViewBindings.findChildViewById(rootView, id);
            if (pinnedIcon == null) {
                break missingId;
            }

            id = R.id.subtitle;
            AppCompatTextView subtitle = ViewBindings.findChildViewById(rootView, id);
            if (subtitle == null) {
                break missingId;
            }

            id = R.id.title;
            AppCompatTextView title = ViewBindings.findChildViewById(rootView, id);
            if (title == null) {
                break missingId;
            }

            id = R.id.unreadBadge;
            AppCompatTextView unreadBadge = ViewBindings.findChildViewById(rootView, id);
            if (unreadBadge == null) {
                break missingId;
            }

            // The cast throws ClassCastException if rootView is not a ConstraintLayout.
            return new ConversationItemBinding((ConstraintLayout) rootView,
                                               avatar,
                                               lastMessage,
                                               pinnedIcon,
                                               subtitle,
                                               title,
                                               unreadBadge);
        }
        // Reached only through break; getResourceName turns the numeric id into its
        // package:type/name form for the message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
