/*
 * Exposes one URL string through a getter only; nothing in this class assigns the field.
 */
package com.bellefen.fcsdk.sdk.internal.repository.entities.init;

public class WebUrlEntity {

    private String userInfoCollectionUrl;

    public String getUserInfoCollectionUrl() {
        return userInfoCollectionUrl;
    }


}
