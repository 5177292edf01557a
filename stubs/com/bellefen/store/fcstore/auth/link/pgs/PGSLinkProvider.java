// Stand-in for the FC Store's Google Play Games link plug-in, which LinkManager loads by class name.
// No Play Games player is signed in here: the account can't be linked and no linking token is
// given. Achievements unlocked and steps added are kept in memory for the run; showing them prints
// them on one line, as the Unity player's stand-in prints its messages, and an app review request
// prints that the review flow was asked for.
package com.bellefen.store.fcstore.auth.link.pgs;

import android.app.Activity;
import android.content.Context;

import com.bellefen.store.common.interfaces.LinkProvider;

import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

public class PGSLinkProvider implements LinkProvider {

    private final Set<String> unlocked = new LinkedHashSet<>();
    private final Map<String, Integer> steps = new LinkedHashMap<>();

    @Override
    public void getLinkingToken(GetLinkingTokenCallback callback) {
        callback.onFailure(ERROR_CODE_USER_NOT_AUTHENTICATED, "No Play Games player is signed in.");
    }

    @Override
    public boolean linkable(Context appId) {
        return false;
    }

    @Override
    public void init(Activity activity) {
    }

    @Override
    public void unlockAchievement(Activity activity, String achievementId) {
        unlocked.add(achievementId);
    }

    @Override
    public void achievementIncrement(Activity activity, String achievementId, int numSteps) {
        steps.merge(achievementId, numSteps, Integer::sum);
    }

    @Override
    public void showAchievements(Activity activity, int requestCode) {
        System.out.println("Play Games achievements: unlocked " + unlocked + ", steps " + steps);
    }

    @Override
    public void requestAppReview(Activity activity) {
        System.out.println("Play Games: app review flow requested");
    }
}
