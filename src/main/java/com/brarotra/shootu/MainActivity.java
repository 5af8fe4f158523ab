package com.brarotra.shootu;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.view.Window;
import android.view.WindowManager;

import com.brarotra.framework.Settings;
import com.brarotra.framework.graphics.GraphicsContext;
import com.brarotra.framework.graphics.atlas.TextureRegionCache;
import com.brarotra.framework.graphics.sprite.TextureManager;
import com.brarotra.framework.widget.ScreenUtils;
import com.brarotra.ragdollblaster.game.GameManager;
import com.brarotra.ragdollblaster.game.GameState;
import com.brarotra.ragdollblaster.score.ScoreManager;
import com.brarotra.ragdollblaster.sound.SoundManager;

/**
 * The launcher: sets up the shared services before the game view is made, and hands itself to
 * the GameManager each time it comes to the front.
 */
public class MainActivity extends Activity
{
	private Handler handler;

	public Handler getHandler()
	{
		return handler;
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		handler = new Handler();
		ScreenUtils.setActivity(this);
		// Many classes read the screen size when they load, so it is set before anything else.
		GraphicsContext.getInstance().setWidth(ScreenUtils.getScreenWidth());
		GraphicsContext.getInstance().setHeight(ScreenUtils.getScreenHeight());
		TextureRegionCache.getInstance().init(R.drawable.class, R.array.class);
		Settings.getInstance().init(this);
		TextureManager.getInstance().init(this);
		ScoreManager.getInstance().load(this);
		SoundManager.getInstance().init(this);
		GameState.getInstance().registerEvents();
		setContentView(R.layout.glview);
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		ScreenUtils.setActivity(this);
		GameManager.getInstance().attachActivity(this);
	}
}
