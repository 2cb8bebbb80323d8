/*
 * Robolectric tests for what a logged-in guest reaches through the float ball and the float
 * window: the ball's tap, drag-to-hide and pause behaviour, e-mail, Google and Facebook binding,
 * switching account, and the web pages of the menu. Every test starts from loggedIn(), which
 * leaves the codes and messages already drained. The tests then drive the screens with Host's tap,
 * type and back, and check the result codes, the shown texts and the current account in
 * RastarSdkCore. The small helpers read a view's text or a web view's last URL, find the ball's
 * window, replay a drag gesture, and fill the bind-email form with the code the server sent.
 */
package com.dorrezo.ftp;

import static com.dorrezo.ftp.EmailLoginTest.assertTextField;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.net.Uri;
import android.os.SystemClock;
import android.text.InputType;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.facebook.FacebookActivity;
import com.google.android.gms.auth.api.signin.internal.SignInHubActivity;
import com.solrotra.sdk.oversea.na.api.RastarResult;
import com.solrotra.sdk.oversea.na.core.RastarSdkCore;
import com.solrotra.sdk.oversea.na.framework.model.http.ApiUrl;
import com.solrotra.sdk.oversea.na.framework.utils.ResourcesUtils;
import com.solrotra.sdk.oversea.na.module.floatwindow.activity.RSFloatWindowActivity;
import com.solrotra.sdk.oversea.na.module.user.activity.RSLoginActivity;
import com.solrotra.sdk.oversea.na.module.user.entity.AccountInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/** Switch account when logged in, the float ball, the float window and its pages. */
@RunWith(RobolectricTestRunner.class)
public class FloatWindowTest {

    @Test
    public void ballShowsAfterLoginOpensTheWindowAndHidesWhenDroppedOnTheHideArea() throws Exception {
        Host host = loggedIn();
        View ball = ball(host);
        assertNotNull(ball);

        // Start and end are 2 px apart, close enough for the ball to treat the gesture as a tap
        // and open the float window.
        drag(host, ball, 20, 240, 22, 242); // a tap
        assertTrue(host.top() instanceof RSFloatWindowActivity);
        assertNotNull(host.find("rs_ba_email_ly"));
        // After back the ball is looked up again instead of reusing the old reference.
        host.back();
        ball = ball(host);
        assertNotNull(ball);

        // The hide area is the 100 dp square 50 dp above the bottom centre (320 x 470 px here).
        drag(host, ball, 20, 240, 160, 370);
        // At one pixel per dp the hide square spans x 110 to 210 and y 320 to 420, so (160, 370)
        // is its middle. The drop removes the ball and asks for confirmation.
        assertNull(ball(host));
        // Cancelling the question shows the ball again.
        host.tap("rs_fw_hide_cancle");
        ball = ball(host);
        assertNotNull(ball);
        drag(host, ball, 20, 240, 160, 370);
        // Confirming keeps the ball hidden and closes the question as well.
        host.tap("rs_fw_hide_confirm");
        assertNull(ball(host));
        assertNull(host.find("rs_fw_hide_confirm"));
    }

    @Test
    public void ballHiddenWhileTheGameIsPausedShowsAgainOnResume() throws Exception {
        Host host = loggedIn();
        assertNotNull(ball(host));
        // Pause and resume go straight to the main activity through the instrumentation, outside
        // Host's activity stack.
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(host.main());
        host.settle();
        assertNull(ball(host));
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(host.main());
        host.settle();
        assertNotNull(ball(host));
    }

    @Test
    public void openFlowWindowThenBindEmailEndsInTheSuccessPageAnd2007() throws Exception {
        Host host = loggedIn();
        host.call("OpenFlowWindow");
        assertTrue(host.top() instanceof RSFloatWindowActivity);
        // Host.texts() begins with the top activity's class name, followed by the menu labels in
        // order.
        assertTrue(host.texts(), host.texts().startsWith("RSFloatWindowActivity: Account | Gifts | Service | Forum | More | "));

        bindEmail(host, "ann@mail.example", "secret1");
        // The whole bind produces a single callback code.
        assertEquals(Collections.singletonList(2007), host.newCodes());
        assertEquals(string("rastar_sdk_bind_email"), text(host, "rs_bs_title_tv"));
        assertTrue(account().getUserDetail().getBind_info().isEmail());

        host.advance(Duration.ofSeconds(3)); // the countdown ends: back to the account page, not the form
        assertNull(host.find("rs_be_binding_btn"));
        // The account page's e-mail row now carries the bound suffix.
        assertEquals(string("rastar_sdk_email_name") + "(" + string("rastar_sdk_Bound") + ")", text(host, "rs_ba_email_tv"));
    }

