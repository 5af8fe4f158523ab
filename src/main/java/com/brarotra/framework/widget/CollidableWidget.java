/*
 * A widget drawn by a SpriteRenderer whose click is fired by physics collisions instead of
 * touches. activate resets the widget, places its animation at the widget's center under its own
 * collision type, and spawns a physics body sized by the scale factors. While the widget is
 * enabled it listens for Collide events and calls performClick when it took part. Hit tests use
 * base size times scale as half-extents around the center, ignoring Widget's scaled box.
 */
package com.brarotra.framework.widget;

import com.brarotra.framework.geometry.Dimension;
import com.brarotra.framework.core.AnimationState;
import com.brarotra.framework.entity.EntityManager;
import com.brarotra.framework.events.CollideEvent;
import com.brarotra.framework.events.Event;
import com.brarotra.framework.events.EventManager;
import com.brarotra.framework.events.EventType;
import com.brarotra.framework.events.Listener;
import com.brarotra.framework.graphics.sprite.SpriteRenderer;
import com.brarotra.framework.physics.EffectManager;

import javax.microedition.khronos.opengles.GL10;

public class CollidableWidget extends Widget implements Listener {
    /**
     * Each instance gets its own id from EntityManager, which tags its body and lets it find
     * itself in collision events.
     */
    private final int collisionType = EntityManager.getInstance().allocateId();
    private Dimension size = new Dimension();
    private AnimationState animation = new AnimationState();

    private final float widthScale;
    private final float heightScale;
    private SpriteRenderer sprite;

    public CollidableWidget(int texRegionId, float centerX, float centerY, float widgetBaseWidth, float widgetBaseHeight, float widthScale, float heightScale, OnClickListener listener) {
        super(centerX, centerY, widgetBaseWidth, widgetBaseHeight, listener);
        this.widthScale = widthScale;
        this.heightScale = heightScale;

        sprite = new SpriteRenderer(widgetBaseWidth, widgetBaseHeight);
        sprite.setImageId(texRegionId);
        refreshSprite();
    }

    public void refreshSprite() {
        // Nothing is updated while the animation has no body.
        if (sprite == null || animation.getBody() == null)
            return;

        animation.updateSize(size);
        // The animation refills size, and the sprite then takes that size along with the
        // animation's current texture coordinates.
        sprite.setSize(size.width, size.height, animation.getUvCoords());
    }

    @Override
    public void draw(GL10 gl, float ratio) {
        if (sprite != null)
            sprite.draw(gl, ratio);
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        animation.setEnabled(enabled);
        // Enabling adds this widget as a Collide listener and disabling removes it, so collision
        // clicks follow the enabled flag.
        if (enabled)
            EventManager.getInstance().addListener(EventType.Collide, this);
        else
            EventManager.getInstance().removeListener(EventType.Collide, this);
    }

    @Override
    public boolean contains(float x, float y) {
        float deltaX = Math.abs(x - getCenterX());
        float deltaY = Math.abs(y - getCenterY());
        // Base size times scale is treated as a half-extent. With base width 40 and widthScale
        // 0.5, any |dx| < 20 matches, which is a box 40 wide.
        return deltaX < getBaseWidth() * widthScale && deltaY < getBaseHeight() * heightScale;
    }

    public int getCollisionType() {
        return collisionType;
    }

    public void activate() {
        // deactivate disables and resets first, so each activation starts from a clean state.
        // activate does not enable the widget again, so setEnabled(true) is needed to receive
        // collisions.
        deactivate();
        animation.setPosition(getCollisionType(), getCenterX(), getCenterY(), 0f);

        EffectManager.getInstance().spawn(animation.getBody(), getBaseWidth() * widthScale,
                getBaseHeight() * heightScale, 1f, 0.4f, 0f);
    }

    public void deactivate() {
        setEnabled(false);
        animation.reset();
    }

    /**
     * performClick still checks the enabled flag, so an event that arrives after disabling does
     * nothing.
     */
    @Override
    public void onEvent(Event event) {
        // the event reports -100 when this widget's id took no part in the collision
        if (event.getType().equals(EventType.Collide) && ((CollideEvent) event).getOtherId(getCollisionType()) != -100)
            performClick();
    }
}
