/*
 * Serves the study tab's pages by handing the fragment manager, titles and fragments unchanged to
 * HomeIndicatorAdapter.
 */
package net.norvanor.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import java.util.List;

/**
 * Pages of the study tab, as on the home tab.
 */
public class StudyIndicatorAdapter extends HomeIndicatorAdapter {

    public StudyIndicatorAdapter(FragmentManager fm, String[] TITLE, List<Fragment> fragmentLists) {
        super(fm, TITLE, fragmentLists);
    }
}
