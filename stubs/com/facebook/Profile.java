// Stand-in for the Facebook SDK's Profile: the stand-in user's public profile. Setting the
// current profile notifies every ProfileTracker that is tracking.
package com.facebook;

import android.net.Uri;

import java.io.Serializable;

/**
 * Setting the current profile calls each ProfileTracker directly and saves nothing, where the
 * Facebook SDK caches the profile and broadcasts the change.
 */
public final class Profile implements Serializable {
    private static volatile Profile currentProfile;

    private final String id;
    private final String firstName;
    private final String middleName;
    private final String lastName;
    private final String name;
    private final String linkUri;

    public Profile(String id, String firstName, String middleName, String lastName, String name, Uri linkUri) {
        this.id = id;
        this.firstName = firstName;
        this.middleName = middleName;
        this.lastName = lastName;
        this.name = name;
        this.linkUri = linkUri == null ? null : linkUri.toString();
    }

    public static Profile getCurrentProfile() {
        return currentProfile;
    }

    public static void setCurrentProfile(Profile profile) {
        Profile oldProfile = currentProfile;
        currentProfile = profile;
        if (oldProfile != profile) {
            for (ProfileTracker tracker : ProfileTracker.TRACKERS) {
                tracker.onCurrentProfileChanged(oldProfile, profile);
            }
        }
    }

    public String getFirstName() {
        return firstName;
    }

    public String getMiddleName() {
        return middleName;
    }

    public String getLastName() {
        return lastName;
    }

    public String getName() {
        return name;
    }

    public Uri getLinkUri() {
        return linkUri == null ? null : Uri.parse(linkUri);
    }
}
