/*
 * Fills a two-column grid with the thumbnails of entry 3 of the shared Constant.categoryArray and
 * launches Main_image_change_view with the tapped item's download drawable id. onCreateView
 * inflates the common page layout, then findviewById configures the RecyclerView, reads that
 * entry's "product_details" array, passes it through Constant.shuffleJsonArray and gives the
 * result to the inner Adapter. The adapter turns each item's drawable names into resource ids at
 * bind time, so Constant.categoryArray has to be loaded before the view is built.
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

public class PageFragmentCelebration extends Fragment {

    private static final String KEY_PARAM = "data";
    Constant c = Constant.getInstance();

    public PageFragmentCelebration() {
    }

    /**
     * Builds the fragment with its arguments bundle so the system can restore them when it
     * recreates the fragment through the empty constructor.
     */
    public static PageFragmentCelebration newInstance(String text) {
        PageFragmentCelebration f = new PageFragmentCelebration();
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
        // GAP_HANDLING_NONE keeps items in their spans; gaps between the two columns are not
        // closed by moving items over.
        gridLayoutManager.setGapStrategy(StaggeredGridLayoutManager.GAP_HANDLING_NONE);
        recyclerView.setLayoutManager(gridLayoutManager);
        // Tells RecyclerView its size is independent of adapter contents, letting it skip a
        // relayout of itself on item changes.
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(gridLayoutManager);
        try {
            // An out-of-range index or a missing "product_details" key throws JSONException, which
            // is caught below, leaving the grid with no adapter and therefore empty.
            JSONArray array = Constant.categoryArray.getJSONObject(3).getJSONArray("product_details");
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
                // "Preview" names the thumbnail drawable and "Preview_download" the one sent on
                // tap; a name such as "abc" resolves to R.drawable.abc, or to 0 if that drawable
                // is absent.
                int imgid_Thumb = getActivity().getResources().getIdentifier(array.getJSONObject(position).getString("Preview"), "drawable", getActivity().getPackageName());
                final int imgid_download = getActivity().getResources().getIdentifier(array.getJSONObject(position).getString("Preview_download"), "drawable", getActivity().getPackageName());
                // With both caches disabled Glide decodes the drawable anew on every bind.
                Glide.with(getActivity().getApplicationContext()).load(imgid_Thumb).diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(true).into(holder.image);

                // A new listener replaces the old one on each bind, so a recycled holder always
                // opens its current item.
                holder.image.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Failures while starting the activity show the error_img_not_found toast
                        // rather than propagating.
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
