/*
 * Shows a frameless, transparent dialog with two choices for adding a chat photo: from the gallery
 * or from the camera. Each button checks the matching runtime permission. When it is granted, the
 * button calls into the target ChatFragment. Otherwise it asks the host activity to request the
 * permission, so the result goes to the activity under request code 201 or 202.
 */
package com.lannorio.android.fragments.chat;

import android.Manifest;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;

import com.lannorio.android.R;

public class ChatPhotoDialogFragment extends DialogFragment {
    /**
     * Request codes the activity receives in its permission callback; 201 means storage for the
     * gallery, 202 means the camera.
     */
    public static final int READ_STORAGE_PERMISSION_REQUEST_CODE = 201;
    public static final int CAMERA_PERMISSION_REQUEST_CODE = 202;

    static ChatPhotoDialogFragment newInstance() {
        return new ChatPhotoDialogFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Retaining the instance keeps this dialog object, and the target fragment it was given,
        // across configuration changes such as rotation.
        setRetainInstance(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The window is set before inflating so the layout draws with no title bar over a
        // transparent background.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setStyle(STYLE_NO_FRAME, android.R.style.Theme);

        View view = inflater.inflate(R.layout.fragment_chat_photo_dialog, container, false);

        final Button fromGalleryBtn = view.findViewById(R.id.fromgallery);
        final ImageButton fromCameraBtn = view.findViewById(R.id.fromcamera);

        fromGalleryBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog closes before the permission check, so the gallery or the permission
                // prompt opens with the dialog already gone.
                dismiss();

                if (ContextCompat.checkSelfPermission(getActivity(),
                        Manifest.permission.READ_EXTERNAL_STORAGE)
                        == PackageManager.PERMISSION_GRANTED) {
                    ((ChatFragment)getTargetFragment()).gotoFoldersGallery();
                } else {
                    // The request goes through the activity rather than this fragment, so this
                    // dismissed dialog never gets the result.
                    ActivityCompat.requestPermissions(getActivity(),
                            new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                            READ_STORAGE_PERMISSION_REQUEST_CODE);
                }
            }
        });

        fromCameraBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Fragment target  = getTargetFragment();
                // When the target is not a ChatFragment, the click only dismisses the dialog.
                if (target instanceof ChatFragment) {
                    if (ContextCompat.checkSelfPermission(getActivity(),
                            Manifest.permission.CAMERA)
                            == PackageManager.PERMISSION_GRANTED) {
                        ((ChatFragment)target).dispatchTakePictureIntent();
                    } else {
                        ActivityCompat.requestPermissions(getActivity(),
                                new String[]{Manifest.permission.CAMERA},
                                CAMERA_PERMISSION_REQUEST_CODE);
                    }
                }

                // The camera path dismisses after acting, the reverse of the gallery order.
                dismiss();
            }
        });

        return view;
    }
}
