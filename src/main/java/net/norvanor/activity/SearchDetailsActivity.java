/*
 * Shows paged search results for one document type (PPT, Word, Excel, or "P" shown as pictures)
 * and lets the user switch the type from a title menu or narrow the results by category from a
 * drop-down. A first load, a type change or a category pick goes through getLoadSearch, while
 * pull-to-refresh and load-more go through getSearch; both post "goods/search" with the current
 * page. OnReceive turns each reply into message 1 for the handler, which rebuilds the list on page
 * 1 and appends on later pages. Each type's categories are cached in static fields of Contact and
 * fetched with "category/getcategory" only when that cache is empty. The fields type, searchtype,
 * category_id, search, chooseCategory and page together decide the request parameters, so they are
 * set before each request.
 */
package net.norvanor.activity;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import net.norvanor.R;
import net.norvanor.adapter.SearchAdapter;
import net.norvanor.adapter.SearchCategoryAdapter;
import net.norvanor.base.activity.BaseActivity;
import net.norvanor.bean.CategoryBean;
import net.norvanor.bean.GoodsBean;
import net.norvanor.bean.ListGoodsBean;
import net.norvanor.bean.MuneBean;
import net.norvanor.listener.MuneListener;
import net.norvanor.utils.Contact;
import net.norvanor.view.MuneWindow;
import net.norvanor.view.ScreenWindow;
import net.norvanor.view.XListView;
import net.norvanor.view.core.PLA_AdapterView;

public class SearchDetailsActivity extends BaseActivity implements MuneListener, XListView.IXListViewListener, ScreenWindow.OnItemClickListener {

    private XListView lvGoods;
    /**
     * Holds the last parsed search reply; the handler reads its status and item list.
     */
    private ListGoodsBean daySelectBean;
    /**
     * Backs searchAdapter; a list row at position p shows item p-1, so positions run one ahead of
     * indices.
     */
    private List<GoodsBean> listdates;
    private SearchAdapter searchAdapter;
    /**
     * One-based page sent with each search; it is reset to 1 on refresh, type change and category
     * pick, and raised by one on load more.
     */
    private int page = 1;
    private Message msg;
    /**
     * type is the type now shown; search is the keyword, which is sent only while no category has
     * been picked.
     */
    private String type, search;
    private RelativeLayout rlEmtpy;
    private TextView tvRight;
    private ScreenWindow screenWindow;
    private CategoryBean categoryBean;
    private SearchCategoryAdapter searchCategoryAdapter;
    /**
     * The type for which category_id was chosen; category_id is sent only while this still equals
     * type.
     */
    private String searchtype;
    private String category_id;
    /**
     * Once a category is picked this stays true for the rest of the activity, so no later request
     * sends the keyword.
     */
    private boolean chooseCategory = false;
    private MuneWindow CategoryWindow;
    /**
     * The four title-menu entries; the entry whose type matches the current type is marked as
     * chosen.
     */
    private List<MuneBean> listMunes;
    private MuneBean muneBean;
    private View viewLine;

    @Override
    public void setContentView() {
        setContentView(R.layout.activity_search_details);
    }

    @Override
    public void initViews() {
        lvGoods = (XListView) findViewById(R.id.lvGoods);
        viewLine = findViewById(R.id.viewLine);
        rlEmtpy = (RelativeLayout) findViewById(R.id.rlEmtpy);
        tvRight = (TextView) findViewById(R.id.tvRight);
    }

    @Override
    public void initDatas() {
        // All three extras come from the starting intent; type is compared with equals below, so
        // it is expected to be present.
        type = getIntent().getStringExtra("type");
        category_id = getIntent().getStringExtra("category_id");
        search = getIntent().getStringExtra("search");
        tvRight.setVisibility(View.VISIBLE);
        tvRight.setText("筛选");
        screenWindow = new ScreenWindow(this);
        screenWindow.setListener(this);
        searchtype = type;
        Log.e("type==>", type);
        // "P" is the picture type, so it gets a picture title instead of its raw code.
        if (type.equals("P")) {
            setTitle("图片");
        } else {
            setTitle(type);
        }
        setTvTitleDrable(R.drawable.icon_next_down);
        CategoryWindow = new MuneWindow(this);
        listMunes = new ArrayList<>();
        muneBean = new MuneBean();
        muneBean.type = "PPT";
        muneBean.name = "PPT";
        listMunes.add(muneBean);
        muneBean = new MuneBean();
        muneBean.type = "Word";
        muneBean.name = "Word";
        listMunes.add(muneBean);
        muneBean = new MuneBean();
        muneBean.type = "Excel";
        muneBean.name = "Excel";
        listMunes.add(muneBean);
        muneBean = new MuneBean();
        muneBean.type = "P";
        muneBean.name = "图片";
        listMunes.add(muneBean);
        // Marks only the first entry whose type matches; an unknown type leaves every entry
        // unmarked.
        for (int i = 0; i < listMunes.size(); i++) {
            if (listMunes.get(i).type.equals(type)) {
                listMunes.get(i).choosebool = true;
                break;
            }

        }
        CategoryWindow.setMune(listMunes, getTvTitle());
        CategoryWindow.setMuneListener(this);
        // The list has to exist before the first search, because the reply handler adds into it.
        listdates = new ArrayList<>();
        getLoadSearch();
        getTypeCategory();
    }

