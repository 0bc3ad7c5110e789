package com.facebook;

import android.graphics.Bitmap;

/**
 * Stand-in for the Facebook SDK, a sign-in service not rebuilt here: a login opens a new numbered
 * session at once unless one is open, a logout closes it; the profile picture is the bitmap that a
 * run hands in.
 */
public class FacebookStandIn {

    public static Bitmap profilePicture;
    private static int sSessions, sOpenSession;

    public static void login() {
        if (sOpenSession == 0)
            sOpenSession = ++sSessions;
    }

    public static void logout() { sOpenSession = 0; }

    public static int openSession() { return sOpenSession; }
}
