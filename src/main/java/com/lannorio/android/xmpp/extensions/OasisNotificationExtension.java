package com.lannorio.android.xmpp.extensions;

public class OasisNotificationExtension extends OasisTextExtension {

    public OasisNotificationExtension(String key) { super("notification", "http://lannorio.com/notification", key); }

    public String getNotification() { return mText; }

    public static void register() { register("notification", "http://lannorio.com/notification", OasisNotificationExtension::new); }
}
