package com.bellefen.store.common.interfaces;

import android.app.Activity;
import android.content.Context;

/**
 * The achievement and review methods below have the same signatures as PlayInterface, so one class
 * can implement both.
 */
public interface LinkProvider {

    /**
     * Error codes delivered to the onFailure methods of the callbacks below. They start at 1.
     */
    int ERROR_CODE_USER_NOT_AUTHENTICATED = 1;
    int ERROR_CODE_GET_LINKING_TOKEN_FAILED = 2;
    int ERROR_CODE_ALREADY_LINKED = 3;
    int ERROR_CODE_LINK_FAILED = 4;

    interface SignInCallback {
        void onSuccess();
        void onFailure(int errorCode, String errorMessage);
    }

    interface LinkCallback {
        void onSuccess();
        void onFailure(int errorCode, String errorMessage);
    }

    interface GetLinkingTokenCallback {
        /**
         * The token reaches the caller only through this callback, not as a return value.
         */
        void onSuccess(String token);
        void onFailure(int errorCode, String errorMessage);
    }

    /**
     * Merge取得Linking Token
     */
    void getLinkingToken(GetLinkingTokenCallback callback);

    /**
     * 是否支持Merge互通
     */
    boolean linkable(Context appId);

    /**
     * 初始化Merge互通
     *
     * @param activity activity
     */
    void init(Activity activity);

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
