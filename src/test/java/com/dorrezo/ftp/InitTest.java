/*
 * Robolectric tests that start the game through a Host harness and a local GameServer, then check
 * how SDK init turns out. Each test reads the result in three ways: the codes the game's callback
 * logged (parsed from ShadowLog), the init requests the server recorded, and the SDK's own state.
 * Most tests build a Host, start it, optionally change the server, the asset config or permission
 * grants, then tap the tips' confirm button to trigger init. The server's down flag, its app key
 * and the debug switch are static and shared, so they are reset after every test.
 */
package com.dorrezo.ftp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Instrumentation;
import android.content.Intent;
import android.content.res.ApkAssets;
import android.content.res.AssetManager;

import com.google.gson.Gson;
import com.igaworks.IgawCommon;
import com.igaworks.liveops.IgawLiveOps;
import com.solrotra.sdk.oversea.na.api.RastarResult;
import com.solrotra.sdk.oversea.na.api.RastarSDKPoxy;
import com.solrotra.sdk.oversea.na.core.RastarSdkCore;
import com.solrotra.sdk.oversea.na.framework.common.SDKConstants;
import com.solrotra.sdk.oversea.na.framework.model.http.ApiUrl;
import com.solrotra.sdk.oversea.na.framework.permission.RSPermissionWrapper;
import com.solrotra.sdk.oversea.na.module.init.entity.InitData;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import gameserver.GameServer;

/** Start and init, the permission pass and checkSelfPermissions, getters and lifecycle. */
@RunWith(RobolectricTestRunner.class)
public class InitTest {

    /**
     * Permissions the init pass asks the system for. The first test compares the whole requested
     * list against this one, so the order matters as well as the members.
     */
    private static final List<String> INIT_PERMISSIONS = Arrays.asList(Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE);

    /**
     * Runs after each test, even a failing one. It restores the shared server and the static debug
     * switch so that a downed server or a changed key does not leak into the next test.
     */
    @After
    public void serverBack() {
        GameServer.start().setDown(false);
        GameServer.start().setAppKey("YOUR_APP_KEY");
        RastarSdkCore.DEBUG_STATUS = false;
    }

    @Test
    public void startShowsThePermissionTipsThenAsksTheSystemAndInitEndsIn1001() throws Exception {
        Host host = new Host();
        host.start();
        assertTrue(host.texts(), host.texts().contains("Allow FTP to read the phone state"));
        // Before the tap, the tips are on screen but no system request and no init request have
        // happened yet, so init waits for the confirm button.
        assertNull(shadowOf(host.main()).getLastRequestedPermission());
        assertTrue(initRequests(host).isEmpty());

        host.tap("rs_pit_confirm_btn");
        assertEquals(INIT_PERMISSIONS, Arrays.asList(shadowOf(host.main()).getLastRequestedPermission().requestedPermissions));
        assertEquals(Collections.singletonList(1001), initCodes());
        assertEquals(1, initRequests(host).size());
        assertTrue(RastarSdkCore.getInstance().isInitSuccess());
        // The keys are compared as an ordered list, so components registered under "CORE" must
        // keep this order.
        assertEquals(Arrays.asList("FACEBOOK", "GOOGLE", "LIVEOPS"),
                new ArrayList<>(RastarSdkCore.getInstance().getComponentsByModule("CORE").keySet()));
        assertTrue(IgawLiveOps.initialized);
    }

    @Test
    public void deniedOptionalPermissionsStillLetInitFinishAndAreNotAskedAgain() throws Exception {
        Host host = new Host();
        host.allowPermissions = false;
        host.start();
        host.tap("rs_pit_confirm_btn");
        assertNotNull(shadowOf(host.main()).getLastRequestedPermission());
        assertEquals(Collections.singletonList(1001), initCodes());

        // Clearing the log leaves only the second Host's init codes. That start must show no tips
        // and make no system request, yet still log a single 1001.
        ShadowLog.clear();
        Host next = new Host();
        next.start();
        assertNull(next.find("rs_pit_confirm_btn"));
        assertNull(shadowOf(next.main()).getLastRequestedPermission());
        assertEquals(Collections.singletonList(1001), initCodes());
    }

