/*
 * A read-only view of the announcement part of the module config: it has no setters, so its fields
 * come only from parsing.
 */
package com.bellefen.fcsdk.sdk.internal.repository.entities.init;

/**
 * The pre sign-in announcement from the module config.
 */
public class AnnouncementModuleEntity {

    private String title;
    private String content;
    private boolean canSkip;

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    /**
     * The getter is named getCanSkip, not isCanSkip, and a missing value reads as false, the
     * boolean default.
     */
    public boolean getCanSkip() {
        return canSkip;
    }
}