    /**
     * Uses the cached categories for the current type when present, otherwise fetches them; a type
     * outside the four known ones does neither, so the filter keeps its previous adapter.
     */
    private void getTypeCategory() {
        if (type.equals("PPT")) {
            if (Contact.pptcates == null) {
                getCategory();
            } else {
                searchCategoryAdapter = new SearchCategoryAdapter(Contact.pptcates.getData(), this);
                categoryBean = Contact.pptcates;
                screenWindow.setAdapter(searchCategoryAdapter);
            }
        } else if (type.equals("Word")) {
            if (Contact.wordcates == null) {
                getCategory();
            } else {
                searchCategoryAdapter = new SearchCategoryAdapter(Contact.wordcates.getData(), this);
                categoryBean = Contact.wordcates;
                screenWindow.setAdapter(searchCategoryAdapter);
            }
        } else if (type.equals("Excel")) {
            if (Contact.excelcates == null) {
                getCategory();
            } else {
                searchCategoryAdapter = new SearchCategoryAdapter(Contact.excelcates.getData(), this);
                categoryBean = Contact.excelcates;
                screenWindow.setAdapter(searchCategoryAdapter);
            }

        } else if (type.equals("P")) {
            if (Contact.piccates == null) {
                getCategory();
            } else {
                searchCategoryAdapter = new SearchCategoryAdapter(Contact.piccates.getData(), this);
                categoryBean = Contact.piccates;
                screenWindow.setAdapter(searchCategoryAdapter);
            }
        }
    }

    /**
     * Uses its own Receiver instead of OnReceive, so the reply can carry the type it was asked for
     * in the message data.
     */
    private void getCategory() {
        params = new RequestParams();
        params.put("type", type);
        // The reply is handed on with the type it was asked for.
        final String cateType = type;
        request(this, "category/getcategory", params, null, new Receiver() {
            @Override
            public void OnReceive(String requestname, String response) {
                Message m = handler.obtainMessage(2, response);
                m.getData().putString("type", cateType);
                handler.sendMessage(m);
            }
        });
    }

    /**
     * Example: started with type Word, category_id 5 and search "x", it sends type=Word,
     * category_id=5, search=x, page=1; after the title menu switches to PPT, searchtype is still
     * Word, so category_id is left out.
     */
    private void getLoadSearch() {
        params = new RequestParams();
        params.put("type", type);
        if (searchtype.equals(type)) {
            params.put("category_id", category_id);
        }
        if (!chooseCategory) {
            params.put("search", search);

        }
        params.put("page", page);
        // A new result set starts with load-more on, whatever the last one's short page did.
        lvGoods.setPullLoadEnable(true);
        postload("goods/search", params);
    }

    /**
     * Builds the same parameters as getLoadSearch but posts through pullpost and leaves load-more
     * as it is; onRefresh re-enables it itself.
     */
    private void getSearch() {
        params = new RequestParams();
        params.put("type", type);
        if (searchtype.equals(type)) {
            params.put("category_id", category_id);
        }
        if (!chooseCategory) {
            params.put("search", search);

        }
        params.put("page", page);
        pullpost("goods/search", params);
    }

    @Override
    public void setDatas() {

    }

