/*
 * Single-method row callback; the implementer resolves the row from the position itself.
 */
package net.norvanor.listener;

/**
 * A row's button was clicked; the listener looks the row up by its position.
 */
public interface ButtonListener {
    void Click(int position);
}
