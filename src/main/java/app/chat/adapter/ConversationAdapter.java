/*
 * Shows conversation rows in a RecyclerView and reorders them around a search query.
 * setConversations stores the list and passes control to filterConversations, which sorts it and
 * swaps in the sorted copy. Binding reads that list together with the isFiltering flag, so the row
 * at position 0 gets the pin and the accent avatar only while a query is set. Click and long-click
 * callbacks are optional Kotlin functions. The long-click one also receives whether the pinned row
 * was pressed.
 */
package app.chat.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import app.dialogs.AvatarDrawable;
import app.ui.binding.ConversationItemBinding;

import com.module.R;

import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;

import models.ConversationItem;

public final class ConversationAdapter extends RecyclerView.Adapter<ConversationAdapter.ConversationViewHolder> {
   /**
    * Replaced as a whole rather than edited in place. setConversations stores the caller's list
    * here, then filterConversations immediately swaps in a fresh sorted ArrayList.
    */
   private ArrayList<ConversationItem> conversations = new ArrayList<>();
   /**
    * Set only by filterConversations. It is read at bind time for the pin and avatar, and again at
    * long-click time.
    */
   private boolean isFiltering;
   /**
    * Optional. Each tap is ignored while this is null.
    */
   private Function1<? super ConversationItem, Unit> onItemClickListener;
   /**
    * Optional. The Boolean argument is true only for the pinned first row while filtering.
    */
   private Function2<? super ConversationItem, ? super Boolean, Unit> onItemLongClickListener;

   private Context context;

   public final void setOnItemClickListener(Function1<? super ConversationItem, Unit> listener) {
      this.onItemClickListener = listener;
   }

   public final void setOnItemLongClickListener(Function2<? super ConversationItem, ? super Boolean, Unit> listener) {
      this.onItemLongClickListener = listener;
   }

   public final void setContext(Context context) {
      this.context = context;
   }

