/*
 * Serves a fixed list of fragments to a tab pager; the page count comes from the fragment list and
 * each tab label comes from TITLE at the same index.
 */
package net.norvanor.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * Pages of a tab strip: the given fragments, titled in the same order.
 */
public class HomeIndicatorAdapter extends FragmentPagerAdapter {

    private String[] TITLE;
    private List<Fragment> fragmentLists;

    public HomeIndicatorAdapter(FragmentManager fm, String[] TITLE, List<Fragment> fragmentLists) {
        super(fm);
        this.TITLE = TITLE;
        this.fragmentLists = fragmentLists;
    }

    @Override
    public Fragment getItem(int position) {
        return fragmentLists.get(position);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return TITLE[position];
    }

    @Override
    public int getCount() {
        // TITLE must have at least as many entries as the fragment list, or getPageTitle throws
        // for the extra pages.
        return fragmentLists.size();
    }
}
