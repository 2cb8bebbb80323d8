/*
 * Checks that starting MainActivity through Host creates its platform SDK and makes the activity
 * UnityPlayer.currentActivity.
 */
package com.dorrezo.ftp;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;

import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void startCreatesThePlatformSdk() {
        MainActivity activity = new Host().start();
        assertNotNull(activity.getPlatformSDK());
        assertSame(activity, UnityPlayer.currentActivity);
    }
}
