/*
 * Checks what role calls, events and start-up send to the collect server and to the AppsFlyer,
 * Facebook and IGAWorks classes, plus LiveOps push setup and the Naver calls. Most tests log in as
 * a guest with startAndLogin, which clears the server's request log and the AppsFlyer events so
 * that checks see only what the test triggers. requests filters the request lines by prefix,
 * appsFlyerNames lists the recorded event names, and role builds the game's 11 role arguments. The
 * @Before method resets the static event lists and IGAWorks fields, which would otherwise carry
 * over between tests.
 */
package com.dorrezo.ftp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.appsflyer.AppsFlyerLib;
import com.facebook.appevents.AppEventsLogger;
import com.igaworks.IgawCommon;
import com.igaworks.liveops.IgawLiveOps;
import com.solrotra.sdk.oversea.na.api.RastarSDKPoxy;
import com.solrotra.sdk.oversea.na.core.RastarSdkCore;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.InvocationTargetException;
import java.math.BigDecimal;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** Role and event tracking, LiveOps push, Naver BBS. */
@RunWith(RobolectricTestRunner.class)
public class TrackTest {

    /**
     * Each prefix is host and path plus the space that separates it from the params, so it matches
     * that path exactly and not a longer one.
     */
    private static final String ROLE_ACTION = "collect.gamesdk.example/v1/game/roleactioncl/ ";
    private static final String ONLINE_INIT = "collect.gamesdk.example/v1/onlinedata/index/ ";
    private static final String ONLINE_HOLD = "collect.gamesdk.example/v1/onlinedata/hold/ ";

    /** The 11 role arguments that the game passes, with this level and creation time. */
    private static String[] role(String level, String timeCreate) {
        // The ninth argument is the creation time and must parse as a number (see the timestamp
        // test); the role_info check in createRole shows where the other arguments go.
        return new String[]{"r1", level, "Hero", "s1", "Server 1", "Party", "1700000000", "3", timeCreate, "100", "x"};
    }

    @Before
    public void forgetStandIns() {
        AppsFlyerLib.events.clear();
        AppEventsLogger.purchases.clear();
        IgawCommon.userId = null;
        IgawLiveOps.iconSmallIcon = null;
        IgawLiveOps.pushEvents.clear();
    }

    /** Start, confirm the permission tips, log in as guest; forgets what the server got so far. */
    private static Host startAndLogin() throws Exception {
        Host host = new Host();
        host.start();
        host.tap("rs_pit_confirm_btn");
        host.call("Login");
        host.tap("rs_us_guest_btn");
        assertTrue(host.newMessages().get(0).startsWith("OnLoginSDK("));
        // Start-up and login traffic is cleared here, which is why startAndLoginLogToTheServer
        // builds its own host.
        host.server.reset();
        AppsFlyerLib.events.clear();
        return host;
    }

    private static List<String> requests(Host host, String prefix) {
        List<String> out = new ArrayList<>();
        for (String request : host.server.requests()) {
            if (request.startsWith(prefix)) {
                out.add(request);
            }
        }
        return out;
    }

    private static List<String> appsFlyerNames() {
        List<String> names = new ArrayList<>();
        for (AppsFlyerLib.Event event : AppsFlyerLib.events) {
            names.add(event.name);
        }
        return names;
    }

    @Test
    public void createRoleSendsTheRoleActionAndCreateRole() throws Exception {
        Host host = startAndLogin();
        host.call("CreateRole", role("1", "1700000000"));

        List<String> actions = requests(host, ROLE_ACTION);
        assertEquals(1, actions.size());
        assertTrue(actions.get(0), actions.get(0).contains("action=create"));
        // In role_info, createtime is sent as a number while the level, vip and balance are sent
        // as strings.
        assertTrue(actions.get(0), actions.get(0).contains("role_info={\"serverId\":\"s1\",\"serverName\":\"Server 1\","
                + "\"roleId\":\"r1\",\"roleName\":\"Hero\",\"roleLevel\":\"1\",\"vip\":\"3\",\"balance\":\"100\","
                + "\"partyName\":\"Party\",\"createtime\":1700000000,\"extra\":\"x\"}"));
        assertEquals("[Create_Role]", appsFlyerNames().toString());
    }

