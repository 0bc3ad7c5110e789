/*
 * Handles each incoming chat message stanza. It classifies the stanza as text, image or
 * notification, builds a Conversation from the sender's roster contact, and passes it to
 * ConversationManager. The sender key is the part of the from address before '@'. When that
 * contact is known and its isTalking flag is false, the message is flagged unread, reported to
 * OasisXmppChat and posted on the EventBus. It is also stored as a ChatItem if that member already
 * has saved chats, and a system notification follows only while the app is not in the foreground.
 */
package com.lannorio.android.xmpp.listeners;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.media.RingtoneManager;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.util.Log;

import com.lannorio.android.OasisApplication;
import com.lannorio.android.R;
import com.lannorio.android.events.NewMessageEvent;
import com.lannorio.android.matches.MatchesActivity;
import com.lannorio.android.models.messenger.Conversation;
import com.lannorio.android.utilities.ConversationManager;
import com.lannorio.android.utilities.DBHelper.ChatItemDaoHelper;
import com.lannorio.android.utilities.LookupHelper;
import com.lannorio.android.utilities.SettingsHelper;
import com.lannorio.android.xmpp.OasisXmppChat;
import com.lannorio.android.xmpp.OasisXmppRoster;
import com.lannorio.android.xmpp.extensions.OasisImageExtension;
import com.lannorio.android.xmpp.extensions.OasisNotificationExtension;
import com.lannorio.android.xmppcomponents.ChatItem;
import com.lannorio.android.xmppcomponents.Contact;

import de.greenrobot.event.EventBus;

import java.util.Date;

import org.jivesoftware.smack.SmackException;
import org.jivesoftware.smack.StanzaListener;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Stanza;
import org.jivesoftware.smackx.offline.packet.OfflineMessageInfo;

public class OasisChatMessagePacketListener implements StanzaListener {

    private static final String TAG = OasisChatMessagePacketListener.class.getSimpleName();

    @Override
    public void processPacket(Stanza packet) throws SmackException.NotConnectedException {
        Message msg = (Message) packet;

        OfflineMessageInfo offlineMessageInfo = msg.getExtension("offline", "http://jabber.org/protocol/offline");
        OasisImageExtension imageExtension = msg.getExtension("image", "http://lannorio.com/image");
        OasisNotificationExtension notificationExtension = msg.getExtension("notification", "http://lannorio.com/notification");

        String fromFull = msg.getFrom();
        // For "user@host/res" the key is "user"; an address without '@' gives -1 here, and
        // substring then throws StringIndexOutOfBoundsException.
        int delimeterIndex = msg.getFrom().indexOf("@");
        final String from = fromFull.substring(0, delimeterIndex);
        // Senders missing from the roster map give null, so the conversation keeps no thumbnail,
        // presence or user name, and no unread event or notification is raised.
        Contact contact = OasisXmppRoster.getInstance().getContactsMap().get(from);
        // 0 = text, 1 = image, 2 = notification, -1 = nothing to show
        int chatMessageType = 0;
        // A non-empty body always keeps type 0, even if an extension is present; the extensions
        // only decide the type when the body is empty.
        if (TextUtils.isEmpty(msg.getBody())) {
            if (imageExtension != null) {
                chatMessageType = 1;
            } else if (notificationExtension != null) {
                chatMessageType = 2;
            } else {
                chatMessageType = -1;
            }
        }
        // Stanzas with no body and neither extension are dropped before any shared state is
        // touched.
        if (chatMessageType == -1)
            return;
        final Conversation message = new Conversation();
        message.setType(chatMessageType);
        if (contact != null) {
            message.setThumbnailUrl(contact.getThumbnailURL());
            message.setMode(OasisXmppRoster.getInstance().getRoster().getPresence(contact.getJid()));
            message.setWith(contact.getUserName());
        }
        message.updateDate();

        Log.e(TAG, "Got message at the time in million seconds :"
                + message.getStartDate().getTime() + " with the user " + message.getWith());

        // An image URL or notification key replaces the body as content whenever its extension is
        // present, with image checked first.
        String content = msg.getBody();
        if (imageExtension != null) {
            content = imageExtension.getImageUrl();
        } else if (notificationExtension != null) {
            content = notificationExtension.getNotification();
        }
        setupContent(message, chatMessageType, content);

        if (contact != null && !contact.isTalking) {
            message.setHasNewMsg(true);
            OasisXmppChat.getInstance().receivedUnreadMessageFromContact(from, msg, contact, chatMessageType);
            // The event carries the raw body, not the content chosen above, so for image and
            // notification messages its text is the empty body.
            EventBus.getDefault().post(new NewMessageEvent(contact.getUserName(), contact.getThumbnailURL(), msg.getBody(), contact.getJid(), new Date(), true, chatMessageType, packet.getStanzaId()));
        }
        ConversationManager.getInstance().addConversation(message);

        // Runs after addConversation and uses message.getWith(), which is only set when a roster
        // contact was found.
        cacheContactIfAvailable(message, packet.getStanzaId());
        if (!OasisApplication.isForeground && contact != null)
            sendNotification(from, contact.getMemberId());
    }

