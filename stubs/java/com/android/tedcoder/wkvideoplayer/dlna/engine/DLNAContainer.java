// Stand-in for the wkvideoplayer library's DLNA device list (com.android.tedcoder, not served by any registry): no DLNA search is made, so it never holds a device.
package com.android.tedcoder.wkvideoplayer.dlna.engine;

public class DLNAContainer {

    private static final DLNAContainer INSTANCE = new DLNAContainer();

    public static DLNAContainer getInstance() {
        return INSTANCE;
    }

    public void clear() {
    }
}