    @Test
    public void aRoleOfAnAccountWithNoUserDetailIsStillSent() throws Exception {
        Host host = startAndLogin();
        RastarSdkCore.getInstance().getCurrentAccountInfo().setUserDetail(null); // as a login answer without uinfo
        host.call("CreateRole", role("1", "1700000000"));
        assertEquals(1, requests(host, ROLE_ACTION).size());
    }

    @Test
    public void enterGameStartsTheOnlineHeartbeat() throws Exception {
        Host host = startAndLogin();
        host.call("EnterGame", role("5", "1700000000"));

        // EnterGame sends action=enter and exactly one online-init request carrying numeric openid
        // and the role id; no hold request is sent yet.
        assertTrue(requests(host, ROLE_ACTION).get(0).contains("action=enter"));
        List<String> init = requests(host, ONLINE_INIT);
        assertEquals(1, init.size());
        assertTrue(init.get(0), init.get(0).matches(".*openid=\\d+,.*role_id=r1,.*"));
        assertTrue(requests(host, ONLINE_HOLD).isEmpty());

        // One hold request follows after 40 s and a second after 80 s, while init is not repeated;
        // the ar value ends with a hex field and then the role level, 5.
        host.advance(Duration.ofSeconds(40));
        List<String> hold = requests(host, ONLINE_HOLD);
        assertEquals(1, hold.size());
        assertTrue(hold.get(0), hold.get(0).matches(".*ar=101\\|10001\\|[0-9a-f]+\\|5[,}].*"));
        host.advance(Duration.ofSeconds(40));
        assertEquals(2, requests(host, ONLINE_HOLD).size());
        assertEquals(1, requests(host, ONLINE_INIT).size());
    }

    @Test
    public void onlineInitGivesUpAfterThreeFailedRequests() throws Exception {
        Host host = startAndLogin();
        // With the server down, online init is tried three times and then stops; finally restores
        // the server even if the count is wrong.
        host.server.setDown(true);
        try {
            host.call("EnterGame", role("5", "1700000000"));
            assertEquals(3, requests(host, ONLINE_INIT).size());
        } finally {
            host.server.setDown(false);
        }
    }

    @Test
    public void levelUpSendsLevelUpAndTheConfiguredLevelEvent() throws Exception {
        Host host = startAndLogin();
        host.call("GameLevelup", role("10", "1700000000"));
        host.call("GameLevelup", role("11", "1700000000"));

        // Level 10 gives Level_Up then level_10, but level 11 gives only Level_Up; the first event
        // carries the role id and level as role_ID and role_Level.
        assertEquals("[Level_Up, level_10, Level_Up]", appsFlyerNames().toString());
        Map<String, Object> values = AppsFlyerLib.events.get(0).values;
        assertEquals("r1", values.get("role_ID"));
        assertEquals("10", values.get("role_Level"));
        List<String> actions = requests(host, ROLE_ACTION);
        assertEquals(2, actions.size());
        assertTrue(actions.get(0).contains("action=up_level") && actions.get(0).contains("\"roleLevel\":\"10\""));
    }

    @Test
    public void aTimestampThatIsNoNumberThrowsBeforeAnythingIsSent() throws Exception {
        Host host = startAndLogin();
        try {
            // call reports the game method's exception wrapped in InvocationTargetException; the
            // cause is the NumberFormatException from "yesterday", and nothing reached the server
            // or AppsFlyer, so the parse happens before any send.
            host.call("CreateRole", role("1", "yesterday"));
            fail("CreateRole took a timestamp that is no number");
        } catch (InvocationTargetException e) {
            assertTrue(e.getCause() instanceof NumberFormatException);
        }
        assertTrue(requests(host, ROLE_ACTION).isEmpty());
        assertTrue(AppsFlyerLib.events.isEmpty());
    }

