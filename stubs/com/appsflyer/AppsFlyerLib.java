// Stand-in for the AppsFlyer SDK's AppsFlyerLib: records each event it is given, with its
// values, in the public static list events, for the tests and the start program to read.
package com.appsflyer;

import android.content.Context;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class AppsFlyerLib {
    public static final List<Event> events = new CopyOnWriteArrayList<>();

    private static final AppsFlyerLib INSTANCE = new AppsFlyerLib();

    public static AppsFlyerLib getInstance() {
        return INSTANCE;
    }

    public void trackEvent(Context context, String eventName, Map<String, Object> eventValues) {
        events.add(new Event(eventName, eventValues == null ? new HashMap<String, Object>() : new HashMap<>(eventValues)));
    }

    /** One tracked event. */
    public static final class Event {
        public final String name;
        public final Map<String, Object> values;

        Event(String name, Map<String, Object> values) {
            this.name = name;
            this.values = values;
        }

        @Override
        public String toString() {
            return name + " " + values;
        }
    }
}
