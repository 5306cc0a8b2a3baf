/*
 * Holds one conversation for display. name returns displayName and searchName returns the address.
 * Both avatar methods build the same AvatarDrawable from the display name, the item's own colour
 * and the colour passed in.
 */
package models

import app.dialogs.AvatarDrawable

/** A conversation as the conversation lists show it. */
class ConversationItem(
    val address: String,
    val deviceName: String,
    val displayName: String,
    val color: Int,
    val lastMessage: String? = null,
    val subtitle: String? = null,
    val unreadCount: Int = 0,
    val timestamp: Long? = null
) {
    val name: String
        get() = displayName

    // The list's filter is the connected device's address.
    val searchName: String
        get() = address

    // The conversation's colour on the given background.
    fun getAvatar(color: Int): AvatarDrawable = AvatarDrawable(displayName, this.color, color)

    fun getSelectedAvatar(color: Int): AvatarDrawable = AvatarDrawable(displayName, this.color, color)
}
