// Stand-in for the Facebook SDK's ProfileTracker: starts tracking when created and is told of
// each change of the current profile until stopTracking.
package com.facebook;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public abstract class ProfileTracker {
    static final List<ProfileTracker> TRACKERS = new CopyOnWriteArrayList<>();

    public ProfileTracker() {
        TRACKERS.add(this);
    }

    protected abstract void onCurrentProfileChanged(Profile oldProfile, Profile currentProfile);

    public boolean isTracking() {
        return TRACKERS.contains(this);
    }

    public void stopTracking() {
        TRACKERS.remove(this);
    }
}
