/*
 * Lists the kinds of media that a read-media permission request can ask for.
 */
package com.bellefen.fcsdk.sdk.common.permission;

public enum MediaPermissionType {
    IMAGES, AUDIO, VIDEO
}
