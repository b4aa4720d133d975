/*
 * Presents entry 10 of the shared Constant.categoryArray as a two-column, vertically scrolling
 * grid of drawable thumbnails, and a tap starts Main_image_change_view with the item's download
 * drawable id as the "frame" extra. onCreateView inflates the page layout and passes it to
 * findviewById, which sets up the RecyclerView, takes the entry's "product_details" array, runs it
 * through Constant.shuffleJsonArray and binds the inner Adapter to the result. Drawable names are
 * resolved to ids on each bind, so Constant.categoryArray must hold at least eleven entries and be
 * loaded beforehand.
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

public class PageFragmentFashion extends Fragment {

    private static final String KEY_PARAM = "data";
    Constant c = Constant.getInstance();

    public PageFragmentFashion() {
    }

    /**
     * Attaches the argument bundle so it is restored along with the fragment when the system
     * rebuilds it through the empty constructor.
     */
    public static PageFragmentFashion newInstance(String text) {
        PageFragmentFashion f = new PageFragmentFashion();
        f.setArguments(arguments(text));
        return f;
    }

    public static Bundle arguments(String text) {
        return new Bundler()
                .putString(KEY_PARAM, text)
                .get();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.postmaker_pagefragment, container, false);
        findviewById(rootView);
        return rootView;
    }

    private void findviewById(View v) {

        RecyclerView recyclerView = v.findViewById(R.id.rec);
        // Two columns, scrolling vertically.
        StaggeredGridLayoutManager gridLayoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        // GAP_HANDLING_NONE stops the layout manager from moving items between columns to fill
        // gaps.
        gridLayoutManager.setGapStrategy(StaggeredGridLayoutManager.GAP_HANDLING_NONE);
        recyclerView.setLayoutManager(gridLayoutManager);
        // Declares that the RecyclerView's own size never depends on adapter content, so it can
        // skip a relayout of itself when items change.
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(gridLayoutManager);
        try {
            // If categoryArray has fewer than eleven entries or entry 10 lacks "product_details",
            // JSONException is thrown, caught below, and the grid is left without an adapter.
            JSONArray array = Constant.categoryArray.getJSONObject(10).getJSONArray("product_details");
            recyclerView.setAdapter(new Adapter(Constant.shuffleJsonArray(array)));

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public class Adapter extends RecyclerView.Adapter<Adapter.Holder> {
        JSONArray array = new JSONArray();

        public Adapter(JSONArray array) {
            this.array = array;

            Logger.print("<<<<<< print array:" + array);
        }

        public class Holder extends RecyclerView.ViewHolder {
            AppCompatImageView image;

            public Holder(View v) {
                super(v);
                image = v.findViewById(R.id.image);
            }
        }

        @Override
        public Adapter.Holder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new Holder(LayoutInflater.from(getContext()).inflate(R.layout.postmaker_fragment_adapter, parent, false));
        }

        @Override
        public void onBindViewHolder(Holder holder, final int position) {
            try {
                // Each item's "Preview" and "Preview_download" names are drawable names in this
                // package; "abc" would resolve to R.drawable.abc, and a name with no drawable
                // resolves to 0.
                int imgid_Thumb = getActivity().getResources().getIdentifier(array.getJSONObject(position).getString("Preview"), "drawable", getActivity().getPackageName());
                final int imgid_download = getActivity().getResources().getIdentifier(array.getJSONObject(position).getString("Preview_download"), "drawable", getActivity().getPackageName());
                // Glide uses neither disk nor memory cache here, so the thumbnail is decoded again
                // on every bind.
                Glide.with(getActivity().getApplicationContext()).load(imgid_Thumb).diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(true).into(holder.image);

                // The listener is replaced on every bind and captures that bind's imgid_download,
                // so recycled holders open the item they now show.
                holder.image.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // An exception while creating or starting the intent shows the
                        // error_img_not_found toast instead of crashing.
                        try {
                            Intent in = new Intent(getActivity().getApplicationContext(), Main_image_change_view.class);
                            in.putExtra("frame", imgid_download);
                            startActivity(in);
                        } catch (Exception e) {
                            Toast.makeText(getActivity().getApplicationContext(), R.string.error_img_not_found, Toast.LENGTH_SHORT).show();
                        }
                    }
                });

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        @Override
        public int getItemCount() {
            return array.length();
        }
    }

}
