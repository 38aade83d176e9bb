/*
 * Search screen: the user picks a document-type tab, types a keyword and presses search to open
 * SearchDetailsActivity with the type and keyword. type follows the selected tab through the
 * page-change listener, and the image tab's title is sent as "P". An empty keyword only shows a
 * toast, and no search is started.
 */
package net.norvanor.activity;

import android.content.Intent;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.longtu.base.util.StringUtils;
import com.longtu.base.util.ToastUtils;

import net.norvanor.R;
import net.norvanor.adapter.CategoryIndicatorAdapter;
import net.norvanor.base.activity.BaseActivity;
import net.norvanor.view.ClearEditText;
import net.norvanor.view.TabPageIndicator;

/**
 *搜索
 */
public class SearchActivity extends BaseActivity {

    private ClearEditText etClearSearch;
    private TabPageIndicator indicator;
    private ViewPager vpCategory;
    /**
     * Starts as "PPT" to match tab 0, since it only changes when another page is selected.
     */
    public String type = "PPT";
    /**
     * Tab titles in tab order; the adapter builds the pages from them and onPageSelected maps a
     * position back to its type.
     */
    private String[] TITLE = { "PPT", "Word", "Excel", "图片"};
    @Override
    public void setContentView() {
        setContentView(R.layout.activity_search);
    }

    @Override
    public void initViews() {
        etClearSearch = (ClearEditText) findViewById(R.id.etClearSearch);
        indicator = (TabPageIndicator) findViewById(R.id.indicator);
        vpCategory = (ViewPager) findViewById(R.id.vpCategory);
    }

    @Override
    public void initDatas() {
        FragmentPagerAdapter adapter = new CategoryIndicatorAdapter(getSupportFragmentManager(), TITLE);
        // ViewPager raises a limit below 1 to 1, so neighbouring pages are still kept.
        vpCategory.setOffscreenPageLimit(0);
        vpCategory.setAdapter(adapter);
        indicator.setViewPager(vpCategory);
        indicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {

            }

            @Override
            public void onPageSelected(int position) {
                // Maps the selected tab to the type sent with the search; the image tab becomes
                // "P", e.g. position 3 gives "P".
                type = TITLE[position];
                if (type.equals("图片")){
                    type="P";
                }
            }

            @Override
            public void onPageScrollStateChanged(int arg0) {

            }
        });
    }

    @Override
    public void setDatas() {
        etClearSearch.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        etClearSearch.setInputType(EditorInfo.TYPE_CLASS_TEXT);//设置输入类型
        etClearSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                //这里编写搜索键按下后的操作代码
                if (actionId == EditorInfo.IME_ACTION_SEARCH || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                    // 先隐藏键盘
                    if(!StringUtils.isEmpty(etClearSearch.getText().toString())) {

                        hideSoftInput(etClearSearch);
                        intent = new Intent(SearchActivity.this, SearchDetailsActivity.class);
                        intent.putExtra("type", type);
                        intent.putExtra("search", etClearSearch.getText().toString());
                        Jump(intent);
                    }else{
                        ToastUtils.show(SearchActivity.this,"搜索关键字不能为空！");
                    }
                }
                // Returning false lets the default editor-action handling continue after this one.
                return false;
            }
        });
    }

    @Override
    public void setListener() {

    }

    @Override
    public void ResumeDatas() {

    }

    @Override
    public void onClick(View v) {

    }
}
