/*
 * Two no-argument callbacks, one for confirming and one for cancelling.
 */
package net.norvanor.listener;

public interface DialogListener {

	public void ok();

	public void cancel();
}
