/*
 * Base for message extensions made of one element holding escaped text. register installs a Smack
 * provider keyed by a sample instance's element name and namespace. When parsing, the provider
 * reads the element's text and hands it to the factory, so each subclass needs a factory that
 * builds it from the text alone.
 */
package com.lannorio.android.xmpp.extensions;

import org.jivesoftware.smack.packet.ExtensionElement;
import org.jivesoftware.smack.provider.*;
import org.jivesoftware.smack.util.XmlStringBuilder;
import org.xmlpull.v1.XmlPullParser;

public abstract class OasisTextExtension implements ExtensionElement {

    public interface Factory {
        OasisTextExtension create(String text);
    }

    private final String mElementName, mNamespace;
    protected final String mText;

    OasisTextExtension(String elementName, String namespace, String text) {
        mElementName = elementName; mNamespace = namespace; mText = text;
    }

    public String getElementName() { return mElementName; }
    public String getNamespace() { return mNamespace; }

    public CharSequence toXML() {
        // Writes the opening tag with the namespace, the escaped text and the closing tag. For
        // example, an image URL p.jpg gives an image element whose content is p.jpg.
        return new XmlStringBuilder(this).rightAngleBracket().escape(mText).closeElement(this);
    }

    public static void register(OasisTextExtension example, final Factory factory) {
        ProviderManager.addExtensionProvider(example.mElementName, example.mNamespace, new ExtensionElementProvider<OasisTextExtension>() {
            public OasisTextExtension parse(XmlPullParser parser, int initialDepth) throws java.io.IOException, org.xmlpull.v1.XmlPullParserException {
                // nextText reads up to the end tag, so the element can hold only text, not child
                // elements.
                return factory.create(parser.nextText());
            }
        });
    }
}
