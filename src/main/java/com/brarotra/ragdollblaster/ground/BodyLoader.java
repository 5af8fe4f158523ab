/*
 * Reads one kind of level element into a BodyDef and puts off building its entity: parseNode reads
 * all attributes at once and returns a Loadable, and the entity is made only when that Loadable's
 * load runs. GroundManager registers one loader per name in NAMES, and the stored name alone picks
 * which entity class create builds.
 */
package com.brarotra.ragdollblaster.ground;

import android.content.res.XmlResourceParser;

import com.brarotra.framework.xml.Loadable;
import com.brarotra.framework.xml.XmlNodeHandler;
import com.brarotra.framework.xml.XmlParser;
import com.brarotra.ragdollblaster.entities.CannonEntity;
import com.brarotra.ragdollblaster.entities.CircleEntity;
import com.brarotra.ragdollblaster.entities.JointEntity;
import com.brarotra.ragdollblaster.entities.RectEntity;
import com.brarotra.ragdollblaster.entities.TargetEntity;
import com.brarotra.ragdollblaster.entities.TriangleEntity;
import com.brarotra.ragdollblaster.game.GameManager;
import com.brarotra.ragdollblaster.scene.GameScene;

/**
 * Turns one level element (Cannon, Target, Circle, Rect, Triangle or Joint) into its BodyDef, and
 * makes the entity when loaded.
 */
public class BodyLoader implements XmlNodeHandler
{
	/**
	 * The element names handled, one loader each; create treats any name other than the first five
	 * as Joint.
	 */
	public static final String[] NAMES = { "Cannon", "Target", "Circle", "Rect", "Triangle", "Joint" };

	private final String name;

	public BodyLoader(String name)
	{
		this.name = name;
	}

	@Override
	public String getNodeName()
	{
		return name;
	}

	@Override
	public Loadable parseNode(XmlResourceParser parser)
	{
		final BodyDef def = new BodyDef();
		// X positions and widths use the width reader and Y values the height reader; speed,
		// bodyScale, density and friction pass their current BodyDef value as fallback, so an
		// absent friction stays 0.5.
		def.posX = XmlParser.getWidthAttribute(parser, "posX");
		def.posY = XmlParser.getHeightAttribute(parser, "posY");
		def.width = XmlParser.getWidthAttribute(parser, "width");
		def.height = XmlParser.getHeightAttribute(parser, "height");
		def.startX = XmlParser.getWidthAttribute(parser, "startX");
		def.startY = XmlParser.getHeightAttribute(parser, "startY");
		def.endX = XmlParser.getWidthAttribute(parser, "endX");
		def.endY = XmlParser.getHeightAttribute(parser, "endY");
		def.angle = XmlParser.getFloatAttribute(parser, "angle", 0f);
		def.fixed = XmlParser.getBooleanAttribute(parser, "fixed");
		def.moving = XmlParser.getBooleanAttribute(parser, "moving");
		def.linked = XmlParser.getBooleanAttribute(parser, "linked");
		def.dark = XmlParser.getBooleanAttribute(parser, "dark");
		def.speed = XmlParser.getFloatAttribute(parser, "speed", def.speed);
		def.bodyScale = XmlParser.getFloatAttribute(parser, "bodyScale", def.bodyScale);
		def.density = XmlParser.getFloatAttribute(parser, "density", def.density);
		def.friction = XmlParser.getFloatAttribute(parser, "friction", def.friction);
		def.groupId = XmlParser.getIntAttribute(parser, "groupId", 0);
		def.firstGroupId = XmlParser.getIntAttribute(parser, "firstGroupId", 0);
		def.secondGroupId = XmlParser.getIntAttribute(parser, "secondGroupId", 0);
		def.maxSpeed = XmlParser.getFloatAttribute(parser, "maxSpeed", 0f);
		return new Loadable()
		{
			@Override
			public void load()
			{
				// Runs at load time rather than parse time, so the ragdoll definitions below are
				// fetched from GameManager only then.
				create(def);
			}
		};
	}

	private void create(BodyDef def)
	{
		if (name.equals("Cannon"))
		{
			// The cannon gets the ragdoll definitions and is handed to the GameScene; the other
			// entities are constructed and their references dropped here.
			CannonEntity cannon = new CannonEntity(def);
			cannon.addRagdolls(GameManager.getInstance().getRagdollDefs());
			GameScene.getInstance().setCannon(cannon);
		}
		else if (name.equals("Target"))
			new TargetEntity(def);
		else if (name.equals("Circle"))
			new CircleEntity(def);
		else if (name.equals("Rect"))
			new RectEntity(def);
		else if (name.equals("Triangle"))
			new TriangleEntity(def);
		else
			new JointEntity(def);
	}
}
