/*
 * BaseAdapter for a grid of bitmaps, where each cell shows its 1-based position as a label above
 * its bitmap. getView inflates grid_single once per recycled view, keeps its child views in a
 * ViewHolder tag, and forces the image to a gridSize by gridSize square. The inflater comes from
 * the activity passed to the four-argument constructor.
 */
package com.CymeFen.Panaroma.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.CymeFen.ninecutforinstagram.R;

import java.util.ArrayList;

public class ImageAdapter extends BaseAdapter {
	private Context mContext;
	private ArrayList<Bitmap> bitmaps = new ArrayList<>();
	ImageView imageView;
	private Activity activity;

	private int gridSize;


	/**
	 * Leaves activity null and the list empty; getView takes its inflater from activity, so views
	 * can only be built with the four-argument constructor.
	 */
	public ImageAdapter(Context c) {
		mContext = c;
	}

	public ImageAdapter(Context context, Activity activity, ArrayList<Bitmap> bitmaps,int gridSize) {
		mContext = context;
		this.activity = activity;
		this.bitmaps = bitmaps;
		this.gridSize = gridSize;
	}

	@Override
    public int getCount() {

        return bitmaps.size();
    }

    @Override
    public Object getItem(int position) {
        return bitmaps.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every item reports id 0, so ids cannot tell items apart.
        return 0;
    }

	/**
	 * Caches the label and image views so recycled rows skip findViewById.
	 */
	public static class ViewHolder {
		public TextView txtViewTitle;
		public ImageView imgView;
	}

	@Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View vi = convertView;
        final ViewHolder holder;
        LayoutInflater inflater= activity.getLayoutInflater();

        // A null convertView means a new row must be inflated and tagged; otherwise the holder
        // stored in its tag is reused.
        if (convertView == null) {

            holder = new ViewHolder();
            vi = inflater.inflate(R.layout.grid_single, null);
            holder.txtViewTitle =  vi.findViewById(R.id.grid_text);
            holder.imgView =  vi.findViewById(R.id.grid_image);
            vi.setTag(holder);
        } else {
            holder = (ViewHolder) vi.getTag();
        }
        // Labels are 1-based, so position 0 shows "1".
        holder.txtViewTitle.setText(Integer.toString(position + 1));

        holder.imgView.setImageBitmap(bitmaps.get(position));
        // Width and height are both set to gridSize in pixels. requestLayout makes a recycled view
        // measure again with the new size.
        holder.imgView.getLayoutParams().height = gridSize;
        holder.imgView.getLayoutParams().width = gridSize;
        holder.imgView.requestLayout();
        return vi;

    }


    /**
     * Takes two integer coordinates from a standard grid layout as input and
     * returns the position of the cell in a flat array.
     *
     * @param x - The x coordinate
     * @param y - The y coordinate
     * @return position of the cell
     */
    private int getCellPosition(int x, int y) {
		// Assumes three columns, e.g. x=2, y=1 gives 1*3+2 = 5.
		return y * 3 + x;
	}
}
