// Stand-in for the wkvideoplayer library (com.android.tedcoder, not served by any registry): the player's control bar (play/pause, page type, close).
package com.android.tedcoder.wkvideoplayer.view;

import android.content.Context;
import android.widget.ImageView;
import android.widget.LinearLayout;

public class MediaController extends LinearLayout {

    public enum PageType {
        EXPAND, SHRINK
    }

    final ImageView play;
    final ImageView page;
    final ImageView close;

    MediaController(Context context) {
        super(context);
        setBackgroundColor(0x99000000);
        play = button(android.R.drawable.ic_media_play);
        page = button(android.R.drawable.ic_menu_zoom);
        close = button(android.R.drawable.ic_menu_close_clear_cancel);
    }

    private ImageView button(int icon) {
        ImageView view = new ImageView(getContext());
        view.setImageResource(icon);
        addView(view, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        return view;
    }

    void setPlaying(boolean playing) {
        play.setImageResource(playing ? android.R.drawable.ic_media_pause : android.R.drawable.ic_media_play);
    }

    void setPageType(PageType type) {
        page.setImageResource(type == PageType.EXPAND ? android.R.drawable.ic_menu_revert : android.R.drawable.ic_menu_zoom);
    }
}
