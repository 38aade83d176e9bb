/*
 * Drives the feedback and password-reset screens against the test server. Each case checks the
 * toast shown and what the server's store holds afterwards. A successful path ends with the
 * activity finishing. Refused input must leave the store untouched or keep the screen open. The
 * last case stops the server first, so the request fails and the progress dialog must close on its
 * own.
 */
package net.norvanor.activity;

import android.app.Dialog;
import android.widget.Button;

import com.alibaba.fastjson.JSONObject;

import net.norvanor.AppTest;
import net.norvanor.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class FeedbackForgetTest extends AppTest {

    @Test
    public void feedbackIsStoredByTheServer() throws Exception {
        final FeedbackActivity a = start(FeedbackActivity.class);
        type(a, R.id.etContact, "13800000000");
        type(a, R.id.etContent, "更多模板");
        click(a, R.id.ivRight);
        // Finishing is the sign that the reply has been handled, so the store is read only after
        // it.
        waitFor(() -> a.isFinishing());
        // Entry 0 is expected to be the one just sent, since the refused case shows the array
        // empty when nothing is posted.
        JSONObject saved = server.store().getJSONArray("feedback").getJSONObject(0);
        assertEquals("更多模板", saved.getString("content"));
        assertEquals("13800000000", saved.getString("contact"));
    }

    @Test
    public void feedbackWithAnEmptyFieldIsRefused() throws Exception {
        FeedbackActivity a = start(FeedbackActivity.class);
        type(a, R.id.etContact, "13800000000");
        // Only the contact is filled in, so the screen refuses before sending anything. The toast
        // can be read at once, and the feedback array must stay empty.
        click(a, R.id.ivRight);
        assertEquals("请输入反馈内容", toast());
        assertTrue(server.store().getJSONArray("feedback").isEmpty());
    }

    @Test
    public void forgetSendsTheCodeThenResetsThePassword() throws Exception {
        final ForgetActivity a = start(ForgetActivity.class);
        type(a, R.id.etEmail, "user@example.com");
        click(a, R.id.btnSend);
        // The codes object is kept by reference, so each poll below sees the code the server adds
        // for this address.
        final JSONObject codes = server.store().getJSONObject("codes");
        waitFor(() -> codes.containsKey("user@example.com") && String.valueOf(toast()).startsWith("验证码已发送"));
        // The code typed is the one the server issued, so the reset goes through and user 0's pwd
        // must become the new password.
        type(a, R.id.etCode, codes.getString("user@example.com"));
        type(a, R.id.etPwd, "654321");
        click(a, R.id.btnOk);
        waitFor(() -> a.isFinishing());
        assertEquals("654321", server.store().getJSONArray("users").getJSONObject(0).getString("pwd"));
    }

    @Test
    public void forgetRefusesABadAddressAndAWrongCode() throws Exception {
        final ForgetActivity a = start(ForgetActivity.class);
        type(a, R.id.etEmail, "user-at-example");
        // A malformed address is refused locally, so the send button is never disabled.
        click(a, R.id.btnSend);
        assertEquals("邮箱格式不正确", toast());
        assertTrue(((Button) a.findViewById(R.id.btnSend)).isEnabled());
        type(a, R.id.etEmail, "user@example.com");
        // 000000 is a code the server never issued. The refusal comes in a reply, so the toast is
        // waited for, and the screen must stay open.
        type(a, R.id.etCode, "000000");
        type(a, R.id.etPwd, "654321");
        click(a, R.id.btnOk);
        waitFor(() -> "验证码错误".equals(toast()));
        assertFalse(a.isFinishing());
    }

    @Test
    public void aFailedRequestReachesTheScreenAndStopsItsSpinner() throws Exception {
        server.stop();
        final FeedbackActivity a = start(FeedbackActivity.class);
        type(a, R.id.etContact, "13800000000");
        type(a, R.id.etContent, "更多模板");
        // The progress dialog must be showing straight after the click and be dismissed once the
        // failure is handled, without the activity finishing.
        a.findViewById(R.id.ivRight).performClick();
        final Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(progress.isShowing());
        waitFor(() -> !progress.isShowing());
        assertFalse(a.isFinishing());
    }
}
