/*
 * Wrapper over FacebookStandIn for login, logout and the profile picture. Constructing one and
 * restoring a session have no effect on that state.
 */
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

    public FacebookHelper(Activity activity) {
    }

    public void restoreOrCreateSession(Bundle savedInstanceState) {
    }

    public void loginWithFacebook() { FacebookStandIn.login(); }
    public void logoutFacebook() { FacebookStandIn.logout(); }
    /**
     * The callback runs only when openSession returns non-zero. It then runs synchronously on the
     * calling thread, with whatever picture is set at that moment; otherwise it is never called.
     */
    public void requestForProfilePicture(OasisFacebookProfilePictureCallback callback) {
        if (FacebookStandIn.openSession() != 0)
            callback.onFacebookProfilePictureLoaded(FacebookStandIn.profilePicture);
    }
}
