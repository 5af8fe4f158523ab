/*
 * Supplies square ImageViews for a body gallery, one per GameManager provider count, each showing
 * the drawable GameManager gives for that position. Views are built only when the gallery passes
 * none for reuse, and each one is recorded so getItem can return it.
 */
package com.brarotra.ragdollblaster.activities;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.brarotra.framework.widget.ScreenUtils;
import com.brarotra.ragdollblaster.game.GameManager;

public class BodyAdapter extends BaseAdapter 
{
	/**
	 * Computed once when the class loads, as 40% of screen height; for example, a 480-pixel height
	 * gives 192.
	 */
	public static final int itemWidth = (int)(0.4f * ScreenUtils.getScreenHeight()); 

	public static final int itemHeight = itemWidth; 

	private Context context;

	private ImageView[] views;

	public BodyAdapter(Context context) 
	{
		this.context = context;
		views = new ImageView[GameManager.getInstance().getProviderCount()];
	}

	@Override
	public int getCount() 
	{
		return GameManager.getInstance().getProviderCount();
	}

	@Override
	public Object getItem(int position) 
	{
		// Holds null for any position whose view getView has not built yet.
		return views[position];
	}

	@Override
	public long getItemId(int position) 
	{
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) 
	{
		ImageView item = (ImageView)convertView;
		if (item == null) 
		{
			item = new ImageView(context);
			item.setImageDrawable(ScreenUtils.getScaledDrawable(GameManager.getInstance().getDrawableId(position), itemWidth, itemHeight));
			views[position] = item;
		}
		return item;
	}
}
