/*
 * Connects to chat in the background for the stored member. It logs in with the session
 * credentials and installs the chat message listener, then loads the roster and only after that
 * announces presence. Nothing happens when no username is stored. Any failure is logged and ends
 * the thread.
 */
package com.lannorio.android.xmpp;

import android.util.Log;

import com.lannorio.android.*;
import com.lannorio.android.xmpp.listeners.OasisChatMessagePacketListener;
import com.lannorio.android.xmppcomponents.Contact;

import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.filter.MessageTypeFilter;
import org.jivesoftware.smack.packet.*;
import org.jivesoftware.smack.tcp.*;

public class OasisXmppChat {

    private static final OasisXmppChat sInstance = new OasisXmppChat();

    public static OasisXmppChat getInstance() { return sInstance; }

    public void start() {
        final OasisSession session = OasisSession.getCurrentSession();
        if (session.getUsername() != null)
            new Thread(() -> {
                try {
                    String host = OasisApplication.getAppContext().getString(R.string.xmpp_host);
                    XMPPTCPConnection connection = new XMPPTCPConnection(XMPPTCPConnectionConfiguration.builder()
                            .setServiceName(host).setHost(host)
                            .setUsernameAndPassword(session.getUsername(), session.getPassword())
                            .setSecurityMode(ConnectionConfiguration.SecurityMode.disabled)
                            .setSendPresence(false).build());
                    // Added before login, so chat messages arriving right after login are not
                    // missed. Only stanzas of type chat reach the listener.
                    connection.addSyncStanzaListener(new OasisChatMessagePacketListener(), MessageTypeFilter.CHAT);
                    connection.connect().login();
                    OasisXmppRoster.getInstance().load(connection);
                    // Available once the roster is known, for the messages kept offline.
                    connection.sendStanza(new Presence(Presence.Type.available));
                } catch (Exception e) {
                    Log.e("OasisXmppChat", "Could not connect to the chat server", e);
                }
            }).start();
    }

    public void receivedUnreadMessageFromContact(String from, Message msg, Contact contact, int type) {
        // Increments the contact's counter. ChatFragment resets it to zero when its screen resumes
        // or pauses.
        contact.unreadCount++;
    }
}
