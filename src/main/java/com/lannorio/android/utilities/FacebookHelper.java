package com.lannorio.android.utilities;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;

import com.facebook.FacebookStandIn;

/** The member's Facebook session and picture, through the stand-in of stubs/. */
public class FacebookHelper {

    public interface OasisFacebookProfilePictureCallback {
        void onFacebookProfilePictureLoaded(Bitmap fbPhotoBitmap);
    }

    /** The stand-in signs in without a screen and keeps its session for the whole process. */
    public FacebookHelper(Activity activity) {
    }

    public void restoreOrCreateSession(Bundle savedInstanceState) {
    }

    public void loginWithFacebook() { FacebookStandIn.login(); }
    public void logoutFacebook() { FacebookStandIn.logout(); }
    public boolean isSessionOpen() { return FacebookStandIn.openSession() != 0; }

    public void requestForProfilePicture(OasisFacebookProfilePictureCallback callback) {
        if (isSessionOpen())
            callback.onFacebookProfilePictureLoaded(FacebookStandIn.profilePicture);
    }
}
