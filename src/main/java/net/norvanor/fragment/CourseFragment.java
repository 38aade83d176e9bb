/*
 * Shows courses a page at a time from course/getCourses. initDatas asks for page 1, and OnReceive
 * wraps each response in a Message for handler. The handler parses it into CoursesBean, clears the
 * list for page 1 or appends otherwise, and refreshes the adapter. The footer spinner doubles as
 * the more-pages flag: while it is visible, stopping the scroll on the last row raises page and
 * asks for the next one, and a short or failed page hides it for good. Tapping a course opens
 * CourseListActivity with its id and lecturer_id.
 */
package net.norvanor.fragment;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.alibaba.fastjson.JSONObject;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import net.norvanor.R;
import net.norvanor.activity.CourseListActivity;
import net.norvanor.adapter.CourseAdapter;
import net.norvanor.base.fragment.BaseFragment;
import net.norvanor.bean.CourseBean;
import net.norvanor.bean.CoursesBean;

/**
 * 学习视频：课程列表，点击课程进入课程目录
 */
public class CourseFragment extends BaseFragment implements AbsListView.OnScrollListener, AdapterView.OnItemClickListener {
    private ListView lvCourses;
    private CourseAdapter courseAdapter;
    private List<CourseBean> listCourses;
    private CoursesBean coursesBean;
    private View FooterView;
    private RelativeLayout xlistview_footer_content;//加载更多父容器
    private ImageView xlistview_footer_progressbar;//加载更多动画
    /**
     * Page last asked for; only onScrollStateChanged raises it, so page 1 in the handler always
     * means the first load or its retry.
     */
    private int page = 1;
    private Message msg;

    /**
     * Created in a field initializer, so it uses the looper of the thread that builds the
     * fragment; all list and adapter changes happen in handleMessage there.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    coursesBean = JSONObject.parseObject(msg.obj.toString(), CoursesBean.class);
                    // Page 1 replaces the list; later pages are appended.
                    if (page == 1) {
                        listCourses.clear();
                    }
                    // Rows are added only for status 1 with data; any other answer is treated like
                    // the last page.
                    if (coursesBean != null && coursesBean.getStatus() == 1 && coursesBean.getData() != null) {
                        listCourses.addAll(coursesBean.getData());
                        // A page under 20 courses is the last one: the hidden spinner stops
                        // onScrollStateChanged from asking for more.
                        if (coursesBean.getData().size() < 20) {
                            // Example: page 1 brings 20 rows and the spinner stays; page 2 brings
                            // 7, giving 27 rows, and the spinner goes, so page 3 is never asked
                            // for.
                            setFooterViewHeight(15);
                            xlistview_footer_progressbar.setVisibility(View.GONE);
                        }
                    } else {
                        setFooterViewHeight(15);
                        xlistview_footer_progressbar.setVisibility(View.GONE);
                    }
                    courseAdapter.notifyDataSetChanged();
                    break;
            }
        }
    };

    /**
     * Height is in pixels at full width; 15 leaves a thin strip once loading has ended.
     */
    private void setFooterViewHeight(int height) {
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, height);
        xlistview_footer_content.setLayoutParams(lp);
    }

    @Override
    public void setContentView() {
        layout = R.layout.fragment_course;
    }

    @Override
    public void initViews() {
        lvCourses = (ListView) view.findViewById(R.id.lvCourses);
        FooterView = LayoutInflater.from(getActivity()).inflate(R.layout.listview_footer, null);
        xlistview_footer_content = (RelativeLayout) FooterView.findViewById(R.id.xlistview_footer_content);
        xlistview_footer_progressbar = (ImageView) FooterView.findViewById(R.id.xlistview_footer_progressbar);
        // Added before initDatas calls setAdapter, as ListView requires on older Android versions;
        // initDatas needs lvCourses from here, so it always runs later.
        lvCourses.addFooterView(FooterView);
        loading(xlistview_footer_progressbar);
    }

    @Override
    public void initDatas() {
        // The adapter holds this same list, so the handler changes it in place and then only calls
        // notifyDataSetChanged.
        listCourses = new ArrayList<>();
        courseAdapter = new CourseAdapter(listCourses, getActivity());
        lvCourses.setAdapter(courseAdapter);
        params = new RequestParams();
        params.put("page", page);
        postload("course/getCourses", params);
    }

    private void getCourses() {
        params = new RequestParams();
        params.put("page", page);
        pullpost("course/getCourses", params);
    }

    @Override
    public void setDatas() {

    }

    @Override
    public void setListener() {
        lvCourses.setOnScrollListener(this);
        lvCourses.setOnItemClickListener(this);
    }

    @Override
    public void ResumeDatas() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rlLoading:
                params = new RequestParams();
                params.put("page", page);
                postload("course/getCourses", params);
                break;
        }
    }

    @Override
    public void OnReceive(String requestname, String response) {
        // A fresh Message each time, since one already sent can't be sent again.
        msg = new Message();
        if (requestname.equals("course/getCourses")) {
            // Other request names leave what at 0, which handleMessage ignores.
            msg.what = 1;
        }
        msg.obj = response;
        handler.sendMessage(msg);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // getCount includes the footer, so this holds when scrolling stops with the footer in
        // view.
        if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
                && view.getLastVisiblePosition() == view.getCount() - 1) {
            // A hidden spinner means the last page has arrived, so nothing more is asked for.
            if (xlistview_footer_progressbar.getVisibility() == View.VISIBLE) {
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        page++;
                        getCourses();
                    }
                }, 150);
            }
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The footer row comes after the courses and opens nothing.
        if (position < listCourses.size()) {
            // Positions map straight onto listCourses because the list has no header.
            intent = new Intent(getActivity(), CourseListActivity.class);
            intent.putExtra("id", listCourses.get(position).getId());
            intent.putExtra("lecturer_id", listCourses.get(position).getLecturer_id());
            Jump(intent);
        }
    }
}
