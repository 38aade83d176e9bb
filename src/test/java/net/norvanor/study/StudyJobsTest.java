/*
 * Tests of the Study tab against the test server. They cover the course list and a course's
 * lessons, collecting a course, a lesson's player and rotation, comments and sending one, and the
 * forum list and post page. `page` opens the Study tab and one of its pager pages and waits for
 * its list. `lesson` opens the first lesson of course 401 through its controller, and `comments`
 * waits for a lesson's comment list to reach a given size. Adapter tests bind one row view to
 * several items in turn to check that the row's images are reset.
 */
package net.norvanor.study;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.VideoView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import net.norvanor.AppTest;
import net.norvanor.R;
import net.norvanor.activity.BbsWebActivity;
import net.norvanor.activity.CommectActivity;
import net.norvanor.activity.CourseListActivity;
import net.norvanor.activity.CoursePlayActivity;
import net.norvanor.activity.HomeActivity;
import net.norvanor.activity.LoginActivity;
import net.norvanor.adapter.CommentAdapter;
import net.norvanor.adapter.SearchBbsAdapter;
import net.norvanor.bean.BbsBean;
import net.norvanor.bean.CommentListBean;
import net.norvanor.fragment.StudyFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class StudyJobsTest extends AppTest {

    /** The Study tab's page under the given tab, its list filled from the server. */
    private ListView page(HomeActivity home, int tab, int count) throws Exception {
        // The home screen is idled briefly before the tab click. The Study fragment is then found
        // by type, and its indicator's tab `tab` is clicked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        click(home, R.id.btnBbs);
        View study = null;
        for (Fragment x : home.getSupportFragmentManager().getFragments()) if (x instanceof StudyFragment) study = x.getView();
        ((ViewGroup) ((ViewGroup) study.findViewById(R.id.indicator)).getChildAt(0)).getChildAt(tab).performClick();
        ViewPager vp = (ViewPager) study.findViewById(R.id.vpStudy);
        // The click must move the pager to that tab. The page's view is then taken from the
        // fragment the adapter returns for it.
        assertEquals(tab, vp.getCurrentItem());
        View page = ((FragmentPagerAdapter) vp.getAdapter()).getItem(tab).getView();
        // Tab 1 holds forum posts in `lvBbs`; other tabs hold courses in `lvCourses`. The wait
        // allows one row beyond the given count.
        final ListView lv = (ListView) page.findViewById(tab == 1 ? R.id.lvBbs : R.id.lvCourses);
        waitFor(() -> lv.getAdapter().getCount() == count + 1);
        return lv;
    }

    private void tap(ListView lv, int pos) {
        // A row built by the adapter is passed as the clicked view, so a listener that reads the
        // view gets a real one.
        lv.performItemClick(lv.getAdapter().getView(pos, null, lv), pos, pos);
    }

    /** The first lesson of the first course, opened from its course's list. */
    private ActivityController<CoursePlayActivity> lesson() throws Exception {
        // Course 401 with lecturer 2 is opened, and its first lesson is tapped. The play screen is
        // built through a controller so that tests can rotate, pause and restart it.
        final CourseListActivity list = start(CourseListActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), CourseListActivity.class).putExtra("id", "401").putExtra("lecturer_id", "2"));
        final ListView lv = (ListView) list.findViewById(R.id.lvCourses);
        waitFor(() -> lv.getAdapter() != null);
        tap(lv, 0);
        Intent i = next(list);
        assertEquals(CoursePlayActivity.class.getName(), i.getComponent().getClassName());
        return Robolectric.buildActivity(CoursePlayActivity.class, i).setup();
    }

    private ListView comments(Activity a, int count) throws Exception {
        final ListView lv = (ListView) a.findViewById(R.id.lvComments);
        // The wait needs both an adapter and an exact count. This keeps an older, shorter list
        // from ending it.
        waitFor(() -> lv.getAdapter() != null && lv.getAdapter().getCount() == count);
        return lv;
    }

    @Test
    public void theCourseListOpensACoursesLessonsAndALesson() throws Exception {
        HomeActivity home = start(HomeActivity.class);
        ListView courses = page(home, 0, 2);
        // Row 1 of the two courses is the Excel course, with 120 students.
        View row = courses.getAdapter().getView(1, null, courses);
        assertEquals("Excel函数实战", text(row, R.id.tvTitle));
        assertEquals("120", text(row, R.id.tvStudent));
        tap(courses, 1);
        Intent i = next(home);
        assertEquals(CourseListActivity.class.getName(), i.getComponent().getClassName());
        // The lesson list needs the course id and the lecturer id. The play screen gets the same
        // two values as `course_id` and `lecturer_id`.
        assertEquals("402", i.getStringExtra("id"));
        assertEquals("3", i.getStringExtra("lecturer_id"));
        final CourseListActivity list = start(CourseListActivity.class, i);
        final ListView lessons = (ListView) list.findViewById(R.id.lvCourses);
        waitFor(() -> lessons.getAdapter() != null);
        assertEquals(2, lessons.getAdapter().getCount());
        assertEquals("第二课 数据透视表", text(lessons.getAdapter().getView(1, null, lessons), R.id.tvName));
        tap(lessons, 1);
        Intent p = next(list);
        assertEquals(CoursePlayActivity.class.getName(), p.getComponent().getClassName());
        assertEquals("402", p.getStringExtra("course_id"));
        assertEquals("3", p.getStringExtra("lecturer_id"));
    }

    @Test
    public void collectingACourseIsStoredAndNeedsAUser() throws Exception {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), CourseListActivity.class).putExtra("id", "401").putExtra("lecturer_id", "2");
        CourseListActivity a = start(CourseListActivity.class, i);
        // Without a session, the collect icon leads to the login screen and collects nothing.
        click(a, R.id.ivRight);
        assertEquals(LoginActivity.class.getName(), next(a).getComponent().getClassName());
        login(start(LoginActivity.class), "user@example.com");
        // The activity is restarted after logging in so that it reads the new session. It shows
        // the empty icon until the collect is sent.
        a = start(CourseListActivity.class, i);
        final ImageView icon = (ImageView) a.findViewById(R.id.ivRight);
        assertEquals(R.drawable.ico_follow_n, shadowOf(icon.getDrawable()).getCreatedFromResId());
        click(a, R.id.ivRight);
        waitFor(() -> "收藏成功".equals(toast()));
        assertEquals(R.drawable.ico_follow_p, shadowOf(icon.getDrawable()).getCreatedFromResId());
        // The stored record ties user 1 to course 401.
        JSONObject c = server.store().getJSONArray("coursecollects").getJSONObject(0);
        assertEquals("1", c.getString("user_id"));
        assertEquals("401", c.getString("course_id"));
        // A fresh screen must learn the collected state from the server, so it ends up showing the
        // filled icon too.
        final ImageView again = (ImageView) start(CourseListActivity.class, i).findViewById(R.id.ivRight);
        waitFor(() -> shadowOf(again.getDrawable()).getCreatedFromResId() == R.drawable.ico_follow_p);
    }

    @Test
    public void aLessonPlaysFullScreenOnRotationAndShowsItsComments() throws Exception {
        ActivityController<CoursePlayActivity> c = lesson();
        CoursePlayActivity a = c.get();
        ListView lv = comments(a, 2);
        assertEquals("素材小铺", text(lv.getAdapter().getView(0, null, lv), R.id.tvName));
        // Comment rows show the commenter's name and the star count in brackets.
        assertEquals("（4星）", text(lv.getAdapter().getView(0, null, lv), R.id.tvStar));
        assertEquals("设计工坊", text(a.getWindow().getDecorView(), R.id.tvName));
        assertEquals("210人学习", text(a.getWindow().getDecorView(), R.id.tvStudent));
        ViewGroup player = (ViewGroup) a.findViewById(R.id.videoPlayer);
        // The video path uses the test server's port.
        assertEquals("http://localhost:" + server.port() + "/files/video.mp4",
                shadowOf((VideoView) player.getChildAt(0)).getVideoPath());
        assertTrue(((VideoView) player.getChildAt(0)).isPlaying());
        ((ViewGroup) player.getChildAt(1)).getChildAt(1).performClick();
        // Tapping the player's full-screen control asks for landscape. The configuration change
        // then plays the rotation that follows.
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, a.getRequestedOrientation());
        Configuration land = new Configuration(a.getResources().getConfiguration());
        land.orientation = Configuration.ORIENTATION_LANDSCAPE;
        c.configurationChange(land);
        assertEquals(View.GONE, a.findViewById(R.id.llTitle).getVisibility());
        // In landscape the title bar is hidden and the player fills the screen's height.
        assertEquals(a.getResources().getDisplayMetrics().heightPixels, player.getLayoutParams().height);
        // Back in full screen returns to portrait instead of closing the lesson.
        a.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, a.getRequestedOrientation());
        assertFalse(a.isFinishing());
    }

    @Test
    public void aRecycledCommentRowWithNoAvatarShowsTheDefaultOne() throws Exception {
        CommentListBean.DataBean comment = new CommentListBean.DataBean();
        comment.setAvatar("http://localhost:" + server.port() + "/files/avatar.png");
        CommentAdapter adapter = new CommentAdapter(Arrays.asList(comment, new CommentListBean.DataBean()), RuntimeEnvironment.getApplication());
        // Row 0 has an avatar URL, and the wait lets its image replace the default.
        View row = adapter.getView(0, null, null);
        ImageView iv = (ImageView) row.findViewById(R.id.ivAvatar);
        waitFor(() -> shadowOf(iv.getDrawable()).getCreatedFromResId() != R.drawable.ico_default_avatar);
        // Binding the same row to a comment with no avatar must put the default image back.
        adapter.getView(1, row, null);
        assertEquals(R.drawable.ico_default_avatar, shadowOf(iv.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void aSentCommentShowsOnTheLesson() throws Exception {
        ActivityController<CoursePlayActivity> play = lesson();
        comments(play.get(), 2);
        // Before login the comment button leads to the login screen.
        click(play.get(), R.id.tvCommect);
        assertEquals(LoginActivity.class.getName(), next(play.get()).getComponent().getClassName());
        login(start(LoginActivity.class), "user@example.com");
        // A play screen started without extras must start nothing, even for a signed-in user.
        CoursePlayActivity none = start(CoursePlayActivity.class);
        click(none, R.id.tvCommect);
        assertNull(next(none));
        click(play.get(), R.id.tvCommect);
        Intent i = next(play.get());
        assertEquals(CommectActivity.class.getName(), i.getComponent().getClassName());
        // The play screen is paused and stopped while the comment screen runs.
        // `restart().resume()` afterwards makes it load the comments again.
        play.pause().stop();
        final CommectActivity c = start(CommectActivity.class, i);
        ((RatingBar) c.findViewById(R.id.rbAssess)).setRating(3);
        ((EditText) c.findViewById(R.id.etContent)).setText("讲得很好");
        click(c, R.id.btnSend);
        // Sending finishes the comment screen.
        waitFor(c::isFinishing);
        assertEquals("评价成功", toast());
        play.restart().resume();
        ListView lv = comments(play.get(), 3);
        // The new comment is first, from the signed-in user, with the 3 stars that were set.
        View row = lv.getAdapter().getView(0, null, lv);
        assertEquals("小明", text(row, R.id.tvName));
        assertEquals("（3星）", text(row, R.id.tvStar));
        assertEquals("讲得很好", text(row, R.id.tvContent));
    }

    @Test
    public void anEmptyCommentIsRefused() throws Exception {
        CommectActivity c = start(CommectActivity.class, new Intent(RuntimeEnvironment.getApplication(), CommectActivity.class)
                .putExtra("id", "4011").putExtra("course_id", "401"));
        // Empty text is refused. The screen stays open and lesson 4011 still has 2 comments.
        click(c, R.id.btnSend);
        assertEquals("请输入评价内容", toast());
        assertFalse(c.isFinishing());
        assertEquals(2, server.store().getJSONArray("courses").getJSONObject(0).getJSONArray("lessons").getJSONObject(0).getJSONArray("comments").size());
    }

    @Test
    public void aRecycledPostRowDropsThePicturesOfTheLastPost() throws Exception {
        // The four posts have three images, only the backup image, only `image_url`, and no
        // images.
        String files = "'http://localhost:" + server.port() + "/files/";
        SearchBbsAdapter adapter = new SearchBbsAdapter(JSON.parseArray("[{image_url_backup:" + files + "pic.png',image_url:" + files + "ppt.png',images_url_three:"
                + files + "word.png'},{image_url_backup:" + files + "pic.png'},{image_url:" + files + "ppt.png'},{}]", BbsBean.class), RuntimeEnvironment.getApplication());
        ListView lv = new ListView(RuntimeEnvironment.getApplication());
        View row = adapter.getView(0, null, lv);
        ImageView first = (ImageView) row.findViewById(R.id.iv_image_url), third = (ImageView) row.findViewById(R.id.iv_images_url_three);
        waitFor(() -> shadowOf(first.getDrawable()).getCreatedFromResId() != R.drawable.ico_default_bg
                && shadowOf(third.getDrawable()).getCreatedFromResId() != R.drawable.ico_default_bg);
        // Binding post 1 to row 0's view must reset the first and third images to the default
        // background rather than keep post 0's pictures.
        adapter.getView(1, row, lv);
        assertEquals(R.drawable.ico_default_bg, shadowOf(first.getDrawable()).getCreatedFromResId());
        assertEquals(R.drawable.ico_default_bg, shadowOf(third.getDrawable()).getCreatedFromResId());
        adapter.getView(2, row, lv);
        // The image row shows while a post has any image and is hidden for the post with none.
        assertEquals(View.VISIBLE, row.findViewById(R.id.ll_image).getVisibility());
        adapter.getView(3, row, lv);
        assertEquals(View.GONE, row.findViewById(R.id.ll_image).getVisibility());
    }

    @Test
    public void aForumPostOpensItsPage() throws Exception {
        HomeActivity home = start(HomeActivity.class);
        ListView posts = page(home, 1, 3);
        tap(posts, 1);
        Intent i = next(home);
        assertEquals(BbsWebActivity.class.getName(), i.getComponent().getClassName());
        BbsWebActivity w = start(BbsWebActivity.class, i);
        String url = "http://localhost:" + server.port() + "/files/bbs2.html";
        // The post page loads the post's own HTML from the server and shows its title.
        assertEquals(url, shadowOf((WebView) w.findViewById(R.id.wvWeb)).getLastLoadedUrl());
        assertEquals("简历模板怎么选", ((TextView) w.findViewById(R.id.tvTitle)).getText().toString());
        // The same URL is fetched directly to check that the served page holds that title.
        try (InputStream in = new URL(url).openStream()) {
            assertTrue(new String(in.readAllBytes(), StandardCharsets.UTF_8).contains("简历模板怎么选"));
        }
    }
}
