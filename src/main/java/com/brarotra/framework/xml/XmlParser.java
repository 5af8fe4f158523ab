/*
 * Walks an XML resource start tag by start tag, hands each tag to the handler registered for its
 * name, and collects the non-null results in a LoadableGroup. The static helpers read attributes
 * with no namespace. The width and height helpers scale integer attributes by the class-load scale
 * factors. A parse error is printed and ends the walk early, and the parser is closed in every
 * case.
 */
package com.brarotra.framework.xml;

import android.content.res.XmlResourceParser;

import com.brarotra.framework.graphics.GraphicsContext;

import java.io.IOException;
import java.util.HashMap;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class XmlParser {
    /**
     * Width attributes are scaled by scaleX, height attributes by scaleY. Both are fixed at class
     * load, so GraphicsContext scales must be set before XmlParser is first used.
     */
    private final static float heightScale = 0.9375f * GraphicsContext.getInstance().getScaleY();
    private final static float widthScale = 0.9375f * GraphicsContext.getInstance().getScaleX();
    
    private HashMap handlers = new HashMap();
    
    public static float getFloatAttribute(XmlResourceParser parser, String key, float defaultValue){
	return parser.getAttributeFloatValue(null, key, defaultValue);
    }
    
    public static int getIntAttribute(XmlResourceParser parser, String key, int defaultValue){
	return parser.getAttributeIntValue(null, key, defaultValue);
    }
    
    public static void requireStartTag(XmlResourceParser parser, String tag) throws XmlPullParserException, IOException{
	parser.require(XmlPullParser.START_TAG, null, tag);
    }
    
    public static void requireEndTag(XmlResourceParser parser, String tag) throws XmlPullParserException, IOException{
	parser.require(XmlPullParser.END_TAG, null, tag);
    }
    
    public static boolean seekStartTag(XmlResourceParser parser) throws XmlPullParserException, IOException{
	int type = parser.getEventType();
	// The parser always advances at least once, so one already on a start tag moves past it. Start
	// tags nested inside an element are found too, unless its handler has already read past them.
	while (type != XmlResourceParser.END_DOCUMENT) {
	    type = parser.next();
	    if (type == XmlResourceParser.START_TAG)
		return true;
	}
	return false;
    }
    
    public static float getWidthAttribute(XmlResourceParser parser, String key){
	// A missing attribute reads as 0, so the result is 0.
	return widthScale * getIntAttribute(parser, key, 0);
    }
    
    public static float getHeightAttribute(XmlResourceParser parser, String key){
	return heightScale * getIntAttribute(parser, key, 0);
    }
    
    public static boolean getBooleanAttribute(XmlResourceParser parser, String key){
	// A missing attribute reads as false.
	return parser.getAttributeBooleanValue(null, key, false);
    }
    
    public static String getStringAttribute(XmlResourceParser parser, String key){
	// Returns null when the attribute is absent.
	return parser.getAttributeValue(null, key);
    }
    
    protected XmlNodeHandler getHandler(String key) {
	if (handlers.containsKey(key))
	    return (XmlNodeHandler) handlers.get(key);
	
	return null;
    }
    
    public LoadableGroup parse(XmlResourceParser parser) {
	LoadableGroup loadables = new LoadableGroup();
	try {
	    while (seekStartTag(parser)) {	 
		// Elements with no handler are skipped, but the next seek still visits their children.
		XmlNodeHandler handler = getHandler(parser.getName());
		if (handler != null) {
		    Loadable loadable = handler.parseNode(parser);
		    if (loadable != null)
			loadables.add(loadable);
		}
	    }
	} catch (XmlPullParserException e) {
	    // An error stops the loop, and the items parsed so far are still returned.
	    e.printStackTrace();
	} catch (IOException e) {
	    e.printStackTrace();
	} finally {
	    parser.close();
	}
	
	return loadables;
    }
    
    public void addHandler(XmlNodeHandler handler) {
	// A later handler with the same node name replaces the earlier one.
	handlers.put(handler.getNodeName(), handler);
    }
}
