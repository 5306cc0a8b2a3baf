/*
 * Shows a list of emoji strings as tappable text cells. Each tap passes the emoji string to the
 * click function given at construction. setEmojis swaps the backing list and redraws every row.
 */
package app.chat.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.privitra.btchat.R;

import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

public final class EmojiAdapter extends RecyclerView.Adapter<EmojiAdapter.EmojiViewHolder> {
    /**
     * Held by reference, so changes to the caller's list appear only after the next redraw or a
     * setEmojis call.
     */
    private List<String> emojis;
    /**
     * Required and non-null, so the tap handler calls it without a check.
     */
    private final Function1<? super String, Unit> onEmojiClickListener;

    public EmojiAdapter(List<String> emojis, Function1<? super String, Unit> itemClick) {
        super();
        Intrinsics.checkNotNullParameter(emojis, "emojis");
        Intrinsics.checkNotNullParameter(itemClick, "itemClick");
        this.emojis = emojis;
        this.onEmojiClickListener = itemClick;
    }

    @Override
    public EmojiAdapter.EmojiViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Intrinsics.checkNotNullParameter(parent, "parent");
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_emoji, parent, false);
        Intrinsics.checkNotNullExpressionValue(view, "view");
        return new EmojiAdapter.EmojiViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final EmojiAdapter.EmojiViewHolder holder, int position) {
        Intrinsics.checkNotNullParameter(holder, "holder");
        // The string captured here is what the click reports, which keeps each cell tied to the
        // emoji it was bound with.
        final String emoji = (String)this.emojis.get(position);
        holder.getEmojiText().setText((CharSequence)emoji);
        holder.getEmojiText().setOnClickListener((View.OnClickListener)(new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                EmojiAdapter.this.onEmojiClickListener.invoke(emoji);
            }
        }));
    }

    @Override
    public int getItemCount() {
        return this.emojis.size();
    }

    public final void setEmojis(List<String> emojis) {
        Intrinsics.checkNotNullParameter(emojis, "emojis");
        this.emojis = emojis;
        // Redraws every row because no range of changes is known.
        this.notifyDataSetChanged();
    }

    public static final class EmojiViewHolder extends RecyclerView.ViewHolder {
        private final TextView emojiText;

        public final TextView getEmojiText() {
            return this.emojiText;
        }

        public EmojiViewHolder(View itemView) {
            super(itemView);
            Intrinsics.checkNotNullParameter(itemView, "itemView");
            // The layout must contain emoji_value, or the null check throws when the holder is
            // created.
            View view = itemView.findViewById(R.id.emoji_value);
            Intrinsics.checkNotNullExpressionValue(view, "itemView.findViewById(R.id.emoji_value)");
            this.emojiText = (TextView)view;
        }
    }
}