   @Override
   public ConversationViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
      Intrinsics.checkNotNullParameter(parent, "parent");
      ConversationItemBinding binding = ConversationItemBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false);
      Intrinsics.checkNotNullExpressionValue(binding, "inflate(LayoutInflater.f….context), parent, false)");
      return new ConversationViewHolder(binding);
   }

   @Override
   public void onBindViewHolder(final ConversationViewHolder holder, final int position) {
      Intrinsics.checkNotNullParameter(holder, "holder");
      // position indexes the current sorted list, so the row order is whatever the last
      // filterConversations call produced.
      final ConversationItem conversation = this.conversations.get(position);
      Intrinsics.checkNotNullExpressionValue(conversation, "conversations[position]");
      holder.getBinding().title.setText((CharSequence)conversation.getName());
      holder.getBinding().getRoot().setOnClickListener((View.OnClickListener)(new View.OnClickListener() {
         @Override
         public final void onClick(View it) {
            Function1<? super ConversationItem, Unit> listener = onItemClickListener;
            if (listener != null) {
               listener.invoke(conversation);
            }
         }
      }));

      // The long-click listener reads isFiltering when the press happens, but position is the
      // value captured at this bind. Both branches return true, which consumes the long press so
      // the row's normal click does not also fire.
      holder.getBinding().getRoot().setOnLongClickListener((View.OnLongClickListener)(new View.OnLongClickListener() {
         @Override
         public final boolean onLongClick(View it) {
            boolean filtering = isFiltering;

            Function2<? super ConversationItem, ? super Boolean, Unit> listener;
            if (filtering && position == 0) {
               listener = onItemLongClickListener;
               if (listener != null) {
                  listener.invoke(conversation, true);
               }

               return true;
            } else {
               listener = onItemLongClickListener;
               if (listener != null) {
                  listener.invoke(conversation, false);
               }

               return true;
            }

         }
      }));
      // A null last message collapses the line with GONE. Setting visibility to 0 is View.VISIBLE,
      // which a recycled holder needs after an earlier GONE.
      if (conversation.getLastMessage() != null) {
         holder.getBinding().lastMessage.setVisibility(0);
         holder.getBinding().lastMessage.setText((CharSequence)conversation.getLastMessage());
      } else {
         holder.getBinding().lastMessage.setVisibility(View.GONE);
      }

      if (conversation.getSubtitle() != null) {
         holder.getBinding().subtitle.setVisibility(0);
         holder.getBinding().subtitle.setText((CharSequence)conversation.getSubtitle());
      } else {
         holder.getBinding().subtitle.setVisibility(View.GONE);
      }

      // The badge depends on the lastMessage visibility set just above, so that block must run
      // first. For example, 3 unread messages with a null last message still set the text "3", but
      // the badge stays GONE.
      if (conversation.getUnreadCount() > 0) {
         if (holder.getBinding().lastMessage.getVisibility() == View.VISIBLE) {
            holder.getBinding().unreadBadge.setVisibility(0);
         } else {
            holder.getBinding().unreadBadge.setVisibility(View.GONE);
         }

         holder.getBinding().unreadBadge.setText((CharSequence)String.valueOf(conversation.getUnreadCount()));
      } else {
         holder.getBinding().unreadBadge.setVisibility(View.GONE);
      }

      // Only the first item shows the pin while a query is set
      boolean isNotPinned = !this.isFiltering || position > 0;
      // With filtering on, position 0 gives isNotPinned false, so the pin shows. Every other case
      // hides the pin.
      holder.getBinding().pinnedIcon.setVisibility(isNotPinned ? View.GONE : 0);
      AvatarDrawable avatarDrawable;
      // The pinned match gets the highlighted accent avatar, every other row the default one. Context
      // must be set through setContext before the first bind, or checkNotNull throws.
      if (!isNotPinned) {
         Context ctx = this.context;
         Intrinsics.checkNotNull(ctx);
         avatarDrawable = conversation.getSelectedAvatar(ContextCompat.getColor(ctx, R.color.colorAccent));
      } else {
         Context ctx = this.context;
         Intrinsics.checkNotNull(ctx);
         avatarDrawable = conversation.getAvatar(ContextCompat.getColor(ctx, R.color.background_avatar_default));
      }

      holder.getBinding().avatar.setImageDrawable(avatarDrawable);
   }

   @Override
   public int getItemCount() {
      return this.conversations.size();
   }

   /**
    * A non-empty query (the connected address) turns filtering on. Exact search-name matches move to the front, and
    * within each group newer timestamps come first. For query "ab", A("ab", 5), B("x", 9), C("ab",
    * 7) become C, A, B. The result goes into a new list, so the list given to setConversations is
    * not reordered.
    */
   public final void filterConversations(String query) {
      // Only a non-null, non-empty query turns filtering on, but the sort runs for every query.
      // With a null query, items whose search name is also null count as matches and move to the
      // front.
      this.isFiltering = query != null && !query.isEmpty();
      // sortedWith is a stable sort, so items that tie on both match and timestamp keep their
      // previous relative order.
      List<ConversationItem> sorted = CollectionsKt.sortedWith(this.conversations, new TieBreakComparator(new SearchComparator(query)));
      this.conversations = new ArrayList<>();
      // The adapter is not notified here, so the RecyclerView shows the new order only after the
      // caller triggers a refresh.
      this.conversations.addAll(sorted);
   }

   public final void setConversations(ArrayList<ConversationItem> items, String query) {
      Intrinsics.checkNotNullParameter(items, "items");
      // The reference is held only until the next line replaces it, so later additions to items
      // never reach the adapter.
      this.conversations = items;
      this.filterConversations(query);
   }

   /**
    * Keeps the inflated binding so that each bind reaches the row's views without a lookup.
    */
   public static final class ConversationViewHolder extends RecyclerView.ViewHolder {
      private final ConversationItemBinding binding;

      public final ConversationItemBinding getBinding() {
         return this.binding;
      }

      public ConversationViewHolder(ConversationItemBinding adapterItemView) {
         super(adapterItemView.getRoot());
         Intrinsics.checkNotNullParameter(adapterItemView, "adapterItemView");
         this.binding = adapterItemView;
      }
   }
}
