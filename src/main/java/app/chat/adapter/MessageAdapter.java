/*
 * Binds a chat's messages to a RecyclerView and supplies sticky date headers for them.
 * getItemViewType turns each message's ownership and media type into one of ten view types, and
 * onCreateViewHolder inflates the matching layout and wraps it in one of five holder classes.
 * onBindViewHolder fills that holder by casting on the message type, so the type test there must
 * stay in step with getItemViewType. File size and media duration are read from disk on every
 * bind. Clicks and long clicks go through static helpers to two optional callbacks that are set
 * from outside and read at the moment of the click.
 */
package app.chat.adapter;

import models.MessageItem;
import enums.MessageType;

import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.util.Linkify;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.privitra.btchat.R;
import com.privitra.btchat.activities.ChatActivity;
import com.squareup.picasso.Picasso;
import com.timehop.stickyheadersrecyclerview.StickyRecyclerHeadersAdapter;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

public final class MessageAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements StickyRecyclerHeadersAdapter<RecyclerView.ViewHolder> {
   /**
    * A single tag shared by every Picasso load this adapter starts; Picasso can pause, resume or
    * cancel requests by tag, and getRequestTag hands it out for that.
    */
   private final Object requestTag;
   /**
    * Optional callback that gets the message on a long press of any row type; while it is null,
    * long presses are still consumed but do nothing.
    */
   private Function1<? super MessageItem, Unit> itemLongClickListener;
   public static final MessageAdapter.Companion Companion = new MessageAdapter.Companion();
   /**
    * The pattern comes from a string resource and the locale is read once in the constructor.
    * SimpleDateFormat keeps mutable state, so use it only from the thread that binds headers.
    */
   private final SimpleDateFormat dateFormat;
   /**
    * Optional callback that gets the tapped row's image, video thumbnail, play button or doc icon
    * together with the message; bind gives each of those views a transition name equal to the
    * message id.
    */
   private Function2<? super ImageView, ? super MessageItem, Unit> itemClickListener;
   /**
    * Every adapter position indexes this list directly for view type, header id and binding.
    * setMessages stores the caller's list as is and getMessages returns the same instance, so
    * outside edits need a matching notify call.
    */
   private LinkedList<MessageItem> messages;
   /**
    * Used here only to look up string resources; layout inflation uses the parent's context
    * instead.
    */
   private ChatActivity activity;

   public MessageAdapter(ChatActivity context) {
      super();
      this.activity = context;
      // The pattern and locale are fixed here, so a locale change after construction does not
      // reach header text.
      this.dateFormat = new SimpleDateFormat(this.activity.getString(R.string.dd_mmmm_yyyy), Locale.getDefault());
      this.requestTag = new Object();
      this.messages = new LinkedList<>();
   }

   /**
    * Only swaps the reference and sends no change notification, so the caller must notify the
    * adapter afterwards or the RecyclerView will show stale rows.
    */
   public final void setMessages(LinkedList<MessageItem> messages) {
      this.messages = messages;
   }

   @Override
   public long getHeaderId(int position) {
      // The sticky-headers library groups adjacent rows that have the same id under one header.
      // The header's text comes from the date of the message at the position it later binds.
      return this.messages.get(position).getHeaderId();
   }

   @Override
   public int getItemCount() {
      return this.messages.size();
   }

   // Own messages use view types 0-4, foreign messages 5-9.
   @Override
   public int getItemViewType(int position) {
      MessageItem message = this.messages.get(position);
      boolean own = this.messages.get(position).isOwn();
      MessageType type = message.getType();
      int viewType;
      // A null type or any type not listed keeps the base text value. For example, a foreign VIDEO
      // message starts at 5 and ends at 7, while an own message with a null type stays at 0.
      if (own) {
         viewType = 0;
         if (type != null) {
            switch (type) {
               case IMAGE:
                  viewType = 1;
                  break;
               case VIDEO:
                  viewType = 2;
                  break;
               case AUDIO:
                  viewType = 3;
                  break;
               case DOC:
                  viewType = 4;
                  break;
               default:
                  break;
            }
         }
      } else {
         viewType = 5;
         if (type != null) {
            switch (type) {
               case IMAGE:
                  viewType = 6;
                  break;
               case VIDEO:
                  viewType = 7;
                  break;
               case AUDIO:
                  viewType = 8;
                  break;
               case DOC:
                  viewType = 9;
                  break;
               default:
                  break;
            }
         }
      }

      return viewType;
   }

