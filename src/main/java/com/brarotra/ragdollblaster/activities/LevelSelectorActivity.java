/*
 * Level picker with one gallery each for Easy, Medium and Hard levels. Each gallery item is an
 * ImageItemView that shows either the level number or its saved score. Selecting or clicking an
 * item records its mode and index, shows only that item's score and moves the shared selectedItem
 * button to that gallery's centre. Clicking the button queues a LoadLevelEvent for the level index
 * that GameState maps from that mode and index, then closes the screen. When the screen opens, the
 * selection is restored from the level index saved in Settings.
 */
package com.brarotra.ragdollblaster.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brarotra.framework.Settings;
import com.brarotra.framework.events.EventManager;
import com.brarotra.framework.events.LoadLevelEvent;
import com.brarotra.framework.widget.ScreenUtils;
import com.brarotra.ragdollblaster.game.GameState;
import com.brarotra.ragdollblaster.score.ScoreManager;
import com.brarotra.shootu.R;
import com.brarotra.shootu.serializable.ScoreStorage;
import com.brarotra.shootu.serializable.ScoreStorage.Mode;

public class LevelSelectorActivity extends Activity
{
	/**
	 * Side of each square gallery item, as 16% of screen height; for example, 480 pixels gives 76,
	 * and itemSpace is then 38.
	 */
	private static final int itemWidth = (int)(0.16f * ScreenUtils.getScreenHeight()); 

	private static final int itemHeight = itemWidth; 

	private static final int itemSpace = itemWidth / 2;

	/**
	 * Both images are scaled once when the class loads and are shared by every item in all three
	 * galleries.
	 */
	private static final BitmapDrawable unsolvedImage = ScreenUtils.getScaledDrawable(R.drawable.unsolved_item, itemWidth, itemHeight);

	private static final BitmapDrawable solvedImage = ScreenUtils.getScaledDrawable(R.drawable.solved_item, itemWidth, itemHeight);

	private ScoreStorage.Mode modeInitial;

	private int categoryIndexInitial;

	private ScoreStorage.Mode selectedMode;

	private int selectedIndex;

	private ImageButton selectedItem;

	private int buttonHeight = (int)(0.11f * ScreenUtils.getScreenWidth());

	private int selectedCount;

	private void getInitialSelection()
	{
		// Falls back to level 0 when no index is saved; GameState splits the index into a mode and
		// a position within that mode.
		int savedLevelIndex = Settings.getInstance().getInt("CurrentLevelIndex", 0);
		modeInitial = GameState.getInstance().getMode(savedLevelIndex);
		categoryIndexInitial = GameState.getInstance().getCategoryIndex(savedLevelIndex);    		
	}

