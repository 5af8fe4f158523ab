/*
 * Pause-menu overlay that inflates its layout and wires restart, quit, sound-on and sound-off
 * buttons. Each button posts its event and closes the menu through show(false). show(true) makes
 * visible only the sound button that would change the current mute state, then pauses the game
 * through GameManager. show(false) hides the menu and returns GameManager to Playing. flip()
 * toggles between the two states.
 */
package com.brarotra.ragdollblaster.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.brarotra.framework.events.EventManager;
import com.brarotra.framework.events.EventType;
import com.brarotra.framework.widget.ScreenUtils;
import com.brarotra.ragdollblaster.sound.SoundManager;
import com.brarotra.ragdollblaster.game.GameManager;
import com.brarotra.shootu.R;

public class InGameMenuView extends LinearLayout
{
	/**
	 * Kept as fields because show(true) switches which of the pair is visible each time the menu
	 * opens.
	 */
	private View soundOnButton, soundOffButton;
	private int buttonHeight = ScreenUtils.getScaledWidth(0.12f);
	
	public InGameMenuView(final Context context)
	{
		super(context);
		initiate();
	}

	public InGameMenuView(final Context context, final AttributeSet attrs)
	{
		super(context, attrs);
		initiate();
	}
	
	private void initiate()
	{
		final LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.ingamemenu_view, this);
		
		setButtonsListener();
	}

	private void setButtonsListener()
	{
		View button = findViewById(R.id.restart_button);
		ScreenUtils.setViewHeight(button, buttonHeight);
		
		button.setOnClickListener(new OnClickListener()
		{
			public void onClick(View v)
			{
				EventManager.getInstance().post(EventType.Restart);
				// show(false) is used instead of a plain hide because it also sets GameManager
				// back to Playing, after the event has been posted.
				show(false);
			}
		});

		button = findViewById(R.id.quit_button);
		ScreenUtils.setViewHeight(button, buttonHeight);
		
		button.setOnClickListener(new OnClickListener()
		{
			public void onClick(View v)
			{
				EventManager.getInstance().post(EventType.MainMenu);
				show(false);
			}
		});
		

		soundOnButton = findViewById(R.id.soundon_button);
		ScreenUtils.setViewHeight(soundOnButton, buttonHeight);
		
		soundOnButton.setOnClickListener(new OnClickListener()
		{
			public void onClick(View v)
			{
				EventManager.getInstance().post(EventType.SoundOn);
				show(false);
			}
		});
		
		soundOffButton = findViewById(R.id.soundoff_button);
		ScreenUtils.setViewHeight(soundOffButton, buttonHeight);
		
		soundOffButton.setOnClickListener(new OnClickListener()
		{
			public void onClick(View v)
			{
				EventManager.getInstance().post(EventType.SoundOff);
				show(false);
			}
		});
	}
	
	public void flip()
	{
		// Both GONE and INVISIBLE count as not visible, so from either state flip() opens the menu
		// and from VISIBLE it closes it.
		show(getVisibility() != View.VISIBLE);
	}
	
	public void show(boolean visible)
	{
		if (visible)
		{
			// Exactly one of the pair is shown: when muted only sound-on appears, otherwise only
			// sound-off, so each press offers the opposite state.
			if (SoundManager.getInstance().isMuted())
			{
				soundOnButton.setVisibility(View.VISIBLE);
				soundOffButton.setVisibility(View.GONE);
			}
			else
			{
				soundOnButton.setVisibility(View.GONE);
				soundOffButton.setVisibility(View.VISIBLE);
			}

			setVisibility(View.VISIBLE);
			// Opening the menu always sets Paused, and closing it always sets Playing, whatever
			// mode was active before.
			GameManager.getInstance().setMode(GameManager.Mode.Paused);
		}
		else
		{
			setVisibility(View.GONE);
			GameManager.getInstance().setMode(GameManager.Mode.Playing);
		}
	}
}
