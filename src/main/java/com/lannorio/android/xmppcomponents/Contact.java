/*
 * A roster contact with mutable isTalking and unreadCount fields that the chat screen and message
 * handling change. getThumbnailURL always returns null.
 */
package com.lannorio.android.xmppcomponents;

public class Contact {

    public boolean isTalking;
    public int unreadCount;
    private final String mUserName, mJid, mMemberId;

    public Contact(String userName, String jid, String memberId) {
        mUserName = userName; mJid = jid; mMemberId = memberId;
    }

    public String getUserName() { return mUserName; }
    public String getJid() { return mJid; }
    public String getMemberId() { return mMemberId; }
    public String getThumbnailURL() { return null; }
}
