/*
 * Binds media chat messages into grid cells, one for each message in the list. Each cell shows an
 * image thumbnail, a video thumbnail with a play icon, or an audio or document icon. The selection
 * overlay follows the adapter-wide selectionMode flag. Changing the message list or the selection
 * mode does not notify the RecyclerView, so the caller has to request a redraw itself.
 */
package app.chat.adapter;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.RecyclerView;

import app.bluetooth.chat.MediaItemListener;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.privitra.btchat.R;
import com.privitra.btchat.datalayers.roomdatabase.tables.ChatMessage;

import enums.MessageType;

import java.io.File;
import java.util.ArrayList;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;

/**
 * Grid of media messages with an optional selection mode. Selection state and every tap or long
 * press go to the MediaItemListener along with the holder, so that listener drives the
 * selection visuals.
 */
public final class MediaAdapter extends RecyclerView.Adapter<MediaAdapter.MediaViewHolder> {
    /**
     * Shared by reference through getMessages and setMessages, so the caller and the adapter see
     * the same list.
     */
    private ArrayList<ChatMessage> messages;
    private Context context;
    private Function2<? super ImageView, ? super ChatMessage, Unit> onThumbnailBoundListener;
    private final MediaItemListener selectionListener;
    /**
     * Read only during binding, so toggling it changes rows already on screen only once they are
     * rebound.
     */
    private boolean selectionMode;

    public MediaAdapter(Context context, MediaItemListener onHistoryItemSelectedListener) {
        super();
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(onHistoryItemSelectedListener, "onHistoryItemSelectedListener");
        this.context = context;
        this.selectionListener = onHistoryItemSelectedListener;
        this.messages = new ArrayList<>();
    }

    public final ArrayList<ChatMessage> getMessages() {
        return this.messages;
    }

    public final boolean isSelectionMode() {
        return this.selectionMode;
    }

