// Stand-in for Google Play Games' PlayersClient: the current player is the stand-in user that
// signed in, with player id "g" + the account id.
package com.google.android.gms.games;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class PlayersClient {
    private final GoogleSignInAccount account;

    PlayersClient(GoogleSignInAccount account) {
        this.account = account;
    }

    public Task<Player> getCurrentPlayer() {
        return Tasks.<Player>forResult(new StandInPlayer("g" + account.getId(), account.getDisplayName()));
    }

    private static final class StandInPlayer implements Player {
        private final String playerId;
        private final String name;

        StandInPlayer(String playerId, String name) {
            this.playerId = playerId;
            this.name = name;
        }

        @Override
        public String getPlayerId() {
            return playerId;
        }

        @Override
        public String getDisplayName() {
            return name;
        }

        @Override
        public String getName() {
            return name;
        }
    }
}
