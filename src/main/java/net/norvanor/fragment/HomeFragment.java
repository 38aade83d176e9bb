/*
 * Builds the home screen: a tab indicator bound to a ViewPager with four child list fragments, and
 * a tvSeek view whose click opens ServiceActivity. The titles and fragments are paired by index
 * inside HomeIndicatorAdapter.
 */
package net.norvanor.fragment;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import net.norvanor.R;
import net.norvanor.activity.ServiceActivity;
import net.norvanor.adapter.HomeIndicatorAdapter;
import net.norvanor.base.fragment.BaseFragment;
import net.norvanor.view.TabPageIndicator;

public class HomeFragment extends BaseFragment {
	
	private TabPageIndicator indicator;
	
	private ViewPager vpHome;
	
	private TextView tvSeek;
	
	private List<Fragment> fragmentLists;
	
	/** 标题 */
	private String[] TITLE = new String[]{"精选", "最新", "免费", "关注"};
	
	@Override
	public void setContentView() {
		layout = R.layout.fragment_home;
		
	}
	
	@Override
	public void initViews() {
		indicator = (TabPageIndicator)view.findViewById(R.id.indicator);
		vpHome = (ViewPager)view.findViewById(R.id.vpHome);
		tvSeek = (TextView)view.findViewById(R.id.tvSeek);
		indicator.setTextSize(15);
		fragmentLists = new ArrayList<Fragment>();
		// Added in TITLE's order, so index 2 is FreeFragment. getChildFragmentManager is used
		// because the pages are nested inside this fragment.
		fragmentLists.add(new SelectedNewFragment());
		fragmentLists.add(new NewestFragment());
		fragmentLists.add(new FreeFragment());
		fragmentLists.add(new SellerFragment());
		FragmentPagerAdapter adapter = new HomeIndicatorAdapter(getChildFragmentManager(), TITLE, fragmentLists);
		// ViewPager raises limits below 1 to 1, so the pages next to the current one are still
		// kept alive.
		vpHome.setOffscreenPageLimit(0);
		vpHome.setAdapter(adapter);
		indicator.setViewPager(vpHome);
		// The listener goes on the indicator, which was bound to vpHome just before. All its
		// callbacks are empty.
		indicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			
			@Override
			public void onPageSelected(int arg0) {
				
			}
			
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
				
			}
			
			@Override
			public void onPageScrollStateChanged(int arg0) {
				
			}
		});
		
	}
	
	@Override
	public void initDatas() {
		// The title is blanked, and the right-hand icon is set but kept hidden.
		setTitle("");
		setRightResource(R.drawable.ico_qrcode);
		setRightVisibility(View.GONE);
	}
	
	@Override
	public void setDatas() {
		
	}
	
	@Override
	public void setListener() {
		tvSeek.setOnClickListener(this);
	}
	
	@Override
	public void ResumeDatas() {
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.tvSeek:
				Jump(ServiceActivity.class);
				break;
		}
	}
	
}
