/*
 * Inflates the game-over panel into this LinearLayout and wires its three buttons. Each button
 * posts an event (LevelUp, Restart or MainMenu) on the shared EventManager and then hides the
 * panel. show() makes the panel visible and turns the new-record banner on or off from
 * ScoreManager's updated flag. It also writes the current score from GameState and switches
 * GameManager to MainMenu mode. Both constructors run initiate() after super, so the inflated
 * children exist before the buttons are looked up.
 */
package com.brarotra.ragdollblaster.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brarotra.framework.events.EventManager;
import com.brarotra.framework.events.EventType;
import com.brarotra.framework.widget.ScreenUtils;
import com.brarotra.ragdollblaster.game.GameState;
import com.brarotra.ragdollblaster.score.ScoreManager;
import com.brarotra.ragdollblaster.game.GameManager;
import com.brarotra.shootu.R;

public class GameOverView extends LinearLayout
{
	/**
	 * Field initializers run after super() and before the constructor body, so this height is set
	 * before initiate() applies it to the buttons.
	 */
	private int buttonHeight = ScreenUtils.getScaledWidth(0.12f);
	private View newRecordView;
	private TextView recordView;
	
	public GameOverView(final Context context)
	{
		super(context);
		initiate();
	}

	public GameOverView(final Context context, final AttributeSet attrs)
	{
		super(context, attrs);
		initiate();
	}
	
	private void initiate()
	{
		final LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Passing this as the root attaches the inflated children to this view, so the
		// findViewById lookups that follow can only succeed after this call.
		inflater.inflate(R.layout.gameover_view, this);
		
		newRecordView = findViewById(R.id.con_text);
		recordView = (TextView) findViewById(R.id.record_text);
		
		setButtonsListener();
	}

	private void setButtonsListener()
	{
		View button = findViewById(R.id.nextlevel_button);
		ScreenUtils.setViewHeight(button, buttonHeight);
		
		// The event is posted before the panel hides itself; the same two steps repeat for each
		// button below.
		button.setOnClickListener(new OnClickListener()
		{
			public void onClick(View v)
			{
				EventManager.getInstance().post(EventType.LevelUp);
				setVisibility(View.GONE);
			}
		});

		button = findViewById(R.id.restart_button);
		ScreenUtils.setViewHeight(button, buttonHeight);
		
		button.setOnClickListener(new OnClickListener()
		{
			public void onClick(View v)
			{
				EventManager.getInstance().post(EventType.Restart);
				setVisibility(View.GONE);
			}
		});

		button = findViewById(R.id.quit_button);
		ScreenUtils.setViewHeight(button, buttonHeight);
		
		button.setOnClickListener(new OnClickListener()
		{
			public void onClick(View v)
			{
				EventManager.getInstance().post(EventType.MainMenu);
				setVisibility(View.GONE);
			}
		});
	}
	
	public void show()
	{
		setVisibility(View.VISIBLE);

		// The banner tracks the updated flag on every show(), so a banner from an earlier record
		// is cleared when there is no new one.
		if (ScoreManager.getInstance().isUpdated())
			newRecordView.setVisibility(View.VISIBLE);
		else
			newRecordView.setVisibility(View.GONE);

		// The text is built by string concatenation, e.g. a score of 1200 gives "Score 1200".
		recordView.setText("Score " + GameState.getInstance().getScore());
		recordView.setVisibility(View.VISIBLE);
		
		// Set mode to MainMenu
		GameManager.getInstance().setMode(GameManager.Mode.MainMenu);
	}
}
