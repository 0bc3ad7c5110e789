/*
 * Main activity with a single container that holds either the conversation list or a pushed
 * screen. Each push goes on the back stack, so Back returns to the previous screen. When launched
 * with the offline-message alert code, it opens the named contact's chat straight over the list.
 * It forwards granted storage or camera permissions to a chat screen on display. The list rebuilds
 * itself on resume and on each NewMessageEvent, delivered on the main thread.
 */
package com.lannorio.android.matches;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.*;
import android.view.View;
import android.widget.*;

import com.lannorio.android.R;
import com.lannorio.android.events.NewMessageEvent;
import com.lannorio.android.fragments.ProfileGalleryFragment;
import com.lannorio.android.fragments.chat.*;
import com.lannorio.android.models.messenger.Conversation;
import com.lannorio.android.utilities.ConversationManager;
import com.lannorio.android.xmpp.OasisXmppRoster;
import com.lannorio.android.xmppcomponents.Contact;

import de.greenrobot.event.EventBus;

import java.util.*;

public class MatchesActivity extends FragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_matches);
        findViewById(R.id.photos).setOnClickListener(v -> pushFragment(new ProfileGalleryFragment()));
        // Runs only on a fresh start. After recreation the fragment manager restores the container
        // and back stack itself, and adding again would stack a second list.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(R.id.container, new HomeFragment()).commit();
            // The list is committed before the chat is pushed, so Back from the chat lands on the
            // list.
            if ("offline-message".equals(getIntent().getStringExtra("alert-code")))
                pushFragment(ChatFragment.newInstance(getIntent().getStringExtra("username")));
        }
    }

    public void pushFragment(Fragment fragment) {
        getSupportFragmentManager().beginTransaction().replace(R.id.container, fragment).addToBackStack(null).commit();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        Fragment shown = getSupportFragmentManager().findFragmentById(R.id.container);
        // Only the first grant result is checked, and nothing is forwarded unless a chat screen is
        // the one shown.
        if (!(shown instanceof ChatFragment) || grantResults.length == 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED)
            return;
        if (requestCode == ChatPhotoDialogFragment.READ_STORAGE_PERMISSION_REQUEST_CODE)
            ((ChatFragment) shown).gotoFoldersGallery();
        else if (requestCode == ChatPhotoDialogFragment.CAMERA_PERMISSION_REQUEST_CODE)
            ((ChatFragment) shown).dispatchTakePictureIntent();
    }

    /**
     * Conversation list kept in step with ConversationManager. mConversations holds the snapshot
     * the rows were built from, so a click position maps to the conversation shown in that row
     * even if the manager changes later.
     */
    public static class HomeFragment extends ListFragment {

        private List<Conversation> mConversations;

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // Registered for the fragment's whole life, not only while it is resumed. Events that
            // arrive while the list sits on the back stack still rebuild the adapter.
            EventBus.getDefault().register(this);
        }

        @Override
        public void onDestroy() {
            EventBus.getDefault().unregister(this);
            super.onDestroy();
        }

        @Override
        public void onResume() {
            super.onResume();
            // Passing null is enough, because the handler never reads the event.
            onEventMainThread(null);
        }

        public void onEventMainThread(NewMessageEvent event) {
            // Works on a copy, so conversations added on other threads during the loop do not
            // disturb it.
            mConversations = ConversationManager.getInstance().getConversations();
            List<String> rows = new ArrayList<>();
            for (Conversation c : mConversations) {
                Contact contact = OasisXmppRoster.getInstance().getContactsMap().get(c.getWith());
                // Each row reads "partner: last content (unread)", for example "contact: Hello
                // (1)". A partner not in the roster shows 0.
                rows.add(c.getWith() + ": " + c.getContent() + " (" + (contact == null ? 0 : contact.unreadCount) + ")");
            }
            setListAdapter(new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_1, rows));
        }

        @Override
        public void onListItemClick(ListView l, View v, int position, long id) {
            ((MatchesActivity) getActivity()).pushFragment(ChatFragment.newInstance(mConversations.get(position).getWith()));
        }
    }
}
