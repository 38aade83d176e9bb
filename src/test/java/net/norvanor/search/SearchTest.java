/*
 * Robolectric tests drive the search flow against the test server and check both the screens and
 * the goods kept in `server.store()`. The flow starts at the home screen's category tab, picks a
 * type tab and a category, runs keyword searches, and then filters or switches type on the results
 * screen. The search screen only sends an intent, so `results` starts the results screen from that
 * intent and waits for its first reply. `titles` and `idOf` map the list's rows back to stored
 * goods. The static category caches on `Contact` are cleared before every test.
 */
package net.norvanor.search;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;

import net.norvanor.AppTest;
import net.norvanor.R;
import net.norvanor.activity.GoodsDetailsActivity;
import net.norvanor.activity.HomeActivity;
import net.norvanor.activity.SearchActivity;
import net.norvanor.activity.SearchDetailsActivity;
import net.norvanor.adapter.SearchCategoryAdapter;
import net.norvanor.fragment.CategoryFragment;
import net.norvanor.fragment.SeacrhCategoryFragment;
import net.norvanor.utils.Contact;
import net.norvanor.view.XListView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class SearchTest extends AppTest {

    /**
     * The four category lists on `Contact` are static, so they survive from one test's app to the
     * next. Nulling them here means every test begins with no categories cached by the test before
     * it.
     */
    @Before
    public void noCachedCategories() {
        Contact.pptcates = Contact.wordcates = Contact.excelcates = Contact.piccates = null;
    }

    /** Titles of the goods the result list shows. */
    private List<String> titles(Activity a) {
        XListView lv = (XListView) a.findViewById(R.id.lvGoods);
        List<String> l = new ArrayList<>();
        // The adapter check makes a list with no reply yet give an empty result instead of
        // throwing. Each row is built with `getView(i, null, lv)` rather than read from laid-out
        // children, so rows scrolled out of view are counted too.
        for (int i = 0; lv.getAdapter() != null && i < lv.getAdapter().getCount(); i++) {
            l.add(((TextView) lv.getAdapter().getView(i, null, lv).findViewById(R.id.tvTitle)).getText().toString());
        }
        return l;
    }

    /**
     * This is a linear scan of the stored goods by exact title. It returns the first match, or
     * null when no title matches.
     */
    private String idOf(String title) {
        JSONArray goods = server.store().getJSONArray("goods");
        for (int i = 0; i < goods.size(); i++) {
            if (title.equals(goods.getJSONObject(i).getString("title"))) {
                return goods.getJSONObject(i).getString("id");
            }
        }
        return null;
    }

    /** Opens the screen a started, waits for its first page and returns it. */
    private SearchDetailsActivity results(Activity from) throws Exception {
        // The helper expects the search screen to have already started an intent. It fails at once
        // if that intent targets any screen but the results screen.
        Intent i = next(from);
        assertEquals(SearchDetailsActivity.class.getName(), i.getComponent().getClassName());
        final SearchDetailsActivity d = start(SearchDetailsActivity.class, i);
        // A non-null adapter on `lvGoods` is the sign that the first page has been handled.
        // Without this wait, callers would read an empty list.
        waitFor(() -> ((XListView) d.findViewById(R.id.lvGoods)).getAdapter() != null);
        return d;
    }

    private void search(SearchActivity a, String word) {
        EditText et = (EditText) a.findViewById(R.id.etClearSearch);
        et.setText(word);
        // The search runs through the keyboard's search action on the edit field, not a button. So
        // this exercises the editor-action path, including its empty-text check.
        et.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
    }

    private View popup() {
        // The drop-downs are popup windows, not views in the activity, so they are reached through
        // the application's latest popup.
        PopupWindow w = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        return w.getContentView();
    }

    @Test
    public void categoryTabOpensTheSearchScreen() throws Exception {
        HomeActivity a = start(HomeActivity.class);
        click(a, R.id.btnCategroy);
        // The category tab's fragment is found by type among the home screen's fragments. Its
        // `tvSeek` field is what starts the search screen.
        for (Fragment f : a.getSupportFragmentManager().getFragments()) {
            if (f instanceof CategoryFragment) {
                f.getView().findViewById(R.id.tvSeek).performClick();
            }
        }
        assertEquals(SearchActivity.class.getName(), next(a).getComponent().getClassName());
    }

    @Test
    public void aCategoryOfTheChosenTypeListsOnlyItsGoods() throws Exception {
        final SearchActivity a = start(SearchActivity.class);
        // The indicator's first child holds the tab views. Child 1 is expected to be the Word tab,
        // which the next line checks.
        ViewGroup tabs = (ViewGroup) ((ViewGroup) a.findViewById(R.id.indicator)).getChildAt(0);
        assertEquals("Word", ((TextView) tabs.getChildAt(1)).getText().toString());
        tabs.getChildAt(1).performClick();
        // A one-element array lets the lambda below store the grid it finds, because lambdas can
        // only capture effectively final locals.
        final GridView[] grid = new GridView[1];
        waitFor(() -> {
            for (Fragment f : a.getSupportFragmentManager().getFragments()) {
                // Several category fragments can exist at once, one per type. Only the one whose
                // `arg` is Word, and whose grid has an adapter, ends the wait.
                if (f instanceof SeacrhCategoryFragment && "Word".equals(f.getArguments().getString("arg"))) {
                    grid[0] = (GridView) f.getView().findViewById(R.id.gvCategory);
                }
            }
            return grid[0] != null && grid[0].getAdapter() != null;
        });
        assertEquals(2, grid[0].getAdapter().getCount());
        // Position 1 is the second of the two Word categories. The intent assertions below expect
        // it to carry category id `12`.
        grid[0].performItemClick(null, 1, 1);
        SearchDetailsActivity d = results(a);
        assertEquals("Word", d.getIntent().getStringExtra("type"));
        assertEquals("12", d.getIntent().getStringExtra("category_id"));
        assertEquals(3, titles(d).size());
        for (String t : new String[]{"劳动合同范本", "租房合同", "项目计划书"}) {
            assertTrue(titles(d).contains(t));
        }
    }

    @Test
    public void aKeywordListsMatchingGoodsAndAnItemOpensItsDetails() throws Exception {
        SearchActivity a = start(SearchActivity.class);
        search(a, "PPT");
        // `peekNextStartedActivity` reads the intent without taking it off the queue, so
        // `results(a)` can still consume it.
        assertEquals("PPT", shadowOf(a).peekNextStartedActivity().getStringExtra("type"));
        SearchDetailsActivity d = results(a);
        assertEquals(8, titles(d).size());
        // A second search from the same search screen starts a new results screen, and `d` now
        // points to it.
        search(a, "课件");
        d = results(a);
        assertEquals(2, titles(d).size());
        for (String t : titles(d)) {
            assertTrue(t.contains("课件"));
        }
        ((XListView) d.findViewById(R.id.lvGoods)).performItemClick(null, 2, 2);
        // The click at list position 2 is expected to open the goods that `titles(d)` holds at
        // index 1. The list position runs one ahead of the index in `titles`.
        Intent i = next(d);
        assertEquals(GoodsDetailsActivity.class.getName(), i.getComponent().getClassName());
        assertEquals(idOf(titles(d).get(1)), i.getStringExtra("id"));
        assertEquals("PPT", i.getStringExtra("type"));
    }

    @Test
    public void aKeywordThatMatchesNothingShowsTheEmptyState() throws Exception {
        SearchActivity a = start(SearchActivity.class);
        search(a, "不存在的词");
        SearchDetailsActivity d = results(a);
        // A keyword with no match must still start the results screen. There the empty view
        // replaces the list rather than showing an empty list.
        assertEquals(View.VISIBLE, d.findViewById(R.id.rlEmtpy).getVisibility());
        assertEquals(View.GONE, d.findViewById(R.id.lvGoods).getVisibility());
    }

    @Test
    public void anEmptyKeywordIsRefused() throws Exception {
        SearchActivity a = start(SearchActivity.class);
        search(a, "");
        // An empty keyword is refused on the search screen itself with a toast. The assertion then
        // expects no intent at all.
        assertEquals("搜索关键字不能为空！", toast());
        assertNull(next(a));
    }

    @Test
    public void aCategoryReplyForAnEarlierTypeIsNotKeptForTheNewOne() throws Exception {
        // One intent is reused for both starts, and each `putExtra("type", …)` overwrites the
        // earlier type.
        Intent i = new Intent(RuntimeEnvironment.getApplication(), SearchDetailsActivity.class).putExtra("search", "");
        start(SearchDetailsActivity.class, i.putExtra("type", "Word"));
        // Waiting until the Word cache is filled makes sure the first screen's category reply has
        // already landed.
        waitFor(() -> Contact.wordcates != null);
        SearchDetailsActivity d;
        // The server's lock is held while the PPT screen starts and its title menu switches to the
        // type at position 1. Both steps therefore happen before `requestsDone()` and `idle(0)`
        // let the pending replies finish.
        synchronized (server) {
            d = start(SearchDetailsActivity.class, i.putExtra("type", "PPT"));
            click(d, R.id.tvTitle);
            ((AdapterView<?>) popup().findViewById(R.id.lvMune)).performItemClick(null, 1, 1);
        }
        requestsDone();
        idle(0);
        // After the replies land, the Word cache must still hold the Word categories fetched
        // first. The filter grid opened from `tvRight` must show that same list.
        assertEquals("简历", Contact.wordcates.getData().get(0).getName());
        click(d, R.id.tvRight);
        GridView cates = (GridView) popup().findViewById(R.id.gvCategorys);
        assertEquals("简历", ((SearchCategoryAdapter) cates.getAdapter()).getListcates().get(0).getName());
        // A drop-down left showing would lay itself out in the next test, after this one's app is gone.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().dismiss();
    }

    @Test
    public void aFilterNarrowsTheListAndTheTitleMenuSwitchesType() throws Exception {
        SearchActivity a = start(SearchActivity.class);
        search(a, "PPT");
        final SearchDetailsActivity d = results(a);
        assertEquals(8, titles(d).size());
        click(d, R.id.tvRight);
        final GridView cates = (GridView) popup().findViewById(R.id.gvCategorys);
        // The filter grid is filled by a request, so a click before its adapter exists would hit
        // nothing.
        waitFor(() -> cates.getAdapter() != null);
        cates.performItemClick(null, 0, 0);
        // Category 0 narrows the 8 PPT results to 5.
        waitFor(() -> titles(d).size() == 5);

        // Excel's first page is now full, so after the filter's short page load-more comes back.
        JSONArray goods = server.store().getJSONArray("goods");
        // Each of the 15 copies of stored goods 14 gets a new id (`90` … `914`) and a new title.
        // They take every other field from the source, so they count as that item's type.
        for (int i = 0; i < 15; i++) {
            goods.add(goods.getJSONObject(14).clone().fluentPut("id", "9" + i).fluentPut("title", "表" + i));
        }
        click(d, R.id.tvTitle);
        AdapterView<?> mune = (AdapterView<?>) popup().findViewById(R.id.lvMune);
        // Menu position 2 is Excel; the title text is checked right after.
        mune.performItemClick(null, 2, 2);
        assertEquals("Excel", d.getTvTitle().getText().toString());
        // The wait needs 20 rows and one of the stored Excel goods, so a list still holding PPT
        // rows cannot pass.
        waitFor(() -> titles(d).size() == 20 && titles(d).contains("考勤表"));
        assertEquals(View.VISIBLE, d.findViewById(R.id.xlistview_footer_content).getVisibility());
        for (String t : new String[]{"财务报表", "工资表", "库存管理表", "销售统计表"}) {
            assertTrue(titles(d).contains(t));
        }
    }
}
