/*
 * DownloadService calls sendDownId then sendDownStatus(1) on enqueue, and sendDownStatus(2) on
 * completion.
 */
package net.norvanor.listener;

/**
 * Told of a download that DownloadService started: its DownloadManager id, then its status
 * (1 started, 2 finished).
 */
public interface DownListener {
    void sendDownId(long id);

    void sendDownStatus(int type);
}
