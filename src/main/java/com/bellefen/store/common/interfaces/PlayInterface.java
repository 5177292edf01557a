package com.bellefen.store.common.interfaces;

import android.app.Activity;

/**
 * These declarations match the achievement and review methods in LinkProvider exactly, so one
 * implementation can satisfy both interfaces.
 */
public interface PlayInterface {

    /**
     * Call this method to unlock an achievement.
     *
     * @param achievementId the id of the achievement
     */
    void unlockAchievement(Activity activity, String achievementId);

    /**
     * Call this method to increment an achievement.
     *
     * @param achievementId the id of the achievement
     * @param numSteps      the number of steps to increment
     */
    void achievementIncrement(Activity activity, String achievementId, int numSteps);

    /**
     * Call this method to display the achievements screen to the user.
     */
    void showAchievements(Activity activity, int requestCode);

    /**
     * Call this method to display the app review screen to the user.
     */
    void requestAppReview(Activity activity);
}