	/**
	 * Wires one gallery to a LevelAdapter for its mode and centres the gallery at the given screen
	 * fractions. The listeners read modeInitial, categoryIndexInitial and selectedItem, which
	 * onCreate assigns after this method returns, so those fields must be set before the first
	 * selection event arrives.
	 */
	private Gallery setGallery(int galleryId, final float centerX, final float centerY, final Mode mode)
	{
		Gallery gallery = (Gallery)findViewById(galleryId);
		final LevelAdapter adapter = new LevelAdapter(this, mode);
		gallery.setAdapter(adapter);
		gallery.setSpacing(itemSpace);	
		ScreenUtils.centerView(gallery, centerX, centerY);
		gallery.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
		{
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
			{
				// The first selection events restore the saved level instead of following the gallery
				if (selectedCount < 3)
				{
					// selectedCount is shared by all three galleries, so the first three selection
					// events overall take this branch, whichever gallery sends them. Events from
					// galleries whose mode differs from the saved one are counted and otherwise
					// ignored.
					selectedCount++;
					if (modeInitial.equals(mode))
					{
						// The view the gallery shows when it already stands at the saved index.
						// Otherwise a new ImageItemView stands in until setSelection selects the
						// shown one.
						View initialView = position == categoryIndexInitial ? view : adapter.getView(categoryIndexInitial, null, gallery);
						setSelectedInfo(mode, initialView, categoryIndexInitial);
						ScreenUtils.centerView(selectedItem, centerX, centerY);
						gallery.setSelection(categoryIndexInitial);
					}
				}
				else
				{
					setSelectedInfo(mode, view, position);
					ScreenUtils.centerView(selectedItem, centerX, centerY);
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {}
		});

		gallery.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				// Clicking an item selects it the same way as a later selection event does, moving
				// the button onto this gallery.
				setSelectedInfo(mode, view, position);
				ScreenUtils.centerView(selectedItem, centerX, centerY);
			}
		});
		return gallery;
	}

	private ImageItemView previousSelected;

	/**
	 * Keeps one score shown at a time across all galleries: the item shown before is reset to its
	 * number, then the new item shows its score. The view must be an ImageItemView, because the
	 * cast fails otherwise.
	 */
	private void setSelectedInfo(Mode mode, View view, int index)
	{
		selectedMode = mode;
		selectedIndex = index;
		if (previousSelected != null)
			previousSelected.showScore(false);
		ImageItemView itemView = (ImageItemView)view;
		itemView.showScore(true);
		previousSelected = itemView;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, 
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.levelselector_view);
		final View levelLayout = findViewById(R.id.levelselector_view);
		levelLayout.setBackgroundDrawable(ScreenUtils.getCroppedDrawable(R.drawable.background, 0, 0, 800, 480));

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
		
		// The y fractions 0.2, 0.48 and 0.75 stack the three galleries down the screen, each
		// centred horizontally.
		setGallery(R.id.easyLevelGallery, 0.5f, 0.2f, Mode.Easy);
		setGallery(R.id.mediumLevelGallery, 0.5f, 0.48f, Mode.Medium);
		setGallery(R.id.hardLevelGallery, 0.5f, 0.75f, Mode.Hard);    		

		getInitialSelection();

		selectedItem = (ImageButton)findViewById(R.id.selected_item);
		// The selected-level button is 1.8 times an item's height; for example, 76 gives 136 after
		// truncation.
		ScreenUtils.setViewHeight(selectedItem, (int)(itemHeight * 1.8f));
		selectedItem.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v) 
			{	
				// Loads the level at the mode and index set by the last setSelectedInfo call.
				EventManager.getInstance().enqueue(new LoadLevelEvent(GameState.getInstance().getLevelIndex(selectedMode, selectedIndex)));
				finish();
			}
		});
	}

	/**
	 * Adapter over the levels of one mode, whose item count comes from the GameState count for
	 * that mode.
	 */
	public class LevelAdapter extends BaseAdapter 
	{
		private Context context;

		private final Mode mode;

		public LevelAdapter(Context context, Mode mode) 
		{
			this.context = context;
			this.mode = mode;
		}

		@Override
		public int getCount() 
		{
			int length;
			switch (mode) 
			{
			case Easy:
				length = GameState.getInstance().getEasyCount();
				break;
			case Medium:
				length = GameState.getInstance().getMediumCount();
				break;
			case Hard:
				length = GameState.getInstance().getHardCount();
				break;
			default:
				// Any mode other than the three listed leaves the gallery empty.
				length = 0;
				break;
			}
			return length;
		}

		@Override
		public Object getItem(int position) 
		{
			// The item is just its position; views are built in getView.
			return position;
		}

		@Override
		public long getItemId(int position) 
		{
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) 
		{
			ImageItemView item = (ImageItemView)convertView;
			if (item == null) 
			{
				// A score of 0 counts as unsolved and gets the unsolved image, while any other
				// score gets the solved image.
				int score = ScoreManager.getInstance().getScore(position, mode);
				item = score == 0 ? new ImageItemView(context, score, position, unsolvedImage) : new ImageItemView(context, score, position, solvedImage);
			}
			return item;
		}
	}

	/**
	 * Square gallery cell, inflated from R.layout.textimage into itself, that shows an image with
	 * a label and an optional score text.
	 */
	public static class ImageItemView extends RelativeLayout
	{
		private final int score;

		private final int position;

		private TextView labelView;

		private TextView scoreView;

		private ImageView imageView;

		public ImageItemView(Context context, int score, int position, Drawable image) 
		{
			super(context);

			this.score = score;
			this.position = position;
			LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			layoutInflater.inflate(R.layout.textimage, this);
			// Fixes the cell to itemWidth by itemHeight, so every item in every gallery has the
			// same size.
			setLayoutParams(new Gallery.LayoutParams(itemWidth, itemHeight));
			labelView = (TextView)findViewById(R.id.textimage_text);
			scoreView = (TextView)findViewById(R.id.textimage_text2);
			// Starts in the number view; showScore(true) only takes effect later, when the cell is
			// selected.
			showScore(false);
			imageView = (ImageView)findViewById(R.id.textimage_image);
			imageView.setImageDrawable(image);
		}

		public void showScore(boolean showScore)
		{
			// The score view is shown only when it is requested and the level has a positive
			// score; otherwise the label shows the 1-based level number, so position 0 reads "1".
			if (showScore && score > 0)
			{
				labelView.setText("SCORE");
				labelView.setTypeface(Typeface.DEFAULT);
				labelView.setTextSize(12);
				scoreView.setVisibility(View.VISIBLE);
				scoreView.setText("" + score);
			}
			else
			{
				labelView.setText("" + (position + 1));    
				labelView.setTypeface(Typeface.DEFAULT_BOLD);
				labelView.setTextSize(20);
				scoreView.setVisibility(View.GONE);
			}
			// Label text and size change here, so a new layout pass is requested.
			requestLayout();
		}
	}
}
