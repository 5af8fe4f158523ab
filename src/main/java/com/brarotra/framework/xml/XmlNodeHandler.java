/*
 * A handler names the XML element it accepts and turns one such element into a Loadable.
 */
package com.brarotra.framework.xml;

import android.content.res.XmlResourceParser;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParserException;

public interface XmlNodeHandler {
    public Loadable parseNode(XmlResourceParser parser) throws XmlPullParserException, IOException;
    public String getNodeName();
}
