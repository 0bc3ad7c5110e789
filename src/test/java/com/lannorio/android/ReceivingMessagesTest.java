package com.lannorio.android;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.os.Looper;
import android.widget.ListView;

import com.lannorio.android.events.NewMessageEvent;
import com.lannorio.android.fragments.chat.ChatFragment;
import com.lannorio.android.matches.MatchesActivity;
import com.lannorio.android.utilities.ConversationManager;
import com.lannorio.android.utilities.DBHelper.ChatItemDaoHelper;
import com.lannorio.android.xmpp.*;
import com.lannorio.android.xmpp.extensions.*;
import com.lannorio.android.xmppcomponents.*;

import de.greenrobot.event.EventBus;

import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.packet.*;
import org.jivesoftware.smack.tcp.*;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNotificationManager;

import java.util.*;
import java.util.concurrent.Callable;

/** Needs the chat server that xmpp/start.sh starts. */
@RunWith(RobolectricTestRunner.class)
public class ReceivingMessagesTest {

    private final List<NewMessageEvent> mEvents = new ArrayList<>();

    public void onEvent(NewMessageEvent event) { mEvents.add(event); }

    @Test
    public void contactsMessagesAreListedCountedCachedAndNotified() throws Exception {
        EventBus.getDefault().register(this);
        // What the site's sign-in stores before it starts the chat.
        OasisApplication.getAppContext().getSharedPreferences("session", 0).edit()
                .putString("username", "member").putString("password", "secret").commit();
        OasisXmppChat.getInstance().start();
        Map<String, Contact> contacts = OasisXmppRoster.getInstance().getContactsMap();
        await(() -> contacts.containsKey("contact"));
        ActivityController<MatchesActivity> home = Robolectric.buildActivity(MatchesActivity.class).setup().pause();
        XMPPTCPConnection contact = login("contact");
        send(contact, "Hello", null);
        ShadowNotificationManager notifications = shadowOf(home.get().getSystemService(NotificationManager.class));
        await(() -> notifications.size() == 1);
        Notification notification = notifications.getNotification(1001);
        assertEquals("Oasis", shadowOf(notification).getContentTitle());
        assertEquals("contact sent you a message", shadowOf(notification).getContentText());
        assertEquals("Hello", mEvents.get(0).body);
        assertTrue(chats().isEmpty());
        home.resume();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("contact: Hello (1)", ((ListView) home.get().findViewById(android.R.id.list)).getAdapter().getItem(0));

        home.pause();
        ActivityController<MatchesActivity> chat = Robolectric.buildActivity(MatchesActivity.class,
                shadowOf(notification.contentIntent).getSavedIntent()).setup();
        assertTrue(chat.get().getSupportFragmentManager().findFragmentById(R.id.container) instanceof ChatFragment);
        assertEquals(0, contacts.get("contact").unreadCount);
        send(contact, null, new OasisNotificationExtension("Wink"));
        await(() -> newest("contact sent you a wink"));
        assertEquals(1, mEvents.size());

        chat.pause();
        ChatItem stored = new ChatItem();
        stored.setMemberId("1001");
        stored.localDateTime = new Date(0);
        ChatItemDaoHelper.getInstance().add(stored);
        send(contact, null, null);
        send(contact, null, new OasisImageExtension("p.jpg"));
        await(() -> chats().size() == 2);
        assertEquals("p.jpg", chats().get(1).message);
        assertTrue(newest("p.jpg"));
        assertEquals(1, contacts.get("contact").unreadCount);

        send(login("stranger"), "Hi", null);
        await(() -> newest("Hi"));
        assertEquals(1, notifications.size());
    }

    private static List<ChatItem> chats() { return ChatItemDaoHelper.getInstance().getChats("1001"); }

    private static boolean newest(String content) {
        return content.equals(ConversationManager.getInstance().getConversations().get(0).getContent());
    }

    private static XMPPTCPConnection login(String user) throws Exception {
        XMPPTCPConnection connection = new XMPPTCPConnection(XMPPTCPConnectionConfiguration.builder()
                .setServiceName("localhost").setHost("localhost").setUsernameAndPassword(user, "secret")
                .setSecurityMode(ConnectionConfiguration.SecurityMode.disabled).build());
        connection.connect().login();
        return connection;
    }

    private static void send(XMPPTCPConnection from, String body, ExtensionElement extension) throws Exception {
        Message message = new Message("member@localhost", Message.Type.chat);
        message.setBody(body);
        if (extension != null)
            message.addExtension(extension);
        from.sendStanza(message);
    }

    private static void await(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 100 && !condition.call(); i++)
            Thread.sleep(100);
        assertTrue(condition.call());
    }
}
