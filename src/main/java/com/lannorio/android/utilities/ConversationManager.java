/*
 * Process-wide list of conversations, newest first, with at most one per partner. Adding a
 * conversation removes any earlier one with the same getWith value and puts the new one at the
 * top.
 */
package com.lannorio.android.utilities;

import com.lannorio.android.models.messenger.Conversation;

import java.util.*;

public class ConversationManager {

    private static final ConversationManager sInstance = new ConversationManager();
    private final List<Conversation> mConversations = new ArrayList<>();

    public static ConversationManager getInstance() { return sInstance; }

    public synchronized void addConversation(Conversation conversation) {
        for (Iterator<Conversation> it = mConversations.iterator(); it.hasNext(); )
            if (it.next().getWith().equals(conversation.getWith()))
                it.remove();
        mConversations.add(0, conversation);
    }

    /**
     * Returns a copy, so callers can iterate without holding the lock.
     */
    public synchronized List<Conversation> getConversations() { return new ArrayList<>(mConversations); }
}