    @Test
    public void anUnreachableServerIsTriedThreeTimesThenTheDefaultInitDataIsUsed() throws Exception {
        Host host = new Host();
        host.start();
        // The server goes down after start but before the tap, so every init attempt meets it
        // down.
        host.server.setDown(true);
        host.tap("rs_pit_confirm_btn");
        assertEquals(1, initRequests(host).size());
        // Retry timing as asserted: the first attempt comes at the tap, the second 1 s later and
        // the third 2 s after that. Nothing is reported until the third fails, and then the
        // default init data gives 1001 and the default service-center URL.
        host.advance(Duration.ofSeconds(1));
        assertEquals(2, initRequests(host).size());
        assertTrue(initCodes().isEmpty());
        host.advance(Duration.ofSeconds(2));
        assertEquals(3, initRequests(host).size());
        assertEquals(Collections.singletonList(1001), initCodes());
        assertEquals("https://www.gamesdk-web.example/service/k_service.html", ApiUrl.API_SERVICE_CENTER);
    }

    @Test
    public void initDataWithoutTheWebOrUserSectionKeepsThoseUrls() {
        String kf = ApiUrl.API_SERVICE_CENTER;
        String token = ApiUrl.API_TOKEN;
        // This JSON has an "api" section but no "web" or "user" section, and the service-center
        // and token URLs must stay as they were.
        ApiUrl.updateApi(new Gson().fromJson("{\"api\":{\"pay\":{}}}", InitData.class));
        assertEquals(kf, ApiUrl.API_SERVICE_CENTER);
        assertEquals(token, ApiUrl.API_TOKEN);
        String agreement = ApiUrl.API_USER_AGREEMENT;
        // A present "web" section with an empty kf overwrites the service-center URL with "",
        // while the user-agreement URL it doesn't mention keeps its value.
        ApiUrl.updateApi(new Gson().fromJson("{\"api\":{},\"web\":{\"kf\":\"\"}}", InitData.class));
        assertEquals(agreement, ApiUrl.API_USER_AGREEMENT);
        assertEquals("", ApiUrl.API_SERVICE_CENTER);
        // ApiUrl fields are static and shared by every test, so the value changed above is put
        // back.
        ApiUrl.API_SERVICE_CENTER = kf;
    }

    @Test
    public void aConfigWithAnotherSdkVersionEndsIn1002() throws Exception {
        Host host = new Host();
        host.start();
        AssetManager assets = host.main().getAssets();
        // The shipped asset packages are saved so the finally block can restore them. Otherwise
        // the altered config would stay on the app's AssetManager for later tests.
        ApkAssets[] shipped = assets.getApkAssets();
        try {
            // This overlays a config whose sdk_version is 2.1.4 instead of the shipped 2.1.5. The
            // mismatch fails init with 1002 before any init request is sent.
            assets.addAssetPath(configWith(host, "sdk_version=2.1.5", "sdk_version=2.1.4").getPath());
            host.tap("rs_pit_confirm_btn");
        } finally {
            assets.setApkAssets(shipped, true);
        }
        assertEquals(Collections.singletonList(1002), initCodes());
        assertTrue(initRequests(host).isEmpty());
        assertFalse(RastarSdkCore.getInstance().isInitSuccess());
    }

