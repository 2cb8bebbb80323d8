// Stand-in for the IGAWorks LiveOps SDK's IgawLiveOps: records what it is given (notification
// options, icon style, targeting data, client push events, ...) in public static fields, for the
// tests and the start program to read. There are no popup resources to receive.
package com.igaworks.liveops;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.igaworks.liveops.livepopup.LiveOpsPopupResourceEventListener;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public final class IgawLiveOps {
    public static volatile boolean initialized;
    /** Notification option by type. */
    public static final Map<Integer, Integer> notificationOptions = new ConcurrentHashMap<>();
    public static volatile int resumeCount;
    public static final List<Intent> newIntents = new CopyOnWriteArrayList<>();
    /** Null until enableService is called. */
    public static volatile Boolean serviceEnabled;
    public static final Map<String, String> targetingData = new ConcurrentHashMap<>();
    public static volatile int flushCount;
    public static volatile String iconSmallIcon;
    public static volatile String iconColor;
    public static volatile int iconVisibility;
    public static final List<PushEvent> pushEvents = new CopyOnWriteArrayList<>();

    private IgawLiveOps() {
    }

    public static void initialize(Context context) {
        initialized = true;
    }

    public static void setNotificationOption(Context context, int type, int option) {
        notificationOptions.put(type, option);
    }

    public static void resume(Activity activity) {
        resumeCount++;
    }

    public static void onNewIntent(Activity activity, Intent intent) {
        newIntents.add(intent);
    }

    public static void enableService(Context context, boolean enable) {
        serviceEnabled = enable;
    }

    public static void setTargetingData(Context context, String identity, String value) {
        targetingData.put(identity, value);
    }

    public static void flush(Context context) {
        flushCount++;
    }

    public static void requestPopupResource(Context context, LiveOpsPopupResourceEventListener listener) {
        // The listener is called at once on the calling thread, always with false, and no request
        // is made; the LiveOps SDK instead fetches popup resources before it calls back.
        listener.onReceiveResource(false);
    }

    public static void setNotificationIconStyle(Context context, String smallIcon, String color, int visibility) {
        iconSmallIcon = smallIcon;
        iconColor = color;
        iconVisibility = visibility;
    }

    public static void setNormalClientPushEvent(Context context, int timeDelayType, String time, int dayRepeat,
                                                boolean repeat) {
        pushEvents.add(new PushEvent(timeDelayType, time, dayRepeat, repeat));
    }

    /** One client push event, as given. */
    public static final class PushEvent {
        public final int timeDelayType;
        public final String time;
        public final int dayRepeat;
        public final boolean repeat;

        PushEvent(int timeDelayType, String time, int dayRepeat, boolean repeat) {
            this.timeDelayType = timeDelayType;
            this.time = time;
            this.dayRepeat = dayRepeat;
            this.repeat = repeat;
        }

        @Override
        public String toString() {
            return timeDelayType + " " + time + " " + dayRepeat + " " + repeat;
        }
    }
}
