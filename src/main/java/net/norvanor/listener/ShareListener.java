/*
 * Single no-argument callback that signals a share completed successfully.
 */
package net.norvanor.listener;

public interface ShareListener {
	public void onSuccess();
}
