package com.lannorio.android.xmppcomponents;

import java.util.Date;

public class ChatItem {

    public int type;
    public String message;
    public Date localDateTime;
    public boolean IsSent;
    private String mReceiptId, mImageUrl, mJid, mMemberId;

    public String getReceiptId() { return mReceiptId; }
    public void setReceiptId(String receiptId) { mReceiptId = receiptId; }
    public String getImageUrl() { return mImageUrl; }
    public void setImageUrl(String imageUrl) { mImageUrl = imageUrl; }
    public String getJid() { return mJid; }
    public void setJid(String jid) { mJid = jid; }
    public String getMemberId() { return mMemberId; }
    public void setMemberId(String memberId) { mMemberId = memberId; }
}
