/*
 * Profile tab with three parts: a header showing the shared Contact.userBean, rows that each open
 * one activity, and a ViewPager of four GoodsFragment pages with TabPageIndicator tabs. initViews
 * builds the pages from TITLE, handing each its type as "arg", and hosts them in the child
 * fragment manager so they belong to this fragment. setUser fills the header from setDatas,
 * ResumeDatas and onHiddenChanged, so the header follows whatever Contact.userBean holds when the
 * tab is next shown.
 */
package net.norvanor.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.longtu.base.util.StringUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import net.norvanor.R;
import net.norvanor.activity.DownListActivity;
import net.norvanor.activity.FeedbackActivity;
import net.norvanor.activity.IdentificationActivity;
import net.norvanor.activity.MyFollowActivity;
import net.norvanor.activity.MyOrderActivity;
import net.norvanor.activity.MyServeActivity;
import net.norvanor.adapter.HomeIndicatorAdapter;
import net.norvanor.base.fragment.BaseFragment;
import net.norvanor.utils.Contact;
import net.norvanor.utils.OptionsUtils;
import net.norvanor.view.TabPageIndicator;

/**
 * 我的：用户信息、我的关注/需求/下载/订单、认证商家、意见反馈，以及按类型分页的我的作品
 */
public class MyFragment extends BaseFragment {

    private ImageView ivAvatar;
    private TextView tvName, tvType;
    private View rlFollow, rlServe, rlDown, rlOrder, rlIdentification, rlFeedback;
    private TabPageIndicator indicator;
    private ViewPager vpGoods;
    private List<Fragment> fragmentLists;

    /** 我的作品类型 */
    private String[] TITLE = new String[]{"PPT", "Word", "Excel", "图片"};

    @Override
    public void setContentView() {
        layout = R.layout.fragment_my;
    }

    @Override
    public void initViews() {
        ivAvatar = (ImageView) view.findViewById(R.id.ivAvatar);
        tvName = (TextView) view.findViewById(R.id.tvName);
        tvType = (TextView) view.findViewById(R.id.tvType);
        rlFollow = view.findViewById(R.id.rlFollow);
        rlServe = view.findViewById(R.id.rlServe);
        rlDown = view.findViewById(R.id.rlDown);
        rlOrder = view.findViewById(R.id.rlOrder);
        rlIdentification = view.findViewById(R.id.rlIdentification);
        rlFeedback = view.findViewById(R.id.rlFeedback);
        indicator = (TabPageIndicator) view.findViewById(R.id.indicator);
        vpGoods = (ViewPager) view.findViewById(R.id.vpGoods);
        indicator.setTextSize(15);
        // One GoodsFragment a type, in the order of TITLE, each given its type as "arg".
        fragmentLists = new ArrayList<Fragment>();
        for (String type : TITLE) {
            // A new Bundle for each page, so no two pages share arguments.
            GoodsFragment goodsFragment = new GoodsFragment();
            Bundle bundle = new Bundle();
            bundle.putString("arg", type);
            goodsFragment.setArguments(bundle);
            fragmentLists.add(goodsFragment);
        }
        // Child fragment manager because the pages are nested in this fragment, not in the
        // activity.
        FragmentPagerAdapter adapter = new HomeIndicatorAdapter(getChildFragmentManager(), TITLE, fragmentLists);
        // ViewPager raises any limit below 1 to 1, so the page on each side of the current one is
        // still kept alive.
        vpGoods.setOffscreenPageLimit(0);
        vpGoods.setAdapter(adapter);
        indicator.setViewPager(vpGoods);
    }

    @Override
    public void initDatas() {
        setTitle("我的");
    }

    @Override
    public void setDatas() {
        setUser();
    }

    @Override
    public void setListener() {
        rlFollow.setOnClickListener(this);
        rlServe.setOnClickListener(this);
        rlDown.setOnClickListener(this);
        rlOrder.setOnClickListener(this);
        rlIdentification.setOnClickListener(this);
        rlFeedback.setOnClickListener(this);
    }

    /**
     * Shows the signed-in user. The tab is only shown and hidden, so this runs again on resume and
     * whenever the tab is shown; a user verified meanwhile loses the 认证商家 row.
     */
    private void setUser() {
        // With no user or no data, the header views are left as they are and show whatever they
        // held before.
        if (Contact.userBean == null || Contact.userBean.getData() == null) {
            return;
        }
        // An empty name or avatar keeps the earlier text or image rather than clearing it.
        if (!StringUtils.isEmpty(Contact.userBean.getData().getName())) {
            tvName.setText(Contact.userBean.getData().getName());
        }
        if (!StringUtils.isEmpty(Contact.userBean.getData().getAvatar())) {
            ImageLoader.getInstance().displayImage(Contact.userBean.getData().getAvatar(), ivAvatar, OptionsUtils.getSimpleOptions(80));
        }
        // The constant comes first, so a null user type takes the else branch: anything but
        // COMMON, null included, shows 认证商家 and hides the verification row.
        if ("COMMON".equals(Contact.userBean.getData().getUser_type())) {
            tvType.setText("普通用户");
            rlIdentification.setVisibility(View.VISIBLE);
        } else {
            tvType.setText("认证商家");
            rlIdentification.setVisibility(View.GONE);
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Runs only when the tab is shown again; hiding leaves the header alone, and the first
        // display is covered by setDatas.
        if (!hidden) {
            setUser();
        }
    }

    @Override
    public void ResumeDatas() {
        setUser();
    }

    @Override
    public void onClick(View v) {
        // Each row wired in setListener opens its own activity.
        switch (v.getId()) {
            case R.id.rlFollow://我的关注
                Jump(MyFollowActivity.class);
                break;
            case R.id.rlServe://我的需求
                Jump(MyServeActivity.class);
                break;
            case R.id.rlDown://我的下载
                Jump(DownListActivity.class);
                break;
            case R.id.rlOrder://我的订单
                Jump(MyOrderActivity.class);
                break;
            case R.id.rlIdentification://认证商家
                Jump(IdentificationActivity.class);
                break;
            case R.id.rlFeedback://意见反馈
                Jump(FeedbackActivity.class);
                break;
        }
    }
}
