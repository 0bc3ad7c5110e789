package com.lannorio.android.xmpp.extensions;

public class OasisImageExtension extends OasisTextExtension {

    public OasisImageExtension(String imageUrl) { super("image", "http://lannorio.com/image", imageUrl); }

    public String getImageUrl() { return mText; }

    public static void register() { register("image", "http://lannorio.com/image", OasisImageExtension::new); }
}
