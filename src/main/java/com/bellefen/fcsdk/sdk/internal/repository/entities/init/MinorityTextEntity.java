package com.bellefen.fcsdk.sdk.internal.repository.entities.init;

/**
 * Text of a minority dialog. type tells which dialog it is for, such as "MINORITY_IDENTIFY" or
 * "MINORITY_ENTER".
 */
public class MinorityTextEntity {

    private String type;
    private String title;
    private String content;

    public String getType() {
        return type;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }
}
