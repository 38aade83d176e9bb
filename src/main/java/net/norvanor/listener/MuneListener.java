/*
 * Single callback; implementers receive one int per choice and map it themselves.
 */
package net.norvanor.listener;

/**
 * Told which title view chose a type in MuneWindow; the position is in that view's tag.
 */
public interface MuneListener {
    void dataBack(int id);
}