    @Test
    public void aWronglySignedInitIsRefusedAndTheDebugSwitchShowsWhy() throws Exception {
        Host host = new Host();
        host.start();
        RastarSdkCore.DEBUG_STATUS = true; // as Debug_Switch=true in the config
        // The server now signs with a key that differs from the client's YOUR_APP_KEY, so it
        // answers 403 sign error. With the debug switch on, that message appears as on-screen
        // text.
        host.server.setAppKey("ANOTHER_APP_KEY");
        host.tap("rs_pit_confirm_btn");
        assertTrue(host.texts(), host.texts().contains("error_init | code : 403, msg : sign error"));
        assertEquals(1, initRequests(host).size());
        assertFalse(RastarSdkCore.getInstance().isInitSuccess());
    }

    @Test
    public void checkSelfPermissionsBeforeInitGives1004() throws Exception {
        Host host = new Host();
        host.start();
        // Before init, the callback gets exactly one 1004 once pending work has settled.
        List<RastarResult> results = checkSelfPermissions(host, Manifest.permission.GET_ACCOUNTS);
        assertEquals(1004, results.get(0).code);
        assertEquals(1, results.size());
    }

    @Test
    public void checkSelfPermissionsAfterInitGives1005WhenGranted() throws Exception {
        Host host = started();
        // After init, with permissions granted, the system is asked for just this one permission
        // and the callback gets 1005.
        List<RastarResult> results = checkSelfPermissions(host, Manifest.permission.GET_ACCOUNTS);
        assertEquals(Collections.singletonList(Manifest.permission.GET_ACCOUNTS),
                Arrays.asList(shadowOf(host.main()).getLastRequestedPermission().requestedPermissions));
        assertEquals(results.toString(), 1005, results.get(0).code);
        assertEquals(results.toString(), 1, results.size());
    }

    @Test
    public void aDeniedNecessaryPermissionGives1006ThroughTheRationaleDialogsRefuse() throws Exception {
        Host host = started();
        host.allowPermissions = false;
        // With the permission denied and the rationale flag set, a rationale dialog is shown and
        // nothing is reported yet. The list fills only when the refuse button is tapped, which
        // gives 1006 and closes the dialog.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .setShouldShowRequestPermissionRationale(Manifest.permission.GET_ACCOUNTS, true);
        List<RastarResult> results = checkSelfPermissions(host, Manifest.permission.GET_ACCOUNTS);
        assertTrue(results.toString(), results.isEmpty());
        assertTrue(host.texts(), host.texts().contains("Allow FTP to see your accounts"));
        host.tap("rs_pis_refuse_btn");
        assertEquals(1006, results.get(0).code);
        assertEquals(1, results.size());
        assertNull(host.find("rs_pis_refuse_btn"));
    }

    @Test
    public void gettersGiveTheConfigsValues() throws Exception {
        started();
        RastarSDKPoxy sdk = RastarSDKPoxy.getInstance();
        // Expected values come from the shipped config: app key, app id, CCHID, MDID and SDK
        // version, in that order.
        assertEquals(Arrays.asList("YOUR_APP_KEY", "10001", "101", "1001", "2.1.5"),
                Arrays.asList(sdk.getAppKey(), sdk.getAppID(), sdk.getCCHID(), sdk.getMDID(), sdk.getSDKVersion()));
        String deviceId = sdk.getSDKDeviceId();
        // The device id must be non-empty and the same on a second call.
        assertFalse(deviceId == null || deviceId.isEmpty());
        assertEquals(deviceId, sdk.getSDKDeviceId());
    }

    @Test
    public void theActivitysLifecycleReachesTheCoreComponents() throws Exception {
        Host host = started();
        Instrumentation instrumentation = new Instrumentation();
        // The IgawLiveOps counters are static and build up across tests, so this check works from
        // a snapshot instead of an absolute count.
        int resumes = IgawLiveOps.resumeCount;
        instrumentation.callActivityOnPause(host.main());
        instrumentation.callActivityOnResume(host.main());
        // Settling runs any work the lifecycle calls posted before the flags are checked.
        host.settle();
        // Resume must have started the session and bumped the resume count by one, and the
        // following pause must end the session.
        assertTrue(IgawCommon.sessionStarted);
        assertEquals(resumes + 1, IgawLiveOps.resumeCount);
        instrumentation.callActivityOnPause(host.main());
        host.settle();
        assertFalse(IgawCommon.sessionStarted);
        Intent intent = new Intent("com.dorrezo.ftp.TEST");
        instrumentation.callActivityOnNewIntent(host.main(), intent);
        host.settle();
        // The new intent must be the last one forwarded to IgawLiveOps.
        assertEquals(intent, IgawLiveOps.newIntents.get(IgawLiveOps.newIntents.size() - 1));
    }

