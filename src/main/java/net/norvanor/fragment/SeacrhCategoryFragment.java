/*
 * Shows a grid of categories for one document type and opens a search-detail screen for the chosen
 * category. The type comes from the "arg" fragment argument. Each of the four known types has its
 * own static cache in Contact, so the category list is requested only when that cache is empty and
 * later instances reuse it. The cache path in initDatas and the response path in the handler end
 * the same way: they set categoryBean, build a SearchCategoryAdapter over its data and attach it
 * to the grid. onItemClick relies on categoryBean matching the grid's adapter and on the host
 * activity being a SearchActivity.
 */
package net.norvanor.fragment;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.alibaba.fastjson.JSONObject;
import com.loopj.android.http.RequestParams;

import net.norvanor.R;
import net.norvanor.activity.SearchActivity;
import net.norvanor.activity.SearchDetailsActivity;
import net.norvanor.adapter.SearchCategoryAdapter;
import net.norvanor.base.fragment.BaseFragment;
import net.norvanor.bean.CategoryBean;
import net.norvanor.utils.Contact;

public class SeacrhCategoryFragment extends BaseFragment implements AdapterView.OnItemClickListener {
    private GridView gvCategory;
    private SearchCategoryAdapter searchCategoryAdapter;
    /**
     * Type code used both as the request parameter and to pick the cache; the branches below
     * handle "PPT", "Word", "Excel" and "P".
     */
    private String type;
    private CategoryBean categoryBean;
    @Override
    public void setContentView() {
        layout= R.layout.fragment_search_category;
    }

    @Override
    public void initViews() {
        gvCategory= (GridView) view.findViewById(R.id.gvCategory);
    }

    @Override
    public void initDatas() {
        type=getArguments().getString("arg");
        // The argument "图片" is turned into "P", so it takes the picture branch and is sent as "P"
        // in the request.
        if(type.equals("图片")){
            type="P";
        }
        if(type.equals("PPT")){
            // When the cache is empty the grid stays without an adapter until the handler receives
            // the response.
            if(Contact.pptcates==null){
                getCategory();
            }else {
                searchCategoryAdapter=new SearchCategoryAdapter(Contact.pptcates.getData(),getActivity());
                categoryBean=Contact.pptcates;
                gvCategory.setAdapter(searchCategoryAdapter);
            }
        }else if (type.equals("Word")){
            if(Contact.wordcates==null){
                getCategory();
            }else {
                searchCategoryAdapter=new SearchCategoryAdapter(Contact.wordcates.getData(),getActivity());
                categoryBean=Contact.wordcates;
                gvCategory.setAdapter(searchCategoryAdapter);
            }
        }else if(type.equals("Excel")){
            if(Contact.excelcates==null){
                getCategory();
            }else {
                searchCategoryAdapter=new SearchCategoryAdapter(Contact.excelcates.getData(),getActivity());
                categoryBean=Contact.excelcates;
                gvCategory.setAdapter(searchCategoryAdapter);
            }
        }else if (type.equals("P")){
            if(Contact.piccates==null){
                getCategory();
            }else {
                searchCategoryAdapter=new SearchCategoryAdapter(Contact.piccates.getData(),getActivity());
                categoryBean=Contact.piccates;
                gvCategory.setAdapter(searchCategoryAdapter);
            }
        }
    }
    /**
     * Sends the current type; the response goes through OnReceive to the handler, which fills the
     * cache for that type.
     */
    private void getCategory(){
        params=new RequestParams();
        params.put("type",type);
        pullpost("category/getcategory",params);
    }

    @Override
    public void setDatas() {

    }

    @Override
    public void setListener() {
        gvCategory.setOnItemClickListener(this);
    }

    @Override
    public void ResumeDatas() {

    }

    @Override
    public void onClick(View v) {
    }

    @Override
    public void OnReceive(String requestname, String response) {
        // Names other than "category/getcategory" leave what at 0, so the handler ignores them.
        msg=new Message();
        if(requestname.equals("category/getcategory")){
            msg.what=1;
        }
        msg.obj=response;
        handler.sendMessage(msg);
    }

    /**
     * Field initializers run at construction wherever they sit in the class, so the handler exists
     * before initDatas can trigger a request.
     */
    private Message msg;
    private Handler handler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what){
                case 1:
                    // The branch is chosen by this fragment's type, not by anything in the
                    // response, so the parsed list is written into the cache for the type the
                    // fragment was created with.
                    if(type.equals("PPT")){
                        Contact.pptcates=JSONObject.parseObject(msg.obj.toString(),CategoryBean.class);
                        categoryBean=Contact.pptcates;
                        searchCategoryAdapter=new SearchCategoryAdapter(Contact.pptcates.getData(),getActivity());
                        gvCategory.setAdapter(searchCategoryAdapter);
                    }else if(type.equals("Word")){
                        Contact.wordcates=JSONObject.parseObject(msg.obj.toString(),CategoryBean.class);
                        categoryBean=Contact.wordcates;
                        searchCategoryAdapter=new SearchCategoryAdapter(Contact.wordcates.getData(),getActivity());
                        gvCategory.setAdapter(searchCategoryAdapter);
                    }else if(type.equals("Excel")){
                        Contact.excelcates=JSONObject.parseObject(msg.obj.toString(),CategoryBean.class);
                        categoryBean=Contact.excelcates;
                        searchCategoryAdapter=new SearchCategoryAdapter(Contact.excelcates.getData(),getActivity());
                        gvCategory.setAdapter(searchCategoryAdapter);
                    }else if(type.equals("P")){
                        Contact.piccates=JSONObject.parseObject(msg.obj.toString(),CategoryBean.class);
                        categoryBean=Contact.piccates;
                        searchCategoryAdapter=new SearchCategoryAdapter(Contact.piccates.getData(),getActivity());
                        gvCategory.setAdapter(searchCategoryAdapter);
                    }
                    break;
            }
        }
    };

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The search type sent on is taken from the host SearchActivity's field, not from this
        // fragment's type code.
        intent=new Intent(getActivity(), SearchDetailsActivity.class);
        intent.putExtra("type",((SearchActivity)getActivity()).type);
        // The tapped position indexes categoryBean's data directly, since the grid has no header
        // cells.
        intent.putExtra("category_id",categoryBean.getData().get(position).getId());
        // Marks the tapped cell on the adapter before leaving the screen.
        searchCategoryAdapter.setCurpos(position);
        Jump(intent);
    }
}
