/*
 * Builds a ten-part jointed ragdoll from a RagdollDef, keeps it parked and frozen off screen until
 * launched, and reports torso collisions as BallCollide events. RagdollRig owns the parts and
 * joints. Its build creates the pelvis, torso and eight limbs, lays them out around the torso and
 * joins them with nine angle-limited joints, and every other rig method loops over that same parts
 * array. Ragdoll drives the rig: setPose places it, launch unfreezes it and gives all parts one
 * velocity, update resets it once the torso leaves the screen while Flying, and reset parks and
 * freezes it.
 */
package com.brarotra.ragdollblaster.entities.ragdoll;

import com.brarotra.framework.core.GameObject;
import com.brarotra.framework.events.CollideEvent;
import com.brarotra.framework.events.Event;
import com.brarotra.framework.events.EventManager;
import com.brarotra.framework.events.EventType;
import com.brarotra.framework.events.IntEvent;
import com.brarotra.framework.graphics.GraphicsContext;
import com.brarotra.framework.graphics.Renderable;
import com.brarotra.framework.graphics.sprite.SpriteRenderer;
import com.brarotra.framework.math.Geometry;
import com.brarotra.framework.physics.JointObject;

import javax.microedition.khronos.opengles.GL10;

public class Ragdoll extends GameObject
{
    /**
     * Flying is set by launch and is the only state in which update checks the bounds. reset
     * returns to StandTo, which is also the starting state.
     */
    public static enum Status
    {
        Flying,
        StandTo
    }

    /**
     * Describes a ragdoll's parts. kind is stored here, but Ragdoll itself never reads it.
     */
    public static class RagdollDef
    {
        /**
         * Sprite and body size for one part. The sprite supplies the part's render size and
         * texture, while width and height size the box body of limb parts.
         */
        public static class PartDef
        {
            private SpriteRenderer sprite;
            private float width;
            private float height;

            public PartDef(int textureId, int textureIndex, float width, float height)
            {
                sprite = new SpriteRenderer();
                sprite.setAtlas(textureId);
                sprite.setFrame(textureIndex);
                this.width = width;
                this.height = height;
            }

            public SpriteRenderer getSprite()
            {
                return sprite;
            }

            /**
             * Copies only the frame from another renderer: its texture index when it has one,
             * otherwise its texture. Size and the other settings stay unchanged.
             */
            public void copyFrame(SpriteRenderer sprite)
            {
                if (sprite.hasTextureIndex())
                    this.sprite.setTextureIndex(sprite.getTextureIndex());
                else
                    this.sprite.setTexture(sprite.getTexture());
            }

            public float getWidth()
            {
                return width;
            }

            public float getHeight()
            {
                return height;
            }
        }

        public int kind;
        public PartDef pelvis;
        public PartDef torso;
        /**
         * Eight limb slots, filled only from left-side defs; build maps slot i to rig part i + 2.
         */
        public PartDef[] parts = new PartDef[8];

        public RagdollDef(int kind, PartDef pelvis, PartDef torso, PartDef leftUpperArm, PartDef leftLowerArm, PartDef leftUpperLeg, PartDef leftLowerLeg)
        {
            this.kind = kind;
            this.pelvis = pelvis;
            this.torso = torso;

            // Each left-side PartDef fills two slots, so both arms share one def and both legs
            // share another, including its SpriteRenderer. A copyFrame on one of them therefore
            // changes the frame used for both sides the next time the rig is built.
            parts[0] = leftUpperArm;
            parts[1] = leftLowerArm;
            parts[2] = leftUpperArm;
            parts[3] = leftLowerArm;
            parts[4] = leftUpperLeg;
            parts[5] = leftLowerLeg;
            parts[6] = leftUpperLeg;
            parts[7] = leftLowerLeg;
        }
    }

    /**
     * Owns the ten parts and nine joints. After build, parts[0] is the pelvis and parts[1] the
     * torso. The loops below need build to have run, since parts is null before it and after
     * destroy.
     */
    private static class RagdollRig
    {
        private float totalMass;
        private TorsoPart torso;
        private PelvisPart pelvis;
        private RagdollPart[] parts;
        private JointObject[] joints;
        private RagdollDef def;

        public RagdollRig(RagdollDef def)
        {
            this.def = def;
        }

        // Joins two parts, anchored at the top of the second one.
        private void connect(JointObject joint, RagdollPart partA, RagdollPart partB, float lowerAngle, float upperAngle)
        {
            // partB's body is passed first and partA's second, anchored at partB's x and top.
            // Limits are in radians, for example ±π/3 between pelvis and torso.
            joint.init(partB.getBody(), partA.getBody(), partB.x(), partB.getTop(), lowerAngle, upperAngle);
        }