    /** Starts the game and confirms the permission tips, so that init ends in 1001. */
    static Host started() throws Exception {
        Host host = new Host();
        host.start();
        host.tap("rs_pit_confirm_btn");
        // Exactly one 1001 is required, so callers begin from a known, finished init.
        assertEquals(Collections.singletonList(1001), initCodes());
        return host;
    }

    /** The init results that reached the game's callback (it logs 1001 and 1002). */
    static List<Integer> initCodes() {
        List<Integer> codes = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            if (item.tag.equals("InitSDKSuc==") || item.tag.equals("InitSDKFail==")) {
                // The message must begin like "RastarResult{code=1001, ..." and the regex keeps
                // only the digits, giving 1001. A message in another shape is returned unchanged
                // by replaceFirst, and parseInt then throws NumberFormatException.
                codes.add(Integer.parseInt(item.msg.replaceFirst("^RastarResult\\{code=(\\d+),.*", "$1")));
            }
        }
        return codes;
    }

    static List<String> initRequests(Host host) {
        List<String> init = new ArrayList<>();
        for (String request : host.server.requests()) {
            // Only recorded requests that start with the init path followed by a space are kept.
            // The list size is the number of init attempts, and the server's other requests are
            // ignored.
            if (request.startsWith("sy.gamesdk.example/v1/init/index/ ")) {
                init.add(request);
            }
        }
        return init;
    }

    /** The game's checkSelfPermissions for one necessary permission; returns the results it gets. */
    private static List<RastarResult> checkSelfPermissions(Host host, String permission) {
        // The list is handed to the SDK as its callback and returned at once. It may still be
        // empty here and fill later when a dialog is answered, which the 1006 test relies on.
        List<RastarResult> results = new ArrayList<>();
        RastarSDKPoxy.getInstance().checkSelfPermissions(host.main(), results::add,
                new RSPermissionWrapper(permission, "Allow FTP to see your accounts", "Finds your Google account.", true));
        host.settle();
        return results;
    }

    /** An asset package whose config is the shipped one with one line changed. */
    private static File configWith(Host host, String line, String replacement) throws Exception {
        // The shipped config is read whole into memory so that one line can be replaced in its
        // text.
        ByteArrayOutputStream shipped = new ByteArrayOutputStream();
        try (InputStream in = host.main().getAssets().open(SDKConstants.CONFIG_FILE_NAME)) {
            byte[] buffer = new byte[1024];
            // The loop ends when read returns -1 at end of stream, or 0.
            for (int n; (n = in.read(buffer)) > 0; ) {
                shipped.write(buffer, 0, n);
            }
        }
        String config = new String(shipped.toByteArray(), StandardCharsets.UTF_8);
        // If the line were missing, replace would change nothing and the altered config would
        // match the shipped one.
        assertTrue(config.contains(line));
        // The temporary zip holds a single entry under assets/ so it can be added as an asset
        // path. It is deleted when the JVM exits.
        File apk = File.createTempFile("config", ".apk");
        apk.deleteOnExit();
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(apk))) {
            zip.putNextEntry(new ZipEntry("assets/" + SDKConstants.CONFIG_FILE_NAME));
            zip.write(config.replace(line, replacement).getBytes(StandardCharsets.UTF_8));
            zip.closeEntry();
        }
        return apk;
    }
}
