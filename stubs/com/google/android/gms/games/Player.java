// Stand-in for Google Play Games' Player: the signed-in player's id and names.
package com.google.android.gms.games;

public interface Player {
    String getPlayerId();

    String getDisplayName();

    String getName();
}
