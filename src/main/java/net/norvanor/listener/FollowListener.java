package net.norvanor.listener;

/**
 * Callback receiving the list position of the seller to follow.
 */
public interface FollowListener {
	public void follow(int position);
}
