package com.brarotra.framework.physics;

import com.brarotra.framework.events.CollideEvent;
import com.brarotra.framework.events.EventManager;

import org.jbox2d.callbacks.ContactImpulse;
import org.jbox2d.callbacks.ContactListener;
import org.jbox2d.collision.Manifold;
import org.jbox2d.collision.shapes.ChainShape;
import org.jbox2d.collision.shapes.CircleShape;
import org.jbox2d.collision.shapes.PolygonShape;
import org.jbox2d.collision.shapes.Shape;
import org.jbox2d.common.Vec2;
import org.jbox2d.dynamics.Body;
import org.jbox2d.dynamics.BodyDef;
import org.jbox2d.dynamics.FixtureDef;
import org.jbox2d.dynamics.World;
import org.jbox2d.dynamics.contacts.Contact;

import java.util.HashSet;

/**
 * The physics world: shapes for the game's bodies, the ground, and one step each frame. A contact
 * whose impulse reaches the max force becomes one CollideEvent with the ids of both bodies.
 */
public final class EffectManager implements ContactListener
{
    private static EffectManager instance = new EffectManager();

    /**
     * Pixels per meter: the game's lengths are pixels, the world's are meters.
     */
    public static final float SCALE = 30f;

    /**
     * Gravity in meters per second squared; y grows downward as on screen.
     */
    private static final float GRAVITY = 10f;

    private World world;
    private Body groundBody;
    private HashSet<Contact> reported = new HashSet<Contact>();
    private boolean enabled;
    private float timeScale = 1f;
    private float maxForce;

    private EffectManager()
    {
        reset();
    }

    public static EffectManager getInstance()
    {
        return instance;
    }

    /**
     * Drops every body and joint with the old world and starts an empty one with a static ground
     * body of id 0.
     */
    public void reset()
    {
        world = new World(new Vec2(0, GRAVITY));
        world.setContactListener(this);
        reported.clear();
        BodyDef ground = new BodyDef();
        ground.userData = 0;
        groundBody = world.createBody(ground);
    }

    public World getWorld()
    {
        return world;
    }

    public Body getGroundBody()
    {
        return groundBody;
    }

    /**
     * While enabled, time runs at the time scale, so 0 holds the world still; otherwise it runs at
     * the normal rate.
     */
    public void setEnabled(boolean enabled)
    {
        this.enabled = enabled;
    }

    public void setTimeScale(float timeScale)
    {
        this.timeScale = timeScale;
    }

    public void setMaxForce(float maxForce)
    {
        this.maxForce = maxForce;
    }

    public void step(float elapsed)
    {
        float dt = enabled ? elapsed * timeScale : elapsed;
        if (dt > 0)
            world.step(dt, 8, 3);
    }

    private void addShape(Body body, Shape shape, float density, float friction, float restitution)
    {
        FixtureDef def = new FixtureDef();
        def.shape = shape;
        def.density = density;
        def.friction = friction;
        def.restitution = restitution;
        body.createFixture(def);
    }

    private static PolygonShape box(float width, float height)
    {
        PolygonShape shape = new PolygonShape();
        shape.setAsBox(0.5f * width / SCALE, 0.5f * height / SCALE);
        return shape;
    }

    private static CircleShape circle(float radius)
    {
        CircleShape shape = new CircleShape();
        shape.m_radius = radius / SCALE;
        return shape;
    }

    public void createCircle(Body body, float radius, float restitution, float density, float friction)
    {
        addShape(body, circle(radius), density, friction, restitution);
    }

    public void createBox(Body body, float width, float height, float restitution, float density, float friction)
    {
        addShape(body, box(width, height), density, friction, restitution);
    }

    /**
     * The first count x, y pairs of vertices, in pixels around the body's centre.
     */
    public void createPolygon(Body body, float[] vertices, int count, float restitution, float density, float friction)
    {
        Vec2[] points = new Vec2[count];
        for (int i = 0; i < count; i++)
            points[i] = new Vec2(vertices[i * 2] / SCALE, vertices[i * 2 + 1] / SCALE);
        PolygonShape shape = new PolygonShape();
        shape.set(points, count);
        addShape(body, shape, density, friction, restitution);
    }

    public void attachBox(Body body, float width, float height, float density, float friction, float restitution)
    {
        addShape(body, box(width, height), density, friction, restitution);
    }

    public void attachCircle(Body body, float radius, float density, float friction, float restitution)
    {
        addShape(body, circle(radius), density, friction, restitution);
    }

    /**
     * A box of the given half extents on a widget's body.
     */
    public void spawn(Body body, float halfWidth, float halfHeight, float density, float friction, float restitution)
    {
        addShape(body, box(2 * halfWidth, 2 * halfHeight), density, friction, restitution);
    }

    /**
     * A chain of edges along the ground's points, on the ground body.
     */
    public void createGround(GroundDef ground, float friction, float restitution)
    {
        int count = ground.points.length / 2;
        if (count < 2)
            return;
        Vec2[] points = new Vec2[count];
        for (int i = 0; i < count; i++)
            points[i] = new Vec2(ground.points[i * 2] / SCALE, ground.points[i * 2 + 1] / SCALE);
        ChainShape shape = new ChainShape();
        shape.createChain(points, count);
        addShape(groundBody, shape, 0, friction, restitution);
    }

    @Override
    public void beginContact(Contact contact)
    {
    }

    @Override
    public void endContact(Contact contact)
    {
        reported.remove(contact);
    }

    @Override
    public void preSolve(Contact contact, Manifold oldManifold)
    {
    }

    @Override
    public void postSolve(Contact contact, ContactImpulse impulse)
    {
        float strongest = 0;
        for (int i = 0; i < impulse.count; i++)
            strongest = Math.max(strongest, impulse.normalImpulses[i]);
        if (strongest >= maxForce && reported.add(contact))
        {
            int idA = (Integer) contact.getFixtureA().getBody().getUserData();
            int idB = (Integer) contact.getFixtureB().getBody().getUserData();
            EventManager.getInstance().enqueue(new CollideEvent(idA, idB));
        }
    }
}
