/*
 * Declares home-screen shortcut operations keyed by a device address string; adding and pinning
 * also take a display name and an int colour.
 */
package app.bluetooth.chat;

/**
 * Combines shortcut actions with one query, isPinShortcutSupported, which returns state rather than
 * changing shortcuts.
 */
public interface ConversationShortcuts {
    void addShortcut(String address, String name, int color);

    void requestPinShortcut(String address, String name, int color);

    void removeShortcut(String address);

    boolean isPinShortcutSupported();
}
