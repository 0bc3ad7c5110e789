/*
 * Immutable event carrying one chat message and its sender's details. The home list reacts to it
 * by rebuilding its rows without reading any of the fields.
 */
package com.lannorio.android.events;

import java.util.Date;

public class NewMessageEvent {

    public final String userName, thumbnailUrl, body, jid, stanzaId;
    public final Date date;
    public final boolean isNew;
    public final int type;

    public NewMessageEvent(String userName, String thumbnailUrl, String body, String jid, Date date, boolean isNew, int type, String stanzaId) {
        this.userName = userName; this.thumbnailUrl = thumbnailUrl; this.body = body; this.jid = jid;
        this.date = date; this.isNew = isNew; this.type = type; this.stanzaId = stanzaId;
    }
}