    @Test
    public void emailPageChangesThePasswordAndTheBoundEmailByCode() throws Exception {
        Host host = loggedIn();
        host.call("OpenFlowWindow");
        bindEmail(host, "bob@mail.example", "secret1");
        // Returning from the success page leaves the account page; the following newCodes() drops
        // the bind's code.
        host.tap("rs_bs_return_btn");
        host.newCodes();

        host.tap("rs_ba_email_ly");
        host.tap("rs_ba_email_change_pwd_ly");
        assertTextField(host, "rs_et_verify_code_input", InputType.TYPE_TEXT_VARIATION_PASSWORD);
        host.tap("rs_btn_verify_code_get");
        // The code is read from the server right after the get-code tap, which is what made it
        // send one.
        host.type("rs_et_verify_code_input", host.server.emailCode("bob@mail.example"));
        host.tap("rs_btn_verify_code_next");
        assertTextField(host, "rs_eprep_pwd_etv", InputType.TYPE_TEXT_VARIATION_PASSWORD);
        assertTextField(host, "rs_eprep_pwd_repeat_etv", InputType.TYPE_TEXT_VARIATION_PASSWORD);
        host.type("rs_eprep_pwd_etv", "secret2");
        host.type("rs_eprep_pwd_repeat_etv", "secret2");
        host.tap("rs_eprep_confirm_btn");
        // The password change ends in one code, 8001, and the success page titled for that change.
        assertEquals(Collections.singletonList(8001), host.newCodes());
        assertEquals(string("rastar_sdk_change_password"), text(host, "rs_bs_title_tv"));
        host.tap("rs_bs_return_btn");
        assertNotNull("back on the e-mail page", host.find("rs_ba_email_unbind_ly"));

        // The change of the bound address first verifies the old address by code, then binds the
        // new address with a code of its own.
        host.tap("rs_ba_email_unbind_ly");
        host.tap("rs_btn_verify_code_get");
        host.type("rs_et_verify_code_input", host.server.emailCode("bob@mail.example"));
        host.tap("rs_btn_verify_code_next");
        host.type("rs_be_input_email_etv", "bob2@mail.example");
        host.tap("rs_be_get_vcode_btn");
        host.type("rs_be_input_vcode_etv", host.server.emailCode("bob2@mail.example"));
        host.type("rs_be_input_pwd_etv", "secret3");
        host.tap("rs_be_binding_btn");
        List<RastarResult> results = host.newResults();
        assertEquals(1, results.size());
        assertEquals(2007, results.get(0).code);
        // The single result's data carries the new address.
        assertTrue(results.get(0).data, results.get(0).data.contains("bob2@mail.example"));
        assertNotNull(host.find("rs_bs_return_btn"));
        host.tap("rs_bs_return_btn");
        assertNotNull("back on the e-mail page", host.find("rs_ba_email_unbind_ly"));
    }

    @Test
    public void emailFormsShowTheirTipsAndBindNothing() throws Exception {
        Host host = loggedIn();
        host.call("OpenFlowWindow");
        host.tap("rs_ba_email_ly");
        host.type("rs_be_input_email_etv", "not-an-address");
        host.tap("rs_be_get_vcode_btn");
        assertEquals(string("rastar_sdk_email_incorrect_tips"), text(host, "rs_be_exist_tip_tv"));
        // No code was sent to the malformed address.
        assertNull(host.server.emailCode("not-an-address"));

        host.type("rs_be_input_email_etv", "cy@mail.example");
        host.tap("rs_be_get_vcode_btn");
        // The typed code is always wrong: 000000, or 111111 when the server's code happens to be
        // 000000.
        host.type("rs_be_input_vcode_etv", "000000".equals(host.server.emailCode("cy@mail.example")) ? "111111" : "000000");
        host.type("rs_be_input_pwd_etv", "secret1");
        host.tap("rs_be_binding_btn");
        assertEquals("wrong verification code", text(host, "rs_be_exist_tip_tv"));
        // The failed bind produces no code and leaves the account without an e-mail.
        assertTrue(host.newCodes().isEmpty());
        assertFalse(account().getUserDetail().getBind_info().isEmail());
    }

