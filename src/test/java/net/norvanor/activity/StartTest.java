/*
 * Checks how the splash screen handles a stored token, and how the home screen's tabs and back key
 * behave. A known token fills Contact.userBean with the server's user, and an unknown one clears
 * it. In both cases the splash opens HomeActivity after its delay and finishes.
 */
package net.norvanor.activity;

import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;

import net.norvanor.AppTest;
import net.norvanor.R;
import net.norvanor.bean.UserBean;
import net.norvanor.fragment.HomeFragment;
import net.norvanor.utils.Contact;

import org.junit.Test;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class StartTest extends AppTest {

    @Test
    public void splashKeepsAKnownUserAndOpensHome() throws Exception {
        token("token-user-1");
        final SplashActivity a = start(SplashActivity.class);
        waitFor(() -> Contact.userBean != null);
        // Status 8 and id "1" are what the server answers for token-user-1.
        assertEquals(8, Contact.userBean.getStatus());
        assertEquals("1", Contact.userBean.getData().getId());
        // Three seconds of virtual time covers the splash delay, which runs before HomeActivity is
        // started.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(HomeActivity.class.getName(), next(a).getComponent().getClassName());
        assertTrue(a.isFinishing());
    }

    @Test
    public void splashDropsAnUnknownUser() throws Exception {
        token("token-nobody");
        // userBean is filled beforehand, so the wait below proves the splash cleared it, not that
        // it was never set.
        Contact.userBean = new UserBean();
        final SplashActivity a = start(SplashActivity.class);
        waitFor(() -> Contact.userBean == null);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertNull(Contact.userBean);
        assertEquals(HomeActivity.class.getName(), next(a).getComponent().getClassName());
    }

    @Test
    public void homeTabsSwitchAndMyNeedsAUser() throws Exception {
        final HomeActivity a = start(HomeActivity.class);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        Fragment home = a.getSupportFragmentManager().getFragments().get(0);
        assertTrue(home instanceof HomeFragment && home.isVisible());
        // Switching tabs hides the home fragment rather than removing it.
        click(a, R.id.btnCategroy);
        assertTrue(home.isHidden());
        assertTrue(a.findViewById(R.id.btnCategroy).isSelected());
        // With no user, the My tab opens LoginActivity, and the selection stays on the tab chosen
        // before.
        click(a, R.id.btnMy);
        assertEquals(LoginActivity.class.getName(), next(a).getComponent().getClassName());
        assertTrue(a.findViewById(R.id.btnCategroy).isSelected());
        assertFalse(a.findViewById(R.id.btnMy).isSelected());
    }

    @Test
    public void theFirstBackPressOnlyWarns() throws Exception {
        HomeActivity a = start(HomeActivity.class);
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        // onKeyDown returns true to consume the first back press; it only shows the warning toast
        // and does not finish.
        assertTrue(a.onKeyDown(KeyEvent.KEYCODE_BACK, back));
        assertEquals("再按一次退出", toast());
        assertFalse(a.isFinishing());
    }
}