    /**
     * Looks the contact up again by the lower-cased user name rather than the address key, and
     * stores the item only if ChatItemDaoHelper already holds chats for that member and isTalking
     * is false.
     */
    private void cacheContactIfAvailable(Conversation message, String id) {
        Contact contact = OasisXmppRoster.getInstance().getContactsMap().get(message.getWith().toLowerCase());
        if (contact != null && !ChatItemDaoHelper.getInstance().getChats(contact.getMemberId()).isEmpty()) {
            ChatItem item = new ChatItem();
            item.setReceiptId(id);
            item.type = message.getType();
            item.message = message.getContent();
            item.localDateTime = message.getStartDate();
            item.setImageUrl(message.getThumbnailUrl());
            item.IsSent = false;
            // This later assignment wins, so the stored time is the moment of caching rather than
            // the conversation start date.
            item.localDateTime = new Date();
            item.setJid(contact.getJid());
            item.setMemberId(contact.getMemberId());
            if (!contact.isTalking)
                ChatItemDaoHelper.getInstance().add(item);
        }
    }

    /**
     * For type 2 the content is a key into the "TemplateNotification" lookup. For example, the
     * template "[Username] liked you" with user name "user1" becomes "user1 liked you"; other
     * types keep the content unchanged.
     */
    private static void setupContent(Conversation message, int messageType, String content) {
        if (messageType == 2) {
            String notification;
            notification = LookupHelper.getInstance().getValue("TemplateNotification", content);
            if (notification.contains("[Username]"))
                message.setContent(notification.replace("[Username]", message.getWith()));
            else
                message.setContent(notification);
        } else
            message.setContent(content);
    }

    private void sendNotification(String from, String memberId) {

        // The app_id string doubles as the notification channel id.
        String channelId = OasisApplication.getAppContext().getString(R.string.app_id);
        NotificationCompat.Builder mBuilder =
                new NotificationCompat.Builder(OasisApplication.getAppContext(), channelId)
                        .setSmallIcon(R.drawable.ic_launcher)
                        .setContentTitle(SettingsHelper.getSiteName())
                        .setLights(Color.GREEN, 1000, 2000)
                        .setPriority(NotificationCompat.PRIORITY_HIGH)
                        .setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION))
                        .setAutoCancel(true);
        NotificationManager nfManager = (NotificationManager) OasisApplication.getAppContext()
                .getSystemService(Context.NOTIFICATION_SERVICE);

        Intent resultIntent = new Intent(OasisApplication.getAppContext(), MatchesActivity.class);
        resultIntent.putExtra("alert-code", "offline-message");
        resultIntent.putExtra("username", from);
        resultIntent.putExtra("memberId", memberId);
        PendingIntent resultPendingIntent =
                PendingIntent.getActivity(
                        OasisApplication.getAppContext(),
                        (int) new Date().getTime(),
                        resultIntent,
                        PendingIntent.FLAG_UPDATE_CURRENT);
        // The new_message_notification string is a format whose argument is the sender's address
        // key.
        mBuilder.setContentText(String.format(OasisApplication.getAppContext().getString(R.string.new_message_notification), from));
        mBuilder.setContentIntent(resultPendingIntent);
        // The member id is the notification id, so a newer message from the same member replaces
        // the earlier notification; a non-numeric id throws NumberFormatException.
        nfManager.notify(Integer.parseInt(memberId), mBuilder.build());
    }
}