    @Override
    public void setListener() {
        // Load-more starts on; the reply handler turns it off once a short or empty page arrives.
        lvGoods.setPullLoadEnable(true);
        lvGoods.setXListViewListener(this);
        lvGoods.setOnItemClickListener(new PLA_AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(PLA_AdapterView<?> parent, View view, int position, long id) {
                // Taps below position 1 are ignored; others open that item's details with its id,
                // the current type and its vip status.
                if (position >= 1) {
                    intent = new Intent(SearchDetailsActivity.this, GoodsDetailsActivity.class);
                    intent.putExtra("id", listdates.get(position - 1).getId());
                    intent.putExtra("type", type);
                    intent.putExtra("vip", listdates.get(position - 1).getVip_status());
                    Jump(intent);
                }
            }
        });
        tvRight.setOnClickListener(this);
    }

    @Override
    public void ResumeDatas() {

    }

    @Override
    public void onClick(View v) {
        // The title opens the type menu and the right text opens the category filter, both
        // anchored under viewLine.
        switch (v.getId()) {
            case R.id.tvTitle:
                CategoryWindow.show(viewLine);
                break;
            case R.id.tvRight:
                screenWindow.showAsDropDown(viewLine);
        }
    }

    /**
     * Created when the activity is constructed, so it runs on the main thread, and reply handling
     * touches views there.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    // A first page replaces the list and the adapter, so a refresh, type change or
                    // category pick does not append to old results.
                    if (page == 1) {
                        listdates.clear();
                        searchAdapter = new SearchAdapter(listdates, SearchDetailsActivity.this);
                        lvGoods.setAdapter(searchAdapter);
                    }
                    daySelectBean = JSONObject.parseObject(msg.obj.toString(), ListGoodsBean.class);
                    if (daySelectBean != null && daySelectBean.getStatus() == 1) {
                        if (daySelectBean.getData() != null) {
                            listdates.addAll(daySelectBean.getData());
                            // A page of fewer than 20 items is taken as the last one; for example,
                            // 12 items on page 3 turn load-more off.
                            if (daySelectBean.getData().size() < 20) {
                                lvGoods.setPullLoadEnable(false);
                            }
                            if (daySelectBean.getData().size() > 0) {
                                lvGoods.setVisibility(View.VISIBLE);
                                rlEmtpy.setVisibility(View.GONE);
                            }
                            // The empty view appears only when the first page is empty; an empty
                            // later page keeps the items already shown.
                            if (page == 1 && daySelectBean.getData().size() == 0) {
                                lvGoods.setVisibility(View.GONE);
                                rlEmtpy.setVisibility(View.VISIBLE);
                            }
                        } else {
                            if (page == 1) {
                                lvGoods.setVisibility(View.GONE);
                                rlEmtpy.setVisibility(View.VISIBLE);
                            }
                            lvGoods.setPullLoadEnable(false);
                        }
                    } else {
                        if (page == 1) {
                            lvGoods.setVisibility(View.GONE);
                            rlEmtpy.setVisibility(View.VISIBLE);
                        }
                        lvGoods.setPullLoadEnable(false);
                    }
                    searchAdapter.notifyDataSetChanged();
                    // Both stop calls run every time, which ends whichever loading indicator was
                    // active.
                    lvGoods.stopLoadMore();
                    lvGoods.stopRefresh();
                    break;
                case 2:
                    // A reply asked for another type than the current one is dropped, so each
                    // cache holds its own type's categories. The filter list is then rebuilt.
                    if (!type.equals(msg.getData().getString("type"))) {
                        break;
                    }
                    // The parsed reply is stored in the matching static cache, so later visits for
                    // this type skip the request.
                    if (type.equals("PPT")) {
                        Contact.pptcates = JSONObject.parseObject(msg.obj.toString(), CategoryBean.class);
                        categoryBean = Contact.pptcates;
                        searchCategoryAdapter = new SearchCategoryAdapter(Contact.pptcates.getData(), SearchDetailsActivity.this);
                        screenWindow.setAdapter(searchCategoryAdapter);

                    } else if (type.equals("Word")) {
                        Contact.wordcates = JSONObject.parseObject(msg.obj.toString(), CategoryBean.class);
                        categoryBean = Contact.wordcates;
                        searchCategoryAdapter = new SearchCategoryAdapter(Contact.wordcates.getData(), SearchDetailsActivity.this);
                        screenWindow.setAdapter(searchCategoryAdapter);
                    } else if (type.equals("Excel")) {
                        Contact.excelcates = JSONObject.parseObject(msg.obj.toString(), CategoryBean.class);
                        categoryBean = Contact.excelcates;
                        searchCategoryAdapter = new SearchCategoryAdapter(Contact.excelcates.getData(), SearchDetailsActivity.this);
                        screenWindow.setAdapter(searchCategoryAdapter);
                    } else if (type.equals("P")) {
                        Contact.piccates = JSONObject.parseObject(msg.obj.toString(), CategoryBean.class);
                        categoryBean = Contact.piccates;
                        searchCategoryAdapter = new SearchCategoryAdapter(Contact.piccates.getData(), SearchDetailsActivity.this);
                        screenWindow.setAdapter(searchCategoryAdapter);
                    }
                    break;
            }
        }
    };

    @Override
    public void dataBack(int id) {
        switch (id) {
            case R.id.tvTitle:
                int pos = (int) getTvTitle().getTag();
                type = listMunes.get(pos).type;
                page = 1;
                search="";
                getLoadSearch();
                getTypeCategory();
                break;
        }
    }

    @Override
    public void onRefresh() {
        // After a 300 ms delay it restarts at page 1 and turns load-more back on, because an
        // earlier short page may have turned it off.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                page = 1;
                lvGoods.setPullLoadEnable(true);
                getSearch();
            }
        }, 300);
    }

    @Override
    public void onLoadMore() {
        // After a 300 ms delay the page is raised before the request, so the request asks for the
        // next page.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                page++;
                getSearch();
            }
        }, 300);
    }

    @Override
    public void onScroll(int item, int ScrollY) {

    }

    @Override
    public void OnReceive(String requestname, String response) {
        msg = new Message();
        if (requestname.equals("goods/search")) {
            msg.what = 1;
        } else if (requestname.equals("category/getcategory")) {
            msg.what = 2;
        }
        msg.obj = response;
        handler.sendMessage(msg);
    }

    @Override
    public void onItemClick(int position) {
        chooseCategory = true;
        category_id = searchCategoryAdapter.getListcates().get(position).getId();
        searchtype = type;
        search = "";
        searchCategoryAdapter.setCurpos(position);
        page = 1;
        getLoadSearch();
    }
}
