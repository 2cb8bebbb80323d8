/*
 * Robolectric tests for exiting the game, the exit dialog, the service centre page and the
 * translate, detect and supported-languages calls. Most tests take an already initialised Host
 * from InitTest.started(), then call newCodes() once to drop the codes init produced, so later
 * assertions see only what the test's own calls caused. One test instead starts its own Host with
 * the server down, so init falls back. The @After method brings the shared GameServer back up for
 * the tests that follow.
 */
package com.dorrezo.ftp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;

import com.solrotra.sdk.oversea.na.api.RastarResult;
import com.solrotra.sdk.oversea.na.api.RastarSDKPoxy;
import com.solrotra.sdk.oversea.na.framework.activity.ServiceCenterActivity;
import com.solrotra.sdk.oversea.na.framework.model.http.ApiUrl;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import gameserver.GameServer;

/** Service centre, exit and the exit dialog, translate / detect / languages. */
@RunWith(RobolectricTestRunner.class)
public class ExitServiceTranslateTest {

    /**
     * The service centre address that init is expected to put in ApiUrl.API_SERVICE_CENTER; the
     * no-URL test writes it back after emptying the field.
     */
    private static final String KF = "https://www.gamesdk-web.example/service/k_service.html";

    /**
     * GameServer.start() hands back the server that Host also uses, so this undoes setDown(true)
     * from the no-key test before the next test runs.
     */
    @After
    public void serverUp() {
        GameServer.start().setDown(false);
    }

    @Test
    public void exitGameEndsIn1003AndFinishesTheGame() throws Exception {
        Host host = InitTest.started();
        host.newCodes();
        host.call("ExitGame");
        // Exactly one callback result, with code 1003, reaches the recorder.
        assertEquals(Collections.singletonList(1003), host.newCodes());
        assertTrue(host.main().isFinishing());
    }

    @Test
    public void theExitDialogShowsTheInitsImageAndContinuesOrExits() throws Exception {
        Host host = InitTest.started();
        host.newCodes();
        RastarSDKPoxy.getInstance().showExitDialog();
        host.settle();
        ImageView image = (ImageView) host.find("rs_exit_image");
        assertNotNull(host.texts(), image);
        assertNull(host.find("rs_exit_title"));
        // The image loads asynchronously: this polls up to 100 times at 50 ms of fake clock, at
        // most 5 seconds, and stops as soon as a drawable is set.
        for (int i = 0; i < 100 && image.getDrawable() == null; i++) {
            host.advance(Duration.ofMillis(50));
        }
        assertNotNull(image.getDrawable());
        // The left button only closes the dialog: no result code follows.
        host.tap("rs_exit_left_btn");
        assertNull(host.find("rs_exit_left_btn"));
        assertTrue(host.newCodes().isEmpty());

        // The first dialog was dismissed, so it is shown again to try the right button.
        RastarSDKPoxy.getInstance().showExitDialog();
        host.settle();
        host.tap("rs_exit_right_btn");
        assertEquals(Collections.singletonList(1003), host.newCodes());
        assertTrue(host.main().isFinishing());
    }

    @Test
    public void theExitDialogBeforeInitExitsWithoutACallback() throws Exception {
        Host host = InitTest.started();
        host.call("ExitGame");
        host.newCodes();
        RastarSDKPoxy.getInstance().showExitDialog(); // a new core, as before init: no activity, no callback
        host.settle();
        assertTrue(host.newCodes().isEmpty());
    }

    @Test
    public void showServiceOpensTheServiceCentreOnTheInitsUrl() throws Exception {
        Host host = InitTest.started();
        assertEquals(KF, ApiUrl.API_SERVICE_CENTER);
        host.call("ShowService");
        assertTrue(host.top() instanceof ServiceCenterActivity);
        host.advance(Duration.ofMillis(100));
        // The WebView is taken as the container's last child, so it must be added after the
        // layout's own children.
        ViewGroup container = (ViewGroup) host.find("rastar_sdk_service_center_rl");
        View web = container.getChildAt(container.getChildCount() - 1);
        assertEquals(KF, shadowOf((WebView) web).getLastLoadedUrl());
        // Host removes the finishing activity from its stack, which leaves the main activity on
        // top.
        host.tap("rastar_sdk_service_center_close");
        assertSame(host.main(), host.top());
    }

    @Test
    public void showServiceWithNoUrlShowsTheTip() throws Exception {
        Host host = InitTest.started();
        ApiUrl.API_SERVICE_CENTER = ""; // as an init whose web.kf is empty
        host.call("ShowService");
        // The static field is written back before the assertions, so later tests see the init's
        // address again.
        ApiUrl.API_SERVICE_CENTER = KF;
        assertSame(host.main(), host.top());
        assertEquals("This page is not available.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void translateDetectAndLanguagesAnswerFromTheInput() throws Exception {
        Host host = InitTest.started();
        List<RastarResult> translated = new ArrayList<>();
        List<RastarResult> detected = new ArrayList<>();
        List<RastarResult> languages = new ArrayList<>();
        // The expected answers follow from the input: the translation is the text prefixed with
        // the target code in brackets, and the Korean greeting is detected as ko.
        RastarSDKPoxy.getInstance().translateText("Good morning", "", "ja", translated::add);
        RastarSDKPoxy.getInstance().detectText("안녕하세요", detected::add);
        RastarSDKPoxy.getInstance().supportLanguage(languages::add);
        host.settle();
        assertEquals(translated.toString(), 1, translated.size());
        assertEquals(200, translated.get(0).code);
        assertEquals("[ja] Good morning", translated.get(0).data);
        assertEquals(detected.toString(), 1, detected.size());
        assertEquals(200, detected.get(0).code);
        assertEquals("ko", detected.get(0).data);
        assertEquals(languages.toString(), 1, languages.size());
        assertEquals(200, languages.get(0).code);
        // The languages answer is a JSON object whose languages array starts with an entry for en.
        JSONArray list = new JSONObject(languages.get(0).data).getJSONArray("languages");
        assertEquals("en", list.getJSONObject(0).getString("language"));
    }

    @Test
    public void withoutATranslationKeyEachAnswers400() throws Exception {
        Host host = new Host();
        host.start();
        // Setting the server down before confirming the permission tips makes init fail to reach
        // it.
        host.server.setDown(true);
        host.tap("rs_pit_confirm_btn");
        host.advance(Duration.ofSeconds(1));
        host.advance(Duration.ofSeconds(2)); // init falls back to the default data, which has no key
        assertEquals(Collections.singletonList(1001), InitTest.initCodes());
        // The server is back up, so the three 400 answers come from the missing key and not from a
        // failed request.
        host.server.setDown(false);
        List<RastarResult> results = new ArrayList<>();
        RastarSDKPoxy.getInstance().translateText("Good morning", "", "ja", results::add);
        RastarSDKPoxy.getInstance().detectText("Good morning", results::add);
        RastarSDKPoxy.getInstance().supportLanguage(results::add);
        host.settle();
        assertEquals(3, results.size());
        for (RastarResult result : results) {
            assertEquals(400, result.code);
        }
        // No call was sent on to the translation service: each recorded request is checked against
        // its host prefix.
        for (String request : host.server.requests()) {
            assertFalse(request, request.startsWith("translation.googleapis.com"));
        }
    }
}
