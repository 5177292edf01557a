package com.bellefen.fcsdk.sdk.internal.repository.entities.init;

/**
 * Age rating of the game from the module config. A level of 0 or less means no rating.
 */
public class AgeLimitModuleEntity {

    private int level;

    public int getLevel() {
        return level;
    }
}
