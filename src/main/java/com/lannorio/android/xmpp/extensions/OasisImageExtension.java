/*
 * Chat message extension that carries an image URL as text in its own element and namespace.
 */
package com.lannorio.android.xmpp.extensions;

public class OasisImageExtension extends OasisTextExtension {

    public OasisImageExtension(String imageUrl) { super("image", "http://lannorio.com/image", imageUrl); }

    public String getImageUrl() { return mText; }
}