    @Test
    public void bindEmailPageBackFromTheStackMidCountdownSendsACodeAgain() throws Exception {
        Host host = loggedIn();
        host.call("OpenFlowWindow");
        host.tap("rs_ba_email_ly");
        host.type("rs_be_input_email_etv", "dee@mail.example");
        host.tap("rs_be_get_vcode_btn");
        // Leaving for the Gifts page during the countdown, then popping the back stack, restores
        // the bind page. A second get-code tap there must still send a code.
        host.tap("Gifts");
        ((FragmentActivity) host.top()).getSupportFragmentManager().popBackStack();
        host.settle();
        host.type("rs_be_input_email_etv", "dee2@mail.example");
        host.tap("rs_be_get_vcode_btn");
        assertNotNull(host.server.emailCode("dee2@mail.example"));
    }

    @Test
    public void googleAndFacebookBindEndInTheSuccessPageAnd2007() throws Exception {
        // Users that no other test bound: the stand-in server keeps its accounts for the whole run.
        SignInHubActivity.userId = "2" + System.nanoTime();
        FacebookActivity.userId = "3" + System.nanoTime();
        Host host = loggedIn();
        host.call("OpenFlowWindow");
        host.tap("rs_ba_google_ly");
        assertEquals(Collections.singletonList(2007), host.newCodes());
        assertEquals(string("rastar_sdk_bind_google"), text(host, "rs_bs_title_tv"));
        assertTrue(account().getUserDetail().getBind_info().isGoogle_play());
        host.tap("rs_bs_return_btn");
        // Binding one way hides the other bind rows on the account page.
        assertNull("the other ways are hidden once bound", host.find("rs_ba_facebook_ly"));

        // A bound account switches through the bound tips page.
        host.tap("rs_ba_switch_account_btn");
        // The bound account's switch goes through the bound tips page to the login screen.
        host.tap("rs_fw_btn_fragment_bound_switch_account_switch");
        assertTrue(host.top() instanceof RSLoginActivity);
        host.tap("rs_us_guest_btn"); // the device gets a new guest, its last one is bound
        // The guest login after the switch yields 2010 and then 2004, in that order.
        assertEquals(Arrays.asList(2010, 2004), host.newCodes());

        host.call("OpenFlowWindow");
        host.tap("rs_ba_facebook_ly");
        assertEquals(Collections.singletonList(2007), host.newCodes());
        assertEquals(string("rastar_sdk_bind_facebook"), text(host, "rs_bs_title_tv"));
        assertTrue(account().getUserDetail().getBind_info().isFace_book());
    }

    @Test
    public void switchAccountWhenLoggedInAsGuestShowsTheTipsPageThenTheLoginScreen() throws Exception {
        Host host = loggedIn();
        // A guest's SwitchAccount opens the guest tips page inside the float window.
        host.call("SwitchAccount");
        assertTrue(host.top() instanceof RSFloatWindowActivity);
        assertNotNull(host.find("rs_fw_tv_fragment_guest_switch_account_tips"));
        host.tap("rs_fw_btn_fragment_guest_switch_account_bind");
        assertNotNull("the account page, to bind first", host.find("rs_ba_email_ly"));

        host.tap("rs_ba_switch_account_btn");
        // From the account page the switch button leads to the guest tips page again, and its
        // switch button opens the login screen.
        host.tap("rs_fw_btn_fragment_guest_switch_account_switch");
        assertTrue(host.top() instanceof RSLoginActivity);
        assertEquals(RSLoginActivity.TYPE_SWITCH_ACCOUNT, host.top().getIntent().getIntExtra(RSLoginActivity.EXTRA_LOGIN_DIALOG_TYPE, 0));
        // The switch clears the core's login flag before the new login.
        assertFalse(RastarSdkCore.getInstance().hadLogin);
        host.tap("rs_us_guest_btn");
        assertEquals(Arrays.asList(2010, 2010, 2004), host.newCodes());
        // The game gets a single login message carrying the new account's access token.
        assertEquals(Collections.singletonList("OnLoginSDK(" + account().getAccess_token() + ")"), host.newMessages());
    }

