package com.dorrezo.ftp;

import com.appsflyer.AppsFlyerLib;
import com.facebook.appevents.AppEventsLogger;
import com.igaworks.liveops.IgawLiveOps;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Set;

/**
 * The start: runs the app under Robolectric with the stand-ins and plays the game's part.
 * <pre>mvn -q test -Dtest=GameHost -Dsurefire.failIfNoSpecifiedTests=false -Dcalls='Login;tap rs_us_guest_btn'</pre>
 * Each item of {@code calls} (separated by ';') is a PlatformSDK method with '|'-separated
 * arguments (else the RastarSDKPoxy method, whose Context and callback the host fills), or a user
 * action on the top window: {@code tap <id name or text>}, {@code type <id name> <text>},
 * {@code code <id name> <e-mail>} (types the code that the stand-in server last sent to that
 * address), {@code back}, or {@code wait <seconds>} of the fake clock. After the
 * start and after each step it prints what the game received, the toast and what the AppsFlyer,
 * Facebook and LiveOps stand-ins recorded since, the requests that reached the stand-in server, the
 * shown windows' texts and what a called method returned.
 */
@RunWith(RobolectricTestRunner.class)
public class GameHost {
    private static final Set<ShadowLog.LogItem> logged = Collections.newSetFromMap(new IdentityHashMap<>());
    private static int serverSeen;
    private static int toastsSeen;
    private static int appsFlyerSeen;
    private static int purchasesSeen;
    private static int pushEventsSeen;
    private static String iconStyle;

    @Test
    public void run() throws Exception {
        Host host = new Host();
        host.start();
        print("start", host);
        for (String step : System.getProperty("calls", "").split(";")) {
            if (!step.trim().isEmpty()) {
                Object returned = host.step(step.trim());
                print(step.trim(), host);
                if (returned != null) {
                    System.out.println("returned: " + returned);
                }
            }
        }
    }

    private static void print(String step, Host host) {
        System.out.println("== " + step);
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            if (item.tag.endsWith("=") && logged.add(item)) {
                System.out.println("game log: " + item.tag + " " + item.msg); // PlatformSDK's own result logs
            }
        }
        for (String message : host.newMessages()) {
            System.out.println("game <- " + message);
        }
        for (Object result : host.newResults()) {
            System.out.println("game callback <- " + result); // also those that PlatformSDK drops
        }
        if (ShadowToast.shownToastCount() > toastsSeen) {
            toastsSeen = ShadowToast.shownToastCount();
            System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
        }
        for (; appsFlyerSeen < AppsFlyerLib.events.size(); appsFlyerSeen++) {
            System.out.println("AppsFlyer <- " + AppsFlyerLib.events.get(appsFlyerSeen));
        }
        for (; purchasesSeen < AppEventsLogger.purchases.size(); purchasesSeen++) {
            System.out.println("Facebook purchase <- " + AppEventsLogger.purchases.get(purchasesSeen));
        }
        String style = IgawLiveOps.iconSmallIcon + " " + IgawLiveOps.iconColor + " " + IgawLiveOps.iconVisibility;
        if (IgawLiveOps.iconSmallIcon != null && !style.equals(iconStyle)) {
            iconStyle = style;
            System.out.println("LiveOps icon style <- " + style);
        }
        for (; pushEventsSeen < IgawLiveOps.pushEvents.size(); pushEventsSeen++) {
            System.out.println("LiveOps push event <- " + IgawLiveOps.pushEvents.get(pushEventsSeen));
        }
        List<String> requests = host.server.requests();
        for (; serverSeen < requests.size(); serverSeen++) {
            System.out.println("server <- " + requests.get(serverSeen));
        }
        System.out.print(host.texts());
    }
}
