/*
 * Callback that reports which list position the user asked to clear.
 */
package net.norvanor.listener;

public interface ClearListener {
	public void onClearItem(int position);

}
