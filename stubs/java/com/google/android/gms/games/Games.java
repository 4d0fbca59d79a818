package com.google.android.gms.games;

import android.content.Intent;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Scope;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the games service of Google Play services (not rebuilt here). Its leaderboards keep
 * the best score submitted to each leaderboard for as long as the process runs.
 */
public final class Games {
    public static final Api API = new Api();
    public static final Scope SCOPE_GAMES = new Scope();
    public static final String EXTRA_LEADERBOARD_ID = "leaderboard_id";
    public static final String EXTRA_SCORE = "score";

    public static final Leaderboards Leaderboards = new Leaderboards();

    public static final class Leaderboards {
        private final Map<String, Long> mBest = new HashMap<String, Long>();

        /** The leaderboard screen, with the leaderboard's id and its best score, if any. */
        public Intent getLeaderboardIntent(GoogleApiClient client, String leaderboardId) {
            Intent intent = new Intent("com.google.android.gms.games.VIEW_LEADERBOARD_SCORES");
            intent.putExtra(EXTRA_LEADERBOARD_ID, leaderboardId);
            Long best = mBest.get(leaderboardId);
            if (best != null) {
                intent.putExtra(EXTRA_SCORE, best.longValue());
            }
            return intent;
        }

        public void submitScore(GoogleApiClient client, String leaderboardId, long score) {
            Long best = mBest.get(leaderboardId);
            if (best == null || score > best) {
                mBest.put(leaderboardId, score);
            }
        }
    }
}
