/*
 * Gives one item's int id and its text label.
 */
package app.bluetooth.chat;

public interface NamedItem {
    int getItemId();
    String getLabel();
}
