package com.CymeFen.Panaroma.util;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.CymeFen.ninecutforinstagram.R;

import java.util.List;

/**
 * Shows a list of integers with exactly one item highlighted as selected.
 */
public class MyRecyclerViewAdapter extends RecyclerView.Adapter<MyRecyclerViewAdapter.ViewHolder> {

    private List<Integer> mData;
    private LayoutInflater mInflater;
    private ItemClickListener mClickListener;
    /**
     * Starts at 0, so the first item is highlighted before any click.
     */
    int selected_position=0;
    private Context context;

    // data is passed into the constructor
    public MyRecyclerViewAdapter(Context context, List<Integer> data) {
        this.mInflater = LayoutInflater.from(context);
        this.mData = data;
        this.context = context;
    }

    // inflates the cell layout from xml when needed
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.panaroma_recycler_item, parent, false);
        return new ViewHolder(view);
    }

    // binds the data to the TextView in each cell
    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        holder.myTextView.setText(String.valueOf(mData.get(position)));
        if(selected_position == position){
            // Highlight the selected item's text
            holder.myTextView.setTextColor(context.getResources().getColor(R.color.black));
        }else{
            holder.myTextView.setTextColor(context.getResources().getColor(R.color.white));
        }

    }

    // total number of cells
    @Override
    public int getItemCount() {
        return mData.size();
    }


    // stores and recycles views as they are scrolled off screen
    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener  {
        TextView myTextView;

        ViewHolder(View itemView) {
            super(itemView);
            myTextView = itemView.findViewById(R.id.item_text);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // NO_POSITION appears while the item is being removed or laid out; such clicks are
            // ignored.
            if (getAdapterPosition() == RecyclerView.NO_POSITION) return;
            // Redraws the old item and then the new one so only one item stays highlighted.
            notifyItemChanged(selected_position);
            selected_position = getAdapterPosition();
            notifyItemChanged(selected_position);
            // Sends the number shown, not the index: with data [2, 3, 4], clicking the second item
            // sends 3.
            if (mClickListener != null) mClickListener.onItemClick(Integer.parseInt(myTextView.getText().toString()));
        }
    }

    // convenience method for getting data at click position
    public String getItem(int position) {
        // The argument is a list index; values outside the list throw.
        return String.valueOf(mData.get(position));
    }

    // allows clicks events to be caught
    public void setClickListener(ItemClickListener itemClickListener) {
        this.mClickListener = itemClickListener;
    }

    // receives the number shown in the clicked item
    public interface ItemClickListener {
        void onItemClick(int number);
    }
}
