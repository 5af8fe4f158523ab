/*
 * Full-screen picker for the ragdoll's look, with a head gallery fed by HeadAdapter and a body
 * gallery fed by BodyAdapter. Confirm reads both selected positions, passes them to
 * GameManager.assignRagdollSkins and closes the screen. Back closes the screen without assigning
 * anything, and the third button opens the link held in string resources. onCreate sets the window
 * flags, then the layout, then the galleries, then the buttons, because the galleries and buttons
 * are looked up in the layout that setContentView installs.
 */
package com.brarotra.ragdollblaster.activities;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Gallery;
import android.widget.LinearLayout;

import com.brarotra.framework.widget.ScreenUtils;
import com.brarotra.ragdollblaster.game.GameManager;
import com.brarotra.shootu.R;

public class CustomiseActivity extends Activity 
{
	/**
	 * Height given to all three buttons, as 11% of screen width; for example, 800 pixels wide
	 * gives 88.
	 */
	private int buttonHeight = (int)(0.11f * ScreenUtils.getScreenWidth());

	private Gallery headGallery;
	private Gallery bodyGallery;

	private void initiateGalleries()
	{
		headGallery = (Gallery)findViewById(R.id.headGallery);
		headGallery.setAdapter(new HeadAdapter(this));
		// Head items are spaced a quarter of their width apart; the next line pushes this gallery
		// down by a tenth of a body item's height.
		headGallery.setSpacing(HeadAdapter.itemWidth / 4);
		((LinearLayout.LayoutParams)headGallery.getLayoutParams()).topMargin = (int)(0.1f * BodyAdapter.itemHeight);

		bodyGallery = (Gallery)findViewById(R.id.bodyGallery);
		bodyGallery.setAdapter(new BodyAdapter(this));
		// Body items are spaced a sixth of their width apart. The negative top margin on the next
		// line pulls this gallery up to sit close to the heads; with 192-pixel body items it is
		// -19, since the cast truncates -19.2.
		bodyGallery.setSpacing(BodyAdapter.itemWidth / 6);
		((LinearLayout.LayoutParams)bodyGallery.getLayoutParams()).topMargin = (int)(-0.1f * BodyAdapter.itemHeight);
	}

	private void setButtonsListener()
	{
		View backButton = findViewById(R.id.button_back);
		ScreenUtils.setViewHeight(backButton, buttonHeight);
		backButton.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v) 
			{
				finish();
			}
		});

		View confirmButton = findViewById(R.id.button_confirm);
		ScreenUtils.setViewHeight(confirmButton, buttonHeight);
		confirmButton.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v) 
			{
				// Positions are read when the button is clicked, so they follow whatever the user
				// last scrolled to.
				final int headIndex = headGallery.getSelectedItemPosition();
				final int bodyIndex = bodyGallery.getSelectedItemPosition();
				GameManager.getInstance().assignRagdollSkins(headIndex, bodyIndex);
				finish();
			}
		});

		View moregamesButton = this.findViewById(R.id.button_moregames);
		ScreenUtils.setViewHeight(moregamesButton, buttonHeight);
		moregamesButton.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(getResources().getString(R.string.more_games_link)));
		        startActivity(intent); 
			}
		});
	}

	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		// requestWindowFeature has to be called before setContentView, or Android throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, 
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.customize_view);
		final View customizeLayout = findViewById(R.id.customize_view);
		// Uses the 800 by 480 region of the background drawable, starting at its top-left corner.
		customizeLayout.setBackgroundDrawable(ScreenUtils.getCroppedDrawable(R.drawable.background, 0, 0, 800, 480));
		initiateGalleries();
		setButtonsListener();
	}
}
