/*
 * Robolectric tests that drive the SDK's e-mail screens by view id through a Host shared with
 * LoginTest. started() and nextStart() boot the game, and tap, type and find act on views.
 * newCodes and newMessages return the callback codes and game messages seen since their last call,
 * and server hands out the e-mail codes it sent. Because the server's accounts outlive each test,
 * every instance builds its own address from nanoTime. register and otherDevice let one test
 * create an account, then log in from a fresh start with no stored account.
 */
package com.dorrezo.ftp;

import static com.dorrezo.ftp.LoginTest.account;
import static com.dorrezo.ftp.LoginTest.started;
import static com.dorrezo.ftp.LoginTest.string;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.text.InputType;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.solrotra.sdk.library.utils.SDCardUtils;
import com.solrotra.sdk.oversea.na.module.user.activity.RSLoginActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;
import java.util.Collections;

import gameserver.GameServer;

/** E-mail login, e-mail register and reset password, from the login screen. */
@RunWith(RobolectricTestRunner.class)
public class EmailLoginTest {

    /** The stand-in server keeps its accounts across the tests: an address of this test's own. */
    private final String email = "ann" + System.nanoTime() + "@example.com";

    /**
     * Runs after every test, so a test that takes the server down cannot leave it down for the
     * next test, even if it fails before restoring it.
     */
    @After
    public void serverUp() {
        GameServer.start().setDown(false);
    }

