/*
 * Tests Google and Facebook sign-in from the SDK's login screen. openLoginScreen starts and
 * initialises the app, opens the screen, drops the messages so far and clears the server's request
 * log. signIn taps a button and checks that the single OnLoginSDK message carries the token of the
 * account now held. The cancel test sets cancelNext on both sign-in activities for each button and
 * clears it afterwards.
 */
package com.dorrezo.ftp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.facebook.FacebookActivity;
import com.google.android.gms.auth.api.signin.internal.SignInHubActivity;
import com.solrotra.sdk.oversea.na.core.RastarSdkCore;
import com.solrotra.sdk.oversea.na.module.user.activity.RSLoginActivity;
import com.solrotra.sdk.oversea.na.module.user.entity.AccountInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;
import java.util.List;

/** Google and Facebook sign-in from the login screen. */
@RunWith(RobolectricTestRunner.class)
public class SignInTest {

    /** Starts the app, confirms the permission tips, and opens the login screen. */
    private static Host openLoginScreen() throws Exception {
        Host host = new Host();
        host.start();
        host.tap("rs_pit_confirm_btn");
        host.call("Login");
        host.newMessages();
        // Clearing the request log here lets the cancel test prove that no login request reached
        // the server.
        host.server.reset();
        return host;
    }

    /** Taps the button and checks that the game got 2001 with the token of the account now logged in. */
    private static AccountInfo signIn(Host host, String button) {
        host.tap(button);
        List<String> messages = host.newMessages();
        AccountInfo account = RastarSdkCore.getInstance().getCurrentAccountInfo();
        assertNotNull("nobody logged in; the game got " + messages, account);
        assertEquals(Collections.singletonList("OnLoginSDK(" + account.getAccess_token() + ")"), messages);
        return account;
    }

    @Test
    public void googleButtonLogsInTheAccountBoundToGoogle() throws Exception {
        Host host = openLoginScreen();
        AccountInfo account = signIn(host, "rs_us_google_btn");
        // The account logged in through Google has its bind info marked for Google Play.
        assertTrue(account.getUserDetail().getBind_info().isGoogle_play());
    }

    @Test
    public void facebookButtonLogsInTheAccountBoundToFacebook() throws Exception {
        Host host = openLoginScreen();
        AccountInfo account = signIn(host, "rs_us_facebook_btn");
        assertTrue(account.getUserDetail().getBind_info().isFace_book());
    }

    @Test
    public void cancelledSignInShowsTheCancelTipAndLogsNobodyIn() throws Exception {
        Host host = openLoginScreen();
        for (String button : new String[] {"rs_us_google_btn", "rs_us_facebook_btn"}) {
            // Both flags are set on every round, and the toast record is reset, so the latest
            // toast comes from this tap alone.
            SignInHubActivity.cancelNext = true;
            FacebookActivity.cancelNext = true;
            ShadowToast.reset();
            host.tap(button);
            assertEquals(button, "Canceled by the user.", ShadowToast.getTextOfLatestToast());
            assertTrue(host.top() instanceof RSLoginActivity);
        }
        // These flags are static and would carry over into later tests.
        SignInHubActivity.cancelNext = false;
        FacebookActivity.cancelNext = false;
        assertEquals(Collections.emptyList(), host.newMessages());
        // The cancelled sign-ins sent no login request, sent the game no message and left no
        // current account.
        assertFalse(host.server.requests().toString().contains("/v1/login/"));
        assertNull(RastarSdkCore.getInstance().getCurrentAccountInfo());
    }
}
