/*
 * Joins level bodies with physics joints and draws a gear at each joint. The constructor picks a
 * link strategy from the def's group ids and queues a JointCreated event with its id; free,
 * non-moving BaseEntity bodies answer by calling attach, and the strategy returns either a
 * finished JointObject or null. Once a joint exists, update keeps the gear on the joint's world
 * anchor and turned with the second body.
 */
package com.brarotra.ragdollblaster.entities;

import com.brarotra.framework.events.Event;
import com.brarotra.framework.events.EventManager;
import com.brarotra.framework.events.EventType;
import com.brarotra.framework.events.IntEvent;
import com.brarotra.framework.graphics.sprite.SpriteRenderer;
import com.brarotra.framework.core.Component;
import com.brarotra.framework.physics.EffectManager;
import com.brarotra.framework.physics.JointObject;
import com.brarotra.framework.widget.ScreenUtils;
import com.brarotra.ragdollblaster.ground.BodyDef;
import com.brarotra.shootu.R;

import org.jbox2d.dynamics.Body;
import org.jbox2d.dynamics.Fixture;

import javax.microedition.khronos.opengles.GL10;

public class JointEntity extends Component
{
    private JointObject joint;
    private LinkStrategy linkStrategy;
    private boolean dark;
    private SpriteRenderer sprite;

    public JointEntity(BodyDef config)
    {
        // Moving defs get a black gear, the rest a green tint.
        dark = config.moving;
        linkStrategy = createLinkStrategy(config);
        setPosition(config.posX, config.posY);
        // Receivers use this id to find the entity through EntityManager.
        EventManager.getInstance().enqueue(new IntEvent(EventType.JointCreated, getId()));
    }

    private LinkStrategy createLinkStrategy(BodyDef config)
    {
        // Both ids set joins two bodies; one id pins a body of that group to the ground; no id
        // pins whichever body contains the pivot.
        if (config.firstGroupId > 0 && config.secondGroupId > 0)
        {
            return new PairLink(config.posX, config.posY, config.maxSpeed, config.firstGroupId, config.secondGroupId);
        }
        else if (config.firstGroupId > 0)
        {
            return new SingleLink(config.posX, config.posY, config.maxSpeed, config.firstGroupId);
        }
        else if (config.secondGroupId > 0)
        {
            return new SingleLink(config.posX, config.posY, config.maxSpeed, config.secondGroupId);
        }
        else
        {
            return new ContactLink(config.posX, config.posY, config.maxSpeed);
        }
    }

    @Override
    public void update(float dt)
    {
        if (isAttached())
        {
            // Runs only once attached, which is when the sprite exists.
            setLocation(joint.getWorldAnchor());
            setRotation(joint.getBodyBAngle());
            sprite.setTransform(x(), y(), z());
        }
    }

    @Override
    public void onEvent(Event event)
    {
    }

    public void attach(BaseEntity body)
    {
        if (!isAttached())
        {
            // Several bodies may call attach; the first that completes a joint wins, and
            // isAttached then blocks further links.
            joint = linkStrategy.link(body);
            if (joint != null)
            {
                // Gear size is twice the link strength. A body radius of 40 gives a strength of 10
                // and a sprite of 20, unless MIN_LINK_STRENGTH is larger.
                float size = linkStrategy.getLinkStrength() * 2;
                sprite = new SpriteRenderer(size, size);
                sprite.setTexture(R.array.altas4_gear);
                if (dark)
                {
                    sprite.setColor(0, 0, 0);
                }
                else
                {
                    sprite.setColor(0.1875f, 0.578f, 0.0508f);
                }
                sprite.moveTo(x(), y());
                setVisible(true);
            }
        }
    }

    @Override
    public void draw(GL10 gl, float dt)
    {
        // sprite is null until attach, which is also the only place the entity is made visible.
        sprite.draw(gl, dt);
    }

    public boolean isAttached()
    {
        // destroy clears joint, so a destroyed entity reports unattached.
        return joint != null && joint.isJointCreated();
    }

    @Override
    protected void destroy()
    {
        joint = null;
        super.destroy();
    }

    private abstract static class LinkStrategy
    {
        /**
         * Floor on the link strength, so small bodies still get a visible gear.
         */
        private static final int MIN_LINK_STRENGTH = ScreenUtils.toPixels(0.03f);
        private float linkStrength;
        protected final float pivotX;
        protected final float pivotY;
        protected final float maxSpeed;

