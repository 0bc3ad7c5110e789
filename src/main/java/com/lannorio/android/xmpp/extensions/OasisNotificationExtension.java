/*
 * Chat message extension that carries a notification key as text, such as "Wink", in its own
 * element and namespace.
 */
package com.lannorio.android.xmpp.extensions;

public class OasisNotificationExtension extends OasisTextExtension {

    public OasisNotificationExtension(String key) { super("notification", "http://lannorio.com/notification", key); }

    public String getNotification() { return mText; }
}