   /**
    * A linear scan that removes only the first message with a matching id; when no id matches, the
    * list and the view are left untouched.
    */
   public final void removeMessageById(long messageId) {
      Iterator<MessageItem> iterator = this.messages.iterator();

      while(iterator.hasNext()) {
         MessageItem message = iterator.next();
         if (message.getId() == messageId) {
            // The position is looked up before removal because notifyItemRemoved needs the index
            // the row had.
            int index = this.messages.indexOf(message);
            this.messages.remove(index);
            this.notifyItemRemoved(index);
            // This break is required: the list was changed outside the iterator, so another next()
            // call would throw ConcurrentModificationException.
            break;
         }
      }

   }

   /**
    * Scales a byte count to the largest unit whose power of 1024 fits, using log base 1024. For
    * example, 1536 bytes gives log10(1536)/log10(1024) ≈ 1.06, so unitIndex is 1 and the size
    * shows as 1.5 in the second unit. The units array covers indices 0 to 4, which means sizes
    * below 1024^5 bytes.
    */
   public final String formatFileSize(String filePath) {
      long fileSize = this.getFileSize(filePath);
      // getFileSize returns 0 for a missing file, so a missing file and an empty one both take
      // this branch. The branch also keeps log10 from being called with zero.
      if (fileSize <= 0L) {
         return this.activity.getString(R.string.file_not_found_or_empty);
      } else {
         String[] units = new String[]{this.activity.getString(R.string.b), this.activity.getString(R.string.kb), this.activity.getString(R.string.mb), this.activity.getString(R.string.gb), this.activity.getString(R.string.tb)};
         double size = fileSize;
         // The cast truncates toward zero, so 1023 bytes gives index 0 and is shown in the first
         // unit.
         int unitIndex = (int)(Math.log10(size) / Math.log10(1024.0));
         String format = this.activity.getString(R.string._2f_s);
         // The resource format string receives two arguments: the scaled size as a double and the
         // unit text.
         return String.format(format, size / Math.pow(1024.0, unitIndex), units[unitIndex]);
      }
   }

   /**
    * Returns the live list, not a copy; changes to it affect this adapter directly.
    */
   public final LinkedList<MessageItem> getMessages() {
      return this.messages;
   }

   @Override
   public void onBindHeaderViewHolder(RecyclerView.ViewHolder holder, int position) {
      ((MessageAdapter.DateHeaderViewHolder)holder).getDateView().setText(this.dateFormat.format(this.messages.get(position).getDate()));
   }

