package com.bellefen.fcsdk.sdk.internal.repository.entities.auth;

/**
 * Reply of GET /gov/real-name/info: the text of the real-name dialog.
 */
public class RealNameInfoEntity {

    private String title;
    private String content;

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }
}
