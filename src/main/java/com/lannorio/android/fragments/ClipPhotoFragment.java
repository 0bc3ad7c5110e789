/*
 * Fragment that shows one image from a URI passed in its arguments. Subclasses reuse
 * withArguments, so their own extra arguments and the URI travel in a single Bundle.
 */
package com.lannorio.android.fragments;

import android.net.Uri;
import android.os.Bundle;
import android.view.*;
import android.widget.ImageView;

import com.lannorio.android.fragments.base.BaseFragment;

public class ClipPhotoFragment extends BaseFragment {

    public static ClipPhotoFragment newInstance(Uri uri) { return newInstance(uri, false); }

    /**
     * The fromFacebook flag goes into the same Bundle as the URI, under its own key.
     */
    public static ClipPhotoFragment newInstance(Uri uri, boolean fromFacebook) {
        Bundle args = new Bundle();
        args.putBoolean("fromFacebook", fromFacebook);
        return withArguments(new ClipPhotoFragment(), uri, args);
    }

    /**
     * Generic so that each subclass factory gets its own type back without a cast. The URI is
     * added to the caller's Bundle, so any key the caller set survives unless it is "uri".
     */
    static <F extends ClipPhotoFragment> F withArguments(F fragment, Uri uri, Bundle args) {
        args.putParcelable("uri", uri);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ImageView photo = new ImageView(getActivity());
        photo.setImageURI((Uri) getArguments().getParcelable("uri"));
        return photo;
    }
}
