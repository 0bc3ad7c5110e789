/*
 * Process-wide holder of the logged-in member. Credentials and the Facebook flag are read afresh
 * from the private "session" preferences on each call. The profile object lives only in memory,
 * for the life of the process.
 */
package com.lannorio.android;

import android.content.Context;
import android.content.SharedPreferences;

import com.lannorio.android.models.FullProfile;

public class OasisSession {

    private static final OasisSession sCurrentSession = new OasisSession();
    private final FullProfile mFullProfile = new FullProfile();

    public static OasisSession getCurrentSession() { return sCurrentSession; }

    private SharedPreferences prefs() {
        return OasisApplication.getAppContext().getSharedPreferences("session", Context.MODE_PRIVATE);
    }

    public String getUsername() { return prefs().getString("username", null); }
    public String getPassword() { return prefs().getString("password", null); }
    public boolean isLoggedInWithFB() { return prefs().getBoolean("loggedInWithFB", false); }
    public FullProfile getFullProfile() { return mFullProfile; }
}
