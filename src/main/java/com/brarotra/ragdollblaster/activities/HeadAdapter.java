/*
 * Supplies square ImageViews for a head gallery, one per GameManager renderable count, each made
 * from the bitmap GameManager returns for that position. getView scales that bitmap to itemWidth
 * by itemHeight and builds a view only when the gallery passes none for reuse, and it records each
 * view it builds so getItem can return it.
 */
package com.brarotra.ragdollblaster.activities;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.brarotra.framework.widget.ScreenUtils;
import com.brarotra.ragdollblaster.game.GameManager;

public class HeadAdapter extends BaseAdapter 
{
	/**
	 * 15% of screen height, set once when the class loads; for example, 480 pixels gives 72.
	 */
	public static final int itemWidth = (int)(0.15f * ScreenUtils.getScreenHeight()); 

	public static final int itemHeight = itemWidth; 

	private Context context;

	private ImageView[] views;

	public HeadAdapter(Context context) 
	{
		this.context = context;
		views = new ImageView[GameManager.getInstance().getRenderableCount()];
	}

	@Override
	public int getCount() 
	{
		return GameManager.getInstance().getRenderableCount();
	}

	@Override
	public Object getItem(int position) 
	{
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
			Bitmap bitmap = GameManager.getInstance().getBitmap(position);
			// The false argument scales without filtering, and the scaled copy is wrapped as the
			// view's drawable.
			item.setImageDrawable(new BitmapDrawable(Bitmap.createScaledBitmap(bitmap, itemWidth, itemHeight, false)));
			views[position] = item;
		}
		return item;
	}
}
