package com.brarotra.ragdollblaster.ground;

import android.content.res.XmlResourceParser;

import com.brarotra.framework.xml.XmlParser;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParserException;

/**
 * One point of a ground Node, read from its x and y attributes.
 */
public class GroundNode
{
	public float x;
	public float y;

	/**
	 * Reads the point and moves on to its end tag.
	 */
	public void parseNode(XmlResourceParser parser) throws XmlPullParserException, IOException
	{
		x = XmlParser.getWidthAttribute(parser, "x");
		y = XmlParser.getHeightAttribute(parser, "y");
		parser.nextTag();
	}
}
