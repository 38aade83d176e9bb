/*
 * Makes a fresh SeacrhCategoryFragment for each title, with that title in its arguments; the same
 * array supplies the page count and the tab labels.
 */
package net.norvanor.adapter;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import net.norvanor.fragment.SeacrhCategoryFragment;

/**
 * Pages of the search screen: one category grid per document type, the raw title passed as "arg".
 */
public class CategoryIndicatorAdapter extends FragmentPagerAdapter {

    private String[] TITLE;

    public CategoryIndicatorAdapter(FragmentManager fm, String[] TITLE) {
        super(fm);
        this.TITLE = TITLE;
    }

    @Override
    public Fragment getItem(int position) {
        // FragmentPagerAdapter calls getItem only when the FragmentManager has no fragment yet for
        // that position, so each page's arguments are set once.
        Fragment fragment = new SeacrhCategoryFragment();
        Bundle args = new Bundle();
        args.putString("arg", TITLE[position]);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return TITLE[position];
    }

    @Override
    public int getCount() {
        return TITLE.length;
    }
}
