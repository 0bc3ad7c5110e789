/*
 * Chat screen for one contact, identified by a lower-cased user name in its arguments. While
 * resumed, it marks that roster contact as being talked to. Its photo dialog gets this fragment as
 * its target.
 */
package com.lannorio.android.fragments.chat;

import android.os.Bundle;
import android.view.*;

import com.lannorio.android.R;
import com.lannorio.android.fragments.facebook.AbstractFacebookImageFragment;
import com.lannorio.android.xmpp.OasisXmppRoster;
import com.lannorio.android.xmppcomponents.Contact;

public class ChatFragment extends AbstractFacebookImageFragment {

    public static ChatFragment newInstance(String userName) {
        ChatFragment fragment = new ChatFragment();
        Bundle args = new Bundle();
        // Lower-cased to match the keys of the roster's contacts map, which are lower-cased local
        // parts. A mixed-case name would otherwise find no contact.
        args.putString("username", userName.toLowerCase());
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.fragment_chat, container, false);
        view.findViewById(R.id.photo).setOnClickListener(v -> {
            ChatPhotoDialogFragment dialog = ChatPhotoDialogFragment.newInstance();
            // The target fragment lets the dialog reach this chat screen after it is shown.
            dialog.setTargetFragment(this, 0);
            dialog.show(getFragmentManager(), "photo");
        });
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        setTalking(true);
    }

    @Override
    public void onPause() {
        super.onPause();
        setTalking(false);
    }

    /**
     * Does nothing until the roster has loaded the contact. The count is reset on both resume and
     * pause, so messages counted while another screen was shown are cleared on return.
     */
    private void setTalking(boolean talking) {
        Contact contact = OasisXmppRoster.getInstance().getContactsMap().get(getArguments().getString("username"));
        if (contact != null) {
            contact.isTalking = talking;
            contact.unreadCount = 0;
        }
    }

    /**
     * Called by MatchesActivity once the storage permission is granted, with the chat screen on
     * display.
     */
    public void gotoFoldersGallery() { pickImage(FROM_GALLERY); }

    /**
     * Called by MatchesActivity once the camera permission is granted.
     */
    public void dispatchTakePictureIntent() { startCamera(FROM_CAMERA); }
}