    @Override
    public MediaAdapter.MediaViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Intrinsics.checkNotNullParameter(parent, "parent");
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_image_grid, parent, false);
        Intrinsics.checkNotNullExpressionValue(view, "view");
        return new MediaAdapter.MediaViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final MediaAdapter.MediaViewHolder holder, int position) {
        Intrinsics.checkNotNullParameter(holder, "holder");
        final ChatMessage message = (ChatMessage)messages.get(position);
        // Each thumbnail gets a transition name built from its message uid, so the name differs
        // whenever the uid differs.
        ViewCompat.setTransitionName((View)holder.getThumbnail(), String.valueOf(message.getUid()));
        // While selection mode is on, every row shows the overlay, whether or not it is selected.
        if (this.selectionMode) {
            holder.getSelectionView().setVisibility(View.VISIBLE);
        } else {
            holder.getSelectionView().setVisibility(View.GONE);
        }

        // Both branches run on every bind, so a recycled holder never keeps the previous message's
        // selected look. Selected messages go to showSelected, others to showUnselected.
        if (message.isSelected()) {
            this.selectionListener.showSelected(holder);
        } else {
            this.selectionListener.showUnselected(holder);
        }

        // Returning true consumes the long press, so the plain click listener does not also fire
        // for the same gesture.
        holder.getRoot().setOnLongClickListener((View.OnLongClickListener)(new View.OnLongClickListener() {
            @Override
            public final boolean onLongClick(View it) {
                selectionListener.onItemLongClick(message, holder);
                return true;
            }
        }));
        // Set for every type before the switch. The IMAGE case then installs an identical listener
        // in its place.
        holder.getRoot().setOnClickListener((View.OnClickListener)(new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                selectionListener.onItemClick(message, holder);
            }
        }));

        MessageType messageType = message.getMessageType();
        // A message with no type returns with the listeners already set, but its thumbnail and
        // icon keep whatever state the recycled holder last had.
        if (messageType == null) {
            return;
        }

        switch (messageType) {
            case IMAGE:
                holder.getTopIcon().setVisibility(View.GONE);
                holder.getThumbnail().setVisibility(View.VISIBLE);

                // A null file path gives load a null model, so the cell shows the background_image
                // color instead of an image. dontAnimate drops the crossfade when a recycled cell
                // gets a new image.
                RequestBuilder thumbnailRequest = Glide.with(this.context).load(message.getFilePath() != null ? Uri.fromFile(new File(message.getFilePath())) : null).placeholder(com.module.R.color.background_image).error(com.module.R.color.background_image).dontAnimate();

                thumbnailRequest.into(holder.getThumbnail());
                holder.getRoot().setOnClickListener((View.OnClickListener)(new View.OnClickListener() {
                    @Override
                    public final void onClick(View it) {
                        selectionListener.onItemClick(message, holder);
                    }
                }));
                break;
            // A video reuses the image request for its first frame and lays the play icon over it.
            case VIDEO:
                holder.getTopIcon().setVisibility(View.VISIBLE);
                holder.getThumbnail().setVisibility(View.VISIBLE);
                holder.getTopIcon().setImageDrawable(ContextCompat.getDrawable(this.context, R.drawable.ic_paly_video));
                thumbnailRequest = Glide.with(this.context).load(message.getFilePath() != null ? Uri.fromFile(new File(message.getFilePath())) : null).placeholder(com.module.R.color.background_image).error(com.module.R.color.background_image).dontAnimate();
                thumbnailRequest.into(holder.getThumbnail());
                break;
            // Audio and documents show only the type icon. No image is requested and the thumbnail
            // view is hidden.
            case AUDIO:
                holder.getTopIcon().setVisibility(View.VISIBLE);
                holder.getTopIcon().setImageDrawable(ContextCompat.getDrawable(this.context, R.drawable.ic_select_audio));
                holder.getThumbnail().setVisibility(View.GONE);
                break;
            // This last case has no break and ends the switch. Any other enum value leaves the
            // views as the recycled holder had them.
            case DOC:
                holder.getTopIcon().setVisibility(View.VISIBLE);
                holder.getThumbnail().setVisibility(View.GONE);
                holder.getTopIcon().setImageDrawable(ContextCompat.getDrawable(this.context, R.drawable.ic_select_doc));
        }

    }

    @Override
    public int getItemCount() {
        return this.messages.size();
    }

    public final void setOnThumbnailBoundListener(Function2<? super ImageView, ? super ChatMessage, Unit> listener) {
        this.onThumbnailBoundListener = listener;
    }

    /**
     * No notify call follows, so rows are redrawn only when the caller requests it.
     */
    public final void setMessages(ArrayList<ChatMessage> messages) {
        Intrinsics.checkNotNullParameter(messages, "<set-?>");
        this.messages = messages;
    }

    public final void setSelectionMode(boolean selectionMode) {
        this.selectionMode = selectionMode;
    }

    public static final class MediaViewHolder extends RecyclerView.ViewHolder {
        private final ConstraintLayout root;
        private final RelativeLayout selectionView;
        private final AppCompatImageView selectionIcon;
        private final ImageView thumbnail;
        private final ImageView topIcon;

        public final ConstraintLayout getRoot() {
            return this.root;
        }

        public final RelativeLayout getSelectionView() {
            return this.selectionView;
        }

        public final AppCompatImageView getSelectionIcon() {
            return this.selectionIcon;
        }

        public final ImageView getThumbnail() {
            return this.thumbnail;
        }

        public final ImageView getTopIcon() {
            return this.topIcon;
        }

        /**
         * All five views are looked up once here. The null checks throw at creation if the layout
         * lacks any of the ids.
         */
        public MediaViewHolder(View itemView) {
            super(itemView);
            Intrinsics.checkNotNullParameter(itemView, "itemView");
            View view = itemView.findViewById(R.id.iv_thumbnail);
            Intrinsics.checkNotNullExpressionValue(view, "itemView.findViewById(R.id.iv_thumbnail)");
            this.thumbnail = (ImageView)view;
            view = itemView.findViewById(R.id.clRoot);
            Intrinsics.checkNotNullExpressionValue(view, "itemView.findViewById(R.id.clRoot)");
            this.root = (ConstraintLayout)view;
            view = itemView.findViewById(R.id.ivTopIcon);
            Intrinsics.checkNotNullExpressionValue(view, "itemView.findViewById(R.id.ivTopIcon)");
            this.topIcon = (ImageView)view;
            view = itemView.findViewById(R.id.rlSelectionView);
            Intrinsics.checkNotNullExpressionValue(view, "itemView.findViewById(R.id.rlSelectionView)");
            this.selectionView = (RelativeLayout)view;
            view = itemView.findViewById(R.id.ivSelectionIcon);
            Intrinsics.checkNotNullExpressionValue(view, "itemView.findViewById(R.id.ivSelectionIcon)");
            this.selectionIcon = (AppCompatImageView)view;
        }
    }
}
