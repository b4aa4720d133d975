/*
 * Shows the designs of one category as a two-column staggered grid and opens the editor for the
 * design that is tapped. findviewById takes the product_details array at index 0 of
 * Constant.categoryArray, runs it through Constant.shuffleJsonArray and hands the result to the
 * inner Adapter. Each cell loads its "Preview" drawable, and a tap starts Main_image_change_view
 * with the "Preview_download" drawable id as the "frame" extra.
 */
package com.CymeFen.PostMaker.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.NonNull;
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

public class PageFragmentNew extends Fragment {

    private static final String KEY_PARAM = "data";
    Constant constant = Constant.getInstance();

    /**
     * Kept public and empty because the system recreates fragments through a no-argument
     * constructor, so setup data has to travel in the arguments bundle.
     */
    public PageFragmentNew() {
    }

    /**
     * Stores requiredParam in the arguments under KEY_PARAM, so the value survives the fragment
     * being recreated.
     */
    public static PageFragmentNew newInstance(String requiredParam) {
        PageFragmentNew fragment = new PageFragmentNew();
        fragment.setArguments(arguments(requiredParam));
        return fragment;
    }

    public static Bundle arguments(String requiredParam) {
        return new Bundler()
                .putString(KEY_PARAM, requiredParam)
                .get();

    }

    @SuppressLint("WrongConstant")
    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        View rootView = layoutInflater.inflate(R.layout.postmaker_pagefragment, viewGroup, false);
        findviewById(rootView);
        return rootView;
    }

    private void findviewById(View view) {
        RecyclerView recyclerView = view.findViewById(R.id.rec);
        // Two vertical columns; GAP_HANDLING_NONE leaves items where they land instead of moving
        // them to close the gaps that uneven cell heights leave.
        StaggeredGridLayoutManager staggeredGridLayoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        staggeredGridLayoutManager.setGapStrategy(StaggeredGridLayoutManager.GAP_HANDLING_NONE);
        recyclerView.setLayoutManager(staggeredGridLayoutManager);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(staggeredGridLayoutManager);
        // If index 0 or its product_details key is missing, a JSONException is printed and no
        // adapter is set, so the grid stays empty.
        try {
            recyclerView.setAdapter(new Adapter(Constant.shuffleJsonArray(Constant.categoryArray.getJSONObject(0).getJSONArray("product_details"))));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public class Adapter extends RecyclerView.Adapter<Adapter.Holder> {
        /**
         * One JSON object per cell; getItemCount returns its length, so bound positions run from 0
         * to length minus one.
         */
        @SuppressLint("DefaultLocale")

        JSONArray array = new JSONArray();

        public Adapter(JSONArray jsonArray) {
            this.array = jsonArray;
            Logger.print("<<<<<< print array:" + jsonArray);
        }

        public Holder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
            return new Holder(LayoutInflater.from(getContext()).inflate(R.layout.postmaker_fragment_adapter, viewGroup, false));
        }

        public void onBindViewHolder(@NonNull Holder holder, int position) {
            try {
                // getIdentifier returns 0 when no drawable has that name, so a wrong name gives id
                // 0 rather than an exception.
                final int previewId = PageFragmentNew.this.getActivity().getResources().getIdentifier(this.array.getJSONObject(position).getString("Preview"), "drawable", PageFragmentNew.this.getActivity().getPackageName());
                // Resolved at bind time and final so the anonymous click handler below can capture
                // it.
                final int frameId = PageFragmentNew.this.getActivity().getResources().getIdentifier(this.array.getJSONObject(position).getString("Preview_download"), "drawable", PageFragmentNew.this.getActivity().getPackageName());
                // Both caches are turned off, so the preview is decoded again every time the cell
                // is bound.
                Glide.with(PageFragmentNew.this.getActivity().getApplicationContext()).load(previewId).diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(true).into(holder.image);
                holder.image.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View view) {
                        // If building the intent or starting the editor throws, the user sees a
                        // short error_img_not_found toast instead of a crash.
                        try {
                            Intent intent = new Intent(PageFragmentNew.this.getActivity().getApplicationContext(), Main_image_change_view.class);
                            intent.putExtra("frame", frameId);
                            PageFragmentNew.this.startActivity(intent);
                        } catch (Exception unused) {
                            Toast.makeText(PageFragmentNew.this.getActivity().getApplicationContext(), R.string.error_img_not_found, Toast.LENGTH_SHORT).show();
                        }
                    }
                });
            } catch (JSONException e) {
                // Reached when this item lacks "Preview" or "Preview_download"; the Glide load and
                // the listener are then skipped for the cell.
                e.printStackTrace();
            }
        }


        public int getItemCount() {
            return this.array.length();
        }

        public class Holder extends RecyclerView.ViewHolder {
            AppCompatImageView image;

            public Holder(View itemView) {
                super(itemView);
                image = itemView.findViewById(R.id.image);
            }
        }
    }

}
