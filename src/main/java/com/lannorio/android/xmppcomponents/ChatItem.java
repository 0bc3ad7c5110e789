/*
 * One stored chat message, mapped to a row of the chat_items table by DBHelper. The fields are
 * public, and the setters only assign them.
 */
package com.lannorio.android.xmppcomponents;

import java.util.Date;

public class ChatItem {

    public int type;
    public String message, receiptId, imageUrl, jid, memberId;
    public Date localDateTime;
    public boolean IsSent;

    public void setReceiptId(String receiptId) { this.receiptId = receiptId; }
    public void setImageUrl(String imageUrl) { this.imageUrl = imageUrl; }
    public void setJid(String jid) { this.jid = jid; }
    public void setMemberId(String memberId) { this.memberId = memberId; }
}
