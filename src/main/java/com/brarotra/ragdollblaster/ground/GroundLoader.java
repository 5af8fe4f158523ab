/*
 * parseNode reads the Ground element and first clears any segments from an earlier parse. For each
 * Node, it parses the child points as GroundNodes and flattens them into one GroundDef point
 * array. load then wraps the collected segments in a GroundEntity and adds it as a layer to
 * ScoreOverlay, so it should run after parseNode. getNodeName ties this handler to the "Ground"
 * element.
 */
package com.brarotra.ragdollblaster.ground;

import android.content.res.XmlResourceParser;

import java.io.IOException;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import com.brarotra.framework.physics.GroundDef;
import com.brarotra.framework.xml.Loadable;
import com.brarotra.framework.xml.XmlNodeHandler;
import com.brarotra.framework.xml.XmlParser;
import com.brarotra.ragdollblaster.entities.GroundEntity;
import com.brarotra.ragdollblaster.entities.ScoreOverlay;

/**
 * Reads a Ground element made of Node elements and turns each Node's child points into one
 * GroundDef.
 */
public class GroundLoader implements Loadable, XmlNodeHandler
{
	private ArrayList<GroundDef> segments = new ArrayList<GroundDef>();

	@Override
	public Loadable parseNode(XmlResourceParser parser) throws XmlPullParserException, IOException
	{
		segments.clear();
		// Each loop ends on an end tag: the inner one at a Node's close and the outer one at
		// Ground's close.
		while (parser.nextTag() == XmlPullParser.START_TAG)
		{
			ArrayList<GroundNode> nodes = new ArrayList<GroundNode>();
			XmlParser.requireStartTag(parser, "Node");
			while (parser.nextTag() == XmlPullParser.START_TAG)
			{
				GroundNode node = new GroundNode();
				node.parseNode(parser);
				nodes.add(node);
			}
			XmlParser.requireEndTag(parser, "Node");
			GroundDef segment = new GroundDef();
			// Points are stored as alternating x and y values, so three nodes give six floats: x0,
			// y0, x1, y1, x2, y2.
			segment.points = new float[2 * nodes.size()];
			for (int i = 0; i < nodes.size(); i++)
			{
				segment.points[2 * i] = nodes.get(i).x;
				segment.points[2 * i + 1] = nodes.get(i).y;
			}
			segments.add(segment);
		}
		return this;
	}

	@Override
	public void load()
	{
		ScoreOverlay.getInstance().addLayer(new GroundEntity(segments));
	}

	@Override
	public String getNodeName()
	{
		return "Ground";
	}
}
