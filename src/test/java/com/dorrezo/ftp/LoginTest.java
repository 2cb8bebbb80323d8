/*
 * Drives the SDK's login flows through a Host that starts the game activity under Robolectric,
 * calls game methods by name, taps views by resource name and reads back the messages and codes
 * the game received. Each test begins with started(), which confirms the permission tips so init
 * completes, or with nextStart() for a later launch on which the tips no longer appear. Both
 * helpers read and drop the start-up messages, so later assertions see only what the test
 * triggers. account() and string() read the SDK's current account and its string resources, and
 * the @After hook puts the game server back up.
 */
package com.dorrezo.ftp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.solrotra.sdk.oversea.na.api.RastarSDKPoxy;
import com.solrotra.sdk.oversea.na.core.RastarSdkCore;
import com.solrotra.sdk.oversea.na.framework.utils.ResourcesUtils;
import com.solrotra.sdk.oversea.na.module.user.activity.RSLoginActivity;
import com.solrotra.sdk.oversea.na.module.user.entity.AccountInfo;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.Arrays;
import java.util.Collections;

import gameserver.GameServer;

/** Login screen, guest and silent login, switch account when not logged in, logout. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    /**
     * Runs after every test, including a failing one, so a server left down by one test does not
     * make the next one fail.
     */
    @After
    public void serverUp() {
        GameServer.start().setDown(false);
    }

    @Test
    public void guestLoginThenTheNextStartLogsTheStoredAccountInSilently() throws Exception {
        Host host = started();
        host.call("Login");
        assertTrue(host.top() instanceof RSLoginActivity);
        host.tap("rs_us_guest_btn");
        AccountInfo guest = account();
        // The guest login reports exactly one OnLoginSDK message, and it carries the access token
        // of the account the SDK now holds.
        assertEquals(Collections.singletonList("OnLoginSDK(" + guest.getAccess_token() + ")"), host.newMessages());
        assertSame(host.main(), host.top());
        // The welcome string and the user name must appear separated by " | ", the separator
        // texts() puts between views; after two seconds of advanced time the welcome text is gone.
        assertTrue(host.texts(), host.texts().contains(string("rastar_sdk_ui_welcome") + " | " + guest.getUserDetail().getUname()));
        host.advance(Duration.ofSeconds(2));
        assertFalse(host.texts().contains(string("rastar_sdk_ui_welcome")));

        // A second start logs the stored guest in without the login screen: the main activity
        // stays on top, the user id is unchanged, and a new access token is issued and sent to the
        // game.
        Host next = nextStart();
        next.call("Login");
        assertSame(next.main(), next.top());
        AccountInfo again = account();
        assertEquals(guest.getUserDetail().getUid(), again.getUserDetail().getUid());
        assertNotEquals(guest.getAccess_token(), again.getAccess_token());
        assertEquals(Collections.singletonList("OnLoginSDK(" + again.getAccess_token() + ")"), next.newMessages());
    }

    @Test
    public void backingOutOfTheLoginScreenCancelsAndItOpensAgain() throws Exception {
        Host host = started();
        // Drops the start-up codes, so the only code read after the back press is the one the
        // cancel produced.
        host.newCodes();
        host.call("Login");
        // Backing out gives code 2003 and OnLoginSDKFail(0); calling Login again must reopen the
        // screen, so the cancel leaves nothing that blocks a retry.
        host.back();
        assertEquals(Collections.singletonList(2003), host.newCodes());
        assertEquals(Collections.singletonList("OnLoginSDKFail(0)"), host.newMessages());
        host.call("Login");
        assertTrue(host.top() instanceof RSLoginActivity);
    }

    @Test
    public void serverDownGivesATipOnTheLoginScreenAndFailsTheSilentLogin() throws Exception {
        Host host = started();
        host.call("Login");
        // The server goes down only after the screen is open, so the guest tap fails: the tip view
        // shows the network-exception string and the game gets no message.
        host.server.setDown(true);
        host.tap("rs_us_guest_btn");
        assertEquals(string("rastar_sdk_network_exception"), ((TextView) host.find("rs_us_tips_tv")).getText().toString());
        assertTrue(host.newMessages().isEmpty());
        // One login with the server up stores the account, so the next start tries a silent login;
        // with the server down, that login reports OnLoginSDKFail(1).
        host.server.setDown(false);
        host.tap("rs_us_guest_btn");
        host.newMessages();

        Host next = nextStart();
        next.server.setDown(true);
        next.call("Login");
        assertEquals(Collections.singletonList("OnLoginSDKFail(1)"), next.newMessages());
    }

    @Test
    public void logoutThenSwitchAccountOpensTheSwitchScreen() throws Exception {
        Host host = started();
        host.call("Login");
        host.tap("rs_us_guest_btn");
        host.newMessages();
        host.newCodes();
        // Logout gives code 2010 and clears hadLogin, so SwitchAccount then opens the login screen
        // in switch-account mode, which is read from the intent extra with 0 as the default.
        RastarSDKPoxy.getInstance().userLogout();
        assertEquals(Collections.singletonList(2010), host.newCodes());
        assertFalse(RastarSdkCore.getInstance().hadLogin);

        host.call("SwitchAccount");
        assertTrue(host.top() instanceof RSLoginActivity);
        assertEquals(RSLoginActivity.TYPE_SWITCH_ACCOUNT, host.top().getIntent().getIntExtra(RSLoginActivity.EXTRA_LOGIN_DIALOG_TYPE, 0));
        host.tap("rs_us_guest_btn");
        // The codes were drained right after the logout, so this 2010 comes from SwitchAccount
        // itself, and the guest login from its screen then adds 2004.
        assertEquals(Arrays.asList(2010, 2004), host.newCodes());
        assertEquals(Collections.singletonList("OnLoginSDK(" + account().getAccess_token() + ")"), host.newMessages());

        // This time the logout and SwitchAccount each add 2010, and backing out of the switch
        // screen adds 2006 but sends the game no message.
        RastarSDKPoxy.getInstance().userLogout();
        host.call("SwitchAccount");
        host.back();
        assertEquals(Arrays.asList(2010, 2010, 2006), host.newCodes());
        assertTrue(host.newMessages().isEmpty());
    }

    /** Starts the game and confirms the permission tips, so that init ends in 1001. */
    static Host started() throws Exception {
        Host host = new Host();
        host.start();
        host.tap("rs_pit_confirm_btn");
        host.newMessages();
        return host;
    }

    /** The game's next start on this device: the permissions are granted, so init goes straight to 1001. */
    static Host nextStart() throws Exception {
        Host host = new Host();
        host.start();
        host.newMessages();
        return host;
    }

    static AccountInfo account() {
        return RastarSdkCore.getInstance().getCurrentAccountInfo();
    }

    static String string(String name) {
        return ResourcesUtils.getString(name, RuntimeEnvironment.getApplication());
    }
}
