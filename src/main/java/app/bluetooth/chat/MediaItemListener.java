/*
 * Lets a media list pass item clicks and long clicks to its listener. The list also asks the
 * listener to draw a given view holder in its selected or unselected look.
 */
package app.bluetooth.chat;

import com.privitra.btchat.datalayers.roomdatabase.tables.ChatMessage;

import app.chat.adapter.MediaAdapter;

/**
 * Every callback gets a MediaAdapter.MediaViewHolder. Only the click and long-click callbacks also
 * get the ChatMessage.
 */
public interface MediaItemListener {
    void onItemClick(ChatMessage message, MediaAdapter.MediaViewHolder holder);
    void onItemLongClick(ChatMessage message, MediaAdapter.MediaViewHolder holder);
    void showUnselected(MediaAdapter.MediaViewHolder holder);
    void showSelected(MediaAdapter.MediaViewHolder holder);
}
