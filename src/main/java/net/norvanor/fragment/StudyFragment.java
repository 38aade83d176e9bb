/*
 * Builds a two-tab study screen: a ViewPager holds a CourseFragment and a BbsFragment, titled from
 * TITLE, and a TabPageIndicator bound to it serves as the tab bar. All setup happens in initViews,
 * and the data hooks are empty.
 */
package net.norvanor.fragment;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import net.norvanor.R;
import net.norvanor.adapter.StudyIndicatorAdapter;
import net.norvanor.base.fragment.BaseFragment;
import net.norvanor.view.TabPageIndicator;

/**
 * 学习页面
 */
public class StudyFragment extends BaseFragment {
    /**
     * Titles are listed in page order and must match the order of fragmentLists.
     */
    private String[] TITLE = {"学习视频","技能论坛"};
    private ViewPager vpStudy;
    private TabPageIndicator indicator;
    private List<Fragment> fragmentLists;

    @Override
    public void setContentView() {
        this.layout= R.layout.fragment_study;
    }

    @Override
    public void initViews() {
        indicator = (TabPageIndicator) view.findViewById(R.id.indicator);
        vpStudy = (ViewPager) view.findViewById(R.id.vpStudy);
        indicator.setTextSize(15);
        fragmentLists = new ArrayList<>();
        fragmentLists.add(new CourseFragment());
        fragmentLists.add(new BbsFragment());
        // The pages are nested inside this fragment, so they use the child fragment manager.
        FragmentPagerAdapter adapter = new StudyIndicatorAdapter(getChildFragmentManager(), TITLE, fragmentLists);
        // ViewPager raises any limit below 1 to 1, so the neighbouring page is still kept.
        vpStudy.setOffscreenPageLimit(0);
        vpStudy.setAdapter(adapter);
        indicator.setViewPager(vpStudy);
        // Every callback is empty, so page changes trigger no extra work here.
        indicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int arg0) {
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageSelected(int arg0) {
            }
        });
    }

    @Override
    public void initDatas() {

    }

    @Override
    public void setDatas() {

    }

    @Override
    public void setListener() {
        // Sets an empty title for this screen.
        setTitle("");
    }

    @Override
    public void ResumeDatas() {

    }

    @Override
    public void onClick(View v) {

    }
}
