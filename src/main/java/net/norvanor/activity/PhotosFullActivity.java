/*
 * Shows a list of picture addresses full screen, one per ViewPager page, starting at the
 * "position" extra; tapping any picture closes the screen with a zoom animation. initDatas reads
 * the extras and turns a missing list into an empty one. setDatas then attaches PhotosAdapter,
 * which builds an ImageView for each page as the pager needs it and removes it when the pager
 * drops it.
 */
package net.norvanor.activity;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

import net.norvanor.R;
import net.norvanor.base.activity.BaseActivity;

/**
 * @FileName : PhotosFullActivity.java
 * @Description : 全屏查看图片；"urls"为图片地址，"position"为打开的那一张，点击图片返回
 */
public class PhotosFullActivity extends BaseActivity {

    private ViewPager vpPhotos;
    private ArrayList<String> urls;
    private int position;

    @Override
    public void setContentView() {
        Window window = getWindow();
        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_photos_full);
    }

    @Override
    public void initViews() {
        vpPhotos = (ViewPager) findViewById(R.id.vpPhotos);
    }

    @Override
    public void initDatas() {
        urls = getIntent().getStringArrayListExtra("urls");
        // Defaults to the first picture when the extra is absent.
        position = getIntent().getIntExtra("position", 0);
        if (urls == null) {
            // An empty list gives a pager with no pages rather than a null list in getCount.
            urls = new ArrayList<>();
        }
    }

    @Override
    public void setDatas() {
        vpPhotos.setAdapter(new PhotosAdapter());
        // Called after the adapter is set; ViewPager clamps a position outside the list to a valid
        // page.
        vpPhotos.setCurrentItem(position);
    }

    @Override
    public void setListener() {

    }

    @Override
    public void ResumeDatas() {

    }

    @Override
    public void onClick(View v) {
        finish();
        // Called right after finish so that the zoom animation is used for leaving this screen.
        overridePendingTransition(R.anim.zoom_in, R.anim.zoom_out);
    }

    /** One full-screen picture a page. */
    class PhotosAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return urls.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            ImageView imageView = new ImageView(PhotosFullActivity.this);
            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            // Every page shares the activity's onClick, which ignores the view and closes the
            // screen.
            imageView.setOnClickListener(PhotosFullActivity.this);
            // The address is trimmed and a fixed query suffix is appended before loading.
            ImageLoader.getInstance().displayImage(urls.get(position).trim() + "?imageView/2/w/1080", imageView);
            container.addView(imageView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            return imageView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // The object is the ImageView returned by instantiateItem, matching the identity check
            // in isViewFromObject.
            container.removeView((View) object);
        }
    }
}
