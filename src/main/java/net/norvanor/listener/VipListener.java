/*
 * Callbacks for VipDialog's share and buy buttons and for FreeDialog's share button.
 */
package net.norvanor.listener;

public interface VipListener {
	public void Share();
	public void GoBuy();
}
