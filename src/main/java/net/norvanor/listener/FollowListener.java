package net.norvanor.listener;

/**
 * Callback receiving the id of the item to follow.
 */
public interface FollowListener {
	public void follow(int id);
}
