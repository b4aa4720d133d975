/*
 * Shows one category's preview pictures in a two-column grid and opens Main_image_change_view with
 * the matching frame when a picture is tapped. onCreateView inflates the page and calls
 * findviewById. That method builds the Adapter straight from the "product_details" array of entry
 * 2 in c.categoryArray, with no shuffleJsonArray step, so items keep their stored order. On each
 * bind the Adapter turns the entry's "Preview" and "Preview_download" names into drawable ids. It
 * loads the first with Glide and puts the second into the intent on tap.
 */
package com.CymeFen.PostMaker.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.CymeFen.PostMaker.Main_image_change_view;
import com.CymeFen.PostMaker.utils.Constant;
import com.CymeFen.PostMaker.utils.Logger;
import com.CymeFen.ninecutforinstagram.R;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.ogaclejapan.smarttablayout.utils.v4.Bundler;

import org.json.JSONArray;
import org.json.JSONException;

public class PageFragmentTrending extends Fragment {
    /**
     * Bundle key that arguments uses for the string passed to newInstance.
     */
    private static final String KEY_PARAM = "data";
    /**
     * Object from Constant.getInstance(); only its categoryArray is used here.
     */
    Constant c = Constant.getInstance();


    public static PageFragmentTrending newInstance(String data) {
        PageFragmentTrending frag = new PageFragmentTrending();
        frag.setArguments(arguments(data));
        return frag;
    }

    public static Bundle arguments(String param) {
        return new Bundler()
                .putString(KEY_PARAM, param)
                .get();
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup group, Bundle bund) {
        View view = inflater.inflate(R.layout.postmaker_pagefragment, group, false);
        findviewById(view);
        return view;
    }

    private void findviewById(View view) {
        RecyclerView rec = view.findViewById(R.id.rec);
        // Two vertical columns; GAP_HANDLING_NONE stops items from being moved across columns to
        // fill gaps left by uneven heights.
        StaggeredGridLayoutManager mStaggeredGridLayoutManager = new StaggeredGridLayoutManager(
                2, StaggeredGridLayoutManager.VERTICAL);
        mStaggeredGridLayoutManager.setGapStrategy(StaggeredGridLayoutManager.GAP_HANDLING_NONE);
        rec.setLayoutManager(mStaggeredGridLayoutManager);
        rec.setHasFixedSize(true);
        rec.setLayoutManager(mStaggeredGridLayoutManager);

        try {
            // If entry 2 or its "product_details" array is missing or the wrong type, the
            // JSONException is printed and no adapter is set, so the grid is empty.
            rec.setAdapter(new Adapter(c.categoryArray.getJSONObject(2).getJSONArray("product_details")));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public class Adapter extends RecyclerView.Adapter<Adapter.Holder> {
        JSONArray array = new JSONArray();

        public Adapter(JSONArray jsonArray) {
            array = jsonArray;
            Logger.print("<<<<<< print array:" + array);
        }

        public class Holder extends RecyclerView.ViewHolder {
            AppCompatImageView image;

            public Holder(View itemView) {
                super(itemView);
                image = itemView.findViewById(R.id.image);
            }
        }

        @Override
        public Holder onCreateViewHolder(ViewGroup group, int viewType) {
            LayoutInflater inflater = LayoutInflater.from(getContext());
            View view = inflater.inflate(R.layout.postmaker_fragment_adapter, group, false);
            return new Holder(view);
        }

        @Override
        public void onBindViewHolder(Holder holder, final int pos) {
            try {
                // getIdentifier returns the id of the drawable in this package named by the
                // entry's "Preview" string, or 0 if none has that name.
                final int id = getActivity().getResources().getIdentifier(array.getJSONObject(pos).getString("Preview"), "drawable", getActivity().getPackageName());
                // Resolved at bind time so the click listener can capture it as a final local.
                final int frameId = getActivity().getResources().getIdentifier(array.getJSONObject(pos).getString("Preview_download"), "drawable", getActivity().getPackageName());

                Glide.with(getActivity().getApplicationContext())
                        .load(id)
                        .diskCacheStrategy(DiskCacheStrategy.NONE)
                        .skipMemoryCache(true)
                        .into(holder.image);

                // Set anew on each bind so a recycled holder opens the frame belonging to its
                // current position.
                holder.image.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            Intent intent = new Intent(getActivity().getApplicationContext(), Main_image_change_view.class);
                            intent.putExtra("frame", frameId);
                            startActivity(intent);
                        } catch (Exception e) {
                            // Any exception while creating or starting the intent is caught and
                            // shown as this short toast instead of escaping the click handler.
                            Toast.makeText(getActivity().getApplicationContext(), R.string.error_img_not_found, Toast.LENGTH_SHORT).show();
                        }
                    }
                });

            } catch (JSONException e) {
                // An entry at pos that is not an object or lacks either key is only printed, and
                // the holder gets no new image or listener this time.
                e.printStackTrace();
            }
        }

        @Override
        public int getItemCount() {
            return array.length();
        }
    }
}
