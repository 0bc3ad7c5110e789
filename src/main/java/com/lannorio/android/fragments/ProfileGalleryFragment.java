/*
 * Profile gallery screen with four buttons: Facebook, camera, gallery and Facebook logout, each
 * wired to an inherited method. Before any button can be pressed, it points the inherited profile
 * field at the session's shared profile. The Facebook button shows the progress dialog and then
 * runs the two validation steps in order on the main thread.
 */
package com.lannorio.android.fragments;

import android.os.Bundle;
import android.view.*;

import com.lannorio.android.*;
import com.lannorio.android.fragments.facebook.AbstractFacebookImageFragment;

public class ProfileGalleryFragment extends AbstractFacebookImageFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        mFullProfile = OasisSession.getCurrentSession().getFullProfile();
        View view = inflater.inflate(R.layout.fragment_profile_gallery, container, false);
        view.findViewById(R.id.facebook).setOnClickListener(v -> {
            showProgress();
            validateFacebook();
            didValidateFacebookToken();
        });
        view.findViewById(R.id.camera).setOnClickListener(v -> startCamera(GALLERY_FROM_CAMERA));
        view.findViewById(R.id.gallery).setOnClickListener(v -> pickImage(GALLERY_FROM_GALLERY));
        view.findViewById(R.id.facebook_logout).setOnClickListener(v -> logoutFacebook());
        return view;
    }
}