   @Override
   public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
      // Dispatches on the message type rather than the holder's view type. A null or unlisted type
      // falls to the text branch, which matches view types 0 and 5 from getItemViewType.
      MessageItem message = this.messages.get(position);
      MessageType type = message.getType();
      View rootView;
      View.OnLongClickListener longClickListener;
      if (type == MessageType.IMAGE) {
         MessageAdapter.ImageMessageViewHolder imageHolder = (MessageAdapter.ImageMessageViewHolder)holder;
         // The date and file name are set before the file check. With the file missing, the row
         // returns early after setting its long-click listener and clearing its size or duration,
         // so a recycled row never keeps another message's. Only the image row shows a missing-file
         // text; the other types hide one view.
         imageHolder.getDateView().setText(message.getDisplayTime());
         if (!message.isFileAvailable()) {
            // 8 and 0 are View.GONE and View.VISIBLE. A recycled row must reset both views each
            // time, because either branch may have hidden one of them before.
            imageHolder.getImageView().setVisibility(8);
            imageHolder.getMissingFileView().setVisibility(0);
            imageHolder.getMissingFileView().setText(message.getMissingFileText());
            imageHolder.getFrameRoot().setOnLongClickListener(v -> onImageLongClick(this, message, v));
            return;
         }

         imageHolder.getImageView().setVisibility(0);
         imageHolder.getMissingFileView().setVisibility(8);
         // The message id makes the transition name unique per row, so a transition started from
         // the click callback can find this exact view.
         ViewCompat.setTransitionName(imageHolder.getImageView(), String.valueOf(message.getId()));
         // The lambda captures the holder, not a position; the listener reads the image view from
         // the holder when the tap happens.
         imageHolder.getImageView().setOnClickListener(v -> onImageClick(this, holder, message, v));
         // RGB_565 uses 2 bytes per pixel instead of the 4 of ARGB_8888 and drops alpha. The same
         // colour resource fills the view while loading and when a load fails.
         Picasso.get().load(message.getImagePath()).config(Bitmap.Config.RGB_565).error(com.module.R.color.background_image)
                 .placeholder(com.module.R.color.background_image).tag(this.requestTag).into(imageHolder.getImageView());
         rootView = imageHolder.getFrameRoot();
         longClickListener = v -> onImageLongClick(this, message, v);
      } else if (type == MessageType.VIDEO) {
         MessageAdapter.VideoMessageViewHolder videoHolder = (MessageAdapter.VideoMessageViewHolder)holder;
         videoHolder.getDateView().setText(message.getDisplayTime());
         TextView fileNameView = videoHolder.getFileName();
         String filePath = message.getFilePath();
         // The file name is set before the availability check, so it shows even when the file is
         // gone; a null path clears the text.
         fileNameView.setText(filePath != null ? new File(filePath).getName() : null);
         if (!message.isFileAvailable()) {
            videoHolder.getThumbnail().setVisibility(8);
            videoHolder.getFileSize().setText(null);
            // Removing the container's click keeps a tap on a missing video from reaching
            // itemClickListener with a click handler left over from an earlier bind.
            videoHolder.getVideoContainer().setOnClickListener(null);
            videoHolder.getFrameRoot().setOnLongClickListener(v -> onVideoLongClick(this, message, v));
            return;
         }

         videoHolder.getThumbnail().setVisibility(0);
         // formatFileSize checks the file system on every bind of this row.
         videoHolder.getFileSize().setText(this.formatFileSize(message.getFilePath()));
         ViewCompat.setTransitionName(videoHolder.getThumbnail(), String.valueOf(message.getId()));
         // The tap target is the whole container, but the callback is handed the thumbnail, which
         // is the view carrying the transition name.
         videoHolder.getVideoContainer().setOnClickListener(v -> onVideoClick(this, holder, message, v));
         rootView = videoHolder.getFrameRoot();
         longClickListener = v -> onVideoLongClick(this, message, v);
      } else if (type == MessageType.AUDIO) {
         MessageAdapter.AudioMessageViewHolder audioHolder = (MessageAdapter.AudioMessageViewHolder)holder;
         audioHolder.getDateView().setText(message.getDisplayTime());
         if (!message.isFileAvailable()) {
            // A view set to GONE receives no touches, so hiding the play button also disables
            // playback for a missing file.
            audioHolder.getPlayButton().setVisibility(8);
            audioHolder.getDuration().setText(null);
            audioHolder.getFrameRoot().setOnLongClickListener(v -> onAudioLongClick(this, message, v));
            return;
         }

         audioHolder.getPlayButton().setVisibility(0);
         TextView durationView = audioHolder.getDuration();
         String filePath = message.getFilePath();
         // formatDuration opens the file with MediaMetadataRetriever on every bind; when the
         // duration can't be read it returns null and the text is cleared.
         durationView.setText(filePath != null ? this.formatDuration(filePath, this.activity) : null);
         ViewCompat.setTransitionName(audioHolder.getPlayButton(), String.valueOf(message.getId()));
         audioHolder.getPlayButton().setOnClickListener(v -> onAudioClick(this, holder, message, v));
         rootView = audioHolder.getFrameRoot();
         longClickListener = v -> onAudioLongClick(this, message, v);
      } else if (type == MessageType.DOC) {
         MessageAdapter.DocMessageViewHolder docHolder = (MessageAdapter.DocMessageViewHolder)holder;
         docHolder.getDateView().setText(message.getDisplayTime());
         TextView fileNameView = docHolder.getFileName();
         String filePath = message.getFilePath();
         fileNameView.setText(filePath != null ? new File(filePath).getName() : null);
         if (!message.isFileAvailable()) {
            docHolder.getIcon().setVisibility(8);
            docHolder.getFileSize().setText(null);
            // Same reason as for video: the stale click handler is cleared so a missing document
            // can't be opened.
            docHolder.getDocContainer().setOnClickListener(null);
            docHolder.getFrameRoot().setOnLongClickListener(v -> onDocLongClick(this, message, v));
            return;
         }

         docHolder.getIcon().setVisibility(0);
         docHolder.getFileSize().setText(this.formatFileSize(message.getFilePath()));
         ViewCompat.setTransitionName(docHolder.getIcon(), String.valueOf(message.getId()));
         docHolder.getDocContainer().setOnClickListener(v -> onDocClick(this, holder, message, v));
         rootView = docHolder.getFrameRoot();
         longClickListener = v -> onDocLongClick(this, message, v);
      } else {
         MessageAdapter.TextMessageViewHolder textHolder = (MessageAdapter.TextMessageViewHolder)holder;
         SpannableString spannableString = new SpannableString(message.getText());
         // Linkify turns web addresses, email addresses and phone numbers in the text into
         // clickable spans.
         Linkify.addLinks(spannableString, Linkify.WEB_URLS | Linkify.EMAIL_ADDRESSES | Linkify.PHONE_NUMBERS);
         // Without LinkMovementMethod the link spans would draw but would not respond to taps.
         textHolder.getTextView().setMovementMethod(LinkMovementMethod.getInstance());
         // BufferType.SPANNABLE keeps the link spans attached to the text the TextView stores.
         textHolder.getTextView().setText(spannableString, TextView.BufferType.SPANNABLE);
         textHolder.getDateView().setText(message.getDisplayTime());
         rootView = textHolder.getFrameRoot();
         longClickListener = v -> onTextLongClick(this, message, v);
      }