    @Test
    public void menuPagesLoadTheirAddresses() throws Exception {
        Host host = loggedIn();
        host.call("OpenFlowWindow");
        host.tap("Gifts");
        Uri gift = Uri.parse(loadedUrl(host, "rs_fw_wv_fragment_web"));
        // The gift page's address without its query must equal the configured gift centre address.
        // Its query must carry the account's uid and token and the dark theme.
        assertEquals(ApiUrl.API_GIFT_CENTER, gift.buildUpon().clearQuery().build().toString());
        assertEquals(account().getUserDetail().getUid(), gift.getQueryParameter("uid"));
        assertEquals(account().getAccess_token(), gift.getQueryParameter("access_token"));
        assertEquals("dark", gift.getQueryParameter("theme"));

        host.tap("Forum");
        assertEquals("https://www.gamesdk-web.example/forum/index.html", loadedUrl(host, "rs_fw_wv_fragment_web"));
        host.tap("More");
        // News sits under the More menu.
        host.tap("News");
        assertEquals("https://www.gamesdk-web.example/news/index.html", loadedUrl(host, "rs_fw_wv_fragment_web"));

        host.tap("Account");
        host.tap("rs_ba_user_agreement");
        // The user agreement opens in its own web view on the protocol address.
        assertEquals(ApiUrl.API_USER_PROTOCOL, loadedUrl(host, "rs_wua_web_view"));
    }

    /** Starts the game, confirms the permission tips and logs in as a guest. */
    private static Host loggedIn() throws Exception {
        Host host = new Host();
        host.start();
        host.tap("rs_pit_confirm_btn");
        host.call("Login");
        host.tap("rs_us_guest_btn");
        // Draining the messages and codes here makes each test's assertions see only its own
        // results.
        host.newMessages();
        host.newCodes();
        return host;
    }

    /** On the account page: binds that address with the code the server sent it. */
    private static void bindEmail(Host host, String email, String password) {
        host.tap("rs_ba_email_ly");
        host.type("rs_be_input_email_etv", email);
        host.tap("rs_be_get_vcode_btn");
        // The server's code for that address is read after the get-code tap. It is null if none
        // was sent.
        host.type("rs_be_input_vcode_etv", host.server.emailCode(email));
        host.type("rs_be_input_pwd_etv", password);
        host.tap("rs_be_binding_btn");
    }

    /** The shown float ball's window, or null. */
    private static View ball(Host host) {
        View logo = host.find("rs_fl_logo_btn");
        // find only returns shown views, so a hidden ball yields null. Otherwise the logo's root
        // view is the ball's window.
        return logo == null ? null : logo.getRootView();
    }

    /** A finger put down on the ball at (x0, y0), moved to (x1, y1) in two steps and lifted (screen pixels). */
    private static void drag(Host host, View ball, float x0, float y0, float x1, float y1) {
        // Down at the start, a move to the midpoint, a move to the end and an up at the end. For
        // (20, 240) to (160, 370) the midpoint is (90, 305).
        float[][] points = {{x0, y0}, {(x0 + x1) / 2, (y0 + y1) / 2}, {x1, y1}, {x1, y1}};
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        // All four events share one down time, so the view reads them as a single gesture.
        long down = SystemClock.uptimeMillis();
        for (int i = 0; i < actions.length; i++) {
            MotionEvent event = MotionEvent.obtain(down, SystemClock.uptimeMillis(), actions[i], points[i][0], points[i][1], 0);
            ball.dispatchTouchEvent(event);
            // Each event is recycled once dispatched, since obtain takes it from a pool.
            event.recycle();
        }
        // Settling runs whatever the gesture posted before the caller checks the screen.
        host.settle();
    }

    private static String loadedUrl(Host host, String webViewId) {
        return shadowOf((WebView) host.find(webViewId)).getLastLoadedUrl();
    }

    private static String text(Host host, String id) {
        View view = host.find(id);
        // Null when the view is not shown; a found view is cast to TextView.
        return view == null ? null : ((TextView) view).getText().toString();
    }

    private static AccountInfo account() {
        // The current account comes from the core singleton, which Host.start() clears between
        // tests.
        return RastarSdkCore.getInstance().getCurrentAccountInfo();
    }

    private static String string(String name) {
        // Expected texts are read from the app's string resources by name, so the checks follow
        // the app's own wording.
        return ResourcesUtils.getString(name, RuntimeEnvironment.getApplication());
    }
}
