package com.bellefen.fcsdk.sdk.internal.repository.entities.auth;

/**
 * Reply of GET /identity/link-state/{uid}. An absent hasAnyLink reads as false.
 */
public class GetLinkStateEntity {

    private boolean hasAnyLink;

    public boolean isHasAnyLink() {
        return hasAnyLink;
    }
}
