package com.brarotra.ragdollblaster.ground;

import android.content.res.XmlResourceParser;

import com.brarotra.framework.xml.LoadableGroup;
import com.brarotra.framework.xml.XmlParser;
import com.brarotra.ragdollblaster.game.GameState;

/**
 * Reads a level file with a handler for each of its elements.
 */
public final class GroundManager
{
	private static GroundManager instance = new GroundManager();

	private XmlParser parser;

	private GroundManager()
	{
		reset();
	}

	public static GroundManager getInstance()
	{
		return instance;
	}

	public LoadableGroup parse(XmlResourceParser xml)
	{
		return parser.parse(xml);
	}

	/**
	 * Drops the handlers of the level just loaded, with what they parsed, for fresh ones.
	 */
	public void reset()
	{
		parser = new XmlParser();
		parser.addHandler(GameState.getInstance());
		parser.addHandler(new GroundLoader());
		for (String name : BodyLoader.NAMES)
			parser.addHandler(new BodyLoader(name));
	}
}
