/*
 * Reports a click on a list item by its integer position.
 */
package app.bluetooth.chat;

/**
 * Has a single abstract method, so a lambda or method reference fits.
 */
public interface DropItemClickListener {
    void onItemClick(int position);
}
