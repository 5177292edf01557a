package com.bellefen.fcsdk.sdk.internal.repository.entities.auth;

/**
 * Reply of GET /gov/age-limit/info. level is kept as text; callers parse it as an integer.
 */
public class AgeLimitedEntity {

    private String title;
    private String content;
    private String level;

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getLevel() {
        return level;
    }
}
