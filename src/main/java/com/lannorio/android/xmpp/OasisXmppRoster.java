/*
 * Holds the connected account's roster and a map from lower-cased local part to Contact, which
 * screens read and change directly. The map is concurrent because load fills it on the connection
 * thread while the UI reads it.
 */
package com.lannorio.android.xmpp;

import com.lannorio.android.xmppcomponents.Contact;

import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.roster.*;
import org.jxmpp.util.XmppStringUtils;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class OasisXmppRoster {

    private static final OasisXmppRoster sInstance = new OasisXmppRoster();
    private final Map<String, Contact> mContactsMap = new ConcurrentHashMap<>();
    private Roster mRoster;

    public static OasisXmppRoster getInstance() { return sInstance; }
    public Roster getRoster() { return mRoster; }
    public Map<String, Contact> getContactsMap() { return mContactsMap; }

    void load(XMPPConnection connection) throws Exception {
        mRoster = Roster.getInstanceFor(connection);
        // Blocks until the server's roster has arrived, so the loop below sees every entry.
        mRoster.reloadAndWait();
        for (RosterEntry entry : mRoster.getEntries()) {
            // For example, Contact@localhost becomes the key "contact". The entry's display name
            // is passed as the member id.
            String userName = XmppStringUtils.parseLocalpart(entry.getUser()).toLowerCase();
            mContactsMap.put(userName, new Contact(userName, entry.getUser(), entry.getName()));
        }
    }
}
