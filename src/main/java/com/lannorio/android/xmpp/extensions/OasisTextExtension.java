package com.lannorio.android.xmpp.extensions;

import org.jivesoftware.smack.packet.ExtensionElement;
import org.jivesoftware.smack.provider.*;
import org.jivesoftware.smack.util.XmlStringBuilder;
import org.xmlpull.v1.XmlPullParser;

import java.util.function.Function;

/** An extension whose one value is its text: {@code <name xmlns='namespace'>text</name>}. */
public abstract class OasisTextExtension implements ExtensionElement {

    private final String mElementName, mNamespace;
    protected final String mText;

    OasisTextExtension(String elementName, String namespace, String text) {
        mElementName = elementName; mNamespace = namespace; mText = text;
    }

    public String getElementName() { return mElementName; }
    public String getNamespace() { return mNamespace; }

    public CharSequence toXML() {
        return new XmlStringBuilder(this).rightAngleBracket().escape(mText).closeElement(this);
    }

    static void register(String elementName, String namespace, final Function<String, OasisTextExtension> factory) {
        ProviderManager.addExtensionProvider(elementName, namespace, new ExtensionElementProvider<OasisTextExtension>() {
            public OasisTextExtension parse(XmlPullParser parser, int initialDepth) throws java.io.IOException, org.xmlpull.v1.XmlPullParserException {
                return factory.apply(parser.nextText());
            }
        });
    }
}
