/*
 * Two callbacks that each receive an integer type and a URL string.
 */
package net.norvanor.listener;

public interface ServiceListener {
	public void onOk(int type,String url);
	public void onCannel(int type,String url);
}
