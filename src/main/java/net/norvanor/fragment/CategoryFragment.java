/*
 * Category tab whose only action is search. setContentView picks the layout and initViews finds
 * tvSeek. initDatas sets the title, and setListener makes this fragment tvSeek's click listener,
 * so initViews has to run before setListener or tvSeek is still null.
 */
package net.norvanor.fragment;

import android.view.View;
import android.widget.TextView;

import net.norvanor.R;
import net.norvanor.activity.SearchActivity;
import net.norvanor.base.fragment.BaseFragment;

/**
 * 分类页面：顶部的搜索框打开分类浏览与搜索（SearchActivity）
 */
public class CategoryFragment extends BaseFragment {

    private TextView tvSeek;

    @Override
    public void setContentView() {
        layout = R.layout.fragment_category;
    }

    @Override
    public void initViews() {
        tvSeek = (TextView) view.findViewById(R.id.tvSeek);
    }

    @Override
    public void initDatas() {
        setTitle("分类");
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
        // Dispatches by view id; only tvSeek is registered, so other ids do nothing.
        switch (v.getId()) {
            case R.id.tvSeek:
                Jump(SearchActivity.class);
                break;
        }
    }
}
