/*
 * Supplies one grid cell per bitmap to an AdapterView. Each cell is inflated from grid_single and
 * shows its bitmap in a square image view of gridSize pixels, with a label counting down from the
 * list size to 1. Cells are recycled through a ViewHolder stored as the view's tag.
 */
package com.CymeFen.NineCut.Quoreutil;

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
    ImageView imageView;
    private Context mContext;
    private ArrayList<Bitmap> bitmaps = new ArrayList<Bitmap>();
    private Activity activity;
    private int gridSize;

    /**
     * Leaves activity null and the list empty, so getCount returns 0.
     */
    public ImageAdapter(Context c) {
        mContext = c;
    }

    public ImageAdapter(Context context, Activity activity, ArrayList<Bitmap> bitmaps, int gridSize) {
        mContext = context;
        this.activity = activity;
        // The caller's list is kept by reference, not copied, so later changes to it change what
        // the adapter reports.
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
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView;
        ViewHolder holder = null;

        LayoutInflater inflater = activity.getLayoutInflater();

        if (row == null) {
            holder = new ViewHolder();

            // Passing a null parent means the layout root's layout params are not applied, so the
            // size is set on the image view below instead.
            row = inflater.inflate(R.layout.grid_single, null);

            holder.txtViewTitle = row.findViewById(R.id.grid_text);
            holder.txtViewTitle.setTextColor(mContext.getResources().getColor(R.color.black));
            holder.imgView = row.findViewById(R.id.grid_image);

            row.setTag(holder);
        } else {
            holder = (ViewHolder) row.getTag();
        }

        // Labels count down: with 9 bitmaps, position 0 shows "9" and position 8 shows "1".
        holder.txtViewTitle.setText(Integer.toString(getCount() - position));
        holder.imgView.setImageBitmap(bitmaps.get(position));
        holder.imgView.getLayoutParams().height = gridSize;
        holder.imgView.getLayoutParams().width = gridSize;
        holder.imgView.requestLayout();
        return row;
    }

    private int getCellPosition(int x, int y) {
        return (y * 3 + x);
    }


    public static class ViewHolder {

        public ImageView imgView;
        public TextView txtViewTitle;

    }

}
