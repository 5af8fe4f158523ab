/*
 * Singleton main menu drawn directly with OpenGL: a background texture with four CollidableWidget
 * buttons over it. The buttons open level select, customise, high scores and a "more games" link.
 * On a touch release, onTouch finds the first button under the touch and makes GameScene aim its
 * cannon at that button and shoot. The busy flag then blocks every later touch. Each button's
 * action runs from a click handler that hands its callback to a Countdown instead of running it at
 * once. setActive(true) resets the buttons, spawns the cannon, registers for touches and clears
 * busy. setActive(false) deactivates the buttons, unregisters the listener and unloads the
 * background texture.
 */
package com.brarotra.ragdollblaster.ui;

import android.content.Intent;
import android.net.Uri;
import android.view.MotionEvent;

import com.brarotra.framework.objects.RenderObject;
import com.brarotra.framework.entity.Countdown;
import com.brarotra.framework.graphics.GraphicsContext;
import com.brarotra.framework.graphics.Renderable;
import com.brarotra.framework.graphics.sprite.TextureManager;
import com.brarotra.framework.input.TouchManager;
import com.brarotra.framework.util.Callback;
import com.brarotra.framework.widget.CollidableWidget;
import com.brarotra.framework.widget.ScreenUtils;
import com.brarotra.framework.widget.Widget;
import com.brarotra.ragdollblaster.activities.CustomiseActivity;
import com.brarotra.ragdollblaster.activities.LevelSelectorActivity;
import com.brarotra.ragdollblaster.activities.ScoreActivity;
import com.brarotra.ragdollblaster.scene.GameScene;
import com.brarotra.ragdollblaster.entities.CannonEntity;
import com.brarotra.ragdollblaster.game.GameManager;
import com.brarotra.ragdollblaster.ground.BodyDef;
import com.brarotra.shootu.R;

import javax.microedition.khronos.opengles.GL10;

public class MainMenu extends RenderObject implements TouchManager.TouchListener
{
	/**
	 * Set on the first button hit in onTouch and again inside each callback. While it is true,
	 * onTouch ignores every touch, and only setActive(true) clears it.
	 */
	private boolean busy;
	private final float scale = 1.0f;
	/**
	 * Width is 0.15 of the screen sum and height is half the width, e.g. a screen sum of 1800
	 * gives 270 by 135.
	 */
	private final float buttonWidth = GraphicsContext.getScreenSum() * 0.15f;
	private final float buttonHeight = buttonWidth * 0.5f;
	/**
	 * Filled in order by the constructor; drawing and hit-testing both walk this order, so index 0
	 * wins when buttons overlap.
	 */
	private CollidableWidget[] buttons = new CollidableWidget[4];
	/**
	 * Created eagerly when the class loads, so the constructor reads the GraphicsContext sizes at
	 * that moment.
	 */
	private static MainMenu instance = new MainMenu();
	
