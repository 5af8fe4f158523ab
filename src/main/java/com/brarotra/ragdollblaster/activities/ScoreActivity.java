/*
 * Online scoreboard screen. If no user name is stored, it first asks for one in dialog 3;
 * otherwise it uploads the local scores through ScoreManager, and a successful upload leads to a
 * fetch of the board with a new ScoreUploader. Both requests report back through Handlers:
 * "NoConnection" and "OutOfService" responses open dialogs 1 and 2, whose button closes the
 * screen, while a board replaces the progress view with a table. scoreRequest always holds the
 * latest request, so onPause can cancel it.
 */
package com.brarotra.ragdollblaster.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.brarotra.framework.widget.ScreenUtils;
import com.brarotra.ragdollblaster.score.ScoreManager;
import com.brarotra.ragdollblaster.score.ScoreUploader;
import com.brarotra.shootu.R;
import com.brarotra.shootu.serializable.ScoreBoardInfo;
import com.brarotra.shootu.serializable.ScoreBoardInfo.Item;

import java.text.SimpleDateFormat;
import java.util.LinkedList;

public class ScoreActivity extends Activity
{
	private ScoreUploader scoreRequest;

	/**
	 * Day/month/two-digit-year format for each entry's last update time.
	 */
	private final SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yy");

	private LinkedList<View> viewAdded = new LinkedList<View>();

	private Resources resources;

	/**
	 * Height of the link button, as 10% of screen width.
	 */
	private int buttonHeight = (int)(0.1f * ScreenUtils.getScreenWidth());

	private void addView(TableLayout container, View child)
	{
		container.addView(child);
		viewAdded.add(child);
	}

	/**
	 * Adds name, finished-level count and score cells, plus a date cell only when updatedTime is
	 * set.
	 */
	private void fillRowInfo(Item item, TableRow row)
	{
		setRowCell(row, item.userName, 1.0f);
		setRowCell(row, "" + item.levelFinished, 1.0f);
		setRowCell(row, "" + item.score, 1.0f);
		if (item.updatedTime != null)
			setRowCell(row, dateFormat.format(item.updatedTime), 1.0f);
	}

	/**
	 * Builds one row per board entry, then a final row with the local totals. An empty or missing
	 * entry list throws, which the fetch handler in showScoreBoard catches and turns into dialog
	 * 2.
	 */
	private void launchScoreBoard(ScoreBoardInfo scoreBoardInfo)
	{
		if (scoreBoardInfo.items == null || scoreBoardInfo.items.length == 0)
			throw new RuntimeException();

		TableLayout tableLayout = (TableLayout)findViewById(R.id.scoreContainer);
		for (int i = 0; i < scoreBoardInfo.items.length; i++)
		{
			Item item = scoreBoardInfo.items[i];
			TableRow row = new TableRow(this);
			// The row at currentUserSequence is tinted red, and other rows at even indexes are
			// tinted grey, both at alpha 51 of 255. The rank cell reads "1." for i = 0 and is
			// drawn at 1.2 times the normal size.
			if (i == scoreBoardInfo.currentUserSequence)
				row.setBackgroundColor(Color.argb(51, 255, 0, 0));
			else if (i % 2 == 0)
				row.setBackgroundColor(Color.argb(51, 153, 153, 153));
			setRowCell(row, i + 1 + ".", 1.2f);
			fillRowInfo(item, row);
			addView(tableLayout, row);
		}
		TableRow row = new TableRow(this);
		row.setBackgroundColor(Color.argb(51, 255, 0, 0));
		// The empty first cell lines this row's values up under the rank column.
		setRowCell(row, "", 1.0f);
		Item currentUser = new Item();
		currentUser.userName = "YOU!";
		currentUser.levelFinished = ScoreManager.getInstance().getFinishedCount();
		currentUser.score = ScoreManager.getInstance().getTotalScore();
		fillRowInfo(currentUser, row);
		addView(tableLayout, row);

		findViewById(android.R.id.progress).setVisibility(View.GONE);
		findViewById(R.id.scoreTable).setVisibility(View.VISIBLE);
	}

	private void sendScoreAndShowScoreBoard()
	{
		scoreRequest = ScoreManager.getInstance().uploadScores(new Handler()
		{
			public void handleMessage(Message msg) 
			{
				// A non-zero what means the upload failed, and a failure with any other response
				// text shows no dialog. A zero what goes on to fetch the board.
				if (msg.what != 0)
				{
					String failedMsg = msg.getData().getString("response");
					if ("NoConnection".equals(failedMsg))
						showDialog(1);
					else if ("OutOfService".equals(failedMsg))
						showDialog(2);
				}
				else
					showScoreBoard();
			}
		});
	}