        // Rotates a part around the given center.
        private void rotatePart(RagdollPart part, float centerX, float centerY, float angle)
        {
            // angle is in radians. The part's rotation is set to that angle in degrees as an
            // absolute value, not added to its current rotation.
            float[] offset = {part.x() - centerX, part.y() - centerY};
            Geometry.rotate(offset, angle);
            part.setPosition(offset[0] + centerX, offset[1] + centerY);
            part.setRotation(Geometry.toDegrees(angle));
        }

        // Places every part relative to the torso, with a slight overlap at the joints.
        private void layout(float x, float y)
        {
            // Each placement reads positions set earlier in this method, so the order matters:
            // torso first, then pelvis from the torso's top, then each upper limb from torso or
            // pelvis, then each lower limb from its upper limb's bottom. Overlaps are 10% of a
            // render height. With a torso 50 tall, the pelvis bottom is placed at the torso top
            // plus 5.
            torso.setPosition(x, y);
            pelvis.setBottomCenter(x, torso.getTop() + torso.getRenderHeight() * 0.1f);
            // parts[2] and parts[4] hang from the pelvis bottom, a quarter of the torso width in
            // from each side. parts[6] and parts[8] hang from the torso bottom, inset by half
            // their own width.
            parts[2].setTopCenter(torso.getLeft() + 0.25f * torso.getRenderWidth(), pelvis.getBottom() + torso.getRenderHeight() * 0.1f);
            parts[3].setTopCenter(parts[2].x(), parts[2].getBottom() - parts[3].getRenderHeight() * 0.1f);
            parts[4].setTopCenter(torso.getRight() - 0.25f * torso.getRenderWidth(), pelvis.getBottom() + torso.getRenderHeight() * 0.1f);
            parts[5].setTopCenter(parts[4].x(), parts[4].getBottom() - parts[4].getRenderHeight() * 0.1f);
            parts[6].setTopCenter(torso.getLeft() + 0.5f * parts[6].getRenderWidth(), torso.getBottom() - torso.getRenderHeight() * 0.1f);
            parts[7].setTopCenter(parts[6].x(), parts[6].getBottom() - parts[6].getRenderHeight() * 0.1f);
            parts[8].setTopCenter(torso.getRight() - 0.5f * parts[8].getRenderWidth(), torso.getBottom() - torso.getRenderHeight() * 0.1f);
            parts[9].setTopCenter(parts[8].x(), parts[8].getBottom() - parts[9].getRenderHeight() * 0.1f);
        }

        public void destroy()
        {
            // Removes each part but only drops the joint references. build calls this before it
            // rebuilds.
            for (RagdollPart part : parts)
            {
                part.remove();
            }
            parts = null;
            joints = null;
        }

        public void update(float turning)
        {
            // Captured before the loop so every part, the torso included, turns about the same
            // point; the torso itself turns in place.
            float x = torso.x();
            float y = torso.y();
            for (RagdollPart part : parts)
            {
                rotatePart(part, x, y, turning);
            }
        }

        public void setVelocity(float vx, float vy)
        {
            for (RagdollPart part : parts)
            {
                part.setVelocity(vx, vy);
            }
        }

        public void draw(GL10 gl, float elapsedTime)
        {
            // Starts at 1 to skip the pelvis at parts[0]. The pelvis is drawn last, so it appears
            // over the torso and limbs.
            for (int i = 1; i < parts.length; i++)
            {
                parts[i].draw(gl, elapsedTime);
            }
            pelvis.draw(gl, elapsedTime);
        }

        public void setEnabled(boolean enabled)
        {
            for (RagdollPart part : parts)
            {
                part.setEnabled(enabled);
            }
        }

        public TorsoPart getTorso()
        {
            return torso;
        }

        public void translate(float dx, float dy)
        {
            for (RagdollPart part : parts)
            {
                part.translate(dx, dy);
            }
        }

        public void setSimulated(boolean simulated)
        {
            for (RagdollPart part : parts)
            {
                part.setSimulated(simulated);
            }
        }

        public void resetForces()
        {
            for (RagdollPart part : parts)
            {
                part.resetForces();
            }
        }

        public void moveTo(float x, float y)
        {
            // Moves every part by the torso's offset from the target, so the rig keeps its shape.
            // For example, a torso at (10, 5) moved to (-80, 0) shifts every part by (-90, -5).
            translate(x - torso.x(), y - torso.y());
        }

        public void setFrozen(boolean frozen)
        {
            for (RagdollPart part : parts)
            {
                part.setFrozen(frozen);
            }
        }

        /**
         * True only when no part's body is awake; a single awake part is enough to return false.
         */
        public boolean isAtRest()
        {
            for (RagdollPart part : parts)
            {
                if (part.getBody().isAwake())
                    return false;
            }
            return true;
        }

        public float getTotalMass()
        {
            return totalMass;
        }