    @Test
    public void eventsReachAppsFlyerAndFacebook() throws Exception {
        Host host = startAndLogin();
        // reportGameProgress becomes af_tutorial_completion; rs_purchase becomes af_purchase, with
        // rs_revenue and rs_currency copied to af_revenue and af_currency, and also one Facebook
        // purchase of 9.99 USD as a BigDecimal.
        host.call("reportGameProgress");
        Map<String, Object> purchase = new HashMap<>();
        purchase.put("rs_revenue", "9.99");
        purchase.put("rs_currency", "USD");
        RastarSDKPoxy.getInstance().eventTracking("rs_purchase", purchase);

        assertEquals("[af_tutorial_completion, af_purchase]", appsFlyerNames().toString());
        assertEquals("9.99", AppsFlyerLib.events.get(1).values.get("af_revenue"));
        assertEquals("USD", AppsFlyerLib.events.get(1).values.get("af_currency"));
        assertEquals(1, AppEventsLogger.purchases.size());
        assertEquals(new BigDecimal("9.99"), AppEventsLogger.purchases.get(0).amount);
        assertEquals("USD", AppEventsLogger.purchases.get(0).currency.getCurrencyCode());
    }

    @Test
    public void startAndLoginLogToTheServer() throws Exception {
        // No reset happens here, so start-up traffic counts: one device request, one each of the
        // init, init_success and vs_login_success run-log actions, and one enter request with a
        // hex access token.
        Host host = new Host();
        host.start();
        host.tap("rs_pit_confirm_btn");
        host.call("Login");
        host.tap("rs_us_guest_btn");

        assertEquals(1, requests(host, "collect.gamesdk.example/v1/device/devicecl/ ").size());
        String runLog = "collect.gamesdk.example/v1/sdkrunlog/runlogcl/ {action=";
        // The comma after each action name keeps "init" from also matching "init_success".
        assertEquals(1, requests(host, runLog + "init,").size());
        assertEquals(1, requests(host, runLog + "init_success,").size());
        assertEquals(1, requests(host, runLog + "vs_login_success,").size());
        List<String> enter = requests(host, "collect.gamesdk.example/v1/userentergame/enter/ ");
        assertEquals(1, enter.size());
        assertTrue(enter.get(0), enter.get(0).matches(".*access_token=[0-9a-f]+,.*"));
    }

    @Test
    public void aFailedLoginLogsTheError() throws Exception {
        Host host = new Host();
        host.start();
        host.tap("rs_pit_confirm_btn");
        host.call("Login");
        // The guest tap fails with the server down and must log an error_login action; finally
        // brings the server back up.
        host.server.setDown(true);
        try {
            host.tap("rs_us_guest_btn");
        } finally {
            host.server.setDown(false);
        }
        assertFalse(requests(host, "collect.gamesdk.example/v1/sdkrunLog/errorlogcl/ {action=error_login,").isEmpty());
    }

    @Test
    public void liveOpsGetsTheUserIdAtInitAndTheIconStyleAfter1001() throws Exception {
        Host host = new Host();
        MainActivity main = host.start();
        // Nothing is set before the tips are confirmed; afterwards the user id is 32 hex
        // characters, the small icon is set by resource name and the visibility is -1.
        assertNull(IgawCommon.userId);
        assertNull(IgawLiveOps.iconSmallIcon);
        host.tap("rs_pit_confirm_btn");

        assertTrue(String.valueOf(IgawCommon.userId), String.valueOf(IgawCommon.userId).matches("[0-9a-f]{32}"));
        assertEquals("rastar_sdk_notification_icon", IgawLiveOps.iconSmallIcon);
        assertEquals(-1, IgawLiveOps.iconVisibility);

        // The push event's arguments are recorded in order, separated by spaces.
        RastarSDKPoxy.getInstance().setLiveOpsNormalClientPushEvent(main, 1, "09:30", 2, true);
        assertEquals("[1 09:30 2 true]", IgawLiveOps.pushEvents.toString());
    }

    @Test
    public void naverCallsDoNothingWithoutANaverComponent() throws Exception {
        Host host = new Host();
        MainActivity main = host.start();
        host.tap("rs_pit_confirm_btn");
        host.newMessages();
        // With no Naver component present, none of these calls sends the game anything, even after
        // settle.
        RastarSDKPoxy proxy = RastarSDKPoxy.getInstance();
        proxy.startNaverHome(main);
        proxy.startNaverWidget(main);
        proxy.stopNaverWidget(main);
        proxy.startNaverWrite(main);
        proxy.startNaverImageWrite(main, "file:///a.png");
        proxy.startNaverVideoWrite(main, "file:///a.mp4");
        proxy.stopNaver(main);
        host.settle();
        assertTrue(host.newMessages().isEmpty());
    }
}
