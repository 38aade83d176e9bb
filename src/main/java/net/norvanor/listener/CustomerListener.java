/*
 * Two callbacks CustomerDialog fires, one per button, before it dismisses.
 */
package net.norvanor.listener;

public interface CustomerListener {

	public void Customer();

	public void Cannel();
}
