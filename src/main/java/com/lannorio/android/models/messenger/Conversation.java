/*
 * Mutable summary of one conversation as listed: partner, last content, type, thumbnail, presence
 * and new-message flag. The partner defaults to an empty string rather than null, so
 * ConversationManager can call equals on it before setWith is ever called.
 */
package com.lannorio.android.models.messenger;

import org.jivesoftware.smack.packet.Presence;

import java.util.Date;

public class Conversation {

    private int mType;
    private String mThumbnailUrl, mContent, mWith = "";
    private Presence mMode;
    private Date mStartDate;
    private boolean mHasNewMsg;

    public int getType() { return mType; }
    public void setType(int type) { mType = type; }
    public String getThumbnailUrl() { return mThumbnailUrl; }
    public void setThumbnailUrl(String thumbnailUrl) { mThumbnailUrl = thumbnailUrl; }
    public void setMode(Presence mode) { mMode = mode; }
    public String getWith() { return mWith; }
    public void setWith(String with) { mWith = with; }
    public Date getStartDate() { return mStartDate; }
    /**
     * getStartDate returns null until this has been called once.
     */
    public void updateDate() { mStartDate = new Date(); }
    public String getContent() { return mContent; }
    public void setContent(String content) { mContent = content; }
    public void setHasNewMsg(boolean hasNewMsg) { mHasNewMsg = hasNewMsg; }
}