      // Reached for text rows and for media rows whose file is available.
      rootView.setOnLongClickListener(longClickListener);
   }

   @Override
   public RecyclerView.ViewHolder onCreateHeaderViewHolder(ViewGroup parent) {
      // attachToRoot is false because RecyclerView attaches header views itself.
      View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_date_divider, parent, false);
      return new MessageAdapter.DateHeaderViewHolder(view);
   }

   @Override
   public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
      int layoutId;
      // getItemViewType only returns 0 to 9, so the default layout id of 0 is never used for views
      // this adapter requests.
      switch (viewType) {
         case 0:
            layoutId = R.layout.item_message_text_own;
            break;
         case 1:
            layoutId = R.layout.item_message_image_own;
            break;
         case 2:
            layoutId = R.layout.item_message_video_own;
            break;
         case 3:
            layoutId = R.layout.item_message_audio_own;
            break;
         case 4:
            layoutId = R.layout.item_message_doc_own;
            break;
         case 5:
            layoutId = R.layout.item_message_text_foreign;
            break;
         case 6:
            layoutId = R.layout.item_message_image_foreign;
            break;
         case 7:
            layoutId = R.layout.item_message_video_foreign;
            break;
         case 8:
            layoutId = R.layout.item_message_audio_foreign;
            break;
         case 9:
            layoutId = R.layout.item_message_doc_foreign;
            break;
         default:
            layoutId = 0;
            break;
      }

      View view = LayoutInflater.from(parent.getContext()).inflate(layoutId, parent, false);
      RecyclerView.ViewHolder viewHolder;
      // Own and foreign layouts of one media type share a holder class, so both layouts need the
      // same view ids and view classes. View types 0 and 5 both reach the default branch.
      switch (viewType) {
         case 1:
         case 6:
            viewHolder = new MessageAdapter.ImageMessageViewHolder(view);
            break;
         case 2:
         case 7:
            viewHolder = new MessageAdapter.VideoMessageViewHolder(view);
            break;
         case 3:
         case 8:
            viewHolder = new MessageAdapter.AudioMessageViewHolder(view);
            break;
         case 4:
         case 9:
            viewHolder = new MessageAdapter.DocMessageViewHolder(view);
            break;
         default:
            viewHolder = new MessageAdapter.TextMessageViewHolder(view);
            break;
      }

      return viewHolder;
   }

   public final Object getRequestTag() {
      return this.requestTag;
   }

   /**
    * Takes effect without rebinding, because the click helpers read this field at tap time;
    * passing null turns taps into no-ops.
    */
   public final void setItemClickListener(Function2<? super ImageView, ? super MessageItem, Unit> listener) {
      this.itemClickListener = listener;
   }

   /**
    * Also read at press time, so setting it or clearing it to null needs no rebind.
    */
   public final void setItemLongClickListener(Function1<? super MessageItem, Unit> listener) {
      this.itemLongClickListener = listener;
   }

   /**
    * Returns the duration in milliseconds from the file's metadata, or -1 when the key is absent
    * or any Exception occurs, such as a bad path in setDataSource or a non-numeric value. The
    * finally block releases the retriever on every path.
    */
   private final long readMediaDuration(String filePath) {
      try {
         MediaMetadataRetriever retriever = new MediaMetadataRetriever();

         try {
            retriever.setDataSource(filePath);
            String durationStr = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            if (durationStr == null) {
               return -1L;
            }

            // A malformed value makes parseLong throw NumberFormatException, which the catch below
            // turns into -1.
            return Long.parseLong(durationStr);
         } catch (Exception e) {
            e.printStackTrace();
            return -1L;
         } finally {
            retriever.release();
         }
      } catch (Throwable throwable) {
         // Only throwables that escape the inner handlers reach this point, such as an Error or a
         // failure in release(); they are rethrown unchanged.
         throw sneakyThrow(throwable);
      }
   }

   // Rethrows any throwable (e.g. a checked one from release()) without declaring it.
   @SuppressWarnings("unchecked")
   private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
      // The cast to T is erased at runtime, so the original object is thrown as is. The caller
      // writes throw before the call only to satisfy the compiler, because this method never
      // returns normally.
      throw (T) thrown;
   }

   private final long getFileSize(String filePath) {
      File file = new File(filePath);
      // A missing file reports 0, the same as an empty one; formatFileSize depends on that to show
      // its not-found text.
      return file.exists() ? file.length() : 0L;
   }

   /**
    * Splits the milliseconds into whole minutes and leftover seconds. For example, 125000 ms gives
    * 2 minutes and 125 - 120 = 5 seconds. Minutes are not capped, so 3725000 ms shows 62 minutes
    * and 5 seconds. The -1 sentinel from readMediaDuration produces null.
    */
   private final String formatDuration(String filePath, ChatActivity context) {
      long durationMillis = this.readMediaDuration(filePath);
      if (durationMillis != -1L) {
         long minutes = TimeUnit.MILLISECONDS.toMinutes(durationMillis);
         long seconds = TimeUnit.MILLISECONDS.toSeconds(durationMillis) - TimeUnit.MINUTES.toSeconds(minutes);
         // The format resource receives two long arguments, minutes first and then seconds.
         String format = context.getString(R.string._02d_02d);
         return String.format(format, minutes, seconds);
      } else {
         return null;
      }
   }

   /**
    * The helpers are static and take the adapter explicitly. They read the listener at tap time,
    * so a listener set or replaced after binding still takes effect.
    */
   private static void onImageClick(MessageAdapter adapter, RecyclerView.ViewHolder holder, MessageItem message, View view) {
      Function2<? super ImageView, ? super MessageItem, Unit> listener = adapter.itemClickListener;
      if (listener != null) {
         listener.invoke(((MessageAdapter.ImageMessageViewHolder)holder).getImageView(), message);
      }

   }

   /**
    * Returning true consumes the long press, so Android does not also deliver a click for the same
    * touch, even when no listener is set.
    */
   private static boolean onImageLongClick(MessageAdapter adapter, MessageItem message, View view) {
      Function1<? super MessageItem, Unit> listener = adapter.itemLongClickListener;
      if (listener != null) {
         listener.invoke(message);
      }

      return true;
   }

   /**
    * Same contract as onImageLongClick, used for document rows in both of their bind paths.
    */
   private static boolean onDocLongClick(MessageAdapter adapter, MessageItem message, View view) {
      Function1<? super MessageItem, Unit> listener = adapter.itemLongClickListener;
      if (listener != null) {
         listener.invoke(message);
      }

      return true;
   }

   /**
    * Same contract as onImageLongClick, used for text rows; it does not affect taps on the link
    * spans.
    */
   private static boolean onTextLongClick(MessageAdapter adapter, MessageItem message, View view) {
      Function1<? super MessageItem, Unit> listener = adapter.itemLongClickListener;
      if (listener != null) {
         listener.invoke(message);
      }

      return true;
   }

   /**
    * Passes the thumbnail rather than the tapped container, because bind gave the thumbnail the
    * transition name.
    */
   private static void onVideoClick(MessageAdapter adapter, RecyclerView.ViewHolder holder, MessageItem message, View view) {
      Function2<? super ImageView, ? super MessageItem, Unit> listener = adapter.itemClickListener;
      if (listener != null) {
         listener.invoke(((MessageAdapter.VideoMessageViewHolder)holder).getThumbnail(), message);
      }

   }

   /**
    * Same contract as onImageLongClick, used for video rows whether or not the file is present.
    */
   private static boolean onVideoLongClick(MessageAdapter adapter, MessageItem message, View view) {
      Function1<? super MessageItem, Unit> listener = adapter.itemLongClickListener;
      if (listener != null) {
         listener.invoke(message);
      }

      return true;
   }

   /**
    * Passes the play button, which is also the tapped view and carries the row's transition name.
    */
   private static void onAudioClick(MessageAdapter adapter, RecyclerView.ViewHolder holder, MessageItem message, View view) {
      Function2<? super ImageView, ? super MessageItem, Unit> listener = adapter.itemClickListener;
      if (listener != null) {
         listener.invoke(((MessageAdapter.AudioMessageViewHolder)holder).getPlayButton(), message);
      }

   }

   /**
    * Same contract as onImageLongClick, used for audio rows whether or not the file is present.
    */
   private static boolean onAudioLongClick(MessageAdapter adapter, MessageItem message, View view) {
      Function1<? super MessageItem, Unit> listener = adapter.itemLongClickListener;
      if (listener != null) {
         listener.invoke(message);
      }

      return true;
   }

   /**
    * Passes the document icon rather than the tapped container, because bind gave the icon the
    * transition name.
    */
   private static void onDocClick(MessageAdapter adapter, RecyclerView.ViewHolder holder, MessageItem message, View view) {
      Function2<? super ImageView, ? super MessageItem, Unit> listener = adapter.itemClickListener;
      if (listener != null) {
         listener.invoke(((MessageAdapter.DocMessageViewHolder)holder).getIcon(), message);
      }

   }

   /**
    * Looks its views up once, when the holder is created, so binding needs no searches. A layout
    * missing one of these ids leaves that field null, and a view of a different class makes the
    * cast throw.
    */
   public static final class AudioMessageViewHolder extends RecyclerView.ViewHolder {
      private final FrameLayout frameRoot;
      private final AppCompatImageView playButton;
      private final AppCompatTextView duration;
      private final TextView dateView;

      public final TextView getDateView() {
         return this.dateView;
      }

      public final FrameLayout getFrameRoot() {
         return this.frameRoot;
      }

      public final AppCompatImageView getPlayButton() {
         return this.playButton;
      }

      public final AppCompatTextView getDuration() {
         return this.duration;
      }

      public AudioMessageViewHolder(View itemView) {
         super(itemView);
         View view = itemView.findViewById(R.id.tv_date);
         this.dateView = (TextView)view;
         view = itemView.findViewById(R.id.ivPlayPauseButton);
         this.playButton = (AppCompatImageView)view;
         view = itemView.findViewById(R.id.tvAudioDuration);
         this.duration = (AppCompatTextView)view;
         view = itemView.findViewById(R.id.flRoot);
         this.frameRoot = (FrameLayout)view;
      }
   }

   /**
    * Has no members; the static field holds its only instance, since the constructor is private.
    */
   public static final class Companion {
      private Companion() {
      }
   }

   /**
    * The header layout uses the id tvDate, not the tv_date used by the message rows.
    */
   public static final class DateHeaderViewHolder extends RecyclerView.ViewHolder {
      private final TextView dateView;

      public DateHeaderViewHolder(View itemView) {
         super(itemView);
         View view = itemView.findViewById(R.id.tvDate);
         this.dateView = (TextView)view;
      }

      public final TextView getDateView() {
         return this.dateView;
      }
   }

   /**
    * Both document layouts must provide these six ids with matching view classes, or the casts
    * throw when the holder is created.
    */
   public static final class DocMessageViewHolder extends RecyclerView.ViewHolder {
      private final ConstraintLayout docContainer;
      private final TextView dateView;
      private final FrameLayout frameRoot;
      private final ImageView icon;
      private final TextView fileName;
      private final TextView fileSize;

      public final ConstraintLayout getDocContainer() {
         return this.docContainer;
      }

      public final TextView getDateView() {
         return this.dateView;
      }

      public final FrameLayout getFrameRoot() {
         return this.frameRoot;
      }

      public final ImageView getIcon() {
         return this.icon;
      }

      public final TextView getFileName() {
         return this.fileName;
      }

      public final TextView getFileSize() {
         return this.fileSize;
      }

      public DocMessageViewHolder(View itemView) {
         super(itemView);
         View view = itemView.findViewById(R.id.tv_date);
         this.dateView = (TextView)view;
         view = itemView.findViewById(R.id.clDocFile);
         this.docContainer = (ConstraintLayout)view;
         view = itemView.findViewById(R.id.tvFileName);
         this.fileName = (TextView)view;
         view = itemView.findViewById(R.id.tvFileSize);
         this.fileSize = (TextView)view;
         view = itemView.findViewById(R.id.ivDocImage);
         this.icon = (ImageView)view;
         view = itemView.findViewById(R.id.flRoot);
         this.frameRoot = (FrameLayout)view;
      }
   }

   /**
    * Here flRoot is cast to ConstraintLayout, while the other row holders cast it to FrameLayout,
    * so the image layouts must use that class for that id.
    */
   public static final class ImageMessageViewHolder extends RecyclerView.ViewHolder {
      private final ImageView imageView;
      private final TextView missingFileView;
      private final ConstraintLayout frameRoot;
      private final TextView dateView;

      public final ImageView getImageView() {
         return this.imageView;
      }

      public final TextView getMissingFileView() {
         return this.missingFileView;
      }

      public final ConstraintLayout getFrameRoot() {
         return this.frameRoot;
      }

      public final TextView getDateView() {
         return this.dateView;
      }

      public ImageMessageViewHolder(View itemView) {
         super(itemView);
         View view = itemView.findViewById(R.id.tv_date);
         this.dateView = (TextView)view;
         view = itemView.findViewById(R.id.iv_image);
         this.imageView = (ImageView)view;
         view = itemView.findViewById(R.id.tv_missing_file);
         this.missingFileView = (TextView)view;
         view = itemView.findViewById(R.id.flRoot);
         this.frameRoot = (ConstraintLayout)view;
      }
   }

   /**
    * Holds the views for view types 0 and 5; tv_text is the view that receives the linkified
    * message text.
    */
   public static final class TextMessageViewHolder extends RecyclerView.ViewHolder {
      private final TextView dateView;
      private final FrameLayout frameRoot;
      private final TextView textView;

      public final TextView getDateView() {
         return this.dateView;
      }

      public final FrameLayout getFrameRoot() {
         return this.frameRoot;
      }

      public final TextView getTextView() {
         return this.textView;
      }

      public TextMessageViewHolder(View itemView) {
         super(itemView);
         View view = itemView.findViewById(R.id.tv_date);
         this.dateView = (TextView)view;
         view = itemView.findViewById(R.id.tv_text);
         this.textView = (TextView)view;
         view = itemView.findViewById(R.id.flRoot);
         this.frameRoot = (FrameLayout)view;
      }
   }

   /**
    * Both video layouts must provide these ids. The container takes the tap, while the thumbnail
    * is what gets hidden, given the transition name and passed to the click callback.
    */
   public static final class VideoMessageViewHolder extends RecyclerView.ViewHolder {
      private final TextView dateView;
      private final FrameLayout frameRoot;
      private final ImageView thumbnail;
      private final TextView fileName;
      private final TextView fileSize;
      private final ConstraintLayout videoContainer;

      public final ConstraintLayout getVideoContainer() {
         return this.videoContainer;
      }

      public final TextView getDateView() {
         return this.dateView;
      }

      public final FrameLayout getFrameRoot() {
         return this.frameRoot;
      }

      public final ImageView getThumbnail() {
         return this.thumbnail;
      }

      public final TextView getFileName() {
         return this.fileName;
      }

      public final TextView getFileSize() {
         return this.fileSize;
      }

      public VideoMessageViewHolder(View itemView) {
         super(itemView);
         View view = itemView.findViewById(R.id.tv_date);
         this.dateView = (TextView)view;
         view = itemView.findViewById(R.id.tvFileName);
         this.fileName = (TextView)view;
         view = itemView.findViewById(R.id.tvFileSize);
         this.fileSize = (TextView)view;
         view = itemView.findViewById(R.id.clVideoFile);
         this.videoContainer = (ConstraintLayout)view;
         view = itemView.findViewById(R.id.ivVideoImage);
         this.thumbnail = (ImageView)view;
         view = itemView.findViewById(R.id.flRoot);
         this.frameRoot = (FrameLayout)view;
      }
   }
}