        public LinkStrategy(float x, float y, float maxSpeed)
        {
            pivotX = x;
            pivotY = y;
            this.maxSpeed = maxSpeed;
        }

        public static void setBounciness(Body body)
        {
            // Gives every fixture of the pinned body a restitution of 0.2.
            for (Fixture f = body.getFixtureList(); f != null; f = f.getNext())
                f.setRestitution(0.2f);
        }

        public float getLinkStrength()
        {
            return linkStrength;
        }

        public abstract JointObject link(BaseEntity body);

        public void setLinkStrength(float linkStrength)
        {
            // Radius 8 gives 2, which is then raised to MIN_LINK_STRENGTH if that is larger.
            this.linkStrength = Math.max(linkStrength, MIN_LINK_STRENGTH);
        }
    }

    private static class SingleLink extends LinkStrategy
    {
        private final int groupId;

        public SingleLink(float x, float y, float maxSpeed, int groupId)
        {
            super(x, y, maxSpeed);
            this.groupId = groupId;
        }

        @Override
        public JointObject link(BaseEntity body)
        {
            if (body.getGroupId() == groupId)
            {
                final JointObject joint = new JointObject();
                // Body A is the ground body, so the body turns about a fixed pivot.
                joint.setBodyA(EffectManager.getInstance().getGroundBody());
                joint.setBodyB(body.getBody());
                joint.setAnchor(pivotX, pivotY);
                setBounciness(body.getBody());
                // The second argument grows with the combined mass of both bodies.
                joint.createJoint(maxSpeed, 60 * (joint.getBodyA().getMass() + joint.getBodyB().getMass()), 0, 0, false);
                setLinkStrength(0.25f * body.getRadius());
                return joint;
            }

            return null;
        }
    }

    private static class PairLink extends LinkStrategy
    {
        private BaseEntity firstBody;
        private BaseEntity secondBody;
        private final int firstGroupId;
        private final int secondGroupId;

        public PairLink(float x, float y, float maxSpeed, int firstGroupId, int secondGroupId)
        {
            super(x, y, maxSpeed);
            this.firstGroupId = firstGroupId;
            this.secondGroupId = secondGroupId;
        }

        @Override
        public JointObject link(BaseEntity body)
        {
            // Each call fills at most one slot, and a later body of the same group replaces the
            // earlier one; with equal ids only the first slot ever fills, so no joint forms.
            if (body.getGroupId() == firstGroupId)
            {
                firstBody = body;
            }
            else if (body.getGroupId() == secondGroupId)
            {
                secondBody = body;
            }

            // the joint is created once both bodies have been seen
            if (firstBody != null && secondBody != null)
            {
                final JointObject joint = new JointObject();
                // The second body is body B, whose angle update uses to turn the gear.
                joint.setBodyA(firstBody.getBody());
                joint.setBodyB(secondBody.getBody());
                joint.setAnchor(pivotX, pivotY);
                joint.createJoint(maxSpeed, 60 * (joint.getBodyA().getMass() + joint.getBodyB().getMass()), 0, 0, false);
                // The smaller body sets the gear: radii 40 and 20 give 5. This path leaves
                // restitution unchanged.
                setLinkStrength(0.25f * Math.min(firstBody.getRadius(), secondBody.getRadius()));
                return joint;
            }

            return null;
        }
    }

    private static class ContactLink extends LinkStrategy
    {
        public ContactLink(float x, float y, float maxSpeed)
        {
            super(x, y, maxSpeed);
        }

        @Override
        public JointObject link(BaseEntity body)
        {
            // Any body under the pivot point is pinned, whatever its group.
            if (body.containsPoint(pivotX, pivotY))
            {
                final JointObject joint = new JointObject();
                joint.setBodyA(EffectManager.getInstance().getGroundBody());
                joint.setBodyB(body.getBody());
                joint.setAnchor(pivotX, pivotY);
                setBounciness(body.getBody());
                joint.createJoint(maxSpeed, 60 * (joint.getBodyA().getMass() + joint.getBodyB().getMass()), 0, 0, false);
                setLinkStrength(0.25f * body.getRadius());
                return joint;
            }
            return null;
        }
    }
}
