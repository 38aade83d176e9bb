/*
 * Builds each fragment's view in onCreateView through the same fixed chain as BaseActivity, with
 * the subclass supplying the layout id, and reloads data on each onResume. Requests go through
 * BaseActivity.request, so they share its client, its login token and its reply rules, and every
 * reply lands in this fragment's OnReceive. Unlike the activity, post shows no dialog here, and
 * the title gets no click listener.
 */
package net.norvanor.base.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;

import net.norvanor.R;
import net.norvanor.base.activity.BaseActivity;

/**
 * Base of the app's fragments: inflates layout, then runs initViews, initDatas, setDatas and
 * setListener; requests work as in BaseActivity.
 */
public abstract class BaseFragment extends Fragment implements View.OnClickListener {

    protected int layout;
    protected View view;
    protected RequestParams params;
    protected Intent intent;

    private TextView tvTitle;
    private ImageView ivRight;
    private View rlLoading;

    /**
     * All three request methods share this receiver, so the replies of postload, pullpost and post
     * reach OnReceive in the same way.
     */
    private final BaseActivity.Receiver receiver = new BaseActivity.Receiver() {
        @Override
        public void OnReceive(String requestname, String response) {
            BaseFragment.this.OnReceive(requestname, response);
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The subclass must set layout here, before inflation; if layout is left at 0, the inflate
        // call below fails.
        setContentView();
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        view = inflater.inflate(layout, container, false);
        tvTitle = (TextView) view.findViewById(R.id.tvTitle);
        ivRight = (ImageView) view.findViewById(R.id.ivRight);
        rlLoading = view.findViewById(R.id.rlLoading);
        for (View v : new View[]{ivRight, rlLoading}) {
            if (v != null) {
                v.setOnClickListener(this);
            }
        }
        initViews();
        initDatas();
        setDatas();
        setListener();
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        ResumeDatas();
    }

    public abstract void setContentView();

    public abstract void initViews();

    public abstract void initDatas();

    public abstract void setDatas();

    public abstract void setListener();

    public abstract void ResumeDatas();

    /** Reply of a request: the body, or "" when the request failed. */
    public void OnReceive(String requestname, String response) {
    }

    public void postload(String requestname, RequestParams params) {
        // getActivity() supplies the request context, and it is null before the fragment is
        // attached and after it is detached.
        BaseActivity.request(getActivity(), requestname, params, rlLoading, receiver);
    }

    public void pullpost(String requestname, RequestParams params) {
        BaseActivity.request(getActivity(), requestname, params, null, receiver);
    }

    public void post(String requestname, RequestParams params) {
        // Works the same as pullpost here, with no dialog shown while the request waits.
        BaseActivity.request(getActivity(), requestname, params, null, receiver);
    }

    public void Jump(Class<?> cls) {
        startActivity(new Intent(getActivity(), cls));
    }

    public void Jump(Intent intent) {
        startActivity(intent);
    }

    public void setTitle(String title) {
        if (tvTitle != null) {
            tvTitle.setText(title);
        }
    }

    public void setRightResource(int resId) {
        if (ivRight != null) {
            ivRight.setImageResource(resId);
        }
    }

    public void setRightVisibility(int visibility) {
        if (ivRight != null) {
            ivRight.setVisibility(visibility);
        }
    }

    /** Keeps the load-more spinner turning. */
    public void loading(ImageView imageView) {
        // Pivots on the view's own centre and makes one full turn every 800 ms at a constant
        // speed, repeating until the animation is cleared.
        RotateAnimation animation = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        animation.setDuration(800);
        animation.setRepeatCount(Animation.INFINITE);
        animation.setInterpolator(new LinearInterpolator());
        imageView.startAnimation(animation);
    }
}
