/*
 * The member's private and public gallery entries. The getters hand out the live lists, so callers
 * change the profile by adding to them.
 */
package com.lannorio.android.models;

import java.util.*;

public class FullProfile {

    private final List<String> mPrivateGallery = new ArrayList<>(), mPublicGallery = new ArrayList<>();

    public List<String> getPrivateGallery() { return mPrivateGallery; }
    public List<String> getPublicGallery() { return mPublicGallery; }
}