	private void setRowCell(TableRow row, String value, float sizeScale)
	{
		TextView textView = new TextView(this);
		textView.setTextAppearance(this, android.R.style.TextAppearance_Medium);
		// Scales the medium text size in pixels; for example, a 20-pixel size at 1.2 becomes 24
		// pixels.
		textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textView.getTextSize() * sizeScale);
		textView.setText(value);
		textView.setPadding(0, 0, 10, 0);
		row.addView(textView);
	}

	/**
	 * Built once through showDialog(3). The field is cleared after each button press, because
	 * Activity reuses the created dialog the next time it is shown.
	 */
	private Dialog createInputNameDialog()
	{
		LayoutInflater inflater = LayoutInflater.from(this);
		final View inputView = inflater.inflate(R.layout.inputusername, null);
		return new AlertDialog.Builder(this)
		.setIcon(android.R.drawable.btn_star_big_off)
		.setView(inputView)
		.setPositiveButton(resources.getString(R.string.ranking_submit), new DialogInterface.OnClickListener() 
		{
			@Override
			public void onClick(DialogInterface dialog, int whichButton)
			{
				String newPlayerName = ((EditText)inputView.findViewById(R.id.username_edit)).getText().toString();
				// Surrounding spaces are dropped, so a name of only spaces skips saving and
				// uploading and goes straight to fetching the board.
				newPlayerName = newPlayerName.trim();
				if (!"".equals(newPlayerName))
				{
					ScoreManager.getInstance().setUserName(newPlayerName);
					sendScoreAndShowScoreBoard();
				}	        
				else
					showScoreBoard();
				((EditText)inputView.findViewById(R.id.username_edit)).setText("");
			}
		})
		.setNegativeButton(resources.getString(android.R.string.cancel), new DialogInterface.OnClickListener() 
		{
			@Override
			public void onClick(DialogInterface dialog, int whichButton)
			{
				showScoreBoard();
				((EditText)inputView.findViewById(R.id.username_edit)).setText("");
			}
		})
		.create();
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, 
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.scorelist_view);
		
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


		// This must be set before showDialog(3), because createInputNameDialog reads it.
		resources = getResources();
		// With no stored name, the upload waits until the name dialog's submit button is pressed.
		if (ScoreManager.getInstance().getUserName() == null)
			showDialog(3);
		else    		
			sendScoreAndShowScoreBoard();
	}

	// Dialog ids: 1 = no connection, 2 = out of service, 3 = user name input
	@Override
	protected Dialog onCreateDialog(int id)
	{   
		if (id == 3)
			return createInputNameDialog();
		else if (id == 1)
		{
		       return ScreenUtils.createDialog(this, R.string.no_network, new DialogInterface.OnClickListener() 
		       {
                   public void onClick(DialogInterface dialog, int whichButton)
                   {
                         finish();
                   }
		       });
		}
		else if (id == 2)
		{
			return ScreenUtils.createDialog(this, R.string.out_of_service, new DialogInterface.OnClickListener() 
		    {
                 public void onClick(DialogInterface dialog, int whichButton)
                 {
                       finish();
                 }
			});
		}
		// Any other id gets no dialog.
		return null;
	}

	@Override
	protected void onPause()
	{
		super.onPause();
		// Cancels the pending upload or fetch and drops it, so a result arriving after the pause
		// finds no request.
		if (scoreRequest != null)
		{
			scoreRequest.cancel();
			scoreRequest = null;
		}
	}

	public void showScoreBoard()
	{
		// This replaces scoreRequest, so onPause cancels the fetch rather than the earlier
		// upload.
		scoreRequest = new ScoreUploader(new Handler()
		{
			public void handleMessage(Message msg)
			{
				// A success message carries the board under the same "response" key that a failure
				// uses for its text.
				String failedMsg = msg.getData().getString("response");
				if ("NoConnection".equals(failedMsg))
					showDialog(1);
				else if ("OutOfService".equals(failedMsg))
					showDialog(2);
				else
				{               
					try 
					{
						ScoreBoardInfo scoreboard;
						// A payload that is not a ScoreBoardInfo fails the cast, which lands in
						// the catch and shows dialog 2, just as an empty board does. A null
						// payload leaves the screen unchanged.
						scoreboard = (ScoreBoardInfo)msg.getData().getSerializable("response");                    	
						if (scoreboard != null)
							launchScoreBoard(scoreboard);
					} 
					catch (Exception e) 
					{
						showDialog(2);
					}
				}
			}
		}); 
		// Passes the user id from ensureUserId to the fetch.
		scoreRequest.fetchScores(ScoreManager.getInstance().ensureUserId());    	
	}
}
