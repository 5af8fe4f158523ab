/*
 * Gives level bodies a physics shape built from a BodyDef and, for moving bodies, slides them back
 * and forth between the def's start and end points. A subclass constructor calls initShape, which
 * stores the def before createShape reads sizes through the overridable getters, so subclasses can
 * replace those sizes. Each update first advances the motion, then syncs the object from its body.
 * Free bodies that do not move listen for JointCreated and hand themselves to the announced joint,
 * which decides whether to link them.
 */
package com.brarotra.ragdollblaster.entities;

import com.brarotra.framework.entity.EntityManager;
import com.brarotra.framework.events.Event;
import com.brarotra.framework.events.EventType;
import com.brarotra.framework.events.IntEvent;
import com.brarotra.framework.graphics.GraphicsContext;
import com.brarotra.framework.math.Dimension;
import com.brarotra.framework.math.VertexUtil;
import com.brarotra.framework.core.GameObject;
import com.brarotra.framework.physics.EffectManager;
import com.brarotra.ragdollblaster.ground.BodyDef;

public abstract class BaseEntity extends GameObject
{
    enum ShapeType
    {
        Circle, Rect, Triangle;

        public static ShapeType[] copyValues()
        {
            return values().clone();
        }
    }

    /**
     * Both constants scale with the screen sum, so motion speed and the small-size cutoff stay in
     * proportion on any screen.
     */
    protected static final float MOTOR_STEP = GraphicsContext.getScreenSum() * 0.01f;
    protected static final float SIZE_THRESHOLD = GraphicsContext.getScreenSum() * 0.06f;

    private BodyDef config;

    /**
     * moveVector is a unit vector pointing from the current target point back toward the body,
     * moveDistance is what is left to travel, and movingToEnd says which point is the target.
     */
    private Dimension moveVector;
    private float moveDistance;
    private boolean movingToEnd;

    /**
     * Sends the body toward the start point: the vector runs from start to the current position,
     * so shrinking moveDistance slides the body back onto start.
     */
    private void resetMotion()
    {
        moveVector = new Dimension(x() - config.startX, y() - config.startY);
        // normalizes the direction and keeps the distance to travel
        moveDistance = moveVector.normalize();
        movingToEnd = false;
    }

    /**
     * Runs on arrival at start, so the vector runs from end to start and the whole start-to-end
     * distance is left to travel toward end.
     */
    private void beginMoveForward()
    {
        moveVector = new Dimension(x() - config.endX, y() - config.endY);
        moveDistance = moveVector.normalize();
        movingToEnd = true;
    }

    private void createShape(ShapeType type)
    {
        createBody();
        switch (type)
        {
        case Circle:
            EffectManager.getInstance().createCircle(getBody(), getCircleRadius(), getBodyScale(), getDensity(), getFriction());
            break;

        case Rect:
            EffectManager.getInstance().createBox(getBody(), getRectWidth(), getRectHeight(), getBodyScale(), getDensity(), getFriction());
            break;

        case Triangle:
            EffectManager.getInstance().createPolygon(getBody(), createTriangleVertices(getRectWidth(), getRectHeight()), 3, getBodyScale(), getDensity(), getFriction());
            break;
        }

        // Static and filter flags are applied once the fixture exists, then the def pose; motion
        // is set up after setPosition so resetMotion measures from the def position.
        if (config.fixed)
        {
            makeStatic();
        }

        if (config.linked)
        {
            setCollisionFilter(0, 0, 2);
        }

        setPosition(config.posX, config.posY);
        setRotation(config.angle);
        if (config.moving)
        {
            resetMotion();
        }
    }

    private float[] createTriangleVertices(float w, float h)
    {
        // The unit triangle has its apex at (0, -0.5) and its base from (-0.5, 0.5) to (0.5, 0.5),
        // filling a unit box centred on the origin, so scaling by w and h gives a w by h triangle.
        float vertices[] = new float[]
        {
                0, -0.5f,
                0.5f, 0.5f,
                -0.5f, 0.5f
        };

        VertexUtil.scale(vertices, 3, w, h);
        return vertices;
    }

    public abstract float getRadius();

    public abstract boolean containsPoint(float x, float y);

    @Override
    public void update(float dt)
    {
        if (config.moving)
        {
            // Distance for this frame: speed 2, dt 0.05 and MOTOR_STEP 10 give 1. When no more
            // than that is left, the body snaps onto the point and turns round, so it never
            // overshoots.
            float delta = config.speed * dt * MOTOR_STEP;
            if (movingToEnd)
            {
                if (moveDistance <= delta)
                {
                    setPosition(config.endX, config.endY);
                    resetMotion();
                }
                else
                {
                    moveDistance -= delta;
                    // The position is rebuilt from the target point rather than added to, so the
                    // body stays on the line between the two points.
                    setPosition(config.endX + moveDistance * moveVector.x, config.endY + moveDistance * moveVector.y);
                }
            }
            else
            {
                if (moveDistance <= delta)
                {
                    setPosition(config.startX, config.startY);
                    beginMoveForward();
                }
                else
                {
                    moveDistance -= delta;
                    setPosition(config.startX + moveDistance * moveVector.x, config.startY + moveDistance * moveVector.y);
                }
            }

            // moveVector points away from the target, so negating it gives a velocity toward the
            // target at the same per-second speed used for delta.
            setVelocity(-config.speed * MOTOR_STEP * moveVector.x, -config.speed * MOTOR_STEP * moveVector.y);
        }

        updateFromBody();
    }

    @Override
    public void onEvent(Event event)
    {
        switch (event.getType())
        {
        case JointCreated:
            final IntEvent iEvent = (IntEvent) event;
            // The event carries the joint's id; the joint's link strategy decides whether this
            // body fits.
            final JointEntity joint = (JointEntity) EntityManager.getInstance().getEntity(iEvent.getValue());
            if (joint != null && !joint.isAttached())
            {
                joint.attach(this);
            }
            break;
        }
    }

    protected void initShape(ShapeType shapeType, BodyDef config)
    {
        this.config = config;
        createShape(shapeType);

        // Only free bodies that do not move listen for joints, so fixed or moving bodies are never
        // attached by this path.
        if (!config.fixed && !config.moving)
        {
            addEventType(EventType.JointCreated);
            registerEvents();
        }

        setVisible(true);
    }

    protected float getCircleRadius()
    {
        // Just under half the mean of width and height: a 100 by 100 def gives a physics radius of
        // 47, while the circle sprites of subclasses get radius 50.
        return 0.235f * (config.width + config.height);
    }

    protected float getRectWidth()
    {
        // Boxes and triangles use 90% of the def size, so a 100-wide def gives a 90-wide body.
        return 0.9f * config.width;
    }

    protected float getRectHeight()
    {
        return 0.9f * config.height;
    }

    protected float getBodyScale()
    {
        return config.bodyScale * 0.2f;
    }

    protected float getDensity()
    {
        return config.density;
    }

    public int getGroupId()
    {
        return config.groupId;
    }

    protected float getFriction()
    {
        return config.friction;
    }

    protected boolean isFixed()
    {
        return config.fixed;
    }

}
