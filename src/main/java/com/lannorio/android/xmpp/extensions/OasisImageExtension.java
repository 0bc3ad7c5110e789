package com.lannorio.android.xmpp.extensions;

/** A photo in a chat: {@code <image xmlns='http://lannorio.com/image'>URL</image>}. */
public class OasisImageExtension extends OasisTextExtension {

    public OasisImageExtension(String imageUrl) { super("image", "http://lannorio.com/image", imageUrl); }

    public String getImageUrl() { return mText; }

    public static void register() { register("image", "http://lannorio.com/image", OasisImageExtension::new); }
}
