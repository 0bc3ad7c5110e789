/*
 * Photo screen for one profile gallery slot. It is the same image view as its parent, with the
 * slot index kept in the arguments under "index".
 */
package com.lannorio.android.fragments;

import android.net.Uri;
import android.os.Bundle;

public class ProfileGalleryCreateFragment extends ClipPhotoFragment {

    public static ProfileGalleryCreateFragment newInstance(Uri uri, int index) {
        Bundle args = new Bundle();
        args.putInt("index", index);
        return withArguments(new ProfileGalleryCreateFragment(), uri, args);
    }
}
