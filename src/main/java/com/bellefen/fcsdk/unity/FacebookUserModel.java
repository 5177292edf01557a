/*
 * Plain data holder for a Facebook user's id, name and list of friends.
 */
package com.bellefen.fcsdk.unity;

import com.bellefen.fcsdk.sdk.FacebookUser;

import java.util.List;

public class FacebookUserModel {

    public String id;
    public String name;

    public List<FacebookUser> friends;
}