	private MainMenu()
	{
		setPriority(Renderable.PRIORITY.LOWEST);
		// These are static fields shared by every CollidableWidget, so they are set before the
		// four buttons are built.
		CollidableWidget.designWidth = 1024;
		CollidableWidget.designHeight = 614;
		
		int width = GraphicsContext.getInstance().getWidth();
		int height = GraphicsContext.getInstance().getHeight();
		
		// The buttons step diagonally: x at 0.14, 0.30, 0.46 and 0.62 of the width, and y at 0.25,
		// 0.40, 0.55 and 0.70 of the height. For example, a width of 1280 puts this button at x
		// 179.2.
		buttons[0] = new CollidableWidget(R.drawable.play, width * 0.14f, height * 0.25f, 	buttonWidth, buttonHeight, 0.5f, 0.7f, createPressHandler(new Callback()
		{
			@Override
			public void invoke()
			{
				// Busy is set again here so touches stay ignored while the new activity starts.
				busy = true;				
				Intent intent = new Intent(ScreenUtils.getActivity(), LevelSelectorActivity.class);
				ScreenUtils.getActivity().startActivity(intent);
			}
		}));
		
		buttons[1] = new CollidableWidget(R.drawable.customise, width * 0.30f, height * 0.40f, 	buttonWidth, buttonHeight, 0.7f, 0.5f, createPressHandler(new Callback()
		{
			@Override
			public void invoke()
			{
				busy = true;				
				Intent intent = new Intent(ScreenUtils.getActivity(), CustomiseActivity.class);
				ScreenUtils.getActivity().startActivity(intent);
			}
		}));
		
		buttons[2] = new CollidableWidget(R.drawable.highscore, width * 0.46f, height * 0.55f, 	buttonWidth, buttonHeight, 0.7f, 0.7f, createPressHandler(new Callback()
		{
			@Override
			public void invoke()
			{
				busy = true;				
				Intent intent = new Intent(ScreenUtils.getActivity(), ScoreActivity.class);
				ScreenUtils.getActivity().startActivity(intent);
			}
		}));
		
		buttons[3] = new CollidableWidget(R.drawable.moregames, width * 0.62f, height * 0.70f, 	buttonWidth, buttonHeight, 0.9f, 0.6f, createPressHandler(new Callback()
		{
			@Override
			public void invoke()
			{
				busy = true;				
				// The target address comes from a string resource and is opened with ACTION_VIEW,
				// leaving the choice of handler to the system.
				Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(ScreenUtils.getActivity().getResources().getString(R.string.more_games_link)));
				ScreenUtils.getActivity().startActivity(intent);
			}
		}));
	}
	
	private Widget.OnClickListener createPressHandler(final Callback callback)
	{
		return new Widget.OnClickListener()
		{
			@Override
			public void onClick(final Widget widget)
			{
				// Hand the callback to a countdown instead of running it at once
				new Countdown(1.0f, callback);
			}
		};
	}
	
	public static MainMenu getInstance()
	{
		return instance;
	}
	
	private void spawnRagdoll()
	{
		// The cannon is fixed near the bottom-left corner, at 5% of the width and 95% of the
		// height, angled at -45.
		final BodyDef def = new BodyDef();
		def.posX = GraphicsContext.getScreenWidth() * 0.05f;
		def.posY = GraphicsContext.getScreenHeight() * 0.95f;
		def.angle = -45;
		def.fixed = true;
		final CannonEntity cannon = new CannonEntity(def);

		// The ragdolls are loaded before the cannon is handed to the scene, so it is ready to
		// shoot when a button is hit.
		cannon.addRagdolls(GameManager.getInstance().getRagdollDefs());

		// Add to the game scene
		GameScene.getInstance().setCannon(cannon);
	}

	@Override
	public void onTouch(final int x, final int y, int action)
	{
		if (busy)
			return;
		
		switch (action)
		{
			case MotionEvent.ACTION_UP:
				// Aim at and shoot the first button hit; its action runs from the button's handler
				for (CollidableWidget button : buttons)
				{
					// The !busy check lets only the first containing button be chosen. That button
					// is enabled and every other button is disabled, including any later ones the
					// touch also covers.
					if (!busy && button.contains(x, y))
					{
						// The shot targets the button centre, truncated to int pixels.
						GameScene.getInstance().aimAt((int)button.getCenterX(), (int)button.getCenterY());
						GameScene.getInstance().shoot();
						busy = true;
						button.setEnabled(true);
					}
					else
						button.setEnabled(false);
				}
				break;

			default:
				break;
		}
	}

	@Override
	public void draw(GL10 gl, float elapsed)
	{
		// Blends src + (1 - srcAlpha) * dst, and the colour is set to opaque white so the textures
		// are drawn untinted.
		gl.glBlendFunc(GL10.GL_ONE, GL10.GL_ONE_MINUS_SRC_ALPHA);
		gl.glColor4f(1.0f, 1.0f, 1.0f, 1.0f);
		
		GraphicsContext.getInstance().bindAndDrawTexture(R.drawable.mainmenu, false);
		
		for (CollidableWidget button : buttons)
		{
			// The sprite is refreshed before each draw so it reflects the button's current enabled
			// state.
			button.refreshSprite();
			button.draw(gl, elapsed);
		}
	}
	
	public void setActive(boolean isActive)
	{
		if (isActive)
		{
			// Every button starts activated but disabled, so no highlight from an earlier visit
			// survives.
			for (CollidableWidget button : buttons)
			{
				button.activate();
				button.setEnabled(false);
				button.refreshSprite();
			}
			
			spawnRagdoll();
			
			TouchManager.getInstance().addListener(this);
			setVisible(true);
			// Busy is cleared last, after the cannon and the listener are in place, so the first
			// touch that is accepted can aim and shoot.
			busy = false;
		}
		else
		{
			for (CollidableWidget button : buttons)
				button.deactivate();
			
			// The background texture is released while the menu is hidden; draw() binds it again
			// by resource id.
			TextureManager.getInstance().unloadTexture(R.drawable.mainmenu);
			
			TouchManager.getInstance().removeListener(this);
			setVisible(false);
		}
	}
}