    @Test
    public void registerWithTheCodeFromTheServer() throws Exception {
        Host host = started();
        // Drains the codes from startup so the later asserts see only this flow's codes.
        host.newCodes();
        openEmailLogin(host);
        host.tap("rs_btn_register_account");
        assertTextField(host, "rs_et_email_register_email", InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
        assertTextField(host, "rs_et_email_register_pwd", InputType.TYPE_TEXT_VARIATION_PASSWORD);
        host.type("rs_et_email_register_email", email);
        host.tap("rs_btn_email_register_get_code");
        host.type("rs_et_email_register_verification_code", "wrong");
        host.type("rs_et_email_register_pwd", "secret1");
        host.tap("rs_btn_email_register_register");
        // A wrong code must fail with a toast and report no callback code at all.
        assertEquals("wrong verification code", ShadowToast.getTextOfLatestToast());
        assertTrue(host.newCodes().isEmpty());

        host.type("rs_et_email_register_verification_code", host.server.emailCode(email));
        host.tap("rs_btn_email_register_register");
        // Exactly one callback code must be reported, the same value the other login paths expect.
        assertEquals(Collections.singletonList(2001), host.newCodes());
        // The game's message carries the token of the account now stored, so both sides hold the
        // same token.
        assertEquals(Collections.singletonList("OnLoginSDK(" + account().getAccess_token() + ")"), host.newMessages());
        // Registering by e-mail marks e-mail as bound on the new account.
        assertTrue(account().getUserDetail().getBind_info().isEmail());
        // The login screens are closed, and the game's main activity is back on top.
        assertSame(host.main(), host.top());
    }

    @Test
    public void theAgreementDialogAgreesOnceItsOneShownBoxIsTicked() throws Exception {
        Host host = started();
        openEmailLogin(host);
        host.tap("rs_btn_register_account");
        host.tap("rs_btn_email_register_agreement");
        host.tap("rs_cb_agreements_private_check"); // the one box shown with the user agreement
        // The agree button is enabled only once the shown box is ticked.
        assertTrue(host.find("rs_btn_agreements_agree").isEnabled());
        host.tap("rs_btn_agreements_agree");
        assertTrue(((CheckBox) host.find("rs_cb_email_register_agreement")).isChecked());
    }

    @Test
    public void loginByPasswordAndByCode() throws Exception {
        register(started(), "secret1");
        // A fresh start without the stored account, so login goes through the login screen against
        // the account registered just above.
        Host host = otherDevice();
        host.newCodes();
        openEmailLogin(host);
        host.tap("rs_btn_change_login_type");
        assertTextField(host, "rs_esi_email_etv", InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
        assertTextField(host, "rs_esi_pwd_etv", InputType.TYPE_TEXT_VARIATION_PASSWORD);
        host.type("rs_esi_email_etv", email);
        host.type("rs_esi_pwd_etv", "secret2");
        host.tap("rs_esi_sign_in_btn");
        // Checked with endsWith because the toast text may carry a prefix before the server's
        // message.
        assertTrue(ShadowToast.getTextOfLatestToast().endsWith("wrong e-mail or password"));
        host.type("rs_esi_pwd_etv", "secret1");
        host.tap("rs_esi_sign_in_btn");
        assertEquals(Collections.singletonList(2001), host.newCodes());
        assertEquals(Collections.singletonList("OnLoginSDK(" + account().getAccess_token() + ")"), host.newMessages());
        assertSame(host.main(), host.top());

        // A second fresh start, without switching the login type, uses the default code-login
        // form.
        host = otherDevice();
        host.newCodes();
        openEmailLogin(host);
        host.type("rs_esi_email_etv", email);
        host.tap("rs_ecsi_get_code_btn");
        host.type("rs_et_verification_code", host.server.emailCode(email));
        host.tap("rs_esi_sign_in_btn");
        assertEquals(Collections.singletonList(2001), host.newCodes());
        assertEquals(Collections.singletonList("OnLoginSDK(" + account().getAccess_token() + ")"), host.newMessages());
    }

    @Test
    public void loginTips() throws Exception {
        Host host = started();
        host.newCodes();
        openEmailLogin(host);
        // With the e-mail field empty, signing in fails on the address check first.
        host.tap("rs_esi_sign_in_btn");
        assertEquals(string("rastar_sdk_email_incorrect_tips"), ShadowToast.getTextOfLatestToast());
        // An address without a dotted domain is rejected before any code is requested.
        host.type("rs_esi_email_etv", "ann@example");
        host.tap("rs_ecsi_get_code_btn");
        assertEquals(string("rastar_sdk_email_incorrect_tips"), ShadowToast.getTextOfLatestToast());
        host.type("rs_esi_email_etv", email);
        host.tap("rs_esi_sign_in_btn");
        // The default form is code login, so a valid address with no code gives the verification
        // tip.
        assertEquals(string("rastar_sdk_verification_incorrect_tips"), ShadowToast.getTextOfLatestToast());
        // In password mode, a missing password gives the password tip instead.
        host.tap("rs_btn_change_login_type");
        host.type("rs_esi_email_etv", email);
        host.tap("rs_esi_sign_in_btn");
        assertEquals(string("rastar_sdk_password_incorrect_tips"), ShadowToast.getTextOfLatestToast());
        // None of these checks reach the server's login, so no callback code is reported and the
        // login screen stays on top.
        assertTrue(host.newCodes().isEmpty());
        assertTrue(host.top() instanceof RSLoginActivity);
    }

    @Test
    public void resetPasswordThenLoginWithTheNewOne() throws Exception {
        register(started(), "secret1");
        Host host = otherDevice();
        host.newCodes();
        openResetSubmit(host);
        assertTextField(host, "rs_et_reset_pwd_submit_pwd", InputType.TYPE_TEXT_VARIATION_PASSWORD);
        assertTextField(host, "rs_et_reset_pwd_submit_repeat", InputType.TYPE_TEXT_VARIATION_PASSWORD);
        host.type("rs_et_reset_pwd_submit_pwd", "secret2");
        host.type("rs_et_reset_pwd_submit_repeat", "secret3");
        host.tap("rs_btn_reset_pwd_submit_submit");
        // A mismatched repeat is shown in the page's tip text view, not as a toast, and nothing is
        // sent.
        assertEquals(string("rastar_sdk_two_times_password_no_match"), text(host, "rs_tv_reset_pwd_submit_tips"));
        host.type("rs_et_reset_pwd_submit_repeat", "secret2");
        host.tap("rs_btn_reset_pwd_submit_submit");
        // The success page appears and one callback code is reported for the reset.
        assertNotNull(host.find("rs_btn_reset_pwd_success_back"));
        assertEquals(Collections.singletonList(8001), host.newCodes());

        // After four seconds of simulated time, the flow is back on the e-mail login form, where
        // the new password must work.
        host.advance(Duration.ofSeconds(4));
        host.tap("rs_btn_change_login_type");
        host.type("rs_esi_email_etv", email);
        host.type("rs_esi_pwd_etv", "secret2");
        host.tap("rs_esi_sign_in_btn");
        assertEquals(Collections.singletonList(2001), host.newCodes());
    }

    @Test
    public void resetPasswordFailureScreen() throws Exception {
        register(started(), "secret1");
        Host host = otherDevice();
        openResetSubmit(host);
        host.type("rs_et_reset_pwd_submit_pwd", "secret2");
        host.type("rs_et_reset_pwd_submit_repeat", "secret2");
        // The server is down only for the submit, so the failure page appears. Its reset button,
        // tapped with the server back up, must return to the verify page.
        host.server.setDown(true);
        host.tap("rs_btn_reset_pwd_submit_submit");
        host.server.setDown(false);
        host.tap("rs_btn_reset_pwd_fail_reset");
        assertNotNull(host.find("rs_btn_reset_pwd_verify_next"));
        assertTextField(host, "rs_et_reset_pwd_verify_email", InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
    }

    /** The field is a text field of that variation, as the soft keyboard reads it. */
    static void assertTextField(Host host, String id, int variation) {
        // The input type must be exactly the text class combined with the variation. The id is
        // passed as the message so a failure names the field.
        assertEquals(id, InputType.TYPE_CLASS_TEXT | variation, ((EditText) host.find(id)).getInputType());
    }

    /** From the game's screen: Login, then the login screen's e-mail button. */
    private static void openEmailLogin(Host host) throws Exception {
        host.call("Login");
        host.tap("rs_us_email_btn");
    }

    /** Registers this test's address with the password from the login screen (logging in as it). */
    private void register(Host host, String password) throws Exception {
        openEmailLogin(host);
        host.tap("rs_btn_register_account");
        host.type("rs_et_email_register_email", email);
        host.tap("rs_btn_email_register_get_code");
        host.type("rs_et_email_register_verification_code", host.server.emailCode(email));
        host.type("rs_et_email_register_pwd", password);
        host.tap("rs_btn_email_register_register");
        // Drains the game's messages so the caller's later checks start clean; the callback codes
        // are left for the caller to drain.
        host.newMessages();
    }

    /** From the game's screen to the new-password page of the reset with a checked code. */
    private void openResetSubmit(Host host) throws Exception {
        openEmailLogin(host);
        host.tap("rs_esi_forget_btn");
        host.type("rs_et_reset_pwd_verify_email", email);
        host.tap("rs_btn_reset_pwd_verify_get_code");
        host.type("rs_et_reset_pwd_verify_code", host.server.emailCode(email));
        host.tap("rs_btn_reset_pwd_verify_next");
    }

    /** The game started on another device: no stored account (the server keeps its accounts). */
    private static Host otherDevice() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // commit() writes synchronously, so the next start cannot still see the stored account.
        app.getSharedPreferences("rs_account_data", Context.MODE_PRIVATE).edit().clear().commit();
        // Also removes the account file on shared storage. The result of delete is ignored, so a
        // missing file is fine.
        new File(SDCardUtils.getShareDataPath() + "user/." + app.getPackageName() + "_account_info").delete();
        return LoginTest.nextStart();
    }

    private static String text(Host host, String id) {
        return ((TextView) host.find(id)).getText().toString();
    }
}
