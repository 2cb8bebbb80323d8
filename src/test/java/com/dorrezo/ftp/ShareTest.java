/*
 * Checks the share results the game receives: FacebookShare by type, the share choice that follows
 * a picked photo or video, error results, and the screenshot call. SHOT is the file URI shared as
 * media. Before each test the static Facebook session and cancel flag are cleared. shareResult
 * picks, from the results since the last look, the single one with a code from 3000 to 3009 and
 * returns its text.
 */
package com.dorrezo.ftp;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.facebook.AccessToken;
import com.facebook.FacebookActivity;
import com.solrotra.sdk.oversea.na.api.RastarResult;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Share: FacebookShare and the share choice for a picked photo or video. PlatformSDK's
 * callback sends the game nothing for 3001-3004.
 */
@RunWith(RobolectricTestRunner.class)
public class ShareTest {
    private static final String SHOT = "file:///data/user/0/com.dorrezo.ftp/files/shot.png";

    @Before
    public void forgetFacebookSession() {
        // The Facebook stand-in keeps its session in statics, which outlive a test.
        AccessToken.setCurrentAccessToken(null);
        // shareErrors sets cancelNext to true for its cancel case, so it is cleared here as well.
        FacebookActivity.cancelNext = false;
    }

    @Test
    public void facebookShareOfAPhotoReports3001WithThePostId() throws Exception {
        Host host = startAndInit();
        host.call("FacebookShare", SHOT, "2");
        String result = shareResult(host);
        // A photo share's postId is FacebookActivity.userId, then an underscore, then digits.
        assertTrue(result, result.matches("RastarResult\\{code=3001, data='\\{\"postId\":\""
                + FacebookActivity.userId + "_\\d+\"}', msg='Share to facebook success'}"));
    }

    @Test
    public void facebookShareLogsInOnlyWithoutAValidToken() throws Exception {
        Host host = startAndInit();
        host.call("FacebookShare", SHOT, "2");
        // The first share leaves a token behind, which the second share (type 1, a URL) must reuse
        // as the very same object, so no second login takes place.
        AccessToken token = AccessToken.getCurrentAccessToken();
        assertNotNull("no token: the share logs in to Facebook first", token);
        // Drops the first share's result so that shareResult finds exactly one.
        host.newResults();
        host.call("FacebookShare", "https://ftp.example/", "1");
        assertTrue(shareResult(host).startsWith("RastarResult{code=3001"));
        assertSame("a valid token: the share keeps the session", token, AccessToken.getCurrentAccessToken());
    }

    @Test
    public void pickedPhotoOrVideoOpensTheShareChoice() throws Exception {
        Host host = startAndInit();
        // A result with request code 0 and a photo URI opens the share choice (title, two targets,
        // cancel); request code 300 with a video URI opens it as well.
        shadowOf(host.main()).callOnActivityResult(0, Activity.RESULT_OK, new Intent().setData(Uri.parse(SHOT)));
        host.settle();
        assertTrue(host.texts(), host.texts().contains("分享 | 分享到Facebook | 分享到Line | 取消"));
        host.tap("分享到Facebook");
        assertTrue(shareResult(host).startsWith("RastarResult{code=3001, data='{\"postId\":"));

        shadowOf(host.main()).callOnActivityResult(300, Activity.RESULT_OK,
                new Intent().setData(Uri.parse("file:///data/user/0/com.dorrezo.ftp/files/clip.mp4")));
        host.settle();
        host.tap("分享到Line");
        // The LINE target answers 3002 with "not supported".
        assertEquals("RastarResult{code=3002, data='null', msg='Share platform LINE not supported'}", shareResult(host));
    }

    @Test
    public void shareErrors() throws Exception {
        Host host = new Host();
        host.start();
        // Before the tips are confirmed the SDK is not initialised, so the share gives 3002; after
        // confirming, type 4 is rejected as unknown, and with cancelNext set, type 3 gives 3003.
        host.call("FacebookShare", SHOT, "2");
        assertEquals("RastarResult{code=3002, data='null', msg='Sdk not initialize!'}", shareResult(host));

        host.tap("rs_pit_confirm_btn");
        host.call("FacebookShare", SHOT, "4");
        assertEquals("RastarResult{code=3002, data='null', msg='Unknown share type.'}", shareResult(host));

        FacebookActivity.cancelNext = true;
        host.call("FacebookShare", SHOT, "3");
        assertEquals("RastarResult{code=3003, data='null', msg='Share user canceled.'}", shareResult(host));
    }

    @Test
    public void screenshotWritesAPngAndReturnsItsFileUri() throws Exception {
        Host host = new Host();
        host.start();
        // call returns the game method's value, here the screenshot's file URI as a string.
        String uri = (String) host.call("screenshot", "");
        File file = new File(Uri.parse(uri).getPath());
        assertTrue(uri, uri.startsWith("file:") && file.getName().endsWith(".png"));
        // copyOf pads a file shorter than eight bytes with zeros, so a short file fails the
        // PNG-signature comparison instead of throwing.
        byte[] head = Arrays.copyOf(Files.readAllBytes(file.toPath()), 8);
        assertArrayEquals(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'}, head);
    }

    private static Host startAndInit() {
        Host host = new Host();
        host.start();
        host.tap("rs_pit_confirm_btn");
        return host;
    }

    /** The share result (300x) that reached the game's callback since the last look: there must be one. */
    private static String shareResult(Host host) {
        List<String> shares = new ArrayList<>();
        for (RastarResult result : host.newResults()) {
            // Integer division keeps codes 3000 to 3009, for example 3001/10 = 300, while 2001/10
            // = 200 is skipped.
            if (result.code / 10 == 300) {
                shares.add(result.toString());
            }
        }
        // Exactly one share result is required, and the failure message lists all of them.
        assertEquals(shares.toString(), 1, shares.size());
        return shares.get(0);
    }
}
