/*
 * Drives aiming and firing of the cannon from touch input, plus an on-screen menu button. A touch
 * down starts aiming unless the barrel is off screen or the touch lands on the menu button. Touch
 * moves keep the reticle, dash line and cannon angle together, and release fires and counts a
 * shot. Single-tap events go through the event system and reach GameManager when they hit the
 * button. setCannon must run before any touch, because every touch path uses cannon.
 */
package com.brarotra.ragdollblaster.scene;

import com.brarotra.framework.Scene;
import com.brarotra.framework.events.Event;
import com.brarotra.framework.events.EventType;
import com.brarotra.framework.events.PointEvent;
import com.brarotra.framework.graphics.GraphicsContext;
import com.brarotra.framework.graphics.sprite.SpriteRenderer;
import com.brarotra.framework.widget.SpriteWidget;
import com.brarotra.framework.widget.Widget;
import com.brarotra.ragdollblaster.entities.CannonEntity;
import com.brarotra.ragdollblaster.entities.DashLine;
import com.brarotra.ragdollblaster.game.GameManager;
import com.brarotra.shootu.R;

import javax.microedition.khronos.opengles.GL10;

public final class GameScene extends Scene {

	private static GameScene instance = new GameScene();

	private CannonEntity cannon;

	private int shotCount;
	private boolean aiming;
	private SpriteWidget menuButton;
	private DashLine aimLine = new DashLine(CannonEntity.getBarrelLength());
	/**
	 * Java runs field initializers in declaration order, so this value is set before the reticle
	 * below reads it, giving a square reticle a tenth of getScreenSum().
	 */
	private final float reticleSize = GraphicsContext.getScreenSum() * 0.1f;
	private SpriteRenderer reticle = new SpriteRenderer(reticleSize, reticleSize);

	private GameScene() {
		reticle.setImage(R.array.altas4_aim);
		initMenu();

		addEventType(EventType.SingleTap);
		registerEvents();
	}

	private boolean isMenuHit(float x, float y) {
		return menuButton.isEnabled() && menuButton.contains(x, y);
	}

	public static GameScene getInstance() {
		return instance;
	}

	private void initMenu() {
		final float size = GraphicsContext.getScreenHeight() * 0.1f;
		// The button is a square, a tenth of the screen height on each side, placed half its size
		// in from the edges; with a height of 720 that is 72 pixels, centred at (36, 684).
		menuButton = new SpriteWidget(0.5f * size, GraphicsContext.getScreenHeight() - 0.5f * size, size, size, new Widget.OnClickListener() {
			@Override
			public void onClick(Widget widget) {
				GameManager.getInstance().onMenuKeyPressed();
			}
		});
		menuButton.setImageId(R.array.altas4_menu);
	}

	@Override
	protected void onTouchDown(int x, int y) {
		// A press on the menu button does not start aiming, so its release fires nothing and the
		// SingleTap event handles the click.
		if (!cannon.isBarrelOffScreen()) {
			if (!isMenuHit(x, y)) {
				aiming = true;
				aimAt(x, y);
			}
		}
	}

	@Override
	public void onEvent(Event event) {
		switch (event.getType()) {
		case SingleTap:
			PointEvent pointEvent = (PointEvent) event;
			if (isMenuHit(pointEvent.getX(), pointEvent.getY())) {
				menuButton.performClick();
			}
			break;

		default:
			break;
		}
	}

	public void setCannon(CannonEntity cannon) {
		this.cannon = cannon;
		// Shot count starts from zero for each cannon handed in, and not on reset().
		shotCount = 0;
	}

	@Override
	public void draw(GL10 gl, float elapsed) {
		if (!GameManager.getInstance().isMainMenu()) {
			menuButton.draw(gl, elapsed);
		}
		reticle.draw(gl, elapsed);

		if (aiming) {
			aimLine.draw(gl, elapsed);
		}
	}

	@Override
	public void reset() {

		// Only an aim in progress is dropped; the shot count is kept.
		aiming = false;

	}

	@Override
	protected void onTouchMove(int x, int y) {
		if (aiming) {
			aimAt(x, y);
		}
	}

	@Override
	protected void onTouchUp(int x, int y) {
		// Only a touch that started aiming fires, and clearing the flag afterwards stops a later
		// release from firing again.
		if (aiming) {
			shoot();

			aiming = false;
		}
	}

	public int getShotCount() {
		return shotCount;
	}

	public void aimAt(int x, int y) {
		reticle.setPosition(x, y);

		// The line runs from the barrel pivot to the reticle, and the cannon takes the line's
		// angle so the barrel follows the finger.
		aimLine.update(cannon.getBarrelPivot(), reticle.getPosition());

		cannon.setAngle(aimLine.getAngle());
	}

	public void shoot() {
		// Fires along the line left by the last aimAt call, so shoot() needs at least one earlier
		// aim.
		cannon.aimAt(aimLine.getStartPoint(), aimLine.getEndPoint());
		shotCount++;
	}

}
