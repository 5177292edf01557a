package com.bellefen.fcsdk.sdk;

/**
 * A user of the store's friend list, read with Gson from the store's answer.
 */
public class FacebookUser {

    private String id;
    private String name;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
