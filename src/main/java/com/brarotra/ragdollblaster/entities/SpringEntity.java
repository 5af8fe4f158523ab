/*
 * Builds a spring launcher: a new body carrying a board is joined to another body by a
 * SpringJoint. Each update redraws a spring sprite stretched between the joint's two ends, with
 * the board at the far end. The constructor creates the body and joint from two local anchor
 * points, update reads the joint's current ends, and release destroys the created body.
 */
package com.brarotra.ragdollblaster.entities;

import com.brarotra.framework.core.AnimationState;
import com.brarotra.framework.core.Component;
import com.brarotra.framework.events.Event;
import com.brarotra.framework.graphics.GraphicsContext;
import com.brarotra.framework.graphics.sprite.SpriteRenderer;
import com.brarotra.framework.math.Dimension;
import com.brarotra.framework.physics.EffectManager;
import com.brarotra.framework.physics.SpringJoint;
import com.brarotra.shootu.R;

import org.jbox2d.dynamics.Body;

import javax.microedition.khronos.opengles.GL10;

public class SpringEntity extends Component
{
    private static final float unitSize = GraphicsContext.getScreenSum() * 0.02f;

    private Dimension direction = new Dimension();

    private float frequency = 1.5f;
    private float damping = 0.0f;
    private float maxForce = 2.0f;
    private float restitution = 0.2f;

    private SpriteRenderer springSprite;
    private SpriteRenderer boardSprite;

    private Body body;
    private SpringJoint hinge;

    public SpringEntity(Body otherBody, Dimension localA, Dimension localB, float boardLength, float friction)
    {
        // The starting spring length sets the spring sprite's size. Its height stays at half of
        // this length, because update only changes the width.
        float springLength = Dimension.difference(localA, localB).getLength();
        springSprite = new SpriteRenderer(springLength, springLength * 0.5f);
        springSprite.setAtlas(R.array.altas4_spring);

        boardSprite = new SpriteRenderer(unitSize, boardLength);
        boardSprite.setAtlas(R.array.altas4_springboard);

        // The board body starts at localB with angle 0 and is then turned to point from localA
        // toward localB.
        body = AnimationState.createBody(localB, 0);
        EffectManager.getInstance().attachBox(body, unitSize, boardLength, frequency, damping, maxForce);

        Dimension springDirection = Dimension.difference(localB, localA);
        AnimationState.setBodyAngle(body, springDirection.getAngle());

        hinge = new SpringJoint(otherBody, body, friction, restitution, localA, localB);
    }

    @Override
    public void update(float elapsedTime)
    {
        // Without a joint, update does nothing.
        if (hinge == null)
            return;

        // The joint is stepped first so the ends read below are current. For example, ends (0, 0)
        // and (30, 40) give a spring 50 wide centered at (15, 20), with the board at (30, 40).
        hinge.update(elapsedTime);
        Dimension startPoint = hinge.getStart();
        Dimension endPoint = hinge.getEnd();
        direction.set(endPoint.x - startPoint.x, endPoint.y - startPoint.y);
        springSprite.setWidth(direction.getLength());
        springSprite.setRotation(direction.getAngle());
        springSprite.setPosition((startPoint.x + endPoint.x) * 0.5f, (startPoint.y + endPoint.y) * 0.5f);

        boardSprite.setPose(endPoint.x, endPoint.y, direction.getAngle());
    }

    @Override
    public void onEvent(Event event)
    {
    }

    @Override
    public void draw(GL10 gl, float elapsedTime)
    {
        // The board is drawn after the spring, so it covers the spring's end.
        springSprite.draw(gl, elapsedTime);
        boardSprite.draw(gl, elapsedTime);
    }

    @Override
    protected void release()
    {
        // Only the board body is destroyed here; the joint reference is kept as it is.
        if (body != null)
        {
            AnimationState.destroyBody(body);
            body = null;
        }
        super.release();
    }
}
