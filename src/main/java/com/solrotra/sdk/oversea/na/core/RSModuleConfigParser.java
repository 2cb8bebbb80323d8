/*
 * Reads an XML stream with a pull parser and builds an RSModuleConfig from it. A version element
 * supplies the config version from its val attribute. Each comp element starts a new component
 * whose channel, module, value and desc come from matching attributes, and the component is added
 * to the config when that element's end tag arrives. Text, other tags and other attributes are
 * ignored. Parser and I/O errors propagate to the caller.
 */
package com.solrotra.sdk.oversea.na.core;

import android.util.Xml;

import java.io.IOException;
import java.io.InputStream;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

final class RSModuleConfigParser {

    private static final String TAG_VERSION = "version";
    private static final String TAG_COMP = "comp";
    private static final String ATTR_CHANNEL = "channel";
    private static final String ATTR_MODULE = "module";
    private static final String ATTR_VALUE = "value";
    private static final String ATTR_DESC = "desc";
    private static final String ATTR_VAL = "val";

    public static RSModuleConfig parse(InputStream assetsInputStream) throws XmlPullParserException, IOException {
        RSModuleConfig config = new RSModuleConfig();

        XmlPullParser parser = Xml.newPullParser();
        // The encoding is passed explicitly as UTF-8 instead of being detected from the stream.
        parser.setInput(assetsInputStream, "UTF-8");

        int eventType = parser.getEventType();
        // Carries the component being built from a comp start tag to its matching end tag, where
        // it is handed to addComponent.
        RSComponent component = null;

        while (XmlPullParser.END_DOCUMENT != eventType) {
            switch (eventType) {
                case XmlPullParser.START_TAG:
                    String startTagName = parser.getName();
                    if (TAG_VERSION.equals(startTagName)) {
                        int attributeCount = parser.getAttributeCount();

                        if (attributeCount > 0) {
                            for (int i = 0; i < attributeCount; i++) {
                                // Only the first val attribute counts; the break stops the scan
                                // once it is found.
                                if (ATTR_VAL.equals(parser.getAttributeName(i))) {
                                    config.setVersion(parser.getAttributeValue(i));
                                    break;
                                }
                            }
                        }
                    } else if (TAG_COMP.equals(startTagName)) {
                        int attributeCount = parser.getAttributeCount();

                        // A comp tag with no attributes builds no component here. If none was
                        // built earlier, the end tag hands null to addComponent, which ignores it.
                        if (attributeCount > 0) {
                            component = new RSComponent();

                            String attrValue;
                            for (int i = 0; i < attributeCount; i++) {
                                attrValue = parser.getAttributeValue(i);

                                // Attribute names are matched exactly and are case-sensitive; an
                                // unmatched attribute leaves its field unset on the component.
                                if (ATTR_CHANNEL.equals(parser.getAttributeName(i))) {
                                    component.setChannel(attrValue);
                                } else if (ATTR_MODULE.equals(parser.getAttributeName(i))) {
                                    component.setModule(attrValue);
                                } else if (ATTR_VALUE.equals(parser.getAttributeName(i))) {
                                    component.setValue(attrValue);
                                } else if (ATTR_DESC.equals(parser.getAttributeName(i))) {
                                    component.setDesc(attrValue);
                                }
                            }
                        }
                    }
                    break;
                case XmlPullParser.END_TAG:
                    String endTagName = parser.getName();
                    if (TAG_COMP.equals(endTagName)) {
                        // Adding at the end tag means the component is complete, with every
                        // attribute read, before it is filed by channel and module.
                        config.addComponent(component);
                    }
                    break;
                case XmlPullParser.TEXT:
                    // Do nothing
                    break;
            }

            // next() advances to the following event; the loop stops once END_DOCUMENT is reached.
            eventType = parser.next();
        }

        return config;
    }
}