        /**
         * Can be called again, since an existing rig is destroyed first. Parts must exist before
         * layout, and layout must run before the joints, because connect anchors each joint at the
         * child part's laid-out top.
         */
        public void build()
        {
            if (parts != null || joints != null)
                destroy();

            // Ten parts: pelvis, torso and the eight limbs taken from def.parts.
            parts = new RagdollPart[10];
            joints = new JointObject[9];
            parts[0] = pelvis = new PelvisPart(def.pelvis);
            parts[1] = torso = new TorsoPart(def.torso);
            for (int i = 2; i < parts.length; i++)
            {
                parts[i] = new LimbPart(def.parts[i - 2]);
            }
            layout(0, 0);

            for (int i = 0; i < joints.length; i++)
            {
                joints[i] = new JointObject();
            }
            // Limits in radians: pelvis to torso ±π/3, parts[2] from −π to 0 and parts[4] from 0
            // to π, each lower limb ±0.8π, and parts[6] and parts[8] ±π/2.
            connect(joints[0], pelvis, torso, -1.0471975f, 1.0471975f);
            connect(joints[1], torso, parts[2], -3.1415927f, 0.0f);
            connect(joints[2], parts[2], parts[3], -2.5132742f, 2.5132742f);
            connect(joints[3], torso, parts[4], 0.0f, 3.1415927f);
            connect(joints[4], parts[4], parts[5], -2.5132742f, 2.5132742f);
            connect(joints[5], torso, parts[6], -1.5707964f, 1.5707964f);
            connect(joints[6], parts[6], parts[7], -2.5132742f, 2.5132742f);
            connect(joints[7], torso, parts[8], -1.5707964f, 1.5707964f);
            connect(joints[8], parts[8], parts[9], -2.5132742f, 2.5132742f);

            // Summed after the bodies and their fixtures exist. It starts again from 0, so a
            // rebuild does not add to the old total.
            totalMass = 0;
            for (RagdollPart part : parts)
            {
                totalMass = part.getBody().getMass() + totalMass;
            }
        }
    }

    /**
     * Twice the torso's render width. It sets how far past the screen edges the torso may go
     * before update resets it, and where reset parks the rig.
     */
    private float margin;

    private Status status = Status.StandTo;

    private RagdollRig rig;
    
    public Ragdoll(RagdollDef def)
    {
        rig = new RagdollRig(def);
        rig.build();

        // Must come after build, which creates the torso.
        margin = rig.getTorso().getRenderWidth() * 2;
        addEventType(EventType.Collide);
        registerEvents();
        
        setPriority(Renderable.PRIORITY.HIGHEST);
        setActive(true);
    }

    public float getMass()
    {
        return rig.getTotalMass();
    }

    @Override
    public void update(float elapsedTime)
    {
        // Only x below −margin, x past width + margin, or y past height + margin triggers a reset;
        // y has no lower bound. For example, with margin 40 and width 800, a torso at x = 841
        // resets.
        if (status.equals(Status.Flying))
        {
            float x = rig.getTorso().x();
            float y = rig.getTorso().y();
            if (x < -margin || x > GraphicsContext.getInstance().getWidth() + margin || y > GraphicsContext.getInstance().getHeight() + margin)
            {
                reset();
            }
        }
    }

    public void launch(float vx, float vy)
    {
        // The rig is unfrozen and enabled before forces are cleared, and the velocity is set last
        // so resetForces does not clear it. Every part gets the same velocity.
        rig.setFrozen(false);
        rig.setEnabled(true);
        rig.resetForces();
        rig.setVelocity(vx, vy);
        status = Status.Flying;
        setActive(true);
    }

    /**
     * turning is in radians, as rotatePart expects. Simulation is switched on only while some body
     * is awake. The rig is then laid out at the given center and rotated about the torso.
     */
    public void setPose(float centerX, float centerY, float turning)
    {
        if (!rig.isAtRest())
            rig.setSimulated(true);
        rig.layout(centerX, centerY);
        rig.update(turning);
    }

    @Override
    public void onEvent(Event event)
    {
        // Only Collide events involving the torso's body are handled. The other body's id is
        // forwarded as a BallCollide IntEvent unless getOtherId returns -100.
        if (event.getType().equals(EventType.Collide))
        {
            int otherId = ((CollideEvent) event).getOtherId(rig.getTorso().getBodyId());
            if (otherId != -100)
                EventManager.getInstance().enqueue(new IntEvent(EventType.BallCollide, otherId));
        }
    }

    @Override
    public void draw(GL10 gl, float elapsedTime)
    {
        rig.draw(gl, elapsedTime);
    }

    @Override
    protected void release()
    {
        // After this rig is null, so no other Ragdoll method may be called.
        rig.destroy();
        rig = null;
        super.release();
    }

    public void reset()
    {
        // Parks the torso at x = −2 × margin, y = 0, left of the screen, then freezes and disables
        // every part. Status goes back to StandTo, so update stops checking the bounds.
        rig.moveTo(-margin * 2, 0);
        rig.setFrozen(true);
        rig.setEnabled(false);
        setActive(false);
        status = Status.StandTo;
    }
}
